/*
 * Shows a bundled image chosen by the caller, and lets the user share it through a dialog
 * fragment. initData decodes the drawable resource from the intent and writes it once as a JPEG
 * file. It then displays that file, and keeps its path in mFilePath for every share handler to
 * reuse. The invite button opens ShareFriendsFragment, whose platform callbacks call ShareSdkUtils
 * with this activity as the result listener.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.fragment.ShareFriendsFragment;
import cn.lanberen.usercenter.utils.ImageLoader1;
import cn.lanberen.utils.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

public class InviteFriendsActivity extends BaseActivity implements PlatformActionListener,View.OnClickListener {
     private String TAG = InviteFriendsActivity.class.getSimpleName();
     /**
      * Extra holding the drawable resource id; 0 is treated as missing.
      */
     public static final String EXTRA_RESOURCES_ID = "resource_id";
     /**
      * Optional title extra; when present and non-empty it replaces the default title set in
      * initView.
      */
     public static final String KEY_TITLE = "title";
     private TextView tvInfo;
     private ImageView ivQrCode;
     private ShareSdkUtils mShareSdkUtils;
     /**
      * Written only by initData; the share handlers read it.
      */
     private String mFilePath;//分享的文件路径
     /**
      * Callers pass a drawable resource id; passing 0 makes the activity finish immediately.
      */
     public static void startActivity(Context context, int bitmapResourcesId) {
          Intent intent = new Intent(context, InviteFriendsActivity.class);
          intent.putExtra(EXTRA_RESOURCES_ID, bitmapResourcesId);
          context.startActivity(intent);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_invite_friends);
          initAppBarLayout();
          findViews();
          // initView runs before initData so mShareSdkUtils already exists if initData calls
          // finish(), since onDestroy uses it unconditionally.
          initView();
          initData();
     }

     private void findViews() {
          findViewById(R.id.btn_invite).setOnClickListener(this);
          tvInfo = (TextView) findViewById(R.id.tv_info);
          ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
     }

     private void initView() {
          setTitle(getString(R.string.invite_friends));
          mShareSdkUtils = new ShareSdkUtils(getContext());
          // Fills the info text's format argument with the app name.
          tvInfo.setText(getString(R.string.invite_friends_info, getString(R.string.app_name)));
     }

     private void initData() {
          Intent intent = getIntent();
          // getIntExtra returns the default 0 when the extra is absent, so absent and explicit 0
          // both close the screen.
          if (intent == null || intent.getIntExtra(EXTRA_RESOURCES_ID, 0) == 0) {
               finish();
          } else {
               int bitmapResourcesId = intent.getIntExtra(EXTRA_RESOURCES_ID, 0);
               String title = intent.getStringExtra(KEY_TITLE);
               if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
               }
               Resources res = getContext().getResources();
                Bitmap mBitmap= BitmapFactory.decodeResource(res, bitmapResourcesId);
               mFilePath =FileUtils.saveBitmap(FileUtils.getDirectory
                       ("share")+ File.separator+"share_app.jpg",mBitmap, Bitmap.CompressFormat.JPEG);
               ImageLoader1.getInstance().displayImage("file://" + mFilePath, ivQrCode);
          }
     }

     /**
      * 显示分享页面
      */
     private void showShareFragment() {
          try {
               // A new fragment is created on every click, and its listener is attached right
               // after show().
               ShareFriendsFragment fragment = new ShareFriendsFragment();
               fragment.show(getSupportFragmentManager(), "share");
               // QQ, WeChat and SMS share the saved image file. QZone and WeChat moments go
               // through the web-page calls, with mFilePath passed as both the link and the image
               // argument.
               fragment.setDialogClickListener(new ShareFriendsFragment.OnClickListener() {
                    @Override
                    public void onQqClick() {
                         mShareSdkUtils.shareQQ_ImagePath(mFilePath,InviteFriendsActivity.this);
                    }

                    @Override
                    public void onWeChatClick() {
                         mShareSdkUtils.shareWeChat_ImagePath(mFilePath,getString(R.string.app_name),InviteFriendsActivity.this);
                    }

                    @Override
                    public void onQZoneClick() {
                         mShareSdkUtils.shareQZone_WebPage(mFilePath,getString(R.string.invite_share_title)
                                 ,getString(R.string.invite_share_content)
                                 ,mFilePath,InviteFriendsActivity.this);
                    }

                    @Override
                    public void onWeChatFriendsClick() {
                         mShareSdkUtils.shareWechatFriends_WebPage(mFilePath,getString(R.string.invite_share_title)
                                 ,getString(R.string.invite_share_content)
                                 ,mFilePath,InviteFriendsActivity.this);
                    }

                    @Override
                    public void onMessageClick() {
                         mShareSdkUtils.shareMessage_ImagePath(mFilePath,getString(R.string.app_name),InviteFriendsActivity.this);
                    }
               });
          }catch (Exception e){
               e.printStackTrace();
          }
     }
     @Override
     protected void onDestroy() {
          super.onDestroy();
          // mShareSdkUtils is always set by initView before this can run.
          mShareSdkUtils.stopShareSdk();
     }

     @Override
     public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

     }

     @Override
     public void onError(Platform platform, int i, Throwable throwable) {
          // Only failures are logged; completion and cancellation have no effect.
          LogUtils.d(TAG,platform.getName()+" onError bin");
     }

     @Override
     public void onCancel(Platform platform, int i) {

     }

     @Override
     public void onClick(View v) {
          // The only view registered with this listener in findViews is the invite button.
          showShareFragment();
     }

}

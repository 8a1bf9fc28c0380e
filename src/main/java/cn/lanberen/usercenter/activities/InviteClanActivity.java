/*
 * Shows an invite QR code for a URL passed in the launching intent, and lets the user share that
 * URL through a share dialog. onCreate reads the extras, builds the share helper, and then starts
 * getData. getData optionally loads an avatar and hands it, or null, to generateQRCode, which
 * draws the code and makes it tappable. A click builds a share icon file and registers
 * per-platform handlers that all reuse mInviteUrl. The same activity receives the share SDK's
 * completion, error and cancel callbacks.
 */
package cn.lanberen.usercenter.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanberen.lib.utils.BitmapUtils;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.DialogUtil;
import cn.lanberen.usercenter.utils.ImageLoader1;
import cn.lanberen.utils.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.HashMap;

public class InviteClanActivity extends BaseActivity implements PlatformActionListener{

    private static final String TAG = "InviteClanActivity";

    /**
     * Intent extra keys; startActivity writes them and initData reads them back, so the two must
     * stay in sync.
     */
    private static final String KEY_INVITE_URL = "invite_url";
    private static final String KEY_AVATAR = "avatar";
    private String mInviteUrl;
    private String mAvatar;
    /**
     * Target for both the avatar load and the final QR bitmap.
     */
    private ImageView mIvQrCode;
    /**
     * Created in initView and released in onDestroy.
     */
    private ShareSdkUtils mShareUtils;

    /**
     * Entry point for callers; avatar may be empty, but an empty inviteUrl makes the screen close
     * itself in getData.
     */
    public static void startActivity(Context context, String avatar, String inviteUrl) {
        Intent intent = new Intent(context, InviteClanActivity.class);
        intent.putExtra(KEY_AVATAR, avatar);
        intent.putExtra(KEY_INVITE_URL, inviteUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_clan);
        setActivityName("邀请好友");
        // The order below matters: initData must fill mInviteUrl before getData uses it. initView
        // must create mShareUtils before getData can call finish(), because onDestroy still runs
        // after finish() and dereferences mShareUtils.
        initAppBarLayout();
        findView();
        initData();
        initView();
        getData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK held by the helper built in initView.
        mShareUtils.stopShareSdk();
    }
    private void findView() {
        mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent both fields stay null, and getData then finishes the activity.
        if (intent != null) {
            mInviteUrl = intent.getStringExtra(KEY_INVITE_URL);
            mAvatar = intent.getStringExtra(KEY_AVATAR);
        }
    }

    private void initView() {
        setTitle("邀请好友");
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        mShareUtils = new ShareSdkUtils(getContext());
    }

    /**
     * Without an invite URL there is nothing to encode, so the activity closes. Otherwise the QR
     * is drawn plain when there is no avatar, or after the avatar load settles.
     */
    private void getData() {
        if(TextUtils.isEmpty(mInviteUrl)){
            finish();
        }else {
            if(TextUtils.isEmpty(mAvatar)){
                generateQRCode(null);
            }else {
                // Failure and cancellation both fall back to a QR without a logo, so every outcome
                // except onLoadingStarted ends in exactly one generateQRCode call.
                ImageLoader1.getInstance().loadImage(mAvatar, mIvQrCode, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        generateQRCode(null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        generateQRCode(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        generateQRCode(null);
                    }
                });
            }
        }
    }

    /**
     * Encodes mInviteUrl at 232 dp converted to pixels, overlays the rounded logo (null when no
     * avatar was loaded), and shows the result.
     */
    private void generateQRCode(Bitmap logo) {
        try {
            Bitmap bitmap = CommonUtils.getQRCode(mInviteUrl, DisplayUtil.dip2px(this, 232));
            bitmap = CommonUtils.addLogo(bitmap, CommonUtils.toRoundBitmap(logo));
            mIvQrCode.setImageBitmap(bitmap);
            // Only a non-null code gets a click handler; a click opens ImageViewActivity with this
            // exact bitmap.
            if(bitmap != null) {
                final Bitmap finalBitmap = bitmap;
                mIvQrCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.startActivity(getContext(), finalBitmap);
                    }
                });
            }
        } catch (WriterException e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Logs the "立即邀请" event before showing the share dialog.
        onEvent("立即邀请");
        showShareFragment();
    }

    /**
     * 显示分享页面
     */
    private void showShareFragment() {
        try {
            // The bundled icon is decoded once per click. It is passed raw to WeChat, and as the
            // file written by setNewBitmap to QQ, QZone and WeChat moments.
            Bitmap bmp= BitmapFactory.decodeResource(getResources(), R.mipmap.icon_share_friends);
            final String mFilePath = setNewBitmap(bmp);
            DialogUtil dialogUtil = DialogUtil.getInstance();
            dialogUtil.showShareDialog(this,true);
            //分享
            dialogUtil.setmDialogClickListener(new DialogUtil.OnClickListener() {
                @Override
                public void onQqClick() {
                    LogUtils.d(TAG,"mInviteUrl ="+mInviteUrl);
                    mShareUtils.shareQQ_WebPage(mInviteUrl
                            , getString(R.string.invite_share_title)
                            , getString(R.string.invite_share_content)
                            ,mFilePath,InviteClanActivity.this);
                }

                @Override
                public void onWeChatClick() {
                    LogUtils.d(TAG,"mInviteUrl ="+mInviteUrl);
                    mShareUtils.shareWechat_WebPage(mInviteUrl
                            , getString(R.string.invite_share_title)
                            , getString(R.string.invite_share_content)
                            ,bmp,InviteClanActivity.this);
                }

                @Override
                public void onQZoneClick() {
                    LogUtils.d(TAG,"mInviteUrl ="+mInviteUrl);
                    mShareUtils.shareQZone_WebPage(mInviteUrl
                            , getString(R.string.invite_share_title)
                            , getString(R.string.invite_share_content)
                            ,mFilePath,InviteClanActivity.this);
                }

                @Override
                public void onWeChatFriendsClick() {
                    LogUtils.d(TAG,"mInviteUrl ="+mInviteUrl);
                    mShareUtils.shareWechatFriends_WebPage(mInviteUrl
                            , getString(R.string.invite_share_title)
                            , getString(R.string.invite_share_content)
                            ,mFilePath,InviteClanActivity.this);
                }

                @Override
                public void onMessageClick() {
                    LogUtils.d(TAG,"mInviteUrl ="+mInviteUrl);
                    // SMS gets plain text only: the title, a comma, then the URL in angle
                    // brackets, e.g. title "T" and URL "u" give "T,领取地址<u>".
                    mShareUtils.shareMessage_Text(getString(R.string.invite_share_title)+",领取地址<"+mInviteUrl+">"
                      ,InviteClanActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }
    /**
     * Converts the icon with BitmapUtils.createNewBitmap and writes it as JPEG under the "share"
     * directory with a fixed name. Each click therefore overwrites the same app_icon.jpg, and the
     * method returns the path reported by saveBitmap.
     */
    public String setNewBitmap(Bitmap bmp){
        Bitmap newBitmap =BitmapUtils.createNewBitmap(bmp);
        String filePath =FileUtils.getDirectory("share")+ File.separator+"app_icon.jpg";
        String mFilePath =FileUtils.saveBitmap(filePath, newBitmap, Bitmap.CompressFormat.JPEG);
        return mFilePath;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        LogUtils.d(TAG,platform.getName()+" onError bin");
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}

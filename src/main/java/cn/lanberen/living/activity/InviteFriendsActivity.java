/*
 * Shows an invite screen whose button opens a share dialog with QQ, WeChat and message targets,
 * each sending the same QR-code image through ShareSdkUtils. onCreate runs initView before
 * initData, so the share helper exists before it is used, and initData writes the image file whose
 * path every share call later reads. The activity passes itself as the share callback, and only
 * errors give the user feedback.
 */
package cn.lanberen.living.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.lanberen.lib.fragment.ShareFragment;
import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.utils.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.util.HashMap;

/**
 * 邀请朋友
 *
 */

public class InviteFriendsActivity extends BaseActivity implements PlatformActionListener {
    private String TAG = InviteFriendsActivity.class.getSimpleName();

    /**
     * Created in initView and stopped in onDestroy; the share callbacks in onSubmitClick also
     * depend on it being set.
     */
    private ShareSdkUtils mShareSdkUtils;
    //图片文件路径
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        initAppBarLayout();

        initView();
        initData();

    }

    private void initView() {
        setTitle(getString(R.string.invite_friends));

        mShareSdkUtils = new ShareSdkUtils(getContext());

        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);

        Button btnSubmit = (Button) findViewById(R.id.btn_invite);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    private void initData() {
        // Decodes the bundled QR-code drawable and stores it as share_app.jpg under the share
        // directory; mFilePath holds whatever path saveBitmap returns and is reused for each
        // share.
        ShareSDK.initSDK(this);

        Bitmap mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_share_app_qr_code_dingding);
        mFilePath = FileUtils.saveBitmap(FileUtils.getDirectory("share") + File.separator + "share_app.jpg",
                mBitmap,
                Bitmap.CompressFormat.JPEG);

    }

    private void onSubmitClick() {

        try {
            final ShareFragment fragment = new ShareFragment();
            // The listener is attached after show. Any exception while creating or showing the
            // dialog is only printed, so the tap then does nothing visible.
            fragment.show(getSupportFragmentManager(), "share");
            fragment.setDialogClickListener(new ShareFragment.OnClickListener() {
                @Override
                public void onQqClick() {
                    // Each target is handed the saved image path and this activity, which
                    // implements PlatformActionListener; the WeChat and message shares also get
                    // the app name.
                    mShareSdkUtils.shareQQ_ImagePath(mFilePath, InviteFriendsActivity.this);
                }

                @Override
                public void onWeChatClick() {
                    mShareSdkUtils.shareWeChat_ImagePath(mFilePath, getString(R.string.app_name), InviteFriendsActivity.this);
                }

                @Override
                public void onMessageClick() {
                    mShareSdkUtils.shareMessage_ImagePath(mFilePath, getString(R.string.app_name), InviteFriendsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share helper, which initView set during onCreate.
        mShareSdkUtils.stopShareSdk();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A failed share logs the platform name and shows a failure toast; completion and
        // cancellation give no feedback.
        LogUtils.d(TAG, platform.getName() + " onError bin");
        showToast(R.string.share_fail);
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }
}

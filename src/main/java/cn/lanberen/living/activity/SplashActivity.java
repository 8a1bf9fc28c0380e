/*
 * Shows a full-screen splash image, asks for storage and phone-state permissions, then moves on to
 * the guide pages or the main screen. The permission check runs from onResume through
 * BaseActivity.checkPermission. Once the first result is granted, initView schedules mRunnable
 * after three seconds and starts the SDK setup. onPause removes that scheduled runnable, so
 * leaving the screen early cancels the jump, and the next onResume asks again.
 */
package cn.lanberen.living.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.living.MainActivity;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.usercenter.activities.GuideActivity;
import cn.lanberen.usercenter.upgrade.CheckVersionController;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.videogo.openapi.EZOpenSDK;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int REQUEST_FILE_PERMISSION = 1;

    // 同一个Handler负责投递和移除跳转任务
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置显示图片
        ImageView iv = new ImageView(this);
        ImageLoader1.getInstance().setBackgroundResource(iv, R.mipmap.guide_05);
        // The content view is set only after the no-title feature was requested, which Android
        // requires.
        setContentView(iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查权限
        checkPermission(false, true, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        }, getString(R.string.get_file_permission), REQUEST_FILE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_FILE_PERMISSION) {
            // Only the first entry of grantResults decides: granted starts initView, anything else
            // calls startAppInfo, and an empty array, as when the request is cancelled, does
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initView();
            } else if (grantResults.length > 0) {
                startAppInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
    }

    protected void initView() {
        // 3 * 1000 gives a 3000 ms delay; mHandler was created on the main thread, so mRunnable
        // runs there.
        mHandler.postDelayed(mRunnable, 3 * 1000);

        AVCustomUser customUser = AVCustomUser.getCustomUser();
        if(customUser != null){
            // Refreshes the cached user in the background; the runnable reads getCustomUser again
            // when it fires.
            customUser.fetchInBackground();
        }

        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(getApplication(), "YOUR_EZVIZ_APP_KEY", "");
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            AVCustomUser customUser = AVCustomUser.getCustomUser();
            // With no cached user the four guide images are shown, otherwise MainActivity; either
            // way the version check starts and the splash finishes so Back does not return to it.
            if(customUser == null){
                GuideActivity.startActivity(getContext(),
                        new int[]{R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03, R.mipmap.guide_04});
            }else{
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }

            // 检查更新
            CheckVersionController.getInstance(getApplicationContext()).checkVersion(false);
            finish();
        }
    };

}

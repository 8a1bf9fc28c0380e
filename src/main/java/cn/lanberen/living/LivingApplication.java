/*
 * Sets up the process at start: onCreate runs the base setup, then LeanCloud with the id and key
 * from string resources, the image loader, the cache, the file downloader and JPush; reLogin
 * clears the session and opens the login screen.
 */
package cn.lanberen.living;

import android.content.Intent;

import cn.lanberen.jpush.utils.JPushCommonUtils;
import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.usercenter.activities.LoginNewActivity;
import cn.lanberen.usercenter.utils.CommonUtils;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVOSCloud;
import com.liulishuo.filedownloader.FileDownloader;

public class LivingApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AVOSCloud.initialize(this, getString(R.string.leancloud_app_id), getString(R.string.leancloud_app_key));
        ImageLoader1.getInstance().init(this);
        CacheManager.getInstance().setContext(this);
        FileDownloader.setupOnApplicationOnCreate(this);
        JPushCommonUtils.init(this, BuildConfig.DEBUG);
    }

    @Override
    public void reLogin() {
        // the log-out buttons of the settings and profile screens end the session only through here
        CommonUtils.logout(this);
        Intent intent = new Intent(this, LoginNewActivity.class);
        // NEW_TASK lets an Application context start an activity, and CLEAR_TASK empties the old
        // stack so Back cannot reach signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

/*
 * Activity base that reports page start and end to AVAnalytics under the name set through
 * setActivityName, and forwards custom events.
 */
package cn.lanberen.leancloud.base;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;

public class BaseActivity extends cn.lanberen.lib.base.BaseActivity{

    private String activityName;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no name set, nothing is tracked. Set the name before onResume so the visit is
        // counted.
        if (!TextUtils.isEmpty(activityName)) {
            AVAnalytics.onResume(this, activityName);
        }
    }

    public void onEvent(String event) {
        AVAnalytics.onEvent(this, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(activityName)) {
            AVAnalytics.onPause(this, activityName);
        }
    }
}

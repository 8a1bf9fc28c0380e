/*
 * Fragment base that reports fragment start on resume and fragment end on pause to AVAnalytics,
 * keyed by the name set through setFragmentName.
 */
package cn.lanberen.leancloud.base;

import android.text.TextUtils;

import com.avos.avoscloud.AVAnalytics;

public class BaseFragment extends cn.lanberen.lib.base.BaseFragment {

    private String fragmentName;

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(fragmentName)) {
            AVAnalytics.onFragmentStart(fragmentName);
        }
    }

    public void onEvent(String event) {
        // getContext() returns null while the fragment is not attached, so events should be sent
        // only while it is attached.
        AVAnalytics.onEvent(getContext(), event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(fragmentName)) {
            AVAnalytics.onFragmentEnd(fragmentName);
        }
    }

}

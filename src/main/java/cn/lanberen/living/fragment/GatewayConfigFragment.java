/*
 * Runs ESPTouch Wi-Fi provisioning for a gateway with the SSID, BSSID and password passed in its
 * arguments, showing a progress GIF while it works. getInstance builds the fragment; onCreateView
 * reads the arguments and starts the single EsptouchAsyncTask3 in the background. When the task
 * ends, a failure swaps in GatewayConfigFailFragment, a Wi-Fi-only setup broadcasts a home change
 * and finishes with RESULT_OK, and a full setup opens GatewayStatusActivity after a delay. A back
 * press during the run asks for confirmation before interrupting the task, and destroying the
 * fragment interrupts and cancels it.
 */
package cn.lanberen.living.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.view.GIFView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.GatewayStatusActivity;
import cn.lanberen.living.base.BaseFragment;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;

import java.util.List;

/**
 * des:配网
 */
public class GatewayConfigFragment extends BaseFragment {
    private static final String KEY_BSSID = "wifi_bssid";
    private static final String KEY_PASSWORD = "wifi_password";
    public static final String KEY_ONLY_CONFIG_WIFI = "only_config_wifi";
    public static final String KEY_SERIAL_NUMBER = "serial_number";
    private static final String KEY_SSID = "wifi_ssid";
    private DefaultConfirmFragment mDefaultConfirmFragment;
    private boolean mOnlyConfigWifi;
    private String mSerialNumber;
    private String mWifiBSsid;
    private String mWifiPassword;
    private String mWifiSsid;
    /**
     * Created together with the fragment, so each fragment owns one task instance; onBackPressed
     * and onDestroy reach the running task through this field.
     */
    private EsptouchAsyncTask3 mEsptouchAsyncTask = new EsptouchAsyncTask3();
    private GIFView mGifView;

    public static Fragment getInstance(String serialNumber, boolean onlyConfigWifi, String wifiSsid, String wifiBssid, String wifiPassword) {
        Fragment fragment = new GatewayConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERIAL_NUMBER, serialNumber);
        bundle.putBoolean(KEY_ONLY_CONFIG_WIFI, onlyConfigWifi);
        bundle.putString(KEY_SSID, wifiSsid);
        bundle.putString(KEY_BSSID, wifiBssid);
        bundle.putString(KEY_PASSWORD, wifiPassword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_network, container, false);
        mGifView = (GIFView) view.findViewById(R.id.gif_view);
        mGifView.setGIFResource(R.raw.icon_progress_netowrk);
        initData();
        // Parameters in order: SSID, BSSID, password, hidden-SSID text and result count text.
        // initData must run first, or the three Wi-Fi values are still null.
        mEsptouchAsyncTask.execute(mWifiSsid, mWifiBSsid, mWifiPassword, "NO", "1");
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments bundle, every field keeps its default: false, or null for the
            // strings.
            mOnlyConfigWifi = bundle.getBoolean(KEY_ONLY_CONFIG_WIFI, false);
            mSerialNumber = bundle.getString(KEY_SERIAL_NUMBER);

            mWifiSsid = bundle.getString(KEY_SSID);
            mWifiBSsid = bundle.getString(KEY_BSSID);
            mWifiPassword = bundle.getString(KEY_PASSWORD);
        }
    }

    private void showCancelConfirmDialog(final EsptouchAsyncTask3 asyncTask3) {
        mDefaultConfirmFragment = new DefaultConfirmFragment();
        mDefaultConfirmFragment.setText("温馨提示", "当前正在配置网络，确认退出？", getString(R.string.cancel), getString(R.string.confirm));
        mDefaultConfirmFragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
            @Override
            public void onLeftClick() {
                mDefaultConfirmFragment.dismiss();
            }

            @Override
            public void onRightClick() {
                mDefaultConfirmFragment.dismiss();
                // Confirming stops the provisioning task first and only then closes the activity.
                asyncTask3.cancelTask();
                mBaseActivity.finish();
            }
        });
        mDefaultConfirmFragment.show(mBaseActivity.getSupportFragmentManager(), "showCancelConfirmDialog");
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed: while the task runs it asks for confirmation, and once the task
        // has ended it does nothing at all.
        if (mEsptouchAsyncTask.isRunning) {
            showCancelConfirmDialog(mEsptouchAsyncTask);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The ESPTouch task is interrupted first, then the AsyncTask is cancelled, so
        // onPostExecute does not run after the fragment is gone.
        mEsptouchAsyncTask.cancelTask();
        mEsptouchAsyncTask.cancel(true);
        super.onDestroy();
    }

    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        /**
         * Set to true when the task is created and to false only in onPostExecute; onBackPressed
         * reads it to decide whether to show the exit prompt.
         */
        public boolean isRunning = true;
        private IEsptouchTask mEsptouchTask;
        /**
         * Guards mEsptouchTask, so cancelTask sees either no task yet or a fully built one while
         * doInBackground is creating it.
         */
        private final Object mLock = new Object();

        protected void cancelTask() {
            synchronized (mLock) {
                if (null != mEsptouchTask) {
                    mEsptouchTask.interrupt();
                }
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                String isSsidHiddenStr = params[3];
                String taskResultCountStr = params[4];
                boolean isSsidHidden = false;
                // The number of results to wait for comes from the fifth parameter, which
                // onCreateView passes as "1".
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHidden, getContext());
            }
            // This blocking call runs outside the lock, so cancelTask can take the lock and
            // interrupt it meanwhile.
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            isRunning = false;
            // Only the first result decides the outcome; a cancelled result leaves the screen
            // unchanged.
            IEsptouchResult firstResult = result.get(0);
            // skip when the task was cancelled
            if (!firstResult.isCancelled()) {
                if (!firstResult.isSuc()) {
                    // commitAllowingStateLoss lets the swap go through even if the activity saved
                    // its state while the task was running.
                    mBaseActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fly_container, new GatewayConfigFailFragment())
                            .commitAllowingStateLoss();
                    return;
                }
                if (mOnlyConfigWifi) {
                    showToast("网络配置成功");
                    // Sends the HOME_CHANGE action as a local broadcast before returning RESULT_OK
                    // and finishing.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
                    mBaseActivity.setResult(Activity.RESULT_OK);
                    mBaseActivity.finish();
                } else {
                    // Waits three seconds, then shows the toast and opens GatewayStatusActivity
                    // with the serial number and request code 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("网络配置成功, 等待网关连接到服务器");
                            GatewayStatusActivity.startActivityForResult(mBaseActivity, mSerialNumber, true, 1);
                        }
                    }, 3000);
                }
            }
        }
    }
}

/*
 * Shows the step where the user joins the gateway's Wi-Fi. It displays the SSID the phone is
 * connected to, keeps that label current as connectivity changes, lets the user open the system
 * Wi-Fi settings, and pushes GatewayStartUploadFragment with the same "gatewayVersion" it
 * received. A connectivity BroadcastReceiver is registered in initView and unregistered in
 * onDestroyView, so the two calls must stay paired. getCurrentWifi fills the label right away
 * without waiting for a broadcast.
 */
package cn.lanberen.living.fragment.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.entities.GatewayVersionEntity;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * description: 连接网关Wi-Fi
 */
public class GatewayConnectWifiFragment extends BaseFragment {
    private static final String TAG = GatewayConnectWifiFragment.class.getSimpleName();
    private static final String DEVICE_NUM = "deviceNum";
    private String deviceNum;
    private BroadcastReceiver mWifiStatusReceiver;
    private BaseDownloadTask baseDownloadTask;
    private LinearLayout mLlyConnectWifi;
    private TextView mTvCurrenWifi;
    private TextView mTvConnectHint;
    private Button mBtnSwitchWifi;
    private Button mBtnStartUpdate;
    private GatewayVersionEntity versionEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setEvent must run after initView, because the listeners attach to the buttons and layout
        // that initView looks up; reversing them would throw NullPointerException.
        View view = inflater.inflate(R.layout.fragment_gataway_connect_wifi, container, false);
        initAppBarLayout(view);
        initData();
        initView(view);
        setEvent();
        return view;
    }

    private void initView(View view) {
        mLlyConnectWifi = (LinearLayout) view.findViewById(R.id.lly_connect_wifi);
        mTvCurrenWifi = (TextView) view.findViewById(R.id.tv_current_wifi);
        mTvConnectHint = (TextView) view.findViewById(R.id.tv_connect_hint2);
        mBtnSwitchWifi = (Button) view.findViewById(R.id.btn_switch_wifi);
        mBtnStartUpdate = (Button) view.findViewById(R.id.btn_start_update);
        setTitle("连接网关Wi-Fi");
        mTvConnectHint.setText(Html.fromHtml(getString(R.string.hint_config_wifi3)));
        // Runs on each connectivity change and shows the placeholder text when the SSID comes back
        // null or empty, so the label is never left blank.
        mWifiStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String currentWiFiName = NetworkUtils.getWifiConnectedSsid(context);
                currentWiFiName = TextUtils.isEmpty(currentWiFiName) ? "暂无连接" : currentWiFiName;
                mTvCurrenWifi.setText(currentWiFiName);
            }
        };                             // 广播接收者，接收网络状态的改变

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is registered each time the view is created, so every registration needs
        // the matching unregister in onDestroyView or the receiver leaks with the old view.
        getContext().registerReceiver(mWifiStatusReceiver, intentFilter);
        getCurrentWifi();
    }


    private void initData() {
        if (mBaseActivity.getIntent() != null)
            deviceNum = mBaseActivity.getIntent().getStringExtra(DEVICE_NUM);
        // getArguments() is used without a null check; GatewayNextStepFragment sets this bundle
        // before pushing this fragment, and creating it without arguments would throw here.
        versionEntity = getArguments().getParcelable("gatewayVersion");
        // An empty device number only raises a toast; the step still builds its view and stays
        // usable.
        if (TextUtils.isEmpty(deviceNum) || deviceNum == null) {
            ToastUtils.show(getContext(), "网关序列号为空");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in initView, so broadcasts no longer try to update a
        // label whose view is gone.
        getContext().unregisterReceiver(mWifiStatusReceiver);
    }

    private void setEvent() {
        mBtnStartUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the unchanged version entity. add() rather than replace() keeps this
                // fragment underneath, so Back returns here, and commitAllowingStateLoss lets a
                // click commit even after state has been saved.
                GatewayStartUploadFragment fragment = new GatewayStartUploadFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("gatewayVersion", versionEntity);
                fragment.setArguments(bundle);
                mBaseActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fly_container, fragment)
                        .addToBackStack("GatewayStartUploadFragment")
                        .commitAllowingStateLoss();
            }
        });
        mBtnSwitchWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If starting the Wi-Fi settings screen throws, for example because no activity
                // handles it, the general settings screen is opened instead.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            }
        });
        //防止点击底部透过
        mLlyConnectWifi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this layout, so it cannot fall through to
                // the earlier fragments that remain beneath it in fly_container.
                return true;
            }
        });
    }

    /**
     * 获取当前连接上的wifi
     */
    private void getCurrentWifi() {
        // Same fallback as the receiver, so the label shows the placeholder until a network with
        // an SSID is connected.
        String currentWiFiName = NetworkUtils.getWifiConnectedSsid(getContext());
        currentWiFiName = TextUtils.isEmpty(currentWiFiName) ? "暂无连接" : currentWiFiName;
        mTvCurrenWifi.setText(currentWiFiName);
    }
}

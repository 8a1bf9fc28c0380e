/*
 * Shows instructions for putting the gateway into Wi-Fi hotspot mode. Its button pushes
 * GatewayConnectWifiFragment, passing on the "gatewayVersion" argument it got from
 * GatewayDownloadFragment. The device number from the intent is only checked for a warning toast,
 * and the root layout swallows touches so the fragments beneath it do not react.
 */
package cn.lanberen.living.fragment.gateway;

import android.os.Bundle;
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

import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.entities.GatewayVersionEntity;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * description:
 * <p>
 * 启动网关Wi-Fi热点模式
 */

public class GatewayNextStepFragment extends BaseFragment {

    private static final String TAG = GatewayNextStepFragment.class.getSimpleName();
    private static final String DEVICE_NUM = "deviceNum";
    public static final String VERSION_ENTITY = "versionEntity";
    private String deviceNum;
    private BaseDownloadTask baseDownloadTask;
    private Button mBtnStartUpdate;
    private TextView mTvConnectHint;
    private LinearLayout mLlyNextStep;
    private GatewayVersionEntity versionEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setEvent must follow initView, because the button and layout it attaches listeners to
        // are looked up there.
        View view = inflater.inflate(R.layout.fragment_gataway_next_step, container, false);
        initAppBarLayout(view);
        initData();
        initView(view);
        setEvent();
        return view;
    }

    private void initView(View view) {
        setTitle("启动网关Wi-Fi热点模式");
        mBtnStartUpdate = (Button) view.findViewById(R.id.btn_start_update);
        mTvConnectHint = (TextView) view.findViewById(R.id.tv_connect_hint);
        mLlyNextStep = (LinearLayout) view.findViewById(R.id.lly_next_step);
        // The hint string is rendered through Html.fromHtml, so any markup in the resource shows
        // as formatting rather than as raw tags.
        mTvConnectHint.setText(Html.fromHtml(getString(R.string.hint_config_wifi2)));
    }

    private void initData() {
        if (mBaseActivity.getIntent() != null)
            deviceNum = mBaseActivity.getIntent().getStringExtra(DEVICE_NUM);
        // Requires arguments: GatewayDownloadFragment sets this bundle, and creating the fragment
        // without one throws here.
        versionEntity = getArguments().getParcelable("gatewayVersion");
        if (TextUtils.isEmpty(deviceNum) || deviceNum == null) {
            // An empty device number only produces a toast; the button still works.
            ToastUtils.show(getContext(), "网关序列号为空");
        }
    }


    private void setEvent() {
        mBtnStartUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version entity is passed on unchanged. add() with a back stack entry keeps
                // this step beneath the next one, so Back returns here.
                GatewayConnectWifiFragment connectWifiFragment = new GatewayConnectWifiFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("gatewayVersion", versionEntity);
                connectWifiFragment.setArguments(bundle);
                mBaseActivity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fly_container, connectWifiFragment)
                        .addToBackStack("GatewayConnectWifiFragment")
                        .commitAllowingStateLoss();
            }
        });
        //防止点击底部透过
        mLlyNextStep.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so taps cannot reach GatewayDownloadFragment, which stays
                // added beneath this fragment.
                return true;
            }
        });
    }

}

/*
 * Collects the Wi-Fi network and password a camera will join, then launches the next setup screen.
 * onResume reads the phone's current SSID and enables or disables next accordingly. A connectivity
 * broadcast receiver, registered in initView and unregistered in onDestroyView, refreshes the
 * shown name while the view exists. On next, the name and password are stored on the camera entity
 * taken from the activity's Intent and the password is checked against an eight-character minimum
 * for networks that have one. The entity is then passed to a Wi-Fi config or reset screen, chosen
 * by its icon and type.
 */
package cn.lanberen.camera_base.fragment;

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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.ResetCameraWifiActivity;
import cn.lanberen.camera_base.activities.WifiConfigActivity;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.utils.ViewUtils;

/**
 * 选择摄像头的wifi
 */
public class ChooseWifiFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 当前选择的wifi
     */
    private TextView mTvWifiName;
    /**
     * 输入当前wifi的密码
     */
    private EditText mEtPassword;
    /**
     * 密码可见
     */
    private ImageView mIvPassword;
    /**
     * 切换网络
     */
    private TextView mTvSwitchNetwork;
    /**
     * 下一步
     */
    private TextView mTvNext;
    /**
     * 摄像头实体
     */
    private CameraEntity mCameraEntity;

    /**
     * Lets onResume open the system Wi-Fi settings automatically only on the first resume without
     * a connection; later resumes just clear the name and keep next disabled.
     */
    private boolean isFirstEnter = true;

    public static final int RESULT_RESTART = 1001;

    /**
     * 监听网络状态
     */
    private BroadcastReceiver mWifiStatusReceiver = new BroadcastReceiver() {
        // Only the displayed name is updated here, never the next button's enabled state; that
        // stays as onResume last set it, and an empty name is caught again on click.
        @Override
        public void onReceive(Context context, Intent intent) {
            String wifiName = NetworkUtils.getWifiConnectedSsid(context);
            mTvWifiName.setText(TextUtils.isEmpty(wifiName) ? "" : wifiName);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_wifi, container, false);
        initAppBarLayout(view);
        findView(view);
        ViewUtils.setOnClickListener(this, mTvNext, mTvSwitchNetwork);
        initData();
        initView();
        setEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in initView, which runs on every onCreateView, so
        // each view holds exactly one registration while it exists.
        getContext().unregisterReceiver(mWifiStatusReceiver);
    }

    /**
     * @param view
     * @Title findView
     * @Description: 初始化控件
     */
    private void findView(View view) {
        mTvWifiName = (TextView) view.findViewById(R.id.tv_ssid);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mIvPassword = (ImageView) view.findViewById(R.id.iv_password);
        mTvSwitchNetwork = (TextView) view.findViewById(R.id.tv_switch_network);
        mTvNext = (TextView) view.findViewById(R.id.tv_next);
    }

    /**
     * 获取数据
     */
    private void initData() {
        Intent intent = mBaseActivity.getIntent();
        if (intent != null) {
            mCameraEntity = intent.getParcelableExtra("camera_entity");
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle("网络配置");
        mImageView1.setVisibility(View.GONE);
        mImageView2.setVisibility(View.GONE);
        mTvSwitchNetwork.setText(Html.fromHtml(getString(R.string.tip_switch_network)));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mWifiStatusReceiver, intentFilter);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        //设置点击事件
        mIvPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected state doubles as the visibility flag. Unselected means
                // hidden, so a tap on a hidden password shows it and the next tap hides it again.
                boolean isSelect = v.isSelected();
                v.setSelected(!isSelect);
                if (!isSelect) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEtPassword.setSelection(mEtPassword.length());//移动光标到最后
            }
        });
    }

    /**
     * 页面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        String wifiName = NetworkUtils.getWifiConnectedSsid(getContext());
        if (!TextUtils.isEmpty(wifiName)) {
            mTvWifiName.setText(wifiName);
            mTvNext.setEnabled(true);
        } else if (isFirstEnter) {
            isFirstEnter = false;
            // If launching the Wi-Fi settings screen throws, for example because no activity
            // handles that action, the general settings screen opens instead.
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
            mTvNext.setEnabled(false);
        } else {
            mTvWifiName.setText("");
            mTvNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            //下一步
            String wifiName = mTvWifiName.getText().toString();
            String wifiPassword = mEtPassword.getText().toString();
            if (!TextUtils.isEmpty(wifiName)) {
                mCameraEntity.setWifiName(wifiName);
                mCameraEntity.setWifiPassword(wifiPassword);
                //校验是否加密的(有的无密码),判断密码位数是否小于8
                boolean isCurrentWifiHasPassword = NetworkUtils.checkIsCurrentWifiHasPassword(getContext(), wifiName);
                // For example, a protected network with the 7-character password "1234567" is
                // rejected, while an open network passes even with an empty password. Name and
                // password are already stored on the entity before this check.
                if (isCurrentWifiHasPassword && wifiPassword.length() < 8) {
                    //请输入8位wifi密码
                    showToast(R.string.please_enter_8_password);
                    mEtPassword.requestFocus();
                } else {
                    // Order of checks: an entity with an icon goes to WifiConfigActivity with
                    // request code 1, even if it is an LC camera. Without an icon, LC model codes
                    // go to ResetCameraWifiActivity with code 2, and everything else to
                    // WifiConfigActivity with code 1.
                    if (mCameraEntity.getmIconEntity() != null) {
                        WifiConfigActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
                    } else if (mCameraEntity.isLcCamera()) {
                        //如果是乐橙
                        ResetCameraWifiActivity.startActivityForResult(mBaseActivity, mCameraEntity, 2);
                    } else {
                        //默认按萤石处理
                        WifiConfigActivity.startActivityForResult(mBaseActivity, mCameraEntity, 1);
                    }
                }
            } else {
                showToast(R.string.no_wifi_prompt);
            }
        } else if (id == R.id.tv_switch_network) {
            //跳转到网络界面
            try {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        }
    }

}

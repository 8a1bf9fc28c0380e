/*
 * Lets the user teach the gateway an air conditioner's infrared keys and then replay them, one
 * learn button and one test button per key label. The fragment works on the entity list taken from
 * InfraredLearnActivity, where each entry pairs a key label with an id and a learned value. A test
 * press finds the label's stored value and sends it with MinaController.infraredControl. A learn
 * press sends the entry's id with infraredLearn, remembers that id in mSaveId and shows a prompt
 * dialog. The learned code arrives later as a broadcast. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, and doSearch writes the code into the pending
 * entry, re-enables the buttons and sets RESULT_OK on the host.
 */
package cn.lanberen.living.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.InfraredLearnActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.InfraredEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;

import java.util.ArrayList;

public class AirInfraredLearnFragment extends BaseFragment {

    /**
     * Only the test buttons are fields, because their enabled state depends on learned values;
     * learn buttons are handled purely by id in onViewClick.
     */
    @BindView(id = R.id.btn_open_test)
    private Button mBtnOpenTest;
    @BindView(id = R.id.btn_close_test)
    private Button mBtnCloseTest;
    @BindView(id = R.id.btn_mode_auto_test)
    private Button mBtnModelTest;
    @BindView(id = R.id.btn_btn_cooling_test)
    private Button mBtnCoolingTest;
    @BindView(id = R.id.btn_heating_test)
    private Button mBtnHeatingTest;
    @BindView(id = R.id.btn_dehumidification_test)
    private Button mBtnDehumidificationTest;
    @BindView(id = R.id.btn_knot_auto_test)
    private Button mBtnKnotAutoTest;
    @BindView(id = R.id.btn_knot_low_test)
    private Button mBtnKnotLowTest;
    @BindView(id = R.id.btn_knot_mid_test)
    private Button mBtnKnotMidTest;
    @BindView(id = R.id.btn_knot_high_test)
    private Button mBtnKnotTest;
    @BindView(id = R.id.btn_wind_top_test)
    private Button mBtnWindTopTest;
    @BindView(id = R.id.btn_wind_mid_test)
    private Button mBtnWindMidTest;
    @BindView(id = R.id.btn_wind_down_test)
    private Button mBtnWindDownTest;
    @BindView(id = R.id.btn_wind_up_test)
    private Button mBtnWindUpTest;
    @BindView(id = R.id.btn_wind_left_test)
    private Button mBtnWindLeftTest;
    @BindView(id = R.id.btn_temp_16_test)
    private Button mBtnTemp16Test;
    @BindView(id = R.id.btn_temp_17_test)
    private Button mBtnTemp17Test;
    @BindView(id = R.id.btn_temp_18_test)
    private Button mBtnTemp18est;
    @BindView(id = R.id.btn_temp_19_test)
    private Button mBtnTemp19Test;
    @BindView(id = R.id.btn_temp_20_test)
    private Button mBtnTemp20Test;
    @BindView(id = R.id.btn_temp_21_test)
    private Button mBtnTemp21Test;
    @BindView(id = R.id.btn_temp_22_test)
    private Button mBtnTemp22Test;
    @BindView(id = R.id.btn_temp_23_test)
    private Button mBtnTemp23Test;
    @BindView(id = R.id.btn_temp_24_test)
    private Button mBtnTemp224Test;
    @BindView(id = R.id.btn_temp_25_test)
    private Button mBtnTemp25Test;
    @BindView(id = R.id.btn_temp_26_test)
    private Button mBtnTemp26Test;
    @BindView(id = R.id.btn_temp_27_test)
    private Button mBtnTemp27Test;
    @BindView(id = R.id.btn_temp_28_test)
    private Button mBtnTemp28Test;
    @BindView(id = R.id.btn_temp_29_test)
    private Button mBtnTemp29Test;
    @BindView(id = R.id.btn_temp_30_test)
    private Button mBtnTemp30Test;

    /**
     * Read when the fragment is constructed; if it is null, onCreate falls back to an empty device
     * number for every command.
     */
    private DeviceInfo mDeviceInfo = CommonUtils.getDeviceInfo();
    private String mDeviceNum;

    /**
     * doSearch writes learned values into entries of this list with setKeyValue, and isEnable,
     * test and learn all look keys up in it by label.
     */
    private ArrayList<InfraredEntity> mEntities;
    /**
     * Its button is hidden in onCreate, so besides user dismissal it is closed by doSearch once a
     * learned code arrives.
     */
    private DefaultConfirmFragment1 defaultConfirmFragment1;
    /**
     * Id of the entry waiting for a learned code, or null when no learn is pending. It is set in
     * learn and cleared on a failed push or after a code is saved.
     */
    private String mSaveId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceNum = mDeviceInfo == null ? "" : mDeviceInfo.getDeviceNum();
        // The cast requires the host to be an InfraredLearnActivity; any other host throws
        // ClassCastException here.
        mEntities = ((InfraredLearnActivity) mBaseActivity).getEntities();
        defaultConfirmFragment1 = new DefaultConfirmFragment1();
        defaultConfirmFragment1.setText("温馨提示", "请对着网关按下遥控器上对应按键", "完成");
        defaultConfirmFragment1.setButtonVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_air_infrared_learn, container, false);
        // Binds the annotated button fields from fragmentView, which must happen before initView
        // dereferences them.
        ViewUtils.findView(this, fragmentView);
        initView();

        // 注册广播
        getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("cn.lanberen.living.mqtt.MESSAGE_RECEIVED"));

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so broadcasts are only handled while the
        // view, and the buttons doSearch refreshes, exist.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }


    @Override
    public boolean onBackPressed() {
        // Back always closes the whole host activity instead of returning to a previous fragment;
        // true marks the press as handled.
        mBaseActivity.finish();
        return true;
    }

    /**
     * 显示控制按键的状态
     */
    private void initView() {
        // Each test button is enabled only when its label has a non-empty learned value; this runs
        // again after every successful learn.
        mBtnOpenTest.setEnabled(isEnable("电源-开"));
        mBtnCloseTest.setEnabled(isEnable("电源-关"));
        mBtnModelTest.setEnabled(isEnable("模式-自动"));
        mBtnCoolingTest.setEnabled(isEnable("模式-制冷"));
        mBtnHeatingTest.setEnabled(isEnable("模式-制热"));
        mBtnDehumidificationTest.setEnabled(isEnable("模式-除湿"));
        mBtnKnotAutoTest.setEnabled(isEnable("风速-自动"));
        mBtnKnotLowTest.setEnabled(isEnable("风速-低速"));
        mBtnKnotMidTest.setEnabled(isEnable("风速-中速"));
        mBtnKnotTest.setEnabled(isEnable("风速-高速"));
        mBtnWindTopTest.setEnabled(isEnable("风向-上"));
        mBtnWindMidTest.setEnabled(isEnable("风向-中"));
        mBtnWindDownTest.setEnabled(isEnable("风向-下"));
        mBtnWindUpTest.setEnabled(isEnable("上下摆风"));
        mBtnWindLeftTest.setEnabled(isEnable("左右摆风"));
        mBtnTemp16Test.setEnabled(isEnable("16摄氏度"));
        mBtnTemp17Test.setEnabled(isEnable("17摄氏度"));
        mBtnTemp18est.setEnabled(isEnable("18摄氏度"));
        mBtnTemp19Test.setEnabled(isEnable("19摄氏度"));
        mBtnTemp20Test.setEnabled(isEnable("20摄氏度"));
        mBtnTemp21Test.setEnabled(isEnable("21摄氏度"));
        mBtnTemp22Test.setEnabled(isEnable("22摄氏度"));
        mBtnTemp23Test.setEnabled(isEnable("23摄氏度"));
        mBtnTemp224Test.setEnabled(isEnable("24摄氏度"));
        mBtnTemp25Test.setEnabled(isEnable("25摄氏度"));
        mBtnTemp26Test.setEnabled(isEnable("26摄氏度"));
        mBtnTemp27Test.setEnabled(isEnable("27摄氏度"));
        mBtnTemp28Test.setEnabled(isEnable("28摄氏度"));
        mBtnTemp29Test.setEnabled(isEnable("29摄氏度"));
        mBtnTemp30Test.setEnabled(isEnable("30摄氏度"));
    }

    @Override
    public boolean onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open_test:
                test("电源-开");
                break;
            case R.id.btn_open_learn:
                learn("电源-开");
                break;
            case R.id.btn_close_learn:
                learn("电源-关");
                break;
            case R.id.btn_close_test:
                test("电源-关");
                break;
            case R.id.btn_mode_auto_learn:
                learn("模式-自动");
                break;
            case R.id.btn_mode_auto_test:
                test("模式-自动");
                break;
            case R.id.btn_cooling_learn:
                learn("模式-制冷");
                break;
            case R.id.btn_btn_cooling_test:
                test("模式-制冷");
                break;
            case R.id.btn_heating_learn:
                learn("模式-制热");
                break;
            case R.id.btn_heating_test:
                test("模式-制热");
                break;
            case R.id.btn_dehumidification_learn:
                learn("模式-除湿");
                break;
            case R.id.btn_dehumidification_test:
                test("模式-除湿");
                break;
            case R.id.btn_knot_auto_learn:
                learn("风速-自动");
                break;
            case R.id.btn_knot_auto_test:
                test("风速-自动");
                break;
            case R.id.btn_knot_low_learn:
                learn("风速-低速");
                break;
            case R.id.btn_knot_low_test:
                test("风速-低速");
                break;
            case R.id.btn_knot_mid_learn:
                learn("风速-中速");
                break;
            case R.id.btn_knot_mid_test:
                test("风速-中速");
                break;
            case R.id.btn_knot_high_learn:
                learn("风速-高速");
                break;
            case R.id.btn_knot_high_test:
                test("风速-高速");
                break;
            case R.id.btn_wind_top_learn:
                learn("风向-上");
                break;
            case R.id.btn_wind_top_test:
                test("风向-上");
                break;
            case R.id.btn_wind_mid_learn:
                learn("风向-中");
                break;
            case R.id.btn_wind_mid_test:
                test("风向-中");
                break;
            case R.id.btn_wind_down_learn:
                learn("风向-下");
                break;
            case R.id.btn_wind_down_test:
                test("风向-下");
                break;
            case R.id.btn_wind_up_learn:
                learn("上下摆风");
                break;
            case R.id.btn_wind_up_test:
                test("上下摆风");
                break;
            case R.id.btn_wind_left_learn:
                learn("左右摆风");
                break;
            case R.id.btn_wind_left_test:
                test("左右摆风");
                break;
            case R.id.btn_temp_16_learn:
                learn("16摄氏度");
                break;
            case R.id.btn_temp_16_test:
                test("16摄氏度");
                break;
            case R.id.btn_temp_17_learn:
                learn("17摄氏度");
                break;
            case R.id.btn_temp_17_test:
                test("17摄氏度");
                break;
            case R.id.btn_temp_18_learn:
                learn("18摄氏度");
                break;
            case R.id.btn_temp_18_test:
                test("18摄氏度");
                break;
            case R.id.btn_temp_19_learn:
                learn("19摄氏度");
                break;
            case R.id.btn_temp_19_test:
                test("19摄氏度");
                break;
            case R.id.btn_temp_20_learn:
                learn("20摄氏度");
                break;
            case R.id.btn_temp_20_test:
                test("20摄氏度");
                break;
            case R.id.btn_temp_21_learn:
                learn("21摄氏度");
                break;
            case R.id.btn_temp_21_test:
                test("21摄氏度");
                break;
            case R.id.btn_temp_22_learn:
                learn("22摄氏度");
                break;
            case R.id.btn_temp_22_test:
                test("22摄氏度");
                break;
            case R.id.btn_temp_23_learn:
                learn("23摄氏度");
                break;
            case R.id.btn_temp_23_test:
                test("23摄氏度");
                break;
            case R.id.btn_temp_24_learn:
                learn("24摄氏度");
                break;
            case R.id.btn_temp_24_test:
                test("24摄氏度");
                break;
            case R.id.btn_temp_25_learn:
                learn("25摄氏度");
                break;
            case R.id.btn_temp_25_test:
                test("25摄氏度");
                break;
            case R.id.btn_temp_26_learn:
                learn("26摄氏度");
                break;
            case R.id.btn_temp_26_test:
                test("26摄氏度");
                break;
            case R.id.btn_temp_27_learn:
                learn("27摄氏度");
                break;
            case R.id.btn_temp_27_test:
                test("27摄氏度");
                break;
            case R.id.btn_temp_28_learn:
                learn("28摄氏度");
                break;
            case R.id.btn_temp_28_test:
                test("28摄氏度");
                break;
            case R.id.btn_temp_29_learn:
                learn("29摄氏度");
                break;
            case R.id.btn_temp_29_test:
                test("29摄氏度");
                break;
            case R.id.btn_temp_30_learn:
                learn("30摄氏度");
                break;
            case R.id.btn_temp_30_test:
                test("30摄氏度");
                break;

        }
        // Every click, matched or not, is still passed to the base class, and its return value is
        // used.
        return super.onViewClick(v);
    }

    /**
     * 根据按键信号，查找信号值判断是否可点击
     *
     * @param keyCode 按键信号
     *
     * @return true：按键已学习，可点击；false：按键未学习，不可点击
     */
    private boolean isEnable(String keyCode) {
        // The first entry with a matching label decides the result and later duplicates are
        // ignored. A label with no entry, or one whose value is empty, gives false; for example,
        // an entry for the power-on label with an empty value disables its test button.
        boolean isChecked = false;
        for (InfraredEntity mEntity : mEntities) {
            if (keyCode.equals(mEntity.getKeyCode())) {
                isChecked = !TextUtils.isEmpty(mEntity.getKeyValue());
                break;
            }
        }
        return isChecked;
    }

    /**
     * 测试按键，发送指令到设备端
     *
     * @param keyCode 按键信号
     */
    private void test(String keyCode) {
        // Starts empty so that a label with no entry and a label with an empty value both end in
        // the "not learned yet" toast.
        String keyValue = "";
        for (InfraredEntity mEntity : mEntities) {
            if (keyCode.equals(mEntity.getKeyCode())) {
                keyValue = mEntity.getKeyValue();
                break;
            }
        }
        if (TextUtils.isEmpty(keyValue)) {
            showToast("当前按键还未学习，请先学习再使用");
        } else {
            showDialog();
            // A new controller is made per press. The callback dismisses the progress dialog on
            // both paths and treats a null or unsuccessful dataInfo as failure, which
            // LeanCloudUtils reports.
            new MinaController(getContext(), mDeviceNum).infraredControl(keyValue, new CommandObservers.CommandObserver() {

                @Override
                public void onPushComplete(AVBaseInfo dataInfo, AVException e) {
                    dismissDialog();
                    if (dataInfo == null || !dataInfo.isSuccess()) {
                        LeanCloudUtils.showToast(getContext(), dataInfo, e);
                    } else {
                        showToast("操作成功");
                    }
                }
            });
        }
    }

    /**
     * 学习按键，发送指令到设备端
     *
     * @param keyCode 按键信号
     */
    private void learn(String keyCode) {
        InfraredEntity entityLearn = null;
        for (InfraredEntity mEntity : mEntities) {
            if (keyCode.equals(mEntity.getKeyCode())) {
                entityLearn = mEntity;
                break;
            }
        }
        // Only a label missing from the list is rejected; an entry that already has a value can be
        // learned again.
        if (entityLearn == null) {
            showToast("无效按键");
        } else {
            // Set before the command is sent so a code arriving afterwards can be matched. A
            // second learn press overwrites it, so only the most recent key receives the next
            // code.
            mSaveId = entityLearn.getId();
            showDialog();
            new MinaController(getContext(), mDeviceNum).infraredLearn(entityLearn.getId(), new CommandObservers.CommandObserver() {

                @Override
                public void onPushComplete(AVBaseInfo dataInfo, AVException e) {
                    dismissDialog();
                    if (dataInfo == null || !dataInfo.isSuccess()) {
                        // Cleared on failure so that a later broadcast is not stored into a key
                        // whose learn command never went through.
                        mSaveId = null;
                        LeanCloudUtils.showToast(getContext(), dataInfo, e);
                    } else {
                        // Success here only means the learn command was accepted; the actual code
                        // arrives later through mBroadcastReceiver.
                        defaultConfirmFragment1.show(mBaseActivity.getSupportFragmentManager(), "showConfirmDialog");
                    }
                }
            });
        }
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter names only this action.
            // isDestroyed() keeps a late broadcast from touching a destroyed fragment, and an
            // empty messageData is ignored.
            if (intent.getAction().equals("cn.lanberen.living.mqtt.MESSAGE_RECEIVED") && !isDestroyed()) {

                String messageData = intent.getStringExtra("messageData");
                if (!TextUtils.isEmpty(messageData)) {
                    doSearch(messageData);
                }
            }
        }
    };

    /**
     * 保存学习到的按键信号值，并刷新按键状态
     */
    private void doSearch(String code) {

        // Saves into the entry whose id equals mSaveId and stops at the first match;
        // TextUtils.equals also treats two nulls as equal.
        for (InfraredEntity mEntity : mEntities) {
            if (TextUtils.equals(mEntity.getId(), mSaveId)) {
                if (defaultConfirmFragment1.isVisible()) defaultConfirmFragment1.dismissAllowingStateLoss();
                showToast("学习成功");
                // The raw message text is stored as the key value with no parsing. It is the first
                // broadcast received while a learn is pending.
                mEntity.setKeyValue(String.valueOf(code));
                initView();
                // Tells whoever started the host activity that at least one key value changed
                // during this session.
                mBaseActivity.setResult(Activity.RESULT_OK);
                // Cleared so that later messages are not stored anywhere until the next learn
                // press sets a new id.
                mSaveId = null;
                break;

            }
        }

    }


}

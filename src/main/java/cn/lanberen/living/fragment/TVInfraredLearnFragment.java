/*
 * Lets the user teach the gateway the infrared code for each TV remote key and then test the
 * learned codes. The key list comes from the hosting InfraredLearnActivity, and a test button is
 * enabled only when its entry already holds a non-empty key value. Learning sends the entry id
 * through MinaController, shows a prompt dialog and keeps the id in mSaveId. The learned value
 * arrives later as a broadcast, and doSearch writes it into the matching entry, re-enables the
 * buttons and sets the activity result to OK. Testing looks up the stored value and sends it for
 * the gateway to emit.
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

/**
 * 电视机学习
 *
 */
public class TVInfraredLearnFragment extends BaseFragment {
    /**
     * Only the test buttons are bound, because initView toggles their enabled state; the learn
     * buttons are handled only by their ids in onViewClick.
     */
    @BindView(id = R.id.btn_back_test)
    private Button mBtnBackTest;
    @BindView(id = R.id.btn_channel_down_test)
    private Button mBtnChannelDownTest;
    @BindView(id = R.id.btn_channel_up_test)
    private Button mBtnChannelUpTest;
    @BindView(id = R.id.btn_close_test)
    private Button mBtnCloseTest;
    @BindView(id = R.id.btn_down_test)
    private Button mBtnDownTest;
    @BindView(id = R.id.btn_home_test)
    private Button mBtnHomeTest;
    @BindView(id = R.id.btn_ok_test)
    private Button mBtnOkTest;
    @BindView(id = R.id.btn_open_test)
    private Button mBtnOpenTest;
    @BindView(id = R.id.btn_silent_test)
    private Button mBtnSilent;
    @BindView(id = R.id.btn_up_test)
    private Button mBtnUpTest;
    @BindView(id = R.id.btn_volume_down_test)
    private Button mBtnVolumeDownTest;
    @BindView(id = R.id.btn_volume_up_test)
    private Button mBtnVolumeUpTest;
    @BindView(id = R.id.btn_menu_test)
    private Button mBtnMenu;
    @BindView(id = R.id.btn_left_test)
    private Button mLeftTest;
    @BindView(id = R.id.btn_right_test)
    private Button mRightTest;
    /**
     * Read once when the fragment is constructed; a null result leaves mDeviceNum empty in
     * onCreate.
     */
    private DeviceInfo mDeviceInfo = CommonUtils.getDeviceInfo();
    private String mDeviceNum;
    /**
     * One prompt dialog is created in onCreate and reused for every learn attempt.
     */
    private DefaultConfirmFragment1 defaultConfirmFragment1;
    /**
     * Entries from the hosting activity; doSearch writes learned values into them.
     */
    private ArrayList<InfraredEntity> mEntities;
    /**
     * Id of the entry whose learning is pending; set in learn, and cleared when the request fails
     * or when doSearch stores the value.
     */
    private String mSaveId;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is taken as the learned key value for the pending entry.
            if (intent.getAction().equals("cn.lanberen.living.mqtt.MESSAGE_RECEIVED")) {
                // Drops messages that arrive after the fragment reports itself destroyed.
                if (isDestroyed()) {
                    return;
                }
                String message = intent.getStringExtra("messageData");
                //更新主界面数据
                if (!TextUtils.isEmpty(message)) {
                    doSearch(message);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceNum = mDeviceInfo == null ? "" : mDeviceInfo.getDeviceNum();
        // The host must be an InfraredLearnActivity, or this cast throws.
        mEntities = ((InfraredLearnActivity) mBaseActivity).getEntities();
        defaultConfirmFragment1 = new DefaultConfirmFragment1();
        defaultConfirmFragment1.setText("温馨提示", "请对着网关按下遥控器上对应按键", "完成");
        // With its button hidden, the prompt is normally closed by doSearch once the learned value
        // arrives.
        defaultConfirmFragment1.setButtonVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_tv_infrared_learn, container, false);
        ViewUtils.findView(this, contentView);
        initView();
        // Registration is tied to the view, matching the unregister in onDestroyView, so messages
        // are handled only while the view exists.
        getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("cn.lanberen.living.mqtt.MESSAGE_RECEIVED"));
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole activity rather than just this fragment; returning true marks the
        // press as handled.
        mBaseActivity.finish();
        return true;
    }

    /**
     * Runs at view creation and again after each learned value, so a newly learned key becomes
     * testable at once.
     */
    private void initView() {
        mBtnOpenTest.setEnabled(isEnable("电源-开"));
        mBtnCloseTest.setEnabled(isEnable("电源-关"));
        mBtnMenu.setEnabled(isEnable("菜单"));
        mBtnSilent.setEnabled(isEnable("静音"));
        mBtnChannelUpTest.setEnabled(isEnable("节目+"));
        mBtnChannelDownTest.setEnabled(isEnable("节目-"));
        mBtnVolumeUpTest.setEnabled(isEnable("音量加"));
        mBtnVolumeDownTest.setEnabled(isEnable("音量减"));
        mBtnUpTest.setEnabled(isEnable("上"));
        mBtnDownTest.setEnabled(isEnable("下"));
        mLeftTest.setEnabled(isEnable("左"));
        mRightTest.setEnabled(isEnable("右"));
        mBtnOkTest.setEnabled(isEnable("确定"));
        mBtnBackTest.setEnabled(isEnable("返回"));
        mBtnHomeTest.setEnabled(isEnable("主页"));

    }

    @Override
    public boolean onViewClick(View view) {
        // Each learn/test id pair maps to one key code string, which must exactly equal an entry's
        // getKeyCode for isEnable, test and learn to find it.
        switch (view.getId()) {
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
            case R.id.btn_menu_learn:
                learn("菜单");
                break;
            case R.id.btn_menu_test:
                test("菜单");
                break;
            case R.id.btn_silent_learn:
                learn("静音");
                break;
            case R.id.btn_silent_test:
                test("静音");
                break;
            case R.id.btn_channel_up_learn:
                learn("节目+");
                break;
            case R.id.btn_channel_up_test:
                test("节目+");
                break;
            case R.id.btn_channel_down_learn:
                learn("节目-");
                break;
            case R.id.btn_channel_down_test:
                test("节目-");
                break;
            case R.id.btn_volume_up_learn:
                learn("音量加");
                break;
            case R.id.btn_volume_up_test:
                test("音量加");

                break;
            case R.id.btn_volume_down_learn:
                learn("音量减");

                break;
            case R.id.btn_volume_down_test:
                test("音量减");
                break;

            case R.id.btn_up_learn:
                learn("上");
                break;
            case R.id.btn_up_test:
                test("上");
                break;
            case R.id.btn_down_learn:
                learn("下");
                break;
            case R.id.btn_down_test:
                test("下");
                break;
            case R.id.btn_left_learn:
                learn("左");
                break;
            case R.id.btn_left_test:
                test("左");

                break;
            case R.id.btn_right_learn:
                learn("右");
                break;
            case R.id.btn_right_test:
                test("右");
                break;

            case R.id.btn_ok_learn:
                learn("确定");
                break;
            case R.id.btn_ok_test:
                test("确定");
                break;
            case R.id.btn_back_learn:
                learn("返回");
                break;
            case R.id.btn_back_test:
                test("返回");
                break;
            case R.id.btn_home_learn:
                learn("主页");
                break;
            case R.id.btn_home_test:
                test("主页");
                break;
            default:
                break;
        }
        // Reports the click as handled even for ids not listed.
        return true;
    }


    /**
     * Only the first entry with a matching code decides the result. A missing code, or a match
     * with an empty key value, gives false, and later duplicates are ignored.
     */
    private boolean isEnable(String keyCode) {
        boolean isEnable = false;
        for (InfraredEntity tempEntity : mEntities) {
            if (keyCode.equals(tempEntity.getKeyCode())) {
                if (!TextUtils.isEmpty(tempEntity.getKeyValue())) {
                    isEnable = true;
                }
                break;
            }
        }
        return isEnable;
    }

    /**
     * Normally reached only through an enabled test button, so a value exists. If no entry
     * matches, keyValue stays empty and is sent as it is.
     */
    private void test(String keyCode) {
        String keyValue = "";
        for (InfraredEntity tempEntity : mEntities) {
            if (keyCode.equals(tempEntity.getKeyCode())) {
                keyValue = tempEntity.getKeyValue();
                break;
            }
        }
        // The loading dialog stays up until the observer callback dismisses it.
        showDialog();
        MinaController controller = new MinaController(getContext(), mDeviceNum);
        controller.infraredControl(keyValue, new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                // Success needs a non-null reply with isSuccess; otherwise the helper builds the
                // error toast from the reply or the exception.
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    showToast("操作成功");
                } else {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                }
            }
        });
    }

    private void learn(String keyCode) {
        InfraredEntity curEntity = null;
        for (InfraredEntity tempEntity : mEntities) {
            if (keyCode.equals(tempEntity.getKeyCode())) {
                curEntity = tempEntity;
                break;
            }
        }
        // An unknown key code shows a toast and sends nothing.
        if (curEntity == null) {
            showToast("无效按键");
            return;
        }
        // Stored before the request so that the broadcast carrying the learned value can be
        // matched to this entry.
        mSaveId = curEntity.getId();
        showDialog();
        MinaController controller = new MinaController(getContext(), mDeviceNum);
        controller.infraredLearn(curEntity.getId(), new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo baseInfo, AVException e) {

                // The reply can arrive after the activity's fragment manager is destroyed; the UI
                // is then left untouched.
                if (!mBaseActivity.getSupportFragmentManager().isDestroyed()) {
                    dismissDialog();
                    if (baseInfo != null && baseInfo.isSuccess()) {
                        // Success here only means the gateway is listening. The learned value
                        // itself comes later through the broadcast.
                        defaultConfirmFragment1.show(mBaseActivity.getSupportFragmentManager(), "showConfirmDialog");
                    } else {
                        // Clearing the id stops a later broadcast from being credited to the
                        // failed key.
                        mSaveId = null;
                        LeanCloudUtils.showToast(getContext(), baseInfo, e);
                    }
                }
            }
        });
    }

    /**
     * Example: learning on entry id "x" sets mSaveId to "x"; a broadcast "ABC" then stores "ABC"
     * in entry x, enables its test button, sets RESULT_OK and clears the id, so further messages
     * change nothing.
     */
    private void doSearch(String keyValue) {
        //更新数据
        for (InfraredEntity entity : mEntities) {
            if (TextUtils.equals(entity.getId(), mSaveId)) {
                if (defaultConfirmFragment1.isVisible()) {
                    // State-loss tolerant dismissal, because the broadcast may arrive after the
                    // activity state was saved.
                    defaultConfirmFragment1.dismissAllowingStateLoss();
                }
                showToast("学习成功");
                entity.setKeyValue(keyValue);
                initView();
                // RESULT_OK tells the caller that key values have changed.
                mBaseActivity.setResult(Activity.RESULT_OK);
                mSaveId = null;
                break;
            }
        }
    }


}

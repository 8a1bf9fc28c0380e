/*
 * Shows a TV remote for the current gateway. getData loads the learned infrared buttons for the
 * gateway's device number into mEntities. Every key press maps a button view to a key name, looks
 * up that name's learned value and pushes it through MinaController. Directional keys go through
 * onTouch, which highlights a quarter of the round pad and treats a short press as a click; other
 * keys reach onViewClick directly. The power key's selected state and label change only after a
 * push succeeds, and returning from the learning screen with RESULT_OK reloads the button list.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.broadcast.MinaNetworkReceiver;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.MqttController;
import cn.lanberen.living.controller.TelevisionController;
import cn.lanberen.living.entities.InfraredEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;

public class TelevisionControlActivity extends BaseActivity implements View.OnTouchListener, LoadView.OnReloadListener {

    private static final String TAG = TelevisionControlActivity.class.getSimpleName();
    @BindView(id = R.id.iv_operation_up)
    private ImageView ivOperationUp;
    @BindView(id = R.id.iv_operation_down)
    private ImageView ivOperationDown;
    @BindView(id = R.id.iv_operation_left)
    private ImageView ivOperationLeft;
    @BindView(id = R.id.iv_operation_right)
    private ImageView ivOperationRight;
    @BindView(id = R.id.rly_operation)
    private RelativeLayout mLlyOperatorUp;
    @BindView(id = R.id.rly_power)
    private RelativeLayout mRlyPower;
    @BindView(id = R.id.tv_power)
    private TextView mTvPower;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * Learned buttons from the last successful load; execute searches this list by key name.
     */
    private ArrayList<InfraredEntity> mEntities;
    private MinaNetworkReceiver mBroadcastReceiver;
    /**
     * Set by getData from mCurrentDeviceInfo; empty when no gateway is known.
     */
    private String mDeviceNum;

    private static final int REQUEST_LEARN_INFRARED = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_television_control);

        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        initView();
        setEvent();
        getData();
        // getData runs first because it fills mDeviceNum; the network receiver and the MQTT
        // reconnect are set up only when a gateway number exists.
        if (!TextUtils.isEmpty(mDeviceNum)) {
            mBroadcastReceiver = new MinaNetworkReceiver(this, mDeviceNum);
            IntentFilter intent = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mBroadcastReceiver, intent);
            MqttController.reConnectMqtt(getContext(), mDeviceNum, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only when onCreate found a device number, so unregistering is
        // guarded.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void initView() {
        mIvPersonCenter.setImageResource(R.mipmap.icon_more_gray);
        mTvTitle.setTextColor(getResources().getColor(R.color.black_4d));
        mIvBack.setImageResource(R.mipmap.icon_back_gray);
        setTitle("我的电视");
    }

    private void setEvent() {
        ivOperationUp.setOnTouchListener(this);
        ivOperationDown.setOnTouchListener(this);
        ivOperationLeft.setOnTouchListener(this);
        ivOperationRight.setOnTouchListener(this);
        mLoadView.setOnReloadListener(this);
    }

    @Override
    public void onReloadData() {
        getData();
    }

    private void getData() {
        // Missing device info is treated the same as an empty device number.
        mDeviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
        if (TextUtils.isEmpty(mDeviceNum)) {
            // Without a gateway there is nothing to load, so the load view shows the prompt with a
            // reload option, and the more icon, which opens learning, is hidden.
            mLoadView.loadComplete(2, getNoDataView("请先添加智能网关"), true);
            mIvPersonCenter.setVisibility(View.GONE);
            return;
        }
        new TelevisionController().getLivingButton(mDeviceNum, new FunctionCallback<AVBaseInfo<ArrayList<InfraredEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<InfraredEntity>> avBaseInfo, AVException e) {
                // A null result and an unsuccessful one both show the error text in the load view,
                // and mEntities keeps whatever it held before.
                if (avBaseInfo == null || !avBaseInfo.isSuccess()) {
                    String error = LeanCloudUtils.getErrorMessage(getContext(), avBaseInfo, e);
                    mLoadView.loadComplete(2, getNoDataView(error), true);
                } else {
                    mLoadView.loadComplete(1, "");
                    // The more icon is shown only here, so the learning screen stays unreachable
                    // until a list has loaded.
                    mEntities = avBaseInfo.getResult();
                    mIvPersonCenter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event makes the pad view consume the whole gesture, so its
        // press is turned into a command here rather than by a normal click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d(TAG, "ACTION_DOWN");
                setRlyOperationBackground(v.getId());
                // The press time is kept in the view's tag so that ACTION_UP can measure the
                // press.
                v.setTag(System.currentTimeMillis());
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.d(TAG, "ACTION_UP");
                Object tag = v.getTag();
                if (tag != null) {
                    long startTime = (long) tag;
                    // Only presses shorter than 1500 ms count: down at 10000 and up at 10800 sends
                    // the command, while up at 11600 sends nothing. In both cases the highlight is
                    // cleared.
                    if (System.currentTimeMillis() - startTime < 1500) {
                        onViewClick(v);
                    }
                }
                mLlyOperatorUp.setBackgroundDrawable(null);
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtils.d(TAG, "ACTION_CANCEL");
                // A cancelled gesture only clears the highlight and sends nothing.
                mLlyOperatorUp.setBackgroundDrawable(null);
                break;
        }
        return true;
    }

    /**
     * 设置背景,让扇形背景被选中
     */
    public void setRlyOperationBackground(int id) {
        // Angles are degrees clockwise from the right-hand horizontal, so up spans 225 to 315,
        // down 45 to 135, left 135 to 225, and right runs from 315 and wraps to 45. An unknown id
        // leaves the sweep at 0, which draws no visible sector.
        float startAngle = 0;
        float sweepAngle = 0;
        switch (id) {
            case R.id.iv_operation_up:
                startAngle = 225;
                sweepAngle = 90;
                break;
            case R.id.iv_operation_down:
                startAngle = 45;
                sweepAngle = 90;
                break;
            case R.id.iv_operation_left:
                startAngle = 135;
                sweepAngle = 90;
                break;
            case R.id.iv_operation_right:
                startAngle = 315;
                sweepAngle = 90;
                break;
        }
        ArcShape arcShape = new ArcShape(startAngle, sweepAngle);
        ShapeDrawable shapeDrawable = new ShapeDrawable(arcShape);
        shapeDrawable.getPaint().setColor(Color.parseColor("#d9d9d9"));
        // The sector is drawn on the pad container behind the four arrow images.
        mLlyOperatorUp.setBackgroundDrawable(shapeDrawable);
    }

    @Override
    public boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rly_power://电源
                // A selected power key means the TV is taken as on, so the off command is sent;
                // the selected state flips only in execute's success callback.
                if (view.isSelected()) {
                    execute("电源-关");
                } else {
                    execute("电源-开");
                }
                break;
            case R.id.iv_back://返回
                execute("返回");
                break;
            case R.id.iv_voice_add://音量加
                execute("音量加");
                break;
            case R.id.iv_tv_menu:
                execute("菜单");
                break;
            case R.id.iv_tv_home:
                execute("主页");
                break;
            case R.id.iv_tv_mute:
                execute("静音");
                break;
            case R.id.iv_pgup:
                execute("节目+");
                break;
            case R.id.iv_pgdn:
                execute("节目-");
                break;
            case R.id.iv_voice_reduce:
                execute("音量减");
                break;
            case R.id.iv_operation_up:
                execute("上");
                break;
            case R.id.iv_operation_down:
                execute("下");
                break;
            case R.id.iv_operation_left:
                execute("左");
                break;
            case R.id.iv_operation_right:
                execute("右");
                break;
            case R.id.iv_ok:
                execute("确定");
                break;
        }
        // Returns false whichever key was handled.
        return false;
    }

    private void execute(final String keyCode) {
        String keyValue = "";
        // Takes the first entry with this key name and a non-empty value; matching entries whose
        // value is empty are passed over.
        for (InfraredEntity entity : mEntities) {
            if (keyCode.equals(entity.getKeyCode())) {
                keyValue = entity.getKeyValue();
                if (!TextUtils.isEmpty(keyValue)) break;
            }
        }
        // An unknown key name or an unlearned key stops here with a prompt, before any dialog or
        // network call.
        if (TextUtils.isEmpty(keyValue)) {
            showToast("当前按键还未学习，请先学习再使用");
            return;
        }
        showDialog();
        new MinaController(getContext(), mDeviceNum).infraredControl(keyValue, new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                // The progress dialog is closed first on every outcome.
                dismissDialog();
                if (avBaseInfo == null || !avBaseInfo.isSuccess()) {
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                    return;
                }
                if ("电源-关".equals(keyCode)) {//只有当操作成功后才修改状态
                    mRlyPower.setSelected(false);
                    mTvPower.setText("开启");
                } else if ("电源-开".equals(keyCode)) {
                    mRlyPower.setSelected(true);
                    mTvPower.setText("关闭");
                }

            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the base handling, a click here opens the learning screen with the current list;
        // its result comes back through onActivityResult.
        InfraredLearnActivity.startActivityForResult(this, REQUEST_LEARN_INFRARED, mEntities, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any OK result restarts loading and fetches the buttons
        // again.
        if (resultCode == RESULT_OK) {
            mLoadView.startLoading();
            getData();
        }
    }
}

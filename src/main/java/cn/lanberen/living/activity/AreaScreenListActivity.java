/*
 * Shows the switch panels of one area in a two-column grid and lets the user press keys, rename
 * keys, set backlight and pick keys for shortcuts. The area arrives in the launching intent;
 * getData loads its panels from the cloud, fills the adapter and splits their addresses into query
 * batches. It then reconnects MQTT and sends status queries, and incoming broadcasts update
 * matching rows through doSearch. The field mStep is a three-mode state shared by item clicks,
 * both buttons, back press and updateViewStatus, which redraws the controls for the current mode.
 * Saves go through ScreenController.saveQuickWay, set RESULT_OK and send a local
 * SWITCH_LIST_CHANGE broadcast.
 */
package cn.lanberen.living.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.DividerItemDecoration;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultInputDialogFragment;
import cn.lanberen.lib.fragment.DefaultSeekBarDialogFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ScreenAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.MqttController;
import cn.lanberen.living.controller.ScreenController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 带屏开关列表
 */
public class AreaScreenListActivity extends BaseActivity {
    /**
     * Normal mode: tapping a key sends a command to the device. mStep starts here, and every edit
     * or shortcut flow returns here on back press or successful save.
     */
    public static final int STEP_THREE = 3;
    /**
     * Edit mode: tapping a key opens the rename dialog. It is entered from STEP_THREE after the
     * adapter takes a backup, and left either by saving or by restoring that backup.
     */
    public static final int STEP_FOUR = 4;
    /**
     * Shortcut mode: tapping a key toggles its selection, and button2 saves the selection.
     */
    public static final int STEP_FIVE = 5;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.lly_operator)
    private LinearLayout mLlyOperator;
    @BindView(id = R.id.tv_reminder)
    private TextView mTvReminder;
    @BindView(id = R.id.button1)
    private Button mButton1;
    @BindView(id = R.id.button2)
    private Button mButton2;
    private ScreenAdapter mScreenAdapter;
    /**
     * Current mode; only the three STEP values are ever assigned, and updateViewStatus must run
     * after each change so the buttons and adapter match.
     */
    private int mStep = STEP_THREE;
    /**
     * Read from the intent in initData. The intent must carry the "area_entity" extra, because
     * onCreate's later steps use its name, area id and device number.
     */
    private AreaEntity mAreaEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initView and getData because both read mAreaEntity. initView runs
        // before setEvent and the receiver registration because those use mScreenAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_screen_list);
        initAppBarLayout();
        initData();
        initView();
        setEvent();
        getData();

        IntentFilter intentFilter = new IntentFilter("cn.lanberen.mina.MESSAGE_RECEIVED");
        intentFilter.addAction("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE");
        intentFilter.addAction("cn.lanberen.living.mqtt.MESSAGE_RECEIVED");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Two actions are acted on. A key-status change only redraws the grid. An MQTT message carries
     * either a "listScreen" list or a single "ScreenEntity" extra, and each entity is passed to
     * doSearch.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE".equals(action)) {
                mScreenAdapter.notifyDataSetChanged();
            } else if ("cn.lanberen.living.mqtt.MESSAGE_RECEIVED".equals(action)) {
                // 页面已销毁
                if (isDestroyed()) return;

                List<ScreenEntity> listScreen = intent.getParcelableArrayListExtra("listScreen");
                if (listScreen != null && listScreen.size() > 0) {
                    for (int i = 0; i < listScreen.size(); i++) {
                        doSearch(listScreen.get(i));
                    }
                } else {
                    ScreenEntity screenEntity = intent.getParcelableExtra("ScreenEntity");
                    doSearch(screenEntity);
                }
            }
        }
    };

    /**
     * Report type 8 carries key states: if it belongs to this area's device, each adapter row with
     * the same address copies the key and both values and is redrawn. Report type 3 triggers a new
     * status query instead; any other type or a null entity is ignored.
     */
    private void doSearch(ScreenEntity entity) {
        if (entity != null) {
            if (entity.getReportType() == 8) {
                if (TextUtils.equals(entity.getDeviceNum(), mAreaEntity.getDeviceNum())) {
                    for (ScreenEntity screenEntity : mScreenAdapter.getData()) {
                        if (TextUtils.equals(screenEntity.getAddress(), entity.getAddress())) {
                            screenEntity.setKey(entity.getKey());
                            screenEntity.setVal1(entity.getVal1());
                            screenEntity.setVal2(entity.getVal2());
                            screenEntity.update(entity);
                            mScreenAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (entity.getReportType() == 3) {
                // The position argument is not read by querySwitchStatus(ScreenEntity, int), so 0
                // is passed.
                querySwitchStatus(entity, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The connection for this device is released every time the screen pauses. Each command
        // later builds a new MinaController for the same device number.
        MinaClientManager.getInstance(this).releaseClient(mAreaEntity.getDeviceNum());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Called at startup, from the load view's reload button and after a child screen returns
     * RESULT_OK. Load view state 1 shows the content, and state 2 shows an empty-data or error
     * view.
     */
    private void getData() {
        ScreenController screenController = new ScreenController();
        screenController.getScreenLocation(mAreaEntity.getAreaId(), mAreaEntity.getDeviceNum(),
                new FunctionCallback<AVBaseInfo<ArrayList<ScreenEntity>>>() {

                    @Override
                    public void done(AVBaseInfo<ArrayList<ScreenEntity>> result,
                                     AVException avException) {
                        if (result != null && result.isSuccess()) {
                            ArrayList<ScreenEntity> list = result.getResult();
                            if (list != null && !list.isEmpty()) {
                                mLoadView.loadComplete(1, "");
                                mScreenAdapter.addAll(list);

                                // 地址按每组10个分批查询
                                ArrayList<String> msgList = new ArrayList<>();
                                // New batches are appended to mAddress, which the field
                                // initialiser created as an empty list.
                                mAddress.add(msgList);
                                for (ScreenEntity entity : list) {
                                    if (msgList.size() == 10) {
                                        msgList = new ArrayList<>();
                                        mAddress.add(msgList);
                                    }
                                    if (!entity.isCurtain()) {
                                        msgList.add(entity.getAddress());
                                    }
                                }
                                // Status queries are sent only after the MQTT reconnect succeeds;
                                // see reConnectMqtt.
                                reConnectMqtt();
                            } else
                                mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                        } else {
                            if (LeanCloudUtils.isNetworkError(avException))
                                mLoadView.loadComplete(2,
                                        new NetworkErrorView(getContext(), mLoadView), false);
                            else
                                mLoadView.loadComplete(2,
                                        getNoDataView(LeanCloudUtils.getErrorMessage(
                                                getContext(), result, avException)), false);
                        }
                    }
                });
    }

    /**
     * Curtain panels are never queried. A panel of type 1 re-queries every batch in mAddress, and
     * any other panel queries only its own address.
     */
    private void querySwitchStatus(ScreenEntity entity, int position) {
        if (isDestroyed()) return;

        if (!entity.isCurtain()) {
            if (entity.getType() == 1) {
                for (ArrayList<String> list : mAddress) {
                    querySwitchStatus(list);
                }
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.add(entity.getAddress());
                querySwitchStatus(list);
            }
        }
    }

    /**
     * 查询状态协议
     *
     * @param message 要查询的开关地址
     */
    private void querySwitchStatus(ArrayList<String> message) {
        // Sends command 8 with the address list for this area's device. Nothing is done with the
        // push result here; the grid changes only when doSearch handles an incoming report.
        MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
        minaController.pushCommand(8, mAreaEntity.getDeviceNum(), message,
                new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo result, AVException avException) {
                    }
                });
    }

    /**
     * Address batches built by getData and read by reConnectMqtt and
     * querySwitchStatus(ScreenEntity, int).
     */
    private ArrayList<ArrayList<String>> mAddress = new ArrayList<>();

    private void initView() {
        // Two columns per row; the divider decoration adds a vertical gap of 9dp converted to
        // pixels.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mScreenAdapter = new ScreenAdapter(this, new ArrayList<ScreenEntity>());
        mRecyclerView.setAdapter(mScreenAdapter);
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(1,
                        0, DisplayUtil.dip2px(this, 9), 0, 0));
        // The person-centre icon gets an image but stays hidden, along with the message icon, on
        // this screen.
        setTitle(mAreaEntity.getAreaName());
        mIvPersonCenter.setImageResource(R.mipmap.icon_menu_add);
        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);
        // Sets the buttons and adapter for the initial STEP_THREE mode before any data has loaded.
        updateViewStatus();

        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });
    }

    private void setEvent() {
        mScreenAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickListener() {
            @Override
            public void onKeyItemClick(final ViewHolder holder, final View view, final int position, final int index) {
                // index is the key within the panel at position; the same tap means rename,
                // control or select depending on mStep.
                final ScreenEntity item = mScreenAdapter.getItem(position);
                if (mStep == STEP_FOUR) {
                    showEditDialog(view, item, index);
                } else if (mStep == STEP_THREE) {
                    showDialog();
                    // The key state is updated locally right after the command is queued, without
                    // waiting for the reply. On a successful reply, the panel's status is queried
                    // again so the grid reflects the device. On failure, only a toast is shown and
                    // the local state stays as set.
                    final MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
                    minaController.pushCommand(item, mAreaEntity.getDeviceNum(), index, item.getExecuteStatus(index), new CommandObservers.CommandObserver() {

                        @Override
                        public void onPushComplete(AVBaseInfo result, AVException avException) {
                            dismissDialog();
                            if (result != null && result.isSuccess()) {
                                querySwitchStatus(item, index);
                                showToast(result.getErrorMessage());
                            } else
                                LeanCloudUtils.showToast(getContext(), result, avException);
                        }
                    });
                    item.setKeyStatus(getContext(), index, item.getExecuteStatus(index));
                    mScreenAdapter.notifyDataSetChanged();
                } else if (mStep == STEP_FIVE) {
                    // Selection only changes local state; nothing is sent until button2 saves in
                    // STEP_FIVE.
                    item.setSelected(index, !item.isSelected(index));
                    mScreenAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDeleteClick(ViewHolder holder, int position) {
                // Removes the panel from the adapter only; it reaches the cloud only if a later
                // save sends the adapter data.
                mScreenAdapter.remove(mScreenAdapter.getItem(position));
            }

            @Override
            public void onSwitchBackLight(ViewHolder holder, int position) {
                showBackLightDialog(mScreenAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back in a sub-mode returns to STEP_THREE instead of closing. From STEP_FOUR the adapter
        // backup is restored first, so unsaved renames are dropped.
        if (mStep == STEP_THREE) {
            finish();
        } else if (mStep == STEP_FIVE || mStep == STEP_FOUR) {
            if (mStep == STEP_FOUR) mScreenAdapter.cancel();
            mStep = STEP_THREE;
            updateViewStatus();
        }
    }

    /**
     * Opens a seek-bar dialog preset to the panel's current light value. Cancel just closes it;
     * confirm sends the value to the device.
     */
    void showBackLightDialog(final ScreenEntity entity) {
        final DefaultSeekBarDialogFragment instance = DefaultSeekBarDialogFragment.getInstance("背光设置",
                getString(R.string.cancel), getString(R.string.confirm), entity.getLight(), 10, 100);
        instance.show(getSupportFragmentManager(), "showProgress");
        instance.setOnClickListener(new DefaultSeekBarDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(int progress) {
                instance.dismiss();
            }

            @Override
            public void onRightClick(final int progress) {
                showDialog();
                MinaController controller = new MinaController(getContext(), mAreaEntity.getDeviceNum());
                controller.pushCommand(entity, mAreaEntity.getDeviceNum(), progress, new CommandObservers.CommandObserver() {

                    @Override
                    public void onPushComplete(AVBaseInfo result, AVException avException) {
                        dismissDialog();
                        if (result != null && result.isSuccess()) {
                            // The stored light value and the dialog are changed only after the
                            // device accepts the command. On failure the dialog stays open for
                            // another try.
                            entity.setLight(progress);
                            instance.dismiss();
                            mScreenAdapter.notifyDataSetChanged();
                        } else
                            LeanCloudUtils.showToast(getContext(), result, avException);
                    }
                });
            }
        });
    }

    /**
     * The tapped key view stays selected while the dialog is open and is deselected by the dismiss
     * listener, whichever button closed it.
     */
    void showEditDialog(final View view, final ScreenEntity item, final int index) {
        final DefaultInputDialogFragment fragment = new DefaultInputDialogFragment();
        fragment.setText("按键名称", "", 1, getString(R.string.cancel), getString(R.string.confirm));
        fragment.setContent(item.getKeyName(index));
        view.setSelected(true);
        fragment.setOnClickListener(new DefaultInputDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(String content) {
                fragment.dismiss();
            }

            @Override
            public void onRightClick(String content) {
                // An empty name is refused with a toast and the dialog stays open. A valid name
                // changes only the in-memory entity until the edit mode is saved.
                if (TextUtils.isEmpty(content)) {
                    showToast("按键名称不能为空");
                } else {
                    item.setKeyName(content, index);
                    mScreenAdapter.notifyDataSetChanged();
                    fragment.dismiss();
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "showEditDialog");
        fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setSelected(false);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null)
            mAreaEntity = intent.getParcelableExtra("area_entity");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mLoadView.startLoading();
            getData();
        }
    }

    @Override
    public boolean onViewClick(View v) {
        // Returns true for every view, including ids that are not handled.
        switch (v.getId()) {
            case R.id.button1:
                clickButton1();
                break;
            case R.id.button2:
                clickButton2();
                break;
            default:
                break;
        }
        return true;
    }

    private void clickButton1() {
        // Entering STEP_FOUR takes an adapter backup; leaving it with this button restores that
        // backup, so renames are discarded. In STEP_FIVE the button is hidden and nothing changes.
        if (mStep == STEP_THREE) {
            mStep = STEP_FOUR;
            mScreenAdapter.backup();
        } else if (mStep == STEP_FOUR) {
            mStep = STEP_THREE;
            updateViewStatus();
            mScreenAdapter.cancel();
        }
        updateViewStatus();
    }

    private void clickButton2() {
        // STEP_THREE only switches to shortcut mode. STEP_FOUR and STEP_FIVE save the adapter data
        // asynchronously and leave their mode only when the save succeeds.
        if (mStep == STEP_THREE) {
            mStep = STEP_FIVE;
        } else if (mStep == STEP_FOUR) {
            addComplete(STEP_THREE);
        } else if (mStep == STEP_FIVE) {
            showDialog();
            new ScreenController().saveQuickWay(mAreaEntity, mScreenAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
                @Override
                public void done(AVBaseInfo result, AVException e) {
                    dismissDialog();
                    if (result != null && result.isSuccess()) {
                        mStep = STEP_THREE;
                        updateViewStatus();
                        setResult(RESULT_OK);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.SWITCH_LIST_CHANGE"));
                    } else
                        LeanCloudUtils.showToast(getContext(), result, e);
                }
            });
        }
        // This runs right away, before any save finishes, so during a save the screen still shows
        // the edit or shortcut controls.
        updateViewStatus();
    }

    /**
     * Saves the adapter data for this area and, only on success, switches to the given step. It
     * then marks the result RESULT_OK for the caller and tells other screens that the switch list
     * changed. On failure the mode is unchanged and an error toast is shown.
     */
    public void addComplete(final int step) {
        showDialog();
        new ScreenController().saveQuickWay(mAreaEntity, mScreenAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
                dismissDialog();
                if (result != null && result.isSuccess()) {
                    mStep = step;
                    updateViewStatus();
                    setResult(RESULT_OK);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("cn.lanberen.living.android.intent.SWITCH_LIST_CHANGE"));
                } else
                    LeanCloudUtils.showToast(getContext(), result, e);
            }
        });

    }

    /**
     * STEP_THREE restores button1, which STEP_FIVE hides. The STEP_FOUR branch leaves its
     * visibility as is, since that mode is reached only from STEP_THREE. Every branch ends by
     * passing mStep to the adapter.
     */
    private void updateViewStatus() {
        if (mStep == STEP_THREE) {
            mButton1.setVisibility(View.VISIBLE);
            mButton1.setText("编辑开关");
            mButton1.setBackgroundResource(R.drawable.solid_orange_f2b436_3_bg);
            mButton2.setText("创建快捷键");
            mTvReminder.setVisibility(View.VISIBLE);
            mTvReminder.setText("点击以下开关可控制家中对应设备");
            setTitle(mAreaEntity.getAreaName());
        } else if (mStep == STEP_FOUR) {
            mButton1.setBackgroundResource(R.drawable.solid_red_f24949_3_bg);
            mButton1.setText(R.string.cancel);
            mButton2.setText(R.string.save);
            mTvReminder.setText("现处于编辑状态，点击以下所要编辑开关");
            setTitle("编辑开关");
        } else {
            mIvPersonCenter.setVisibility(View.GONE);
            setTitle("创建快捷键");
            mButton2.setText("创建");
            mTvReminder.setText("请选择需要创建快捷键的按钮");
            mButton1.setVisibility(View.GONE);
        }
        mScreenAdapter.setStep(mStep);
    }

    /**
     * Once the reconnect for this device succeeds, every address batch is queried. If the
     * reconnect fails, no status query is sent.
     */
    private void reConnectMqtt() {
        MqttController.reConnectMqtt(getContext(), mAreaEntity.getDeviceNum(), new CommandObservers.CommandObserver() {

            @Override
            public void onPushComplete(AVBaseInfo result, AVException avException) {
                if (result != null && result.isSuccess()) {
                    for (ArrayList<String> list : mAddress) {
                        querySwitchStatus(list);
                    }
                }
            }
        });
    }
}

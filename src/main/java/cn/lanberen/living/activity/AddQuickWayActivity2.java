/*
 * Runs a step-driven flow that finds screen devices for one area, saves them, and turns their keys
 * into shortcuts. MQTT broadcasts feed doSearch, which fills the ScreenAdapter and moves mStep
 * between STEP_ONE and STEP_TWO. The second button then saves the screens' location, which moves
 * the flow to STEP_THREE, where key taps push live commands through MinaController. From
 * STEP_THREE the first button opens STEP_FOUR for renaming keys and the second opens STEP_FIVE for
 * selecting keys; both are saved through ScreenController.saveQuickWay. mStep is the shared state
 * every handler reads, and updateViewStatus must run after each change so the buttons, texts and
 * adapter follow it.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.DividerItemDecoration;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.fragment.DefaultInputDialogFragment;
import cn.lanberen.lib.fragment.DefaultSeekBarDialogFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ScreenAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.ScreenController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

public class AddQuickWayActivity2 extends BaseActivity {
    public static final String TAG = AddQuickWayActivity2.class.getSimpleName();

    /**
     * Extra key shared by startActivityForResult and initData; its value is an absolute time in
     * epoch milliseconds, compared with System.currentTimeMillis in clickButton2 and
     * onBackPressed.
     */
    private static final String KEY_TIMEOUT_MILLIS = "timeoutMillis";

    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.button1)
    private Button mButton1;
    @BindView(id = R.id.button2)
    private Button mButton2;
    @BindView(id = R.id.tv_reminder)
    private TextView mTvReminder;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    private AreaEntity mAreaEntity;
    private long mTimeOutMillis;
    private ScreenAdapter mScreenAdapter;
    /**
     * Screen addresses split into batches of at most 10, filled by setScreenLocation and sent one
     * batch per command by querySwitchStatus for type-1 screens.
     */
    private ArrayList<ArrayList> mAddress = new ArrayList<>();

    /**
     * Current step of the flow, starting at STEP_ONE; click handlers, onBackPressed and doSearch
     * all branch on it.
     */
    private int mStep = 1;
    public static final int STEP_ONE = 1; //没有搜到设备
    public static final int STEP_TWO = 2; //找到设备，点击完成配对
    public static final int STEP_THREE = 3; //点击开关控制电器
    public static final int STEP_FOUR = 4; //编辑开关
    public static final int STEP_FIVE = 5; //创建快捷键

    public static final String GATEWAY_W2 = "W2";

    /**
     * The area entity must not be null, because initView reads its name; timeoutMillis is an
     * absolute deadline, not a duration.
     */
    public static void startActivityForResult(Activity context, long timeoutMillis, AreaEntity areaEntity, int requestCode) {
        Intent intent = new Intent(context, AddQuickWayActivity2.class);
        intent.putExtra("area_entity", areaEntity);
        intent.putExtra(KEY_TIMEOUT_MILLIS, timeoutMillis);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quick_way_2);

        initAppBarLayout();
        initData();
        initView();
        setEvent();

        // The receiver is registered after initView, so mScreenAdapter already exists when a
        // broadcast reaches doSearch; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("cn.lanberen.mina.MESSAGE_RECEIVED");
        intentFilter.addAction("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE");
        intentFilter.addAction("cn.lanberen.living.mqtt.MESSAGE_RECEIVED");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mScreenAdapter = new ScreenAdapter(this, new ArrayList<ScreenEntity>());
        mRecyclerView.setAdapter(mScreenAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                1, 0, DisplayUtil.dip2px(this, 9), 0, 0));
        // The save button stays disabled until doSearch finds a screen and updateViewStatus
        // enables it in STEP_TWO.
        mButton2.setEnabled(false);
        setTitle(mAreaEntity.getAreaName());
        updateViewStatus();
    }

    private void setEvent() {
        mScreenAdapter.setOnItemClickListener(new ScreenAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(ViewHolder view, int position) {
                // Removing the last screen sends the flow back to STEP_ONE, whatever the current
                // step is.
                mScreenAdapter.remove(mScreenAdapter.getItem(position));
                if (mScreenAdapter.getItemCount() == 0) {
                    mStep = STEP_ONE;
                    updateViewStatus();
                }
            }

            @Override
            public void onKeyItemClick(final ViewHolder view, final View v, int screenPosition, final int keyPosition) {
                final ScreenEntity screenEntity = mScreenAdapter.getItem(screenPosition);
                // The same key tap renames in STEP_FOUR, sends a live command in STEP_THREE and
                // toggles a selection in STEP_FIVE; in STEP_ONE and STEP_TWO it does nothing.
                if (mStep == STEP_FOUR) {
                    showEditDialog(v, screenEntity, keyPosition);
                } else if (mStep == STEP_THREE) {
                    showDialog();
                    MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
                    // The listener is built before setKeyStatus below runs, so it captures the
                    // same target status that is sent in this command.
                    minaController.pushCommand(screenEntity, mAreaEntity.getDeviceNum(), keyPosition,
                            screenEntity.getExecuteStatus(keyPosition), getPushCommandListener(v, screenEntity, keyPosition));
                    // The key shows its new status at once; on failure CustomPushListener only
                    // shows a toast and leaves this status in place.
                    screenEntity.setKeyStatus(getContext(), keyPosition, screenEntity.getExecuteStatus(keyPosition));
                    mScreenAdapter.notifyDataSetChanged();
                    querySwitchStatus(screenEntity, keyPosition);
                } else if (mStep == STEP_FIVE) {
                    screenEntity.setSelected(keyPosition, !screenEntity.isSelected(keyPosition));
                    mScreenAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSwitchBackLight(ViewHolder holder, int position) {
                final ScreenEntity screenEntity = mScreenAdapter.getItem(position);
                showBackLightDialog(screenEntity);
            }
        });
    }

    void showBackLightDialog(final ScreenEntity screenEntity) {
        // The dialog starts from the screen's current light value, with 10 and 100 passed as its
        // remaining arguments.
        final DefaultSeekBarDialogFragment dialogFragment = DefaultSeekBarDialogFragment.getInstance(
                "背光设置", getString(R.string.cancel), getString(R.string.confirm),
                screenEntity.getLight(), 10, 100);
        dialogFragment.show(getSupportFragmentManager(), "showProgress");
        dialogFragment.setOnClickListener(new DefaultSeekBarDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(int progress) {
                dialogFragment.dismiss();
            }

            @Override
            public void onRightClick(final int progress) {
                // The dialog is dismissed only after the command succeeds, so a failed push leaves
                // it open and the user can retry.
                showDialog();
                MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
                minaController.pushCommand(screenEntity, mAreaEntity.getDeviceNum(), progress, new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                        dismissDialog();
                        if (baseInfo == null || !baseInfo.isSuccess()) {
                            LeanCloudUtils.showToast(getContext(), baseInfo, e);
                        } else {
                            // The activity result becomes OK so the caller can tell the screen was
                            // changed.
                            setResult(RESULT_OK);
                            screenEntity.setLight(progress);
                            dialogFragment.dismiss();
                            mScreenAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * 编辑按键名称
     */
    void showEditDialog(final View v, final ScreenEntity screenEntity, final int keyPosition) {
        final DefaultInputDialogFragment fragment = new DefaultInputDialogFragment();
        fragment.setText("按键名称", "", 1,
                getString(R.string.cancel), getString(R.string.confirm));
        fragment.setContent(screenEntity.getKeyName(keyPosition));
        // The tapped key stays highlighted while the dialog is open; the dismiss listener below
        // clears it on any close, whether cancelled or confirmed.
        v.setSelected(true);
        fragment.setOnClickListener(new DefaultInputDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(String name) {
                fragment.dismiss();
            }

            @Override
            public void onRightClick(String name) {
                // An empty name only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(name)) {
                    showToast("按键名称不能为空");
                } else {
                    // The name changes only in memory; it is saved when the STEP_FOUR save button
                    // calls addComplete.
                    screenEntity.setKeyName(name, keyPosition);
                    mScreenAdapter.notifyDataSetChanged();
                    fragment.dismiss();
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "showEditDialog");
        fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                v.setSelected(false);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAreaEntity = intent.getParcelableExtra("area_entity");
            // A missing extra gives 0, which is always earlier than the current time, so
            // onBackPressed treats the deadline as passed.
            mTimeOutMillis = intent.getLongExtra(KEY_TIMEOUT_MILLIS, 0);
        }
    }

    @Override
    public boolean onViewClick(View v) {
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
        // Returns true for every view id, including ones not handled here.
        return true;
    }

    private void clickButton1() {
        // A backup is taken on entering STEP_FOUR, and cancel is called when leaving it without
        // saving, here and in onBackPressed.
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
        if (mStep == STEP_TWO) {
            // A deadline that has not passed yet is cleared to 0, so later checks see it as
            // expired; for example a deadline 30000 ms ahead becomes 0, which is below any current
            // time. Both branches save the location.
            if (mTimeOutMillis > System.currentTimeMillis()) {
                mTimeOutMillis = 0;
                setScreenLocation();
            } else {
                setScreenLocation();
            }
            // cancelBind sends command 7 right after the save request is started, without waiting
            // for the save result.
            cancelBind();
        } else if (mStep == STEP_THREE) {
            // Entering STEP_FIVE only changes the view; nothing is saved until the button is
            // pressed again.
            mStep = STEP_FIVE;
        } else if (mStep == STEP_FOUR) {
            // Saving edits keeps the activity open in STEP_THREE, while saving shortcuts from
            // STEP_FIVE closes it.
            addComplete(STEP_THREE, false);
        } else if (mStep == STEP_FIVE) {
            addComplete(STEP_THREE, true);
        }
        updateViewStatus();
    }


    private void setScreenLocation() {
        showDialog();
        ScreenController mScreenController = new ScreenController();
        mScreenController.setScreenLocation(mAreaEntity, mScreenAdapter.getData(),
                new FunctionCallback<AVBaseInfo<ArrayList<ScreenEntity>>>() {
                    @Override
                    public void done(AVBaseInfo<ArrayList<ScreenEntity>> result, AVException e) {
                        dismissDialog();
                        // Only on success does the flow reach STEP_THREE; on failure it stays in
                        // STEP_TWO and the toast explains the error.
                        if (result != null && result.isSuccess()) {
                            mStep = STEP_THREE;
                            updateViewStatus();
                            setResult(RESULT_OK);
                            ArrayList<ScreenEntity> data = result.getResult();
                            // addresses are grouped into batches of 10 for status queries
                            ArrayList<String> l = new ArrayList<>();
                            mAddress.add(l);
                            // A new batch is started only when the next address would overflow a
                            // full one: 23 screens give batches of 10, 10 and 3. With no screens,
                            // one empty batch is still added.
                            for (ScreenEntity entity : data) {
                                if (l.size() == 10) {
                                    l = new ArrayList<>();
                                    mAddress.add(l);
                                }
                                l.add(entity.getAddress());
                            }
                            // The adapter takes the server's list, replacing the screens found
                            // locally.
                            mScreenAdapter.replaceAll(data);
                        } else {
                            LeanCloudUtils.showToast(getContext(), result, e);
                        }
                    }
                });
    }

    /**
     * Saves the adapter's screen list as the area's quick ways; toStep is the step set after
     * success, and finish closes the activity afterwards. With an empty adapter nothing is sent
     * and only a toast is shown.
     */
    public void addComplete(final int toStep, final boolean finish) {
        if (mScreenAdapter.getData() != null && mScreenAdapter.getData().size() > 0) {
            showDialog();
            ScreenController mScreenController = new ScreenController();
            mScreenController.saveQuickWay(mAreaEntity, mScreenAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
                @Override
                public void done(AVBaseInfo result, AVException e) {
                    dismissDialog();
                    if (result != null && result.isSuccess()) {
                        mStep = toStep;
                        updateViewStatus();
                        setResult(RESULT_OK);
                        showToast("操作成功");
                        if (finish) {
                            finish();
                        }
                    } else {
                        LeanCloudUtils.showToast(getContext(), result, e);
                    }
                }
            });
        } else {
            showToast("请选择要添加的快捷键");
        }
    }

    /**
     * Each branch sets only what differs from the step it is reached from: STEP_TWO keeps the
     * STEP_ONE button label, and STEP_FOUR keeps the visibility set in STEP_THREE. The final else
     * covers STEP_FIVE.
     */
    private void updateViewStatus() {
        if (mStep == STEP_ONE) {
            mButton1.setVisibility(View.GONE);
            mButton2.setText("完成添加");
            mButton2.setEnabled(false);
            mLoadView.loadComplete(2, getLayoutInflater().inflate(R.layout.item_screen_search, null), false);
        } else if (mStep == STEP_TWO) {
            mButton2.setEnabled(true);
            mLoadView.loadComplete(1, "");
            mRecyclerView.setVisibility(View.VISIBLE);
        } else if (mStep == STEP_THREE) {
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
            setTitle("创建快捷键");
            mButton2.setText("创建");
            mTvReminder.setText("请选择需要创建快捷键的按钮");
            mButton1.setVisibility(View.GONE);
        }
        // The adapter receives the step last, so its item rendering matches the buttons just set.
        mScreenAdapter.setStep(mStep);
    }

    @Override
    public void onBackPressed() {
        // The label check matches STEP_ONE and STEP_TWO, because STEP_ONE sets this text and
        // STEP_TWO leaves it unchanged. Confirming sends cancelBind before finishing.
        if (mButton2.getText().equals("完成添加") && mButton2.getVisibility() == View.VISIBLE) {
            DefaultConfirmFragment fragment = new DefaultConfirmFragment();
            fragment.setText(getString(R.string.reminder), "当前设备正处于添加状态，确认退出？",
                    getString(R.string.cancel), getString(R.string.confirm));
            fragment.show(getSupportFragmentManager(), "showExitConfirm");
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    fragment.dismiss();
                    cancelBind();
                    finish();
                }
            });
        } else if (mStep > STEP_TWO || mTimeOutMillis < System.currentTimeMillis()) {
            if (mStep <= STEP_THREE) {
                finish();
            } else if (mStep == STEP_FIVE || mStep == STEP_FOUR) {
                if (mStep == STEP_FOUR) mScreenAdapter.cancel();
                mStep = STEP_THREE;
                updateViewStatus();
            }
        }
    }

    CommandObservers.CommandObserver getPushCommandListener(View v, ScreenEntity screenEntity, int keyPosition) {
        // The execute status is read now, at tap time, so the listener applies the status that was
        // sent even if the entity changes before the reply.
        return new CustomPushListener(v, screenEntity, keyPosition, screenEntity.getExecuteStatus(keyPosition));
    }

    // 查询列表
    private void querySwitchStatus(ScreenEntity screenEntity, int keyPosition) {
        // Curtain screens get no status query, and nothing is sent once the activity is destroyed.
        if (isDestroyed() || screenEntity.isCurtain()) {
            return;
        }
        // Type-1 screens query every address batch in mAddress; any other type queries only its
        // own address.
        if (screenEntity.getType() == 1) {
            for (ArrayList l : mAddress) {
                querySwitchStatus(l);
            }
        } else {
            ArrayList<String> l = new ArrayList<>();
            l.add(screenEntity.getAddress());
            querySwitchStatus(l);
        }
    }

    // 查询开关状态
    private void querySwitchStatus(ArrayList<String> address) {
        MinaController minaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
        // Sends command 8 with the address list and ignores the reply.
        minaController.pushCommand(
                8,
                mAreaEntity.getDeviceNum(),
                address,
                new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                    }
                });
    }

    /**
     * Completion handler for one key command; it keeps the screen, the key index and the target
     * status from the moment of the tap.
     */
    class CustomPushListener implements CommandObservers.CommandObserver {
        ScreenEntity mScreenEntity;
        int mKeyPosition;
        int mExecuteStatus;

        public CustomPushListener(View v, ScreenEntity screenEntity, int keyPosition, int executeStatus) {
            mScreenEntity = screenEntity;
            mKeyPosition = keyPosition;
            mExecuteStatus = executeStatus;
        }

        @Override
        public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
            dismissDialog();
            if (baseInfo == null || !baseInfo.isSuccess()) {
                LeanCloudUtils.showToast(getContext(), baseInfo, e);
            } else {
                // On success the status is applied again and another status query follows, so each
                // successful tap queries twice: once at the tap and once here.
                mScreenEntity.setKeyStatus(getContext(), mKeyPosition, mExecuteStatus);
                mScreenAdapter.notifyDataSetChanged();
                querySwitchStatus(mScreenEntity, mKeyPosition);
            }
        }
    }

    private void exitBind(CommandObservers.CommandObserver listener) {
        if (listener == null) {
            listener = new CommandObservers.CommandObserver() {
                @Override
                public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                    dismissDialog();
                    if (baseInfo == null || !baseInfo.isSuccess()) {
                        LeanCloudUtils.showToast(getContext(), baseInfo, e);
                    }
                    finish();
                }
            };
        }
        showDialog();
        MinaController mMinaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
        mMinaController.pushCommand(7, mAreaEntity.getDeviceNum(), mAreaEntity.getAreaId(), listener);
    }


    private void cancelBind() {
        // Sends command 7 for this area's id and ignores the reply, so callers continue at once;
        // it runs when STEP_TWO saves and when the user confirms leaving.
        MinaController mMinaController = new MinaController(getContext(), mAreaEntity.getDeviceNum());
        mMinaController.pushCommand(7, mAreaEntity.getDeviceNum(),
                mAreaEntity.getAreaId(), new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                    }
                });
    }

    private void doSearch(ScreenEntity screenEntity) {
        if (screenEntity != null) {
            // During STEP_ONE and STEP_TWO only registered screens are handled: valid ones are
            // added at index 0 unless already present, and invalid ones are removed.
            if ((mStep == STEP_ONE || mStep == STEP_TWO) && screenEntity.isRegister()) {
                if (screenEntity.valid()) {
                    mScreenAdapter.addIfNoExist(screenEntity, 0);
                } else {
                    mScreenAdapter.remove(screenEntity);
                }
                // The step follows the list size after each report: an empty list gives STEP_ONE
                // and any other size gives STEP_TWO.
                if (mScreenAdapter.getItemCount() == 0) {
                    mStep = STEP_ONE;
                    updateViewStatus();
                } else {
                    mStep = STEP_TWO;
                    updateViewStatus();
                }
            } else if (TextUtils.equals(screenEntity.getDeviceNum(), mAreaEntity.getDeviceNum())) {
                ScreenEntity entity = mScreenAdapter.getEntity(screenEntity);
                if (entity != null && screenEntity.valid()) {
                    entity.update(screenEntity);
                    mScreenAdapter.notifyDataSetChanged();
                }
                // Report type 3 triggers a status query for the screen, with key index 0.
                if (screenEntity.getReportType() == 3) {
                    querySwitchStatus(screenEntity, 0);
                }
            }
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity is destroyed are dropped.
            if (isDestroyed()) {
                return;
            }
            String action = intent.getAction();
            if ("cn.lanberen.living.android.intent.SCREEN_KEY_STATUS_CHANGE".equals(action)) {
                // A key status change only redraws the list from the adapter's current data.
                mScreenAdapter.notifyDataSetChanged();
            } else if ("cn.lanberen.living.mqtt.MESSAGE_RECEIVED".equals(action)) {
                // A list extra takes precedence; otherwise the single ScreenEntity extra is used,
                // and a null one is ignored by doSearch.
                List<ScreenEntity> entities = intent.getParcelableArrayListExtra("listScreen");
                if (entities != null && entities.size() > 0) {
                    for (int i = 0; i < entities.size(); i++) {
                        doSearch(entities.get(i));
                    }
                } else {
                    ScreenEntity screenEntity = intent.getParcelableExtra("ScreenEntity");
                    doSearch(screenEntity);
                }
            }
        }
    };
}

/*
 * Shows one device's switches in a list or grid whose layout and adapter depend on a type code,
 * sends a control command on each tap or slider release, and keeps the shown states in step with
 * status broadcasts. getInstance packs the list, device number and type into arguments, which
 * onCreateView reads before building the adapter. A receiver registered in onCreate and removed in
 * onDestroy passes each incoming ScreenEntity to doSearch, which updates matching entries in
 * place. A hosting MyAreaActivity drives sort mode and re-queries a switch after each successful
 * command.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.MyAreaActivity;
import cn.lanberen.living.adapter.MyAreaCurtainsAdapter;
import cn.lanberen.living.adapter.MyAreaDimmingAdapter;
import cn.lanberen.living.adapter.MyAreaLightingAdapter;
import cn.lanberen.living.adapter.MyAreaSceneAdapter;
import cn.lanberen.living.adapter.SimpleMoveCallback;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.base.BaseSaveSortCallback;
import cn.lanberen.living.controller.MinaController;
import cn.lanberen.living.controller.SwitchController;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

public class MyAreaFragment extends BaseFragment {
    private static String TAG = MyAreaFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private BaseAdapter1 mBaseAdapter;
    /**
     * Entries shown by the adapter. initData and notifyDataSetChanged replace the list, and
     * doSearch edits its entries in place.
     */
    public List<SwitchEntity> mSwitchList = new ArrayList<>();
    private String mDeviceNum;
    /**
     * Type code that setRecyclerView uses to pick the layout and adapter (3, 2, 0 or 1); it stays
     * -1 until initData reads the arguments.
     */
    private int mType = -1;
    private MinaController mMinaController;
    /**
     * Last dimming level sent, set to the slider progress plus 10.
     */
    private int lightValue = 0;
    /**
     * Helper currently attached to mRecyclerView, kept so that a rebuild can detach it before
     * attaching a new one.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Held in a field so that the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to this action and only while the fragment is not destroyed, since
            // doSearch touches the adapter.
            if ((intent.getAction().equals("cn.lanberen.living.mqtt.MESSAGE_RECEIVED") && !isDestroyed())) {
                List<ScreenEntity> listMyScene = intent.getParcelableArrayListExtra("listScreen");
                // A non-empty "listScreen" extra is processed entry by entry. Otherwise the single
                // "ScreenEntity" extra is used; it may be absent and therefore null, which
                // doSearch ignores.
                if (listMyScene != null&&listMyScene.size()>0) {
                    for(int i=0;i<listMyScene.size();i++){
                        ScreenEntity screenEntity=listMyScene.get(i);
                        doSearch(screenEntity);
                    }
                } else {
                    ScreenEntity screenEntity = intent.getParcelableExtra("ScreenEntity");
                    doSearch(screenEntity);
                }
            }
        }
    };

    public MyAreaFragment() {
    }

    /**
     * The bundle keys written here must match the ones initData reads back. A fragment created any
     * other way has null arguments, and initData fails on them.
     */
    public static MyAreaFragment getInstance(int type, String deviceNum, ArrayList<SwitchEntity> list) {
        MyAreaFragment myFragment = new MyAreaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("switch_list", list);
        bundle.putString("device_num", deviceNum);
        bundle.putInt("type", type);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("cn.lanberen.living.mqtt.MESSAGE_RECEIVED");
        // Registered on the activity rather than the fragment, so it must stay paired with the
        // unregister in onDestroy.
        mBaseActivity.registerReceiver(mBroadcastReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_area, null);
        // findView runs first because initView uses mRecyclerView, and initData runs before
        // initView because setRecyclerView needs mType and mSwitchList.
        findView(view);
        initData();
        initView();
        return view;
    }

    /**
     * 更新数据
     *
     * @param screenEntity
     */
    private void doSearch(ScreenEntity screenEntity) {
        // Only report types 3, 6 and 8 are applied, and entities of type 3 or flagged as
        // registered are skipped.
        if (screenEntity != null&&(screenEntity.getReportType()==3||screenEntity.getReportType()==6||screenEntity.getReportType()==8)) {
            if (screenEntity != null && screenEntity.getType() != 3) {
                if (mSwitchList != null && !screenEntity.isRegister()) {
                    if (mBaseAdapter != null) {
                        for (SwitchEntity switchEntity : mSwitchList) {
                            // An entry matches when its address equals the report's and the report
                            // is for this fragment's device number; every entry that shares the
                            // address is updated.
                            if (TextUtils.equals(switchEntity.getAddress(), screenEntity.getAddress()) && TextUtils.equals(mDeviceNum, screenEntity.getDeviceNum())) {
                                switchEntity.setUpdateTime(screenEntity.getUpdateTime());
                                // Switch positions count from 1 while key status indexes count
                                // from 0, so position 1 reads key 0; the key flag becomes keyValue
                                // 1 or 0.
                                switchEntity.setKeyValue(screenEntity.getKeyStatus((switchEntity.getPosition() - 1)) ? 1 : 0);
                                mBaseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        mSwitchList = bundle.getParcelableArrayList("switch_list");
        mDeviceNum = bundle.getString("device_num");
        mType = bundle.getInt("type");
        // One controller per fragment, created with the device number that commands are sent for.
        mMinaController = new MinaController(getContext(), mDeviceNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseActivity.unregisterReceiver(mBroadcastReceiver);
    }

    private void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    }

    /**
     * Runs on first creation and again from notifyDataSetChanged, rebuilding the layout manager
     * and adapter from mType and mSwitchList. If mType is not 0 to 3 on the first run,
     * mBaseAdapter stays null and nothing is attached.
     */
    private void initView() {
        setRecyclerView();
        if (mBaseAdapter != null) {
            // Long-press sorting is offered only when the fragment is hosted by MyAreaActivity,
            // which is told which fragment entered sort mode.
            if (mBaseActivity instanceof MyAreaActivity) {
                mBaseAdapter.setOnItemLongClickListener(new BaseAdapter1.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(ViewHolder holder, int position) {
                        enterSort();
                        ((MyAreaActivity) mBaseActivity).enterSort(MyAreaFragment.this);
                    }
                });
            }
            mRecyclerView.setAdapter(mBaseAdapter);
            SimpleMoveCallback callback = new SimpleMoveCallback(mBaseAdapter);
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            // Detaching the previous helper keeps a rebuild from leaving two helpers listening on
            // the same RecyclerView.
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = itemTouchHelper;
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
            mBaseAdapter.setOnItemTouchListener(new BaseAdapter1.OnItemTouchListener() {

                @Override
                public boolean onItemTouch(ViewHolder holder, int position, MotionEvent event) {
                    // A drag starts on finger-down only while the adapter is in sort mode.
                    // Returning false lets the touch continue to normal click handling.
                    if (mBaseAdapter.isSorting() && event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 开始拖动
                        itemTouchHelper.startDrag(holder);
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Does nothing until the view exists; before that, the list and type from the arguments are
     * used. Once the view exists, it replaces both and rebuilds the whole adapter.
     */
    public void notifyDataSetChanged(List<SwitchEntity> list,int type) {
        if (mRecyclerView != null) {
            mSwitchList = list;
            mType=type;
            initView();
        }
    }

    /**
     * enterSort, cancelSort and isSort use mBaseAdapter without a null check, so they need the
     * view already built with a type from 0 to 3.
     */
    public void enterSort() {
        mBaseAdapter.enterSort();
    }

    public void cancelSort() {
        mBaseAdapter.cancelSort();
    }

    public boolean isSort() {
        return mBaseAdapter.isSorting();
    }

    /**
     * Sends the adapter's current order through SwitchController behind a progress dialog. The new
     * order is committed in the adapter only on success, and the callback always receives the
     * result.
     */
    public void saveSort(final BaseSaveSortCallback callback) {
        showDialog();
        new SwitchController().switchOrder(mBaseAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                boolean isSuccess = avBaseInfo != null && avBaseInfo.isSuccess();
                if (isSuccess) {
                    mBaseAdapter.saveSort();
                }
                callback.saveSortComplete(isSuccess);
            }
        });
    }

    private void setRecyclerView() {
        // Type 3 uses a two-column grid with MyAreaSceneAdapter, 2 a two-column grid with
        // MyAreaLightingAdapter, 0 a vertical list with MyAreaDimmingAdapter, and 1 a one-column
        // grid with MyAreaCurtainsAdapter. Any other value leaves mBaseAdapter as it was.
        if (mType == 3) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 2));
            mBaseAdapter = getScreenAdapter();
        } else if (mType == 2) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 2));
            mBaseAdapter = getLightAdapter();
        } else if (mType == 0) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
            mBaseAdapter  = getDimmingAdapter();
        } else if (mType == 1) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 1));
            mBaseAdapter = getCurtainAdapter();
        }
    }

    /**
     * 获取窗帘适配器
     */
    private BaseAdapter1 getCurtainAdapter() {
        final MyAreaCurtainsAdapter adapter = new MyAreaCurtainsAdapter(mBaseActivity, mSwitchList);
        // The three buttons send the same switch with different execute-status indexes: close uses
        // 2, open uses 0 and stop uses 1.
        adapter.setOnItemClickListener(new MyAreaCurtainsAdapter.OnItemClickListener() {

            @Override
            public void onClickCloseView(ViewHolder holder, int position) {
                final SwitchEntity item = (SwitchEntity) adapter.getItem(position);
                // On success the host activity re-queries this switch's status; on failure the
                // error from the result or the exception is shown.
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(),item.getExecuteStatus(2), new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                // Runs right after the command is issued rather than inside its callback, so the
                // list redraws whatever the result turns out to be.
                item.setExecuteStatus(2, item.getExecuteStatus(2));
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickOpenView(ViewHolder holder, int position) {
                final SwitchEntity item = (SwitchEntity) adapter.getItem(position);
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), item.getExecuteStatus(0),new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(0, item.getExecuteStatus(0));
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickStopView(ViewHolder holder, int position) {
                final SwitchEntity item = (SwitchEntity) adapter.getItem(position);
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), item.getExecuteStatus(1),new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(1, item.getExecuteStatus(1));
                  mBaseAdapter.notifyDataSetChanged();
            }
        });
        return adapter;
    }

    /**
     * 获取情景面板适配器
     */
    private BaseAdapter1 getScreenAdapter() {
        MyAreaSceneAdapter adapter = new MyAreaSceneAdapter(mBaseActivity, mSwitchList);
        adapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Scene and lighting taps send execute-status index 0 and show a progress dialog,
                // which the completion callback dismisses.
                final SwitchEntity item = (SwitchEntity) mBaseAdapter.getItem(position);
                showDialog();
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), item.getExecuteStatus(0), new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(item.getExecuteStatus(0));
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        return adapter;
    }

    /**
     * 获取照明适配器
     */
    private BaseAdapter1 getLightAdapter() {
        ArrayList<SwitchEntity> masterEntities = new ArrayList<>();
        // Works in a single pass. Each master that is not the main switch is collected, then every
        // collected master with the same address as the current load entry gets that load
        // attached, and the load gets a back-reference. A load is therefore linked only to masters
        // at or before it in the list. For example, a master at index 0 and a load at index 1 with
        // the same address are linked, but with the order reversed they are not.
        for (SwitchEntity as : mSwitchList) {
            // 收集非总开关的master开关
            if (as.isMaster() && !as.isMainSwitch()) {
                masterEntities.add(as);
            }
            for (SwitchEntity masterEntity : masterEntities) {
                // 将master开关赋值给load开关
                if (masterEntity != null
                        && masterEntity.getAddress().equals(as.getAddress())
                        && as.isLoad()) {
                    masterEntity.addLightEntity(as);
                    as.setMasterEntity(masterEntity);
                }
            }
        }
        MyAreaLightingAdapter adapter = new MyAreaLightingAdapter(mBaseActivity, mSwitchList);
        adapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                final SwitchEntity item = (SwitchEntity) mBaseAdapter.getItem(position);
                showDialog();
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), item.getExecuteStatus(0), new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                            // On success a lighting tap also shows the message carried in the
                            // result.
                            showToast(avBaseInfo.getErrorMessage());
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(item.getExecuteStatus(0));
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        return adapter;

    }


    /**
     * 获取带调光适配器
     */

    private BaseAdapter1 getDimmingAdapter() {
        MyAreaDimmingAdapter adapter = new MyAreaDimmingAdapter(mBaseActivity, mSwitchList);
        // Only releasing the slider sends a command; progress and touch-start events are ignored.
        adapter.setOnSeekBarChangeListener(new MyAreaDimmingAdapter.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(int position, SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(int position, SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int position, SeekBar seekBar) {
                final SwitchEntity item = (SwitchEntity) mBaseAdapter.getItem(position);
                // The level sent is progress plus 10, so progress 0 sends 10 and progress 50 sends
                // 60. The same value is stored in the entry at execute-status index 0.
                lightValue = seekBar.getProgress() + 10;
                Log.i("====lightValue===", "调光值为====：" + lightValue);
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), lightValue, new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(0, lightValue);
                Log.i("====lightValue===", "修改后的调光值为====：" + item.getValue());
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        // Tapping a dimming row sends execute-status index 1, separate from the slider level kept
        // at index 0.
        adapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                final SwitchEntity item = (SwitchEntity) mBaseAdapter.getItem(position);
                mMinaController.pushCommand(item, mType, mDeviceNum, item.getPosition(), item.getExecuteStatus(1), new CommandObservers.CommandObserver() {
                    @Override
                    public void onPushComplete(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            if (mBaseActivity instanceof MyAreaActivity) {
                                ((MyAreaActivity) mBaseActivity).querySwitchStatus(item);
                            }
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
                item.setExecuteStatus(1, item.getExecuteStatus(1));
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        return adapter;
    }


}

/*
 * Shows a paged list of messages for the user's devices, filtered by a status code, an optional
 * day and a selected device, and lets the user open, multi-select and delete them. Filter changes,
 * pulls, reloads and the change broadcast all lead to getData, which asks MessageController for
 * one page and either replaces or extends the MessageAdapter's list. Loading a first page also
 * fetches the selected device's cameras and publishes them through CacheManager and a local
 * broadcast. The filters live in mStatus, mDateTimeMillis, deviceId and deviceNum, while mPageInfo
 * keeps the page object of the last successful request so a pull-up can continue from it. The
 * binding and the first request are set up in onCreate, and the change receiver is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package cn.lanberen.living.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.MessageActivity;
import cn.lanberen.living.adapter.MessageAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.MessageController;
import cn.lanberen.living.databinding.FragmentMessageBinding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.BaseListEntity;
import cn.lanberen.living.entities.CameraEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.GatewayEntity;
import cn.lanberen.living.entities.MessageEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.widget.FullyLinearLayoutManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消息界面
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, LoadView.OnReloadListener {
    /**
     * Status codes passed to MessageController as the filter; mStatus holds one of these, and
     * showChooseStatus marks the matching popup row as selected.
     */
    public static final int ALL_DYNAMIC = 1; // 所有消息
    public static final int ALERT_MESSAGE = 2; //告警消息
    public static final int PROMPT_MESSAGE = 3; //提示消息
    public static final int OPERATOR_MESSAGE = 4; // 操作信息
    private MessageAdapter mMessageAdapter;
    private FragmentMessageBinding mBinding;
    private GatewayEntity mGatewayEntity;
    /**
     * Page object of the last successful request; getData increments it after each success, so a
     * pull-up sends the next page.
     */
    private PageEntity mPageInfo;
    private int mStatus = ALL_DYNAMIC;
    private PopupWindow mPopupStatusWindow;
    private static final String TAG = MessageFragment.class.getSimpleName();
    /**
     * Start of the chosen day in local time, or 0 when no day is chosen; the date picker opens on
     * this day, or on today when it is 0.
     */
    private long mDateTimeMillis;
    /**
     * deviceId filters the message request and marks the selected row in MyDeviceAdapter;
     * deviceNum picks the device whose cameras are loaded after a first page.
     */
    private String deviceId;
    private String deviceNum;
    /**
     * Evaluated once when the fragment object is built; initMyDeviceData uses it as the default
     * device and showDeviceChoose refuses to open without it.
     */
    private DeviceInfo mCurrentDevice = CommonUtils.getDeviceInfo();
    private ArrayList<CameraEntity> mCameraList;
    /**
     * Request code for opening MessageActivity; a RESULT_OK answer with it reloads the list.
     */
    private static final int REQUEST_DELETE = 1;

    /**
     * Receives the MESSAGE_CHANGE action sent by sendBroadcast and reloads from the first page
     * with the loading view shown.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReloadData();

        }
    };

    /**
     * Builds the binding with no parent, so the views, listeners and first request exist before
     * onCreateView. initMyDeviceData must run before onReloadData because it sets the deviceId and
     * deviceNum that the request reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_message, null, false);
        initView();
        setEvent();
        initMyDeviceData();
        onReloadData();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered each time a view is created and unregistered in onDestroyView, so the
        // receiver only reloads while a view exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanberen.living.android.intent.MESSAGE_CHANGE");
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mBroadcastReceiver, filter);

        return mBinding.getRoot();
    }

    /**
     * Lets other screens ask every registered MessageFragment to reload; the action string matches
     * the filter used in onCreateView.
     */
    public static void sendBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.lanberen.living.android.intent.MESSAGE_CHANGE"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 初始化view
     */
    protected void initView() {
        mCameraList = new ArrayList<>();
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));

        // The adapter starts with an empty list; getData fills it.
        mMessageAdapter = new MessageAdapter(mBaseActivity, new ArrayList<MessageEntity>());
        mMessageAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                MessageEntity item = (MessageEntity) mMessageAdapter.getItem(position);
                // In edit mode a tap toggles the message's check mark for onDeleteClick instead of
                // opening it, and the check view is updated in place without rebinding the row.
                if (mMessageAdapter.isEditor()) {
                    item.setChecked(!item.isChecked());
                    holder.getView(R.id.iv_check).setSelected(item.isChecked());
                } else {
                    // Outside edit mode the message opens in MessageActivity for a result, so a
                    // RESULT_OK return reloads the list in onActivityResult.
                    Intent intent = new Intent(mBaseActivity, MessageActivity.class);
                    LogUtils.d(TAG, "item " + item);
                    intent.putExtra(ParcelableKey.KEY_MESSAGE_ENTITY, item);
                    startActivityForResult(intent, REQUEST_DELETE);
                }
            }
        });

        mBinding.recyclerView.setAdapter(mMessageAdapter);
    }

    @Override
    public void onReloadData() {
        // Shows the loading view and asks for a fresh first page; used by the reload button, the
        // change broadcast and a device change.
        mBinding.loadView.startLoading();
        getData(new PageEntity());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Pulling down restarts at a fresh first page; pulling up reuses mPageInfo, which getData
        // has already advanced past the last loaded page.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            getData(new PageEntity());
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            getData(mPageInfo);
        }
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        mBinding.rlyDate.setOnClickListener(this);
        mBinding.rlyCamera.setOnClickListener(this);
        mBinding.rlyStatus.setOnClickListener(this);
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(this);
    }

    /**
     * 请求消息列表 根据时间，当前消息状态，分页
     */
    private void getData(final PageEntity pageEntity) {
        // All four filters are read at call time, so callers must set mStatus, the date or the
        // device before calling.
        MessageController.getLivingMessageList(pageEntity, mStatus, mDateTimeMillis, deviceId,
                new FunctionCallback<AVBaseInfo<BaseListEntity<MessageEntity>>>() {
            @Override
            public void done(AVBaseInfo<BaseListEntity<MessageEntity>> baseInfo, AVException e) {
                // The refresh spinner stops whatever the outcome.
                mBinding.refreshLayout.setRefreshing(false);
                if (baseInfo != null && baseInfo.isSuccess()) {
                    // Only a successful answer replaces mPageInfo, so a failed pull-up leaves the
                    // next page number where it was.
                    mPageInfo = pageEntity;
                    BaseListEntity<MessageEntity> result = baseInfo.getResult();
                    ArrayList<MessageEntity> items = result.getItems();
                    int size = 0;
                    if (items != null) {
                        size = items.size();
                    }
                    // A first page replaces the whole list, which also covers filter changes, and
                    // refreshes the camera list for deviceNum; later pages are appended.
                    if (mPageInfo.isFirstPage()) {
                        mMessageAdapter.replaceAll(items);
                        getGateWayCameras(deviceNum);
                    } else {
                        mMessageAdapter.addAll(items);
                    }
                    // pageEntity and mPageInfo are the same object here, so this advances the page
                    // that the next pull-up sends.
                    pageEntity.increment();
                    LogUtils.d(TAG, "items.size(): " + size + " " +
                            "mPageInfo.getSize:" + mPageInfo.getSize());
                    // A short page means nothing more is left, so only pull-down stays enabled.
                    // For example, if getSize() returns 20 and 12 items arrive, only TOP is
                    // allowed; with 20 items both directions are.
                    if (size < mPageInfo.getSize()) {
                        mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty check uses the adapter's total count, so an empty later page after
                    // loaded pages still shows the list.
                    if (mMessageAdapter.getItemCount() == 0) {
                        mBinding.loadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoDataView(
                                "\u60a8\u8fd8\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u6d88\u606f"), true);
                    } else {
                        mBinding.loadView.loadComplete(1, "");
                    }
                } else {
                    // Errors on a first page replace the content: a network error gets a
                    // NetworkErrorView, any other failure a no-data view with the error text.
                    // Errors on later pages keep the loaded list and only show a toast.
                    if (pageEntity.isFirstPage()) {
                        if (LeanCloudUtils.isNetworkError(e)) {
                            mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(),
                                    mBinding.loadView), false);
                        } else {
                            mBinding.loadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoDataView
                                    (LeanCloudUtils.getErrorMessage(getContext(), baseInfo, e)), true);
                        }
                    } else {
                        LeanCloudUtils.showToast(getContext(), e);
                    }
                }
            }
        });
    }

    /**
     * 获取网关的摄像头
     */
    private void getGateWayCameras(final String deviceNum) {
        // Fetches the user's devices for deviceNum, then rebuilds mCameraList from the matching
        // device.
        new DeviceController().getMyLiving(deviceNum, new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> info, AVException e) {
                if (info != null && info.isSuccess()) {
                    ArrayList<DeviceInfo> deviceInfos = info.getResult();
                    DeviceInfo currentDevice = null;
                    // The device is matched by deviceNum; an empty deviceNum or no match leaves
                    // currentDevice null and the camera list empty.
                    if (info.getResult().size() > 0) {
                        if (!TextUtils.isEmpty(deviceNum)) {
                            for (DeviceInfo deviceInfo : deviceInfos) {
                                if (TextUtils.equals(deviceInfo.getDeviceNum(), deviceNum)) {
                                    currentDevice = deviceInfo;
                                    break;
                                }
                            }
                        }

                        mCameraList.clear();
                        if (currentDevice != null) {
                            ArrayList<AreaEntity> areaEntities = currentDevice.getAreaInfo();
                            // Collects the camera of each area that has one; areas without a
                            // camera are skipped.
                            for (int j = 0; j < areaEntities.size(); j++) {
                                if (areaEntities.get(j).getCameraId() != null) {
                                    mCameraList.add(areaEntities.get(j).getCameraId());
                                }
                            }

                        }
                    } else {
                        mCameraList.clear();
                    }
                } else {
                    mCameraList.clear();
                }
                // Each branch above clears mCameraList first, so a failed or empty answer
                // publishes an empty list; the list is stored in CacheManager and
                // MESSAGE_PHOTO_CAMERA is broadcast in every case.
                Intent intent = new Intent();
                CacheManager.getInstance().setCurrentCameraList(mCameraList);
                intent.setAction("cn.lanberen.living.android.intent.MESSAGE_PHOTO_CAMERA");
                LocalBroadcastManager.getInstance(mBinding.getRoot().getContext()).sendBroadcast(intent);
            }

        });
    }

    /**
     * Set by the neutral button so that a later onDateSet for the same dialog does nothing.
     */
    private boolean isBtnCancel;

    /**
     * 展示日期选择器，选择后重新请求第一页
     */
    private void showDatePickerDialog() {
        // The picker opens on the chosen day, or on today when mDateTimeMillis is 0.
        final Calendar calendar = Calendar.getInstance();
        if (mDateTimeMillis != 0) {
            calendar.setTimeInMillis(mDateTimeMillis);
        }
        DatePickerDialog dialog = new DatePickerDialog(mBaseActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (isBtnCancel == false) {
                    // The picked date is stored as local midnight with milliseconds cleared, so
                    // two picks of the same day give the same value.
                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    String dateTime = DateUtils.formatDateByLocal(calendar.getTime().getTime());
                    String temp = mBinding.tvDate.getText().toString();
                    // Comparing the formatted date with the label skips the request when the same
                    // day is picked again.
                    if (!dateTime.equals(temp)) {
                        mBinding.tvDate.setText(dateTime);
                        // A formatted date equal to the R.string.date label is treated as no date
                        // and stored as 0.
                        if (dateTime.equals(getString(R.string.date))) {
                            mDateTimeMillis = 0l;
                        } else {
                            mDateTimeMillis = calendar.getTime().getTime();
                        }

                        getData(new PageEntity());
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is today at 23:59:59, so today can be picked but no later day.
        Calendar max = Calendar.getInstance();
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), max.get(Calendar.DATE), 23, 59, 59);
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        // The neutral button, labelled with R.string.date, clears the date filter and reloads only
        // if a date was set.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.date), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBtnCancel = true;
                String tempDate = getString(R.string.date);
                String temp = mBinding.tvDate.getText().toString();
                if (!tempDate.equals(temp)) {
                    mBinding.tvDate.setText(tempDate);
                    mDateTimeMillis = 0l;

                    getData(new PageEntity());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            PageEntity pageEntity = new PageEntity();
            // The list is reloaded from the first page, so the deleted message is dropped and no
            // page is appended twice.
            getData(pageEntity);
        }
    }

    /**
     * Checks or unchecks every message through the adapter; does nothing before initView has
     * created it.
     */
    public void onSelectClick(boolean isSelected) {
        if (mMessageAdapter != null)
            mMessageAdapter.checkAll(isSelected);
    }

    /**
     * Gathers the ids of checked messages; with none it only shows a toast, otherwise it asks for
     * confirmation before deleting.
     */
    public void onDeleteClick() {
        List<MessageEntity> data = mMessageAdapter.getData();
        final ArrayList<String> list = new ArrayList<>();
        if (mMessageAdapter.getData() != null) {
            for (MessageEntity message : data) {
                if (message.isChecked()) {
                    list.add(message.getId());
                }
            }
        }
        if (list != null && list.size() >= 1) {
            final DefaultConfirmFragment fragment = ((BaseActivity) mBaseActivity).showDeleteDialog();
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    fragment.dismiss();
                    // A progress dialog stays up until the delete request answers.
                    showDialog(false);
                    MessageController.deleteLivingAllMessage(mBaseActivity, list, new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException e) {
                            dismissDialog();
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                // On success the local list is emptied at once, the host
                                // activity's back handling runs and page one is requested again;
                                // on failure the list is left as it was and the error is shown.
                                mMessageAdapter.getData().clear();
                                mMessageAdapter.notifyDataSetChanged();
                                mBaseActivity.onBackPressed();
                                getData(new PageEntity());
                            } else {
                                LeanCloudUtils.showToast(getContext(), e);
                            }
                        }
                    });
                }
            });

        } else {
            showToast(getString(R.string.no_choice_delete_prompt));
        }

    }

    /**
     * True only when the adapter exists and is in edit mode.
     */
    public boolean isEditor() {
        return mMessageAdapter != null && mMessageAdapter.isEditor();
    }

    /**
     * While editing, the filters and the refresh layout are disabled so the list can't be replaced
     * while messages are being checked; the adapter then switches its own mode.
     */
    public void setEditor(boolean editor) {
        if (mBinding.tvDate != null) {
            mBinding.tvDate.setEnabled(!editor);
            mBinding.tvCamera.setEnabled(!editor);
            mBinding.tvStatus.setEnabled(!editor);
            mBinding.rlyDate.setEnabled(!editor);
            mBinding.rlyCamera.setEnabled(!editor);
            mBinding.rlyStatus.setEnabled(!editor);
            mBinding.refreshLayout.setEnabled(!editor);
            mMessageAdapter.setEditor(editor);
        }
    }

    /**
     * 选择消息状态
     */
    private void showChooseStatus() {
        LogUtils.d(TAG, "showChooseStatus");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_message_status, null);
        View tvAllDynamic = view.findViewById(R.id.tv_all_dynamic);
        View tvAlertMessage = view.findViewById(R.id.tv_alert_message);
        View tvPromptMessage = view.findViewById(R.id.tv_prompt_message);
        View tvOperaMessage = view.findViewById(R.id.tv_operator_message);

        // The row for the current mStatus is shown as selected.
        tvAllDynamic.setSelected(mStatus == ALL_DYNAMIC);
        tvPromptMessage.setSelected(mStatus == PROMPT_MESSAGE);
        tvAlertMessage.setSelected(mStatus == ALERT_MESSAGE);
        tvOperaMessage.setSelected(mStatus == OPERATOR_MESSAGE);

        // The focusable popup gets a background drawable and opens below the status label.
        mPopupStatusWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT,
                true);
        mPopupStatusWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupStatusWindow.showAsDropDown(mBinding.tvStatus);
        // Row taps go to onClick, which sets the status and closes this popup through
        // mPopupStatusWindow.
        tvAllDynamic.setOnClickListener(this);
        tvAlertMessage.setOnClickListener(this);
        tvPromptMessage.setOnClickListener(this);
        tvOperaMessage.setOnClickListener(this);
    }

    private void dismissChooseStatus() {
        // Does nothing when no status popup has been shown or it is already closed.
        if (mPopupStatusWindow != null && mPopupStatusWindow.isShowing()) {
            mPopupStatusWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_date://选择日期
                // Cleared before each dialog so a pick isn't ignored after an earlier neutral tap.
                isBtnCancel = false;
                showDatePickerDialog();
                break;
            case R.id.rly_camera://选择设备
                showDeviceChoose();
                break;
            case R.id.rly_status:
                showChooseStatus();
                break;
            // Each status row sets mStatus before getData, since getData reads it, then reloads
            // page one and closes the popup.
            case R.id.tv_all_dynamic:
                mStatus = ALL_DYNAMIC;
                mBinding.tvStatus.setText(R.string.all_message);
                getData(new PageEntity());
                dismissChooseStatus();
                break;
            case R.id.tv_alert_message:
                mBinding.tvStatus.setText(R.string.alert_message);
                mStatus = ALERT_MESSAGE;
                getData(new PageEntity());
                dismissChooseStatus();
                break;
            case R.id.tv_prompt_message:
                mStatus = PROMPT_MESSAGE;
                mBinding.tvStatus.setText(R.string.prompt_message);
                getData(new PageEntity());
                dismissChooseStatus();
                break;
            case R.id.tv_operator_message:
                mBinding.tvStatus.setText(R.string.operator_message);
                mStatus = OPERATOR_MESSAGE;
                getData(new PageEntity());
                dismissChooseStatus();
                break;
        }
    }

    /**
     * 展示设备选择
     */
    @SuppressWarnings("unchecked")
    private void showDeviceChoose() {
        // The popup lists the devices cached in CacheManager; with none cached, or no current
        // device, nothing is shown.
        ArrayList<DeviceInfo> deviceInfos = CacheManager.getInstance().getMyDeviceInfoList();
        if (deviceInfos == null || deviceInfos.isEmpty() || mCurrentDevice == null)
            return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_device, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        final MyDeviceAdapter myDeviceAdapter = new MyDeviceAdapter(deviceInfos);
        myDeviceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                DeviceInfo mDeviceInfo = myDeviceAdapter.getItem(position);
                // The label keeps at most 12 characters of the nickname: a 15-character name shows
                // its first 12, a 5-character name shows whole.
                int i = mDeviceInfo.getNickName().length() <= 12 ? mDeviceInfo.getNickName().length() : 12;
                mBinding.tvCamera.setText(mDeviceInfo.getNickName().substring(0, i));
                // Switching device updates both filter fields and reloads with the loading view,
                // which then refreshes the camera list.
                deviceId = mDeviceInfo.getDeviceId();
                deviceNum = mDeviceInfo.getDeviceNum();
                popupWindow.dismiss();
                onReloadData();
            }
        });
        recyclerView.setAdapter(myDeviceAdapter);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the status label, like the status popup.
        popupWindow.showAsDropDown(mBinding.tvStatus);
    }

    /**
     * 设置当前设备数据
     */
    private void initMyDeviceData() {
        // With no cached devices the label reads all devices and deviceId stays unset; otherwise
        // mCurrentDevice, when present, becomes the selected device, with its nickname cut to 12
        // characters as in showDeviceChoose.
        ArrayList<DeviceInfo> deviceInfos = CacheManager.getInstance().getMyDeviceInfoList();
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            mBinding.tvCamera.setText(R.string.all_devices);
        } else {
            if (mCurrentDevice != null) {
                deviceId = mCurrentDevice.getDeviceId();
                deviceNum = mCurrentDevice.getDeviceNum();
                mBinding.tvCamera.setText(mCurrentDevice.getNickName().substring(0, mCurrentDevice.getNickName().length
                        () <= 12 ?
                        mCurrentDevice.getNickName().length() :
                        12));
            }
        }
    }

    /**
     * Lists the cached devices in the device popup; the row whose id equals the fragment's
     * deviceId is drawn selected.
     */
    private class MyDeviceAdapter extends BaseAdapter1 {
        private List<DeviceInfo> mList;

        /**
         * Keeps the given list itself; getItem and getItemCount read from it, and a null list
         * counts as empty.
         */
        public MyDeviceAdapter(List<DeviceInfo> list) {
            super(MessageFragment.this.getContext());
            mList = list;
        }

        @Override
        public DeviceInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView textView = holder.getView(R.id.tv_name);
            DeviceInfo item = getItem(position);
            textView.setSelected(item.getDeviceId().equals(deviceId));
            textView.setText(item.getNickName());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_my_device_msg, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mList == null ? 0 : mList.size();
        }
    }
}

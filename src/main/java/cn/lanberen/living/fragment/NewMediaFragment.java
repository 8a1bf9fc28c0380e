/*
 * Shows a two-column grid of saved media (screenshots or recordings) for one camera and an
 * optional day, and lets the user filter, open, select and delete items. Every reload goes through
 * getData, which reads the current mode in mStatus, the selected camera serial and the date label,
 * asks MediaController for matching files and receives them back in onLoadComplete, which refills
 * MediaAdapter. The camera list is built from the current device's areas at creation and rebuilt
 * from CacheManager when a local broadcast arrives; both paths select the first camera and reload.
 * onCreate creates the binding, adapter and camera list that the other methods rely on.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseFragment;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ActionUtils;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MediaAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.MediaController;
import cn.lanberen.living.databinding.FragmentMessageBinding;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.CameraEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.MediaEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.widget.FullyLinearLayoutManager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewMediaFragment extends BaseFragment implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, MediaController.OnLoadMediaListener, LoadView.OnReloadListener {

    private static final String TAG = NewMediaFragment.class.getSimpleName();
    /**
     * Request code matched in onActivityResult to reload after the delete screen reports success.
     */
    private static final int REQUEST_DELETE = 0x01;
    /**
     * Media modes stored in mStatus and dispatched in getData; CAPTURE_CAMERA loads images, the
     * three others load videos.
     */
    public static final int CAPTURE_CAMERA = 0x01, VIDIEO_CAMERA = 0x02, LOCAL_VIDIEO = 0x03, SDCARD_VIDIEO = 0x04;


    private FragmentMessageBinding mBinding;
    private MediaAdapter mMediaAdapter;
    private PageEntity mPageInfo;
    private PopupWindow mPopupStatusWindow;
    /**
     * Set by the date dialog's neutral button so that a later onDateSet call does not overwrite
     * the reset; cleared in onClick each time the dialog is opened.
     */
    private boolean isBtnCancel;
    /**
     * Start of the last day picked in the date dialog, used to reopen the dialog on that day; 0
     * means no day is stored and the dialog opens on today.
     */
    private long mDateTimeMillis;
    /**
     * Read once when the fragment object is constructed; initMyDeviceData takes the camera list
     * from its areas.
     */
    private DeviceInfo mCurrentDevice = CommonUtils.getDeviceInfo();
    /**
     * Serial of the selected camera; refreshPhoto sets it to an empty string when there is no
     * camera, and getData also turns null into an empty string.
     */
    private String currentCheckSerial;
    /**
     * Current mode, one of the constants above; starts at CAPTURE_CAMERA to match the initial
     * status label set in initView.
     */
    public int mStatus = 1;
    private long mLastModifyTime = 0;
    private MediaController mediaController;
    /**
     * Cameras offered in the device popup; the same list object is handed to MyDeviceAdapter, so
     * it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<CameraEntity> mCameraList;

    /**
     * 更新相册中我的设备列表
     */
    private BroadcastReceiver mUpdateCameraListReceiver = new BroadcastReceiver() {
        // On each broadcast the camera list is replaced with the cached one, or left empty when
        // the cache returns null or nothing, and refreshPhoto then selects its first camera and
        // reloads.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            mCameraList.clear();
            ArrayList<CameraEntity> cameraTemp = CacheManager.getInstance().getCurrentCameraList();
            if (cameraTemp != null && cameraTemp.size() > 0) {
                mCameraList.addAll(cameraTemp);
            }
            refreshPhoto();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here with no parent rather than in onCreateView, so the same root
        // is returned each time a view is requested.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_message, null, false);
        // initView must come first: setEvent registers a listener on the adapter and
        // initMyDeviceData fills the camera list, and both are created there.
        initView();
        setEvent();
        initMyDeviceData();
        final IntentFilter filter = new IntentFilter("cn.lanberen.living.android.intent.MESSAGE_PHOTO_CAMERA");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment rather than its view.
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mUpdateCameraListReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mBinding.getRoot();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mUpdateCameraListReceiver);
    }

    /**
     * Creates the controller, an empty camera list and an adapter over an empty list, and sets the
     * default labels; the data itself arrives later through getData.
     */
    protected void initView() {
        mediaController = new MediaController();
        mCameraList = new ArrayList<>();
        mMediaAdapter = new MediaAdapter(mBaseActivity, new ArrayList<MediaEntity>());
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 2));
        mBinding.recyclerView.setAdapter(mMediaAdapter);

        mBinding.tvCamera.setText("所有设备");
        mBinding.tvStatus.setText("截屏");
        mBinding.tvDate.setText("所有日期");
    }

    /**
     * 选中第一个设备并重新加载内容
     */
    private void refreshPhoto() {

        // With cameras available the first becomes the selection and its nickname is shown cut to
        // at most 12 characters, e.g. a 15-character name shows its first 12 and a 5-character
        // name shows in full; with none the camera filter is disabled and the serial cleared.
        if (mCameraList.size() > 0) {
            mBinding.tvCamera.setEnabled(true);
            mBinding.tvCamera.setText(mCameraList.get(0).getNickName().substring(0, mCameraList.get(0).getNickName().length() > 12 ? 12 : mCameraList.get(0).getNickName().length()));
            currentCheckSerial = mCameraList.get(0).getDeviceNum();
        } else {
            mBinding.tvCamera.setEnabled(false);
            mBinding.tvCamera.setText("所有设备");
            currentCheckSerial = "";
        }

        // The date label is passed as shown; getData turns the all-dates label into an empty date
        // filter.
        getData(currentCheckSerial, mBinding.tvDate.getText().toString());
    }

    @Override
    public void onReloadData() {
        // Shows the loading state before reloading with the current camera and date, as
        // pull-to-refresh does without it.
        mBinding.loadView.startLoading();
        getData(currentCheckSerial, mBinding.tvDate.getText().toString());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        getData(currentCheckSerial, mBinding.tvDate.getText().toString());
    }

    private void setEvent() {
        mBinding.rlyDate.setOnClickListener(this);
        mBinding.rlyCamera.setOnClickListener(this);
        mBinding.rlyStatus.setOnClickListener(this);
        mBinding.refreshLayout.setOnRefreshListener(this);
        mBinding.loadView.setOnReloadListener(this);
        mMediaAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                MediaEntity info = (MediaEntity) mMediaAdapter.getItem(position);
                // Items with an empty file path ignore clicks. In editor mode a click toggles the
                // item's checked flag and updates its check icon in place; otherwise the file is
                // opened with its MIME type.
                if (!TextUtils.isEmpty(info.getFilePath())) {
                    if (mMediaAdapter.isEditor()) {
                        info.setChecked(!info.isChecked());
                        View ivCheck = holder.getView(R.id.iv_check);
                        ivCheck.setSelected(info.isChecked());
                    } else {
                        ActionUtils.startActionView(getContext(), new File(info.getFilePath()), info.getMimeType());
                    }
                }
            }
        });

    }

    /**
     * 获取设备的内容
     */
    private void getData(String serial, String date) {
        // Normalizes the filters: a null serial becomes empty and the all-dates label becomes an
        // empty date.
        if (serial == null) {
            serial = "";
        }
        if ("所有日期".equals(date)) {
            date = "";
        }

        // Each mode first asks the controller for a last-modified time; a non-zero value is kept
        // in mLastModifyTime and the load starts with this fragment as listener, while 0 ends the
        // load at once with an empty list, which shows the no-data view. All three video modes
        // call loadVideo with the same filters.
        switch (mStatus) {

            case CAPTURE_CAMERA://截屏
                long imageLastModified = mediaController.getImageLastModified();
                if (imageLastModified != 0) {
                    mLastModifyTime = imageLastModified;
                    mediaController.loadImage(this, serial, date);
                } else if (imageLastModified == 0) {
                    onLoadComplete(new ArrayList<MediaEntity>());
                } else {
                    mBinding.refreshLayout.setRefreshing(false);
                }
                break;
            case VIDIEO_CAMERA://摄像头
                long videoLastModified = mediaController.getVideoLastModified();
                if (videoLastModified != 0) {
                    mLastModifyTime = videoLastModified;
                    mediaController.loadVideo(this, serial, date);
                } else if (videoLastModified == 0) {
                    onLoadComplete(new ArrayList<MediaEntity>());
                } else {
                    mBinding.refreshLayout.setRefreshing(false);
                }
                break;
            case LOCAL_VIDIEO:
                long localVideoLastModified = mediaController.getVideoLastModified();//本地录像
                if (localVideoLastModified != 0) {
                    mLastModifyTime = localVideoLastModified;
                    mediaController.loadVideo(this, serial, date);
                } else if (localVideoLastModified == 0) {
                    onLoadComplete(new ArrayList<MediaEntity>());
                } else {
                    mBinding.refreshLayout.setRefreshing(false);
                }
                break;
            case SDCARD_VIDIEO://Sd卡录像
                long sdCardVideoLastModified = mediaController.getVideoLastModified();
                if (sdCardVideoLastModified != 0) {
                    mLastModifyTime = sdCardVideoLastModified;
                    mediaController.loadVideo(this, serial, date);
                } else if (sdCardVideoLastModified == 0) {
                    onLoadComplete(new ArrayList<MediaEntity>());
                } else {
                    mBinding.refreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    /**
     * 显示日期选择控件
     */
    private void showDatePickerDialog() {
        // The dialog opens on the last picked day, or on today when none is stored.
        final Calendar calendar = Calendar.getInstance();
        if (mDateTimeMillis != 0) {
            calendar.setTimeInMillis(mDateTimeMillis);
        }
        DatePickerDialog dialog = new DatePickerDialog(mBaseActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A picked day is stored as local midnight and shown in the year-month-day
                // pattern; data reloads only when the new label differs from the current one, so
                // picking the same day again does nothing.
                if (!isBtnCancel) {
                    calendar.set(year, month, day, 0, 0, 0);
                    mDateTimeMillis = calendar.getTimeInMillis();
                    String string = DateUtils.formatDate(calendar.getTime().getTime(), "yyyy年MM月dd日");
                    String date = mBinding.tvDate.getText().toString();
                    if (!string.equals(date)) {
                        mBinding.tvDate.setText(string);
                        getData(currentCheckSerial, string);
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The latest selectable moment is today at 23:59:59, so today can be picked but no future
        // day.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59,
                59);
        dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        // The neutral button resets the date filter: it marks isBtnCancel, shows the R.string.date
        // label, forgets the stored day and reloads, again only if the label changes.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.date), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBtnCancel = true;
                String string = getString(R.string.date);
                String date = mBinding.tvDate.getText().toString();
                if (!string.equals(date)) {
                    mBinding.tvDate.setText(string);
                    mDateTimeMillis = 0;
                    getData(currentCheckSerial, string);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with the current camera and date when the delete screen returns success.
        if (requestCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
            PageEntity pageInfo = new PageEntity();
            if (mPageInfo != null) {
                pageInfo.setPageNum(mPageInfo.getPageNum() - 1);
            }
            getData(currentCheckSerial, mBinding.tvDate.getText().toString());
        }
    }

    public void onDeleteClick() {
        // The loop stops at the first checked item, so selectCount ends as 0 or 1 and only tells
        // whether anything is selected.
        int selectCount = 0;
        List<MediaEntity> list = mMediaAdapter.getList();
        if (list != null) {
            for (MediaEntity info : list) {
                if (info.isChecked()) {
                    selectCount++;
                    break;
                }
            }
        }
        if (selectCount > 0) {
            final DefaultConfirmFragment fragment = ((BaseActivity) mBaseActivity).showDeleteDialog();
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    // Confirming closes the dialog, shows a progress dialog and passes the whole
                    // adapter list to a new controller's deleteCheck; on completion the progress
                    // is closed, the grid reloaded and the host activity's back action run.
                    fragment.dismiss();
                    showDialog(false);
                    MediaController controller = new MediaController();
                    controller.deleteCheck(mBaseActivity, mMediaAdapter.getList(), new MediaController.OnDeleteListener() {

                        @Override
                        public void onDeleteComplete() {
                            dismissDialog();
                            getData(currentCheckSerial, mBinding.tvDate.getText().toString());
                            mBaseActivity.onBackPressed();
                        }
                    });
                }
            });

        } else {
            // With nothing selected only a toast is shown and no dialog opens.
            showToast(getString(R.string.no_choice_delete_prompt));
        }

    }

    public boolean isEditor() {
        // False until the adapter exists.
        return mMediaAdapter != null && mMediaAdapter.isEditor();
    }

    public void setEditor(boolean editor) {
        // While editing, the filter bars and pull-to-refresh are disabled so none of them can
        // trigger a reload, and the adapter's editor flag that the item click checks is switched.
        if (mBinding.tvDate != null) {
            mBinding.tvDate.setEnabled(!editor);
            mBinding.tvCamera.setEnabled(!editor);
            mBinding.tvStatus.setEnabled(!editor);
            mBinding.rlyDate.setEnabled(!editor);
            mBinding.rlyCamera.setEnabled(!editor);
            mBinding.rlyStatus.setEnabled(!editor);
            mBinding.refreshLayout.setEnabled(!editor);
            mMediaAdapter.setEditor(editor);
        }
    }

    /**
     * A new popup is built each time and shown below the status label; the camera-video option is
     * hidden, so only screenshots, local recordings and SD card recordings are offered, with the
     * current mode marked selected. Option clicks come back to onClick.
     */
    private void showChooseStatus() {
        LogUtils.d(TAG, "showChooseStatus");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_message_status, null);
        TextView alldynamic = (TextView) view.findViewById(R.id.tv_all_dynamic); //截屏
        TextView alertMessage = (TextView) view.findViewById(R.id.tv_alert_message); //摄像头
        TextView promptMessage = (TextView) view.findViewById(R.id.tv_prompt_message);//本地录像
        TextView operatorMessage = (TextView) view.findViewById(R.id.tv_operator_message);//sd卡录像
        alldynamic.setText("截屏");
        promptMessage.setText("本地录像");
        operatorMessage.setText("SD卡录像");
        alldynamic.setSelected(mStatus == CAPTURE_CAMERA);
        alertMessage.setVisibility(View.GONE);
        promptMessage.setSelected(mStatus == LOCAL_VIDIEO);
        operatorMessage.setSelected(mStatus == SDCARD_VIDIEO);
        mPopupStatusWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupStatusWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupStatusWindow.showAsDropDown(mBinding.tvStatus);
        alldynamic.setOnClickListener(this);
        promptMessage.setOnClickListener(this);
        operatorMessage.setOnClickListener(this);
    }


    private void dismissChooseStatus() {
        // Safe to call when no popup was built or it is already closed.
        if (mPopupStatusWindow != null && mPopupStatusWindow.isShowing()) {
            mPopupStatusWindow.dismiss();
        }

    }


    @Override
    public void onClick(View v) {
        // The filter bars open their pickers; the three popup options set mStatus and the label,
        // reload with the current camera and date, then close the popup.
        int id = v.getId();
        switch (id) {
            case R.id.rly_status: //选择状态
                showChooseStatus();
                break;
            case R.id.rly_camera: //选择设备
                showDeviceChoose();
                break;
            case R.id.rly_date: //时间
                // Cleared before each opening so an earlier neutral-button press does not block a
                // new date pick.
                isBtnCancel = false;
                showDatePickerDialog();
                break;
            case R.id.tv_all_dynamic: //截屏
                mStatus = CAPTURE_CAMERA;
                mBinding.tvStatus.setText("截屏");
                getData(currentCheckSerial, mBinding.tvDate.getText().toString());
                dismissChooseStatus();
                break;
            case R.id.tv_prompt_message: //本地录像
                mStatus = LOCAL_VIDIEO;
                mBinding.tvStatus.setText("本地录像");
                getData(currentCheckSerial, mBinding.tvDate.getText().toString());
                dismissChooseStatus();
                break;
            case R.id.tv_operator_message: //sd卡录像
                mBinding.tvStatus.setText("SD卡录像");
                mStatus = SDCARD_VIDIEO;
                getData(currentCheckSerial, mBinding.tvDate.getText().toString());
                dismissChooseStatus();
                break;
            default:
                break;
        }
    }

    private void showDeviceChoose() {

        // Shown only when there are cameras, matching refreshPhoto disabling the camera label
        // otherwise. Picking a row shows its nickname cut to 12 characters, stores its serial,
        // closes the popup and reloads; the popup is anchored under the status label.
        if (mCameraList.size() > 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_device, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);//选择设备
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            final MyDeviceAdapter myDeviceAdapter = new MyDeviceAdapter(mCameraList);
            myDeviceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder holder, int position) {
                    CameraEntity mCameraInfo = myDeviceAdapter.getItem(position);
                    int len = mCameraInfo.getNickName().length() > 12 ? 12 : mCameraInfo.getNickName().length();
                    mBinding.tvCamera.setText(mCameraInfo.getNickName().substring(0, len));
                    currentCheckSerial = mCameraInfo.getDeviceNum();
                    popupWindow.dismiss();
                    getData(currentCheckSerial, mBinding.tvDate.getText().toString());

                }
            });
            recyclerView.setAdapter(myDeviceAdapter);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(mBinding.tvStatus);
        }

    }

    @Override
    public void onLoadComplete(ArrayList<MediaEntity> list) {
        // On every result the adapter is emptied and the refresh indicator stopped; an empty list
        // shows the no-data view, otherwise the items are added and the grid redrawn.
        mMediaAdapter.clear();
        mBinding.refreshLayout.setRefreshing(false);
        if (list.isEmpty()) {
            mBinding.loadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoDataView("您相册里没有内容"), false);
        } else {
            mBinding.loadView.loadComplete(1, "");
            mMediaAdapter.addAll(list);
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    public void onSelectClick(boolean isSelectAll) {
        // Does nothing before the adapter exists.
        if (mMediaAdapter != null) {
            mMediaAdapter.onSelectClick(isSelectAll);
        }
    }

    /**
     * Lists the cameras in the device popup and marks the row whose serial equals
     * currentCheckSerial; it keeps the list it is given, not a copy.
     */
    private class MyDeviceAdapter extends BaseAdapter1 {

        private List<CameraEntity> mList;

        public MyDeviceAdapter(List<CameraEntity> list) {
            super(NewMediaFragment.this.getContext());
            mList = list;
        }

        @Override
        public CameraEntity getItem(int position) {
            return mList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView textView = (TextView) holder.getView(R.id.tv_name);
            CameraEntity entity = getItem(position);
            textView.setSelected(entity.getDeviceNum().equals(currentCheckSerial));
            textView.setText(entity.getNickName());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_my_device_msg, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mList == null ? 0 : mList.size();
        }
    }

    /**
     * Builds the camera list from the current device's areas, skipping areas with no camera; if
     * the device or its areas are missing the list is left as it is. refreshPhoto then selects the
     * first camera and loads.
     */
    private void initMyDeviceData() {
        if (mCurrentDevice != null && mCurrentDevice.getAreaInfo() != null && mCurrentDevice.getAreaInfo().size() > 0) {
            mCameraList.clear();
            for (AreaEntity areaEntity : mCurrentDevice.getAreaInfo()) {
                if (areaEntity.getCameraId() != null) {
                    mCameraList.add(areaEntity.getCameraId());
                }
            }
        }
        refreshPhoto();

    }

}

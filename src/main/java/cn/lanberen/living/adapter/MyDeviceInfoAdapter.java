/*
 * Shows one card per gateway group. Each item is a list of DeviceEntity whose first element is
 * used as the gateway and whose remaining elements are counted as cameras. Binding fills the
 * gateway header, shows either a camera count or an add button, and marks the card whose first
 * device number equals the stored current device. Clicks change the current device through a local
 * broadcast, open gateway editing, open the camera list, or open a brand dialog that leads to QR
 * scanning or to binding a device taken from mList2. The edit and dialog paths need a
 * MyDeviceListActivity host.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddDeviceSuccessActivity;
import cn.lanberen.living.activity.DeviceEditActivity;
import cn.lanberen.living.activity.MyCameraListActivity;
import cn.lanberen.living.activity.MyDeviceListActivity;
import cn.lanberen.living.activity.MyQRCodeScannerActivity;
import cn.lanberen.living.databinding.ItemMyDeviceInfoBinding;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.GatewayEntity;
import cn.lanberen.living.fragment.SimpleEditTextFragment4;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.usercenter.adapter.BindingHolder;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe : 设备列表Adapter
 */
public class MyDeviceInfoAdapter extends BaseAdapter1<List<DeviceEntity>> {

    /**
     * Request code used when starting the QR scanner from the dialog; it is public so the host
     * activity can match it when the result returns.
     */
    public static final int REQUEST_ADD_CAMERA = 104;

    private Context mContext;
    private List<List<DeviceEntity>> list;
    private List<DeviceEntity> mList2;

    /**
     * The colours are cycled by position % 4; for example position 5 gives index 1, blue_62a3f3.
     */
    private int[] colorList = {R.color.color_b4cc3d, R.color.blue_62a3f3, R.color.color_ff9326
            , R.color.color_68dbe9};

    /**
     * Handed out by reference through getDataMap, so every caller shares this one map.
     */
    private Map<Object, GatewayEntity> mDataMap = new HashMap<>();
    /**
     * 默认设备
     */
    private DeviceInfo mCurrentDeviceInfo;
    public MyDeviceInfoAdapter(Context context, List<List<DeviceEntity>> list) {
        super(context, list);
        // The current device is read once at construction. The check-logo click later edits this
        // same object, so the highlight stays consistent within this adapter.
        mCurrentDeviceInfo = CommonUtils.getDeviceInfo();
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemMyDeviceInfoBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.item_my_device_info, parent, false);
        BindingHolder holder = new BindingHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        LogUtils.d("MyDeviceInfoAdapter", "getEnable: " + getItem(position));
        ItemMyDeviceInfoBinding binding = (ItemMyDeviceInfoBinding) ((BindingHolder) holder).getBinding();
        binding.viewColor.setBackgroundColor(ContextCompat.getColor(mContext, colorList[position % 4]));
        final List<DeviceEntity> device = getItem(position);

        final ItemMyDeviceInfoBinding itemBinding = (ItemMyDeviceInfoBinding) ((BindingHolder) holder).getBinding();
        if (device != null) {

            // Every entry of kind 1003 writes the header fields, so if several match the last one
            // wins. If none match, the header keeps whatever a recycled view showed before.
            for (DeviceEntity info : device) {

                if (info != null
                        && info.getDeviceKindNum() == 1003) {
                    String s = info.getNickName();
                    itemBinding.tvTitleName.setText(s);
                    itemBinding.tvGatewayName.setText(s);
                    String m = info.getDeviceNum();
                    itemBinding.tvGatewayType.setText(m);
                    ImageLoader1.getInstance().displayImage(info.getIconUrl(), itemBinding.iconGateway);

                    // The offline marker is shown only when the entry reports that it is not
                    // online.
                    if (!info.isOnline()) {
                        itemBinding.ivIsOnline.setVisibility(View.VISIBLE);
                    } else {
                        itemBinding.ivIsOnline.setVisibility(View.GONE);
                    }
                }
            }

            // The gateway entry is excluded from the count: 3 entries give 2 cameras, and a
            // single-entry group gives 0.
            int cameraNum = device.size() - 1;
            if (cameraNum <= 0) { //无摄像头设备
                // With isCheckMyDevice set, a group with no cameras shows the add button.
                // Otherwise it shows the no-devices text with the arrow.
                if (isCheckMyDevice()) {
                    itemBinding.btnCameraAdd.setVisibility(View.VISIBLE);
                    itemBinding.tvDeviceNum.setVisibility(View.GONE);
                    itemBinding.ivDeviceArrow.setVisibility(View.GONE);
                } else {
                    itemBinding.btnCameraAdd.setVisibility(View.GONE);
                    itemBinding.tvDeviceNum.setVisibility(View.VISIBLE);
                    itemBinding.ivDeviceArrow.setVisibility(View.VISIBLE);
                    itemBinding.tvDeviceNum.setText("暂无设备");
                }
            } else {
                itemBinding.btnCameraAdd.setVisibility(View.GONE);
                itemBinding.tvDeviceNum.setVisibility(View.VISIBLE);
                itemBinding.ivDeviceArrow.setVisibility(View.VISIBLE);
                itemBinding.tvDeviceNum.setText("您已有" + (cameraNum) + "台");
            }
        }
        // The highlight compares only the first entry's device number with the stored one;
        // TextUtils.equals also treats two nulls as equal.
        if (mCurrentDeviceInfo != null && !device.isEmpty() && device.get(0) != null) {
            if (TextUtils.equals(mCurrentDeviceInfo.getDeviceNum(), device.get(0).getDeviceNum())) {
                itemBinding.ivCheckedLogo.setSelected(true);
                itemBinding.tvDeviceChecked.setText("当前受控设备");
                itemBinding.tvDeviceChecked.setTextColor(mContext.getResources().getColor(R.color.red_e94f4f));
            } else {
                itemBinding.ivCheckedLogo.setSelected(false);
                itemBinding.tvDeviceChecked.setText("设置为当前受控设备");
                itemBinding.tvDeviceChecked.setTextColor(mContext.getResources().getColor(R.color.color_a6bd41));

            }
        }


        itemBinding.btnCameraAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built for the group's first entry, which supplies the gateway
                // number and id.
                choiceDeviceTypeDialog(device.get(0));
            }
        });

        itemBinding.ivCheckedLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // When no current device was loaded at construction, tapping the logo does
                    // nothing.
                    if (mCurrentDeviceInfo != null) {
                        checkPosition =position;
                        Intent intent = new Intent();
                        // Changing the shared object and then calling notifyDataSetChanged rebinds
                        // every card, so the previous card loses the selected state and this one
                        // gains it.
                        mCurrentDeviceInfo.setDeviceNum(device.get(0).getDeviceNum());

                        // The broadcast goes only through LocalBroadcastManager, so receivers must
                        // register there for this exact action and read the device_num and
                        // nick_name extras.
                        intent.setAction("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE");
                        intent.putExtra("device_num", device.get(0).getDeviceNum());
                        intent.putExtra("nick_name", device.get(0).getNickName());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        notifyDataSetChanged();

                    }

            }
        });

        itemBinding.llGateway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With any other host the click does nothing. The Parcelable cast requires
                // DeviceEntity to implement Parcelable, or it throws ClassCastException.
                if (mContext instanceof MyDeviceListActivity) {
                    Intent it = new Intent(mContext, DeviceEditActivity.class);
                    it.putExtra("data", (Parcelable) device.get(0));
                    ((MyDeviceListActivity) mContext).startActivityForResult(it, 0);
                }


            }
        });

        itemBinding.llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Uses the same size-minus-one count as binding, so a group holding only its
                // gateway gets a toast instead of navigation.
                if (device.size() - 1 <= 0) {
                    ToastUtils.show(mContext, "暂无摄像机设备,请先添加");
                } else {
                    // Passes the gateway id and number, the whole group list and mList2, which may
                    // still be null.
                    MyCameraListActivity.startActivity(mContext,
                            device.get(0).getId(),
                            device.get(0).getDeviceNum(),
                            device, mList2);
                }

            }
        });

    }


    public Map<Object, GatewayEntity> getDataMap() {
        return mDataMap;
    }

    /**
     * Read only at bind time, so a change through the setter shows after the next refresh of the
     * list.
     */
    private boolean isCheckMyDevice;

    public boolean isCheckMyDevice() {
        return isCheckMyDevice;
    }

    public void setCheckMyDevice(boolean checkMyDevice) {
        isCheckMyDevice = checkMyDevice;
    }

    public List<DeviceEntity> getmList2() {
        return mList2;
    }

    /**
     * Its nick names become the second set of choices in the add dialog, and it is also passed to
     * MyCameraListActivity. A null value is treated as empty by the dialog.
     */
    public void setmList2(List<DeviceEntity> mList2) {
        this.mList2 = mList2;
    }

    private int checkPosition;

    /**
     * Shows the two camera brands, followed by the nick names from mList2 in list order.
     * onConfirmClick2 indexes a copy of mList2 taken when the dialog is built.
     * The cast requires a MyDeviceListActivity host.
     */
    private void choiceDeviceTypeDialog(final DeviceEntity entity) {

        // Brand labels at index 0 and 1. onConfirmClick maps 0 to camera type 4002 and every other
        // index to 4004.
        List<String> list = new ArrayList<>();
        list.add("萤石摄像机");
        list.add("乐橙摄像机");

        List<String> list2 = new ArrayList<>();
        final List<DeviceEntity> unknowCameras = mList2 == null ? new ArrayList<DeviceEntity>() : new ArrayList<>(mList2);
        if (mList2 != null && mList2.size() > 0) {
            for (DeviceEntity entity1 : mList2) {
                list2.add(entity1.getNickName());
            }
        }

        final SimpleEditTextFragment4 dialog = SimpleEditTextFragment4.getInstance(list, list2, -1);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(((MyDeviceListActivity) mContext).getSupportFragmentManager(), "choiceCameraDialog");
        dialog.setOnClickListener(new SimpleEditTextFragment4.OnClickListener() {
            @Override
            public void onConfirmClick(int check) {
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // throws after the host's state has been saved.
                dialog.dismissAllowingStateLoss();

                CameraEntity cameraEntity = new CameraEntity();
                // AVUser.getCurrentUser() is dereferenced directly, so a logged-in user is
                // required here.
                cameraEntity.setMobilePhoneNumber(AVUser.getCurrentUser().getMobilePhoneNumber());
                cameraEntity.setGatewaySerialNumber(entity.getDeviceNum());
                cameraEntity.setGatewayId(entity.getId());
                if (check == 0) {
                    cameraEntity.setCameraType(4002);
                } else {
                    cameraEntity.setCameraType(4004);
                }

                // The scan result returns to MyDeviceListActivity under REQUEST_ADD_CAMERA.
                MyQRCodeScannerActivity.startActivityForResult(((MyDeviceListActivity) mContext), cameraEntity, REQUEST_ADD_CAMERA);
            }

            @Override
            public void onConfirmClick2(int check) {
                dialog.dismissAllowingStateLoss();

                // check indexes the snapshot in the same order as the nick names shown; for
                // example check 1 picks the second entry of mList2 as it was when the dialog
                // opened.
                String cameraDeviceNum = unknowCameras.get(check).getDeviceNum();

                AddDeviceSuccessActivity.startActivityForResult(((MyDeviceListActivity) mContext), entity.getDeviceNum(),
                        cameraDeviceNum, 0, 1
                );

            }
        });
    }
}

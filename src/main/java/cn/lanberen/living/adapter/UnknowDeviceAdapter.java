/*
 * Shows each device with its nickname, its vendor text and an icon loaded from its URL, using a
 * data-binding row. Tapping a row opens RealPlayActivity for that device. The device is passed in
 * the intent as an extra, together with a gateway number extra. The adapter keeps its own
 * references to the context and list it was given.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.RealPlayActivity;
import cn.lanberen.living.databinding.UnknowDeviceItemBinding;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.usercenter.adapter.BindingHolder;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

public class UnknowDeviceAdapter extends BaseAdapter1<DeviceEntity> {

    private List<DeviceEntity> mListUnknowDevice;
    /**
     * Starts the play activity from the click handler.
     */
    private Context mContext;

    public UnknowDeviceAdapter(Context context, List<DeviceEntity> listUnknowDevice) {
        super(context, listUnknowDevice);
        mContext = context;
        mListUnknowDevice = listUnknowDevice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UnknowDeviceItemBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.unknow_device_item, parent, false);
        BindingHolder bindingHolder = new BindingHolder(binding.getRoot());
        bindingHolder.setBinding(binding);
        return bindingHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        UnknowDeviceItemBinding binding = (UnknowDeviceItemBinding) ((BindingHolder) holder).getBinding();
        final DeviceEntity device = getItem(position);

        // All fields are set on each bind, so a recycled row never keeps another device's name,
        // type or icon.
        UnknowDeviceItemBinding unknowDeviceBinding = (UnknowDeviceItemBinding)((BindingHolder) holder).getBinding();
        //摄像头名称
        unknowDeviceBinding.tvCameraName.setText(device.getNickName());
        unknowDeviceBinding.tvCameraType.setText(device.getDeviceVenture());
        //摄像头图标
        ImageLoader1.getInstance().displayImage(device.getIconUrl(), unknowDeviceBinding.ivCameraLogo);
        // The handler looks the device up again by the position captured at bind time, and passes
        // it under the "camera_enty" key that the play activity reads.
        unknowDeviceBinding.llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //摄像头类
                Intent intent = new Intent(mContext, RealPlayActivity.class);
                intent.putExtra("camera_enty", getItem(position));
                intent.putExtra("gateway_Num", "");
                mContext.startActivity(intent);
            }
        });
    }
}

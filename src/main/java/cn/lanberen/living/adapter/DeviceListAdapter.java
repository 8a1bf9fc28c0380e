/*
 * Lists devices with a nickname and an icon. The icon is loaded by ImageLoader1 when a URL is
 * present and falls back to a default image when the URL is null. The row whose device number
 * equals the one given at construction shows a choice prompt, and other rows hide it with GONE.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter1<DeviceInfo> {

    //设备号
    private String mDeviceNum;

    public DeviceListAdapter(Context context, List<DeviceInfo> list, String deviceNum) {
        super(context, list);
        mDeviceNum = deviceNum;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_device_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DeviceInfo info = getItem(position);

        TextView name = holder.getView(R.id.tv_camera_name);
        name.setText(info.getNickName());

        ImageView icon = holder.getView(R.id.iv_device_icon);
        // Only null is checked, so an empty URL string is still handed to the loader.
        if (info.getIconUrl() != null) {
            ImageLoader1.getInstance().displayImage(info.getIconUrl(), icon);
        } else {
            icon.setImageResource(R.mipmap.icon_device);
        }

        // TextUtils.equals is null-safe; a null mDeviceNum matches only a device whose number is
        // also null.
        if (TextUtils.equals(mDeviceNum, info.getDeviceNum())) {
            holder.getView(R.id.tv_choice_prompt).setVisibility(View.VISIBLE);
        } else {
            // GONE removes the prompt's space, so unchosen rows collapse.
            holder.getView(R.id.tv_choice_prompt).setVisibility(View.GONE);
        }

    }


}

/*
 * Lists devices by nickname and highlights a single chosen device, matched by device number, with
 * selected text and a visible check icon. Other rows hide the icon but keep its space. The chosen
 * number is fixed at construction and cannot be changed afterwards.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.DeviceInfo;

import java.util.List;

public class ChoiceDeviceAdapter extends BaseAdapter1 {
    private List<DeviceInfo> mList;
    private String mDeviceNum;

    public ChoiceDeviceAdapter(Context context, List<DeviceInfo> list, String deviceNum) {
        super(context);
        mList = list;
        // With no device number given, the first device becomes the chosen one, so the list must
        // be non-null and non-empty here or this line throws.
        if (TextUtils.isEmpty(deviceNum)) {
            mDeviceNum = mList.get(0).getDeviceNum();
        } else {
            mDeviceNum = deviceNum;
        }
    }

    @Override
    public DeviceInfo getItem(int position) {
        // No null guard here, unlike getItemCount; it is only safe for positions below that count.
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = holder.getView(R.id.tv_name);
        DeviceInfo item = getItem(position);
        String nickName = item.getNickName();
        textView.setText(nickName);

        if (TextUtils.equals(item.getDeviceNum(), mDeviceNum)) {
            textView.setSelected(true);
            holder.getView(R.id.iv_choice_icon).setVisibility(View.VISIBLE);
        } else {
            textView.setSelected(false);
            // INVISIBLE rather than GONE keeps the icon's width, so names line up whether or not a
            // row is chosen.
            holder.getView(R.id.iv_choice_icon).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_device_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


}

/*
 * Lists switch types by the label CommonUtils gives for each type, and checks every row whose
 * switch type equals mCurrentType.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.utils.CommonUtils;

import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter1<SwitchEntity> {

    /**
     * Compared against switch type values, not row indexes; the initial 1 is always replaced by
     * the constructor argument.
     */
    private int mCurrentType = 1;

    public DeviceTypeAdapter(Context context, List<SwitchEntity> datas, int currentPosition) {
        super(context, datas);
        mCurrentType = currentPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView tvName = holder.getView(R.id.tv_name);
        SwitchEntity switchEntity = getItem(position);
        int type = switchEntity.getSwitchType();
        tvName.setText(CommonUtils.getSwitchType(mContext, type));
        // Rows that share the same type are all shown checked.
        holder.getView(R.id.iv_checkbox).setSelected(type == mCurrentType);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_switch_type, parent, false));
    }
}

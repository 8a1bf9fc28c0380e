/*
 * Lists areas by name and marks the area whose id equals the id given at construction by setting
 * its checkbox view selected. Row data comes from the base adapter's list.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;

import java.util.List;

public class CurrentAreaAdapter extends BaseAdapter1<AreaEntity> {

    private String mCurrentAreaId;

    public CurrentAreaAdapter(Context context, List<AreaEntity> list, String currentAreaId) {
        super(context, list);
        mCurrentAreaId = currentAreaId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView tvName = holder.getView(R.id.tv_name);
        AreaEntity currentAreaEntity = getItem(position);
        tvName.setText(currentAreaEntity.getAreaName());

        // TextUtils.equals is null-safe, so a null current id matches only an area whose id is
        // also null.
        if (TextUtils.equals(mCurrentAreaId, currentAreaEntity.getAreaId())) {
            holder.getView(R.id.iv_checkbox).setSelected(true);
        } else {
            // The selected state is reset explicitly because recycled rows keep it from their last
            // bind.
            holder.getView(R.id.iv_checkbox).setSelected(false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_switch_type, parent, false));
    }
}

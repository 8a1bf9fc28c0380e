/*
 * Lists switch entities, each with a name and a checkbox, and lets the user tick the switches that
 * are not yet chosen. An entity found in the selected list shows a "selected" label and cannot be
 * clicked. Any other entity toggles its checkbox on click and writes that state back into the
 * entity's checked flag. Each row's divider is indented except on the last row.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.ArrayList;

public class SwitchAdapter extends BaseAdapter1<SwitchEntity> {

    /**
     * Entities already chosen elsewhere, matched with contains and therefore with equals. They are
     * only read here.
     */
    private ArrayList<SwitchEntity> mSelectedEntities;

    public SwitchAdapter(Context context, ArrayList<SwitchEntity> switchEntities
            , ArrayList<SwitchEntity> selectedEntities) {
        super(context, switchEntities);
        mSelectedEntities = selectedEntities;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_switch_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        final ImageView ivCheckBox = holder.getView(R.id.iv_checkbox);
        TextView tvSelected = holder.getView(R.id.tv_selected);
        final SwitchEntity entity = getItem(position);
        tvName.setText(entity.getSwitchName());

        // Both branches set the listener and the visibility of the label and checkbox, because
        // recycled holders may still carry values from the other kind of row.
        boolean selected = mSelectedEntities.contains(entity);
        if (selected) {
            // 已经选择的开关
            holder.itemView.setOnClickListener(null);
            tvSelected.setVisibility(View.VISIBLE);
            ivCheckBox.setVisibility(View.GONE);
        } else {
            ivCheckBox.setVisibility(View.VISIBLE);
            tvSelected.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 可选择的开关
                    ivCheckBox.setSelected(!ivCheckBox.isSelected());
                    entity.setChecked(ivCheckBox.isSelected());
                }
            });
            ivCheckBox.setSelected(entity.isChecked());
        }

        View divider = holder.getView(R.id.divider);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        // The last row's divider spans the full width, and every other row is inset by the
        // horizontal activity margin.
        if (position == getItemCount() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        }
        divider.setLayoutParams(layoutParams);
    }
}

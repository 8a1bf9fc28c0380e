/*
 * Lists switch entries in groups by switch type, each group under a header with its name. The
 * header appears on the first row, on rows flagged to show it, and wherever the type differs from
 * the previous row. Rows that continue a group hide the header and indent their divider. Edit mode
 * shows update and delete buttons, and their taps go to the adapter's extended listener.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.W1SwitchEntity;

import java.util.List;

public class EditW1SwitchAdapter extends BaseAdapter1<W1SwitchEntity> {

    /**
     * Only setEdit changes this flag, and setEdit rebinds every row so the buttons appear or
     * vanish together.
     */
    private boolean isEdit;

    public EditW1SwitchAdapter(Context context, List<W1SwitchEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_edit_w1_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final W1SwitchEntity info = getItem(position);

        View viewLine = holder.getView(R.id.top_line);
        ViewGroup.MarginLayoutParams lineParams = (ViewGroup.MarginLayoutParams) viewLine.getLayoutParams();
        // The margin is reset to zero on every bind because a recycled view may still carry the
        // 16dp indent given to continuation rows.
        lineParams.setMargins(0, 0, 0, 0);
        viewLine.setLayoutParams(lineParams);
        TextView tvTitile = (TextView) holder.getView(R.id.tv_title_name);
        LinearLayout llyTitle = (LinearLayout) holder.getView(R.id.lly_title);
        TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name);
        TextView tvUpdateName = (TextView) holder.getView(R.id.tv_update_name);
        TextView tvDelete = (TextView) holder.getView(R.id.tv_delete);

        // The first row has no predecessor to compare with, so it always shows its header.
        if (position == 0) {
            llyTitle.setVisibility(View.VISIBLE);
            tvTitile.setText(info.getW1SwitchName());
        } else {
            if (info.isShowHead()) {
                llyTitle.setVisibility(View.VISIBLE);
                tvTitile.setText(info.getW1SwitchName());

            } else {
                // The previous item decides grouping, so the list must already be ordered by
                // switch type for each type to form a single group.
                W1SwitchEntity frontItem = getItem(position - 1);
                if (info.getSwitchType() != frontItem.getSwitchType()) {
                    llyTitle.setVisibility(View.VISIBLE);
                    tvTitile.setText(info.getW1SwitchName());
                } else {
                    llyTitle.setVisibility(View.GONE);
                    // Continuation rows hide the header and inset the divider by 16dp so it does
                    // not run under the group's first row.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewLine.getLayoutParams();
                    layoutParams.setMargins(DisplayUtil.dip2px(mContext, 16), 0, 0, 0);
                    viewLine.setLayoutParams(layoutParams);
                }
            }
        }

        tvSwitchName.setText(info.getSwitchName());

        if (isEdit) {
            tvUpdateName.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvUpdateName.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        }

        // Clicks are wired only when the registered listener implements this adapter's
        // sub-interface. A plain base listener gets no update or delete callbacks.
        if (mOnItemClickListener instanceof OnItemClickListener) {
            tvUpdateName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onUpdate(holder, position);
                }
            });
        }

        if (mOnItemClickListener instanceof OnItemClickListener) {
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onDelete(holder, position);
                }
            });
        }

    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Extends the base listener with callbacks for the per-row rename and delete buttons.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
        void onUpdate(ViewHolder holder, int position);

        void onDelete(ViewHolder holder, int position);
    }

}

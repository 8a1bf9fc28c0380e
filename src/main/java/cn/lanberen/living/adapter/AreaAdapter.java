/*
 * List of areas with a view mode and an edit mode. Outside edit mode each row shows a right arrow.
 * In edit mode the arrow hides and edit and delete buttons appear. The buttons call the listener
 * only when it implements this adapter's OnItemClickListener and edit mode is on. They pass the
 * position captured at bind time.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;

import java.util.List;

public class AreaAdapter extends BaseAdapter1<AreaEntity> {

    /**
     * Starts false. It is changed through setIsEditPattern, which rebinds all rows.
     */
    private boolean mIsEditPattern = false;

    public AreaAdapter(Context context, List<AreaEntity> result) {
        super(context, result);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_area_info, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final AreaEntity info = getItem(position);
        final TextView name = (TextView) holder.getView(R.id.tv_area_name);
        name.setText(info.getAreaName());
        if (mIsEditPattern) {
            holder.getView(R.id.iv_arrow_right_icon).setVisibility(View.GONE);
            holder.getView(R.id.ll_opera_button).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_arrow_right_icon).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_opera_button).setVisibility(View.GONE);
        }

        View divider = holder.getView(R.id.divider);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        // The last row's divider margin is set to zero. Every other row gets the horizontal margin
        // inset.
        if (position == getItemCount() - 1) {
            param.setMargins(0, 0, 0, 0);
        } else {
            param.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        }

        // Both button handlers recheck mIsEditPattern when clicked, so a click after leaving edit
        // mode does nothing.
        holder.getView(R.id.tv_area_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑
                if (mOnItemClickListener instanceof AreaAdapter.OnItemClickListener && mIsEditPattern) {
                    ((AreaAdapter.OnItemClickListener) mOnItemClickListener).onEditClick(holder, position);
                }
            }
        });
        holder.getView(R.id.tv_area_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                if (mOnItemClickListener instanceof AreaAdapter.OnItemClickListener && mIsEditPattern) {
                    ((AreaAdapter.OnItemClickListener) mOnItemClickListener).onDeleteClick(holder, position);
                }
            }
        });
    }

    /**
     * Adds edit and delete callbacks to the base listener. A listener implementing only the base
     * interface never receives them.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {

        void onEditClick(ViewHolder holder, int position);
        void onDeleteClick(ViewHolder holder, int position);

    }


    /**
     * 设置是否编辑模式
     **/
    public void setIsEditPattern(boolean isEditPattern) {
        // notifyDataSetChanged makes every visible row apply the new mode right away.
        mIsEditPattern = isEditPattern;
        notifyDataSetChanged();
    }

    /**
     * 获取是否编辑模式
     */
    public boolean getIsEditPattern() {
        return mIsEditPattern;
    }
}

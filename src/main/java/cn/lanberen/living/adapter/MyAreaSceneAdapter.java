/*
 * Binds scene rows: each shows the scene name, a selected look taken from show-status slot 0, and
 * 6dp margins on every side. Drag reordering is available only in the base adapter's sorting mode,
 * and swiping is off.
 */
package cn.lanberen.living.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.List;

/**
 * 类描述: 情景
 */
public class MyAreaSceneAdapter extends BaseAdapter1<SwitchEntity> {

    private BaseActivity mBaseActivity;

    public MyAreaSceneAdapter(BaseActivity baceActivity, List<SwitchEntity> list) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isSorting();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_area_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The base class binds first, and this method then sets the name, selection and margins.
        super.onBindViewHolder(holder, position);
        SwitchEntity info = getItem(position);
        TextView name = holder.getView(R.id.tv_scene_name);

        name.setText(info.getSwitchName());

        // The whole row's selected state reflects slot 0, so the row background can mark the
        // active scene.
        holder.itemView.setSelected(info.getShowStatus(0));

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // The margins are reset on every bind so a recycled view always has the same 6dp spacing.
        layoutParams.setMargins(DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6),
                DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6));

        holder.itemView.setLayoutParams(layoutParams);
    }
}

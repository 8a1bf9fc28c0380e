/*
 * Binds scene entries into rows that show the scene name and its area name in brackets, with the
 * row marked selected from the entity's checked flag. Long-press dragging is allowed only while
 * the base adapter reports sorting, and swiping is always off. Touches on the name, the area label
 * and the icon are each forwarded to the base adapter's mOnItemTouchListener with the holder and
 * the position from bind time, while the row's own touch listener is cleared.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.List;

public class AreaSceneAdapter extends BaseAdapter1<SwitchEntity> {

    public AreaSceneAdapter(Context context, List<SwitchEntity> datas) {
        super(context, datas);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Drag follows the base adapter's sorting mode, so rows can be reordered by long press
        // only while sorting is on.
        return isSorting();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tvSceneName = holder.getView(R.id.tv_scene_name);
        TextView tvAreaName = holder.getView(R.id.tv_area_name);
        SwitchEntity switchEntity = getItem(position);
        tvSceneName.setText(switchEntity.getSwitchName());
        // The area name is wrapped in brackets, e.g. "Kitchen" shows as "(Kitchen)"; a null name
        // becomes "(null)" through string concatenation.
        tvAreaName.setText("(" + switchEntity.getAreaName() + ")");
        holder.itemView.setSelected(switchEntity.isChecked());
        // A recycled row could still carry a touch listener from an earlier bind, so it is cleared
        // and only the three child views forward touches.
        holder.itemView.setOnTouchListener(null);
        tvSceneName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no listener set this returns false, so the touch is not consumed and normal
                // view handling goes on; the position passed is the one captured when the row was
                // bound.
                return mOnItemTouchListener == null ? false : mOnItemTouchListener.onItemTouch(holder, position, event);
            }
        });
        tvAreaName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnItemTouchListener == null ? false : mOnItemTouchListener.onItemTouch(holder, position, event);
            }
        });

        holder.getView(R.id.iv_icon).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnItemTouchListener == null ? false : mOnItemTouchListener.onItemTouch(holder, position, event);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_area_scene, parent, false));
    }
}

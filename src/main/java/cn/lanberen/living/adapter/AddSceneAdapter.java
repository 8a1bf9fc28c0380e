/*
 * Editable list of scene steps, each either a device switch task or a delay. Rows use two layouts,
 * chosen by getItemViewType. Each row is widened past the screen so a slide-out delete menu sits
 * off to the right. The isEditor flag drives the view. In edit mode the delete and sort handles
 * show, the switch toggle hides, long-press drag is on and swipe is off; outside edit mode this is
 * reversed. The listener must implement this adapter's OnItemClickListener, since it is cast to
 * that type.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.List;

public class AddSceneAdapter extends BaseAdapter1<SwitchEntity> {
    /**
     * Edit-mode flag read on every bind. Change it through setEditor, which rebinds all rows.
     */
    private boolean isEditor;
    private static final int ITEM_TASK = 1; // 任务
    private static final int ITEM_DELAYED = 2; // 延时


    public AddSceneAdapter(Context context, List<SwitchEntity> result, OnItemRemoveCallback onItemRemoveCallback) {
        super(context, result);
        mOnItemRemoveCallback = onItemRemoveCallback;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final SwitchEntity item = getItem(position);
        ImageView delete = (ImageView) holder.getView(R.id.iv_delete);
        ImageView sort = (ImageView) holder.getView(R.id.iv_sort);
        // 编辑或退出编辑
        delete.setVisibility(isEditor ? View.VISIBLE : View.GONE);
        // 删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current adapter position at click time rather than the
                // position captured at bind.
                if (mOnItemClickListener != null)
                    ((OnItemClickListener) mOnItemClickListener).onDeleteClick(holder, holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    ((OnItemClickListener) mOnItemClickListener).onDeleteClick(holder, holder.getAdapterPosition());
            }
        });
        sort.setVisibility(isEditor ? View.VISIBLE : View.GONE);
        if (item.getSwitchType() == SwitchEntity.TYPE_DELAYED) {
            TextView tvDelayed = (TextView) holder.getView(R.id.tv_delayed);
            int s = item.getDelayed();
            String content = "";
            // The delay in seconds is split into minutes only above 60. For example, 125 gives
            // "2分5秒", while 60 stays "60秒". The next-task text is then appended.
            if (s > 60) {
                int minute = s / 60;
                s = s % 60;
                content += minute + "分";
            }
            content += s + "秒";
            tvDelayed.setText(content + mContext.getString(R.string.perform_the_next_task));
        } else {
            TextView tvSwitch = (TextView) holder.getView(R.id.tv_switch_name);
            TextView tvArea = (TextView) holder.getView(R.id.tv_area_name);

            // Switch and area names both pass through ViewUtils.substring with a limit of 8.
            tvSwitch.setText(ViewUtils.substring(item.getSwitchName(), 8));
            tvArea.setText("(" + ViewUtils.substring(item.getAreaName(), 8) + ")");

            ImageView selected = (ImageView) holder.getView(R.id.iv_switch);
            selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        ((OnItemClickListener) mOnItemClickListener).onItemSwitch(holder, holder.getAdapterPosition());
                }
            });
            selected.setSelected(item.isChecked());
            // The on/off toggle reflects isChecked and is hidden in edit mode.
            selected.setVisibility(isEditor ? View.GONE : View.VISIBLE);
        }
        sort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.d("xiaode", "onTouch " + event.getAction());
                // A drag starts on touch down on the sort handle, using the bound position.
                // Returning false leaves the event to other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mOnItemClickListener != null) {
                        ((OnItemClickListener) mOnItemClickListener).onStartDrag(holder, position);
                    }
                }
                return false;
            }
        });
        //设置divider的边距
        View divider = holder.getView(R.id.divider);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        // The last row's divider runs full width. Every other row's divider is inset by the
        // horizontal margin.
        if (position == getItemCount() - 1) {
            param.setMargins(0, 0, 0, 0);
        } else {
            param.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        }
        divider.setLayoutParams(param);
        //设置滑动菜单的宽度
        View rlyMenu = holder.getView(R.id.rly_slide_menu);
        // A menu not yet measured is measured with unspecified specs, so its width and height are
        // known before the row is sized below.
        if (rlyMenu.getMeasuredWidth() == 0) {
            rlyMenu.measure(0, 0);
        }
        // Rows flagged to show delete, outside edit mode, are bound already slid left by the menu
        // width. For example, a 200 px menu gives translationX -200. The tag stores that offset as
        // a float, or 0 when the menu is closed.
        if (item.isShowDelete() && !isEditor) {
            holder.itemView.setTranslationX(-rlyMenu.getMeasuredWidth());
            holder.itemView.setSelected(true);
            holder.itemView.setTag((float) -rlyMenu.getMeasuredWidth());
        } else {
            holder.itemView.setTag(0.0f);
            holder.itemView.setTranslationX(0);
            holder.itemView.setSelected(false);
        }

        holder.setSlideMenuWidth(rlyMenu.getMeasuredWidth());
        // The row is screen width plus menu width, and the content is exactly screen width. This
        // keeps the menu just off the right edge until the row is translated. Both heights come
        // from the measured menu.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels + rlyMenu.getMeasuredWidth(), rlyMenu.getMeasuredHeight()));
        holder.getView(R.id.rly_content).setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, rlyMenu.getMeasuredHeight()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Delay items use item_scene_timing and all others item_scene_device, matching
        // getItemViewType.
        if (viewType == ITEM_DELAYED) {
            View view = mLayoutInflater.inflate(R.layout.item_scene_timing, parent, false);

            holder = new ViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_scene_device, parent, false);

            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Callbacks the hosting screen must implement. The delete and switch callbacks get the current
     * adapter position; onStartDrag gets the bound position.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
        void onStartDrag(ViewHolder holder, int position);

        void onItemSwitch(ViewHolder holder, int position);

        void onDeleteClick(ViewHolder holder, int position);
    }

    @Override
    public int getItemViewType(int position) {
        final SwitchEntity item = getItem(position);
        if (item.getSwitchType() == SwitchEntity.TYPE_DELAYED) return ITEM_DELAYED;
        return ITEM_TASK;
    }

    /**
     * Long-press drag works only in edit mode and swipe only outside it, so the two gestures never
     * overlap.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return isEditor;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return !isEditor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
        notifyDataSetChanged();
    }
}

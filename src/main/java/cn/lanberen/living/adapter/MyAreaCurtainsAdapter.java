/*
 * Binds curtain-control rows, each with a name and open, stop and close buttons. Each button's
 * click is forwarded, with holder and position, to the base item click listener cast to the nested
 * OnItemClickListener, so that listener type is expected to be set before buttons are tapped.
 * Long-press and touch listeners are attached only when the base class holds them. Drag reordering
 * follows the base class's sorting mode. For non-W1 panels the three buttons' selected states
 * mirror show-status slots 0, 1 and 2.
 */
package cn.lanberen.living.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.List;

/**
 * 类描述:窗帘适配器
 */
public class MyAreaCurtainsAdapter extends BaseAdapter1<SwitchEntity> {
    private BaseActivity mBaseActivity;
    /**
     * When true, bind skips setting the buttons' selected states.
     */
    private boolean isW1Switch; //新面板窗帘处理

    public MyAreaCurtainsAdapter(BaseActivity baceActivity, List<SwitchEntity> list) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
    }

    public MyAreaCurtainsAdapter(BaseActivity baceActivity, List<SwitchEntity> list, boolean isW1Switch) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
        this.isW1Switch = isW1Switch;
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
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_area_curtains, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SwitchEntity info = getItem(position);

        TextView name = holder.getView(R.id.tv_curtain_name);
        name.setText(info.getSwitchName());

        ImageView open = holder.getView(R.id.iv_open_curtains);
        ImageView close = holder.getView(R.id.iv_close_curtains);
        ImageView stop = holder.getView(R.id.iv_stop_curtains);

        // Each click handler captures the position at bind time. The row must be rebound after a
        // move for the reported position to stay current.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener) mOnItemClickListener).onClickCloseView(holder, position);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener) mOnItemClickListener).onClickStopView(holder, position);
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener) mOnItemClickListener).onClickOpenView(holder, position);
            }
        });

        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(holder, position);
                    return true;
                }
            });
        }

        if (mOnItemTouchListener != null) {
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch listener's return value decides whether the row consumes the
                    // event.
                    return mOnItemTouchListener.onItemTouch(holder, position, event);
                }
            });
        }
        // Slot order is 0 for open, 1 for stop and 2 for close.
        if (!isW1Switch) {
            open.setSelected(info.getShowStatus(0));
            stop.setSelected(info.getShowStatus(1));
            close.setSelected(info.getShowStatus(2));
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The first row gets a 10dp top margin and later rows 18dp, with 16dp on the sides in both
        // cases. The parameters are set on every bind because recycled views may have held the
        // other row's margins.
        if (position == 0) {
            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 16), DisplayUtil.dip2px(mContext, 10),
                    DisplayUtil.dip2px(mContext, 16), 0);
        } else {
            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 16), DisplayUtil.dip2px(mContext, 18),
                    DisplayUtil.dip2px(mContext, 16), 0);
        }
        holder.itemView.setLayoutParams(layoutParams);
    }

    /**
     * Gives onItemClick an empty default so users implement only the three button callbacks.
     */
    public static abstract class OnItemClickListener implements BaseAdapter1.OnItemClickListener {

        @Override
        public void onItemClick(ViewHolder holder, int position) {

        }

        public abstract void onClickOpenView(ViewHolder holder, int position);

        public abstract void onClickCloseView(ViewHolder holder, int position);

        public abstract void onClickStopView(ViewHolder holder, int position);
    }
}

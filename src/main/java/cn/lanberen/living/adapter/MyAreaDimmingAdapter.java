/*
 * Binds dimmer rows in one of two layouts, chosen for the whole adapter by isW1Switch. W1 rows
 * have open and close buttons reported through OnItemControlListener, and plus and minus buttons
 * whose raw touch events go to OnTouchControlListener. Any stepping or repeat logic is left to
 * that listener. Other rows show a seek bar derived from the entity's value and forward its
 * events, with the row position, to SeekBarChangeListener. The listeners are stored in fields and
 * read only when an event fires, so they may be set after binding.
 */
package cn.lanberen.living.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.widget.SeekArc;

import java.util.List;

/**
 * 类描述: 调光灯适配器
 */
public class MyAreaDimmingAdapter extends BaseAdapter1<SwitchEntity> {

    private BaseActivity mBaseActivity;
    /**
     * Receives seek bar events from non-W1 rows, tagged with the row position.
     */
    private SeekBarChangeListener onSeekBarChangeListener;
    //新面板灯处理
    private boolean isW1Switch;
    /**
     * Receives open and close taps from W1 rows.
     */
    private OnItemControlListener onItemControlListener;
    /**
     * Receives every touch event on W1 plus and minus buttons, including moves.
     */
    private OnTouchControlListener onTouchControlListener;


    public MyAreaDimmingAdapter(BaseActivity baceActivity, List<SwitchEntity> list) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
    }

    public MyAreaDimmingAdapter(BaseActivity baceActivity, List<SwitchEntity> list, boolean isW1Switch) {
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
        // The layout depends only on the adapter-wide flag, so every row shares one layout and
        // viewType is ignored.
        return isW1Switch ?
                new ViewHolder(mLayoutInflater.inflate(R.layout.item_w1_swtich_dimmer, parent, false)) :
                new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_area_dimming, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SwitchEntity info = getItem(position);
        // Both views are looked up before the branch, but they are used only by W1 rows.
        final ImageView ivPlus = holder.getView(R.id.iv_plus);
        final ImageView ivReduce = holder.getView(R.id.iv_reduce);
        if (isW1Switch) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(info.getSwitchName());

            View ivOpen = holder.getView(R.id.iv_open);
            View ivClose = holder.getView(R.id.iv_close);

            ivOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemControlListener != null) {
                        onItemControlListener.onOpenClick(holder, position);
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemControlListener != null) {
                        onItemControlListener.onCloseClick(holder, position);
                    }
                }
            });

            // Returning true consumes the whole gesture, so the pressed look is set by hand:
            // selected on down, cleared on up or cancel. Every event, including moves, is passed on to
            // onPlus.
            ivPlus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //按下
                        ivPlus.setSelected(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {  //放开
                        ivPlus.setSelected(false);
                    }
                    if (onTouchControlListener != null) {
                        onTouchControlListener.onPlus(motionEvent, position);
                    }
                    return true;
                }
            });

            // Handles the minus button the same way as plus, with each event reported through
            // onReduce.
            ivReduce.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { //按下
                        ivReduce.setSelected(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {  //放开
                        ivReduce.setSelected(false);
                    }

                    if (onTouchControlListener != null) {
                        onTouchControlListener.onReduce(motionEvent, position);
                    }
                    return true;
                }
            });

        } else {
            TextView name = holder.getView(R.id.tv_dimming_name);

            SeekArc seekArc = holder.getView(R.id.seek_arc);
            SeekBar seekBar = holder.getView(R.id.light_seek_bar);

            // Show-status slot 0 acts as the on/off state: off rows show zero progress.
            boolean showStatus = info.getShowStatus(0);
            if (showStatus) {
                // The bar runs 10 below the stored value, floored at 0. A value of 55 shows 45,
                // and a value of 8 shows 0.
                seekBar.setProgress(info.getValue() - 10 <= 0 ? 0 : info.getValue() - 10);
            } else {
                seekBar.setProgress(0);
            }

            // The row's selected state follows the on/off flag, so its styling can reflect it.
            holder.itemView.setSelected(showStatus);

            name.setText(info.getSwitchName());

            // The icon click, seek bar listener, row touch listener and margins are all wired only
            // inside this check. With no item click listener set, none of them are attached.
            if (mOnItemClickListener != null) {
                View btn = holder.getView(R.id.iv_dimming_icon);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder, position);
                    }
                });

                // This is the same seek bar view as the one above, fetched again.
                SeekBar mSeekBar = holder.getView(R.id.light_seek_bar);
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (onSeekBarChangeListener != null) {
                            onSeekBarChangeListener.onProgressChanged(position, seekBar, progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (onSeekBarChangeListener != null) {
                            onSeekBarChangeListener.onStartTrackingTouch(position, seekBar);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (onSeekBarChangeListener != null) {
                            onSeekBarChangeListener.onStopTrackingTouch(position, seekBar);
                        }
                    }
                });

                if (mOnItemTouchListener != null) {
                    holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return mOnItemTouchListener.onItemTouch(holder, position, event);
                        }
                    });
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

                // All four margins are 6dp and are reset on every bind.
                layoutParams.setMargins(DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6),
                        DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6));

                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The setters below can be called at any time, because each handler reads its field when an
     * event fires.
     */
    public void setOnSeekBarChangeListener(SeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
    }

    public void setOnItemControlListener(OnItemControlListener onItemControlListener) {
        this.onItemControlListener = onItemControlListener;
    }

    public void setOnTouchControlListener(OnTouchControlListener onTouchControlListener) {
        this.onTouchControlListener = onTouchControlListener;
    }

    /**
     * All callbacks carry the bound row position so callers can find the entity.
     */
    public interface SeekBarChangeListener {
        void onProgressChanged(int position, SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(int position, SeekBar seekBar);

        void onStopTrackingTouch(int position, SeekBar seekBar);
    }

    public interface OnItemControlListener {

        void onOpenClick(ViewHolder holder, int position);

        void onCloseClick(ViewHolder holder, int position);
    }

    /**
     * Gets raw MotionEvents, so the caller decides what down, move, up and cancel mean.
     */
    public interface OnTouchControlListener {
        void onPlus(MotionEvent event, int position);

        void onReduce(MotionEvent event, int position);
    }
}

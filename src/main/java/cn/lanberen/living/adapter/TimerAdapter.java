/*
 * Lists timers, showing each one's run time as HH:MM along with its scene name, a frequency text
 * and an on/off status icon. Tapping the status icon reaches the adapter's click listener through
 * the nested interface's onItemSwitchClick. The first row can show a top divider, controlled by a
 * constructor flag that is on by default. The bottom divider is inset on every row except the
 * last.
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
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.utils.CommonUtils;

import java.util.List;

public class TimerAdapter extends BaseAdapter1<TimerEntity> {

    // 默认显示顶部分隔线
    private boolean mShowTopDivider = true;

    public TimerAdapter(Context context, List<TimerEntity> list) {
        super(context, list);
    }

    /**
     * Lets a screen hide the first row's top divider, which the two-argument constructor leaves
     * visible.
     */
    public TimerAdapter(Context context, List<TimerEntity> list, boolean showTopDivider) {
        super(context, list);
        mShowTopDivider = showTopDivider;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvSceneName = holder.getView(R.id.tv_scene_name);
        TextView tvFrequency = holder.getView(R.id.tv_frequency);
        final ImageView ivStatus = holder.getView(R.id.iv_status);
        // The click casts the stored listener to this class's OnItemClickListener, so any listener
        // set on this adapter must implement that sub-interface. The position passed on is the one
        // captured at bind time.
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    ((OnItemClickListener) mOnItemClickListener).onItemSwitchClick(holder, position);
                }
            }
        });
        View topDivider = holder.getView(R.id.top_divider);
        // Only position 0 can show the top divider, and only when the flag allows it. Every other
        // row hides it, which also resets recycled views.
        if (position == 0 && mShowTopDivider) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }
        TimerEntity timerEntity = getItem(position);
        ivStatus.setSelected(timerEntity.isEnable());

        // 时间这里要处理下，00:05这样显示
        int hour = timerEntity.getRunTime() / 60;
        int minute;
        if (hour == 0) {
            minute = timerEntity.getRunTime();
        } else {
            minute = timerEntity.getRunTime() % 60;
        }
        tvSceneName.setText(timerEntity.getSceneName());
        // A leading zero is added only to values below 10, so 9:30 shows as "09:30" and 12:07
        // shows as "12:07".
        tvTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + (minute >= 10 ? minute : ("0" + minute)));
        tvFrequency.setText(CommonUtils.getFrequency(mContext, timerEntity.getFrequency()));

        View divider = holder.getView(R.id.divider);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        if (position == getItemCount() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), 0, 0, 0);
        }
        divider.setLayoutParams(layoutParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_timer, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The extra callback for the status icon. A listener implementing only the base interface
     * would fail the cast in the click handler.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
        void onItemSwitchClick(ViewHolder holder, int position);
    }
}

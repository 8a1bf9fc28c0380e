/*
 * Feeds a scrolling number picker with mCount values, plus a blank entry at each end so the first
 * and last real values can sit in the middle. Position p shows the value p - 1, padded to two
 * digits, and the row at mSelectedPosition is enlarged and coloured.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;

public class HourAdapter extends BaseAdapter1 {

    /**
     * Starts at 1, the first real value (00), because position 0 is the leading blank.
     */
    private int mSelectedPosition = 1;
    private int mCount;

    public HourAdapter(Context context, int count) {
        super(context);
        mCount = count;
    }

    @Override
    public int getItemCount() {
        // The two extra items are the blank entries at each end.
        return mCount+2;
    }

    /**
     * Does not rebind. The caller must notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView tvHour = (TextView) holder.getView(R.id.tv_hour);
        // For example, position 1 shows "00" and position 13 shows "12". Position 0 would yield
        // "0-1", but that row is hidden below.
        if (position - 1 < 10) {
            tvHour.setText("0" + (position - 1));
        } else {
            tvHour.setText("" + (position - 1));
        }
        if (mSelectedPosition == position) {
            // The selected colour depends on whether mCount is 60. Every other count uses the
            // orange colour.
            if (mCount == 60){
                tvHour.setTextColor(mContext.getResources().getColor(R.color.green_a6bd41));
            }else {
                tvHour.setTextColor(mContext.getResources().getColor(R.color.color_ff9326));
            }
            tvHour.setTextSize(17);
        } else {
            tvHour.setTextSize(14);
            tvHour.setTextColor(mContext.getResources().getColor(R.color.gray_80));
        }
        // The tag stores the adapter position, so code holding only the view can recover which
        // value it shows.
        tvHour.setTag(position);

        // first and last items are blank padding entries
        if (position == 0 || position == getItemCount()-1){
            tvHour.setVisibility(View.GONE);
        }else {
            tvHour.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_hour, parent, false));
    }
}

/*
 * Shows a seemingly endless list of numbers. getItemCount reports Integer.MAX_VALUE items, and
 * each position is wrapped onto 0..mCount-1. Each item shows a two-digit value, prefixed with 次日
 * when it is below nextConfine. The selected position is drawn larger and in a highlight color.
 */
package cn.lanberen.camera_base.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;

public class HourAdapter extends BaseAdapter1<Integer> {

    /**
     * Values below this bound get the 次日 prefix. The default 0 marks none, since no wrapped value
     * is negative.
     */
    private int nextConfine=0;
    /**
     * Starts at position 1, which displays value 0.
     */
    private int mSelectedPosition = 1;
    private int mCount;

    public HourAdapter(Context context, int count){
        super(context);
        this.mCount = count;
    }

    public int getTimeCount(){
        return mCount;
    }

    public void setNextConfine(int confine){
        nextConfine= confine;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Only stores the position. Views keep their old size and color until the caller triggers a
     * rebind, for example with notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition){
        this.mSelectedPosition=selectedPosition;
    }

    public int getSelectedPosition(){
        return mSelectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Shifts by one and wraps, and the added mCount keeps the result non-negative. With mCount
        // 24: position 1 gives 0, position 24 gives 23, position 25 gives 0 again and position 0
        // gives 23. mCount must be positive, since zero would divide by zero.
        int value=((position-1)% mCount + mCount)% mCount;
        TextView tvHour= (TextView) holder.getView(R.id.tv_hour);
        String numberString=value+"";
        if(value<10)
            numberString="0"+value;
        if(nextConfine>value)
            numberString="次日"+numberString;
        tvHour.setText(numberString);
        if(mSelectedPosition==position){
            // A count of exactly 60 gets the green highlight; any other count gets orange.
            if (mCount == 60) {
                tvHour.setTextColor(mContext.getResources().getColor(R.color.green_a6bd41));
            }else{
                tvHour.setTextColor(mContext.getResources().getColor(R.color.color_ff9326));
            }
            tvHour.setTextSize(17);
        }else {
            tvHour.setTextSize(14);
            tvHour.setTextColor(mContext.getResources().getColor(R.color.gray_80));
        }
        // The tag holds the adapter position, not the displayed value.
        tvHour.setTag(position);

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_hour, parent, false));
    }


}

/*
 * Backs a time picker that scrolls as if endless. It reports Integer.MAX_VALUE items and maps each
 * position onto mTimes by modulo, so the labels wrap around. The row at mSelectedPosition is
 * marked selected with larger text, and setSelectedPosition refreshes every row. getItem returns
 * the position itself, each row view is tagged with its position, and getTime turns a position
 * into a two-digit hour string.
 */
package cn.lanberen.living.adapter;

import android.content.Context;

import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.usercenter.adapter.BindingHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ItemNewMessageChooseTimeBinding;

public class NewMessageChooseTimeAdapter extends DefaultDataBindingAdapter {
    private static final String TAG = "NewMessageChooseTimeAdapter";
    /**
     * Starts at 1, one of the two positions that getItemViewType gives type 1.
     */
    private int mSelectedPosition = 1;

    private String[] mTimes;

    private int selectedHeight = DisplayUtil.dip2px(mContext, 37);
    private int normalHeight = DisplayUtil.dip2px(mContext, 19);

    public NewMessageChooseTimeAdapter(Context context, String[] list) {
        // null is passed as the data list because labels come from mTimes and items come from
        // getItem.
        super(context, R.layout.item_new_message_choose_time, null);
        mTimes = list;
    }

    @Override
    protected void onBeforeExecutePendingBindings(ViewHolder holder, int position) {

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemNewMessageChooseTimeBinding binding = (ItemNewMessageChooseTimeBinding) ((BindingHolder) holder).getBinding();
        // For example, with 24 labels, position 25 shows mTimes[1]. An empty array makes the
        // modulo divide by zero and throw ArithmeticException.
        binding.tvTime.setText(mTimes[position % mTimes.length]);
        LogUtils.d(TAG, "position = " + position + ",,  " + mSelectedPosition);
        binding.tvTime.setSelected(position == mSelectedPosition);
        binding.tvTime.getLayoutParams();
        // setTextSize(float) uses sp units: 20 for the selected row and 14 for all others.
        if (position == mSelectedPosition) {
            binding.tvTime.setTextSize(20);
        } else {
            binding.tvTime.setTextSize(14);
        }

        ((BindingHolder) holder).itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list never reaches an end; row text wraps through mTimes.
        return Integer.MAX_VALUE;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
        // A full refresh is needed because both the old and the new selected rows change their
        // text size.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 get type 1, the last position gets type 2, and all others get the base
        // type.
        if (position == 0 || position == 1) {
            return 1;
        } else if (position == getItemCount() - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    public String getTime(int position) {
        // Position 37 gives index 13 and "13"; position 5 gives "05" through the zero padding
        // below 10.
        int index = position % 24;
        LogUtils.d(TAG, "getTime index = " + index);
        return index < 10 ? "0" + index : String.valueOf(index);
    }
}

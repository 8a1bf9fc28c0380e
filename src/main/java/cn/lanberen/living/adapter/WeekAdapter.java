/*
 * Lists the seven days as checkable rows and edits a bitmask of selected days, starting from the
 * mask passed to the constructor. Row p stands for the bit value 1 << p. When a row is bound, its
 * checkbox shows as selected if that bit is set in the mask. Tapping a row flips the checkbox and
 * sets or clears the bit. Callers read the edited mask back through getFrequency.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.utils.CommonUtils;

public class WeekAdapter extends BaseAdapter1 {

    private int mFrequency;


    public WeekAdapter(Context context, int frequency) {
        super(context);
        mFrequency = frequency;
    }

    @Override
    public int getItemCount() {
        return 7;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_weekly,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        TextView tvWeekly = (TextView) holder.getView(R.id.tv_weekly);
        final ImageView ivCheckBox = (ImageView) holder.getView(R.id.iv_checkbox);
        // each day of the week is one bit of the frequency mask
        int frequency = 0;
        // Positions 0 to 6 map to 1, 2, 4, 8, 16, 32 and 64, one distinct bit per row.
        switch (position) {
            case 0:
                frequency = 1;
                break;
            case 1:
                frequency = 2;
                break;
            case 2:
                frequency = 4;
                break;
            case 3:
                frequency = 8;
                break;
            case 4:
                frequency = 16;
                break;
            case 5:
                frequency = 32;
                break;
            case 6:
                frequency = 64;
                break;
        }
        tvWeekly.setText(CommonUtils.getFrequency(mContext, frequency));
        // For a mask of 5 (binary 101), rows 0 and 2 show as checked.
        ivCheckBox.setSelected(0 != (mFrequency & frequency));
        final int frequencyFinal = frequency;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped checkbox state decides the mask change. With a mask of 5, tapping
                // row 1 gives 7, and tapping it again returns the mask to 5.
                ivCheckBox.setSelected(!ivCheckBox.isSelected());
                if (ivCheckBox.isSelected()) {
                    mFrequency |= frequencyFinal;
                } else {
                    mFrequency &= ~frequencyFinal;
                }
                LogUtils.d("xiaode", "xiaode mFrequency" + mFrequency);
            }
        });
    }

    public int getFrequency() {
        return mFrequency;
    }
}

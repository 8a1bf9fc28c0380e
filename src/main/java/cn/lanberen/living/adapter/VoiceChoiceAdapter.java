/*
 * Lists sound-effect names from a string array and marks one of them as chosen. mChoiceNo holds
 * the chosen index, and onBindViewHolder compares it with each position to highlight the name and
 * show the tick. setChoiceNo changes the choice and redraws every row. The array replaces the base
 * adapter's list for the count and for item lookups.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ItemVoiceChoiceBinding;
import cn.lanberen.usercenter.adapter.BindingHolder;

/**
 * <em>按键音效的适配器</em>
 */
public class VoiceChoiceAdapter extends BaseAdapter1<String> {

    private String[] mVoiceArray;
    /**
     * Index of the highlighted row, 1 until setChoiceNo changes it. An index outside the array
     * highlights no row.
     */
    private int mChoiceNo = 1;

    public VoiceChoiceAdapter(Context context, String[] voiceArray) {
        super(context);
        mVoiceArray = voiceArray;
    }

    @Override
    public int getItemCount() {
        return mVoiceArray.length;
    }

    @Override
    public String getItem(int position) {
        return mVoiceArray[position];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemVoiceChoiceBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.item_voice_choice, parent, false);
        BindingHolder bindingHolder = new BindingHolder(binding.getRoot());
        bindingHolder.setBinding(binding);
        return bindingHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ItemVoiceChoiceBinding binding = (ItemVoiceChoiceBinding) ((BindingHolder) holder).getBinding();
        binding.tvVoiceName.setText(mVoiceArray[position]);
        // Both branches set the selected state and the tick's visibility, so a recycled row that
        // was chosen earlier is cleared.
        if (mChoiceNo == position) {
            binding.tvVoiceName.setSelected(true);
            binding.ivChoiceState.setVisibility(View.VISIBLE);
        } else {
            binding.tvVoiceName.setSelected(false);
            binding.ivChoiceState.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.line.getLayoutParams();
        // The last row's line spans the full width. Other rows are inset by the dp_17 dimension,
        // cast down to whole pixels.
        if (position == getItemCount() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_17), 0, 0, 0);
        }
        binding.line.setLayoutParams(layoutParams);
    }

    /**
     * Redraws all rows, because both the old and the new choice must change how they look.
     */
    public void setChoiceNo(int choiceNo) {
        mChoiceNo = choiceNo;
        notifyDataSetChanged();
    }

    public int getChoiceNo() {
        return mChoiceNo;
    }

}

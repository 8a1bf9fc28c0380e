/*
 * A single-choice list of share-duration labels taken from a string array. Only the row at
 * choiceNo shows its check mark; every other row hides it with GONE. choiceNo starts at 0, so the
 * first label is chosen by default, and setChoiceNo moves the mark and redraws.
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

public class ChoiceShareTimeAdapter extends BaseAdapter1 {
    private String[] strArr;
    /**
     * Index into strArr with no range check; an out-of-range value simply leaves every row
     * unchecked.
     */
    private int choiceNo = 0;

    public ChoiceShareTimeAdapter(Context context, String[] arr) {
        super(context);
        strArr = arr;
    }

    @Override
    public Object getItem(int position) {
        return strArr[position];
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_share_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView duration = holder.getView(R.id.tv_duration);
        duration.setText(strArr[position]);

        ImageView check = holder.getView(R.id.iv_check);
        check.setVisibility(position == choiceNo ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The array must be non-null, or counting the rows throws.
        return strArr.length;
    }

    public void setChoiceNo(int choiceNo) {
        this.choiceNo = choiceNo;
        // A whole-list refresh is needed so the previously checked row hides its mark.
        notifyDataSetChanged();
    }

    public int getChoiceNo() {
        return choiceNo;
    }
}

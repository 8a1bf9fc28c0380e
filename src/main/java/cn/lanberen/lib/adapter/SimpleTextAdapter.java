/*
 * Shows a list of strings, one per row, in a layout whose id is given at construction.
 * onCreateViewHolder inflates that layout without attaching it to the parent. Binding runs the
 * base listener setup first and then sets the row's text.
 */
package cn.lanberen.lib.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.R;

import java.util.ArrayList;

/**
 * 对于只添加了TextView的列表适配器。
 */

public class SimpleTextAdapter extends BaseAdapter1<String> {

    @LayoutRes
    private int mLayoutId;

    public SimpleTextAdapter(Context context, ArrayList<String> dataList, @LayoutRes int
            layoutId) {
        super(context, dataList);
        mLayoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The layout must contain a TextView with id text_view, since the cast and setText depend
        // on it.
        TextView tvName = (TextView) holder.getView(R.id.text_view);
        tvName.setText(getItem(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


}

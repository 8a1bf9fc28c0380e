/*
 * Shows a list of strings, one per row, in the tv_name text of item_operation. The list is kept
 * here rather than passed to the base constructor, so getItem and getItemCount both read mList.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;

import java.util.List;

public class OperationChoiceAdapter extends BaseAdapter1 {
    private List<String> mList;

    public OperationChoiceAdapter(Context context, List<String> list) {
        super(context);
        this.mList = list;
    }

    @Override
    public String getItem(int position) {
        // position must be within mList; no bounds check is made here.
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TextView textView = (TextView) holder.getView(R.id.tv_name);

        String item = getItem(position);

        textView.setText(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_operation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can exist before data arrives.
        return mList == null ? 0 : mList.size();
    }
}

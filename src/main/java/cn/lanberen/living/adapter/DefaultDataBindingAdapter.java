/*
 * A generic adapter for rows built with Android data binding, using one layout id for every row.
 * Creating a row inflates the layout through DataBindingUtil and stores the binding in a
 * BindingHolder. Binding a row sets the item and position variables, calls a hook for subclasses,
 * then runs the pending bindings at once.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.usercenter.adapter.BindingHolder;

import java.util.List;

public class DefaultDataBindingAdapter<T> extends BaseAdapter1<T> {

    @LayoutRes
    private int mLayoutId;

    public DefaultDataBindingAdapter(Context context, @LayoutRes int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds only because onCreateViewHolder always returns a BindingHolder; a
        // subclass that overrides creation must keep that.
        ViewDataBinding dataBinding = ((BindingHolder) holder).getBinding();
        // binding variable ids for the item and its position
        dataBinding.setVariable(1, getItem(position));
        dataBinding.setVariable(7, position);
        onBeforeExecutePendingBindings(holder, position);
        // Runs the bindings immediately instead of on the next frame, so a recycled row does not
        // briefly show the old item.
        dataBinding.executePendingBindings();
    }

    /**
     * Empty hook called after the variables are set and before execution, so anything a subclass
     * sets here is applied in the same pass.
     */
    protected void onBeforeExecutePendingBindings(ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding dataBinding = DataBindingUtil.inflate(mLayoutInflater, mLayoutId, parent, false);
        ViewHolder holder = new BindingHolder(dataBinding.getRoot());
        ((BindingHolder) holder).setBinding(dataBinding);
        return holder;
    }
}

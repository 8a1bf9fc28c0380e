/*
 * Generic adapter that inflates one fixed layout through data binding and stores the binding in a
 * `BindingHolder`. Subclasses cast that holder in `onBindViewHolder` to set their binding
 * variables.
 */
package cn.lanberen.usercenter.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;

import java.util.List;

/**
 * 使用Binding的默认Adapter
 *
 */
public class DefaultDataBindingAdapter<T> extends BaseAdapter1<T>{

    @LayoutRes
    private int mLayoutId;

    public DefaultDataBindingAdapter(Context context, @LayoutRes int layoutId, List<T> list) {
        super(context, list);
        mLayoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * An empty hook that nothing in this class calls, so overriding it has no effect unless a
     * subclass invokes it.
     */
    protected void onBeforeExecutePendingBindings(ViewHolder holder, int position) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout, mLayoutId. The binding is kept on the holder so
        // each bind reuses it rather than looking views up again.
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, mLayoutId, parent, false);
        BindingHolder holder = new BindingHolder(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }
}

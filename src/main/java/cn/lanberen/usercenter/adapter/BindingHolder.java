/*
 * A ViewHolder that also carries a ViewDataBinding set after construction through setBinding;
 * getBinding returns null until then.
 */
package cn.lanberen.usercenter.adapter;

import android.databinding.ViewDataBinding;
import android.view.View;

import cn.lanberen.lib.adapter.ViewHolder;

/**
 * Row holder that keeps the row's data binding.
 */
public class BindingHolder extends ViewHolder {

    private ViewDataBinding mBinding;

    public BindingHolder(View itemView) {
        super(itemView);
    }

    public ViewDataBinding getBinding() {
        return mBinding;
    }

    public void setBinding(ViewDataBinding binding) {
        mBinding = binding;
    }
}

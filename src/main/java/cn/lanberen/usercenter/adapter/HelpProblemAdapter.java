/*
 * Lists help-center documents by binding each `ServiceCenterEntity.Document` to the
 * `item_help_problem` layout through the data-binding base adapter.
 */
package cn.lanberen.usercenter.adapter;

import android.content.Context;

import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.databinding.ItemHelpProblemBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpProblemAdapter extends DefaultDataBindingAdapter<ServiceCenterEntity.Document> {

    public HelpProblemAdapter(Context context, List<ServiceCenterEntity.Document> list) {
        super(context, R.layout.item_help_problem, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because the base onCreateViewHolder always returns a BindingHolder
        // inflated from R.layout.item_help_problem.
        ItemHelpProblemBinding binding = (ItemHelpProblemBinding) ((BindingHolder)holder).getBinding();
        binding.setEntity(getItem(position));
        // Applying bindings now, not on the next frame, keeps a recycled row from briefly showing
        // the previous document.
        binding.executePendingBindings();
    }
}

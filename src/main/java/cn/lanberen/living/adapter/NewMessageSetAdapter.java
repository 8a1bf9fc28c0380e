/*
 * Binds MessageSettingItemEntity rows to item_new_message_set through the base data-binding
 * adapter. Its only row-specific step is hiding the divider on the last row.
 */
package cn.lanberen.living.adapter;

import android.content.Context;

import cn.lanberen.camera_base.adapter.BindingHolder;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ItemNewMessageSetBinding;
import cn.lanberen.living.entities.MessageSettingItemEntity;
import cn.lanberen.usercenter.adapter.DefaultDataBindingAdapter;

import java.util.List;

public class NewMessageSetAdapter extends DefaultDataBindingAdapter<MessageSettingItemEntity> {
    public NewMessageSetAdapter(Context context, List<MessageSettingItemEntity> list) {
        super(context, R.layout.item_new_message_set, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void onBeforeExecutePendingBindings(ViewHolder holder, int position) {
        ItemNewMessageSetBinding binding = (ItemNewMessageSetBinding) ((BindingHolder) holder).getBinding();
        // The flag is true only for the last row: with 3 items, position 2 hides its divider.
        binding.setIsHideDivider(position + 1 == getItemCount());
    }
}

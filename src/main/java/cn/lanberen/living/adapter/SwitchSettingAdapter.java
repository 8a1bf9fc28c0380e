/*
 * Shows one row per Setting through data binding. It turns the numeric option into a gesture label
 * (long press, single, double or triple click) and the numeric action into an event label. Holders
 * come from onCreateViewHolder as BindingHolder, and onBindViewHolder relies on that when it casts
 * them. Only option values 0–3 and action values 0–5 are mapped.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ItemSwitchSettingBinding;
import cn.lanberen.living.entities.Setting;
import cn.lanberen.usercenter.adapter.BindingHolder;

import java.util.List;

/**
 * <em>开关配置</em>
 */
public class SwitchSettingAdapter extends BaseAdapter1<Setting> {

    public SwitchSettingAdapter(Context context, List<Setting> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns a BindingHolder that carries the binding, so onBindViewHolder can reach the
        // views without looking them up.
        ItemSwitchSettingBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.item_switch_setting, parent, false);
        BindingHolder bindingHolder = new BindingHolder(binding.getRoot());
        bindingHolder.setBinding(binding);
        return bindingHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemSwitchSettingBinding binding = (ItemSwitchSettingBinding) ((BindingHolder) holder).getBinding();
        Setting setting = getItem(position);
        // An option outside 0–3 sets no text, so a recycled row keeps whatever label it showed
        // before.
        if (setting.getOption() == 0) {
            binding.tvName.setText("长按");
        } else if (setting.getOption() == 1) {
            binding.tvName.setText("单击");
        } else if (setting.getOption() == 2) {
            binding.tvName.setText("双击");
        } else if (setting.getOption() == 3) {
            binding.tvName.setText("三击");
        }

        // Action 0 shows "none", and 1–5 show fixed unlock, alarm and doorbell labels. Any other
        // value leaves the previous text unchanged, in the same way as the option labels.
        if (setting.getAction() == 0) {
            binding.tvEventType.setText("无");
        } else if (setting.getAction() == 1) {
            binding.tvEventType.setText("开锁");
        } else if (setting.getAction() == 2) {
            binding.tvEventType.setText("门锁报警");
        } else if (setting.getAction() == 3) {
            binding.tvEventType.setText("静默报警");
        } else if (setting.getAction() == 4) {
            binding.tvEventType.setText("求助报警");
        } else if (setting.getAction() == 5) {
            binding.tvEventType.setText("领普门铃");
        }
    }
}

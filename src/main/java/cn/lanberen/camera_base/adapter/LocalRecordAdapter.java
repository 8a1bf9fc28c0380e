/*
 * Lists camera recordings and shows each one's time as HH:mm through a data-bound item layout.
 * onCreateViewHolder wraps the binding in a BindingHolder, and onBindViewHolder depends on that.
 * It casts the holder back and casts its binding to ItemLocalRecordBinding, so it only works with
 * holders created by this adapter.
 */
package cn.lanberen.camera_base.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ViewGroup;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.databinding.ItemLocalRecordBinding;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class LocalRecordAdapter extends BaseAdapter1<CameraRecordEntity> {


    public LocalRecordAdapter(Context context, List<CameraRecordEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, R.layout.item_local_record, parent,
                false);

        // The binding is stored on the holder so onBindViewHolder can reach the item's views
        // through it.
        BindingHolder bindingHolder = new BindingHolder(binding.getRoot());
        bindingHolder.setBinding(binding);

        return bindingHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ItemLocalRecordBinding binding = (ItemLocalRecordBinding) ((BindingHolder) holder).getBinding();
        CameraRecordEntity entity = getItem(position);

        // Passes the begin timestamp and the start Calendar. transformation uses the Calendar
        // whenever it is non-null and falls back to the timestamp otherwise.
        binding.tvTime.setText(transformation(entity.getBeginTime(), entity.getStartTime()));
    }

    /**
     * 将时间格式化为HH:mm，Calendar不为空时优先使用Calendar
     * @param stamp 时间戳
     * @param type 开始时间
     * @return 格式化后的时间
     */
    private String transformation(long stamp, Calendar type){
        if(type!=null){
            return  DateUtils.formatDate(type.getTimeInMillis(),"HH:mm");

        }
        return DateUtils.formatDate(stamp,"HH:mm");
    }

}

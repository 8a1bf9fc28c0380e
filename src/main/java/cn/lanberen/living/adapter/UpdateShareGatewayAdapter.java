/*
 * Lists share devices with a name and a check icon, and supports selecting or clearing every row
 * at once. It keeps its own list, ignoring the base adapter's storage. It overrides getItem,
 * getItemCount and getData so that all reads go to that list. setList and setAllSelect both change
 * the data and then refresh every row.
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
import cn.lanberen.living.entities.ShareDeviceEntity;

import java.util.List;

/**
 * <em>共享网关适配器</em>
 */
public class UpdateShareGatewayAdapter extends BaseAdapter1 {
    /**
     * A null list is allowed: getItemCount then reports 0, and setAllSelect does nothing.
     */
    private List<ShareDeviceEntity> mList;

    public UpdateShareGatewayAdapter(Context context, List<ShareDeviceEntity> list) {
        // Passes no list to the base class, so the overridden accessors below are the only view of
        // the data.
        super(context);
        mList = list;
    }

    @Override
    public ShareDeviceEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = (TextView) holder.getView (R.id.tv_name);
        ShareDeviceEntity item = ((ShareDeviceEntity) getItem(position));
        String nickName = item.getDeviceName();
        textView.setText(nickName);
        ImageView ivCheck=(ImageView)  holder.getView(R.id.iv_choice_icon);
        // The icon follows the entity's check flag on every bind, so selection changes show only
        // after a refresh.
        if(item.isCheck()){
            ivCheck.setImageResource(R.mipmap.icon_checkbox2_checked);
        }else {
            ivCheck.setImageResource(R.mipmap.icon_checkbox2_unchecked);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_gateway, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the list reference without copying it and then redraws every row. Passing null
     * leaves the adapter empty.
     */
    public void setList(List list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the same flag on each item, then refreshes once instead of once per item.
     */
    public void setAllSelect(boolean isSelect) {
        int itemCount = getItemCount();
        for(int i=0;i<itemCount;i++){
            getItem(i).setCheck(isSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<ShareDeviceEntity> getData(){
        return mList;
    }
}

/*
 * A multi-select list of gateways in which each row shows a nickname and a checkbox image. The
 * checkbox reflects the DeviceInfo's own check flag, so the selection state lives in the entities
 * rather than in the adapter. setList swaps in a new list and setAllSelect sets every flag, and
 * both then refresh the view. getData hands back the same list so callers can read which gateways
 * are checked.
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
import cn.lanberen.living.entities.DeviceInfo;

import java.util.List;

public class ChoiceGatewayAdapter extends BaseAdapter1 {
    private List<DeviceInfo> mList;

    public ChoiceGatewayAdapter(Context context, List<DeviceInfo> list) {
        super(context);
        mList = list;
    }

    @Override
    public DeviceInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = holder.getView(R.id.tv_name);
        DeviceInfo item = getItem(position);
        String nickName = item.getNickName();
        textView.setText(nickName);

        ImageView ivCheck = holder.getView(R.id.iv_choice_icon);
        // isCheck yields a boxed Boolean; testing for null first avoids a NullPointerException on
        // unboxing and treats null as unchecked.
        if (null != item.isCheck() && item.isCheck()) {
            ivCheck.setImageResource(R.mipmap.icon_checkbox2_checked);
        } else {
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
     * Takes a raw List that is stored as List<DeviceInfo>, so its elements must be DeviceInfo for
     * getItem to work.
     */
    public void setList(List list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setAllSelect(boolean isSelect) {
        // The count is read once; a null list gives 0 and the loop does nothing.
        int j = getItemCount();
        for (int i = 0; i < j; i++) {
            getItem(i).setIsCheck(isSelect);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<DeviceInfo> getData() {
        return mList;
    }

}

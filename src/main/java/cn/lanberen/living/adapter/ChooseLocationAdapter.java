/*
 * Shows areas by name with one checked row at checkePosition, which has selected text and a
 * visible icon. What a row click does depends on operationType. SUCCESS_TYPE (0, the field's
 * default) moves the check to the clicked row locally. CHOOSE_LOCATION_TYPE (1) leaves the check
 * alone and reports the position to OnCameraItemClickListener. getCheckedItem returns the area at
 * the current check.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;

import java.util.List;

public class ChooseLocationAdapter extends BaseAdapter1<AreaEntity> {
    public static final int SUCCESS_TYPE = 0;
    public static final int CHOOSE_LOCATION_TYPE = 1;
    private OnCameraItemClickListener onCameraItemClickListener;
    /**
     * Defaults to 0, so the first area starts checked; with an empty list getCheckedItem throws.
     */
    private int checkePosition;
    /**
     *  0：选择默认定位模式   1：选择区域模式
     */
    private int operationType;
    private static final String CHOOSE_TYPE = "choose_type";
    /**
     * Same list reference that is also passed to the base constructor.
     */
    private List<AreaEntity> mList;

    public ChooseLocationAdapter(Context context, List<AreaEntity> list) {
        super(context, list);
        mList = list;
    }
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
    public void setOnCameraItemClickListener(OnCameraItemClickListener onCameraItemClickListener) {
        this.onCameraItemClickListener = onCameraItemClickListener;
    }
    @Override
    public AreaEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView textView = holder.getView(R.id.tv_name);
        AreaEntity area = getItem(position);
        String nickName = area.getAreaName();
        textView.setText(nickName);
        if (checkePosition == position ) {
            textView.setSelected(true);
            holder.getView(R.id.iv_choice_icon).setVisibility(View.VISIBLE);
        } else {
            textView.setSelected(false);
            holder.getView(R.id.iv_choice_icon).setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // operationType is read at click time, so changing it takes effect without
                // rebinding.
                operateCameraLocation(operationType, position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_my_device_1, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public int getCheckePosition() {
        return checkePosition;
    }

    /**
     * The public setter refreshes just as the internal SUCCESS_TYPE path does, so either way the
     * old check is cleared.
     */
    public void setCheckePosition(int checkePosition) {
        this.checkePosition = checkePosition;
        notifyDataSetChanged();
    }

    public AreaEntity getCheckedItem(){
        // No bounds check: it relies on checkePosition being a valid index.
        return getItem(checkePosition);
    }

    /**
     * 根据类型操作定位模式
     *
     * @param type     成功加载设置定位模式 还是 选择摄像
     * @param position location position
     */
    private void operateCameraLocation(int type, int position) {
        // Any type other than the two constants leaves the click with no effect.
        switch (type) {
            case SUCCESS_TYPE:
                checkePosition = position;
                notifyDataSetChanged();
                break;
            case CHOOSE_LOCATION_TYPE:
                // With no listener set, clicks in choose mode are ignored.
                if (null != onCameraItemClickListener) {
                    onCameraItemClickListener.onCameraSelect(position);
                }
                break;
        }
    }
    /**
     * 点击条目的回调
     */
    public interface OnCameraItemClickListener {
        void onCameraSelect(int position);
    }

}

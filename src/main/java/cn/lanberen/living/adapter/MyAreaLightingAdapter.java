/*
 * Binds light rows in one of two layouts chosen for the whole adapter by isW1Switch. W1 rows show
 * a name with open and close buttons, whose taps go with holder and position to
 * OnItemControlListener. Other rows show a name and a toggle whose selected state follows
 * show-status slot 0, and get 6dp margins on all sides. Drag reordering follows the base sorting
 * mode, and swiping is off.
 */
package cn.lanberen.living.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseActivity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.List;

/**
 * 类描述: 灯适配器
 * 注意：新的灯板，所有的灯都以开关的方式处理
 */
public class MyAreaLightingAdapter extends BaseAdapter1<SwitchEntity> {

    private BaseActivity mBaseActivity;
    /**
     * Chooses the layout and bind path for every row, and can only be set through the constructor.
     */
    private boolean isW1Switch = false;   //新面板灯

    public MyAreaLightingAdapter(BaseActivity baceActivity, List<SwitchEntity> list) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
    }

    public MyAreaLightingAdapter(BaseActivity baceActivity, List<SwitchEntity> list, boolean isW1Switch) {
        super(baceActivity.getContext(), list);
        this.mBaseActivity = baceActivity;
        this.isW1Switch = isW1Switch;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isSorting();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so one adapter never mixes the two layouts.
        return isW1Switch ?
                new ViewHolder(mLayoutInflater.inflate(R.layout.item_w1_swtich_light, parent, false)) :
                new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_area_lighting, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs the base class's binding first. Its effects are not shown here.
        super.onBindViewHolder(holder, position);
        SwitchEntity info = getItem(position);
        if (isW1Switch) {
            TextView tvName = holder.getView(R.id.tv_name);
            tvName.setText(info.getSwitchName());

            View ivOpen = holder.getView(R.id.iv_open);
            View ivClose = holder.getView(R.id.iv_close);

            // Listener fields are read at click time, so a listener set after binding still
            // receives the click. With none set, taps are ignored.
            ivOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemControlListener != null) {
                        onItemControlListener.onOpenClick(holder, position);
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemControlListener != null) {
                        onItemControlListener.onCloseClick(holder, position);
                    }
                }
            });

        } else {
            TextView name = holder.getView(R.id.tv_lighting_name);

            name.setText(info.getSwitchName());
            View lightBtn = holder.getView(R.id.ll_lighting);
            // Slot 0 of the show-status holds the light's on state, shown through the toggle's
            // selected look.
            boolean isSelected = info.getShowStatus(0);
            lightBtn.setSelected(isSelected);

            // Margins are reapplied on each bind so recycled views keep a uniform 6dp spacing.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

            layoutParams.setMargins(DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6),
                    DisplayUtil.dip2px(mContext, 6), DisplayUtil.dip2px(mContext, 6));

            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only W1 rows report to this listener.
     */
    private OnItemControlListener onItemControlListener;

    public void setOnItemControlListener(OnItemControlListener onItemControlListener) {
        this.onItemControlListener = onItemControlListener;
    }

    public interface OnItemControlListener {
        void onOpenClick(ViewHolder holder, int position);

        void onCloseClick(ViewHolder holder, int position);
    }


}

/*
 * Binds SceneEntity rows into R.layout.item_my_area_scene cards. Each card shows the scene name,
 * an icon chosen from the scene_icon_bg resource array by the scene's picture index, a selected
 * state mirroring the scene status, and a settings button. Touches on the icon and title, not the
 * whole row, go to the base adapter's touch listener. Long-press drag is on only while the base
 * adapter reports sorting mode, which also hides settings. Settings taps are wired only when the
 * click listener implements the nested OnItemClickListener.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SceneEntity;

import java.util.List;

public class SceneAdapter2 extends BaseAdapter1<SceneEntity> {

    public SceneAdapter2(Context context, List<SceneEntity> datas) {
        super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_area_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ImageView ivIcon = (ImageView) holder.getView(R.id.iv_scene_icon);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_scene_name);

        SceneEntity scene = getItem(position);
        tvTitle.setText(scene.getSceneName());
        holder.itemView.setSelected(scene.isStatus());
        // The array is recycled once the icon is chosen, at the end of this block, on both
        // branches.
        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.scene_icon_bg);
        ivIcon.setSelected(true);
        // Out-of-range indexes fall back to icon_scene_1. For example, with a 4-entry array,
        // picture 2 uses entry 2 while picture 4 or more uses the default. An entry without a
        // resource also yields the default passed to getResourceId.
        if (scene.getPicture() < typedArray.length()) {
            ivIcon.setImageResource(typedArray.getResourceId(scene.getPicture(), R.drawable.icon_scene_1));
        } else {
            ivIcon.setImageResource(R.drawable.icon_scene_1);
        }
        typedArray.recycle();

        // Clears any touch listener left on a recycled row, so only the icon and title deliver
        // touch events.
        holder.itemView.setOnTouchListener(null);
        ivIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false when no touch listener is set, leaving the event to the view's
                // normal handling. Otherwise the listener's return value decides whether the event
                // is consumed.
                return mOnItemTouchListener == null ? false :
                        mOnItemTouchListener.onItemTouch(holder, position, event);
            }
        });
        tvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mOnItemTouchListener == null ? false :
                        mOnItemTouchListener.onItemTouch(holder, position, event);
            }
        });

        // The row's layout params are cast to margin params and given a 6dp margin on all four
        // sides, converted to pixels for the current display.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(DisplayUtil.dip2px(mContext, 6),
                DisplayUtil.dip2px(mContext, 6),
                DisplayUtil.dip2px(mContext, 6),
                DisplayUtil.dip2px(mContext, 6));
        holder.itemView.setLayoutParams(layoutParams);

        View settings = holder.getView(R.id.iv_settings);
        // Settings is hidden in sorting mode, the same mode in which isLongPressDragEnabled allows
        // dragging.
        settings.setVisibility(isSorting() ? View.GONE : View.VISIBLE);
        // The instanceof check skips wiring when the listener is absent or only of the base type.
        if (mOnItemClickListener instanceof OnItemClickListener) {
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onSettings(holder, position);
                }
            });
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isSorting();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe stays enabled whether or not sorting mode is on.
        return true;
    }

    /*
    *
    * 点击事件回调接口
    *
    * */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {

        /**
         * 设置按钮点击事件
         *
         * @param holder   ViewHolder
         * @param position 位置下标, 从0开始
         */
        void onSettings(ViewHolder holder, int position);
    }
}

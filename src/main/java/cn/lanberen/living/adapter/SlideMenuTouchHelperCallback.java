/*
 * Turns the helper's swipe gesture into a slide-to-reveal delete menu, and its drag gesture into
 * item reordering, for a list whose items are SwitchEntity. The adapter decides whether drag and
 * swipe are enabled and moves items on a drag. During a swipe, onChildDraw and onChildDrawOver set
 * the row's X translation by hand. They keep the last settled offset as a Float in the row view's
 * tag and mark the row selected once it passes the menu width. That selected flag is copied into
 * the entity's show-delete state. clearView later snaps the row to either fully closed or fully
 * open.
 */
package cn.lanberen.living.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.helper.ItemTouchHelper;
import cn.lanberen.living.entities.SwitchEntity;

/**
 * <em>侧滑菜单的拖动移动事件</em>
 */
public class SlideMenuTouchHelperCallback extends ItemTouchHelper.Callback {

    public final static float ALPHA_FULL = 1.0f;
    /**
     * Holds the drag and swipe settings, receives moves, and supplies the items. Every swipe path
     * casts its items to SwitchEntity, so it must hold those.
     */
    private final BaseAdapter1 mAdapter;

    public SlideMenuTouchHelperCallback(BaseAdapter1 adapter) {
        mAdapter = adapter;
    }

    /**
     * 返回true表示拖动。
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // The adapter decides this, so each screen can turn long-press dragging on or off without
        // changing the callback.
        return mAdapter.isLongPressDragEnabled();
    }

    /**
     * 返回true表示可以侧滑。
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return mAdapter.isItemViewSwipeEnabled();
    }

    /**
     * 当Item被拖动的时候，回调该方法，之后会接着回调onMove方法
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
        // Grid layouts pass a swipe value of 0, so only the linear branch hands the helper a
        // nonzero swipe flag value alongside its drag flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = 15;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = 3;
            final int swipeFlags = 48;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * 如果Item是滑动不是拖动，则回调onSwiped方法，否则回调onMove方法。
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, ViewHolder srcVh,
                          ViewHolder targetVh) {
        // Swaps by adapter position and always returns true, so the helper treats every move as
        // accepted and keeps dragging from the new slot.
        mAdapter.onItemMove(srcVh.getAdapterPosition(), targetVh.getAdapterPosition());
        return true;
    }

    /**
     * 只有itemView的flag包含swipe的才会执行。
     */
    @Override
    public void onSwiped(ViewHolder viewHolder, int direction) {
        ViewHolder holder = viewHolder;
        // The menu width comes from the holder and sets how far the row slides to uncover the
        // delete button.
        int deleteBtnWidth = holder.getSlideMenuWidth();
        // A direction value of 16 opens the row to its menu width and flags the entity as showing
        // delete; any other direction closes the row and clears the flag.
        if (16 == direction) {
            viewHolder.itemView.setTranslationX(-deleteBtnWidth);
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(true);
        } else {
            viewHolder.itemView.setTranslationX(0);
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(false);
        }
        // Rebinds every row so views show the updated show-delete state of the entity.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * For action state 1 the row's offset is set here and never passed to the superclass, so the
     * helper's default translation does not override it.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 表示侧滑状态
        if (actionState == 1) {
            ViewHolder holder = viewHolder;
            int deleteBtnWidth = holder.getSlideMenuWidth();
            if (isCurrentlyActive) {//手指还在按着
                // Adds the offset saved in the tag, so a new swipe continues from where the row
                // last rested. For example, with a tag of -200, width 200 and a gesture dX of -30,
                // the row moves to -230 and becomes selected.
                dX = dX + (float) viewHolder.itemView.getTag();
                viewHolder.itemView.setTranslationX(dX);
                if (isCurrentlyActive) {
                    viewHolder.itemView.setSelected(dX < -deleteBtnWidth);  //滑动超过一定值，就会显示删除按钮
                }
            } else if (viewHolder.itemView.isSelected()) {
                //如果是已经显示了删除按钮的，就调整到删除按钮的位置上，防止显示出问题
                dX = dX >= -deleteBtnWidth ? -deleteBtnWidth : dX;
                // The row is already open, so it clamps to the menu edge. With width 200, a
                // settling dX of -50 becomes -200, and a dX of -260 stays -260. The result is
                // saved in the tag for the next gesture.
                viewHolder.itemView.setTranslationX(dX);
                viewHolder.itemView.setTag(dX);
            } else {
                // When the row was not open, the raw offset is stored and then shown. The row is
                // selected only past the menu width, for example -210 with width 200.
                viewHolder.itemView.setTag(dX);
                viewHolder.itemView.setTranslationX(dX);
                viewHolder.itemView.setSelected(dX < -deleteBtnWidth);
            }
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(viewHolder.itemView.isSelected());
        } else {
            // 一定不要忘了调用父类方法。
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    /**
     * Repeats the onChildDraw logic for the overlay pass. Both passes write the same translation,
     * tag and selected values, so the row ends in the same state.
     */
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, ViewHolder current,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 表示侧滑状态
        if (actionState == 1) {
            int deleteBtnWidth = current.getSlideMenuWidth();
            if (isCurrentlyActive) {//手指还在按着
                dX = dX + (float) current.itemView.getTag();
                current.itemView.setTranslationX(dX);
                if (isCurrentlyActive) {
                    current.itemView.setSelected(dX < -deleteBtnWidth);  //滑动超过一定值，就会显示删除按钮
                }
            } else if (current.itemView.isSelected()) {
                //如果是已经显示了删除按钮的，就调整到删除按钮的位置上，防止显示出问题
                dX = dX >= -deleteBtnWidth ? -deleteBtnWidth : dX;
                current.itemView.setTranslationX(dX);
                current.itemView.setTag(dX);
            } else {
                current.itemView.setTag(dX);
                current.itemView.setTranslationX(dX);
                current.itemView.setSelected(dX < -deleteBtnWidth);
            }
            ((SwitchEntity) mAdapter.getItem(current.getAdapterPosition())).setShowDelete(current.itemView.isSelected());
        } else {
            // 一定不要忘了调用父类方法。
            super.onChildDrawOver(c, recyclerView, current, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }


    @Override
    public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int deleteMenuWidth = viewHolder.getSlideMenuWidth(); //侧滑的宽度
        // On API 21 and later, restores the elevation saved under the helper's tag key and then
        // clears that key, so a recycled view does not keep a raised shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            Object originalElevation = viewHolder.itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation != null && originalElevation instanceof Float) {
                ViewCompat.setElevation(viewHolder.itemView, (Float) originalElevation);
            }
            viewHolder.itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        ViewCompat.setTranslationY(viewHolder.itemView, 0f);
        LogUtils.d("tracer", "tracer getTranslationX " + viewHolder.itemView.getTranslationX());
        LogUtils.d("tracer", "tracer getTag " + viewHolder.itemView.getTag());
        LogUtils.d("tracer", "tracer " + ((float) (viewHolder.itemView.getTag()) < -deleteMenuWidth));
        // Snaps using the saved offset. With width 200, a tag of -150 closes the row to 0, and a
        // tag of -220 opens it to exactly -200.
        if ((float) (viewHolder.itemView.getTag()) >= -deleteMenuWidth) {
            ViewCompat.setTranslationX(viewHolder.itemView, 0f);
        } else {
            ViewCompat.setTranslationX(viewHolder.itemView, -deleteMenuWidth);
        }
    }

}

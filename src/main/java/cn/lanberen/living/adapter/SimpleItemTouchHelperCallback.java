/*
 * Delegates drag and swipe enabling and item moves to a BaseAdapter1 and builds a swipe-to-reveal
 * menu on top of ItemTouchHelper. During a swipe, onChildDraw and onChildDrawOver shift the row by
 * dX plus the offset kept in the item view's tag. The row is marked selected once it passes the
 * width of rly_slide_menu, and that selection is copied into the SwitchEntity showDelete flag.
 * onSwiped and clearView then settle the row fully open at minus the menu width or closed at zero.
 * The plain tag must hold a Float before an active swipe is drawn, because it is cast and unboxed.
 */
package cn.lanberen.living.adapter;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SwitchEntity;

/**
 * swipe时的回调<br/>
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * 全显
     */
    public static final float ALPHA_FULL = 1.0F;

    /**
     * The adapter decides whether long-press drag and swipe are on, and it receives every move.
     */
    private final BaseAdapter1 mAdapter;

    public SimpleItemTouchHelperCallback(BaseAdapter1 adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mAdapter.isLongPressDragEnabled();
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mAdapter.isItemViewSwipeEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 网格布局时可四向拖动，不可侧滑
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid items drag in all four directions and cannot be swiped.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // List items drag vertically and swipe toward START or END.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Always returning true tells ItemTouchHelper the move was accepted, so the adapter's
        // onItemMove must do the reordering.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        View rlySlideMenu = holder.getView(R.id.rly_slide_menu);
        int w = rlySlideMenu.getWidth();
        // A START swipe leaves the row open at minus the menu width with delete shown; any other
        // direction closes it.
        if (direction == ItemTouchHelper.START) {
            holder.itemView.setTranslationX(-w);
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(true); // 显示删除按钮
        } else {
            holder.itemView.setTranslationX(0);
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(false); // 隐藏删除按钮
        }
        // 刷新删除按钮的显示
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only the swipe state is customised; drags use the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            View rlySlideMenu = holder.getView(R.id.rly_slide_menu);
            int w = rlySlideMenu.getWidth();
            if (isCurrentlyActive) {
                // 用户正在滑动
                dX += (float) viewHolder.itemView.getTag();
                // dX is measured from where this gesture began, so adding the stored offset lets
                // an open row continue from its open spot. For example, with w = 200, tag -200 and
                // a finger moved 50 right, dX becomes -150, which is not below -200, so the row is
                // no longer selected.
                viewHolder.itemView.setTranslationX(dX);
                // This repeats the enclosing condition and is always true here.
                if (isCurrentlyActive) {
                    viewHolder.itemView.setSelected(dX < -w); // 滑过菜单宽度即选中
                }
            } else if (viewHolder.itemView.isSelected()) {
                // After release, a selected row snaps to fully open: with w = 200, dX -120 becomes
                // -200, while -260 is kept.
                if (dX >= -w) {
                    dX = -w;
                }
                // 已经是展开状态的时候
                viewHolder.itemView.setTranslationX(dX);
                // Storing the settled position lets the next gesture start from it.
                viewHolder.itemView.setTag(dX);
            } else {
                // 移开后恢复原状的时候
                viewHolder.itemView.setTag(dX);
                // Unselected rows keep the released dX as their offset, and they become selected
                // only if it lies beyond the menu width.
                viewHolder.itemView.setTranslationX(dX);

                // 超出删除
                viewHolder.itemView.setSelected(dX < -w);
            }
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(viewHolder.itemView.isSelected()); // 显示删除按钮
        } else {
            // Drags and idle states use ItemTouchHelper's default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Repeats onChildDraw's swipe handling, so each frame sets the translation, tag and delete
        // flag a second time.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            View rlySlideMenu = holder.getView(R.id.rly_slide_menu);
            int w = rlySlideMenu.getWidth();
            if (isCurrentlyActive) {
                // 用户正在滑动
                dX += (float) viewHolder.itemView.getTag();
                viewHolder.itemView.setTranslationX(dX);
                if (isCurrentlyActive) {
                    viewHolder.itemView.setSelected(dX < -w); // 滑过菜单宽度即选中
                }
            } else if (viewHolder.itemView.isSelected()) {
                // 已经是展开状态的时候
                if (dX >= -w) {
                    dX = -w;
                }
                viewHolder.itemView.setTranslationX(dX);
                viewHolder.itemView.setTag(dX);
            } else {
                // 移开后恢复原状的时候
                viewHolder.itemView.setTag(dX);
                viewHolder.itemView.setTranslationX(dX);

                // 是否超出删除的距离
                viewHolder.itemView.setSelected(dX < -w);
            }
            ((SwitchEntity) mAdapter.getItem(viewHolder.getAdapterPosition())).setShowDelete(viewHolder.itemView.isSelected()); // 显示删除按钮
        } else {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only delegates; it adds no behaviour.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the interaction ends, after the default cleanup resets the view.
        super.clearView(recyclerView, viewHolder);

        ViewHolder holder = (ViewHolder) viewHolder;
        View rlySlideMenu = holder.getView(R.id.rly_slide_menu);
        int w = rlySlideMenu.getWidth();
        // On Lollipop and later, restores the elevation ItemTouchHelper saved under its own tag
        // key, then clears that key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object originalElevation = holder.itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (originalElevation != null && originalElevation instanceof Float) {
                ViewCompat.setElevation(holder.itemView, (Float) originalElevation);
            }
            holder.itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        ViewCompat.setTranslationY(holder.itemView, 0f);
        LogUtils.d("touchdebug", "touchdebug getTranslationX " + holder.itemView.getTranslationX());
        LogUtils.d("touchdebug", "touchdebug getTag " + holder.itemView.getTag());
        LogUtils.d("touchdebug", "touchdebug " + ((float) holder.itemView.getTag() < -w));
        // The stored offset picks the resting place: with w = 200, a tag of -150 closes the row at
        // 0, while -230 leaves it open at -200.
        if ((float) holder.itemView.getTag() >= -w) {
            ViewCompat.setTranslationX(holder.itemView, 0f);
        } else {
            ViewCompat.setTranslationX(holder.itemView, -w);
        }
    }
}

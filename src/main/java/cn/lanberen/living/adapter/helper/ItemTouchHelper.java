/*
 * Wraps the support library's ItemTouchHelper so that drag and swipe callbacks receive this
 * project's ViewHolder instead of RecyclerView.ViewHolder. The constructor builds an anonymous
 * support callback that forwards each hook to the given Callback, casting every holder on the way,
 * while the support helper kept in mHelper does all touch tracking. Callback leaves the enable
 * switches, the movement flags, onMove and onSwiped abstract, and gives the selection, clear and
 * draw hooks defaults backed by the support library's default UI util. startDrag only works for a
 * holder of the list passed to attachToRecyclerView, so attaching must come first.
 */
package cn.lanberen.living.adapter.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import cn.lanberen.lib.adapter.ViewHolder;

/**
 * Drag and swipe for rows held by {@link ViewHolder}: the support library's helper does the
 * touch tracking, and the callback is handed the rows as this project's holders.
 */
public class ItemTouchHelper {

    private final android.support.v7.widget.helper.ItemTouchHelper mHelper;

    public ItemTouchHelper(final Callback callback) {
        mHelper = new android.support.v7.widget.helper.ItemTouchHelper(new android.support.v7.widget.helper.ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return callback.isLongPressDragEnabled();
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return callback.isItemViewSwipeEnabled();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Each cast assumes the attached list's adapter creates
                // cn.lanberen.lib.adapter.ViewHolder; a holder of any other type throws
                // ClassCastException as soon as the helper calls back with it.
                return callback.getMovementFlags(recyclerView, (ViewHolder) viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Returning true tells the support helper the row now sits at the target's
                // position, so by then the adapter must have moved its data and notified the list.
                return callback.onMove(recyclerView, (ViewHolder) source, (ViewHolder) target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                callback.onSwiped((ViewHolder) viewHolder, direction);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                callback.onSelectedChanged((ViewHolder) viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                callback.clearView(recyclerView, (ViewHolder) viewHolder);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                callback.onChildDraw(c, recyclerView, (ViewHolder) viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY, int actionState, boolean isCurrentlyActive) {
                callback.onChildDrawOver(c, recyclerView, (ViewHolder) viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mHelper.attachToRecyclerView(recyclerView);
    }

    public void startDrag(ViewHolder viewHolder) {
        mHelper.startDrag(viewHolder);
    }

    public abstract static class Callback {

        /**
         * The support library's default drawer, shared by every Callback; it moves a row by dX and
         * dY while it is dragged or swiped.
         */
        private static final android.support.v7.widget.helper.ItemTouchUIUtil UI_UTIL =
                android.support.v7.widget.helper.ItemTouchHelper.Callback.getDefaultUIUtil();

        /**
         * Packs drag and swipe direction bits into the single int getMovementFlags returns, e.g.
         * makeMovementFlags(UP | DOWN, 0) allows vertical dragging and no swiping.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        public abstract boolean isLongPressDragEnabled();

        public abstract boolean isItemViewSwipeEnabled();

        public abstract int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target);

        public abstract void onSwiped(ViewHolder viewHolder, int direction);

        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            // When a drag or swipe ends, the support library calls this with a null holder and the
            // idle state, so overrides need this same null check.
            if (viewHolder != null) {
                UI_UTIL.onSelected(viewHolder.itemView);
            }
        }

        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            // Runs once a row's interaction and animation have finished, undoing the offset so
            // that a recycled row shows no leftover shift.
            UI_UTIL.clearView(viewHolder.itemView);
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The row is moved here; an override that skips this call leaves the row standing
            // still while it is dragged.
            UI_UTIL.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            UI_UTIL.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

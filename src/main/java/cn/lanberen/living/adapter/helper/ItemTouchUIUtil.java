package cn.lanberen.living.adapter.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This class defines the contract for a UI component that is responsible for visualizing swipe
 * and drag actions.
 */
public interface ItemTouchUIUtil {

    /**
     * Utility method to be called when an Item View is in active state (e.g. being dragged or
     * swiped).
     * <p>
     * Calling this method may alter certain visual properties of the View, be sure to call {@link
     * #clearView(View)} to revert any changes to the {@code view}.
     *
     * @param view The view to change based on {@code ItemTouchHelper} state.
     */
    void onSelected(View view);

    /**
     * Utility method to be called when a View is released. Release may be result of a drag
     * release or swipe release. You may want to clear any View modifications in this call or
     * prepare View for other user interactions.
     * <p>
     * This method should revert any changes made to the {@code view} in {@link
     * #onSelected(View)} or {@link #onDraw(Canvas, RecyclerView, View, float, float, int, boolean)}.
     *
     * @param view The view to change based on {@code ItemTouchHelper} state.
     */
    void clearView(View view);

    /**
     * Called when a view is swiped or dragged but before it is drawn to the parent RecyclerView.
     * <p> If you have any <code>onDraw</code> effects for selected Views, you may add them to
     * this method.
     *
     * @param c                 The Canvas which RecyclerView is drawing its children
     * @param recyclerView      The RecyclerView to which ItemDecorations are attached
     * @param view              The View which is being dragged or swiped by the user.
     * @param dX                The distance along the X axis that the the user has moved this item.
     * @param dY                The distance along the Y axis that the the user has moved this item.
     * @param actionState       The type of interaction on the View. Is either {@link
     *                          android.support.v7.widget.helper.ItemTouchHelper.Callback#ACTION_STATE_DRAG} or {@link android.support.v7.widget.helper.ItemTouchHelper.Callback#ACTION_STATE_SWIPE}.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     *                          false it is simply animating back to its original state.
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

    /**
     * Called when a view is swiped or dragged and the View is drawn after the ItemAnimator
     * animates the View which means the View is not in its final location on the screen.
     * <p> If you have any <code>onDraw</code> effects that do not want to be drawn over by
     * ItemAnimator, you may add them to this method.
     *
     * @param c                 The Canvas which RecyclerView is drawing its children
     * @param recyclerView      The RecyclerView to which ItemDecorations are attached
     * @param view              The View which is being dragged or swiped by the user.
     * @param dX                The distance along the X axis that the the user has moved this item.
     * @param dY                The distance along the Y axis that the the user has moved this item.
     * @param actionState       The type of interaction on the View. Is either {@link
     *                          android.support.v7.widget.helper.ItemTouchHelper.Callback#ACTION_STATE_DRAG} or {@link
     *                          android.support.v7.widget.helper.ItemTouchHelper.Callback#ACTION_STATE_SWIPE}.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     *                          false it is simply animating back to its original state.
     * @see #onDraw(Canvas, RecyclerView, View, float, float, int, boolean)
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);
}

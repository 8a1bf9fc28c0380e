package cn.lanberen.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of BaseAdapter1: looks up the row's views by id once and keeps them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    /**
     * Width of the row's slide menu, set by the adapter when it binds the row.
     */
    private int mSlideMenuWidth;

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public int getSlideMenuWidth() {
        return mSlideMenuWidth;
    }

    public void setSlideMenuWidth(int slideMenuWidth) {
        mSlideMenuWidth = slideMenuWidth;
    }
}

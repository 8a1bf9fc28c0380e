package cn.lanberen.living.adapter;

import android.support.v7.widget.RecyclerView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;

/**
 * The drag (and slide menu) callback of SimpleItemTouchHelperCallback under the name the lists
 * use.
 */
public class SimpleMoveCallback extends SimpleItemTouchHelperCallback {

    public SimpleMoveCallback(BaseAdapter1 adapter) {
        super(adapter);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row without a slide menu was only dragged: it is put back as the plain callback does.
        if (((ViewHolder) viewHolder).getView(R.id.rly_slide_menu) == null) {
            getDefaultUIUtil().clearView(viewHolder.itemView);
        } else {
            super.clearView(recyclerView, viewHolder);
        }
    }
}

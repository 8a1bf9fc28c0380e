/*
 * Shows one icon per index of a TypedArray of drawable references, and the item count follows the
 * array length.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;

public class ImageAdapter extends BaseAdapter1 {
    /**
     * The caller supplies this array. The adapter never recycles it, so it must stay usable for as
     * long as the adapter binds rows.
     */
    private TypedArray mTypeArray;

    public ImageAdapter(Context context, TypedArray typeArray) {
        super(context);
        this.mTypeArray = typeArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_scene_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
        // The second argument is the fallback returned when the entry at this index holds no
        // resource id.
        ivIcon.setImageResource(mTypeArray.getResourceId(position, 1));
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list rather than a crash.
        return mTypeArray == null ? 0 : mTypeArray.length();
    }

}

/*
 * Grouped list of areas. Each row holds a nested RecyclerView of that area's switches, built by
 * SwitchAdapter. Every nested adapter gets the same mSelectedEntities list, so one shared list
 * holds the selection across all areas. Tapping an area header collapses or expands its switch
 * list.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.view.FullyLinearLayoutManager;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.SwitchEntity;

import java.util.ArrayList;

public class AreaApter2 extends BaseAdapter1<AreaEntity> {
    private ArrayList<SwitchEntity> mSelectedEntities;

    public AreaApter2(Context context, ArrayList<AreaEntity> result, ArrayList<SwitchEntity> selectedEntities) {
        super(context, result);
        this.mSelectedEntities = selectedEntities;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AreaEntity item = getItem(position);
        final RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // Each bind resets the header to unselected and the list to visible, so a collapsed area
        // opens again when its row is rebound.
        holder.getView(R.id.lly_area).setSelected(false);
        recyclerView.setVisibility(View.VISIBLE);
        holder.getView(R.id.lly_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected header means collapsed: the first tap hides the list and the next tap
                // shows it.
                v.setSelected(!v.isSelected());
                recyclerView.setVisibility(v.isSelected() ? View.GONE : View.VISIBLE);
            }
        });
        TextView tvAreaName = (TextView) holder.getView(R.id.tv_area_name);
        tvAreaName.setText(item.getAreaName());
        recyclerView.setAdapter(new SwitchAdapter(mContext, item.getEntities(), mSelectedEntities));
        // A new SwitchAdapter and FullyLinearLayoutManager are set on every bind, so the nested
        // list never carries over another area's data.
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(mContext));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mLayoutInflater.inflate(R.layout.item_area2, parent, false));
        return holder;
    }
}

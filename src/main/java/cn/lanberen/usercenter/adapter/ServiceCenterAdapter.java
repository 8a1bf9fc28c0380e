/*
 * Shows service-center categories, each binding a `ServiceCenterEntity` and wiring three problem
 * titles plus a "more" row to the nested `OnItemClickListener`. That listener must be set on the
 * adapter and must implement the nested interface.
 */
package cn.lanberen.usercenter.adapter;

import android.content.Context;
import android.view.View;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.databinding.ItemServiceCenterBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import java.util.List;

public class ServiceCenterAdapter extends DefaultDataBindingAdapter<ServiceCenterEntity> {

    public ServiceCenterAdapter(Context context, List<ServiceCenterEntity> list) {
        super(context, R.layout.item_service_center, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ItemServiceCenterBinding binding = (ItemServiceCenterBinding) ((BindingHolder)holder).getBinding();
        binding.setEntity(getItem(position));
        binding.executePendingBindings();

        // The document list is captured once per bind, so the click handlers use the list that
        // belonged to this position when it was bound. It is null when the item is null.
        final List<ServiceCenterEntity.Document> documents = null == getItem(position) ? null :
                getItem(position).getDocumentList();

        // Title 1 maps to document index 0, title 2 to index 1 and title 3 to index 2. Each one
        // checks the list size first, so a category with only two documents ignores taps on the
        // third title instead of throwing.
        binding.tvProblem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //问题列表标题跳转页
                if (null != documents && documents.size() > 0) {
                    ((OnItemClickListener) mOnItemClickListener).onOpenDetailClick(documents.get(0).getId());
                }
            }
        });

        binding.tvProblem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //问题列表标题跳转页
                if (null != documents && documents.size() > 1) {
                    ((OnItemClickListener) mOnItemClickListener).onOpenDetailClick(documents.get(1).getId());
                }
            }
        });

        binding.tvProblem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //问题列表标题跳转页
                if (null != documents && documents.size() > 2) {
                    ((OnItemClickListener) mOnItemClickListener).onOpenDetailClick(documents.get(2).getId());
                }
            }
        });

        // Unlike the titles, this tap passes no document id, only the holder and position.
        binding.llMoreProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener)mOnItemClickListener).onOpenListClick(holder, position);
            }
        });
    }

    /**
     * onOpenDetailClick receives a document id. onOpenListClick receives the row so the listener
     * can look up the whole category.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {

        void onOpenDetailClick(String id);

        void onOpenListClick(ViewHolder holder, int position);
    }

}

/*
 * Dialog whose whole content is a RecyclerView created in code. setAdapter stores the adapter and
 * layout manager and applies them at once when the view exists; otherwise onCreateView applies
 * them. setAdapter returns this for chaining.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lanberen.lib.base.BaseDialogFragment;

public class DefaultRecyclerViewFragment extends BaseDialogFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManger;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRecyclerView = new RecyclerView(getContext());
        // The layout manager is applied only together with a non-null adapter; with no adapter the
        // list is shown empty and has no layout manager.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(mLayoutManger);
        }
        return mRecyclerView;
    }


    /**
     * Both values are stored even when applied immediately, so a view created again by
     * onCreateView gets them as well.
     */
    public DefaultRecyclerViewFragment setAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        this.mLayoutManger = layoutManager;
        this.mAdapter = adapter;
        return this;
    }

}

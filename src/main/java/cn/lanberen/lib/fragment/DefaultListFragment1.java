/*
 * Inflates fragment_default_list1, writes the stored title and button texts, hands the
 * RecyclerView the adapter and layout manager given to setAdapter, and wires both buttons to the
 * listener. Its setters only store values, so a change made after the view exists shows only when
 * onCreateView runs again.
 */
package cn.lanberen.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.lanberen.lib.R;
import cn.lanberen.lib.base.BaseDialogFragment;

/**
 * Two-button dialog holding a list. Setters return the fragment so they can be chained; values are
 * stored and applied when the view is made. Clicking a button does not dismiss the dialog.
 */
public class DefaultListFragment1 extends BaseDialogFragment {
    private CharSequence mTitle, mLeftButtonText, mRightButtonText;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnClickListener mOnClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_default_list1, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(mTitle);
        TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
        btnLeft.setText(mLeftButtonText);
        btnRight.setText(mRightButtonText);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A layout manager can serve only one RecyclerView at a time, and the same stored instance
        // is set each time onCreateView runs.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftClick();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightClick();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the layout manager here frees it from the old RecyclerView, so the stored
        // instance can be attached again if this fragment's view is made once more.
        View view = getView();
        if (view != null) {
            ((RecyclerView) view.findViewById(R.id.recycler_view)).setLayoutManager(null);
        }
        super.onDestroyView();
    }

    public DefaultListFragment1 setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public DefaultListFragment1 setLeftButton(CharSequence text) {
        mLeftButtonText = text;
        return this;
    }

    public DefaultListFragment1 setRightButton(CharSequence text) {
        mRightButtonText = text;
        return this;
    }

    /**
     * The adapter is used as given, so changes the caller makes to its data and reports through
     * the adapter's notify calls show in the open dialog.
     */
    public DefaultListFragment1 setAdapter(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * Returns nothing, unlike the other setters; the listener is read at click time, so it may be
     * set before or after the view exists.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Callbacks for btn_left and btn_right; they take no arguments, so the caller reads any choice
     * from its own adapter.
     */
    public interface OnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}

/*
 * Shows a list of strings in a title-less dialog that is 80% of the screen width, marks one row as
 * checked, and reports taps to a listener the caller supplies. A caller builds it with
 * getInstance, passing the list and the index to pre-check, and registers an OnClickListener
 * before the dialog is shown. onCreateView inflates the layout and then runs findView, initView
 * and setEvent in that order, because each step uses fields the step before it sets. A tap moves
 * the check to the tapped row and passes the row's index to the listener. The second list's
 * section in the layout stays hidden unless that list has entries.
 */
package cn.lanberen.camera_base.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.R;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleListChoiceFragment extends BaseDialogFragment {

    private RecyclerView mRecyclerView2;
    private RecyclerView mRecyclerView;
    private BaseAdapter1 baseAdapter;
    private BaseAdapter1 baseAdapter2;
    private OnClickListener mOnClickListener;

    /**
     * Index of the checked row in mStringList; the default of -1 leaves every row unchecked.
     */
    private int mCheck = -1;
    private List<String> mStringList = new ArrayList<>();
    private List<String> mStringList2 = new ArrayList<>();
    private LinearLayout mLlList2;

    /**
     * Puts the list reference and the checked index straight into the new instance's fields, so
     * the list is held as given, not copied.
     */
    public static SimpleListChoiceFragment getInstance(List<String> stringList, int check) {
        SimpleListChoiceFragment f = new SimpleListChoiceFragment();
        f.mStringList = stringList;
        f.mCheck = check;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater LayoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The title must be removed before the dialog gets its content, which DialogFragment sets
        // from the view this method returns.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.inflate(R.layout.fragment_simple_list_choice, viewGroup, false);
        this.getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);

        findView(view);
        initView();
        setEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //设置宽度
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();  //获取对话框当前的参数值
        // Integer maths scales the screen width by 8/10, e.g. 1080 px gives 864 px; the window
        // height is left unchanged.
        p.width = (getResources().getDisplayMetrics().widthPixels * 8 / 10);    //宽度设置为屏幕的0.8
        getDialog().getWindow().setAttributes(p);     //设置生效
    }

    private void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.recycler_view2);
        mLlList2 = (LinearLayout) view.findViewById(R.id.ll_list2);
    }

    private void initView() {

        // Hides the second list's section when it has nothing to show; a null list counts as
        // empty.
        if(mStringList2 == null || mStringList2.size() <= 0) {
            mLlList2.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 1));
        baseAdapter = new BaseAdapter1(getContext()) {

            @Override
            public String getItem(int position) {
                // Guards positions past the end, so they return null instead of throwing.
                return getItemCount() > position ? mStringList.get(position) : null;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                TextView name = (TextView) holder.getView(R.id.tv_name);
                name.setText(getItem(position));

                // Only the row at mCheck shows its check icon as selected, so with -1 no row is
                // marked.
                holder.getView(R.id.iv_check).setSelected(mCheck == position);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(mLayoutInflater.inflate(R.layout.item_choice_device_type, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // RecyclerView binds through this erased form: hand the row on to the bind above.
                onBindViewHolder((ViewHolder) holder, position);
            }

            @Override
            public int getItemCount() {
                // A null list is shown as an empty list rather than failing.
                return mStringList == null ? 0 : mStringList.size();
            }
        };
        mRecyclerView.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();
    }

    private void setEvent() {
        baseAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // The new choice is recorded before the refresh, so the rebind clears the old
                // row's check and marks this one.
                mCheck = position;

                baseAdapter.notifyDataSetChanged();
                // setOnClickListener must have been called by now, because the listener is invoked
                // without a null check.
                mOnClickListener.onConfirmClick(position);
            }
        });

        // The second list's tap handler is wired only when its adapter exists, and its taps leave
        // mCheck unchanged.
        if(baseAdapter2 != null) {
            baseAdapter2.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder holder, int position) {
                    baseAdapter2.notifyDataSetChanged();
                    mOnClickListener.onConfirmClick2(position);
                }
            });
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Tap callbacks: onConfirmClick gets a position in the first list and onConfirmClick2 a
     * position in the second.
     */
    public interface OnClickListener {
        void onConfirmClick(int position);
        void onConfirmClick2(int position);
    }
}

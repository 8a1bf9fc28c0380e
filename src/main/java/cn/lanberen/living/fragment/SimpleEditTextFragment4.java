/*
 * Dialog showing one or two single-column lists of strings, and reporting the position of a tapped
 * row to a listener. The first list is always shown; the second section is visible only when a
 * non-empty second list was given. Both lists mark the row whose position equals mCheck.
 * onCreateView runs findView, initView and setEvent in order: setEvent needs the adapters that
 * initView builds, and it relies on baseAdapter2 being null when the second list is hidden.
 */
package cn.lanberen.living.fragment;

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

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.base.BaseDialogFragment;
import cn.lanberen.living.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示列表选择的对话框
 */
public class SimpleEditTextFragment4 extends BaseDialogFragment {
    private BaseAdapter1 baseAdapter, baseAdapter2;
    private RecyclerView mRecyclerView, mRecyclerView2;
    private LinearLayout mLlList2;
    private OnClickListener mOnClickListener;
    /**
     * Position marked in both lists; -1 matches no row, so nothing is marked. Only taps on the
     * first list change it.
     */
    private int mCheck = -1;
    /**
     * Replaced by the caller's list in getInstance; the field stores the reference it was given.
     */
    private List<String> mStringList = new ArrayList<>();
    private List<String> mStringList2 = new ArrayList<>();

    /**
     * The second list stays empty, so its section is hidden.
     */
    public static SimpleEditTextFragment4 getInstance(List<String> stringList, int mCheck) {
        SimpleEditTextFragment4 simpleEditTextFragment = new SimpleEditTextFragment4();
        simpleEditTextFragment.mStringList = stringList;
        simpleEditTextFragment.mCheck = mCheck;
        return simpleEditTextFragment;
    }

    public static SimpleEditTextFragment4 getInstance(List<String> stringList, List<String> stringList2, int mCheck) {
        SimpleEditTextFragment4 simpleEditTextFragment = new SimpleEditTextFragment4();
        simpleEditTextFragment.mStringList = stringList;
        simpleEditTextFragment.mStringList2 = stringList2;
        simpleEditTextFragment.mCheck = mCheck;
        return simpleEditTextFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_simple_edit_text4, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
        findView(view);
        initView();
        setEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        // Same sizing as the other dialogs: 80% of the screen width, e.g. 1080 px gives 864 px.
        params.width = windowWidth * 8 / 10;
        getDialog().getWindow().setAttributes(params);
    }
    /**
     * View 的寻找
     *
     * @param view 根View
     */
    private void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.recycler_view2);
        mLlList2 = (LinearLayout) view.findViewById(R.id.ll_list2);
    }

    /**
     * 初始化
     */
    private void initView() {
        // When the second list is null or empty the section is hidden and baseAdapter2 stays null,
        // which setEvent checks before wiring it.
        if (mStringList2 != null && mStringList2.size() > 0) {
            mLlList2.setVisibility(View.VISIBLE);
            mRecyclerView2.setLayoutManager(new GridLayoutManager(mBaseActivity, 1));
            baseAdapter2 = new BaseAdapter1(getContext()) {
                @Override
                public String getItem(int position) {
                    // Positions past the end give null instead of an exception.
                    return getItemCount() > position ? mStringList2.get(position).toString() : null;
                }

                @Override
                public void onBindViewHolder(ViewHolder viewHolder, int position) {
                    super.onBindViewHolder(viewHolder, position);
                    TextView textView = (TextView) viewHolder.getView(R.id.tv_name);
                    textView.setText(getItem(position));
                    // The second list marks its row by the same mCheck as the first list, not by
                    // its own tapped position.
                    viewHolder.getView(R.id.iv_check).setSelected(mCheck == position);
                }
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ViewHolder(mLayoutInflater.inflate(R.layout.item_camera_choice_type, parent, false));
                }

                @Override
                public int getItemCount() {
                    return mStringList2 == null ? 0 : mStringList2.size();
                }
            };
            mRecyclerView2.setAdapter(baseAdapter2);
            baseAdapter2.notifyDataSetChanged();
        } else {
            mLlList2.setVisibility(View.GONE);
        }
        // The first list is built in every case, and setEvent uses it without a null check.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 1));
        baseAdapter = new BaseAdapter1(getContext()) {
            @Override
            public String getItem(int position) {
                // Returns null for positions past the end of the list.
                return getItemCount() > position ? mStringList.get(position) : null;
            }
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int position) {
                super.onBindViewHolder(viewHolder, position);
                TextView textView = (TextView) viewHolder.getView(R.id.tv_name);
                textView.setText(getItem(position));
                // Only the row whose position equals mCheck shows the check mark.
                viewHolder.getView(R.id.iv_check).setSelected(mCheck == position);
            }
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(mLayoutInflater.inflate(R.layout.item_camera_choice_type, parent, false));
            }

            @Override
            public int getItemCount() {
                // A null list counts as empty.
                return mStringList == null ? 0 : mStringList.size();
            }
        };
        mRecyclerView.setAdapter(baseAdapter);
        baseAdapter.notifyDataSetChanged();
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        // A tap stores the position, redraws the list so the mark moves, then reports it;
        // setOnClickListener must have been called before any tap, since the listener is not
        // checked for null.
        baseAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {
                mCheck = position;
                baseAdapter.notifyDataSetChanged();
                mOnClickListener.onConfirmClick(position);
            }
        });
        if (baseAdapter2 != null) {
            baseAdapter2.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, int position) {
                    // Taps here leave mCheck unchanged, so the redraw does not move any mark; the
                    // position is reported through onConfirmClick2.
                    baseAdapter2.notifyDataSetChanged();
                    mOnClickListener.onConfirmClick2(position);
                }
            });
        }
    }

    /**
     * 设置点击监听者
     *
     * @param onClickListener 监听者
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * 监听者
     */
    public interface OnClickListener {
        /**
         * onConfirmClick receives positions from the first list, onConfirmClick2 receives
         * positions from the second.
         */
        void onConfirmClick(int check);

        void onConfirmClick2(int check);
    }
}

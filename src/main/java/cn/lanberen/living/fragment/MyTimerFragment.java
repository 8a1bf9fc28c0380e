/*
 * Shows the timers of the current default gateway in a paged list with pull-to-refresh at both
 * ends. onCreateView binds the views, builds an empty adapter, starts the first load and listens
 * for local broadcasts that trigger a reload. onReloadData reads the gateway number and either
 * shows a prompt to add a gateway or fetches from a fresh PageEntity. getData's callback merges
 * each page into the adapter, keeps the PageEntity for the next bottom pull, and picks the empty,
 * error or list view. Tapping a row opens AddTimerActivity to edit it, and the switch toggles the
 * timer on the server.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddTimerActivity;
import cn.lanberen.living.adapter.TimerAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.TimerController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MyTimerFragment extends BaseFragment implements LoadView.OnReloadListener {
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    /**
     * The page of the last successful load; a bottom pull fetches with this same object, which
     * getData advances after each non-empty page.
     */
    private PageEntity mPageEntity;

    private TimerAdapter mTimerAdapter;

    /**
     * Gateway number read in onReloadData and copied onto every timer sent to the server or to
     * AddTimerActivity.
     */
    private String mDeviceNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Field binding has to run before initView, and initView must create the adapter before
        // onReloadData, because the load callback uses mTimerAdapter without a null check on
        // success.
        View mMainView = inflater.inflate(R.layout.fragment_choose_scene, container, false);
        ViewUtils.findView(this, mMainView);
        initView();
        onReloadData();

        IntentFilter filter = new IntentFilter("cn.lanberen.living.android.intent.TIMER_LIST_CHANGE");
        filter.addAction("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE");
        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);

        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private void initView(){
        mLoadView.setOnReloadListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts from a new page; a bottom pull goes on from mPageEntity.
                if (direction == SwipyRefreshLayoutDirection.TOP){
                   onReloadData();
                } else {
                    getData(mPageEntity);
                }
            }
        });
       mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
       setRecyclerView(new ArrayList<TimerEntity>());
    }

    @Override
    public void onReloadData() {
        DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
        // With no device info the number becomes empty, which takes the prompt branch below.
        mDeviceNum = deviceInfo == null ? "" : deviceInfo.getDeviceNum();
        if (TextUtils.isEmpty(mDeviceNum)) {
            // Stops any running refresh spinner, since no request will run to stop it.
            mRefreshLayout.setRefreshing(false);
            mLoadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoData1View("请先添加智能网关","",false),true);
        } else {
            PageEntity pageEntity = new PageEntity();
            getData(pageEntity);
        }
    }

    private void getData(final PageEntity pageEntity){
        new TimerController().getTimerList(pageEntity, mDeviceNum, new FunctionCallback<AVBaseInfo<ArrayList<TimerEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<TimerEntity>> result, AVException e) {
                mRefreshLayout.setRefreshing(false);
                if (result != null && result.isSuccess()) {
                    // Only kept on success, so after a failure the next bottom pull asks for the
                    // same page again.
                    mPageEntity = pageEntity;
                    // If this page reports being the first, the old rows are cleared so a reload
                    // replaces the list instead of adding to it.
                    if (mPageEntity.isFirstPage()){
                        mTimerAdapter.clear();
                    }
                    ArrayList<TimerEntity> list = result.getResult();
                    // A null list counts as zero rows, so it neither adds items nor advances the
                    // page.
                    int size = list == null ? 0 : list.size();
                    if (size != 0) {
                        mTimerAdapter.addAll(list);
                        mPageEntity.increment();
                    }

                    // A full page (say 10 rows when the page size is 10) means more may exist, so
                    // a bottom pull is allowed; a short page such as 4 allows only a top pull.
                    if (size == pageEntity.getSize()) {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    if (mTimerAdapter.getItemCount() == 0) {
                        mLoadView.loadComplete(2, getNoDataView(), false);
                    } else {
                        mLoadView.loadComplete(1,"");
                    }
                } else {
                    // With nothing on screen the failure replaces the list: a network error gets
                    // its own view, any other error a message view. If rows are already shown,
                    // they stay and only a toast appears.
                    if (mTimerAdapter == null || mTimerAdapter.getItemCount() == 0) {
                        if (LeanCloudUtils.isNetworkError(e)){
                            mLoadView.loadComplete(2,new NetworkErrorView(getContext(),mLoadView),false);
                        } else {
                            String errorMsg = LeanCloudUtils.getErrorMessage(getContext(), result, e);
                            mLoadView.loadComplete(2,((BaseActivity) mBaseActivity).getNoData1View(errorMsg,"",false),true);
                        }
                    } else {
                        LeanCloudUtils.showToast(getContext(), result, e);
                    }
                }
            }
        });
    }

    private void setRecyclerView(ArrayList<TimerEntity> result) {
        mTimerAdapter = new TimerAdapter(mBaseActivity, result);
        mTimerAdapter.setOnItemClickListener(new TimerAdapter.OnItemClickListener() {
            @Override
            public void onItemSwitchClick(ViewHolder holder, int position) {
                // The entity is captured as final so the callback flips the same object even if
                // the list changes meanwhile.
                final TimerEntity timer = mTimerAdapter.getItem(position);
                showDialog();
                timer.setDeviceNum(mDeviceNum);
                // Asks for the opposite of the current state; the local flag is flipped only after
                // the server reports success, so a failure leaves the switch as it was.
                new TimerController().changeTimerStatus(timer, !timer.isEnable(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo result, AVException e) {
                        dismissDialog();
                        if (result != null && result.isSuccess()) {
                            timer.setEnable(!timer.isEnable());
                            mTimerAdapter.notifyDataSetChanged();
                        } else {
                            LeanCloudUtils.showToast(getContext(), result, e);
                        }
                    }
                });
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                TimerEntity timerEntity = mTimerAdapter.getItem(position);
                timerEntity.setDeviceNum(mDeviceNum);
                // Request code 1 is the same one the empty view uses to add a timer.
                AddTimerActivity.startActivityForResult(mBaseActivity, timerEntity,1);
            }
        });
        mRecyclerView.setAdapter(mTimerAdapter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A gateway change clears the old gateway's timers before the reload, so they are not
            // shown while the new list loads; a timer list change only reloads.
            if ("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE".equals(intent.getAction())) {
                mTimerAdapter.clear();
            }
            onReloadData();
        }
    };

    private View getNoDataView(){
        // The empty view gets an add button whose handler starts AddTimerActivity with a new
        // TimerEntity that carries only the gateway number.
        View view = ((BaseActivity) mBaseActivity).getNoData1View("您还未添加任何定时哦..",mBaseActivity.getString(R.string.add_immediately));
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddTimerActivity.class);
                TimerEntity timerEntity = new TimerEntity();
                timerEntity.setDeviceNum(mDeviceNum);
                intent.putExtra("timer_entity",timerEntity);
                // This is the fragment's own startActivityForResult, unlike the row click, which
                // starts the editor through the activity.
                startActivityForResult(intent,1);
            }
        });
        return view;
    }

    /**
     * A flag that other code sets and reads through the accessors below; nothing else in this
     * fragment uses it.
     */
    private boolean sort;

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public boolean isSort() {
        return sort;
    }

    public void saveSort() {

    }

    public void updateAppBarExpanded(boolean isExpanded){
        // Pull-to-refresh is turned off while the app bar is expanded and turned back on when it
        // collapses.
        mRefreshLayout.setEnabled(!isExpanded);
    }
}

/*
 * Shows the scene list of the current gateway in a two-column grid, with paged pull-to-refresh,
 * drag sorting after a long press, and a tap that toggles a scene's status. onCreateView binds the
 * views, wires the adapter and listeners in initView, then calls onReloadData. onReloadData reads
 * the current device and calls getData, which fetches pages through SceneController and fills the
 * adapter. A local broadcast receiver, registered in onCreateView and removed in onDestroyView,
 * reloads the list when either of two actions arrives. The refresh layout is enabled only while
 * the list is not sorting and the app bar is not expanded, and saveSort sends the adapter's new
 * order to the server.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.AddSceneActivity;
import cn.lanberen.living.adapter.SceneAdapter2;
import cn.lanberen.living.adapter.SimpleMoveCallback;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.base.BaseSaveSortCallback;
import cn.lanberen.living.controller.SceneController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class SceneListFragment extends BaseFragment implements LoadView.OnReloadListener {

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Holds the loaded SceneEntity rows and the sorting mode; getData fills it and the sort
     * methods switch its mode.
     */
    private SceneAdapter2 mBaseAdapter;
    /**
     * Argument key under which getInstance stores the type.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Set by onReloadData from the current DeviceInfo, or "" when there is none; passed to the
     * scene request and to AddSceneActivity.
     */
    private String mDeviceNum;
    /**
     * The page that last loaded successfully, advanced after each non-empty page so a bottom pull
     * asks for the next one; getData only enables bottom pulls after a success has set it.
     */
    private PageEntity mPageEntity;
    /**
     * Last value passed to updateAppBarExpanded; while true, cancelSort, saveSort and
     * updateAppBarExpanded keep refreshing disabled.
     */
    private boolean expanded;
    /**
     * Only updated when the device has a ctrKg value, so otherwise it keeps its previous value; it
     * is passed with every status switch.
     */
    private boolean isW1;//是否是W1

    /**
     * Creates the fragment and stores the given type in its arguments under KEY_TYPE.
     */
    public static SceneListFragment getInstance(int type) {
        SceneListFragment sceneListFragment = new SceneListFragment();
        Bundle bundleSearch = new Bundle();
        bundleSearch.putInt(KEY_TYPE, type);
        sceneListFragment.setArguments(bundleSearch);
        return sceneListFragment;
    }

    /**
     * Either registered action reloads the list from its first page.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReloadData();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_scene, container, false);
        // Fills the @BindView fields from the inflated view; this has to run before initView,
        // which uses those fields straight away.
        ViewUtils.findView(this, view);
        initView();
        onReloadData();

        //注册广播，当智能网关或者虚拟情景列表改变时，刷新数据
        IntentFilter intentFilter = new IntentFilter("cn.lanberen.living.android.intent.VIRTUAL_SCENE_LIST_CHANGE");
        intentFilter.addAction("cn.lanberen.living.android.intent.DEFAULT_GATEWAY_CHANGE");
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent within this
        // process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a recreated view does not register a
        // second time and no reload reaches views that are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 2));
        mLoadView.setOnReloadListener(this);

        // 6 dp converted to pixels for the grid padding on all four sides, e.g. about 12 px at a
        // density of 2.
        int marginsNum = DisplayUtil.dip2px(getContext(), 6.0F);
        mRecyclerView.setPadding(marginsNum, marginsNum, marginsNum, marginsNum);

        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts from the first page; a bottom pull asks for the page after
                // the last loaded one.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    onReloadData();
                } else {
                    getData(mPageEntity);
                }
            }
        });
        mBaseAdapter = new SceneAdapter2(mBaseActivity, new ArrayList<SceneEntity>());
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter1.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(ViewHolder viewHolder, int position) {
                // Sorting starts only when SceneFragment.getInstance returns an instance, and then
                // both this list and that fragment enter sort mode.
                SceneFragment instance = SceneFragment.getInstance();
                if (instance != null) {
                    enterSort();
                    instance.enterSort(SceneListFragment.this);
                }
            }
        });
        mRecyclerView.setAdapter(mBaseAdapter);
        // The move callback reorders the adapter's items while a row is dragged.
        final ItemTouchHelper.Callback mCallback = new SimpleMoveCallback(mBaseAdapter);
        final ItemTouchHelper touchHelper = new ItemTouchHelper(mCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mBaseAdapter.setOnItemTouchListener(new BaseAdapter1.OnItemTouchListener() {
            @Override
            public boolean onItemTouch(ViewHolder holder, int position, MotionEvent event) {
                // Dragging starts on touch-down only in sort mode; returning false lets the touch
                // go on to the adapter's normal click handling.
                if ((mBaseAdapter.isSorting()) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
        mLoadView.loadComplete(1, "");
        mBaseAdapter.setOnItemClickListener(new SceneAdapter2.OnItemClickListener() {
            @Override
            public void onSettings(ViewHolder viewHolder, int position) {
                SceneEntity sceneEntity = mBaseAdapter.getItem(position);
                AddSceneActivity.startActivity(mBaseActivity, mDeviceNum, sceneEntity.getId(), 100);
            }

            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {
                // Taps are ignored in sort mode, so touching a row to drag it does not toggle its
                // scene.
                if (!mBaseAdapter.isSorting()) {
                    switchSceneStatus(viewHolder, position);
                }
            }
        });
    }

    /*
     * 切换场景的生效状态
     */
    void switchSceneStatus(final ViewHolder viewHolder, int position) {
        // The dialog stays up until the callback runs and is dismissed on success and on failure
        // alike; the status requested is the opposite of the row's selected state.
        showDialog();
        final SceneEntity item = mBaseAdapter.getItem(position);
        new SceneController().switchSceneStatus(item.getId()
                , !viewHolder.itemView.isSelected(), isW1, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo baseInfo, AVException e) {
                        dismissDialog();
                        if (baseInfo != null && baseInfo.isSuccess()) {
                            // The row's selected state stands for the scene's current status. The
                            // request asked for its opposite, so on success the same flip is
                            // stored in the entity and the row is redrawn from it.
                            item.setStatus(!viewHolder.itemView.isSelected());
                            mBaseAdapter.notifyDataSetChanged();
                        } else {
                            // On failure the entity is left unchanged, so the row keeps its old
                            // state.
                            LeanCloudUtils.showToast(getContext(), baseInfo, e);
                        }
                    }
                });
    }


    //    初始化网关与数据
    @Override
    public void onReloadData() {
        DeviceInfo deviceInfo = CommonUtils.getDeviceInfo();
        // A missing device is treated like an empty number, so the single check below covers both
        // cases.
        mDeviceNum = deviceInfo == null ? "" : deviceInfo.getDeviceNum();
        // Without a gateway no request is made: the spinner is stopped and a no-data message is
        // shown instead.
        if (TextUtils.isEmpty(mDeviceNum)) {
            mRefreshLayout.setRefreshing(false);
            mLoadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoData1View("请先添加智能网关", "", false), true);
        } else {
            if (deviceInfo != null && deviceInfo.getCtrKg() != null) {
                isW1 = deviceInfo.getCtrKg().equals("W1");
            }
            // A fresh PageEntity starts at the first page, which makes getData clear the adapter
            // before adding rows.
            getData(new PageEntity());
        }
    }

    /**
     * 获取场景模式数据
     */
    private void getData(final PageEntity pageEntity) {
        // pageEntity is only stored in mPageEntity on success, so a failed next-page request
        // leaves the previous page in place for a retry.
        new SceneController().getSceneList(1, pageEntity, mDeviceNum, new FunctionCallback<AVBaseInfo<ArrayList<SceneEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<SceneEntity>> baseInfo, AVException e) {
                // The spinner is stopped whatever the result.
                mRefreshLayout.setRefreshing(false);
                if ((baseInfo != null) && baseInfo.isSuccess()) {
                    mPageEntity = pageEntity;
                    // The first page replaces the list; later pages are appended.
                    if (mPageEntity.isFirstPage()) {
                        mBaseAdapter.clear();
                    }
                    ArrayList<SceneEntity> list = baseInfo.getResult();
                    int size = list == null ? 0 : list.size();
                    if (size != 0) {
                        mBaseAdapter.addAll(list);
                        // The page is advanced only when items arrived, so an empty result makes
                        // the next bottom pull ask for the same page again.
                        mPageEntity.increment();
                    }
                    // A full page means more may follow, so bottom pulls are allowed; e.g. if
                    // getSize() returns 10 and 10 scenes come back, both directions are enabled,
                    // but if 7 come back only the top pull is.
                    if (size == pageEntity.getSize()) {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                    // Checked on the merged adapter rather than on this page, so an empty later
                    // page still keeps the rows loaded earlier.
                    if (mBaseAdapter.getItemCount() == 0) {
                        mLoadView.loadComplete(2, getNoDataView(), false);
                    } else {
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    // Network failures show a NetworkErrorView; any other failure shows the error
                    // message, and the rows already in the adapter are kept.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String errorMessage = LeanCloudUtils.getErrorMessage(getContext(), baseInfo, e);
                        mLoadView.loadComplete(2, ((BaseActivity) mBaseActivity).getNoData1View(errorMessage, "", false), false);
                    }

                }
            }
        });
    }

    /**
     * Builds the empty-list view; its btn_add button opens AddSceneActivity for the current
     * mDeviceNum.
     */
    private View getNoDataView() {
        View noDataView = ((BaseActivity) mBaseActivity).getNoData1View("您还未添加任何情景模式哦", mBaseActivity.getString(R.string.add_immediately));
        Button button = (Button) noDataView.findViewById(R.id.btn_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSceneActivity.startActivity(mBaseActivity, mDeviceNum, 1);
            }
        });
        return noDataView;
    }


    /**
     * Refreshing is turned off so pulls cannot interfere while rows are dragged.
     */
    public void enterSort() {
        mRefreshLayout.setEnabled(false);
        mBaseAdapter.enterSort();
    }

    /**
     * Leaves sort mode in the adapter; refreshing comes back only if the app bar is not expanded.
     */
    public void cancelSort() {
        mRefreshLayout.setEnabled(!expanded);
        mBaseAdapter.cancelSort();
    }

    /**
     * Returns false before initView has created the adapter.
     */
    public boolean isSort() {
        return (mBaseAdapter != null) && mBaseAdapter.isSorting();
    }

    /**
     * Sends the adapter's current order. On success it leaves sort mode through adapter.saveSort
     * and restores refreshing as cancelSort does; on failure the list stays in sort mode. Either
     * way the callback receives the result.
     */
    public void saveSort(final BaseSaveSortCallback callback) {
        showDialog();
        new SceneController().switchOrder(mBaseAdapter.getData(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException e) {
                dismissDialog();
                boolean success = (baseInfo != null) && baseInfo.isSuccess();
                if (success) {
                    mRefreshLayout.setEnabled(!expanded);
                    mBaseAdapter.saveSort();
                }
                callback.saveSortComplete(success);
            }
        });
    }

    /**
     * Refreshing is enabled only when the bar is collapsed and the list is not sorting; e.g.
     * collapsed but sorting leaves it disabled.
     */
    public void updateAppBarExpanded(boolean expanded) {
        this.expanded = expanded;
        mRefreshLayout.setEnabled(!expanded && !isSort());
    }
}

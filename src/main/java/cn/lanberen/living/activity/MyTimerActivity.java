/*
 * Lists the timers of the current device in a paged RecyclerView backed by a TimerAdapter, loading
 * pages from TimerController. The device is read from CommonUtils when the activity is
 * constructed; without one the screen finishes before requesting anything. A top pull reloads from
 * a fresh PageEntity, and a bottom pull continues from mPageEntity, which only a successful fetch
 * sets. Row clicks open AddTimerActivity to edit a timer and row switches toggle its enabled state
 * on the server. Adding goes through the toolbar icon or the empty-list button. onActivityResult
 * reloads the list after an add or a result without data, and replaces the row in place after an
 * edit.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.TimerAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.TimerController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MyTimerActivity extends BaseActivity implements LoadView.OnReloadListener {
    private static final int REQUEST_ADD_TIMER = 1;
    private static final int REQUEST_EDIT_TIMER = 2;

    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private TimerAdapter mTimerAdapter;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    private PopupWindow mPopupWindow;
    /**
     * Null until the first successful load. The bottom direction that reads it is enabled only
     * after a successful load that returned a full page.
     */
    private PageEntity mPageEntity;
    /**
     * Captured at construction; initView finishes the activity when it is null, because every
     * request and new timer needs its device number.
     */
    private DeviceInfo mDeviceInfo = CommonUtils.getDeviceInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_timer);
        initAppBarLayout();
        initView();
        setEvent();
    }

    private void initView() {
        setTitle(R.string.my_timing);
        mTextView1.setTextColor(getResources().getColor(R.color.green_a6bd41));

        mIvPersonCenter.setVisibility(View.VISIBLE);
        mIvPersonCenter.setImageResource(R.mipmap.icon_menu_add);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Installs an empty adapter with its listeners before the first request, so getData always
        // has an adapter to clear and fill.
        setRecyclerView(new ArrayList<TimerEntity>());

        // Without a bound device there is nothing to show
        if (mDeviceInfo == null) {
            finish();
        } else {
            onReloadData();
        }
    }

    private void setEvent() {
        mLoadView.setOnReloadListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    onReloadData();
                } else {
                    getData(mPageEntity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_center:
                // New timers are stamped with the bound device's number before AddTimerActivity is
                // opened for REQUEST_ADD_TIMER.
                TimerEntity timerEntity = new TimerEntity();
                timerEntity.setDeviceNum(mDeviceInfo.getDeviceNum());
                AddTimerActivity.startActivityForResult(this, timerEntity, REQUEST_ADD_TIMER);
                break;
        }
    }

    @Override
    public void onReloadData() {
        PageEntity pageEntity = new PageEntity();
        getData(pageEntity);
    }

    private void getData(final PageEntity pageEntity) {
        new TimerController().getTimerList(pageEntity, mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<ArrayList<TimerEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<TimerEntity>> info, AVException e) {
                mRefreshLayout.setRefreshing(false);
                if (info != null && info.isSuccess()) {
                    mPageEntity = pageEntity;
                    // A fresh PageEntity from onReloadData is expected to report the first page,
                    // so the old rows are cleared only on a reload, not on a bottom pull.
                    if (mPageEntity.isFirstPage()) {
                        mTimerAdapter.clear();
                    }
                    ArrayList<TimerEntity> result = info.getResult();
                    int resultSize = result == null ? 0 : result.size();
                    if (resultSize != 0) {
                        mTimerAdapter.addAll(result);
                        // Advances the page only when rows arrived, so an empty response leaves
                        // the next bottom pull on the same page.
                        mPageEntity.increment();
                    }
                    // A full page means more data may follow
                    if (resultSize == pageEntity.getSize()) {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                    if (mTimerAdapter.getItemCount() == 0) {
                        mLoadView.loadComplete(2, getNoDataView(), false);
                    } else {
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    // Errors replace the content only when there is nothing to show: a network
                    // error gets the network error view, and other errors get a message view. With
                    // rows on screen they stay, and a toast reports the error.
                    if (mTimerAdapter == null || mTimerAdapter.getItemCount() == 0) {
                        if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                        } else {
                            String noDataInfo = LeanCloudUtils.getErrorMessage(getContext(), info, e);
                            mLoadView.loadComplete(2, getNoDataView(noDataInfo), true);
                        }
                    } else {
                        LeanCloudUtils.showToast(getContext(), info, e);
                    }
                }
            }
        });
    }

    /**
     * Builds the empty-list view whose add button opens AddTimerActivity for REQUEST_ADD_TIMER.
     * The timer is put under the "timer_entity" key, the same key onActivityResult reads for
     * edits, so a successful add triggers a full reload.
     */
    private View getNoDataView() {
        View noDataView = getNoDataView("您还未添加任何定时哦..", getString(R.string.add_immediately));
        View noDataButton = noDataView.findViewById(R.id.btn_add);
        noDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddTimerActivity.class);
                TimerEntity timerEntity = new TimerEntity();
                timerEntity.setDeviceNum(mDeviceInfo.getDeviceNum());
                intent.putExtra("timer_entity", timerEntity);
                startActivityForResult(intent, REQUEST_ADD_TIMER);
            }
        });
        return noDataView;
    }

    private void setRecyclerView(ArrayList<TimerEntity> timerList) {
        mTimerAdapter = new TimerAdapter(this, timerList);
        mTimerAdapter.setOnItemClickListener(new TimerAdapter.OnItemClickListener() {
            @Override
            public void onItemSwitchClick(ViewHolder holder, int position) {
                // Sends the inverted enabled flag to the server and flips the local flag only on
                // success, so the switch still matches the server after a failure.
                final TimerEntity timer = mTimerAdapter.getItem(position);
                showDialog();
                timer.setDeviceNum(mDeviceInfo.getDeviceNum());
                new TimerController().changeTimerStatus(timer, !timer.isEnable(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo info, AVException e) {
                        dismissDialog();
                        if (info != null && info.isSuccess()) {
                            timer.setEnable(!timer.isEnable());
                            // Redraws every row rather than just this one, since only the entity
                            // behind the row changed.
                            mTimerAdapter.notifyDataSetChanged();
                        } else {
                            LeanCloudUtils.showToast(getContext(), info, e);
                        }
                    }
                });
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // The adapter's entity itself is stamped with the device number and passed to the
                // editor; the edited copy comes back through REQUEST_EDIT_TIMER.
                TimerEntity timerEntity = mTimerAdapter.getItem(position);
                timerEntity.setDeviceNum(mDeviceInfo.getDeviceNum());
                AddTimerActivity.startActivityForResult(MyTimerActivity.this, timerEntity, REQUEST_EDIT_TIMER);
            }
        });
        mRecyclerView.setAdapter(mTimerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TIMER || data == null) {
            if (resultCode == RESULT_OK) {
                // A new timer, or a deleted one (no data back), triggers a full reload from the
                // first page. An edited one replaces its row in place.
                onReloadData();
            }
        } else if (requestCode == REQUEST_EDIT_TIMER) {
            if (resultCode == RESULT_OK) {
                TimerEntity timerEntity = data.getParcelableExtra("timer_entity");
                if (timerEntity != null) {
                    mTimerAdapter.update(timerEntity);
                }
            }
        }
    }

    /**
     * Replaces the adapter with a new one over the given list and attaches the same edit and
     * switch handlers as setRecyclerView. Here the adapter is installed before its listener is
     * set.
     */
    public void setRecyclerViewData(ArrayList<TimerEntity> timerList) {
        mTimerAdapter = new TimerAdapter(this, timerList);
        mRecyclerView.setAdapter(mTimerAdapter);
        mTimerAdapter.setOnItemClickListener(new TimerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                TimerEntity timerEntity = mTimerAdapter.getItem(position);
                timerEntity.setDeviceNum(mDeviceInfo.getDeviceNum());
                AddTimerActivity.startActivityForResult(MyTimerActivity.this, timerEntity, REQUEST_EDIT_TIMER);
            }

            @Override
            public void onItemSwitchClick(ViewHolder holder, int position) {
                final TimerEntity timer = mTimerAdapter.getItem(position);
                showDialog();
                timer.setDeviceNum(mDeviceInfo.getDeviceNum());
                new TimerController().changeTimerStatus(timer, !timer.isEnable(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo info, AVException e) {
                        dismissDialog();
                        if (info != null && info.isSuccess()) {
                            timer.setEnable(!timer.isEnable());
                            mTimerAdapter.notifyDataSetChanged();
                        } else {
                            LeanCloudUtils.showToast(getContext(), info, e);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Lists the help documents under one parent id, with paging and pull-to-refresh in both
 * directions. getData asks ServiceCenterController for a page, and its callback decides whether
 * rows replace or extend the adapter, advances the page and chooses which pull directions stay
 * active. Pulling down, or reloading from the error view, restarts with a new PageEntity; pulling
 * up reuses mPageInfo, the page object kept from the last successful load. Tapping a row opens
 * HelpProblemDetailActivity with that row's id.
 */
package cn.lanberen.usercenter.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.adapter.HelpProblemAdapter;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.ServiceCenterController;
import cn.lanberen.usercenter.databinding.ActivityHelpProblemListBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class HelpProblemListActivity extends BaseActivity {
    private String TAG = HelpProblemListActivity.class.getSimpleName();
    private ActivityHelpProblemListBinding mBinding;
    private HelpProblemAdapter mAdapter;
    /**
     * Parent id from the "id" extra, sent with every page request to choose which documents are
     * listed.
     */
    private String parentId;
    /**
     * Assigned only on success, so after a failed pull-up the next pull-up retries with the same
     * page object.
     */
    private PageEntity mPageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_help_problem_list);
        initAppBarLayout();
        initView();
        setEvent();
        // A new PageEntity starts at the first page, so the first reply replaces the adapter's
        // empty list.
        getData(new PageEntity());
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            setTitle(intent.getStringExtra("title"));
            parentId = intent.getStringExtra("id");
            mAdapter = new HelpProblemAdapter(getContext(), new ArrayList<ServiceCenterEntity.Document>());
            mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mBinding.recyclerView.setAdapter(mAdapter);
        }
    }

    private void setEvent() {
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                LogUtils.d(TAG, "position : " + position);
                Intent intent = new Intent(HelpProblemListActivity.this, HelpProblemDetailActivity.class);
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(new PageEntity());
            }
        });
        mBinding.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(new PageEntity());
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    getData(mPageInfo);
                }
            }
        });
    }

    private void getData(final PageEntity pageEntity) {
        ServiceCenterController controller = new ServiceCenterController();
        controller.getDocumentList(parentId, pageEntity, new FunctionCallback<AVBaseInfo<List<ServiceCenterEntity.Document>>>() {
            @Override
            public void done(AVBaseInfo<List<ServiceCenterEntity.Document>> listAVBaseInfo, AVException e) {
                // Stops the refresh spinner on both success and failure before the result is
                // handled.
                mBinding.refreshLayout.setRefreshing(false);
                if (listAVBaseInfo != null && listAVBaseInfo.isSuccess()) {
                    mBinding.loadView.loadComplete(1, "");
                    mPageInfo = pageEntity;
                    // The first page replaces the current rows, which covers a pull-down refresh;
                    // later pages are appended.
                    if (mPageInfo.isFirstPage()) {
                        mAdapter.replaceAll(listAVBaseInfo.getResult());
                    } else {
                        mAdapter.addAll(listAVBaseInfo.getResult());
                    }
                    // Incrementing after the replace-or-append check keeps isFirstPage describing
                    // the page just received and leaves mPageInfo ready for the next pull-up.
                    mPageInfo.increment();
                    // A full page means more rows may exist, so pulling up stays enabled: if
                    // getSize() returns 10 and 10 rows arrive, both directions stay on, while 7
                    // rows or a null result leave only pull-down.
                    if (listAVBaseInfo.getResult() != null && mPageInfo.getSize() <= listAVBaseInfo.getResult().size()) {
                        mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                } else {
                    // Network failures get an error view whose reload calls getData with a new
                    // PageEntity; other failures show a message built from the reply and the
                    // exception.
                    if (LeanCloudUtils.isNetworkError(e)) {
                        mBinding.loadView.loadComplete(2, new NetworkErrorView(getContext(), mBinding.loadView), false);
                    } else {
                        mBinding.loadView.loadComplete(2, LeanCloudUtils.getErrorMessage(getContext(), listAVBaseInfo, e));
                    }
                }
            }
        });
    }
}

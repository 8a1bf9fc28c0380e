/*
 * Lists the user's clan members page by page, with pull down to reload and pull up to load more.
 * getData asks BusinessController.getFamilyMemberList for one page. On success the callback makes
 * the requested PageEntity the current one, clears the adapter for a first page, appends the rows
 * and advances the page. Top refresh and reload pass a fresh PageEntity, and bottom loading passes
 * mPageEntity, so that field is the paging state they share. LoadView shows an invite prompt when
 * nothing is listed and an error view when a load with no rows fails; failures with rows already
 * shown only raise a toast.
 */
package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.entities.AVCustomUser;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.adapter.ClanAdapter;
import cn.lanberen.usercenter.base.BaseActivity;
import cn.lanberen.usercenter.controller.BusinessController;
import cn.lanberen.usercenter.entities.ClanEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MyClanActivity extends BaseActivity {

    private LoadView mLoadView;
    private SwipyRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ClanAdapter mClanAdapter;
    /**
     * Paging position for the next bottom load; it is replaced only after a successful response
     * and advanced only when that page returned rows.
     */
    private PageEntity mPageEntity = new PageEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clan);
        setActivityName("我的小蜜蜂");
        initAppBarLayout();
        findView();
        initView();
        setEvent();
        // Starts from a fresh PageEntity, the same start used by top refresh and reload.
        getData(new PageEntity());
    }

    private void findView() {
        mLoadView = (LoadView) findViewById(R.id.load_view);
        mRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mClanAdapter = new ClanAdapter(MyClanActivity.this, new ArrayList<ClanEntity>());
        mRecyclerView.setAdapter(mClanAdapter);

        // mIvMessage and mIvPersonCenter are inherited from BaseActivity.
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.VISIBLE);
        setTitle(getString(R.string.my_clean));
    }

    private void setEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // A top pull restarts paging, while a bottom pull continues from mPageEntity,
                // which already points past the last page that returned rows.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    getData(new PageEntity());
                } else {
                    getData(mPageEntity);
                }
            }
        });
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData(new PageEntity());
            }
        });
        mClanAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                ClanEntity clanEntity = mClanAdapter.getItem(position);
                ClanInformationActivity.startActivity(MyClanActivity.this.getContext(), clanEntity);
            }
        });
    }

    private void getData(final PageEntity pageEntity) {
        new BusinessController();
        BusinessController.getFamilyMemberList(pageEntity, new FunctionCallback<AVBaseInfo<ArrayList<ClanEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<ClanEntity>> avBaseInfo, AVException e) {
                // Stops the spinner on both outcomes before anything else is checked.
                mRefreshLayout.setRefreshing(false);
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    // Paging state changes only on success, so after a failed top refresh
                    // mPageEntity still points to the old position.
                    mPageEntity = pageEntity;
                    // Checked before increment so that a top refresh replaces the old rows instead
                    // of appending to them.
                    if (mPageEntity.isFirstPage()) {
                        mClanAdapter.clear();
                    }

                    ArrayList<ClanEntity> list = avBaseInfo.getResult();
                    if (list != null && !list.isEmpty()) {
                        // An empty or null page leaves the position unchanged.
                        mPageEntity.increment();
                        mClanAdapter.addAll(list);
                    }

                    // a full page means more may follow, so allow loading from the bottom too
                    if (list != null && list.size() == pageEntity.getSize()) {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        // A null list, or fewer rows than the page size, turns bottom loading off;
                        // for example, 7 rows against a size of 20 allow only a top pull.
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                    // Counted after the rows are added, so this is true only when the whole list
                    // is empty, not just the latest page.
                    if (0 == mClanAdapter.getItemCount()) {
                        View view = LayoutInflater.from(MyClanActivity.this.getContext()).inflate(R.layout.no_data_for_cat, null);
                        TextView textView = (TextView) view.findViewById(R.id.tv_hint);
                        textView.setText("您还没有小蜜蜂哟，快邀请好友成为你的小蜜蜂吧！");
                        Button btnNext = (Button) view.findViewById(R.id.tv_next);
                        btnNext.setText("立即邀请");
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AVCustomUser user = AVCustomUser.getCustomUser();
                                // Opens the invite screen with the user's avatar and a share
                                // address formed by appending getGtsNo to a fixed prefix.
                                InviteClanActivity.startActivity(MyClanActivity.this.getContext(), user.getAvatar(), "http://s.company.example/u/" + user.getGtsNo());
                            }
                        });
                        mLoadView.loadComplete(2, view, false);
                    } else {
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    // Existing rows are kept on failure; the error replaces the list only when it
                    // is empty, with a network error view or a message from LeanCloudUtils.
                    if (0 == mClanAdapter.getItemCount()) {
                        if (LeanCloudUtils.isNetworkError(e)) {
                            mLoadView.loadComplete(2, new NetworkErrorView(MyClanActivity.this.getContext(), mLoadView), false);
                        } else {
                            mLoadView.loadComplete(2, LeanCloudUtils.getErrorMessage(MyClanActivity.this.getContext(), avBaseInfo, e));
                        }
                    } else {
                        // A toast leaves the loaded rows visible.
                        LeanCloudUtils.showToast(MyClanActivity.this.getContext(), avBaseInfo, e);
                    }
                }
            }
        });
    }

}

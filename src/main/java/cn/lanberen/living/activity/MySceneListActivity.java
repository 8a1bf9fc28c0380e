/*
 * Shows the current device's scenes in a paged RecyclerView. Pages come from SceneController into
 * a SceneAdapter: a top pull reloads from a fresh page and a bottom pull loads the next one.
 * mPageEntity carries the paging position between requests and is replaced only by a successful
 * fetch; a deletion or an added scene recomputes its page number from the adapter's item count. A
 * toolbar popup offers adding a scene through AddSceneActivity, whose result is inserted at the
 * top, or switching the adapter into edit mode. Delete clicks from the adapter go through a
 * confirm dialog before the server call. Back closes the popup first, then leaves edit mode, and
 * only then closes the screen.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.SceneAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.SceneController;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class MySceneListActivity extends BaseActivity implements LoadView.OnReloadListener {

    /**
     * Request code for AddSceneActivity; onActivityResult inserts the returned scene at the top of
     * the list.
     */
    private static final int REQUEST_ADD = 2;
    /**
     * Request code whose result replaces the matching scene in the adapter through update.
     */
    private static final int REQUEST_EDIT = 1;

    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private SceneAdapter mSceneAdapter;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * Paging position used by the bottom pull; getData swaps in the PageEntity of each successful
     * request, so a failed request leaves the previous position untouched.
     */
    private PageEntity mPageEntity = new PageEntity();
    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_list);
        initAppBarLayout();
        initView();
        initAdapter();
        onReloadData();
    }

    private void initView() {
        setTitle(R.string.my_scene);
        // Pulling from the top starts over with a fresh PageEntity; pulling from the bottom
        // continues from mPageEntity, which the last success already advanced.
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mRefreshLayout.setRefreshing(false);
                    onReloadData();
                } else {
                    getData(mPageEntity);
                }
            }
        });
        mLoadView.setOnReloadListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mIvPersonCenter.setImageResource(R.mipmap.icon_toolbar_menu);
        mIvPersonCenter.setVisibility(View.VISIBLE);

        // The "complete" button is only shown while editing
        mTextView1.setVisibility(View.GONE);
        mTextView1.setTextColor(getResources().getColor(R.color.green_a6bd41));
        mTextView1.setText(R.string.complete);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_person_center:
                View view = getLayoutInflater().inflate(R.layout.popup_add_or_edit_scene, null);
                // The fourth argument makes the popup focusable, so it receives the Back key and
                // touches while it is open.
                mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // Drops the popup below the app bar, shifted right by the screen width minus 90dp,
                // so its left edge sits 90dp from the right side.
                mPopupWindow.showAsDropDown(mAppBarLayout, getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(this, 90), 0);
                break;
            // The complete button is visible only in edit mode; routing it to onBackPressed reuses
            // the branch there that leaves edit mode.
            case R.id.text_view1:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_scene:
                AddSceneActivity.startActivity(this, CommonUtils.getDeviceInfo().getDeviceNum(), REQUEST_ADD);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_editor_scene:
                // Edit mode swaps the menu icon for the complete button and turns off
                // pull-to-refresh, so no reload can replace the rows while they are being edited.
                mSceneAdapter.setEditor(true);

                mIvPersonCenter.setVisibility(View.GONE);
                mTextView1.setVisibility(View.VISIBLE);
                mRefreshLayout.setEnabled(false);

                mPopupWindow.dismiss();
                break;
        }
        return super.onViewClick(view);
    }

    @Override
    public void onBackPressed() {
        // Checked in priority order: an open popup is closed, then edit mode is left, and only
        // when neither applies does the activity close.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else if (mSceneAdapter != null && mSceneAdapter.isEditor()) {
            // Leave edit mode instead of closing the screen
            mSceneAdapter.setEditor(false);
            mTextView1.setVisibility(View.GONE);
            mIvPersonCenter.setVisibility(View.VISIBLE);
            mRefreshLayout.setEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    private void initAdapter() {
        mSceneAdapter = new SceneAdapter(this, new ArrayList<SceneEntity>());
        mRecyclerView.setAdapter(mSceneAdapter);
        mSceneAdapter.setOnItemClickListener(new SceneAdapter.OnItemClickListener() {
            @Override
            public void onDeleteClick(ViewHolder holder, int position) {
                // The scene is captured before the dialog opens, so the confirm callback deletes
                // that entity even if the rows have moved by then.
                final SceneEntity sceneEntity = mSceneAdapter.getItem(position);
                final DefaultConfirmFragment fragment = showDeleteDialog();
                fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                    @Override
                    public void onLeftClick() {
                        fragment.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        fragment.dismiss();
                        delete(sceneEntity);
                    }
                });
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) {
                final SceneEntity sceneEntity = mSceneAdapter.getItem(position);
            }
        });
    }

    @Override
    public void onReloadData() {
        // Each reload starts from a new PageEntity. When it reports the first page, the callback
        // clears the adapter before adding results.
        PageEntity pageEntity = new PageEntity();
        getData(pageEntity);
    }

    private void getData(final PageEntity pageEntity) {
        // Every outcome stops the refresh spinner. Any failure puts the error message in the load
        // view, replacing the list even if it already has rows.
        new SceneController().getSceneList(1, pageEntity, CommonUtils.getDeviceInfo().getDeviceNum(), new FunctionCallback<AVBaseInfo<ArrayList<SceneEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<SceneEntity>> info, AVException e) {
                mRefreshLayout.setRefreshing(false);
                if (info != null && info.isSuccess()) {
                    mPageEntity = pageEntity;
                    if (mPageEntity.isFirstPage()) {
                        mSceneAdapter.clear();
                    }
                    ArrayList<SceneEntity> result = info.getResult();
                    int size = result == null ? 0 : result.size();
                    if (size != 0) {
                        mSceneAdapter.addAll(result);
                        // The page is advanced only when rows came back, so an empty page is asked
                        // for again on the next bottom pull.
                        mPageEntity.increment();
                    }
                    // Only a full page keeps the bottom pull enabled. With a page size of 10, 10
                    // rows give BOTH and 7 rows give TOP, which ends loading more.
                    mRefreshLayout.setDirection(size == pageEntity.getSize() ? SwipyRefreshLayoutDirection.BOTH : SwipyRefreshLayoutDirection.TOP);
                    // If the adapter is empty after merging, the load view shows the no-data
                    // message; otherwise state 1 shows the list.
                    if (mSceneAdapter.getItemCount() == 0) {
                        mLoadView.loadComplete(2, getNoDataView("您还未添加任何情景模式哦"), false);
                    } else {
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    mLoadView.loadComplete(2, getNoDataView(LeanCloudUtils.getErrorMessage(getContext(), info, e)), true);
                }
            }
        });
    }

    /**
     * A progress dialog covers the request. On success the row is removed locally rather than by
     * reloading; on failure the row stays and a toast shows the error.
     */
    private void delete(final SceneEntity sceneEntity) {
        showDialog();
        new SceneController().deleteScene(sceneEntity.getId(), new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo info, AVException e) {
                dismissDialog();
                if (info != null && info.isSuccess()) {
                    showToast(R.string.delete_success);
                    mSceneAdapter.remove(sceneEntity);
                    // Sets the page number to the pages the remaining items fill. For example, 23
                    // items with a page size of 10 gives 2.
                    mPageEntity.setPageNum(mSceneAdapter.getItemCount() / mPageEntity.getSize());
                } else {
                    LeanCloudUtils.showToast(getContext(), info, e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD) {
            if (resultCode == RESULT_OK) {
                SceneEntity newSceneInfo = data.getParcelableExtra("scene_entity");
                if (newSceneInfo != null) {
                    // The new scene goes to position 0, and the page number is recomputed the same
                    // way as after a delete. For example, 20 rows with a page size of 10 give 2.
                    mSceneAdapter.add(newSceneInfo, 0);
                    mPageEntity.setPageNum(mSceneAdapter.getItemCount() / mPageEntity.getSize());
                    // Clears a no-data view that may have been showing while the list was empty.
                    mLoadView.loadComplete(1, "");
                }
            }
        } else if (requestCode == REQUEST_EDIT) {
            if (resultCode == RESULT_OK) {
                SceneEntity newSceneInfo = data.getParcelableExtra("scene_entity");
                if (newSceneInfo != null) {
                    mSceneAdapter.update(newSceneInfo);
                }
            }
        }
    }
}

/*
 * Shows a pageable list of scenes for the type given in the arguments and returns the one the user
 * taps to the host activity as its result. onReloadData resets the adapter and fetches the first
 * page; a swipe at the top reloads, and a swipe at the bottom fetches the next page through the
 * remembered PageEntity. Each response appends to the adapter, advances the page and decides
 * whether bottom swipes stay enabled, while the LoadView shows the list, an empty-state view or an
 * error.
 */
package cn.lanberen.living.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.SceneAdapter;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.SceneController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class ChooseSceneFragment extends BaseFragment implements LoadView.OnReloadListener {

    private static final String KEY_TYPE = "type";

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private SceneAdapter mSceneAdapter;

    private PageEntity mPageEntity;

    private int mType;

    /**
     * Read once when the fragment is constructed; its device number is sent with every scene
     * request.
     */
    private DeviceInfo mDeviceInfo = CommonUtils.getDeviceInfo();

    public static Fragment getInstance(int type) {
        ChooseSceneFragment fragment = new ChooseSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_scene, container, false);
        ViewUtils.findView(this, view);
        // Order matters: mType must come from the arguments before the first request, and the
        // views found by ViewUtils must exist before initView attaches listeners.
        initData();
        initView();
        onReloadData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(KEY_TYPE);
        }
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top swipe stops the spinner at once and starts over from page one through
                // onReloadData. A bottom swipe continues from mPageEntity, which each successful
                // response updates.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mRefreshLayout.setRefreshing(false);
                    onReloadData();
                } else {
                    getData(mPageEntity);
                }
            }
        });

        mLoadView.setOnReloadListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseActivity));
    }

    @Override
    public void onReloadData() {
        // A fresh empty adapter drops all loaded items, so a reload never appends to stale pages.
        mSceneAdapter = new SceneAdapter(mBaseActivity, new ArrayList<SceneEntity>());
        mRecyclerView.setAdapter(mSceneAdapter);

        mSceneAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                SceneEntity entity = mSceneAdapter.getItem(position);
                // Sets the fragment's type on the tapped entity before it goes back, so the caller
                // receives the type together with the scene.
                entity.setType(mType);
                Intent intent = new Intent();
                intent.putExtra("scene_entity", entity);
                mBaseActivity.setResult(Activity.RESULT_OK, intent);
                mBaseActivity.finish();
            }
        });

        mLoadView.startLoading();
        getData(new PageEntity());
    }

    private void getData(final PageEntity pageEntity) {
        SceneController controller = new SceneController();
        controller.getSceneList(mType, pageEntity, mDeviceInfo.getDeviceNum(), new FunctionCallback<AVBaseInfo<ArrayList<SceneEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<SceneEntity>> avBaseInfo, AVException e) {
                mRefreshLayout.setRefreshing(false);
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    ArrayList<SceneEntity> sceneEntities = avBaseInfo.getResult();
                    // Results are appended, because each page's items follow the pages already
                    // loaded.
                    mSceneAdapter.addAll(sceneEntities);

                    mPageEntity = pageEntity;

                    int size = sceneEntities == null ? 0 : sceneEntities.size();
                    if (size != 0) {
                        mPageEntity.increment();
                    }

                    // A full page means more may follow, so bottom swipes stay on. With a page
                    // size of 20, a response of 20 items allows BOTH directions, while 7 items or
                    // an empty result allows only TOP.
                    if (size == pageEntity.getSize()) {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    // Emptiness is judged by the whole adapter, not this page, so a later empty
                    // page still shows the list that was already loaded.
                    if (mSceneAdapter.getItemCount() == 0) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    } else {
                        mLoadView.loadComplete(1, "");
                    }
                } else if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() != 0) {
                    mLoadView.loadComplete(1, "");
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String error = LeanCloudUtils.getErrorMessage(getContext(), avBaseInfo, e);
                    mLoadView.loadComplete(2, getNoDataView(error), true);
                }
            }
        });
    }
}

/*
 * Shows the available music amplifier models, loaded from DeviceController.getLivingMusicModel, in
 * a two-column grid. Tapping a model opens ChooseMusicLocationActivity for it. A RESULT_OK from
 * that screen is passed to this screen's caller and closes this screen. The same loader runs on
 * create, on swipe refresh and on reload from the load view. Each result replaces the list or
 * turns the load view into a no-data or network-error view.
 */
package cn.lanberen.living.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.AddMusicAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.MusicEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

public class AddMusicActivity extends BaseActivity implements View.OnClickListener {

    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;

    /**
     * Created empty in initView and refilled by each successful load.
     */
    private AddMusicAdapter mAdapter;

    public static void startAcitivtyForResult(Activity activity, int request) {
        Intent intent = new Intent(activity, AddMusicActivity.class);
        activity.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        initAppBarLayout();
        initView();
        getMusicModelList();
    }

    private void initView() {
        setTitle("选择型号");
        mAdapter = new AddMusicAdapter(getContext(), new ArrayList<MusicEntity>());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                MusicEntity entity = mAdapter.getItem(position);
                // The tapped entry's model is passed along with fixed extra arguments and request
                // code 1. The request code is not checked when the result returns.
                ChooseMusicLocationActivity.startActivityForResult(AddMusicActivity.this, entity.getModel(), "小型音乐功放", "", null, false, 1);
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getMusicModelList();
            }
        });

        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getMusicModelList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK matters here. A cancelled location choice leaves the user on the model
        // list.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getMusicModelList() {
        DeviceController.getLivingMusicModel(new FunctionCallback<AVBaseInfo<ArrayList<MusicEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<MusicEntity>> result, AVException avException) {
                // The refresh indicator is stopped first, whatever the outcome, so a failed
                // pull-to-refresh does not spin forever.
                mRefreshLayout.setRefreshing(false);
                if (result != null && result.isSuccess()) {
                    ArrayList<MusicEntity> lsMusic = result.getResult();
                    // A successful call with a null or empty list shows a no-data view. The
                    // adapter's earlier items are left in place.
                    if (lsMusic == null || lsMusic.size() <= 0) {
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    } else {
                        // The list is cleared before adding, so a refresh replaces the items
                        // instead of appending duplicates.
                        mAdapter.clear();
                        mAdapter.addAll(lsMusic);
                        mLoadView.loadComplete(1, "");
                    }
                } else {
                    // Network failures get the dedicated NetworkErrorView. Other failures show the
                    // message from LeanCloudUtils.getErrorMessage in a no-data view.
                    if (LeanCloudUtils.isNetworkError(avException)) {
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String msg = LeanCloudUtils.getErrorMessage(getContext(), result, avException);
                        mLoadView.loadComplete(2, getNoDataView(msg), true);
                    }
                }
            }
        });
    }

}

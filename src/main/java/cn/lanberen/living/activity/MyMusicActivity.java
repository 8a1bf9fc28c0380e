/*
 * Shows the current gateway's music list as a paged list loaded through DeviceController. Every
 * load goes through getMyMusicListData. A fresh PageEntity restarts at page 1 and replaces the
 * list, while a bottom pull hands back the stored mPageEntity to append the next page. A page-1
 * reload follows a top pull, the LoadView retry, any child screen returning RESULT_OK, and an
 * EventBus MsgEvent of type 1. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MyMusicAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.HttpMusicEntity;
import cn.lanberen.living.entities.MsgEvent;
import cn.lanberen.living.entities.MusicEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的音乐 Activity
 *
 */
public class MyMusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both codes only tag the screens launched from here; onActivityResult ignores the request
     * code and reloads on any RESULT_OK.
     */
    private static final int REQUEST_SETTING = 1;
    private static final int REQUEST_ADD_MUSIC = 2;

    @BindView(id = R.id.refresh_layout)
    private SwipyRefreshLayout mRefreshLayout;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private MyMusicAdapter mMyMusicAdapter;
    private MusicEntity mMusicEntity;
    /**
     * Paging cursor of the last successful load, already advanced to the next page; a bottom pull
     * passes this same object back to getMyMusicListData. It stays null until a load succeeds.
     */
    private PageEntity mPageEntity;
    /**
     * Gateway serial sent with every list request and passed on to the settings and player
     * screens.
     */
    private String deviceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_music);
        // onRefreshEvent can only be called between this registration and the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        initAppBarLayout();
        initView();

        setEvent();
        getMyMusicListData(new PageEntity());
    }

    /**
     * 初始化界面和加载数据
     */
    private void initView() {

        setTitle("我的音乐");

        // The shared top-right icon becomes the add button; onClick routes its id to
        // AddMusicActivity.
        mIvPersonCenter.setImageResource(R.mipmap.icon_add_green);
        mIvPersonCenter.setVisibility(View.VISIBLE);

        //我的音乐列表
        mMyMusicAdapter = new MyMusicAdapter(this, new ArrayList<MusicEntity>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mMyMusicAdapter);

        // With no current device the serial becomes empty, which the check below treats like a
        // missing one: a toast is shown and the activity finishes.
        deviceNum = mCurrentDeviceInfo == null ? "" : mCurrentDeviceInfo.getDeviceNum();
        if (deviceNum == null || TextUtils.isEmpty(deviceNum)) {
            showToast("网关序列号为空");
            finish();
        }

    }

    /**
     * 设置适配器和控件参数监听
     */
    private void setEvent() {

        //适配器点击事件
        mMyMusicAdapter.setOnItemClickListener(new MyMusicAdapter.OnItemClickListener() {

            @Override
            public void onSettings(ViewHolder holder, int position) { //音乐设置界面
                MusicSettingActivity.startActivityForResult(
                        MyMusicActivity.this, mMyMusicAdapter.getItem(position), deviceNum, REQUEST_SETTING);
            }

            @Override
            public void onItemClick(ViewHolder holder, int position) { //播放音乐界面
                MusicPlayerActivity.startActivityForResult(
                        MyMusicActivity.this, mMyMusicAdapter.getItem(position), deviceNum, REQUEST_ADD_MUSIC);
            }

        });

        //下拉刷新、上拉加载更多监听事件
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts from page 1, while a bottom pull continues from the stored
                // cursor, which already points past the last loaded page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getMyMusicListData(new PageEntity());
                } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    getMyMusicListData(mPageEntity);
                }
            }
        });

        //点击重新加载数据事件
        mLoadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getMyMusicListData(new PageEntity());
            }
        });

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.iv_person_center: //添加音乐
                AddMusicActivity.startAcitivtyForResult(MyMusicActivity.this, REQUEST_ADD_MUSIC);
                break;
        }
    }

    /**
     * 回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getMyMusicListData(new PageEntity());
        }
    }

    /**
     * 获取我的音乐列表数据
     */
    private void getMyMusicListData(final PageEntity pageEntity) {

        // A page number of 0 is treated as page 1, so the first request made with a fresh
        // PageEntity is page 1 and replaces the list below.
        if (pageEntity.getPageNum() == 0) {
            pageEntity.setPageNum(1);
        }

        DeviceController.getLivingMusicList(
                deviceNum, pageEntity, new FunctionCallback<AVBaseInfo<HttpMusicEntity>>() {
            @Override
            public void done(AVBaseInfo<HttpMusicEntity> musicEntityAVBaseInfo, AVException e) {
                // The spinner is stopped before any branch, so it ends whether the request
                // succeeds or fails.
                mRefreshLayout.setRefreshing(false);
                if (musicEntityAVBaseInfo != null && musicEntityAVBaseInfo.isSuccess()) {
                    mLoadView.loadComplete(1, "");
                    // The same PageEntity object becomes the cursor, and increment below changes
                    // it in place, so the next bottom pull asks for the following page.
                    mPageEntity = pageEntity;
                    List<MusicEntity> musicList = musicEntityAVBaseInfo.getResult().getItems();
                    if (musicList != null && musicList.size() > 0) {
                        if (mPageEntity.getPageNum() == 1) {
                            mMyMusicAdapter.replaceAll(musicList);
                        } else {
                            mMyMusicAdapter.addAll(musicList);
                        }
                        mPageEntity.increment();
                        // A full page keeps both pull directions on, and a short page leaves only
                        // pull-to-refresh. Example: with a size of 10, ten items set BOTH and four
                        // items set TOP.
                        if (musicList != null && musicList.size() >= pageEntity.getSize()) {
                            mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        } else {
                            mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                    } else {
                        // An empty first page clears the old rows; an empty later page leaves the
                        // list and the pull direction unchanged.
                        if (mPageEntity.getPageNum() == 1) {
                            mMyMusicAdapter.clear();
                            mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                    }

                    if (mMyMusicAdapter.getItemCount() == 0) {
                        // 本地数据为空时，显示无数据界面
                        mLoadView.loadComplete(2, getNoDataView("暂无数据"), true);
                    }
                } else {

                    // On failure one of two views is shown: a network error view, or a no-data
                    // view carrying the message LeanCloudUtils builds from the response and the
                    // exception.
                    if (LeanCloudUtils.isNetworkError(e)) { // 网络错误时，显示网络错误界面
                        mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                    } else {
                        String errorMessage = LeanCloudUtils.getErrorMessage(getContext(), musicEntityAVBaseInfo, e);
                        mLoadView.loadComplete(2, getNoDataView(errorMessage), true);
                    }
                }
            }
        });
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, EventBus no longer delivers MsgEvents to this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     *
     * 刷新列表事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MsgEvent msgEvent) {
        // Runs on the main thread, so the adapter and views can be touched directly. Only type 1
        // reloads from page 1, and every other type is ignored.
        switch (msgEvent.type) {
            case 1:
                getMyMusicListData(new PageEntity());
                break;
        }
    }

}

/*
 * Shows the recordings of one camera in a paged list and opens a clicked recording for playback.
 * The camera comes from the hosting activity's intent under camera_entity. getData asks
 * LCController for one page of records, and its Handler fills the adapter, the empty or error
 * state and the refresh directions. Pulling from the top or pressing reload starts from a fresh
 * PageEntity, while pulling from the bottom reuses mPageEntity, which the handler has already
 * advanced. Each load ends by stopping the refresh spinner, whether it succeeded or not.
 */
package cn.lanberen.camera_base.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.activities.RecordPlayActivity;
import cn.lanberen.camera_base.adapter.LocalRecordAdapter;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.camera_base.databinding.FragmentLcLocalRecordBinding;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.camera_base.utils.LCMessageUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.view.LoadView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 本地录像页
 */
public class LCLocalRecordFragment extends BaseFragment {

    /*---------------------------------------------------- UI对象 声明 start -------------------------------------------------*/
    private FragmentLcLocalRecordBinding mBinding;
    /*---------------------------------------------------- UI对象 声明 end -------------------------------------------------*/
    private LocalRecordAdapter mAdapter;
    /**
     * Read in initView. getData needs its serial number, so initView has to run before the first
     * getData call in onCreate.
     */
    private CameraEntity mCameraEntity;
    /**
     * The last page entity that loaded successfully, stepped forward once a full page arrives. The
     * code enables the bottom pull that reuses it only after such a full page.
     */
    private PageEntity mPageEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mBaseActivity), R.layout.fragment_lc_local_record, null, false);
        initAppBarLayout(mBinding.getRoot());
        initView();
        setEvent();
        getData(new PageEntity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mBinding.getRoot();
    }

    private void initView() {
        setTitle(getString(R.string.local_record));
        mCameraEntity = mBaseActivity.getIntent().getParcelableExtra("camera_entity");
        mAdapter = new LocalRecordAdapter(getContext(), new ArrayList<CameraRecordEntity>());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    /**
     * 获取数据
     */
    private void getData(final PageEntity entity) {
        Date date = new Date();    //获取当前的日期
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        String timeFormat = df.format(date);

        // The formatted date is 10 characters; appending the 9-character start time makes 19, and
        // cutting the last 8 leaves the date and the space, so endFormat is today at 23:59:59. The
        // start-of-day string itself is not passed on.
        timeFormat = timeFormat + " 00:00:00";
        String endFormat = timeFormat.substring(0, timeFormat.length() - 8) + "23:59:59";
        // The start bound is a fixed string, so the range runs from that moment to the end of
        // today. The Handler is created here on the calling main thread, so handleMessage updates
        // the views on that thread.
        new LCController().queryRecordList(entity, mCameraEntity.getSerialNumber(), "0",
                "2016-04-05 00:00:00", endFormat, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        mBinding.refreshLayout.setRefreshing(false);
                        // A what of 0 means success, with msg.obj holding the list. Any other
                        // value goes to LCMessageUtils for the text shown in the error state.
                        if (msg.what == 0) {
                            // The page entity is adopted only on success. After a failure, reload
                            // asks again for the first page.
                            mPageEntity = entity;
                            mBinding.loadView.loadComplete(1, "");
                            List<CameraRecordEntity> list = (List<CameraRecordEntity>) msg.obj;

                            // A null list counts as 0 items, so it also ends paging.
                            int netListSize = (list == null ? 0 : list.size());
                            if (mPageEntity.isFirstPage()) {
                                mAdapter.replaceAll(list);
                            } else {
                                mAdapter.addAll(list);
                            }
                            // This is checked after the merge, so an empty later page does not
                            // blank a list that already has items.
                            if (mAdapter.getItemCount() == 0) {
                                mBinding.loadView.loadComplete(2, "暂无数据");
                            }
                            // A short page means there is no more data, and only pulling from the
                            // top stays enabled. A full page advances the page and also enables
                            // the bottom pull. With a page size of 10, receiving 10 items advances
                            // the page; receiving 7 stops paging.
                            if (netListSize < entity.getSize()) {
                                mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mPageEntity.increment();
                                mBinding.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        } else {
                            String errorMessage = LCMessageUtils.getErrorMessage(getContext(), msg);
                            mBinding.loadView.loadComplete(2, errorMessage);
                        }
                    }
                });
    }

    /**
     * 设置刷新、重载与item点击事件
     */
    private void setEvent() {
        mBinding.refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (SwipyRefreshLayoutDirection.TOP == direction) {
                    getData(new PageEntity());
                } else if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
                    // Reuses the already incremented entity, so a bottom pull requests the next
                    // page and the handler appends it.
                    getData(mPageEntity);
                }
            }
        });
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                // Reload always starts again from the first page and replaces the list.
                getData(new PageEntity());
            }
        });


        //播放界面
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                Intent intent = new Intent(getContext(), RecordPlayActivity.class);
                intent.putExtra("camera_entity", mCameraEntity);
                // The adapter item is cast to Parcelable so it can go into the intent.
                // RecordPlayActivity receives both the camera and the clicked record.
                intent.putExtra("camera_record_entity", (Parcelable) mAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }
}

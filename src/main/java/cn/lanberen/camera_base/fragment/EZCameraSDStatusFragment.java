/*
 * Lists the recordings stored on a camera's card for one day and lets the user step day by day or
 * open one. initData reads the camera entity from the activity's Intent, sets mDate to midnight
 * today and calls getData. The left and right arrows and the load view's reload call getData
 * again, after moving or keeping mDate. getData asks EZTokenController for the files between that
 * midnight and the next, and its callback refills the shared adapter.
 */
package cn.lanberen.camera_base.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.camera_base.FunctionCallback;
import cn.lanberen.camera_base.R;
import cn.lanberen.camera_base.adapter.LocalRecordAdapter;
import cn.lanberen.camera_base.base.BaseFragment;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.databinding.FragmentLocalRecordBinding;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.view.LoadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 萤石摄像头SD卡状态页面
 */
public class EZCameraSDStatusFragment extends BaseFragment implements View.OnClickListener {

    /** The app's screen that plays a card recording in its player. */
    private static final String RECORD_PLAY_ACTIVITY = "cn.lanberen.living.activity.EZRecordPlayActivity";

    private FragmentLocalRecordBinding mBinding;
    private LocalRecordAdapter mAdapter;
    private CameraEntity mCameraEntity;
    /** 当前显示的日期（当天0点） */
    private Calendar mDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_local_record, container, false);
        findView(mBinding.getRoot());
        initData();
        return mBinding.getRoot();
    }

    private void findView(View view) {
        // Starts empty; each successful load in getData replaces the whole list.
        mAdapter = new LocalRecordAdapter(getContext(), new ArrayList<CameraRecordEntity>());
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.recyclerView.setAdapter(mAdapter);
        mBinding.ivClose.setOnClickListener(this);
        mBinding.ivChoiceLeft.setOnClickListener(this);
        mBinding.ivChoiceRight.setOnClickListener(this);
        mBinding.loadView.setOnReloadListener(new LoadView.OnReloadListener() {
            @Override
            public void onReloadData() {
                getData();
            }
        });

        //播放界面
        mAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                Intent intent = new Intent();
                // The player is launched by class name string, so this module needs no
                // compile-time reference to it. The item is cast to Parcelable to be put as an
                // extra, so adapter items must implement it.
                intent.setClassName(getContext(), RECORD_PLAY_ACTIVITY);
                intent.putExtra("camera_entity", mCameraEntity);
                intent.putExtra("camera_record_entity", (Parcelable) mAdapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mCameraEntity = mBaseActivity.getIntent().getParcelableExtra("camera_entity");
        mDate = Calendar.getInstance();
        // Clearing the hour, minute, second and millisecond puts mDate at the start of the day,
        // which both the query range and the stale-reply check in getData depend on.
        mDate.set(Calendar.HOUR_OF_DAY, 0);
        mDate.set(Calendar.MINUTE, 0);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
        getData();
    }

    /**
     * 获取当天SD卡的录像
     */
    private void getData() {
        mBinding.tvDate.setText(DateUtils.formatDate(mDate.getTimeInMillis(), DateUtils.PATTERN_YYYY_MM_DD));
        mBinding.llNoData.setVisibility(View.GONE);
        mBinding.loadView.startLoading();
        // For midnight of day D, end becomes midnight of D+1, and subtracting 1 ms gives D at
        // 23:59:59.999. The query therefore covers exactly one day and excludes the next day's
        // first instant.
        Calendar end = (Calendar) mDate.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        final long start = mDate.getTimeInMillis();
        EZTokenController.searchRecordFileFromDevice(getContext(), mCameraEntity.getSerialNumber(), mDate.getTimeInMillis(),
                end.getTimeInMillis() - 1, new FunctionCallback<AVBaseInfo<List<CameraRecordEntity>>>() {
                    @Override
                    public void done(AVBaseInfo<List<CameraRecordEntity>> info, Object e) {
                        // Drops a late reply: if the user moved to another day before this
                        // callback ran, mDate no longer equals the captured start and the result
                        // belongs to the old day.
                        if (start != mDate.getTimeInMillis()) {
                            return;
                        }
                        if (info.isSuccess()) {
                            // The load view gets code 1 with no message on success and code 2 with
                            // the error text on failure; the empty-state view appears only when
                            // the loaded list has no items.
                            mBinding.loadView.loadComplete(1, "");
                            mAdapter.replaceAll(info.getResult());
                            mBinding.llNoData.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            mBinding.loadView.loadComplete(2, info.getErrorMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            mBaseActivity.finish();
        } else if (id == R.id.iv_choice_left) {
            // Adding whole days keeps mDate at midnight, then the list reloads for the new day.
            mDate.add(Calendar.DAY_OF_MONTH, -1);
            getData();
        } else if (id == R.id.iv_choice_right) {
            mDate.add(Calendar.DAY_OF_MONTH, 1);
            getData();
        }
    }
}

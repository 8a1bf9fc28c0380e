/*
 * Lets the user change new-message settings through a list of status items, two switch rows and a
 * start/end hour range picked in a popup. Each change is applied to the shared
 * MessageSettingEntity and then passed to setData with a callback that dismisses the progress
 * dialog and either updates the screen or shows an error toast. The popup holds two RecyclerViews
 * over the same 24 hour labels. Scroll callbacks mark the row crossing a fixed line as selected,
 * and when scrolling stops they snap that row into place and copy it into a label. The confirm
 * button turns both selections into "HH:00" strings and saves them, rolling the entity back if the
 * save fails.
 */
package cn.lanberen.living.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.NewMessageChooseTimeAdapter;
import cn.lanberen.living.adapter.NewMessageSetAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.databinding.ActivityNewMessageSettingBinding;
import cn.lanberen.living.databinding.PopupNewMessageTimeSetBinding;
import cn.lanberen.living.entities.MessageSettingEntity;
import cn.lanberen.living.entities.MessageSettingItemEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;

public class NewMessageSettingActivity extends BaseActivity {
    private static final String TAG = "NewMessageSettingActivity";
    private ActivityNewMessageSettingBinding mBinding;
    private NewMessageSetAdapter mSetAdapter;
    private PopupWindow mPopupWindow;
    /**
     * Zero-padded hour labels "00" to "23", filled by initData; every index into it comes from
     * getTime, which keeps it within 0..23.
     */
    private String[] mTimes = new String[24];
    private int mStartTime;
    private int mEndTime;
    private MessageSettingEntity mMessageSettingEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData has to run before anything reads mTimes, since both popup adapters and all the
        // "HH:00" labels are built from it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_new_message_setting);

        initAppBarLayout();
        initData();
        initView();
        getData();
    }

    /**
     * Builds two-digit labels, e.g. i = 7 gives "07" and i = 15 gives "15".
     */
    private void initData() {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mTimes[i] = "0" + String.valueOf(i);
            } else {
                mTimes[i] = String.valueOf(i);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the time popup if it is showing; the activity handles back normally
        // only when nothing was dismissed.
        if (!dismissPopup()) {
            super.onBackPressed();
        }
    }

    private void initView() {
        setTitle(R.string.feedback_log);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty, and the click handler reads items back by position, so the
        // list order must match the positions setSettingItem expects.
        mSetAdapter = new NewMessageSetAdapter(getContext(), new ArrayList<MessageSettingItemEntity>());
        mBinding.recyclerView.setAdapter(mSetAdapter);

        mSetAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, final int position) {
                final MessageSettingItemEntity item = (MessageSettingItemEntity) mSetAdapter.getItem(position);
                // The entity computes the new status for this position from the item's current
                // one, but the row itself changes only after the save succeeds, so a failed save
                // leaves it as it was on screen.
                final int resultStatus = mMessageSettingEntity.setSettingItem(item.getStatus(), position);
                setData(mMessageSettingEntity, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            item.setStatus(resultStatus, true);
                            mSetAdapter.notifyDataSetChanged();
                        } else {
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the settings entity exists, because every branch reads or
        // changes it.
        if (mMessageSettingEntity != null) {
            switch (v.getId()) {
                case R.id.lly_switch_notify:
                    // The flag is flipped with true as the second argument before saving; the
                    // no-argument setter runs only after a successful save, and a failed save only
                    // shows a toast.
                    mMessageSettingEntity.setGetNewMsg(!mMessageSettingEntity.isGetNewMsg(), true);
                    setData(mMessageSettingEntity, new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException e) {
                            dismissDialog();
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                mMessageSettingEntity.setGetNewMsg();
                            } else {
                                LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                            }
                        }
                    });
                    break;
                case R.id.lly_switch_disturb:
                    mMessageSettingEntity.setNoRemind(!mMessageSettingEntity.isNoRemind(), true);
                    setData(mMessageSettingEntity, new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException e) {
                            dismissDialog();
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                mMessageSettingEntity.setNoRemind();
                            } else {
                                LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                            }
                        }
                    });
                    break;
                case R.id.lly_time_set:
                    showTimePopup();
                    break;
            }
        }

    }

    public void showTimePopup() {
        // The popup and its lists are built once on first use and then reused, so later calls only
        // re-show it, and the scroll positions and selection carry over between openings.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final PopupNewMessageTimeSetBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                    R.layout.popup_new_message_time_set, null, false);
            mPopupWindow.setContentView(binding.getRoot());

            // Tapping the space area closes the picker without saving.
            binding.space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
            initRecyclerView(binding);
            showPopup();
        } else if (!mPopupWindow.isShowing()) {
            showPopup();
        }
    }

    public void showPopup() {
        mPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.TOP, 0, 0);
    }

    /**
     * Returns whether a visible popup was closed, which onBackPressed uses to decide whether to
     * consume the back press.
     */
    public boolean dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void initRecyclerView(final PopupNewMessageTimeSetBinding binding) {
        final RecyclerView recyclerViewStart = binding.recyclerViewStart;
        final RecyclerView recyclerViewEnd = binding.recyclerViewEnd;
        final LinearLayoutManager hourManager = new LinearLayoutManager(getContext());
        recyclerViewStart.setLayoutManager(hourManager);
        final LinearLayoutManager minuteManager = new LinearLayoutManager(getContext());
        recyclerViewEnd.setLayoutManager(minuteManager);

        //设置适配器
        final NewMessageChooseTimeAdapter mChooseHourAdapter = new NewMessageChooseTimeAdapter(getContext(), mTimes);
        // Both lists show the same mTimes labels, so each selection is an hour; the one named for
        // minutes drives the end time.
        final NewMessageChooseTimeAdapter mChooseMinuteAdapter = new NewMessageChooseTimeAdapter(getContext(), mTimes);
        recyclerViewEnd.setAdapter(mChooseMinuteAdapter);
        recyclerViewStart.setAdapter(mChooseHourAdapter);

        //从列表中部开始，选中当前设置的提醒时间
        int hourSelectPosition = 1073741804 + mMessageSettingEntity.getRemindStartTime();
        // Brings the row two past the selection into view so the selected row appears with rows
        // around it; onScrolls later snaps the selection to two rows below the top.
        hourManager.scrollToPosition(hourSelectPosition + 2);
        mChooseHourAdapter.setSelectedPosition(hourSelectPosition);

        int minuteSelectPosition = 1073741804 + mMessageSettingEntity.getRemindEndTime();
        minuteManager.scrollToPosition(minuteSelectPosition + 2);
        mChooseMinuteAdapter.setSelectedPosition(minuteSelectPosition);

        //确定按钮
        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected positions are large adapter indices; getTime reduces each one to 0..23
                // before it indexes mTimes, e.g. position 50 gives 50 % 24 = 2 and "02:00".
                int position = mChooseHourAdapter.getSelectedPosition();
                int positionMinute = mChooseMinuteAdapter.getSelectedPosition();
                final int startTime = getTime(position);
                final int endTime = getTime(positionMinute);
                final String startStr = mTimes[startTime] + ":00";
                final String endStr = mTimes[endTime] + ":00";
                binding.tvStartTime.setText(startStr);
                binding.tvEndTime.setText(endStr);
                // The old strings are kept so a failed save can put the entity back to its
                // previous values.
                final String oldStartTime = mMessageSettingEntity.getStartTime();
                final String oldEndTime = mMessageSettingEntity.getEndTime();
                mMessageSettingEntity.setStartTime(startStr);
                mMessageSettingEntity.setEndTime(endStr);
                setData(mMessageSettingEntity, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException e) {
                        dismissDialog();
                        if (avBaseInfo == null || !avBaseInfo.isSuccess()) {
                            mMessageSettingEntity.setEndTime(oldEndTime);
                            mMessageSettingEntity.setStartTime(oldStartTime);
                            LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                            return;
                        }
                        // Only after a successful save does the main screen's range label change,
                        // e.g. to "22:00-07:00", and the popup close.
                        mBinding.tvTime.setText(startStr + "-" + endStr);
                        showToast("设置成功");
                        mPopupWindow.dismiss();
                    }
                });
            }
        });

        //滚动时通过item的tag获取position，判断item是否位于中间位置，居中的即为选中项，高亮处理
        recyclerViewStart.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // onScrollStateChanged passes the real scroll state, while onScrolled passes -1,
                // which matches no state, so during movement rows are only highlighted and the
                // snap step never runs.
                onScrolls(recyclerViewStart, newState, hourManager, mChooseHourAdapter, binding.tvStartTime);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrolls(recyclerViewStart, -1, hourManager, mChooseHourAdapter, binding.tvStartTime);
            }
        });
        recyclerViewEnd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onScrolls(recyclerViewEnd, newState, minuteManager, mChooseMinuteAdapter, binding.tvEndTime);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrolls(recyclerViewEnd, -1, minuteManager, mChooseMinuteAdapter, binding.tvEndTime);
            }
        });
    }

    public void onScrolls(RecyclerView recyclerView, int newState, LinearLayoutManager manager,
                          NewMessageChooseTimeAdapter timeAdapter, TextView tvStartTime) {
        int childCount = manager.getChildCount();
        int centerHeight = DisplayUtil.dip2px(getContext(), 80);

        int selectTextSize = DisplayUtil.dip2px(getContext(), 19);
        int normalTextSize = DisplayUtil.dip2px(getContext(), 33);

        for (int i = 0; i < childCount; i++) {
            View view = manager.getChildAt(i);
            LogUtils.d(TAG, "view  =" + view + ",newSate =" + newState);
            if (view != null) {
                int viewY = (int) view.getY();
                LogUtils.d(TAG, "viewY " + viewY + ", " + view.getHeight());
                // A row is chosen when its top is above the line and its bottom below it, e.g.
                // with the line at 160 px, a row at y 120 with height 60 spans 120 to 180 and is
                // selected.
                if (viewY < centerHeight
                        && viewY + view.getHeight() > centerHeight) {
                    // The tag is read as the row's adapter position, so the adapter must store an
                    // Integer there or this cast fails.
                    int position = (Integer) view.getTag();
                    timeAdapter.setSelectedPosition(position);
                    LogUtils.d(TAG, "selectedPosition " + position);
                    ((TextView) view).setTextSize(20);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    ((TextView) view).setTextSize(14);
                }
            }
        }
        LogUtils.d(TAG, "newState " + newState);
        // On idle the selection is final: the label gets its hour, and the list scrolls so the
        // selected row sits two rows below the top, e.g. selection 100 puts row 98 at the top. The
        // adapter then rebinds so the highlight follows the stored selection.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tvStartTime.setText(mTimes[getTime(timeAdapter.getSelectedPosition())] + ":00");
            int position = timeAdapter.getSelectedPosition() - 2;
            LogUtils.d(TAG, "scrollToPositionWithOffset " + position);
            manager.scrollToPositionWithOffset(position, 0);
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps any non-negative adapter position to an hour index by modulo 24, e.g. 49 gives 1.
     */
    public int getTime(int position) {
        int index = position % 24;
        LogUtils.d(TAG, "scrollToPositionWithOffset index = " + index);
        return index;
    }

    public void getData() {

    }

    /**
     * Shows the progress dialog; each callback passed here calls dismissDialog first, pairing with
     * this call.
     */
    public void setData(MessageSettingEntity entity, FunctionCallback<AVBaseInfo> callback) {
        showDialog();
    }
}

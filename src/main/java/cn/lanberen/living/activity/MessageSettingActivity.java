/*
 * Shows and edits one device's message-notification settings for the logged-in user. On start it
 * checks for a user and a device number, then loads the saved settings from the server and
 * reflects them as selected or unselected toggle icons. It also shows or hides the dependent rows.
 * A toggle tap sends the whole settings object with that one flag flipped, and the icon flips only
 * after the server accepts. A popup with two looping hour lists picks the do-not-disturb start and
 * end hours and saves them the same way. The isOnOption flag blocks new toggle requests while one
 * is pending.
 */
package cn.lanberen.living.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.ToastUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.NewMessageChooseTimeAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.MessageController;
import cn.lanberen.living.databinding.PopupNewMessageTimeSetBinding;
import cn.lanberen.living.entities.MsgSettingEnty;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

/**
 * 新消息设置
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 设置总开关
     */
    @BindView(id = R.id.rl_new_message_notice)
    private RelativeLayout mLlyMsgNotice;
    /**
     * 设备消息通知
     */
    @BindView(id = R.id.rl_device_notice)
    private RelativeLayout mLlyDeviceNotice;
    /**
     * 智能指令
     */
    @BindView(id = R.id.rl_share_notice)
    private RelativeLayout mLlyShareNotice;
    /**
     * 商城消息通知
     */
    @BindView(id = R.id.rl_mall_message)
    private RelativeLayout mLlyShopNotice;
    /**
     * 免打扰设置总开关
     */
    @BindView(id = R.id.rl_no_distrub)
    private RelativeLayout mLlyNoDistrubNotice;
    /**
     * 免打扰时间段
     */
    @BindView(id = R.id.rl_no_distrub_duration)
    private RelativeLayout mLlyNoDistrubTime;
    /**
     * 接受新消息话题推送提示
     */
    @BindView(id = R.id.iv_receive_notice)
    private ImageView mIvMsgNotice;
    /**
     * Divider lines between the setting rows; they are shown and hidden together with the rows
     * they separate.
     */
    @BindView(id = R.id.view_line_one)
    private View mLineOne;
    @BindView(id = R.id.view_line_two)
    private View mLineTwo;
    @BindView(id = R.id.view_line_three)
    private View mLineThree;
    @BindView(id = R.id.view_line_four)
    private View mLineFour;
    @BindView(id = R.id.view_line_five)
    private View mLineFive;
    @BindView(id = R.id.view_line_six)
    private View mLineSix;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    /**
     * 接收设备消息提醒
     */
    @BindView(id = R.id.iv_device_notice)
    private ImageView mIvDeviceNotice;
    /**
     * 接收智能指令提醒
     */
    @BindView(id = R.id.iv_share_notice)
    private ImageView mIvShareNotice;
    /**
     * 接收商城消息提醒
     */
    @BindView(id = R.id.iv_shop_notice)
    private ImageView mIvShopNotice;
    /**
     * 免打扰免打扰重置按钮
     */
    @BindView(id = R.id.iv_no_distrub_notice)
    private ImageView mIvNoDistrubNotice;
    /**
     * 开始时间/结束时间
     */
    @BindView(id = R.id.tv_begin_time)
    private TextView mTvBeginTime;
    @BindView(id = R.id.tv_end_time)
    private TextView mTvEndTime;
    /**
     * Tag for the debug logging in the scroll and time helpers.
     */
    private static final String TAG = "MessageSettingActivity";
    /**
     * Intent extra key; startActivity writes it and initView reads it, so both must use this
     * constant.
     */
    private static final String KEY_DEVICE_NUM = "deviceNum";
    /**
     * Device the settings belong to, taken from the launching intent; every load and save is sent
     * for this device.
     */
    private String mDeviceNum;
    /**
     * Created lazily on the first showTimePopup call and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    /**
     * Hour labels "00" to "23", filled by initData and shared by both hour lists and the text
     * built from a selected position.
     */
    private String[] mTimes = new String[24];
    /**
     * True while a settings save is in flight; onClick ignores toggle taps until the callback
     * resets it.
     */
    private boolean isOnOption = false;
    /**
     * Last settings object loaded by getData.
     */
    private MsgSettingEnty mMsgEntity;
    /**
     * initData runs before initView so the hour labels exist before anything can use them.
     * initView may finish the activity straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting);
        initAppBarLayout();
        initData();
        initView();
    }

    /**
     * Launches this screen for a device; the number goes in the extra that initView checks, so
     * null or empty ends the screen at once.
     */
    public static void startActivity(Context context, String deviceNum) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        intent.putExtra(KEY_DEVICE_NUM, deviceNum);
        context.startActivity(intent);
    }

    /**
     * Finishes without a logged-in user, and finishes with a toast when the device number is null
     * or empty. Only when both are present does it load the settings.
     */
    private void initView() {
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            finish();
        } else {
            mDeviceNum = getIntent().getStringExtra(KEY_DEVICE_NUM);
            if (mDeviceNum == null || mDeviceNum.equals("")) {
                ToastUtils.show(this, "请先添加智能网关");
                finish();
            } else {
                setTitle(R.string.feedback_log);
                getData();
            }
        }
    }

    /**
     * Zero-pads single digits so each label has two characters, e.g. i=7 gives "07" and i=15 gives
     * "15".
     */
    private void initData() {
        /**
         * 24hours
         */

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mTimes[i] = "0" + String.valueOf(i);
            } else {
                mTimes[i] = String.valueOf(i);
            }
        }
    }


    /**
     * Each row maps to a type index, 0 master push, 1 device, 2 share, 3 mall, 4 do-not-disturb,
     * used by getmMsgEntity and refreshToggleStatue. The duration row opens the picker even while
     * a save is pending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_new_message_notice:
                if(!isOnOption)
                 commitMsgSetting(0);
                break;
            case R.id.rl_device_notice:
                if(!isOnOption)
                commitMsgSetting(1);
                break;
            case R.id.rl_share_notice:
                if(!isOnOption)
                commitMsgSetting(2);
                break;
            case R.id.rl_mall_message:
                if(!isOnOption)
                commitMsgSetting(3);
                break;
            case R.id.rl_no_distrub:
                if(!isOnOption)
                commitMsgSetting(4);
                break;
            case R.id.rl_no_distrub_duration:
                showTimePopup();
                break;
        }
    }

    /**
     * Shows the loading state, then fetches the stored settings. On success it saves and displays
     * them. A network error shows the network error view, and any other failure shows a view built
     * from the server or exception message.
     */
    public void getData() {
        mLoadView.startLoading();
        MessageController.getUserInformationSetting(mDeviceNum, new FunctionCallback<AVBaseInfo<MsgSettingEnty>>() {
            @Override
            public void done(AVBaseInfo<MsgSettingEnty> msgSettingInfo, AVException e) {
                if (msgSettingInfo != null && msgSettingInfo.isSuccess()) {
                    mMsgEntity = msgSettingInfo.getResult();
                    refreshView(msgSettingInfo.getResult());
                    mLoadView.loadComplete(1, "");
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String errorMsg = LeanCloudUtils.getErrorMessage(getContext(), msgSettingInfo, e);
                    mLoadView.loadComplete(2, getNoDataView(errorMsg), false);
                }
            }
        });}


    /**
     * A null entity leaves every view as it was. showNewMsgItem runs before the do-not-disturb
     * icon is updated, so it sees the old icon state. The block below then decides the duration
     * row from the entity itself: shown only when both push and do-not-disturb are on.
     */
    private void refreshView(MsgSettingEnty entity) {
        if (entity != null) {
            showNewMsgItem(entity.isPush());
            mIvMsgNotice.setSelected(entity.isPush());
            mIvDeviceNotice.setSelected(entity.isDeviceIsPush());
            mIvShareNotice.setSelected(entity.isShareIsPush());
            mIvShopNotice.setSelected(entity.isMallIsPush());
            mIvNoDistrubNotice.setSelected(entity.isNoDisturb());
            if(entity.isNoDisturb() && entity.isPush()){
                mLlyNoDistrubTime.setVisibility(View.VISIBLE);
                mLineFive.setVisibility(View.VISIBLE);
                mLineSix.setVisibility(View.VISIBLE);
            }else {
                mLlyNoDistrubTime.setVisibility(View.GONE);
                mLineFive.setVisibility(View.GONE);
                mLineSix.setVisibility(View.GONE);
            }
            // The times are written into the labels because the picker and every later save read
            // them back from there.
            mTvBeginTime.setText(entity.getBeginTime());
            mTvEndTime.setText(entity.getEndTime());
        }
    }

    /**
     * Sends the state the toggle would have after the tap rather than changing the icon first.
     * refreshToggleStatue flips the icon only after the server confirms, so a failed request
     * leaves the screen matching the stored settings. isOnOption is cleared on both outcomes.
     */
    private void commitMsgSetting(final int type) {
        showDialog(true);
        isOnOption = true;
        MessageController.setUserInformationSetting(getmMsgEntity(type), mDeviceNum, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    ToastUtils.show(MessageSettingActivity.this, "设置成功");
                    refreshToggleStatue(type);
                } else {
                    // Any failure shows a message, including one with no result object.
                    LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                }
                isOnOption = false;
            }
        });
    }

    /**
     * Turning on shows every sub-row, but shows the duration row only if do-not-disturb is already
     * selected; otherwise it leaves that row as it was. Turning off hides every sub-row, including
     * the duration row.
     */
    private void showNewMsgItem(boolean isShow) {
        if (isShow) {
            mLineOne.setVisibility(View.VISIBLE);
            mLlyDeviceNotice.setVisibility(View.VISIBLE);
            mLineTwo.setVisibility(View.VISIBLE);
            mLlyShareNotice.setVisibility(View.VISIBLE);
            mLineThree.setVisibility(View.VISIBLE);
            mLlyShopNotice.setVisibility(View.VISIBLE);
            mLineFour.setVisibility(View.VISIBLE);
            mLlyNoDistrubNotice.setVisibility(View.VISIBLE);
            if (mIvNoDistrubNotice.isSelected()) {
                mLlyNoDistrubTime.setVisibility(View.VISIBLE);
                mLineFive.setVisibility(View.VISIBLE);

                mLineSix.setVisibility(View.VISIBLE);
            }
        } else {
            mLineOne.setVisibility(View.GONE);
            mLlyDeviceNotice.setVisibility(View.GONE);
            //不知道为什么要出现这个
            mLineTwo.setVisibility(View.VISIBLE);
            mLlyShareNotice.setVisibility(View.GONE);
            mLineThree.setVisibility(View.GONE);
            mLlyShopNotice.setVisibility(View.GONE);
            mLineFour.setVisibility(View.GONE);
            mLlyNoDistrubNotice.setVisibility(View.GONE);
            mLlyNoDistrubTime.setVisibility(View.GONE);
            mLineFive.setVisibility(View.GONE);
            mLineSix.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a confirmed toggle to the screen; the type must match the one sent, so the icon ends
     * up equal to the value saved. Type 0 also shows or hides the sub-rows, and type 4 the
     * duration row and its lines.
     */
    private void refreshToggleStatue(int type) {
        switch (type) {

            case 0:
                mIvMsgNotice.setSelected(!mIvMsgNotice.isSelected());
                showNewMsgItem(mIvMsgNotice.isSelected());
                break;
            case 1:
                mIvDeviceNotice.setSelected(!mIvDeviceNotice.isSelected());
                break;
            case 2:
                mIvShareNotice.setSelected(!mIvShareNotice.isSelected());
                break;
            case 3:
                mIvShopNotice.setSelected(!mIvShopNotice.isSelected());
                break;
            case 4:
                mIvNoDistrubNotice.setSelected(!mIvNoDistrubNotice.isSelected());
                if (mIvNoDistrubNotice.isSelected()) {
                    mLlyNoDistrubTime.setVisibility(View.VISIBLE);
                    mLineFive.setVisibility(View.VISIBLE);
                    mLineSix.setVisibility(View.VISIBLE);
                } else {
                    mLlyNoDistrubTime.setVisibility(View.GONE);
                    mLineFive.setVisibility(View.GONE);
                    mLineSix.setVisibility(View.GONE);
                }
                break;
        }
    }



    /**
     * The popup, its binding and the two lists are built once. The lists start at the times shown
     * when the popup first opens, and later openings reuse them with whatever position they were
     * left at. Tapping the space view closes the popup without saving.
     */
    public void showTimePopup() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final PopupNewMessageTimeSetBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.popup_new_message_time_set, null, false);
            mPopupWindow.setContentView(binding.getRoot());
            binding.space.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            initRecyclerView(binding);
            showPopup();
        } else {
            if (!mPopupWindow.isShowing()) {
                showPopup();
            }
        }
    }

    /**
     * Needs mPopupWindow to exist already; it is shown full size at the top of the activity's
     * decor view.
     */
    public void showPopup() {
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * Returns true only when it actually closed a showing popup; false if none was created or it
     * is already hidden.
     */
    public boolean dismissPopup() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Both lists use the same 24 hour labels and separate adapters, one for the start hour and one
     * for the end hour. Each list is scrolled two rows past its selected position, and the IDLE
     * branch of onScrolls later keeps the same relation with scrollToPositionWithOffset(selected -
     * 2, 0).
     */
    private void initRecyclerView(final PopupNewMessageTimeSetBinding binding) {
        final RecyclerView recyclerViewStart = binding.recyclerViewStart;
        final RecyclerView recyclerViewEnd = binding.recyclerViewEnd;
        final LinearLayoutManager hourManager = new LinearLayoutManager(getContext());
        recyclerViewStart.setLayoutManager(hourManager);
        final LinearLayoutManager minuteManager = new LinearLayoutManager(getContext());
        recyclerViewEnd.setLayoutManager(minuteManager);
        final NewMessageChooseTimeAdapter mChooseHourAdapter = new NewMessageChooseTimeAdapter(getContext(), mTimes);
        final NewMessageChooseTimeAdapter mChooseMinuteAdapter = new NewMessageChooseTimeAdapter(getContext(), mTimes);
        recyclerViewEnd.setAdapter(mChooseMinuteAdapter);
        recyclerViewStart.setAdapter(mChooseHourAdapter);
        // start far into the looping list so it can be scrolled both ways
        int hourSelectPosition = 1073741804 + getRemindStartTime(mTvBeginTime.getText().toString());
        hourManager.scrollToPosition(hourSelectPosition + 2);
        mChooseHourAdapter.setSelectedPosition(hourSelectPosition);
        int minuteSelectPosition = 1073741804 + getRemindEndTime(mTvEndTime.getText().toString());
        minuteManager.scrollToPosition(minuteSelectPosition + 2);
        mChooseMinuteAdapter.setSelectedPosition(minuteSelectPosition);

        binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter positions are reduced to an hour index with getTime, then formatted as
                // "HH:00", e.g. index 9 gives "09:00".
                final int position = mChooseHourAdapter.getSelectedPosition();
                int positionMinute = mChooseMinuteAdapter.getSelectedPosition();
                final int startTime = getTime(position);
                int endTime = getTime(positionMinute);
                final String startStr=mTimes[startTime] + ":00";
                final String endStr=mTimes[endTime] + ":00";
                binding.tvStartTime.setText(startStr);
                binding.tvEndTime.setText(endStr);
                isOnOption=true;
                // Type -1 matches no case in getmMsgEntity, so all toggles are sent unchanged and
                // only the times differ. On success the popup closes and the main labels take the
                // new times; on failure the popup stays open with the chosen values.
                setData(getmMsgEntity(startStr,endStr,-1), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo baseInfo, AVException e) {
                        dismissDialog();
                        if (baseInfo != null && baseInfo.isSuccess()) {
                            showToast("设置成功");
                            mPopupWindow.dismiss();
                            mTvBeginTime.setText(startStr);
                            mTvEndTime.setText(endStr);
                        } else {
                            LeanCloudUtils.showToast(getContext(), baseInfo, e);
                        }
                        isOnOption = false;
                    }
                });
            }
        });

        // onScrolled passes -1 as the state so only the centre-row selection and highlight run;
        // the text shrinking and snapping wait for real SETTLING and IDLE state changes.
        recyclerViewStart.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onScrolls(recyclerViewStart, newState, hourManager, mChooseHourAdapter,binding.tvStartTime);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrolls(recyclerViewStart, -1, hourManager, mChooseHourAdapter,binding.tvStartTime);
            }
        });
        recyclerViewEnd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                onScrolls(recyclerViewEnd, newState, minuteManager, mChooseMinuteAdapter,binding.tvEndTime);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrolls(recyclerViewEnd, -1, minuteManager, mChooseMinuteAdapter,binding.tvEndTime);
            }
        });
    }

    /**
     * The selection line sits 80dp below the list's top. The child whose span crosses it becomes
     * selected, using its tag as the adapter position, and gets 20sp text. Example at density 2:
     * the line is 160px, and a child at y=130 with height 66 spans 130 to 196, so it is picked.
     * Each child is cast to TextView.
     */
    public void onScrolls(RecyclerView recyclerView, int newState, LinearLayoutManager manager, NewMessageChooseTimeAdapter timeAdapter,TextView tvStartTime) {
        int childCount = manager.getChildCount();
        int spanHeight = DisplayUtil.dip2px(getContext(), 80);
        DisplayUtil.dip2px(getContext(), 19);
        DisplayUtil.dip2px(getContext(), 33);
        for (int i = 0; i < childCount; i++) {
            View view = manager.getChildAt(i);
            LogUtils.d(TAG, "view  =" + view+",newSate ="+newState);
            if (view != null) {
                int viewY = (int) view.getY();
                LogUtils.d(TAG, "viewY " + viewY+", "+view.getHeight());
                if (viewY < spanHeight && view.getHeight() + viewY > spanHeight) {
                    int key = (int) view.getTag();
                    timeAdapter.setSelectedPosition(key);
                    LogUtils.d(TAG, "selectedPosition " + key);
                    ((TextView) view).setTextSize(20);
                } else {
                    // Other rows shrink back to 14sp only during SETTLING, so rows keep their
                    // large text while being dragged.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        ((TextView) view).setTextSize(14);
                    }
                }
            }
        }
        LogUtils.d(TAG, "newState " + newState);
        // When scrolling stops, the label is updated from the selected position, the list snaps so
        // the selection sits two rows below the top, and the adapter redraws the highlight.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            tvStartTime.setText(mTimes[getTime(timeAdapter.getSelectedPosition())] + ":00");
            int selectedPosition = timeAdapter.getSelectedPosition() - 2;
            LogUtils.d(TAG, "scrollToPositionWithOffset " + selectedPosition);
            manager.scrollToPositionWithOffset(selectedPosition, 0);
            timeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Maps any position in the looping list onto an hour index 0 to 23 by modulo, e.g. position 49
     * gives 1 and 24 gives 0.
     */
    public int getTime(int position) {
        int index = position % 24;
        LogUtils.d(TAG, "scrollToPositionWithOffset index = " + index);
        return index;
    }

    /**
     * Reads the part before the first colon as the hour, so "22:00" gives 22. Any parse failure is
     * swallowed and the default 22 is kept.
     */
    public int getRemindStartTime(String textBeginTime) {
        int s = 22;
        if (null != textBeginTime && !TextUtils.isEmpty(textBeginTime)) {
            try {
                String startTimeStr = textBeginTime.split(":")[0];
                s = Integer.parseInt(startTimeStr);
            } catch (Exception e) {
            }
        }
        return s;
    }

    /**
     * Same parsing as getRemindStartTime, e.g. "07:00" gives 7. Empty or unparsable text keeps the
     * default 8.
     */
    public int getRemindEndTime(String textEndTime) {
        int e = 8;
        if (null != textEndTime && !TextUtils.isEmpty(textEndTime)) {
            try {
                String endTimeStr = textEndTime.split(":")[0];
                e = Integer.parseInt(endTimeStr);
            } catch (Exception e1) {
            }
        }
        return e;
    }

    /**
     * Opens the progress dialog before sending; the caller's callback must dismiss it, as the
     * confirm handler does.
     */
    public void setData(MsgSettingEnty entity, FunctionCallback<AVBaseInfo> callBack) {
        showDialog();
        MessageController.setUserInformationSetting(entity, mDeviceNum, callBack);
    }

    /**
     * Builds a full settings object from the current icon states. If either time is empty, both
     * are taken from the on-screen labels. Then only the flag named by type is inverted; e.g. type
     * 2 with the share icon selected sends shareIsPush false and the others unchanged.
     */
    private MsgSettingEnty getmMsgEntity(String beginTime,String endTime,int type) {
        MsgSettingEnty msgEnty = new MsgSettingEnty();
        if("".equals(beginTime) || "".equals(endTime)){
            msgEnty.setBeginTime(mTvBeginTime.getText().toString());
            msgEnty.setEndTime(mTvEndTime.getText().toString());
        }else {
            msgEnty.setBeginTime(beginTime);
            msgEnty.setEndTime(endTime);
        }
        msgEnty.setPush(mIvMsgNotice.isSelected());
        msgEnty.setDeviceIsPush(mIvDeviceNotice.isSelected());
        msgEnty.setShareIsPush(mIvShareNotice.isSelected());
        msgEnty.setMallIsPush(mIvShopNotice.isSelected());
        msgEnty.setNoDisturb(mIvNoDistrubNotice.isSelected());
        switch (type) {
            case 0:
                msgEnty.setPush(!mIvMsgNotice.isSelected());
                break;
            case 1:
                msgEnty.setDeviceIsPush(!mIvDeviceNotice.isSelected());
                break;
            case 2:
                msgEnty.setShareIsPush(!mIvShareNotice.isSelected());
                break;
            case 3:
                msgEnty.setMallIsPush(!mIvShopNotice.isSelected());
                break;
            case 4:
                msgEnty.setNoDisturb(!mIvNoDistrubNotice.isSelected());
                break;
        }
        return msgEnty;
    }

    /**
     * Used by the toggle path: the empty strings make the entity reuse the times shown on screen.
     */
    private MsgSettingEnty getmMsgEntity(int type) {
        return getmMsgEntity("","",type);
    }

}

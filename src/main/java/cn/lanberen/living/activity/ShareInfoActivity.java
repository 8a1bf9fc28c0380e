/*
 * Shows one existing share of a device: its start and end time, a duration label, the remark name
 * and the devices it covers. It lets the user cancel the share or edit it. The ShareInfoEntity
 * passed as the data extra fills the views, and the isOwner extra decides whether the save button,
 * device list and editing controls appear. A time picked in the popup sets mIsChoicedTime and the
 * adapter's choice, which save later turns into a new end time sent with the remark name. Cancel
 * asks for confirmation, sends one cancel request per checked device, and reports the outcome
 * through setResult before finishing.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.lib.view.FullyLinearLayoutManager;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChoiceShareTimeAdapter;
import cn.lanberen.living.adapter.UpdateShareGatewayAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.ShareController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.ShareDeviceEntity;
import cn.lanberen.living.entities.ShareInfoEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareInfoActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = ShareInfoActivity.class.getSimpleName();
    private UpdateShareGatewayAdapter mUpdateGatewayAdapter;
    @BindView(id = R.id.tv_share)
    private TextView mTvShare;
    @BindView(id = R.id.tv_select)
    private TextView mTvSelect;
    @BindView(id = R.id.tv_time)
    private TextView mTvTime;
    @BindView(id = R.id.tv_share_prompt)
    private TextView mTvSharePrompt;
    @BindView(id = R.id.et_phone)
    private CustomEditText mEdPhone;
    @BindView(id = R.id.et_remark_name)
    private CustomEditText mEdRemarkName;
    @BindView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @BindView(id = R.id.tv_start_time)
    private TextView mTvStartTime;
    @BindView(id = R.id.tv_end_time)
    private TextView mTvEndTime;
    @BindView(id = R.id.load_view)
    private LoadView mLoadView;
    @BindView(id = R.id.ll_shara_info)
    private LinearLayout mLlShareInfo;
    @BindView(id = R.id.iv_choiced_icon)
    private ImageView mIvChoicedIcon;
    @BindView(id = R.id.ll_choice_prompt)
    private LinearLayout mLlyChoicePrompt;
    private PopupWindow mPopupWindow;
    private ChoiceShareTimeAdapter choiceAdapter;
    /**
     * Set only by the time popup's item click. So when it is true, choiceAdapter already exists
     * and holds the chosen index.
     */
    private Boolean mIsChoicedTime = false;
    /**
     * Read from the isOwner extra. It decides which controls initView shows and which result code
     * a successful cancel returns.
     */
    private Boolean mIsDeviceOwner = false;
    private DeviceInfo mDeviceInfo = CommonUtils.getDeviceInfo();
    private ShareInfoEntity mShareInfo;
    /**
     * Result code returned after a non-owner cancels, distinct from RESULT_OK so the caller can
     * tell a removal from an edit.
     */
    public static final int RESULT_DELETE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        initAppBarLayout();

        initView();

        setEvent();

    }

    private void initView() {

        // The data extra is required: initView and the save path both dereference mShareInfo
        // directly.
        mShareInfo = (ShareInfoEntity) getIntent().getSerializableExtra("data");

        setTitle(R.string.share_info);

        mIvPersonCenter.setVisibility(View.GONE);
        mIvMessage.setVisibility(View.GONE);
        mTvShare.setText("取消分享");
        mTvShare.setTextColor(getResources().getColor(R.color.white));

        // 是否是设备拥有者
        mIsDeviceOwner = getIntent().getBooleanExtra("isOwner", false);

        // Owners see the save button, the phone number locked and the remark name editable with
        // focus, plus the device list. Non-owners get a read-only view with no selection controls.
        if (mIsDeviceOwner) {
            mTextView1.setText(getString(R.string.save));
            mTextView1.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTextView1.setBackgroundResource(R.drawable.green_a6bd41_bg);
            String phone = getIntent().getStringExtra("phone");
            mEdPhone.setText(phone);
            mEdPhone.setEnabled(false);
            mEdRemarkName.setText(mShareInfo.getNickName());
            mEdRemarkName.requestFocus();
            mIvChoicedIcon.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlyChoicePrompt.setVisibility(View.VISIBLE);
        } else {
            mTextView1.setVisibility(View.GONE);
            mLlShareInfo.setVisibility(View.GONE);
            mTvSelect.setVisibility(View.GONE);
            mIvChoicedIcon.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mLlyChoicePrompt.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mUpdateGatewayAdapter = new UpdateShareGatewayAdapter(this, mShareInfo.getDevices());
        mRecyclerView.setAdapter(mUpdateGatewayAdapter);

        // A missing time becomes 0, the epoch, so the date formatting and the duration arithmetic
        // below still run.
        Long endTimeLong = mShareInfo.getEndTime() == null ? 0 : mShareInfo.getEndTime();
        Long startTimeLong = mShareInfo.getBindTime() == null ? 0 : mShareInfo.getBindTime();

        Date endTimeDate = new Date(endTimeLong);
        Date startTimeDate = new Date(startTimeLong);

        // 比自己的年份多两年，表示永久
        if (endTimeDate.getYear() - startTimeDate.getYear() > 1) {
            mTvEndTime.setText("永久");
        } else {
            mTvEndTime.setText(DateUtils.formatDate(endTimeDate.getTime(), "yyyy-MM-dd HH:mm"));
        }
        mTvStartTime.setText(DateUtils.formatDate(startTimeDate.getTime(), "yyyy-MM-dd HH:mm"));

        // Walks dateArr from its last entry to its first and shows the label of the first entry
        // that the share's duration exceeds. If none matches, mTvTime keeps its layout text. For
        // example, if the share lasted exactly as long as one entry, the 10-second margin makes it
        // match that entry instead of the next one down.
        for (int i = 0, len = AddShareActivity.dateArr.length; i < len; i++) {
            long d = endTimeLong - startTimeLong + 10 * 1000; // 加10秒容差
            if (d > AddShareActivity.dateArr[AddShareActivity.dateArr.length - i - 1]) {
                mTvTime.setText(AddShareActivity.strArr[AddShareActivity.dateArr.length - i - 1]);
                break;
            }
        }
        mLoadView.loadComplete(1, "");
    }

    private void setEvent() {

        // Tapping a row flips the entity in the adapter's own list, which is the same list
        // getCheckDevice scans for save and cancel.
        mUpdateGatewayAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {
                mUpdateGatewayAdapter.getItem(position).setCheck(!mUpdateGatewayAdapter.getItem(position).isCheck());
                mUpdateGatewayAdapter.notifyDataSetChanged();
            }
        });

        // Routes the save text to this activity's onClick, so the text_view1 case below handles
        // it.
        mTextView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfoActivity.this.onClick(v);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // The label's current text doubles as the toggle state. While it reads select-all,
                // a click selects every device and switches the label to cancel-select-all, and
                // the next click reverses both.
                if (TextUtils.equals(getString(R.string.select_all), mTvSelect.getText())) {
                    mTvSelect.setText(getString(R.string.cancel_select_all));
                    mUpdateGatewayAdapter.setAllSelect(true);
                } else {
                    mTvSelect.setText(getString(R.string.select_all));
                    mUpdateGatewayAdapter.setAllSelect(false);
                }
                break;
            case R.id.ll_choice_time: //选择分享时间
                // initView hides mTextView1 for non-owners, so the time picker never opens for
                // them.
                if (mTextView1.getVisibility() == View.VISIBLE) {
                    openChoiceTimeDialog();//弹出选择框
                }
                break;
            case R.id.tv_share:
                // 取消分享
                cancelShare();
                break;
            case R.id.text_view1: {
                // 保存
                String remarkName = mEdRemarkName.getText().toString();
                Calendar c = Calendar.getInstance();
                int choiceNo;
                // -1 means no new time was picked. The check below then replaces it with the
                // share's current end time, so saving without picking keeps the old end.
                long timeMillis = -1;
                if (mIsChoicedTime) {
                    // mIsChoicedTime only becomes true after a popup click, and that click happens
                    // after choiceAdapter is created, so the -1 branch is not reached here.
                    choiceNo = choiceAdapter == null ? -1 : choiceAdapter.getChoiceNo();
                    // (4)月份加1，(5)年份加1，(6)永久（年份加99），其余直接加毫秒数
                    if (choiceNo == 4) {
                        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
                        timeMillis = c.getTimeInMillis();
                    } else if (choiceNo == 5) {
                        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
                        timeMillis = c.getTimeInMillis();
                    } else if (choiceNo == 6) {
                        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 99);
                        timeMillis = c.getTimeInMillis();
                    } else {
                        // Other choices add the fixed millisecond length at that index of dateArr
                        // to the moment of saving.
                        timeMillis = c.getTimeInMillis() + AddShareActivity.dateArr[choiceNo];
                    }
                }

                // 终止时间小于原终止时间时，重置为原终止时间
                if (timeMillis < mShareInfo.getEndTime()) {
                    timeMillis = mShareInfo.getEndTime();
                }

                // Only the checked devices decide whether the request goes out. editShareInfo
                // sends just the share id, the remark and the end time, so an empty selection
                // stops here with a toast.
                List<ShareDeviceEntity> shareDeviceEntity = getCheckDevice();
                if (shareDeviceEntity.size() > 0) {
                    // The progress dialog shown here is dismissed in editShareInfo's callback,
                    // whether the call succeeds or fails.
                    showDialog();
                    editShareInfo(mShareInfo.getId(), remarkName, timeMillis);
                } else {
                    showToast("请选择要修改的网关");
                }
            }
            break;
        }
    }

    /**
     * Sends a new share for the given devices and phone numbers. On success it returns RESULT_OK
     * and backs out. A null response or a destroyed activity ends silently once the dialog is
     * dismissed.
     */
    private void addShareList(List<String> deviceIds, String nickName, List<String> mobileList, long endTime) {
        showDialog();
        new ShareController().shareLiving(deviceIds, nickName, mobileList, endTime, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo object, AVException e) {
                dismissDialog();
                if (isDestroyed() || object == null) {
                    return;
                }
                if (object.isSuccess()) {
                    setResult(RESULT_OK);
                    ShareInfoActivity.this.onBackPressed();
                }
            }
        });
    }

    /**
     * 获取选中分享信息
     *
     * @return
     */
    private List<ShareDeviceEntity> getCheckDevice() {
        // Returns a new list of the checked entities in adapter order, or an empty list when none
        // is checked.
        List<ShareDeviceEntity> shareDeviceEntity = new ArrayList<>();
        List<ShareDeviceEntity> datas = mUpdateGatewayAdapter.getData();

        for (ShareDeviceEntity shareDevice : datas) {
            if (shareDevice.isCheck()) {
                shareDeviceEntity.add(shareDevice);
            }
        }
        return shareDeviceEntity;
    }

    /**
     * Asks for confirmation only when at least one device is checked. Otherwise it just shows a
     * toast.
     */
    private void cancelShare() {
        List<ShareDeviceEntity> shareDeviceEntity = getCheckDevice();
        if (shareDeviceEntity.size() > 0) {
            DefaultConfirmFragment confirm = new DefaultConfirmFragment();
            confirm.setText("温馨提示", "您确定要取消分享吗？",
                    "取消", "确定");
            confirm.show(getSupportFragmentManager(), "shareCancel");
            confirm.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    confirm.dismissAllowingStateLoss();
                }

                @Override
                public void onRightClick() {
                    // One progress dialog covers every request. Each callback dismisses it, and
                    // the first successful one finishes the activity.
                    confirm.dismissAllowingStateLoss();
                    showDialog();
                    for (int i = 0; i < shareDeviceEntity.size(); i++) {
                        shareCancel(shareDeviceEntity.get(i).getId());
                    }
                }
            });
        } else {
            showToast("请选择要取消分享的网关");
        }
    }

    /**
     * 取消分享
     *
     * @param id 分享id
     */
    private void shareCancel(String id) {
        // An empty id is skipped without sending a request.
        if (!TextUtils.isEmpty(id)) {
            new ShareController().shareLivingCancel(id, new FunctionCallback<AVBaseInfo>() {
                @Override
                public void done(AVBaseInfo object, AVException e) {
                    dismissDialog();
                    if (isDestroyed()) {
                        return;
                    }

                    if (object != null && object.isSuccess()) {
                        showToast("取消分享成功");
                        // A non-owner has lost this share, so a local HOME_CHANGE broadcast asks
                        // listeners to refresh and RESULT_DELETE tells the caller. An owner gets
                        // RESULT_OK instead.
                        if (!mIsDeviceOwner) {
                            // 通知刷新主页
                            Intent intent = new Intent("cn.lanberen.living.android.intent.HOME_CHANGE");
                            LocalBroadcastManager.getInstance(ShareInfoActivity.this).sendBroadcast(intent);
                            setResult(RESULT_DELETE);
                        } else {
                            setResult(RESULT_OK);
                        }
                        ShareInfoActivity.this.finish();
                    } else {
                        // On failure the error is shown as a toast and the screen stays open.
                        LeanCloudUtils.showToast(ShareInfoActivity.this, e);
                    }
                }
            });
        }
    }

    /**
     * 编辑分享信息
     *
     * @param id
     * @param remarkName
     * @param endTime
     */
    private void editShareInfo(String id, String remarkName, long endTime) {
        new ShareController().editShareLiving(id, remarkName, endTime, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo object, AVException e) {
                dismissDialog();
                if (isDestroyed()) {
                    return;
                }

                // Success shows a toast, returns RESULT_OK and closes. Failure shows the error and
                // keeps the screen open so the user can retry.
                if (object != null && object.isSuccess()) {
                    showToast(getString(R.string.operation_success));
                    setResult(RESULT_OK);
                    ShareInfoActivity.this.finish();
                } else {
                    LeanCloudUtils.showToast(ShareInfoActivity.this, e);
                }
            }
        });
    }

    private void openChoiceTimeDialog() {
        // The popup, its list and choiceAdapter are built on the first open and then reused, so
        // the chosen index persists between openings.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_time, null);
            RecyclerView timeRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            timeRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            choiceAdapter = new ChoiceShareTimeAdapter(this, AddShareActivity.strArr);
            choiceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, int position) {
                    choiceAdapter.setChoiceNo(position);
                    mTvTime.setText(AddShareActivity.strArr[position]);
                    mIsChoicedTime = true;

                    // The start time preview is now, because save measures the new end time from
                    // the moment of saving.
                    Date startTime = new Date(); // 当前时间
                    mTvStartTime.setText(DateUtils.formatDate(startTime.getTime(), "yyyy-MM-dd HH:mm"));

                    // The last entry shows its own label as the end time. Other entries preview
                    // now plus that entry's fixed length. For the choices that save computes with
                    // Calendar month or year arithmetic, this preview can differ from the stored
                    // value.
                    if (position + 1 == AddShareActivity.dateArr.length) {
                        mTvEndTime.setText(AddShareActivity.strArr[position]);
                    } else {
                        mTvEndTime.setText(DateUtils.formatDate(startTime.getTime() + AddShareActivity.dateArr[position], "yyyy-MM-dd HH:mm"));
                    }

                    mPopupWindow.dismiss();
                }
            });
            timeRecyclerView.setAdapter(choiceAdapter);

        }
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_add_share), Gravity.BOTTOM, 0, 0);

    }
}

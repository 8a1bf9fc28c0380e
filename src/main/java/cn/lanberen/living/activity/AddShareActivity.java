/*
 * Builds the screen for sharing the user's gateways with another phone number for a chosen length
 * of time. onCreate wires views and loads the gateway list through DeviceController into
 * ChoiceGatewayAdapter, where each row toggles its check flag. A popup of durations records the
 * chosen index in ChoiceShareTimeAdapter and previews the start and end times. onClick then
 * validates the phone, duration and checked gateways, computes an expiry timestamp and hands
 * everything to ShareController. On success it returns RESULT_OK to the caller.
 */
package cn.lanberen.living.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.view.CustomEditText;
import cn.lanberen.lib.view.FullyLinearLayoutManager;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ChoiceGatewayAdapter;
import cn.lanberen.living.adapter.ChoiceShareTimeAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.ShareController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.usercenter.utils.Judge;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Relies on BaseActivity for mCurrentDeviceInfo, the toolbar icons, dialogs and toasts; the fields
 * annotated with BindView are filled by that base rather than by findView.
 */
public class AddShareActivity extends BaseActivity {

    private final String TAG = AddShareActivity.class.getSimpleName();

    @BindView(id = R.id.load_view)
    private LoadView mLoadView;

    @BindView(id = R.id.tv_select)
    private TextView mTvSelect;

    private CustomEditText mEdPhone;
    private CustomEditText mEdRemarkName;

    private PopupWindow mPopupWindow;
    private ChoiceShareTimeAdapter choiceAdapter;

    private TextView mTvTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private RelativeLayout mRlStartTime;
    private RelativeLayout mRlEndTime;

    private String deviceId;

    private RecyclerView mRecyclerView;
    private ChoiceGatewayAdapter mChoiceGatewayAdapter;

    private List<DeviceInfo> mDeviceList = new ArrayList<>();

    /**
     * Duration labels shown in the popup, paired by index with dateArr; both arrays must keep the
     * same length and order, because the popup checks the last index to mean the permanent option.
     */
    public static String[] strArr = {"1小时", "2小时", "1天", "1周", "1月", "1年", "永久"};

    /**
     * Fixed offsets in milliseconds, for example 3600000 for the first entry and 7 * 24 * 3600000
     * = 604800000 for the fifth-from-last. Indices 4 to 6 are only used for the popup preview;
     * onClick replaces them with calendar arithmetic. The last product is widened to long by the
     * final long factor, so it does not overflow int.
     */
    public static Long[] dateArr = {3600000L, 7200000L, 24 * 3600000L, 7 * 24 * 3600000L, 30 * 24 * 3600000L, 360 * 24 * 3600000L, 99 * 360 * 24 * 3600000L};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        registerGatewayBroadcastReceiver();
        initAppBarLayout();
        findView();
        initView();
        // initView has already called finish() in this case, but setEvent and getData would
        // dereference adapters that initView never created, so they are skipped.
        if (mCurrentDeviceInfo == null) {
            return;
        }
        setEvent();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findView() {
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mEdPhone = (CustomEditText) findViewById(R.id.et_phone);
        mEdRemarkName = (CustomEditText) findViewById(R.id.et_remark_name);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mRlStartTime = (RelativeLayout) findViewById(R.id.ll_start_time);
        mRlEndTime = (RelativeLayout) findViewById(R.id.ll_end_time);
    }

    /**
     * Takes the device number from the inherited current device, sets up the gateway list and
     * pre-fills a preview of now plus one hour. The time rows start hidden.
     */
    private void initView() {
        if (mCurrentDeviceInfo == null) {
            finish();
        } else {
            deviceId = mCurrentDeviceInfo.getDeviceNum();
            LogUtils.d(TAG, "deviceId: " + deviceId);
            setTitle(R.string.share_add);
            mIvPersonCenter.setVisibility(View.GONE);
            mIvMessage.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mChoiceGatewayAdapter = new ChoiceGatewayAdapter(this, mDeviceList);
            mRecyclerView.setAdapter(mChoiceGatewayAdapter);
            // These rows stay hidden until a duration is picked in the popup; onClick treats their
            // visibility as the "duration chosen" flag.
            mRlStartTime.setVisibility(View.GONE);
            mRlEndTime.setVisibility(View.GONE);
            Date time = new Date();
            mTvStartTime.setText(DateUtils.formatDate(time.getTime(), "yyyy-MM-dd HH:mm"));
            mTvEndTime.setText(DateUtils.formatDate(time.getTime() + dateArr[0], "yyyy-MM-dd HH:mm"));
        }
    }

    private void setEvent() {
        mChoiceGatewayAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // Flips the row's check flag in place. onClick later collects only rows whose flag
                // is non-null and true.
                mChoiceGatewayAdapter.getItem(position).setIsCheck(!mChoiceGatewayAdapter.getItem(position).isCheck());
                mChoiceGatewayAdapter.notifyDataSetChanged();
            }
        });
        mEdPhone.setTextVerifier(new CustomEditText.TextVerifier() {
            @Override
            public boolean verify(String content) {
                // Gives the phone field live validation using the same rule that onClick enforces
                // before sharing.
                return !TextUtils.isEmpty(content) && Judge.isMobileNO(content);
            }
        });
    }

    /**
     * Requests the user's gateways with argument 1 and fills the adapter on success. An empty or
     * null result only shows a toast and leaves the load view unchanged. A network failure swaps
     * in a retry-style error view, and any other failure shows the returned message in a no-data
     * view.
     */
    private void getData() {
        DeviceController deviceController = new DeviceController();
        deviceController.getMyLiving(1, new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> avBaseInfo, AVException e) {
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    if (avBaseInfo.getResult() == null || avBaseInfo.getResult().size() == 0) {
                        showToast("未查找到网关");
                    } else {
                        mLoadView.loadComplete(1, "");
                        mChoiceGatewayAdapter.setList(avBaseInfo.getResult());
                    }
                } else if (LeanCloudUtils.isNetworkError(e)) {
                    mLoadView.loadComplete(2, new NetworkErrorView(getContext(), mLoadView), false);
                } else {
                    String error = LeanCloudUtils.showToast(getContext(), avBaseInfo, e);
                    mLoadView.loadComplete(2, getNoDataView(error), false);
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id: the share button, the duration row and the select-all
     * label.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            String phone = mEdPhone.getText().toString();
            if (TextUtils.isEmpty(phone) || !Judge.isMobileNO(phone)) {
                showToast("请输入正确的手机号");
            } else if (mRlStartTime.getVisibility() == View.GONE) {
                showToast("请选择分享时间");
            } else {
                List<String> gatewayList = new ArrayList<>();
                for (DeviceInfo item : mChoiceGatewayAdapter.getData()) {
                    if (item.isCheck() != null && item.isCheck()) {
                        gatewayList.add(item.getDeviceNum());
                    }
                }
                if (gatewayList.size() == 0) {
                    showToast("请选择要分享的网关");
                } else if (phone.equals(AVUser.getCurrentUser().getMobilePhoneNumber())) {
                    showToast("该用户已存在列表中，请不要重复分享");
                } else {
                    List<String> mobileList = new ArrayList<>();
                    mobileList.add(phone);
                    Calendar date = Calendar.getInstance();
                    // Falls back to index 0, one hour, if the popup was never built; the
                    // visibility check above normally ensures it was.
                    int choiceNo = 0;
                    if (choiceAdapter != null) {
                        choiceNo = choiceAdapter.getChoiceNo();
                    }
                    // month, year and permanent shares use calendar arithmetic instead of fixed offsets
                    long dateLong;
                    if (choiceNo == 4) {
                        // Calendar is lenient by default, so overflowing fields roll over. For
                        // example, December plus one becomes January of the next year, and January
                        // 31 plus one month becomes March 3 (March 2 in a leap year).
                        date.set(Calendar.MONTH, date.get(Calendar.MONTH) + 1);
                        dateLong = date.getTimeInMillis();
                    } else if (choiceNo == 5) {
                        date.set(Calendar.YEAR, date.get(Calendar.YEAR) + 1);
                        dateLong = date.getTimeInMillis();
                    } else if (choiceNo == 6) {
                        date.set(Calendar.YEAR, date.get(Calendar.YEAR) + 99);
                        dateLong = date.getTimeInMillis();
                    } else {
                        // The remaining indices 0 to 3 add a fixed millisecond offset to the
                        // current time.
                        dateLong = date.getTimeInMillis() + dateArr[choiceNo];
                    }
                    String nickName = null;
                    // An empty remark is sent as null rather than as an empty string.
                    if (!TextUtils.isEmpty(mEdRemarkName.getText())) {
                        nickName = mEdRemarkName.getText().toString();
                    }
                    // The progress dialog is shown before the request and dismissed first in the
                    // callback, whatever the outcome.
                    showDialog();
                    ShareController shareController = new ShareController();
                    shareController.shareLiving(gatewayList, nickName, mobileList, dateLong,new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException e) {
                            dismissDialog();
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                LogUtils.d(TAG, "分享接口调用成功");
                                showToast("分享成功");
                                // Sets the result before leaving, so the calling screen can tell a
                                // share was made.
                                setResult(RESULT_OK);
                                onBackPressed();

                            } else {
                                // Prefers the exception's own message and uses a generic toast
                                // only when the failure carries no exception.
                                if (e != null) {
                                    LeanCloudUtils.showToast(AddShareActivity.this, e);
                                } else {
                                    showToast("操作异常，请退出重新操作！");
                                }
                            }
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.ll_choice_time) {
            openChoiceTimeDialog();
        } else if (v.getId() == R.id.tv_select) {
            // The current label text decides the direction. Showing "select all" checks every row
            // and flips the label, and the reverse clears them.
            if (TextUtils.equals(getString(R.string.select_all), mTvSelect.getText())) {
                mTvSelect.setText(getString(R.string.cancel_select_all));
                mChoiceGatewayAdapter.setAllSelect(true);
            } else {
                mTvSelect.setText(getString(R.string.select_all));
                mChoiceGatewayAdapter.setAllSelect(false);
            }
        }
    }

    private void openChoiceTimeDialog() {
        // The popup and its adapter are built once and reused, so the chosen index persists
        // between openings.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_time, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
            // The last argument makes the popup focusable, so touches outside or the back key
            // dismiss it.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            choiceAdapter = new ChoiceShareTimeAdapter(this, strArr);
            choiceAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder holder, int position) {
                    // Stores the index that onClick later reads to compute the real expiry.
                    choiceAdapter.setChoiceNo(position);
                    mTvTime.setText(strArr[position]);
                    Date time = new Date();
                    mTvStartTime.setText(DateUtils.formatDate(time.getTime(), "yyyy-MM-dd HH:mm"));
                    // The last entry is the permanent option, so its label is shown instead of a
                    // computed end date.
                    if (position + 1 == dateArr.length) {
                        mTvEndTime.setText(strArr[position]);
                    } else {
                        mTvEndTime.setText(DateUtils.formatDate(time.getTime() + dateArr[position], "yyyy-MM-dd HH:mm"));
                    }
                    mRlStartTime.setVisibility(View.VISIBLE);
                    mRlEndTime.setVisibility(View.VISIBLE);
                    mPopupWindow.dismiss();
                }
            });
            recyclerView.setAdapter(choiceAdapter);
        }
        // The popup is anchored to the bottom of the screen's root layout each time it opens.
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_add_share), Gravity.BOTTOM, 0, 0);
    }

}

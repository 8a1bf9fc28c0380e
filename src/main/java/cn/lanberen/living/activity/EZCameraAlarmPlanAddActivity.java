/*
 * Adds or edits one alarm plan time window (start, end, repeat days, remark) for the device named
 * in the intent, and saves it through AlarmPlanController. initData picks the mode: with a plan
 * extra the fields are filled and the hidden delete button reads delete; without one it reads
 * cancel. onClick later uses that button text to choose between save() and edit(). Times and days
 * come back from picker activities through onActivityResult, where setEndTime checks that the end
 * follows the start. End times are shown with a 次日 prefix and stored with n.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.AddTimerActivity;
import cn.lanberen.camera_base.utils.LCCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.entities.EZAlarmPlanEntity;
import cn.lanberen.living.fragment.InputDialogFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

public class EZCameraAlarmPlanAddActivity extends BaseActivity {


    /**
     * Request codes for the pickers; onActivityResult matches results by these values.
     */
    public static final int GO_CHOICE_DAY = 1;
    public static final int GO_CHOICE_START_TIME = 2;
    public static final int GO_CHOICE_END_TIME = 3;

    @BindView(id = R.id.tv_start_time)
    private TextView mTvStartTime;
    @BindView(id = R.id.tv_end_time)
    private TextView mTvEndTime;
    @BindView(id = R.id.tv_repeat_cycle)
    private TextView mTvRepeatCycle;
    @BindView(id = R.id.btn_delete)
    private Button mBtnDelete;
    @BindView(id = R.id.tv_remark)
    private TextView mTvRemark;
    @BindView(id = R.id.ll_remark)
    private LinearLayout mLLRemark;

    private String mOwnerMobile;
    /**
     * The plan passed in for editing. In add mode it stays null until onClick builds a new one on
     * save.
     */
    private EZAlarmPlanEntity mAlarmPlan;
    /**
     * Day digits 0 to 6 for Monday to Sunday, as mapped in onActivityResult. Null until a plan is
     * loaded or days are chosen.
     */
    private String mRepeatCycle;
    private String mDeviceNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_plan_add);
        initAppBarLayout();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAlarmPlan = intent.getParcelableExtra("data_alarm_plan");
            mDeviceNum = intent.getStringExtra("device_num");
            mOwnerMobile = intent.getStringExtra(ParcelableKey.KEY_OWNER_MOBILE);
        }

        if (mAlarmPlan != null) {
            mTvStartTime.setText(mAlarmPlan.getStartTime());
            // A stored stop time marks a next-day end with n, and it is shown as 次日. For example,
            // n00:00 is displayed as 次日00:00; onClick reverses this before saving.
            mTvEndTime.setText(mAlarmPlan.getStopTime().replace("n","次日"));

            mRepeatCycle = mAlarmPlan.getPeriod();
            mTvRepeatCycle.setText(LCCommonUtils.translateDay2(mRepeatCycle));
            if(!TextUtils.isEmpty(mAlarmPlan.getRemark())){
                mTvRemark.setText(mAlarmPlan.getRemark());
            }
            mBtnDelete.setText(R.string.delete);
            setTitle(R.string.edit_alarm_plan_time);
        } else {
            setTitle(R.string.add_alarm_plan_time);
            mTvRepeatCycle.setText("请选择");
            mBtnDelete.setText(R.string.cancel);
        }
        // The remark row and the delete button are hidden in both modes, yet the button's text
        // still records the mode for onClick.
        mLLRemark.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_save:
                // Turns the displayed 次日 prefix back into n, so 次日00:00 is sent as n00:00.
                String end = mTvEndTime.getText().toString().replace("次日", "n");
                // Cancel text means no plan was passed in, which is add mode. A new plan cannot be
                // saved until a repeat cycle has been chosen.
                if (TextUtils.equals(mBtnDelete.getText(), getString(R.string.cancel))) {
                    if (TextUtils.isEmpty(mRepeatCycle)) {
                        showToast("请选择周期");
                        return;
                    }
                    mAlarmPlan = new EZAlarmPlanEntity();
                    mAlarmPlan.setStartTime(mTvStartTime.getText() + "");
                    mAlarmPlan.setStopTime(end);
                    mAlarmPlan.setPeriod(mRepeatCycle);
                    save();
                } else {
                    // Edit sends a fresh entity built from the screen and leaves mAlarmPlan
                    // unchanged. The period falls back to the loaded plan's value when
                    // mRepeatCycle is empty.
                    EZAlarmPlanEntity mEzPlan = new EZAlarmPlanEntity();
                    mEzPlan.setStartTime(mTvStartTime.getText() + "");
                    mEzPlan.setStopTime(end);
                    mEzPlan.setPeriod(TextUtils.isEmpty(mRepeatCycle) ? mAlarmPlan.getPeriod() : mRepeatCycle);
                    edit(mEzPlan);
                }
                break;
            case R.id.ll_start_time:
                Intent start = new Intent(this, AddTimerActivity.class);
                start.putExtra("position", mTvStartTime.getText());
                startActivityForResult(start, GO_CHOICE_START_TIME);
                break;
            case R.id.ll_end_time:
                Intent endIntent = new Intent(this, AddTimerActivity.class);
                // The next-day label is stripped before the shown end time is sent to the picker.
                String time = mTvEndTime.getText().toString().replace("次日", "");
                endIntent.putExtra("position", time);
                endIntent.putExtra("start_time", "00:00");
                startActivityForResult(endIntent, GO_CHOICE_END_TIME);
                break;
            case R.id.ll_repeat_cycle:
                Intent choice = new Intent(this, CameraAlarmPlanChoiceDayActivity.class);
                // no cycle chosen yet when adding a new plan
                String mRepeatKey = mRepeatCycle == null ? "" : mRepeatCycle.replace("0", "Monday")
                        .replace("1", "Tuesday").replace("2", "Wednesday")
                        .replace("3", "Thursday").replace("4", "Friday")
                        .replace("5", "Saturday").replace("6", "Sunday");
                // Digits become day names wherever they occur, so 0,2 becomes Monday,Wednesday.
                // onActivityResult maps the chooser's names back to digits.
                choice.putExtra("choice_day", mRepeatKey);
                startActivityForResult(choice, GO_CHOICE_DAY);
                break;
            case R.id.ll_remark:
                openAddRemarkDiadlog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_CHOICE_DAY && resultCode == RESULT_OK) {
            String mRepeatKey = data.getStringExtra("data");
            // Day names contain no digits, so each replacement leaves the others intact; for
            // example, Monday,Wednesday becomes 0,2.
            mRepeatKey = mRepeatKey.replace("Monday", "0")
                    .replace("Tuesday", "1").replace("Wednesday", "2")
                    .replace("Thursday", "3").replace("Friday", "4")
                    .replace("Saturday", "5").replace("Sunday", "6");
            mRepeatCycle = mRepeatKey;
            mTvRepeatCycle.setText(LCCommonUtils.translateDay2(mRepeatCycle));
        } else if (requestCode == GO_CHOICE_START_TIME && resultCode == RESULT_OK) {
            String start_time = data.getStringExtra("data");
            // The new start is shown before validation. If the current end no longer follows it,
            // only a toast appears and the end text stays as it was.
            mTvStartTime.setText(start_time);
            String end = setEndTime(start_time, mTvEndTime.getText().toString());
            if (TextUtils.isEmpty(end)) {
                showToast("结束时间不能小于开始时间");
            } else {
                mTvEndTime.setText(end);
            }
        } else if (requestCode == GO_CHOICE_END_TIME && resultCode == RESULT_OK) {
            String end_time = data.getStringExtra("data");
            // A rejected end time is dropped and the previous end stays on screen.
            String end = setEndTime(mTvStartTime.getText().toString(), end_time);
            if (TextUtils.isEmpty(end)) {
                showToast("结束时间不能小于开始时间");
            } else {
                mTvEndTime.setText(end);
            }
        }
    }

    private void openAddRemarkDiadlog() {
        final InputDialogFragment fragment = new InputDialogFragment();
        fragment.setText("添加备注", "请输入备注内容", "取消", "确定");
        fragment.show(getSupportFragmentManager(), "showVerifyDialog");
        fragment.setOnClickListener(new InputDialogFragment.OnClickListener() {
            @Override
            public void onLeftClick(String content) {
                fragment.dismiss();
            }

            @Override
            public void onRightClick(String content) {
                // Content made only of spaces is rejected like empty content. The dialog stays
                // open until valid text is entered or the left button is pressed.
                if (TextUtils.isEmpty(content)) {
                    showToast("没有输入备注，请重新填写");
                } else if (TextUtils.isEmpty(content.replace(" ", ""))) {
                    showToast("没有输入备注，请重新填写");
                } else {
                    mTvRemark.setText(content);
                    fragment.dismiss();
                }
            }
        });
    }

    private void save() {
        // The remark label's text is sent along with the plan that onClick filled just before this
        // call.
        String remark = mTvRemark.getText().toString();
        showDialog();
        AlarmPlanController controller = new AlarmPlanController();
        controller.setYSDefencePlan(mOwnerMobile, mDeviceNum, "1", mAlarmPlan, remark, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    // On success the caller receives RESULT_OK and the screen closes. On failure
                    // it stays open and shows an error toast.
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    LeanCloudUtils.showToast(EZCameraAlarmPlanAddActivity.this, e);
                }
            }
        });
    }

    /**
     * Sends the same request as save(), but with the entity built in onClick's edit branch.
     */
    private void edit(EZAlarmPlanEntity mEzPlan) {
        String remark = mTvRemark.getText().toString();
        showDialog();
        AlarmPlanController controller = new AlarmPlanController();
        controller.setYSDefencePlan(mOwnerMobile, mDeviceNum, "1", mEzPlan, remark, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException e) {
                dismissDialog();
                if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    LeanCloudUtils.showToast(EZCameraAlarmPlanAddActivity.this, e);
                }
            }
        });
    }

    /**
     * Returns the end time to show, or null when the end does not come after the start. A 次日
     * prefix is removed first, and an empty or 00:00 end becomes 次日00:00. Otherwise hours, then
     * minutes, are compared as numbers with a 1 prefix. For example, start 08:30 and end 09:15
     * give 108 < 109, so 09:15 is returned. Start 09:30 and end 09:10 have equal hours, and 130 >
     * 110, so the result is null.
     */
    private String setEndTime(String start, String end) {
        end = end.replace("次日", "");
        if (TextUtils.isEmpty(end) || TextUtils.equals("00:00", end)) {
            return "次日00:00";
        }
        String defendEndTime = "00:01";

        // Expects HH:mm strings: substring(0, 2) reads the hour digits and substring(3, 5) reads
        // the minute digits.
        String startTime = "1" + start.substring(0, 2);
        String endTime = "1" + end.substring(0, 2);
        if (Integer.valueOf(startTime) < Integer.valueOf(endTime)) {
            defendEndTime = end.substring(0, 5);
        } else if (Integer.valueOf(startTime).equals((Integer.valueOf(endTime)))) {
            String startTime1 = "1" + start.substring(3, 5);
            String endTime1 = "1" + end.substring(3, 5);
            if (Integer.valueOf(startTime1) < Integer.valueOf(endTime1)) {
                defendEndTime = end.substring(0, 5);
            } else {
                // An end equal to the start also counts as invalid.
                defendEndTime = null;
            }
        } else if (Integer.valueOf(startTime) > Integer.valueOf(endTime)) {
            defendEndTime = null;
        }
        return defendEndTime;
    }

}

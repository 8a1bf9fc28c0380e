/*
 * Adds, edits or deletes one camera alarm plan for the device and owner passed in the intent. A
 * plan in the intent puts the screen in edit mode, otherwise it is in add mode, and later clicks
 * tell the two apart by the delete button's text (delete or cancel). Start time, end time and
 * repeat days come back from AddTimerActivity and CameraAlarmPlanChoiceDayActivity through
 * onActivityResult. setEndTime adds a next-day marker to the end label when the end is not after
 * the start. Save, edit and remove each call AlarmPlanController and close with RESULT_OK on
 * success.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.AddTimerActivity;
import cn.lanberen.camera_base.utils.LCCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.constants.ParcelableKey;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.entities.AlarmPlanEntity;
import cn.lanberen.living.fragment.InputDialogFragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

public class CameraAlarmPlanAddActivity extends BaseActivity {

	@BindView(id = R.id.btn_delete)
	private Button mBtnDelete;
	@BindView(id=R.id.tv_start_time)
	private TextView mTvStartTime;
	@BindView(id=R.id.tv_end_time)
	private TextView mTvEndTime;
	@BindView(id=R.id.tv_repeat_cycle)
	private TextView mTvRepeatCycle;
	@BindView(id=R.id.tv_remark)
	private TextView mTvRemark;
	/**
	 * Comma-joined day names from the day chooser; in edit mode this starts as the plan's period.
	 */
	private String mRepeatCycle;
	private String mDeviceNum,mOwnerMobile;
	/**
	 * The plan being edited, or null in add mode until save builds a new one.
	 */
	private AlarmPlanEntity mAlarmPlan;

	/**
	 * Request codes for the day, start time and end time pickers, matched in onActivityResult.
	 */
	public static final int GO_CHOICE_DAY = 1;
	public static final int GO_CHOICE_START_TIME = 2;
	public static final int GO_CHOICE_END_TIME = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_alarm_plan_add);
		initAppBarLayout();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			mAlarmPlan = intent.getParcelableExtra("data_alarm_plan");
			mDeviceNum = intent.getStringExtra("device_num");
			mOwnerMobile =intent.getStringExtra(ParcelableKey.KEY_OWNER_MOBILE);
		}

		if(mAlarmPlan != null){
			// Server times are treated as HH:mm:ss, and the first five characters give HH:mm for
			// display.
			mTvStartTime.setText(mAlarmPlan.getBeginTime().substring(0, 5));
			mTvEndTime.setText(setEndTime(mAlarmPlan.getBeginTime(),mAlarmPlan.getEndTime()));
			mRepeatCycle = mAlarmPlan.getPeriod();
			mTvRepeatCycle.setText(LCCommonUtils.translateDay(mRepeatCycle));
			if(!TextUtils.isEmpty(mAlarmPlan.getRemark())){
				mTvRemark.setText(mAlarmPlan.getRemark());
			}
			mBtnDelete.setText(R.string.delete);
			setTitle(R.string.edit_alarm_plan_time);
		}else{
			setTitle(R.string.add_alarm_plan_time);
			mTvRepeatCycle.setText("请选择");
			mBtnDelete.setText(R.string.cancel);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
		case R.id.btn_save:
			// The next-day marker is only for display and is stripped before seconds are added, so
			// a label of 次日06:30 is sent as 06:30:00.
			String mEndTime = mTvEndTime.getText().toString().replace("次日","");
			// Cancel text on the delete button means add mode, where a repeat cycle is required
			// before saving.
			if(TextUtils.equals(mBtnDelete.getText(), getString(R.string.cancel))) {
				if(TextUtils.isEmpty(mRepeatCycle)){
					showToast("请选择周期");
					return;
				}
				mAlarmPlan  = new AlarmPlanEntity();
				mAlarmPlan.setBeginTime(mTvStartTime.getText() + ":00");
				mAlarmPlan.setEndTime(mEndTime + ":00");
				mAlarmPlan.setPeriod(mRepeatCycle);
				save();
			}else{
				// Edits are sent as a fresh entity holding only times and period, and edit takes
				// the plan id from mAlarmPlan. When no cycle was chosen, the plan's existing
				// period is kept.
				AlarmPlanEntity alarmPlan  = new AlarmPlanEntity();
				alarmPlan.setBeginTime(mTvStartTime.getText() + ":00");
				alarmPlan.setEndTime(mEndTime + ":00");
				alarmPlan.setPeriod(TextUtils.isEmpty(mRepeatCycle)?mAlarmPlan.getPeriod():mRepeatCycle);
				edit(alarmPlan);
			}
			break;
		case R.id.ll_start_time:
			Intent it = new Intent(this, AddTimerActivity.class);
			it.putExtra("position",mTvStartTime.getText());
			startActivityForResult(it,GO_CHOICE_START_TIME);
			break;
		case R.id.ll_end_time:
			it = new Intent(this, AddTimerActivity.class);
			it.putExtra("position",mTvEndTime.getText().toString().replace("次日",""));
			it.putExtra("start_time",mTvStartTime.getText());
			startActivityForResult(it,GO_CHOICE_END_TIME);
			break;
		case R.id.ll_repeat_cycle:
			// Opened without the is_has_once extra, so the chooser refuses an empty selection
			// instead of returning once.
			it = new Intent(this, CameraAlarmPlanChoiceDayActivity.class);
			it.putExtra("choice_day",mRepeatCycle);
			startActivityForResult(it,GO_CHOICE_DAY);
			break;
		case R.id.ll_remark:
			openAddRemarkDiadlog();
			break;
		case R.id.btn_delete:
			if(TextUtils.equals(mBtnDelete.getText(), getString(R.string.delete))) {
				// Only edit mode asks to confirm deletion; in add mode the same button just leaves
				// the screen.
				final DefaultConfirmFragment fragment = showDeleteDialog();
				fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
					@Override
					public void onRightClick() {
						remove();
						// The dialog is dismissed as soon as the request starts, without waiting
						// for its reply.
						fragment.dismiss();
					}
					@Override
					public void onLeftClick() {
						fragment.dismiss();
					}
				});
			}else {
				onBackPressed();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GO_CHOICE_DAY && resultCode == RESULT_OK) {
			mRepeatCycle = data.getStringExtra("data");
			mTvRepeatCycle.setText(LCCommonUtils.translateDay(mRepeatCycle));
		}else if (requestCode == GO_CHOICE_START_TIME && resultCode == RESULT_OK) {
			String resultTimer = data.getStringExtra("data");
			mTvStartTime.setText(resultTimer);
			// A new start time can change whether the current end falls on the next day, so the
			// end label is recomputed.
			mTvEndTime.setText(setEndTime(resultTimer,mTvEndTime.getText().toString()));
		}else if (requestCode == GO_CHOICE_END_TIME && resultCode == RESULT_OK) {
			String resultTimer = data.getStringExtra("data");
			mTvEndTime.setText(setEndTime(mTvStartTime.getText().toString(),resultTimer));
		}
	}
	/**
	 * 打开添加备注弹框
	 */
	private void openAddRemarkDiadlog() {
		final  InputDialogFragment fragment = new InputDialogFragment();
		fragment.setText("添加备注", "请输入备注内容", "取消", "确定");
		fragment.show(getSupportFragmentManager(), "showVerifyDialog");
		fragment.setOnClickListener(new InputDialogFragment.OnClickListener() {
			@Override
			public void onRightClick(String content) {
				// Empty input and input made only of spaces are both rejected and the dialog stays
				// open. Other whitespace, such as tabs, is not stripped.
				if(TextUtils.isEmpty(content)){
					showToast("没有输入备注，请重新填写");
				}else if(TextUtils.isEmpty(content.replace(" ",""))){
					showToast("没有输入备注，请重新填写");
				}else{
					mTvRemark.setText(content);
					fragment.dismiss();
				}
			}

			@Override
			public void onLeftClick(String content) {
				fragment.dismiss();
			}
		});
	}

	private void save(){
		List<AlarmPlanEntity> list = new ArrayList<>();
		list.add(mAlarmPlan);
		// The remark sent is whatever the label currently shows.
		String remark = mTvRemark.getText().toString();
		showDialog();
		AlarmPlanController controller = new AlarmPlanController();
		controller.addAlarmPlan(mOwnerMobile,mDeviceNum, list, remark, new FunctionCallback<AVBaseInfo>() {
			@Override
			public void done(AVBaseInfo mAVBaseInfo, AVException mAVException) {
				dismissDialog();
				if(mAVBaseInfo != null && mAVBaseInfo.isSuccess()){
					setResult(RESULT_OK);
					onBackPressed();
				}else{
					LeanCloudUtils.showToast(CameraAlarmPlanAddActivity.this, mAVException);
				}
			}
		});
	}

	private void edit(AlarmPlanEntity alarmPlan){
		List<AlarmPlanEntity> listNew = new ArrayList<>();
		listNew.add(alarmPlan);
		String remark = mTvRemark.getText().toString();
		showDialog();
		AlarmPlanController controller = new AlarmPlanController();
		controller.editAlarmPlan(mAlarmPlan.getId(),mOwnerMobile, mDeviceNum,true,listNew, remark, new FunctionCallback<AVBaseInfo>() {
			@Override
			public void done(AVBaseInfo mAVBaseInfo, AVException mAVException) {
				dismissDialog();
				if(mAVBaseInfo != null && mAVBaseInfo.isSuccess()){
					setResult(RESULT_OK);
					onBackPressed();
				}else{
					LeanCloudUtils.showToast(CameraAlarmPlanAddActivity.this, mAVException);
				}
			}
		});
	}

	private void remove(){
		showDialog();
		AlarmPlanController controller = new AlarmPlanController();
		controller.removeAlarmPlan(mAlarmPlan.getId(),mOwnerMobile, mDeviceNum, new FunctionCallback<AVBaseInfo>() {
			@Override
			public void done(AVBaseInfo mAVBaseInfo, AVException mAVException) {
				dismissDialog();
				if(mAVBaseInfo != null && mAVBaseInfo.isSuccess()){
					showToast("删除成功");
					setResult(RESULT_OK);
					onBackPressed();
				}else{
					LeanCloudUtils.showToast(CameraAlarmPlanAddActivity.this, mAVException);
				}
			}
		});
	}

	/**
	 * Returns the end label for a start and an end in HH:mm form, prefixed with 次日 when the end is
	 * not later than the start. Both strings need at least five characters, or substring throws.
	 * Example: start 22:00 and end 06:30 give hours 122 and 106, so the result is 次日06:30. Start
	 * 08:00 and end 08:00 have equal hours, and their minutes compare as 100 >= 100, so the result
	 * is 次日08:00.
	 */
	private String setEndTime(String startTime,String endTime){
		String result = "00:01";
		if(TextUtils.isEmpty(endTime)){
			// An empty end time shows as 00:00.
			result = "00:00";
		}else{
			endTime = endTime.replace("次日","");

			// A leading 1 turns the two-digit field into a three-digit number that sorts the same
			// way, for example 08 becomes 108.
			String start_time_hh = "1" + startTime.substring(0, 2);
			String end_time_hh = "1" +endTime.substring(0, 2);

			if(Integer.valueOf(start_time_hh) < Integer.valueOf(end_time_hh)){
				result = endTime.substring(0, 5);
			}else if(Integer.valueOf(start_time_hh).equals(Integer.valueOf(end_time_hh))){
				String start_time_mm = "1" +startTime.substring(3, 5);
				String end_time_mm = "1" + endTime.substring(3, 5);
				// Equal minutes also fall into the next-day case.
				if(Integer.valueOf(start_time_mm) >= Integer.valueOf(end_time_mm)){
					result = "次日" + endTime.substring(0, 5);
				}else{
					result = endTime.substring(0, 5);
				}
			}else if(Integer.valueOf(start_time_hh) > Integer.valueOf(end_time_hh)){
				result = "次日" + endTime.substring(0, 5);
			}
		}
		return result;
	}

}

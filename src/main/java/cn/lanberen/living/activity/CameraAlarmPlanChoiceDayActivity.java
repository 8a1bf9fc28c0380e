/*
 * Lets the user toggle weekdays and returns them as a comma-joined list of English day names under
 * the data extra. The selection lives in a map keyed 1 to 7 for Monday to Sunday, and each row's
 * selected state mirrors whether its key is present. initData preselects days whose names appear
 * in the incoming choice_day string. The save click builds the result and finishes with RESULT_OK.
 * When started through the static helper, an empty selection returns once; otherwise it is refused
 * with a toast.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class CameraAlarmPlanChoiceDayActivity extends BaseActivity {

	private @BindView(id=R.id.ll_monday)	RelativeLayout mLlMonday;
	private @BindView(id=R.id.ll_tuesday) 	RelativeLayout mLlTuesday;
	private @BindView(id=R.id.ll_wednesday)	RelativeLayout mLlWednesday;
	private @BindView(id=R.id.ll_thursday)	RelativeLayout mLlThursday;
	private @BindView(id=R.id.ll_friday)	RelativeLayout mLlFriday;
	private @BindView(id=R.id.ll_saturday)	RelativeLayout mLlSaturday;
	private @BindView(id=R.id.ll_sunday)	RelativeLayout mLlSunday;
	private final String TAG = CameraAlarmPlanChoiceDayActivity.class.getSimpleName();
	/**
	 * A present key means that day is selected; save joins the values in the map's iteration
	 * order.
	 */
	private Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Set only from the is_has_once extra, which the static helper always sends as true.
	 */
	private boolean mIsHasOnce = false;

	public static final String RESULT_DATA = "data";

	/**
	 * Sends is_has_once as true, so this entry point lets an empty selection return once.
	 */
	public static void startActivityForResult(BaseActivity activity, String choiceDay, int requestCode) {
		Intent intent = new Intent(activity, CameraAlarmPlanChoiceDayActivity.class);
		intent.putExtra("choice_day", choiceDay);
		intent.putExtra("is_has_once", true);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_alarm_plan_choice_day);
		initAppBarLayout();
		initData();
		getData();
		setEvent();
	}
	private void initData() {
		setTitle(R.string.choice_weekday);
		Intent intent = getIntent();
		String  choiceDay = intent.getStringExtra("choice_day");
		mIsHasOnce = getIntent().getBooleanExtra("is_has_once", false);
		// Days are matched by substring, so a comma-joined list works. A string with no day names,
		// such as once, preselects nothing.
		if(!TextUtils.isEmpty(choiceDay)){
			if(choiceDay.contains("Monday")){
				map.put(1, "Monday");
				mLlMonday.setSelected(true);
			}
			if(choiceDay.contains("Tuesday")){
				map.put(2, "Tuesday");
				mLlTuesday.setSelected(true);
			}
			if(choiceDay.contains("Wednesday")){
				map.put(3, "Wednesday");
				mLlWednesday.setSelected(true);
			}
			if(choiceDay.contains("Thursday")){
				map.put(4, "Thursday");
				mLlThursday.setSelected(true);
			}
			if(choiceDay.contains("Friday")){
				map.put(5, "Friday");
				mLlFriday.setSelected(true);
			}
			if(choiceDay.contains("Saturday")){
				map.put(6, "Saturday");
				mLlSaturday.setSelected(true);
			}
			if(choiceDay.contains("Sunday")){
				map.put(7, "Sunday");
				mLlSunday.setSelected(true);
			}
		}
	}
	private void getData() {
	}

	private void setEvent() {

	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
		case R.id.ll_monday:
			// A missing key means the day is unselected, so one click adds the day and the next
			// removes it; every day below follows the same pattern.
			if(map.get(1) == null){
				map.put(1, "Monday");
				mLlMonday.setSelected(true);
			}else{
				map.remove(1);
				mLlMonday.setSelected(false);
			}
			break;
		case R.id.ll_tuesday:
			if(map.get(2) == null){
				map.put(2, "Tuesday");
				mLlTuesday.setSelected(true);
			}else{
				map.remove(2);
				mLlTuesday.setSelected(false);
			}
			break;
		case R.id.ll_wednesday:
			if(map.get(3) == null){
				map.put(3, "Wednesday");
				mLlWednesday.setSelected(true);
			}else{
				map.remove(3);
				mLlWednesday.setSelected(false);
			}
			break;
		case R.id.ll_thursday:
			if(map.get(4) == null){
				map.put(4, "Thursday");
				mLlThursday.setSelected(true);
			}else{
				map.remove(4);
				mLlThursday.setSelected(false);
			}
			break;
		case R.id.ll_friday:
			if(map.get(5) == null){
				map.put(5, "Friday");
				mLlFriday.setSelected(true);
			}else{
				map.remove(5);
				mLlFriday.setSelected(false);
			}
			break; 
		case R.id.ll_saturday:
			if(map.get(6) == null){
				map.put(6, "Saturday");
				mLlSaturday.setSelected(true);
			}else{
				map.remove(6);
				mLlSaturday.setSelected(false);
			}
			break;
		case R.id.ll_sunday:
			if(map.get(7) == null){
				map.put(7, "Sunday");
				mLlSunday.setSelected(true);
			}else{
				map.remove(7);
				mLlSunday.setSelected(false);
			}
			break;
		case R.id.tv_save:
			// Starts as null and grows by comma joins, so two selected days give a value such as
			// Monday,Friday, in map order.
			String resultChoice = null;
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				if(TextUtils.isEmpty(resultChoice)){
					resultChoice = entry.getValue();
				}else{
					resultChoice = resultChoice + "," + entry.getValue();
				}
			}
			// With nothing selected, the result is once only when that is allowed; otherwise
			// saving stops with a toast.
			if(TextUtils.isEmpty(resultChoice)) {
				if (!mIsHasOnce) {
					showToast("请选择周期");
					return;
				} else {
					resultChoice = "once";
				}
			}
			LogUtils.d(TAG,resultChoice);
			
			Intent it = new Intent();
			// The data key is what CameraAlarmPlanAddActivity reads in onActivityResult.
			it.putExtra(RESULT_DATA, resultChoice);
			setResult(RESULT_OK, it);
			this.finish();
			break;
		}
	} 
}

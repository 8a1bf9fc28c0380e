/*
 * Lists a camera's alarm plans, each row showing a weekday period, a time range, a remark and an
 * enable toggle. Enabled plans get green time text and gray secondary text, while disabled plans
 * are drawn all in a lighter gray. Tapping the toggle shows the activity's progress dialog and
 * sends an edit for just that plan through AlarmPlanController with the enable flag inverted. When
 * the server reports success the local entity is flipped and the list redrawn; otherwise the error
 * is shown as a toast. Data lives in mAlarmPlanList rather than the base adapter's list, which is
 * why getItem and getItemCount are overridden.
 */
package cn.lanberen.living.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.utils.LCCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.controller.AlarmPlanController;
import cn.lanberen.living.entities.AlarmPlanEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.List;

public class CameraAlarmPlanSettingAdapter extends BaseAdapter1 {

    /**
     * Backing list read by getItem and getItemCount; a null list is treated as empty.
     */
    private List<AlarmPlanEntity> mAlarmPlanList;
    //设备编号
    private String mDeviceNum;
    //摄像头拥有者的手机号
    private String mOwnerMobile;
    /**
     * Kept as the concrete activity type, beside the base mContext, so the toggle handler can call
     * showDialog and dismissDialog.
     */
    private BaseActivity mBaseActivity;

    public CameraAlarmPlanSettingAdapter(BaseActivity context, List<AlarmPlanEntity> entities,
                                         String deviceNum, String ownerMobile) {
        super(context);
        mAlarmPlanList = entities;
        mDeviceNum = deviceNum;
        mOwnerMobile = ownerMobile;
        mBaseActivity = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final AlarmPlanEntity alarmPlanEntity = getItem(position);
        // getItem returns null when the list is null or empty, and binding then stops without
        // touching the row's views.
        if (alarmPlanEntity == null) {
            return;
        }
        TextView tv_date = holder.getView(R.id.tv_date);
        TextView tv_times = holder.getView(R.id.tv_times);
        TextView tv_remark = holder.getView(R.id.tv_remark);
        final ImageView iv_detection_btn = holder.getView(R.id.iv_detection_btn);
        // The toggle shows as on only when enable is exactly 1; any other value shows it as off.
        iv_detection_btn.setSelected(alarmPlanEntity.getEnable() == 1);

        // Fallback range used when either the begin or end time is missing.
        String timeDesc = "00:00 ~ 次日00:00";
        if (!TextUtils.isEmpty(alarmPlanEntity.getBeginTime()) && !TextUtils.isEmpty(alarmPlanEntity.getEndTime())) {
            // Times must be at least "HH:mm" long, since the code reads chars 0-1 as the hour, 3-4
            // as minutes and 0-5 for display. Prefixing "1" keeps the order of two-digit hours,
            // e.g. "08:30" gives 108 and "22:00" gives 122, so 108 < 122 shows "08:30 ~ 22:00".
            String begin = "1" + alarmPlanEntity.getBeginTime().substring(0, 2);
            String end = "1" + alarmPlanEntity.getEndTime().substring(0, 2);
            if (Integer.valueOf(begin) < Integer.valueOf(end)) {
                timeDesc = alarmPlanEntity.getBeginTime().substring(0, 5) + " ~ " + alarmPlanEntity.getEndTime().substring(0, 5);
            } else if (Integer.valueOf(begin).equals(Integer.valueOf(end))) {
                // Same hour, so minutes decide: "10:45" to "10:15" gives 145 and 115, which is not
                // less, so the end is labelled next day as "10:45 ~ 次日10:15". Equal minutes also
                // take the next-day branch.
                String beginMinutes = "1" + alarmPlanEntity.getBeginTime().substring(3, 5);
                String endMinutes = "1" + alarmPlanEntity.getEndTime().substring(3, 5);
                if (Integer.valueOf(beginMinutes) < Integer.valueOf(endMinutes)) {
                    timeDesc = alarmPlanEntity.getBeginTime().substring(0, 5) + " ~ " + alarmPlanEntity.getEndTime().substring(0, 5);
                } else {
                    timeDesc = alarmPlanEntity.getBeginTime().substring(0, 5) + " ~ 次日" + alarmPlanEntity.getEndTime().substring(0, 5);
                }
            } else if (Integer.valueOf(begin) > Integer.valueOf(end)) {
                timeDesc = alarmPlanEntity.getBeginTime().substring(0, 5) + " ~ 次日" + alarmPlanEntity.getEndTime().substring(0, 5);
            }
        }
        tv_times.setText(timeDesc);
        tv_date.setText(LCCommonUtils.translateDay(alarmPlanEntity.getPeriod()));
        // The remark is cleared explicitly so a recycled row does not keep the previous plan's
        // text.
        if (!TextUtils.isEmpty(alarmPlanEntity.getRemark())) {
            tv_remark.setText(alarmPlanEntity.getRemark());
        } else {
            tv_remark.setText("");
        }
        //根据生效状态更改字体颜色
        if (alarmPlanEntity.getEnable() == 1) {
            tv_times.setTextColor(ContextCompat.getColor(mContext, R.color.green_4f5b1c));
            tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
            tv_remark.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
        } else {
            tv_times.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
            tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
            tv_remark.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
        }

        iv_detection_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan is re-read at click time using the position captured at bind time.
                AlarmPlanEntity alarmPlanEntity = getItem(position);
                // The edit request carries only this one plan.
                List<AlarmPlanEntity> mAlarmPlanList_New = new ArrayList<>();
                mAlarmPlanList_New.add(alarmPlanEntity);
                mBaseActivity.showDialog();
                AlarmPlanController ap = new AlarmPlanController();
                // The requested enable state is the inverse of the current one; the remark is sent
                // unchanged.
                ap.editAlarmPlan(alarmPlanEntity.getId(), mOwnerMobile, mDeviceNum, alarmPlanEntity.getEnable() != 1, mAlarmPlanList_New,
                        getItem(position).getRemark(), new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo avBaseInfo, AVException avException) {
                        // The dialog is dismissed before the result is checked, so it closes on
                        // both success and failure.
                        mBaseActivity.dismissDialog();
                        if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                            // The local flag flips only after the server confirms: 1 becomes 0,
                            // and any other value becomes 1.
                            CameraAlarmPlanSettingAdapter.this.getItem(position).setEnable(getItem(position).getEnable() == 1 ? 0 : 1);
                            iv_detection_btn.setSelected(CameraAlarmPlanSettingAdapter.this.getItem(position).getEnable() == 1);
                            // The full refresh re-binds the row so its text colors follow the new
                            // state.
                            notifyDataSetChanged();
                        } else {
                            LeanCloudUtils.showToast(mContext, avException);
                        }
                    }
                });
            }
        });
    }

    @Override
    public AlarmPlanEntity getItem(int position) {
        // Returns null for a null or empty list; otherwise it reads the list directly, so an
        // out-of-range position throws IndexOutOfBoundsException.
        return null == mAlarmPlanList || getItemCount() <= 0 ? null : mAlarmPlanList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_camera_alarm_plan_setting, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return null == mAlarmPlanList ? 0 : mAlarmPlanList.size();
    }
}

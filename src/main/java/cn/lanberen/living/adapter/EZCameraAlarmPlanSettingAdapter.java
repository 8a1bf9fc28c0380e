/*
 * Binds each camera alarm plan to a row showing its weekdays, time range, remark and an on/off
 * button, with rows greyed out when the plan is disabled. Tapping the button sends the opposite
 * enable flag to the server through AlarmPlanController while a blocking dialog is shown. The
 * local entity is flipped only after the server confirms, and then every row is rebound.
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
import cn.lanberen.living.entities.EZAlarmPlanEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.List;

public class EZCameraAlarmPlanSettingAdapter extends BaseAdapter1 {
    private List<EZAlarmPlanEntity> mAlarmPlanList;
    private String mDeviceNum;
    private String mOwnerMobile;
    /**
     * Kept as a BaseActivity, separate from mContext, so the click handler can show and dismiss
     * the activity's progress dialog.
     */
    private BaseActivity mBaseActivity;

    public EZCameraAlarmPlanSettingAdapter(BaseActivity context, List<EZAlarmPlanEntity> list, String deviceNum, String ownerMobile) {
        super(context);
        mAlarmPlanList = list;
        mDeviceNum = deviceNum;
        mOwnerMobile = ownerMobile;
        mBaseActivity = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final EZAlarmPlanEntity rules = getItem(position);
        if (rules != null) {
            TextView tvDate = (TextView) holder.getView(R.id.tv_date);
            TextView tvTimes = (TextView) holder.getView(R.id.tv_times);
            TextView tvRemark = (TextView) holder.getView(R.id.tv_remark);
            final ImageView ivDetectionBtn = (ImageView) holder.getView(R.id.iv_detection_btn);
            // The button is selected only when enable is exactly "1". Any other value, including
            // null, reads as off.
            ivDetectionBtn.setSelected(TextUtils.equals(rules.getEnable(), "1"));
            // This text is the fallback whenever the start or the stop time is empty.
            String times = "00:00 ~ 次日00:00";
            if (!TextUtils.isEmpty(rules.getStartTime()) && !TextUtils.isEmpty(rules.getStopTime())) {
                // Every "n" in the stop time becomes the next-day label. For example, start
                // "22:00" and stop "n06:00" give "22:00~次日06:00".
                times = rules.getStartTime() + "~" + rules.getStopTime().replace("n", "次日");
            }
            tvTimes.setText(times);
            tvDate.setText(LCCommonUtils.translateDay2(rules.getPeriod()));
            // The remark is cleared explicitly because holders are recycled. Without this, a row
            // with no remark would keep the text from whichever row used the view before.
            if (!TextUtils.isEmpty(rules.getRemark())){
                tvRemark.setText(rules.getRemark());
            }else {
                tvRemark.setText("");
            }

            // Enabled plans get the accent and grey colours. Any other state greys out all three
            // texts.
            if (TextUtils.equals(rules.getEnable(), "1")) {
                tvTimes.setTextColor(ContextCompat.getColor(mContext, R.color.green_4f5b1c));
                tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
                tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.gray_80));
            } else {
                tvTimes.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
                tvDate.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
                tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.color_a5a5a5));
            }

            ivDetectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time. The request carries the
                    // inverse of the current flag: "1" sends "0", and anything else sends "1".
                    final EZAlarmPlanEntity entity = getItem(position);
                    mBaseActivity.showDialog();
                    AlarmPlanController controller = new AlarmPlanController();
                    controller.setYSDefencePlan(mOwnerMobile, mDeviceNum, TextUtils.equals(getItem(position).getEnable(), "1") ? "0" : "1", entity, getItem(position).getRemark(), new FunctionCallback<AVBaseInfo>() {
                        @Override
                        public void done(AVBaseInfo avBaseInfo, AVException e) {
                            // The dialog is dismissed before the result is checked, so it closes
                            // on both success and failure.
                            mBaseActivity.dismissDialog();
                            if (avBaseInfo != null && avBaseInfo.isSuccess()) {
                                // The same inversion rule is applied locally, so the entity now
                                // holds the value that was sent. notifyDataSetChanged then
                                // refreshes the text colours, which this handler does not touch.
                                getItem(position).setEnable(TextUtils.equals(getItem(position).getEnable(), "1") ? "0" : "1");
                                ivDetectionBtn.setSelected(TextUtils.equals(getItem(position).getEnable(), "1"));
                                notifyDataSetChanged();
                            } else {
                                // A failed call, or a result that is not successful, leaves the
                                // entity unchanged and shows a toast built from the exception.
                                LeanCloudUtils.showToast(mContext, e);
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    public EZAlarmPlanEntity getItem(int position) {
        // Returns null for a null or empty list, which onBindViewHolder checks before touching any
        // view.
        return mAlarmPlanList != null && getItemCount() > 0 ? mAlarmPlanList.get(position) : null;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_camera_alarm_plan_setting, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mAlarmPlanList != null ? mAlarmPlanList.size() : 0;
    }

}

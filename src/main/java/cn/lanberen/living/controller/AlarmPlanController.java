/*
 * Wraps the alarm arming-plan and alert-sound cloud functions. Each public method packs its
 * arguments into a parameter map and passes it to LeanCloudUtils.callFunctionInBackground under a
 * function name equal to its own method name, so the result arrives later through the supplied
 * callback rather than as a return value. The class holds no state, so the calls need no
 * particular order. The user is identified by the mobile argument, not by the current AVUser. Each
 * callback's type parameter names the result type its caller receives.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.AlarmPlanEntity;
import cn.lanberen.living.entities.EZAlarmPlanEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmPlanController {


    /**
     * 获取布撤防计划列表
     *
     * @param mobile   用户手机号，确保用户登录之后再访问API.
     * @param deviceNum 设备SN
     * @param callBack
     */
    public void getAlarmPlan(String mobile, String deviceNum, FunctionCallback<AVBaseInfo<List<AlarmPlanEntity>>> callBack) {
        // Keys become the cloud function's parameter names, so renaming one changes what the
        // server receives; the raw map accepts values of any type.
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        LeanCloudUtils.callFunctionInBackground("getAlarmPlan", ops, callBack);
    }

    /**
     * 新增布撤防
     *
     * @param mobile   用户手机号，确保用户登录之后再访问API.
     * @param deviceNum 设备SN
     * @param callBack
     */
    public void addAlarmPlan(String mobile, String deviceNum, List<AlarmPlanEntity> rule, String remark, FunctionCallback<AVBaseInfo> callBack) {
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        // The rule list goes into the map as the list object itself, and converting it for sending
        // is left to LeanCloudUtils.
        ops.put("rule", rule);
        ops.put("remark", remark);
        LeanCloudUtils.callFunctionInBackground("addAlarmPlan", ops, callBack);
    }

    /**
     * 修改布撤防
     *
     * @param mobile   用户手机号，确保用户登录之后再访问API.
     * @param deviceNum 设备SN
     * @param callBack
     */
    public void editAlarmPlan(int id, String mobile, String deviceNum, Boolean enable, List<AlarmPlanEntity> ruleNew, String remark, FunctionCallback<AVBaseInfo> callBack) {
        // id selects which existing plan to change. The replacement rules go under the key
        // ruleNew, not rule as in addAlarmPlan.
        Map ops = new HashMap();
        ops.put("id", id);  // 序号
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        ops.put("ruleNew", ruleNew);
        ops.put("remark", remark);
        // enable is unboxed here, so it must not be null; true is sent as 1 and false as 0, while
        // the Ezviz setters below forward their enable string unchanged.
        ops.put("enable", enable ? 1 : 0);
        LeanCloudUtils.callFunctionInBackground("editAlarmPlan", ops, callBack);
    }

    /**
     * 删除布撤防
     *
     * @param mobile   用户手机号，确保用户登录之后再访问API.
     * @param deviceNum
     * @param callBack
     */
    public void removeAlarmPlan(int id, String mobile, String deviceNum, FunctionCallback<AVBaseInfo> callBack) {
        // Deleting needs only the plan id plus the device and user keys; no rule data is sent.
        Map ops = new HashMap();
        ops.put("id", id);  // 序号
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        LeanCloudUtils.callFunctionInBackground("removeAlarmPlan", ops, callBack);
    }

    /**
     * 获取萤石旧版布撤防计划
     * @param mobile   用户手机号，确保用户登录之后再访问API.
     * @param deviceNum
     * @param callBack
     */
    public void getYSDefencePlan(String mobile,String  deviceNum, FunctionCallback<AVBaseInfo<List<EZAlarmPlanEntity>>> callBack){
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        LeanCloudUtils.callFunctionInBackground("getYSDefencePlan", ops, callBack);
    }

    /**
     * 设置萤石布撤防
     * @param mobile
     * @param deviceNum      //设备序列号
     * @param enable      enable为0表示撤防，为1表示布防
     * @param planEntity
     * @param remark
     * @param callBack
     */
    public void setYSDefencePlan(String mobile, String deviceNum, String enable, EZAlarmPlanEntity planEntity, String remark, FunctionCallback<AVBaseInfo> callBack){
        // planEntity must not be null, since its getters are read directly. Its start, stop and
        // period strings are sent as separate top-level keys rather than as one nested object.
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        ops.put("startTime", planEntity.getStartTime());//多时间段 格式为 03:00,13:30
        ops.put("stopTime", planEntity.getStopTime());//多时间段 格式为 04:00,14:30
        ops.put("period", planEntity.getPeriod());//0-6 表示周一到周日//多个重复规则一定由逗号分隔
        // Unlike editAlarmPlan, no conversion happens here, so the caller must already pass the
        // string form of the flag.
        ops.put("enable", enable);
        ops.put("remark", remark);
        LeanCloudUtils.callFunctionInBackground("setYSDefencePlan", ops, callBack);
    }

    /**
     * 获取设备告警提示音状态
     * @param mobile
     * @param deviceNum
     * @param callBack
     */
    public void getYSSoundStatus(String mobile,String deviceNum , FunctionCallback<AVBaseInfo<Map<String,String>>> callBack){
        // The reply is typed as a string-to-string map, so the sound state reaches the caller as
        // text, not as a boolean.
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        LeanCloudUtils.callFunctionInBackground("getYSSoundStatus", ops, callBack);
    }

    /**
     * 设置萤石告警提示音
     * @param mobile
     * @param deviceNum
     * @param enable    0是禁止；1是开启
     * @param callBack
     */
    public void setYSSoundStatus(String mobile,String deviceNum,String enable, FunctionCallback<AVBaseInfo> callBack){
        // As in setYSDefencePlan, enable is sent exactly as the caller's string.
        Map ops = new HashMap();
        ops.put("deviceNum", deviceNum);
        ops.put("mobile", mobile);
        ops.put("enable", enable);
        LeanCloudUtils.callFunctionInBackground("setYSSoundStatus", ops, callBack);
    }
}

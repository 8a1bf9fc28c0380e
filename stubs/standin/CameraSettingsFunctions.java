/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that manages the cameras added
 * to gateways (see CameraFunctions): their names, deleting them, the EZVIZ camera's voice prompt
 * and defence plan (kept on the EZVIZ platform, see EzvizCloud) and the LeChange camera's motion
 * alarm plans (kept here, with the plans that are on handed to the camera on the LeChange
 * platform, see LeChangeCloud). Registered by LeanCloudBackend's constructor.
 *
 * Every function needs a signed-in caller and a camera of the table; the "mobile" given must be
 * the phone the camera was added with, and only the user who added a camera may delete it.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one table per backend in a weak map, made by register and found through of. find looks the
 * camera up in the same backend's CameraFunctions table; camera adds the mobile check, and
 * ownCamera also requires the user who added it. EZVIZ settings live on the EzvizCloud record,
 * read and changed under its lock once ezvizCamera finds it online. Plans take ids from one
 * counter across cameras, and each add, edit or removal calls sendAlarmPlans, which puts the
 * enabled ones in rule slot 0 of the platform's camera, if there. Deleting a camera also drops its
 * plans, remark and area placement.
 */
public class CameraSettingsFunctions {

    private static final Map<LeanCloudBackend, CameraSettingsFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, CameraSettingsFunctions>();

    /**
     * A motion alarm plan of a LeChange camera.
     */
    public static class AlarmPlan {
        public int id;
        /** "HH:mm:ss". */
        public String beginTime;
        public String endTime;
        /** "Monday,Friday", or "once". */
        public String period;
        public String remark;
        public boolean enable;

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("id", id)
                    .put("beginTime", beginTime)
                    .put("endTime", endTime)
                    .put("period", period)
                    .put("remark", remark == null ? JSONObject.NULL : remark)
                    .put("enable", enable ? 1 : 0);
        }
    }

    private final LeanCloudBackend backend;
    /** LeChange cameras' alarm plans, by serial number. */
    private final Map<String, List<AlarmPlan>> alarmPlans = new HashMap<String, List<AlarmPlan>>();
    /** The remark of each EZVIZ camera's defence plan (the platform keeps no remark). */
    private final Map<String, String> defenceRemarks = new HashMap<String, String>();
    private int nextPlanId = 1;

    private CameraSettingsFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final CameraSettingsFunctions tables = new CameraSettingsFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("setDeviceNickName", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                String nickName = params.optString("nickName", "");
                if (nickName.trim().isEmpty()) {
                    throw new AVException(1, "名称不能为空");
                }
                synchronized (tables) {
                    camera.nickName = nickName;
                }
                return new JSONObject().put("deviceNum", camera.deviceNum).put("nickName", nickName);
            }
        });
        functions.put("removeLivingYSCamera", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.ownCamera(caller, params);
                tables.remove(camera);
                EzvizCloud.Camera ezviz = EzvizCloud.get().getCamera(camera.deviceNum);
                if (ezviz != null) {
                    synchronized (EzvizCloud.get()) {
                        ezviz.ownerPhone = null;
                    }
                }
                return JSONObject.NULL;
            }
        });
        functions.put("removeLivingLCCamera", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.ownCamera(caller, params);
                tables.remove(camera);
                if (LeChangeCloud.get().getCamera(camera.deviceNum) != null) {
                    LeChangeCloud.get().bindCamera(camera.deviceNum, null);
                }
                return JSONObject.NULL;
            }
        });
        functions.put("getYSSoundStatus", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                EzvizCloud.Camera ezviz = tables.ezvizCamera(tables.camera(caller, params));
                synchronized (EzvizCloud.get()) {
                    return new JSONObject().put("enable", ezviz.alarmSound ? "1" : "0");
                }
            }
        });
        functions.put("setYSSoundStatus", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                EzvizCloud.Camera ezviz = tables.ezvizCamera(tables.camera(caller, params));
                String enable = params.optString("enable", "");
                if (!"0".equals(enable) && !"1".equals(enable)) {
                    throw new AVException(1, "enable须为0或1");
                }
                synchronized (EzvizCloud.get()) {
                    ezviz.alarmSound = "1".equals(enable);
                }
                return new JSONObject().put("enable", enable);
            }
        });
        functions.put("getYSDefencePlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                EzvizCloud.Camera ezviz = tables.ezvizCamera(camera);
                JSONArray plans = new JSONArray();
                synchronized (EzvizCloud.get()) {
                    if (ezviz.defenceStart != null) {
                        plans.put(new JSONObject()
                                .put("startTime", ezviz.defenceStart)
                                .put("stopTime", ezviz.defenceStop)
                                .put("period", ezviz.defencePeriod)
                                .put("enable", ezviz.defenceEnabled ? "1" : "0")
                                .put("remark", tables.defenceRemark(camera.deviceNum)));
                    }
                }
                return plans;
            }
        });
        functions.put("setYSDefencePlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                EzvizCloud.Camera ezviz = tables.ezvizCamera(camera);
                String start = params.optString("startTime", "");
                String stop = params.optString("stopTime", "");
                String period = params.optString("period", "");
                String enable = params.optString("enable", "");
                if (!start.matches(HH_MM) || !stop.matches("n?" + HH_MM)) {
                    throw new AVException(1, "时间格式须为HH:mm");
                }
                if (!stop.startsWith("n") && stop.compareTo(start) <= 0) {
                    throw new AVException(1, "结束时间须晚于开始时间");
                }
                if (!period.matches("[0-6](,[0-6])*")) {
                    throw new AVException(1, "重复周期须为0-6的数字，以逗号分隔");
                }
                if (!"0".equals(enable) && !"1".equals(enable)) {
                    throw new AVException(1, "enable须为0或1");
                }
                synchronized (EzvizCloud.get()) {
                    ezviz.defenceStart = start;
                    ezviz.defenceStop = stop;
                    ezviz.defencePeriod = period;
                    ezviz.defenceEnabled = "1".equals(enable);
                }
                synchronized (tables) {
                    tables.defenceRemarks.put(camera.deviceNum, params.optString("remark", ""));
                }
                return JSONObject.NULL;
            }
        });
        functions.put("addAlarmPlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                JSONObject rule = rule(params, "rule");
                AlarmPlan plan = tables.addAlarmPlan(camera.deviceNum, rule.getString("beginTime"), rule.getString("endTime"),
                        rule.getString("period"), params.optString("remark", ""), true);
                return plan.toJson();
            }
        });
        functions.put("editAlarmPlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                JSONObject rule = rule(params, "ruleNew");
                synchronized (tables) {
                    AlarmPlan plan = tables.plan(camera.deviceNum, params.optInt("id", -1));
                    plan.beginTime = rule.getString("beginTime");
                    plan.endTime = rule.getString("endTime");
                    plan.period = rule.getString("period");
                    plan.remark = params.optString("remark", "");
                    plan.enable = params.optInt("enable", 0) == 1;
                    tables.sendAlarmPlans(camera.deviceNum);
                    return plan.toJson();
                }
            }
        });
        functions.put("removeAlarmPlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                synchronized (tables) {
                    tables.alarmPlans.get(camera.deviceNum).remove(tables.plan(camera.deviceNum, params.optInt("id", -1)));
                    tables.sendAlarmPlans(camera.deviceNum);
                }
                return JSONObject.NULL;
            }
        });
        functions.put("getAlarmPlan", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                CameraFunctions.Camera camera = tables.camera(caller, params);
                JSONArray plans = new JSONArray();
                for (AlarmPlan plan : tables.getAlarmPlans(camera.deviceNum)) {
                    plans.put(plan.toJson());
                }
                return plans;
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static CameraSettingsFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    /**
     * The LeChange camera's alarm plans, oldest first (copies).
     */
    public synchronized List<AlarmPlan> getAlarmPlans(String deviceNum) {
        List<AlarmPlan> copies = new ArrayList<AlarmPlan>();
        List<AlarmPlan> plans = alarmPlans.get(deviceNum);
        if (plans != null) {
            for (AlarmPlan plan : plans) {
                AlarmPlan copy = new AlarmPlan();
                copy.id = plan.id;
                copy.beginTime = plan.beginTime;
                copy.endTime = plan.endTime;
                copy.period = plan.period;
                copy.remark = plan.remark;
                copy.enable = plan.enable;
                copies.add(copy);
            }
        }
        return copies;
    }

    /**
     * Adds a plan to the LeChange camera (as the app's add screen does) and hands the camera the
     * plans that are on.
     */
    public synchronized AlarmPlan addAlarmPlan(String deviceNum, String beginTime, String endTime, String period,
                                               String remark, boolean enable) {
        AlarmPlan plan = new AlarmPlan();
        plan.id = nextPlanId++;
        plan.beginTime = beginTime;
        plan.endTime = endTime;
        plan.period = period;
        plan.remark = remark;
        plan.enable = enable;
        List<AlarmPlan> plans = alarmPlans.get(deviceNum);
        if (plans == null) {
            plans = new ArrayList<AlarmPlan>();
            alarmPlans.put(deviceNum, plans);
        }
        plans.add(plan);
        sendAlarmPlans(deviceNum);
        return plan;
    }

    private static final String HH_MM = "([01]\\d|2[0-3]):[0-5]\\d";
    private static final String HH_MM_SS = "([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d";
    private static final String DAYS = "(Monday|Tuesday|Wednesday|Thursday|Friday|Saturday|Sunday)";

    /**
     * The one rule of an add or edit: beginTime and endTime "HH:mm:ss" (an end not after the
     * begin is on the next day), period days or "once".
     */
    private static JSONObject rule(JSONObject params, String key) throws AVException, JSONException {
        JSONArray rules = params.optJSONArray(key);
        if (rules == null || rules.length() != 1) {
            throw new AVException(1, "须有一条报警计划");
        }
        JSONObject rule = rules.getJSONObject(0);
        if (!rule.optString("beginTime").matches(HH_MM_SS) || !rule.optString("endTime").matches(HH_MM_SS)) {
            throw new AVException(1, "时间格式须为HH:mm:ss");
        }
        String period = rule.optString("period");
        if (!"once".equals(period) && !period.matches(DAYS + "(," + DAYS + ")*")) {
            throw new AVException(1, "重复周期不合法");
        }
        return rule;
    }

    /** The camera's plan of that id. */
    private AlarmPlan plan(String deviceNum, int id) throws AVException {
        List<AlarmPlan> plans = alarmPlans.get(deviceNum);
        if (plans != null) {
            for (AlarmPlan plan : plans) {
                if (plan.id == id) {
                    return plan;
                }
            }
        }
        throw new AVException(AVException.OBJECT_NOT_FOUND, "报警计划不存在");
    }

    private synchronized String defenceRemark(String deviceNum) {
        String remark = defenceRemarks.get(deviceNum);
        return remark == null ? "" : remark;
    }

    /** The LeChange camera's motion detection follows the plans that are on. */
    private void sendAlarmPlans(String deviceNum) {
        LeChangeCloud.Camera camera = LeChangeCloud.get().getCamera(deviceNum);
        if (camera == null) {
            return;
        }
        List<LeChangeCloud.AlarmRule> rules = new ArrayList<LeChangeCloud.AlarmRule>();
        for (AlarmPlan plan : alarmPlans.get(deviceNum)) {
            if (plan.enable) {
                rules.add(new LeChangeCloud.AlarmRule(plan.period, plan.beginTime, plan.endTime));
            }
        }
        synchronized (LeChangeCloud.get()) {
            camera.alarmPlans.put(0, rules);
        }
    }

    private synchronized void remove(CameraFunctions.Camera camera) {
        CameraFunctions.of(backend).removeCamera(camera.deviceNum);
        alarmPlans.remove(camera.deviceNum);
        defenceRemarks.remove(camera.deviceNum);
        AreaFunctions areas = AreaFunctions.of(backend);
        if (areas != null) {
            synchronized (areas) {
                for (AreaFunctions.Area area : areas.getAreas(camera.ownerDeviceNum)) {
                    if (camera.deviceNum.equals(area.cameraNum)) {
                        area.cameraNum = null;
                    }
                }
            }
        }
    }

    /**
     * The camera of the parameters' deviceNum, for a signed-in caller; "mobile", when given, must
     * be the phone it was added with.
     */
    private CameraFunctions.Camera camera(LeanCloudBackend.User caller, JSONObject params) throws AVException {
        return checkMobile(find(caller, params), params);
    }

    /** The camera, when the caller is the user who added it. */
    private CameraFunctions.Camera ownCamera(LeanCloudBackend.User caller, JSONObject params) throws AVException {
        CameraFunctions.Camera camera = find(caller, params);
        if (!camera.userId.equals(caller.objectId)) {
            throw new AVException(1, "只有摄像机的主人才能删除摄像机");
        }
        return checkMobile(camera, params);
    }

    private CameraFunctions.Camera find(LeanCloudBackend.User caller, JSONObject params) throws AVException {
        GatewayFunctions.signedIn(caller);
        CameraFunctions.Camera camera = CameraFunctions.of(backend).getCamera(params.optString("deviceNum", ""));
        if (camera == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "摄像机不存在");
        }
        return camera;
    }

    private static CameraFunctions.Camera checkMobile(CameraFunctions.Camera camera, JSONObject params) throws AVException {
        String mobile = params.optString("mobile", "");
        if (!mobile.isEmpty() && !mobile.equals(camera.mobile)) {
            throw new AVException(1, "手机号与摄像机不符");
        }
        return camera;
    }

    /** The EZVIZ camera on the platform, online. */
    private EzvizCloud.Camera ezvizCamera(CameraFunctions.Camera camera) throws AVException {
        EzvizCloud.Camera ezviz = EzvizCloud.get().getCamera(camera.deviceNum);
        if (ezviz == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "萤石平台上没有该设备");
        }
        synchronized (EzvizCloud.get()) {
            if (!ezviz.online) {
                throw new AVException(1, "设备不在线");
            }
        }
        return ezviz;
    }
}

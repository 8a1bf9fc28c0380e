/*
 * Stand-in for the LeChange (Dahua "乐橙") open platform, a cloud server that holds users and
 * cameras and commands the cameras: held in memory in this process. The LeChange SDK stand-in in
 * com.lechange.opensdk sends it its OpenAPI requests (handle), and its play window and talk ask it
 * whether a stream may open (openStream).
 *
 * Users: a phone whose LeChange user is bound to this app (addUser, or userBindSms + userBind)
 * can log in (userToken) and gets a token; other phones get "TK1004". Cameras (addCamera) have a
 * device id, a model, channels, an online state, a firmware version, an owner (bindCamera) and
 * settings: indicator light, picture direction per channel, alarm plan, storage strategy, and the
 * recordings on their storage card (addRecord). Device requests need a valid token ("TK1002"),
 * the caller's own camera ("OP1009"), and for commands an online camera ("DV1007" offline,
 * "DV1009" upgrading). Bad values give "OP1003", missing ones "OP1002".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LeChangeCloud {

    /** The OpenAPI result code of a successful request. */
    public static final String OK = "0";

    /** Status of a camera: offline, online, upgrading (as bindDeviceInfo reports it). */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_UPGRADING = 3;

    /** Date format of the record queries and replies, in the default time zone. */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Bytes a camera streams each second: main stream (about 1 MB a minute), sub stream. */
    public static final int[] STREAM_BYTES = {16 * 1024, 4 * 1024};

    private static LeChangeCloud sInstance = new LeChangeCloud();

    public static synchronized LeChangeCloud get() {
        return sInstance;
    }

    /**
     * A new, empty server (tests start from one).
     */
    public static synchronized void reset() {
        sInstance = new LeChangeCloud();
    }

    /**
     * An OpenAPI reply: result code ("0" or an error code), message, and data (null on error).
     */
    public static class Reply {
        public final String code;
        public final String msg;
        public final JSONObject data;

        Reply(String code, String msg, JSONObject data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public boolean isOk() {
            return OK.equals(code);
        }
    }

    public static class Camera {
        public final String deviceId;
        /** e.g. "CE-A-TP1" (pan-tilt), "TK3", "TC1". */
        public String deviceModel;
        public String name;
        public int channelNum = 1;
        /** STATUS_OFFLINE, STATUS_ONLINE or STATUS_UPGRADING. */
        public int status = STATUS_ONLINE;
        public String version = "1.0.0";
        /** Firmware the cloud offers; null when the camera is up to date. */
        public String newVersion;
        /** Phone of the user the camera is bound to; null when not bound. */
        public String ownerPhone;
        /** "on" or "off". */
        public String breathingLight = "on";
        /** Per channel, "normal" or "reverse" (absent: "normal"). */
        public final Map<Integer, String> frameReverse = new HashMap<Integer, String>();
        /** Per channel, the motion alarm plan. */
        public final Map<Integer, List<AlarmRule>> alarmPlans = new HashMap<Integer, List<AlarmRule>>();
        /** Per channel, the cloud storage strategy last set. */
        public final Map<Integer, String> storageStrategy = new HashMap<Integer, String>();
        /** Recordings on the storage card. */
        public final List<Record> records = new ArrayList<Record>();
        /** The stream the camera last sent a live view: 0 main, 1 sub; -1 none yet. */
        public int liveStream = -1;
        /** Every PTZ command the camera accepted, oldest first. */
        public final List<PtzCommand> ptzCommands = new ArrayList<PtzCommand>();

        Camera(String deviceId, String deviceModel) {
            this.deviceId = deviceId;
            this.deviceModel = deviceModel;
            this.name = deviceId;
        }

        public String getFrameReverse(int channel) {
            String direction = frameReverse.get(channel);
            return direction == null ? "normal" : direction;
        }
    }

    public static class AlarmRule {
        /** Days, e.g. "Monday,Friday". */
        public final String period;
        /** "HH:mm:ss". */
        public final String beginTime;
        public final String endTime;

        public AlarmRule(String period, String beginTime, String endTime) {
            this.period = period;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }
    }

    public static class Record {
        public final String recordId;
        public final int channel;
        /** Milliseconds since the epoch. */
        public final long beginTime;
        public final long endTime;
        public final String type;
        public final long fileLength;

        Record(String recordId, int channel, long beginTime, long endTime, String type, long fileLength) {
            this.recordId = recordId;
            this.channel = channel;
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.type = type;
            this.fileLength = fileLength;
        }
    }

    public static class PtzCommand {
        public final int channel;
        /** "move" or "stop". */
        public final String operation;
        public final double h;
        public final double v;
        public final double z;
        /** Milliseconds. */
        public final long duration;

        PtzCommand(int channel, String operation, double h, double v, double z, long duration) {
            this.channel = channel;
            this.operation = operation;
            this.h = h;
            this.v = v;
            this.z = z;
            this.duration = duration;
        }
    }

    /** Thrown inside a request to answer it with an error code. */
    private static class Failure extends Exception {
        final String code;

        Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** Phones whose LeChange user is bound to this app. */
    private final Set<String> users = new HashSet<String>();
    private final Map<String, String> tokensByPhone = new HashMap<String, String>();
    private final Map<String, String> phonesByToken = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    private int nextRecord = 1;

    private LeChangeCloud() {
    }

    // ------------------------------------------------------------------ seeding and inspection

    /**
     * The phone's LeChange user is bound to this app, so userToken answers for it. Returns the
     * user's token, the one userToken will give.
     */
    public synchronized String addUser(String phone) {
        users.add(phone);
        return tokenFor(phone);
    }

    public synchronized boolean hasUser(String phone) {
        return users.contains(phone);
    }

    /**
     * The phone's token (from addUser or userToken), or null when it has none yet.
     */
    public synchronized String tokenOf(String phone) {
        return tokensByPhone.get(phone);
    }

    /**
     * The SMS code userBindSms last sent to the phone and not yet used, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /**
     * Registers a camera with the cloud: online, one channel, not bound to anyone.
     */
    public synchronized Camera addCamera(String deviceId, String deviceModel) {
        Camera camera = new Camera(deviceId, deviceModel);
        cameras.put(deviceId, camera);
        return camera;
    }

    public synchronized Camera getCamera(String deviceId) {
        return cameras.get(deviceId);
    }

    /**
     * Binds the camera to the phone's user (null unbinds it).
     */
    public synchronized void bindCamera(String deviceId, String phone) {
        requireCamera(deviceId).ownerPhone = phone;
    }

    public synchronized void setOnline(String deviceId, boolean online) {
        requireCamera(deviceId).status = online ? STATUS_ONLINE : STATUS_OFFLINE;
    }

    /**
     * Offers the camera a firmware upgrade to newVersion.
     */
    public synchronized void offerUpgrade(String deviceId, String newVersion) {
        requireCamera(deviceId).newVersion = newVersion;
    }

    /**
     * An upgrading camera comes back online with the new firmware.
     */
    public synchronized void finishUpgrade(String deviceId) {
        Camera camera = requireCamera(deviceId);
        if (camera.status == STATUS_UPGRADING) {
            if (camera.newVersion != null) {
                camera.version = camera.newVersion;
            }
            camera.newVersion = null;
            camera.status = STATUS_ONLINE;
        }
    }

    /**
     * Puts a recording on the camera's storage card; times in ms since the epoch.
     */
    public synchronized Record addRecord(String deviceId, int channel, long beginTime, long endTime) {
        Camera camera = requireCamera(deviceId);
        if (endTime < beginTime) {
            throw new IllegalArgumentException("record ends before it begins");
        }
        long fileLength = (endTime - beginTime) / 1000L * STREAM_BYTES[0];
        Record record = new Record(deviceId + "_" + (nextRecord++), channel, beginTime, endTime, "All", fileLength);
        camera.records.add(record);
        return record;
    }

    /**
     * The camera's recording with that id, or null.
     */
    public synchronized Record getRecord(String deviceId, String recordId) {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            return null;
        }
        for (Record record : camera.records) {
            if (record.recordId.equals(recordId)) {
                return record;
            }
        }
        return null;
    }

    /**
     * The camera's recordings on a channel, oldest first (empty for an unknown camera).
     */
    public synchronized List<Record> getRecords(String deviceId, int channel) {
        List<Record> found = new ArrayList<Record>();
        Camera camera = cameras.get(deviceId);
        if (camera != null) {
            for (Record record : camera.records) {
                if (record.channel == channel) {
                    found.add(record);
                }
            }
        }
        sortByBegin(found);
        return found;
    }

    /**
     * A picture as the cloud stores it for a camera: encrypted with the camera's key (here its
     * device id). The SDK's LCOpenSDK_Utils.decryptPic turns it back with the same device id.
     * Layout: "LCEN", the key's String.hashCode (4 bytes, big-endian), the picture XOR the key.
     */
    public static byte[] encryptPicture(String deviceId, byte[] picture) {
        if (deviceId == null || deviceId.length() == 0) {
            throw new IllegalArgumentException("no device id");
        }
        byte[] key = deviceId.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        int hash = deviceId.hashCode();
        byte[] out = new byte[8 + picture.length];
        out[0] = 'L';
        out[1] = 'C';
        out[2] = 'E';
        out[3] = 'N';
        out[4] = (byte) (hash >>> 24);
        out[5] = (byte) (hash >>> 16);
        out[6] = (byte) (hash >>> 8);
        out[7] = (byte) hash;
        for (int i = 0; i < picture.length; i++) {
            out[8 + i] = (byte) (picture[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static void sortByBegin(List<Record> records) {
        Collections.sort(records, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                return a.beginTime < b.beginTime ? -1 : (a.beginTime == b.beginTime ? 0 : 1);
            }
        });
    }

    private Camera requireCamera(String deviceId) {
        Camera camera = cameras.get(deviceId);
        if (camera == null) {
            throw new IllegalArgumentException("no camera " + deviceId);
        }
        return camera;
    }

    // ------------------------------------------------------------------ media (play window, talk)

    /**
     * Whether the token's user may open a stream of the camera's channel now: "0", or "TK1002"
     * (bad token), "OP1009" (not the user's camera), "OP1003" (no such channel), "DV1007"
     * (offline), "DV1009" (upgrading).
     */
    public synchronized Reply openStream(String token, String deviceId, int channel) {
        try {
            String phone = user(token);
            Camera camera = ownCamera(phone, deviceId);
            checkChannel(camera, channel);
            checkOnline(camera);
            return new Reply(OK, "操作成功", null);
        } catch (Failure f) {
            return new Reply(f.code, f.getMessage(), null);
        }
    }

    /**
     * openStream for a live view, which the camera then sends in the stream asked for (0 main,
     * 1 sub).
     */
    public synchronized Reply openLiveStream(String token, String deviceId, int channel, int bateMode) {
        Reply reply = openStream(token, deviceId, channel);
        if (reply.isOk()) {
            cameras.get(deviceId).liveStream = bateMode;
        }
        return reply;
    }

    // ------------------------------------------------------------------ OpenAPI

    /**
     * Answers one OpenAPI request: method and params as the SDK sends them. appLevel marks the
     * calls made without a user token (userToken, userBindSms, userBind).
     */
    public synchronized Reply handle(String method, JSONObject params, boolean appLevel) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            JSONObject data = answer(method == null ? "" : method, params);
            return new Reply(OK, successMessage(method), data == null ? new JSONObject() : data);
        } catch (Failure f) {
            return new Reply(f.code, f.getMessage(), null);
        } catch (JSONException e) {
            return new Reply("OP1006", "SDK异常: " + e.getMessage(), null);
        }
    }

    private static String successMessage(String method) {
        if ("userBind".equals(method)) {
            return "绑定成功";
        }
        if ("userBindSms".equals(method)) {
            return "验证码已发送";
        }
        if ("upgradeDevice".equals(method)) {
            return "设备升级中";
        }
        return "操作成功";
    }

    private JSONObject answer(String method, JSONObject params) throws Failure, JSONException {
        if ("userToken".equals(method)) {
            return userToken(params);
        } else if ("userBindSms".equals(method)) {
            return userBindSms(params);
        } else if ("userBind".equals(method)) {
            return userBind(params);
        } else if ("bindDeviceInfo".equals(method)) {
            return bindDeviceInfo(params);
        } else if ("unBindDeviceInfo".equals(method)) {
            return unBindDeviceInfo(params);
        } else if ("deviceOnline".equals(method)) {
            return deviceOnline(params);
        } else if ("upgradeDevice".equals(method)) {
            return upgradeDevice(params);
        } else if ("breathingLightStatus".equals(method)) {
            return breathingLightStatus(params);
        } else if ("modifyBreathingLight".equals(method)) {
            return modifyBreathingLight(params);
        } else if ("frameReverseStatus".equals(method)) {
            return frameReverseStatus(params);
        } else if ("modifyFrameReverseStatus".equals(method)) {
            return modifyFrameReverseStatus(params);
        } else if ("controlPTZ".equals(method)) {
            return controlPTZ(params);
        } else if ("setStorageStrategy".equals(method)) {
            return setStorageStrategy(params);
        } else if ("deviceAlarmPlan".equals(method)) {
            return deviceAlarmPlan(params);
        } else if ("queryLocalRecords".equals(method)) {
            return queryLocalRecords(params);
        }
        throw new Failure("OP1007", "无效的方法调用: " + method);
    }

    private JSONObject userToken(JSONObject params) throws Failure, JSONException {
        String phone = required(params, "phone");
        if (!users.contains(phone)) {
            throw new Failure("TK1004", "该手机号的乐橙用户未绑定本应用");
        }
        return new JSONObject().put("userToken", tokenFor(phone));
    }

    /** The phone's token, made on first use. */
    private String tokenFor(String phone) {
        String token = tokensByPhone.get(phone);
        if (token == null) {
            token = String.format(Locale.US, "Lc%016x%016x", random.nextLong(), random.nextLong());
            tokensByPhone.put(phone, token);
            phonesByToken.put(token, phone);
        }
        return token;
    }

    private JSONObject userBindSms(JSONObject params) throws Failure {
        String phone = required(params, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Failure("OP1003", "手机号格式不正确");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("LeChange SMS to " + phone + ": " + code);
        return null;
    }

    private JSONObject userBind(JSONObject params) throws Failure {
        String phone = required(params, "phone");
        String smsCode = required(params, "smsCode");
        if (!smsCode.equals(smsCodes.get(phone))) {
            throw new Failure("OP1003", "短信验证码错误");
        }
        smsCodes.remove(phone);
        users.add(phone);
        return null;
    }

    private JSONObject bindDeviceInfo(JSONObject params) throws Failure, JSONException {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        return new JSONObject()
                .put("deviceId", camera.deviceId)
                .put("name", camera.name)
                .put("deviceModel", camera.deviceModel)
                .put("status", camera.status)
                .put("version", camera.version)
                .put("canBeUpgrade", camera.newVersion != null)
                .put("channelNum", camera.channelNum);
    }

    private JSONObject unBindDeviceInfo(JSONObject params) throws Failure, JSONException {
        String phone = user(params);
        String deviceId = required(params, "deviceId");
        Camera camera = cameras.get(deviceId);
        JSONArray devices = new JSONArray();
        if (camera != null) {
            if (camera.ownerPhone != null && !camera.ownerPhone.equals(phone)) {
                throw new Failure("DV1001", "设备已被他人绑定");
            }
            devices.put(new JSONObject()
                    .put("deviceType", camera.deviceModel)
                    .put("deviceId", camera.deviceId)
                    .put("onLine", String.valueOf(camera.status)));
        }
        return new JSONObject().put("devices", devices);
    }

    private JSONObject deviceOnline(JSONObject params) throws Failure, JSONException {
        String phone = user(params);
        String deviceId = required(params, "deviceId");
        Camera camera = cameras.get(deviceId);
        String onLine = String.valueOf(STATUS_OFFLINE);
        if (camera != null) {
            if (camera.ownerPhone != null && !camera.ownerPhone.equals(phone)) {
                throw new Failure("OP1009", "权限不足");
            }
            onLine = String.valueOf(camera.status);
        }
        return new JSONObject().put("deviceId", deviceId).put("onLine", onLine);
    }

    private JSONObject upgradeDevice(JSONObject params) throws Failure {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        checkOnline(camera);
        if (camera.newVersion == null) {
            throw new Failure("OP1001", "设备已是最新版本");
        }
        camera.status = STATUS_UPGRADING;
        return null;
    }

    private JSONObject breathingLightStatus(JSONObject params) throws Failure, JSONException {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        checkOnline(camera);
        return new JSONObject().put("status", camera.breathingLight);
    }

    private JSONObject modifyBreathingLight(JSONObject params) throws Failure {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        String status = required(params, "status");
        if (!"on".equals(status) && !"off".equals(status)) {
            throw new Failure("OP1003", "status须为on或off");
        }
        checkOnline(camera);
        camera.breathingLight = status;
        return null;
    }

    private JSONObject frameReverseStatus(JSONObject params) throws Failure, JSONException {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        checkOnline(camera);
        return new JSONObject().put("direction", camera.getFrameReverse(channel));
    }

    private JSONObject modifyFrameReverseStatus(JSONObject params) throws Failure {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        String direction = required(params, "direction");
        if (!"normal".equals(direction) && !"reverse".equals(direction)) {
            throw new Failure("OP1003", "direction须为normal或reverse");
        }
        checkOnline(camera);
        camera.frameReverse.put(channel, direction);
        return null;
    }

    private JSONObject controlPTZ(JSONObject params) throws Failure {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        String operation = required(params, "operation");
        if (!"move".equals(operation) && !"stop".equals(operation)) {
            throw new Failure("OP1003", "operation须为move或stop");
        }
        double h = params.optDouble("h", 0);
        double v = params.optDouble("v", 0);
        double z = params.optDouble("z", 0);
        if (!inUnitRange(h) || !inUnitRange(v) || !inUnitRange(z)) {
            throw new Failure("OP1003", "h、v、z须在-1到1之间");
        }
        long duration;
        try {
            duration = Long.parseLong(params.optString("duration", "0"));
        } catch (NumberFormatException e) {
            throw new Failure("OP1003", "duration须为毫秒数");
        }
        if (duration < 0) {
            throw new Failure("OP1003", "duration须为毫秒数");
        }
        checkOnline(camera);
        camera.ptzCommands.add(new PtzCommand(channel, operation, h, v, z, duration));
        return null;
    }

    private static boolean inUnitRange(double value) {
        return !Double.isNaN(value) && value >= -1 && value <= 1;
    }

    private JSONObject setStorageStrategy(JSONObject params) throws Failure {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        camera.storageStrategy.put(channel, required(params, "strategy"));
        return null;
    }

    private JSONObject deviceAlarmPlan(JSONObject params) throws Failure, JSONException {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        JSONArray rules = new JSONArray();
        List<AlarmRule> plan = camera.alarmPlans.get(channel);
        if (plan != null) {
            for (AlarmRule rule : plan) {
                rules.put(new JSONObject()
                        .put("period", rule.period)
                        .put("beginTime", rule.beginTime)
                        .put("endTime", rule.endTime));
            }
        }
        return new JSONObject().put("channelId", String.valueOf(channel)).put("rules", rules);
    }

    private JSONObject queryLocalRecords(JSONObject params) throws Failure, JSONException {
        Camera camera = ownCamera(user(params), required(params, "deviceId"));
        int channel = channel(camera, params);
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setLenient(false);
        long begin;
        long end;
        try {
            begin = format.parse(required(params, "beginTime")).getTime();
            end = format.parse(required(params, "endTime")).getTime();
        } catch (ParseException e) {
            throw new Failure("OP1003", "时间格式须为" + TIME_FORMAT);
        }
        if (end < begin) {
            throw new Failure("OP1003", "结束时间早于开始时间");
        }
        String range = required(params, "queryRange");
        int from;
        int to;
        try {
            String[] parts = range.split("-");
            if (parts.length != 2) {
                throw new NumberFormatException(range);
            }
            from = Integer.parseInt(parts[0].trim());
            to = Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            throw new Failure("OP1003", "queryRange须为\"起-止\"");
        }
        if (from < 1 || to < from) {
            throw new Failure("OP1003", "queryRange须为\"起-止\"");
        }
        checkOnline(camera);
        List<Record> found = new ArrayList<Record>();
        for (Record record : camera.records) {
            if (record.channel == channel && record.endTime >= begin && record.beginTime <= end) {
                found.add(record);
            }
        }
        sortByBegin(found);
        JSONArray records = new JSONArray();
        for (int i = from - 1; i < to && i < found.size(); i++) {
            Record record = found.get(i);
            records.put(new JSONObject()
                    .put("recordId", record.recordId)
                    .put("channelID", String.valueOf(record.channel))
                    .put("beginTime", format.format(new java.util.Date(record.beginTime)))
                    .put("endTime", format.format(new java.util.Date(record.endTime)))
                    .put("type", record.type)
                    .put("fileLength", record.fileLength));
        }
        return new JSONObject().put("records", records);
    }

    // ------------------------------------------------------------------ checks

    private static String required(JSONObject params, String key) throws Failure {
        String value = params.optString(key, "");
        if (value.length() == 0) {
            throw new Failure("OP1002", "参数缺失: " + key);
        }
        return value;
    }

    /** The phone of the request's token. */
    private String user(JSONObject params) throws Failure {
        return user(params.optString("token", ""));
    }

    private String user(String token) throws Failure {
        String phone = token == null ? null : phonesByToken.get(token);
        if (phone == null) {
            throw new Failure("TK1002", "用户token无效");
        }
        return phone;
    }

    /** The camera, when it is bound to the phone's user. */
    private Camera ownCamera(String phone, String deviceId) throws Failure {
        Camera camera = deviceId == null ? null : cameras.get(deviceId);
        if (camera == null || !phone.equals(camera.ownerPhone)) {
            throw new Failure("OP1009", "权限不足");
        }
        return camera;
    }

    private static int channel(Camera camera, JSONObject params) throws Failure {
        String value = params.optString("channelId", "0");
        int channel;
        try {
            channel = Integer.parseInt(value.length() == 0 ? "0" : value);
        } catch (NumberFormatException e) {
            throw new Failure("OP1003", "通道号不合法: " + value);
        }
        checkChannel(camera, channel);
        return channel;
    }

    private static void checkChannel(Camera camera, int channel) throws Failure {
        if (channel < 0 || channel >= camera.channelNum) {
            throw new Failure("OP1003", "通道号不合法: " + channel);
        }
    }

    private static void checkOnline(Camera camera) throws Failure {
        if (camera.status == STATUS_UPGRADING) {
            throw new Failure("DV1009", "设备正在升级");
        }
        if (camera.status != STATUS_ONLINE) {
            throw new Failure("DV1007", "设备离线");
        }
    }
}

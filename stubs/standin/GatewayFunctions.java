/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps the gateways: which
 * user each gateway is bound to, its nickname and channel, and the cloud functions addLiving,
 * setLivingNickName, removeLiving (unbinds), getMyLiving (the caller's own gateways and those shared
 * with them, with their channel, model, areas, firmware version and baud rate), getWifiInfo (the
 * network a gateway has joined) and getMyDeviceGroups (the same gateway rows, own or shared, each
 * with its cameras, and the caller's cameras of no gateway of theirs), and the owner's shares of
 * gateways with other users until an end time, one record per gateway shared: shareLiving,
 * getShareLivingList, editShareLiving, shareLivingCancel (one gateway's record). Whether a
 * gateway exists, is on line and on which network is the gateway's own business (HomeGateway,
 * GatewayDevice). Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class GatewayFunctions {

    public static final int ERROR_NOT_FOUND = 20006;
    public static final int ERROR_OFFLINE = 20007;
    public static final int ERROR_BOUND_BY_OTHER = 20013;
    public static final int ERROR_BOUND_BY_CALLER = 20017;
    public static final int ERROR_USER_NOT_FOUND = 20021;
    public static final int ERROR_SHARED_ALREADY = 20022;

    private static final Map<LeanCloudBackend, GatewayFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, GatewayFunctions>();

    /**
     * A gateway bound to a user.
     */
    public static class Binding {
        public String objectId;
        public String deviceNum;
        public String ownerId;
        public String nickName;
        public int channel;
        /**
         * The kind of switch panels the gateway drives (W1/W2), or null.
         */
        public String ctrKg;
        public long bindTime;
        /**
         * The users (objectIds) the owner shared the gateway with.
         */
        public final List<String> sharedWith = new ArrayList<String>();
    }

    /**
     * The owner's gateways shared with one other user until endTime.
     */
    public static class Share {
        public String objectId;
        public String ownerId;
        public String userId;
        public String nickName;
        public long bindTime;
        public long endTime;
        public final List<String> deviceNums = new ArrayList<String>();
        /**
         * The share's record of each gateway in it (deviceNum to record id).
         */
        public final Map<String, String> recordIds = new LinkedHashMap<String, String>();

        boolean isLive() {
            return endTime > System.currentTimeMillis();
        }
    }

    private final LeanCloudBackend backend;
    private final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>();
    private final Map<String, Share> shares = new LinkedHashMap<String, Share>();

    private GatewayFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final GatewayFunctions tables = new GatewayFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        // binds an on-line gateway that nobody has bound yet to the caller
        functions.put("addLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return tables.bind(signedIn(caller), string(params, "deviceNum"));
            }
        });
        functions.put("setLivingNickName", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Binding binding = tables.ownBinding(signedIn(caller), string(params, "deviceNum"));
                synchronized (tables) {
                    binding.nickName = string(params, "nickName");
                    binding.channel = params.getInt("channel");
                }
                return JSONObject.NULL;
            }
        });
        functions.put("removeLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Binding binding = tables.ownBinding(signedIn(caller), string(params, "deviceNum"));
                synchronized (tables) {
                    tables.bindings.remove(binding.deviceNum);
                }
                return JSONObject.NULL;
            }
        });
        // the network the gateway has joined: its name, signal (dBm), the gateway's IP and MAC
        functions.put("getWifiInfo", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Binding binding = tables.ownBinding(signedIn(caller), string(params, "deviceNum"));
                HomeGateway gateway = HomeGateway.find(binding.deviceNum);
                if (gateway == null || !gateway.isOnline()) {
                    throw new AVException(ERROR_OFFLINE, "网关不在线");
                }
                JSONObject wifi = new JSONObject();
                wifi.put("wifiName", gateway.getNetwork());
                wifi.put("wifiRssi", String.valueOf(gateway.getSignal()));
                wifi.put("clientIp", gateway.getIpAddress());
                wifi.put("macAddress", gateway.macAddress);
                return wifi;
            }
        });
        // the caller's gateways with their areas (status 0: their own, then those shared with them)
        functions.put("getMyLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                int status = params.optInt("status", 0);
                // 1: the gateways the caller may share, which are all of their own here
                if (status != 0 && status != 1) {
                    throw new AVException(1, "getMyLiving status " + status + " is not kept by this server");
                }
                String userId = signedIn(caller).objectId;
                JSONArray list = new JSONArray();
                for (Binding binding : tables.getBindings(userId)) {
                    list.put(tables.toDeviceInfo(binding, true));
                }
                if (status == 0) {
                    for (Binding binding : tables.getSharedBindings(userId)) {
                        list.put(tables.toDeviceInfo(binding, false));
                    }
                }
                return list;
            }
        });
        // type 1: the caller's gateways, 2: those shared with the caller; one group per gateway
        // (the gateway, then its cameras), the last group the caller's cameras of no gateway of theirs
        functions.put("getMyDeviceGroups", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return tables.deviceGroups(signedIn(caller).objectId, params.optInt("type", 1) == 2);
            }
        });
        // shares the caller's gateways with the users of the given phones until endTime
        functions.put("shareLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return tables.shareLiving(signedIn(caller), params.getJSONArray("deviceNum"),
                        string(params, "nickName"), params.getJSONArray("mobile"), params.getLong("endTime"));
            }
        });
        // a gateway's owner, then the users it is shared with
        functions.put("getShareLivingList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return tables.shareList(signedIn(caller), string(params, "deviceNum"));
            }
        });
        // the owner renames a share or sets its end time
        functions.put("editShareLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                synchronized (tables) {
                    Share share = tables.share(signedIn(caller), string(params, "id"), false);
                    share.nickName = string(params, "nickName");
                    share.endTime = params.getLong("endTime");
                }
                return JSONObject.NULL;
            }
        });
        // the owner, or the user it is shared with, ends the share of one gateway by its record id;
        // a share left with no gateway ends
        functions.put("shareLivingCancel", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String recordId = string(params, "objectId");
                synchronized (tables) {
                    Share share = tables.share(signedIn(caller), tables.shareOfRecord(recordId), true);
                    for (Map.Entry<String, String> record : share.recordIds.entrySet()) {
                        if (record.getValue().equals(recordId)) {
                            share.deviceNums.remove(record.getKey());
                            share.recordIds.remove(record.getKey());
                            break;
                        }
                    }
                    if (share.deviceNums.isEmpty()) {
                        tables.shares.remove(share.objectId);
                    }
                }
                return JSONObject.NULL;
            }
        });
    }

    private synchronized JSONObject shareLiving(LeanCloudBackend.User caller, JSONArray deviceNums, String nickName,
                                                JSONArray mobiles, long endTime) throws AVException, JSONException {
        List<Binding> gateways = new ArrayList<Binding>();
        for (int i = 0; i < deviceNums.length(); i++) {
            gateways.add(ownBinding(caller, deviceNums.getString(i)));
        }
        List<LeanCloudBackend.User> users = new ArrayList<LeanCloudBackend.User>();
        for (int i = 0; i < mobiles.length(); i++) {
            LeanCloudBackend.User user = backend.findUserByPhone(mobiles.getString(i));
            if (user == null) {
                throw new AVException(ERROR_USER_NOT_FOUND, "该用户尚未注册");
            }
            if (user.objectId.equals(caller.objectId)) {
                throw new AVException(ERROR_SHARED_ALREADY, "不能分享给自己");
            }
            for (Binding gateway : gateways) {
                if (liveShare(gateway.deviceNum, user.objectId) != null) {
                    throw new AVException(ERROR_SHARED_ALREADY, "该用户已存在列表中，请不要重复分享");
                }
            }
            users.add(user);
        }
        for (LeanCloudBackend.User user : users) {
            Share share = new Share();
            share.objectId = newId();
            share.ownerId = caller.objectId;
            share.userId = user.objectId;
            share.nickName = nickName;
            share.bindTime = System.currentTimeMillis();
            share.endTime = endTime;
            for (Binding gateway : gateways) {
                share.deviceNums.add(gateway.deviceNum);
                share.recordIds.put(gateway.deviceNum, newId());
            }
            shares.put(share.objectId, share);
            MessageFunctions.of(backend).shareMade(caller.mobilePhoneNumber, user.objectId, share.deviceNums);
        }
        return new JSONObject();
    }

    private synchronized JSONArray shareList(LeanCloudBackend.User caller, String deviceNum) throws AVException, JSONException {
        Binding binding = bindings.get(deviceNum);
        if (binding == null || !binding.ownerId.equals(caller.objectId) && liveShare(deviceNum, caller.objectId) == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "您没有绑定该网关");
        }
        LeanCloudBackend.User owner = backend.getUser(binding.ownerId);
        JSONArray list = new JSONArray();
        list.put(new JSONObject()
                .put("id", binding.objectId)
                .put("bindTime", binding.bindTime)
                .put("mobile", owner.mobilePhoneNumber)
                .put("owner", owner.objectId)
                .put("isOwner", true)
                .put("userId", userJson(owner)));
        for (Share share : shares.values()) {
            if (share.isLive() && share.deviceNums.contains(deviceNum)) {
                LeanCloudBackend.User user = backend.getUser(share.userId);
                JSONArray devices = new JSONArray();
                for (String num : share.deviceNums) {
                    Binding gateway = bindings.get(num);
                    if (gateway != null) {
                        devices.put(new JSONObject()
                                .put("id", share.recordIds.get(num))
                                .put("deviceNum", num)
                                .put("deviceName", gateway.nickName == null ? "智能网关" : gateway.nickName));
                    }
                }
                list.put(new JSONObject()
                        .put("id", share.objectId)
                        .put("nickName", share.nickName == null ? JSONObject.NULL : share.nickName)
                        .put("bindTime", share.bindTime)
                        .put("endTime", share.endTime)
                        .put("mobile", user.mobilePhoneNumber)
                        .put("owner", share.ownerId)
                        .put("isOwner", false)
                        .put("userId", userJson(user))
                        .put("devices", devices));
            }
        }
        return list;
    }

    private static JSONObject userJson(LeanCloudBackend.User user) throws JSONException {
        Object nickName = user.fields.get("nickName");
        Object avatar = user.fields.get("avatar");
        return new JSONObject()
                .put("objectId", user.objectId)
                .put("username", user.username)
                .put("mobilePhoneNumber", user.mobilePhoneNumber)
                .put("nickName", nickName instanceof String ? nickName : JSONObject.NULL)
                .put("avatar", avatar instanceof String ? avatar : JSONObject.NULL);
    }

    /**
     * The share with that objectId that the caller made (or, with asUser, that was made for them).
     */
    private synchronized Share share(LeanCloudBackend.User caller, String objectId, boolean asUser) throws AVException {
        Share share = objectId == null ? null : shares.get(objectId);
        if (share == null || !share.ownerId.equals(caller.objectId) && !(asUser && share.userId.equals(caller.objectId))) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该分享不存在");
        }
        return share;
    }

    /**
     * The objectId of the share that holds the gateway record, or null.
     */
    private synchronized String shareOfRecord(String recordId) {
        for (Share share : shares.values()) {
            if (recordId != null && share.recordIds.containsValue(recordId)) {
                return share.objectId;
            }
        }
        return null;
    }

    private synchronized Share liveShare(String deviceNum, String userId) {
        for (Share share : shares.values()) {
            if (share.isLive() && share.userId.equals(userId) && share.deviceNums.contains(deviceNum)) {
                return share;
            }
        }
        return null;
    }

    /**
     * The shares the owner made, live or ended, in the order they were made.
     */
    public synchronized List<Share> getShares(String ownerId) {
        List<Share> list = new ArrayList<Share>();
        for (Share share : shares.values()) {
            if (share.ownerId.equals(ownerId)) {
                list.add(share);
            }
        }
        return list;
    }

    private JSONArray deviceGroups(String userId, boolean shared) throws JSONException {
        List<Binding> gateways = shared ? getSharedBindings(userId) : getBindings(userId);
        List<CameraFunctions.Camera> cameras = CameraFunctions.of(backend).getCameras();
        JSONArray groups = new JSONArray();
        List<String> placed = new ArrayList<String>();
        for (Binding binding : gateways) {
            JSONArray group = new JSONArray();
            group.put(toDeviceInfo(binding, !shared));
            for (CameraFunctions.Camera camera : cameras) {
                if (camera.ownerDeviceNum.equals(binding.deviceNum)) {
                    group.put(cameraJson(camera, binding.deviceNum));
                    placed.add(camera.deviceNum);
                }
            }
            groups.put(group);
        }
        JSONArray unknown = new JSONArray();
        if (!shared) {
            for (CameraFunctions.Camera camera : cameras) {
                if (camera.userId.equals(userId) && !placed.contains(camera.deviceNum)) {
                    unknown.put(cameraJson(camera, null));
                }
            }
        }
        groups.put(unknown);
        return groups;
    }

    private JSONObject cameraJson(CameraFunctions.Camera camera, String gatewayNum) throws JSONException {
        boolean ezviz = camera.deviceKindNum == CameraFunctions.KIND_EZVIZ;
        boolean online;
        if (ezviz) {
            EzvizCloud.Camera ez = EzvizCloud.get().getCamera(camera.deviceNum);
            online = ez != null && ez.online;
        } else {
            LeChangeCloud.Camera lc = LeChangeCloud.get().getCamera(camera.deviceNum);
            online = lc != null && lc.status == LeChangeCloud.STATUS_ONLINE;
        }
        AreaFunctions.Area placedIn = null;
        if (gatewayNum != null) {
            for (AreaFunctions.Area area : AreaFunctions.of(backend).getAreas(gatewayNum)) {
                if (camera.deviceNum.equals(area.cameraNum)) {
                    placedIn = area;
                }
            }
        }
        return new JSONObject()
                .put("deviceNum", camera.deviceNum)
                .put("deviceKindNum", camera.deviceKindNum)
                .put("deviceCode", camera.deviceCode == null ? JSONObject.NULL : camera.deviceCode)
                .put("nickName", camera.nickName == null ? camera.deviceNum : camera.nickName)
                .put("deviceVenture", ezviz ? "萤石" : "乐橙")
                .put("deviceModel", ezviz ? "萤石摄像机" : "乐橙摄像机")
                .put("ownerMobile", camera.mobile)
                .put("areaId", placedIn == null ? JSONObject.NULL : placedIn.objectId)
                .put("areaName", placedIn == null ? "" : placedIn.areaName)
                .put("isOnline", online);
    }

    /**
     * The owner shares the gateway with another user.
     */
    public synchronized void share(String deviceNum, String userId) {
        Binding binding = bindings.get(deviceNum);
        if (binding != null && !binding.sharedWith.contains(userId)) {
            binding.sharedWith.add(userId);
        }
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static GatewayFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public synchronized Binding getBinding(String deviceNum) {
        return bindings.get(deviceNum);
    }

    /**
     * The gateways bound to the user, in the order they were bound.
     */
    public synchronized List<Binding> getBindings(String userId) {
        List<Binding> list = new ArrayList<Binding>();
        for (Binding binding : bindings.values()) {
            if (binding.ownerId.equals(userId)) {
                list.add(binding);
            }
        }
        return list;
    }

    /**
     * The gateways shared with the user (by share(), or while a share lasts), in the order they were bound.
     */
    public synchronized List<Binding> getSharedBindings(String userId) {
        List<Binding> list = new ArrayList<Binding>();
        for (Binding binding : bindings.values()) {
            if (binding.sharedWith.contains(userId) || liveShare(binding.deviceNum, userId) != null) {
                list.add(binding);
            }
        }
        return list;
    }

    /**
     * A gateway as the app reads it (DeviceInfo, DeviceEntity), with its areas.
     */
    private synchronized JSONObject toDeviceInfo(Binding binding, boolean owner) throws JSONException {
        HomeGateway home = HomeGateway.find(binding.deviceNum);
        JSONObject device = new JSONObject();
        device.put("id", binding.objectId);
        device.put("deviceNum", binding.deviceNum);
        device.put("deviceId", binding.deviceNum);
        device.put("nickName", binding.nickName == null ? JSONObject.NULL : binding.nickName);
        device.put("deviceName", "智能网关");
        device.put("deviceKindNum", home == null ? HomeGateway.KIND_GATEWAY : home.kind);
        device.put("deviceModel", home == null ? JSONObject.NULL : home.model());
        device.put("isOnline", home != null && home.isOnline());
        device.put("channel", String.valueOf(binding.channel));
        device.put("isOwner", owner);
        device.put("ctrKg", binding.ctrKg == null ? JSONObject.NULL : binding.ctrKg);
        Object[] version = FirmwareFunctions.of(backend).currentVersion(binding.deviceNum);
        device.put("versionName", version == null ? JSONObject.NULL : version[1]);
        GatewayDevice online = GatewayDevice.find(binding.deviceNum);
        Object baud = online == null ? null : online.getSetting("baud");
        device.put("baud", baud == null ? JSONObject.NULL : baud);
        AreaFunctions areas = AreaFunctions.of(backend);
        JSONArray areaInfo = AreaFunctions.toJson(areas.getAreas(binding.deviceNum));
        for (int i = 0; i < areaInfo.length(); i++) {
            areaInfo.getJSONObject(i).put("isOwner", owner);
        }
        device.put("areaInfo", areaInfo);
        return device;
    }

    private synchronized JSONObject bind(LeanCloudBackend.User caller, String deviceNum) throws AVException, JSONException {
        HomeGateway gateway = HomeGateway.find(deviceNum);
        if (gateway == null) {
            throw new AVException(ERROR_NOT_FOUND, "网关不存在，请检查序列号");
        }
        Binding binding = bindings.get(deviceNum);
        if (binding != null && !binding.ownerId.equals(caller.objectId)) {
            LeanCloudBackend.User owner = backend.getUser(binding.ownerId);
            throw new AVException(ERROR_BOUND_BY_OTHER, "抱歉！该网关已被用户" + masked(owner.mobilePhoneNumber) + "绑定");
        }
        if (binding != null) {
            throw new AVException(ERROR_BOUND_BY_CALLER, "您已添加过该网关，无需重复添加");
        }
        if (!gateway.isOnline()) {
            throw new AVException(ERROR_OFFLINE, "网关不在线，请先为网关配置网络");
        }
        binding = new Binding();
        binding.objectId = newId();
        binding.deviceNum = deviceNum;
        binding.ownerId = caller.objectId;
        binding.bindTime = System.currentTimeMillis();
        bindings.put(deviceNum, binding);
        MessageFunctions.of(backend).operation(deviceNum, "绑定网关", "网关 " + deviceNum + " 已绑定到 " + caller.mobilePhoneNumber);

        JSONObject device = new JSONObject();
        device.put("id", binding.objectId);
        device.put("deviceNum", deviceNum);
        device.put("deviceName", "智能网关");
        device.put("deviceKindNum", gateway.kind);
        device.put("isOwner", true);
        device.put("ownerMobile", caller.mobilePhoneNumber);
        device.put("bindTime", binding.bindTime);
        return device;
    }

    synchronized Binding ownBinding(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        Binding binding = bindings.get(deviceNum);
        if (binding == null || !binding.ownerId.equals(caller.objectId)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "您没有绑定该网关");
        }
        return binding;
    }

    /**
     * The gateway the caller owns or that is shared with them.
     */
    synchronized Binding seenBinding(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        Binding binding = bindings.get(deviceNum);
        if (binding == null || !binding.ownerId.equals(caller.objectId) && !getSharedBindings(caller.objectId).contains(binding)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "您没有绑定该网关");
        }
        return binding;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static LeanCloudBackend.User signedIn(LeanCloudBackend.User caller) throws AVException {
        if (caller == null) {
            throw new AVException(AVException.SESSION_MISSING, "请先登录");
        }
        return caller;
    }

    /**
     * A parameter's text; null when it is missing or JSON null.
     */
    static String string(JSONObject params, String key) {
        return params.isNull(key) ? null : params.optString(key);
    }

    /**
     * 13800138000 as 138****8000.
     */
    private static String masked(String phone) {
        if (phone == null || phone.length() != 11) {
            return String.valueOf(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

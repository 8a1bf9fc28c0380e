/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps each user's messages
 * and push settings. It records, for every user who sees the gateway (its owner, the users it is
 * shared with): an operation message (msgType 4) for each operation the other parts carry out (a
 * gateway bound, a share made, a scene run, a lock opened), an alert (msgType 2) for a camera's
 * alarm with its picture (a LeChange camera's picture is kept encrypted with the camera's serial,
 * alertType 2001), and a prompt (msgType 3) for a notice to one user (a share received). Cloud
 * functions: getLivingMessageList, getLivingMessageDetailNew, deleteLivingMessage,
 * deleteLivingAllMessage, getLivingPushInfo, setLivingPushInfo. Each recorded message is handed to
 * the listeners (addListener), for a push service to deliver. Registered by LeanCloudBackend's
 * constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageFunctions {

    public static final int ALL = 1;
    public static final int ALERT = 2;
    public static final int PROMPT = 3;
    public static final int OPERATION = 4;
    /**
     * A camera's alarm picture: plain, or encrypted with the camera's serial.
     */
    public static final int ALERT_PICTURE = 2000;
    public static final int ALERT_ENCRYPTED_PICTURE = 2001;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final Map<LeanCloudBackend, MessageFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, MessageFunctions>();

    /**
     * One user's copy of a message.
     */
    public static class Message {
        public String objectId;
        public String userId;
        public int msgType;
        public String title;
        public String content;
        public String deviceNum;
        public String deviceName;
        public String cameraDeviceNum;
        public String cameraName;
        public int alertType;
        public final List<String> images = new ArrayList<String>();
        public long createdAt;
    }

    /**
     * Told of each message as it is recorded for its user.
     */
    public interface Listener {
        void recorded(Message message);
    }

    /**
     * A user's push settings for one gateway.
     */
    public static class PushSettings {
        public boolean isPush = true;
        public boolean deviceIsPush = true;
        public boolean shareIsPush = true;
        public boolean mallIsPush = true;
        public boolean noDisturb;
        public String beginTime = "22:00";
        public String endTime = "08:00";
    }

    private final LeanCloudBackend backend;
    private final Map<String, Message> messages = new LinkedHashMap<String, Message>();
    private final Map<String, PushSettings> pushSettings = new LinkedHashMap<String, PushSettings>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private MessageFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final MessageFunctions tables = new MessageFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        // the caller's messages, newest first: of a type (1 all), a gateway, a day (msgTime, its
        // midnight), a page (from 1) of rows
        functions.put("getLivingMessageList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String userId = GatewayFunctions.signedIn(caller).objectId;
                int msgType = params.optInt("msgType", ALL);
                String deviceId = GatewayFunctions.string(params, "deviceId");
                long day = params.optLong("msgTime", 0);
                List<Message> found = new ArrayList<Message>();
                synchronized (tables) {
                    for (Message message : tables.messages.values()) {
                        if (message.userId.equals(userId)
                                && (msgType == ALL || message.msgType == msgType)
                                && (deviceId == null || deviceId.equals(message.deviceNum))
                                && (day == 0 || message.createdAt >= day && message.createdAt < day + DAY)) {
                            found.add(0, message);
                        }
                    }
                }
                int rows = params.optInt("rows", 10);
                int from = Math.max(0, (params.optInt("page", 1) - 1) * rows);
                JSONArray items = new JSONArray();
                for (int i = from; i < found.size() && i < from + rows; i++) {
                    items.put(toJson(found.get(i)));
                }
                return new JSONObject().put("items", items);
            }
        });
        // a message with its gateway and the gateway's cameras (myDevice), null once unbound
        functions.put("getLivingMessageDetailNew", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Message message = tables.own(caller, GatewayFunctions.string(params, "id"));
                return toJson(message).put("myDevice", tables.gatewayJson(message.deviceNum));
            }
        });
        functions.put("deleteLivingMessage", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Message message = tables.own(caller, GatewayFunctions.string(params, "id"));
                synchronized (tables) {
                    tables.messages.remove(message.objectId);
                }
                return JSONObject.NULL;
            }
        });
        functions.put("deleteLivingAllMessage", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                JSONArray ids = params.getJSONArray("ids");
                List<Message> delete = new ArrayList<Message>();
                for (int i = 0; i < ids.length(); i++) {
                    delete.add(tables.own(caller, ids.getString(i)));
                }
                synchronized (tables) {
                    for (Message message : delete) {
                        tables.messages.remove(message.objectId);
                    }
                }
                return JSONObject.NULL;
            }
        });
        functions.put("getLivingPushInfo", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                PushSettings settings = tables.settings(caller, GatewayFunctions.string(params, "deviceNum"));
                synchronized (tables) {
                    return new JSONObject().put("isPush", settings.isPush).put("deviceIsPush", settings.deviceIsPush)
                            .put("shareIsPush", settings.shareIsPush).put("mallIsPush", settings.mallIsPush)
                            .put("noDisturb", settings.noDisturb).put("beginTime", settings.beginTime)
                            .put("endTime", settings.endTime);
                }
            }
        });
        // switches as 1 or 0, the quiet hours as "HH:mm"
        functions.put("setLivingPushInfo", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                PushSettings settings = tables.settings(caller, GatewayFunctions.string(params, "deviceNum"));
                String begin = params.optString("beginTime");
                String end = params.optString("endTime");
                if (!begin.matches("([01]\\d|2[0-3]):[0-5]\\d") || !end.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                    throw new AVException(1, "免打扰时间不正确");
                }
                synchronized (tables) {
                    settings.isPush = params.getInt("isPush") == 1;
                    settings.deviceIsPush = params.getInt("deviceIsPush") == 1;
                    settings.shareIsPush = params.getInt("shareIsPush") == 1;
                    settings.mallIsPush = params.getInt("mallIsPush") == 1;
                    settings.noDisturb = params.getInt("noDisturb") == 1;
                    settings.beginTime = begin;
                    settings.endTime = end;
                }
                return JSONObject.NULL;
            }
        });
    }

    /**
     * The tables of the given server, for the other parts, a device, a person or a test.
     */
    public static MessageFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * An operation carried out on the gateway, for everyone who sees it.
     */
    public void operation(String deviceNum, String title, String content) {
        record(viewers(deviceNum), OPERATION, deviceNum, title, content, null, 0, null);
    }

    /**
     * The owner (phone ownerPhone) shared the gateways with the user userId: an operation on each
     * gateway, and a prompt for that user.
     */
    public void shareMade(String ownerPhone, String userId, Collection<String> deviceNums) {
        LeanCloudBackend.User user = backend.getUser(userId);
        for (String deviceNum : deviceNums) {
            operation(deviceNum, "分享网关", "网关已分享给 " + user.mobilePhoneNumber);
            record(Collections.singleton(userId), PROMPT, deviceNum, "收到分享",
                    ownerPhone + " 分享了网关给您", null, 0, null);
        }
    }

    /**
     * The camera of that serial raised an alarm with its picture: an alert for everyone who sees
     * its gateway (or its own user, when it is on none of theirs). The picture goes to the file
     * store, encrypted with the serial for a LeChange camera. Returns the messages recorded.
     */
    public List<Message> cameraAlarm(String serial, byte[] picture) throws AVException {
        CameraFunctions.Camera camera = CameraFunctions.of(backend).getCamera(serial);
        if (camera == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "摄像机不存在");
        }
        boolean encrypted = camera.deviceKindNum != CameraFunctions.KIND_EZVIZ;
        String url = backend.saveFile(serial + "_alarm.jpg",
                encrypted ? LeChangeCloud.encryptPicture(serial, picture) : picture).url;
        Set<String> users = viewers(camera.ownerDeviceNum);
        users.add(camera.userId);
        String name = camera.nickName == null ? serial : camera.nickName;
        return record(users, ALERT, camera.ownerDeviceNum, "移动侦测告警", name + " 检测到画面变化", camera,
                encrypted ? ALERT_ENCRYPTED_PICTURE : ALERT_PICTURE, url);
    }

    /**
     * The user's messages, oldest first.
     */
    public synchronized List<Message> getMessages(String userId) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : messages.values()) {
            if (message.userId.equals(userId)) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * The user's push settings for the gateway (the defaults until they set them).
     */
    public synchronized PushSettings getPushSettings(String userId, String deviceNum) {
        PushSettings settings = pushSettings.get(userId + "/" + deviceNum);
        if (settings == null) {
            settings = new PushSettings();
            pushSettings.put(userId + "/" + deviceNum, settings);
        }
        return settings;
    }

    private List<Message> record(Set<String> users, int msgType, String deviceNum, String title, String content,
                                 CameraFunctions.Camera camera, int alertType, String image) {
        GatewayFunctions.Binding binding = GatewayFunctions.of(backend).getBinding(deviceNum);
        List<Message> recorded = new ArrayList<Message>();
        synchronized (this) {
            for (String userId : users) {
                Message message = new Message();
                message.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                message.userId = userId;
                message.msgType = msgType;
                message.title = title;
                message.content = content;
                message.deviceNum = deviceNum;
                message.deviceName = binding == null || binding.nickName == null ? "智能网关" : binding.nickName;
                if (camera != null) {
                    message.cameraDeviceNum = camera.deviceNum;
                    message.cameraName = camera.nickName == null ? camera.deviceNum : camera.nickName;
                }
                message.alertType = alertType;
                if (image != null) {
                    message.images.add(image);
                }
                message.createdAt = System.currentTimeMillis();
                messages.put(message.objectId, message);
                recorded.add(message);
            }
        }
        for (Message message : recorded) {
            for (Listener listener : listeners) {
                listener.recorded(message);
            }
        }
        return recorded;
    }

    /**
     * The users who see the gateway: its owner, and those it is shared with.
     */
    private Set<String> viewers(String deviceNum) {
        Set<String> users = new LinkedHashSet<String>();
        GatewayFunctions gateways = GatewayFunctions.of(backend);
        GatewayFunctions.Binding binding = deviceNum == null ? null : gateways.getBinding(deviceNum);
        if (binding != null) {
            users.add(binding.ownerId);
            synchronized (gateways) {
                users.addAll(binding.sharedWith);
            }
            for (GatewayFunctions.Share share : gateways.getShares(binding.ownerId)) {
                if (share.isLive() && share.deviceNums.contains(deviceNum)) {
                    users.add(share.userId);
                }
            }
        }
        return users;
    }

    private Message own(LeanCloudBackend.User caller, String id) throws AVException {
        String userId = GatewayFunctions.signedIn(caller).objectId;
        synchronized (this) {
            Message message = id == null ? null : messages.get(id);
            if (message == null || !message.userId.equals(userId)) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "该消息不存在");
            }
            return message;
        }
    }

    private PushSettings settings(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        String userId = GatewayFunctions.signedIn(caller).objectId;
        if (deviceNum == null || !viewers(deviceNum).contains(userId)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "您没有绑定该网关");
        }
        return getPushSettings(userId, deviceNum);
    }

    private static JSONObject toJson(Message message) throws JSONException {
        return new JSONObject()
                .put("id", message.objectId)
                .put("msgType", message.msgType)
                .put("title", message.title)
                .put("content", message.content)
                .put("name", message.deviceName)
                .put("deviceNum", message.deviceNum == null ? JSONObject.NULL : message.deviceNum)
                .put("cameraDeviceId", message.cameraDeviceNum == null ? JSONObject.NULL : message.cameraDeviceNum)
                .put("cameraDeviceNum", message.cameraDeviceNum == null ? JSONObject.NULL : message.cameraDeviceNum)
                .put("cameraName", message.cameraName == null ? JSONObject.NULL : message.cameraName)
                .put("alertType", message.alertType)
                .put("images", new JSONArray(message.images))
                .put("createdAt", message.createdAt)
                .put("time", message.createdAt);
    }

    /**
     * The gateway as the message screen reads it (GatewayEntity), with its cameras.
     */
    private Object gatewayJson(String deviceNum) throws JSONException {
        GatewayFunctions.Binding binding = deviceNum == null ? null : GatewayFunctions.of(backend).getBinding(deviceNum);
        if (binding == null) {
            return JSONObject.NULL;
        }
        JSONArray cameras = new JSONArray();
        for (CameraFunctions.Camera camera : CameraFunctions.of(backend).getCameras()) {
            if (deviceNum.equals(camera.ownerDeviceNum)) {
                boolean ezviz = camera.deviceKindNum == CameraFunctions.KIND_EZVIZ;
                cameras.put(new JSONObject()
                        .put("deviceNum", camera.deviceNum)
                        .put("nickName", camera.nickName == null ? camera.deviceNum : camera.nickName)
                        .put("deviceKindNum", camera.deviceKindNum)
                        .put("deviceVenture", ezviz ? "萤石" : "乐橙")
                        .put("deviceModel", ezviz ? "萤石摄像机" : "乐橙摄像机")
                        .put("ownerMobile", camera.mobile));
            }
        }
        return new JSONObject()
                .put("id", binding.objectId)
                .put("deviceNum", binding.deviceNum)
                .put("nickName", binding.nickName == null ? "智能网关" : binding.nickName)
                .put("deviceKindNum", HomeGateway.KIND_GATEWAY)
                .put("refDevices", cameras);
    }
}

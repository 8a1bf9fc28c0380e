/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that adds cameras to a user's
 * gateway: the cloud functions addYSCamera (an EZVIZ camera the user has added on the EZVIZ
 * platform, see EzvizCloud) and addLCCamera (a LeChange camera, which the backend binds to the
 * user's LeChange account on the LeChange platform, see LeChangeCloud), and the table of the cameras
 * so added. Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CameraFunctions {

    /** The kind number the app gives EZVIZ cameras added this way (a C2C). */
    public static final int KIND_EZVIZ = 4002;

    private static final Map<LeanCloudBackend, CameraFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, CameraFunctions>();

    /**
     * A camera on a user's gateway.
     */
    public static class Camera {
        public String deviceNum;
        public int deviceKindNum;
        /** The verify code of an EZVIZ camera; null for a LeChange one. */
        public String deviceCode;
        public String userId;
        public String mobile;
        /** The gateway the camera is added to: its objectId and serial number. */
        public String ownerObjectId;
        public String ownerDeviceNum;
        /** The name the user gave it (setDeviceNickName); null until then. */
        public String nickName;

        JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("deviceNum", deviceNum)
                    .put("deviceKindNum", deviceKindNum)
                    .put("ownerObjectId", ownerObjectId)
                    .put("ownerDeviceNum", ownerDeviceNum);
        }
    }

    /** By serial number. */
    private final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final CameraFunctions tables = new CameraFunctions();
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("addYSCamera", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Camera camera = tables.newCamera(params, caller);
                EzvizCloud.Camera ezviz = EzvizCloud.get().getCamera(camera.deviceNum);
                if (ezviz == null || !camera.mobile.equals(ezviz.ownerPhone)) {
                    throw new AVException(1, "摄像机尚未添加到该手机号的萤石账号");
                }
                camera.deviceKindNum = KIND_EZVIZ;
                camera.deviceCode = params.optString("deviceCode", null);
                return tables.store(camera).toJson();
            }
        });
        functions.put("addLCCamera", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Camera camera = tables.newCamera(params, caller);
                camera.deviceKindNum = params.optInt("deviceKindNum");
                LeChangeCloud lechange = LeChangeCloud.get();
                LeChangeCloud.Camera lc = lechange.getCamera(camera.deviceNum);
                if (lc == null) {
                    throw new AVException(1, "乐橙平台上没有该设备");
                }
                if (lc.ownerPhone != null && !lc.ownerPhone.equals(camera.mobile)) {
                    throw new AVException(1, "设备已被他人绑定");
                }
                if (!lechange.hasUser(camera.mobile)) {
                    throw new AVException(1, "该手机号尚未绑定乐橙平台");
                }
                if (lc.status != LeChangeCloud.STATUS_ONLINE) {
                    throw new AVException(1, "设备离线");
                }
                lechange.bindCamera(camera.deviceNum, camera.mobile);
                return tables.store(camera).toJson();
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static CameraFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public synchronized Camera getCamera(String deviceNum) {
        return cameras.get(deviceNum);
    }

    /**
     * Every camera added, in the order they were added.
     */
    public synchronized List<Camera> getCameras() {
        return new ArrayList<Camera>(cameras.values());
    }

    synchronized Camera removeCamera(String deviceNum) {
        return cameras.remove(deviceNum);
    }

    /**
     * The camera the parameters describe, for the signed-in caller, on a gateway.
     */
    private Camera newCamera(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
        if (caller == null) {
            throw new AVException(AVException.SESSION_MISSING, "请先登录");
        }
        JSONObject userId = params.optJSONObject("userId");
        if (userId == null || !caller.objectId.equals(userId.optString("objectId"))) {
            throw new AVException(1, "只能为自己添加摄像机");
        }
        Camera camera = new Camera();
        camera.userId = caller.objectId;
        camera.deviceNum = params.optString("deviceNum", "");
        camera.mobile = params.optString("mobile", "");
        camera.ownerObjectId = params.optString("ownerObjectId", "");
        camera.ownerDeviceNum = params.optString("ownerDeviceNum", "");
        if (camera.deviceNum.length() == 0 || camera.mobile.length() == 0) {
            throw new AVException(1, "缺少摄像机序列号或手机号");
        }
        if (camera.ownerObjectId.length() == 0 || camera.ownerDeviceNum.length() == 0) {
            throw new AVException(1, "请指定摄像机所属的网关");
        }
        return camera;
    }

    private synchronized Camera store(Camera camera) throws AVException {
        Camera existing = cameras.get(camera.deviceNum);
        if (existing != null && !existing.userId.equals(camera.userId)) {
            throw new AVException(1, "该摄像机已被其他用户添加");
        }
        cameras.put(camera.deviceNum, camera);
        return camera;
    }
}

/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps the areas (rooms) of
 * each gateway and the camera placed in each area, with the cloud functions getAreaList, addArea,
 * editArea, removeArea, areaOrder, getNoCameraAreaList and setLivingCameraPlace. Only the
 * gateway's owner (GatewayFunctions) may read or change its areas. Registered by LeanCloudBackend's constructor.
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

/**
 * Keeps one table per backend in a weak map, made by register and found through of; every function
 * register adds works on it. Areas of all gateways share one insertion-ordered map, which getAreas
 * filters by gateway serial. Each function checks ownership first, through ownGateway or ownArea
 * and the gateway table's ownBinding, then reads or changes areas under the table's lock.
 * areaOrder rebuilds the whole map so the listed areas fill, in the listed order, the slots they
 * held, leaving other gateways' areas in place. toJson adds switch counts and camera details from
 * the tables of LeanCloudBackend.get().
 */
public class AreaFunctions {

    private static final Map<LeanCloudBackend, AreaFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, AreaFunctions>();

    public static class Area {
        public String objectId;
        public String deviceNum;
        public String areaName;
        public String picture;
        /**
         * The serial of the camera placed in the area, or null.
         */
        public String cameraNum;
    }

    private final LeanCloudBackend backend;
    private final Map<String, Area> areas = new LinkedHashMap<String, Area>();

    private AreaFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final AreaFunctions tables = new AreaFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("getAreaList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                List<Area> list = tables.getAreas(deviceNum);
                int rows = Math.max(1, params.optInt("rows", 10));
                int from = Math.max(0, (params.optInt("page", 1) - 1) * rows);
                return toJson(list.subList(Math.min(from, list.size()), Math.min(from + rows, list.size())));
            }
        });
        functions.put("addArea", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Area area = new Area();
                area.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                area.deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                area.areaName = name(params);
                area.picture = GatewayFunctions.string(params, "picture");
                synchronized (tables) {
                    tables.areas.put(area.objectId, area);
                }
                return toJson(area);
            }
        });
        functions.put("editArea", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Area area = tables.ownArea(caller, GatewayFunctions.string(params, "id"));
                String name = name(params);
                synchronized (tables) {
                    area.areaName = name;
                    area.picture = GatewayFunctions.string(params, "picture");
                }
                return toJson(area);
            }
        });
        functions.put("removeArea", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Area area = tables.ownArea(caller, GatewayFunctions.string(params, "id"));
                synchronized (tables) {
                    tables.areas.remove(area.objectId);
                }
                return JSONObject.NULL;
            }
        });
        functions.put("getNoCameraAreaList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                List<Area> free = new ArrayList<Area>();
                for (Area area : tables.getAreas(deviceNum)) {
                    if (area.cameraNum == null) {
                        free.add(area);
                    }
                }
                return toJson(free);
            }
        });
        // the areas given (positions: their ids) take the places they held among themselves, in
        // the order given; every one must be of a gateway the caller owns
        functions.put("areaOrder", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                JSONArray positions = params.getJSONArray("positions");
                List<Area> ordered = new ArrayList<Area>();
                for (int i = 0; i < positions.length(); i++) {
                    Area area = tables.ownArea(caller, positions.optString(i, null));
                    if (ordered.contains(area)) {
                        throw new AVException(1, "区域重复");
                    }
                    ordered.add(area);
                }
                synchronized (tables) {
                    List<Area> all = new ArrayList<Area>(tables.areas.values());
                    tables.areas.clear();
                    int next = 0;
                    for (Area area : all) {
                        Area placed = ordered.contains(area) ? ordered.get(next++) : area;
                        tables.areas.put(placed.objectId, placed);
                    }
                }
                return JSONObject.NULL;
            }
        });
        // moves the camera into the area (out of the one it was in); an area holds one camera
        functions.put("setLivingCameraPlace", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                String cameraNum = GatewayFunctions.string(params, "cameraNum");
                Area area = tables.ownArea(caller, GatewayFunctions.string(params, "areaId"));
                if (!area.deviceNum.equals(deviceNum)) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域不属于这个网关");
                }
                if (cameraNum == null || cameraNum.isEmpty()) {
                    throw new AVException(1, "缺少摄像机序列号");
                }
                synchronized (tables) {
                    if (area.cameraNum != null && !area.cameraNum.equals(cameraNum)) {
                        throw new AVException(1, "该区域已经摆放了摄像机");
                    }
                    for (Area other : tables.areas.values()) {
                        if (cameraNum.equals(other.cameraNum)) {
                            other.cameraNum = null;
                        }
                    }
                    area.cameraNum = cameraNum;
                }
                return toJson(tables.getAreas(deviceNum));
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static AreaFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    /**
     * The gateway's areas, in the order they were added.
     */
    public synchronized List<Area> getAreas(String deviceNum) {
        List<Area> list = new ArrayList<Area>();
        for (Area area : areas.values()) {
            if (area.deviceNum.equals(deviceNum)) {
                list.add(area);
            }
        }
        return list;
    }

    public synchronized Area getArea(String objectId) {
        return objectId == null ? null : areas.get(objectId);
    }

    /**
     * The areas as the app reads them (AreaEntity): areaId, areaName, picture, deviceNum, isOwner,
     * switchCount and the camera placed there (cameraId) if any.
     */
    static JSONArray toJson(List<Area> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Area area : list) {
            array.put(toJson(area));
        }
        return array;
    }

    private static JSONObject toJson(Area area) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("areaId", area.objectId);
        json.put("areaName", area.areaName);
        json.put("picture", area.picture == null ? JSONObject.NULL : area.picture);
        json.put("deviceNum", area.deviceNum);
        // the area functions answer the owner only; getMyLiving marks the areas of a shared gateway
        json.put("isOwner", true);
        json.put("switchCount", SwitchFunctions.of(LeanCloudBackend.get()).switchCount(area));
        if (area.cameraNum != null) {
            // the camera's own record, as the area's pointer is read with it: serial, name, and
            // the kind, owner phone and verify code its player needs
            CameraFunctions.Camera camera = CameraFunctions.of(LeanCloudBackend.get()).getCamera(area.cameraNum);
            JSONObject cameraId = new JSONObject().put("deviceNum", area.cameraNum)
                    .put("nickName", camera == null || camera.nickName == null ? area.cameraNum : camera.nickName);
            if (camera != null) {
                cameraId.put("deviceKindNum", camera.deviceKindNum).put("ownerMobile", camera.mobile)
                        .putOpt("deviceCode", camera.deviceCode);
            }
            json.put("cameraId", cameraId);
        }
        return json;
    }

    private static String name(JSONObject params) throws AVException {
        String name = GatewayFunctions.string(params, "areaName");
        if (name == null || name.trim().isEmpty()) {
            throw new AVException(1, "区域名称不能为空");
        }
        return name;
    }

    private String ownGateway(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        GatewayFunctions gateways = GatewayFunctions.of(backend);
        return gateways.ownBinding(GatewayFunctions.signedIn(caller), deviceNum).deviceNum;
    }

    private Area ownArea(LeanCloudBackend.User caller, String id) throws AVException {
        Area area = getArea(id);
        if (area == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域不存在");
        }
        ownGateway(caller, area.deviceNum);
        return area;
    }
}

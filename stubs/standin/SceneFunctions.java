/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps each gateway's scenes
 * and timers: the cloud functions getSceneList, getSceneDetail, addScene, removeScene,
 * doLivingScene, doLivingW1Scene, getTimerList, addTimer and removeTimer. A scene is a list of
 * commands on the gateway's switches (a W2 panel's key as SwitchFunctions names it, or a W1
 * button) and delays (type 999, ext seconds); running it sends them to the gateway in order. An
 * area scene (type 2) is a scene key of a panel placed in an area. A scene may also set the
 * backlight of some placed panels (address: their ids, light: the level) when run on; switchOrder
 * (type 1, SwitchFunctions) orders a gateway's scenes. Timers are kept, not run.
 * Only the gateway's owner (GatewayFunctions) may read or change these. Registered by
 * LeanCloudBackend's constructor.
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

public class SceneFunctions {

    private static final Map<LeanCloudBackend, SceneFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, SceneFunctions>();

    public static class Scene {
        public String objectId;
        public String deviceNum;
        public String sceneName;
        public int picture;
        public int light;
        public boolean status;
        public JSONArray address = new JSONArray();
        public JSONArray cmdList = new JSONArray();
    }

    public static class Timer {
        public String objectId;
        public String deviceNum;
        public boolean enable;
        public boolean switchStatue;
        public int runTime;
        public int runType;
        public int frequency;
        public String targetId;
    }

    private final LeanCloudBackend backend;
    private final Map<String, Scene> scenes = new LinkedHashMap<String, Scene>();
    private final Map<String, Timer> timers = new LinkedHashMap<String, Timer>();

    private SceneFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final SceneFunctions tables = new SceneFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("getSceneList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.own(caller, GatewayFunctions.string(params, "deviceNum"));
                List<JSONObject> all = params.optInt("type", 1) == 2 ? tables.areaScenes(deviceNum) : tables.sceneList(deviceNum);
                return page(all, params);
            }
        });
        functions.put("getSceneDetail", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Scene scene = tables.ownScene(caller, GatewayFunctions.string(params, "id"));
                JSONArray commands;
                JSONObject detail;
                synchronized (tables) {
                    commands = new JSONArray(scene.cmdList.toString());
                    detail = toJson(scene).put("address", scene.address).put("light", scene.light);
                }
                return detail.put("cmdList", tables.asSwitches(scene.deviceNum, commands));
            }
        });
        functions.put("addScene", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String id = GatewayFunctions.string(params, "id");
                Scene scene = id == null ? new Scene() : tables.ownScene(caller, id);
                String name = GatewayFunctions.string(params, "sceneName");
                if (name == null || name.trim().isEmpty()) {
                    throw new AVException(1, "请输入情景名称");
                }
                synchronized (tables) {
                    if (id == null) {
                        scene.objectId = newId();
                        scene.deviceNum = tables.own(caller, GatewayFunctions.string(params, "deviceNum"));
                        tables.scenes.put(scene.objectId, scene);
                    }
                    scene.sceneName = name;
                    scene.picture = params.optInt("picture");
                    scene.light = params.optInt("light");
                    scene.cmdList = params.optJSONArray("cmdList") == null ? new JSONArray() : params.getJSONArray("cmdList");
                    scene.address = params.optJSONArray("ids") == null ? new JSONArray() : params.getJSONArray("ids");
                    return toJson(scene);
                }
            }
        });
        functions.put("removeScene", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Scene scene = tables.ownScene(caller, GatewayFunctions.string(params, "id"));
                synchronized (tables) {
                    tables.scenes.remove(scene.objectId);
                }
                return JSONObject.NULL;
            }
        });
        LeanCloudBackend.CloudFunction run = new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Scene scene = tables.ownScene(caller, GatewayFunctions.string(params, "id"));
                boolean on = params.optBoolean("status", true);
                GatewayDevice gateway = GatewayDevice.find(scene.deviceNum);
                if (gateway == null) {
                    throw new AVException(GatewayFunctions.ERROR_OFFLINE, "网关不在线，请检查网关网络");
                }
                tables.run(scene, gateway, on);
                MessageFunctions.of(tables.backend).operation(scene.deviceNum, "执行情景", "情景 " + scene.sceneName + (on ? " 已开启" : " 已关闭"));
                synchronized (tables) {
                    scene.status = on;
                }
                return JSONObject.NULL;
            }
        };
        functions.put("doLivingScene", run);
        functions.put("doLivingW1Scene", run);
        functions.put("getTimerList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.own(caller, GatewayFunctions.string(params, "deviceNum"));
                List<JSONObject> list = new ArrayList<JSONObject>();
                synchronized (tables) {
                    for (Timer timer : tables.timers.values()) {
                        if (timer.deviceNum.equals(deviceNum)) {
                            list.add(tables.toJson(timer));
                        }
                    }
                }
                return page(list, params);
            }
        });
        functions.put("addTimer", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String id = GatewayFunctions.string(params, "id");
                String deviceNum = tables.own(caller, GatewayFunctions.string(params, "deviceNum"));
                int runTime = params.getInt("runTime");
                if (runTime < 0 || runTime >= 24 * 60) {
                    throw new AVException(1, "执行时间不正确");
                }
                String targetId = GatewayFunctions.string(params, "targetId");
                if (tables.targetName(deviceNum, targetId) == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "请选择要执行的情景模式");
                }
                synchronized (tables) {
                    Timer timer = id == null ? new Timer() : tables.timers.get(id);
                    if (timer == null || (id != null && !timer.deviceNum.equals(deviceNum))) {
                        throw new AVException(AVException.OBJECT_NOT_FOUND, "该定时不存在");
                    }
                    if (id == null) {
                        timer.objectId = newId();
                        timer.deviceNum = deviceNum;
                        tables.timers.put(timer.objectId, timer);
                    }
                    timer.enable = params.optBoolean("enable");
                    timer.switchStatue = params.optBoolean("switchStatue");
                    timer.runTime = runTime;
                    timer.runType = params.optInt("runType");
                    timer.frequency = params.optInt("frequency");
                    timer.targetId = targetId;
                    return tables.toJson(timer);
                }
            }
        });
        functions.put("removeTimer", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String id = GatewayFunctions.string(params, "id");
                Timer timer;
                synchronized (tables) {
                    timer = id == null ? null : tables.timers.get(id);
                }
                if (timer == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "该定时不存在");
                }
                tables.own(caller, timer.deviceNum);
                synchronized (tables) {
                    tables.timers.remove(id);
                }
                return JSONObject.NULL;
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read.
     */
    public static SceneFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public synchronized List<Scene> getScenes(String deviceNum) {
        List<Scene> list = new ArrayList<Scene>();
        for (Scene scene : scenes.values()) {
            if (scene.deviceNum.equals(deviceNum)) {
                list.add(scene);
            }
        }
        return list;
    }

    public synchronized List<Timer> getTimers(String deviceNum) {
        List<Timer> list = new ArrayList<Timer>();
        for (Timer timer : timers.values()) {
            if (timer.deviceNum.equals(deviceNum)) {
                list.add(timer);
            }
        }
        return list;
    }

    /**
     * Puts the caller's scenes of these ids first, in this order; the others follow as they were.
     */
    void order(LeanCloudBackend.User caller, JSONArray ids) throws AVException, JSONException {
        List<Scene> ordered = new ArrayList<Scene>();
        for (int i = 0; i < ids.length(); i++) {
            ordered.add(ownScene(caller, ids.getString(i)));
        }
        synchronized (this) {
            Map<String, Scene> rest = new LinkedHashMap<String, Scene>(scenes);
            scenes.clear();
            for (Scene scene : ordered) {
                scenes.put(scene.objectId, rest.remove(scene.objectId));
            }
            scenes.putAll(rest);
        }
    }

    /**
     * Sends the scene's commands to the gateway one after another, waiting out each delay; a switch
     * is set as the command says, or the other way when the scene is switched off.
     */
    private void run(Scene scene, final GatewayDevice gateway, final boolean on) throws JSONException {
        final JSONArray commands;
        synchronized (this) {
            commands = new JSONArray(scene.cmdList.toString());
            // after the switches, the chosen panels' backlight
            for (int i = 0; on && i < scene.address.length(); i++) {
                commands.put(new JSONObject().put("type", 0).put("backlight", scene.address.getString(i)));
            }
        }
        final int light = scene.light;
        final String deviceNum = scene.deviceNum;
        Thread runner = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < commands.length(); i++) {
                        JSONObject command = commands.getJSONObject(i);
                        if (command.getInt("type") == 999) {
                            Thread.sleep(command.getInt("ext") * 1000L);
                            continue;
                        }
                        JSONObject relayed;
                        if (command.has("backlight")) {
                            relayed = backlight(deviceNum, command.getString("backlight"), light);
                        } else {
                            boolean switchOn = (command.getInt("status") == 1) == on;
                            relayed = command(deviceNum, command.getString("deviceId"), switchOn ? 1 : 0);
                        }
                        if (relayed == null) {
                            System.out.println("scene: no switch or panel " + command);
                            continue;
                        }
                        final Object done = new Object();
                        synchronized (done) {
                            gateway.relay(relayed, new GatewayDevice.RelayCallback() {
                                @Override
                                public void done(boolean success) {
                                    synchronized (done) {
                                        done.notifyAll();
                                    }
                                }
                            });
                            done.wait(5000);
                        }
                    }
                } catch (JSONException e) {
                    System.out.println("scene: " + e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "scene " + scene.objectId);
        runner.setDaemon(true);
        runner.start();
    }

    /**
     * The gateway command that sets a switch: a panel's key by its address and position (a
     * dimmer's or curtain's by its group), a W1 button by its key type and number.
     */
    private JSONObject command(String deviceNum, String switchId, int actdata) throws JSONException {
        SwitchFunctions switches = SwitchFunctions.of(backend);
        for (AreaFunctions.Area area : AreaFunctions.of(backend).getAreas(deviceNum)) {
            for (SwitchFunctions.Screen screen : switches.getScreens(area.objectId)) {
                if (switchId.startsWith(screen.objectId + "-")) {
                    int num = Integer.parseInt(switchId.substring(screen.objectId.length() + 1));
                    if (screen.type != 1) {
                        num = (num + 2) / 3;
                    }
                    return new JSONObject().put("ctlType", 1).put("deviceNum", deviceNum)
                            .put("ctlData", new JSONObject().put("addr", screen.addr).put("num", num).put("actdata", actdata));
                }
            }
            for (SwitchFunctions.W1Switch button : switches.getW1Switches(area.objectId)) {
                if (switchId.equals(button.objectId)) {
                    int[] keytypes = {3, 4, 1, 2};
                    return new JSONObject().put("ctlType", 11).put("deviceNum", deviceNum)
                            .put("ctlData", new JSONObject().put("keytype", keytypes[button.switchType])
                                    .put("num", button.num).put("actdata", actdata));
                }
            }
        }
        return null;
    }

    /**
     * A scene's commands as the app reads its tasks (SwitchEntity): each switch named as the
     * gateway's switch lists name it, with the command's type, status and delay.
     */
    private JSONArray asSwitches(String deviceNum, JSONArray commands) throws JSONException {
        JSONArray switches = new JSONArray();
        for (int i = 0; i < commands.length(); i++) {
            JSONObject command = commands.getJSONObject(i);
            String id = command.optString("deviceId", "");
            JSONObject item = command.getInt("type") == 999 ? null : SwitchFunctions.of(backend).findSwitch(deviceNum, id);
            if (item == null) {
                item = new JSONObject().put("id", id);
            }
            switches.put(item.put("switchType", command.getInt("type")).put("status", command.optInt("status"))
                    .put("ext", command.optInt("ext")));
        }
        return switches;
    }

    /**
     * The gateway command that sets the backlight of the placed panel of this id.
     */
    private JSONObject backlight(String deviceNum, String screenId, int light) throws JSONException {
        for (AreaFunctions.Area area : AreaFunctions.of(backend).getAreas(deviceNum)) {
            for (SwitchFunctions.Screen screen : SwitchFunctions.of(backend).getScreens(area.objectId)) {
                if (screen.objectId.equals(screenId)) {
                    return new JSONObject().put("ctlType", 2).put("deviceNum", deviceNum)
                            .put("ctlData", new JSONObject().put("addr", screen.addr).put("light", light));
                }
            }
        }
        return null;
    }

    private synchronized List<JSONObject> sceneList(String deviceNum) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Scene scene : getScenes(deviceNum)) {
            list.add(toJson(scene));
        }
        return list;
    }

    /**
     * The scene keys of the panels placed in the gateway's areas, named by the area and the key.
     */
    private List<JSONObject> areaScenes(String deviceNum) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (AreaFunctions.Area area : AreaFunctions.of(backend).getAreas(deviceNum)) {
            for (SwitchFunctions.Screen screen : SwitchFunctions.of(backend).getScreens(area.objectId)) {
                if (screen.type != 1) {
                    continue;
                }
                for (int p = screen.master + screen.load; p < screen.master + screen.load + screen.scene; p++) {
                    list.add(new JSONObject().put("id", screen.objectId + "-" + (p + 1))
                            .put("sceneName", area.areaName + screen.keyNames.get(p)).put("type", 2));
                }
            }
        }
        return list;
    }

    private String targetName(String deviceNum, String targetId) throws JSONException {
        if (targetId == null) {
            return null;
        }
        synchronized (this) {
            Scene scene = scenes.get(targetId);
            if (scene != null) {
                return scene.deviceNum.equals(deviceNum) ? scene.sceneName : null;
            }
        }
        for (JSONObject areaScene : areaScenes(deviceNum)) {
            if (targetId.equals(areaScene.getString("id"))) {
                return areaScene.getString("sceneName");
            }
        }
        return null;
    }

    private static JSONObject toJson(Scene scene) throws JSONException {
        return new JSONObject().put("id", scene.objectId).put("sceneName", scene.sceneName)
                .put("picture", scene.picture).put("type", 1).put("status", scene.status);
    }

    private JSONObject toJson(Timer timer) throws JSONException {
        return new JSONObject().put("id", timer.objectId).put("deviceNum", timer.deviceNum)
                .put("enable", timer.enable).put("switchStatue", timer.switchStatue).put("runTime", timer.runTime)
                .put("runType", timer.runType).put("frequency", timer.frequency).put("targetId", timer.targetId)
                .put("name", targetName(timer.deviceNum, timer.targetId));
    }

    private static JSONArray page(List<JSONObject> all, JSONObject params) {
        int rows = params.optInt("rows", all.size());
        int from = Math.max(0, (params.optInt("page", 1) - 1) * rows);
        JSONArray page = new JSONArray();
        for (int i = from; i < all.size() && i < from + rows; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private String own(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        return GatewayFunctions.of(backend).ownBinding(GatewayFunctions.signedIn(caller), deviceNum).deviceNum;
    }

    private Scene ownScene(LeanCloudBackend.User caller, String id) throws AVException {
        Scene scene;
        synchronized (this) {
            scene = id == null ? null : scenes.get(id);
        }
        if (scene == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该情景不存在");
        }
        own(caller, scene.deviceNum);
        return scene;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}

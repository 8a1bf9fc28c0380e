/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps the switches of each
 * area: the W2 panels placed in an area (their key names and the keys picked as shortcuts), the
 * W1 buttons named in an area, the order of the switches, the gateway's switch kind (W1/W2), and
 * the cloud functions setScreenLocation, getScreenLocation, setLivingScreen, getAreaSwitchList,
 * switchOrder, getSwitchList, getDeviceSwitchList, setLivingCtrKg, getW1SwitchNum, addLivingW1Switch and getW1AreaSwitchList. What a
 * panel is (type, keys, backlight) and which W1 buttons exist, the gateway (GatewayDevice) knows:
 * placing a panel or naming a button asks it. Only the gateway's owner (GatewayFunctions) may
 * change these; the users it is shared with read an area's switches too (getAreaSwitchList,
 * getW1AreaSwitchList). Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class SwitchFunctions {

    private static final Map<LeanCloudBackend, SwitchFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, SwitchFunctions>();

    /**
     * Switch types as the app counts them, in the order their tabs are listed, with their names.
     */
    private static final int[] TAB_ORDER = {2, 1, 0, 3};
    private static final String[] TYPE_NAMES = {"调光", "窗帘", "照明", "场景"};

    /**
     * A W2 panel placed in an area. Bit n of keySelected marks key position n as a shortcut (for a
     * dimmer or curtain, bit 1 or 4 its group).
     */
    public static class Screen {
        public String objectId;
        public String deviceNum;
        public String addr;
        public String areaId;
        public int type;
        public int master;
        public int load;
        public int scene;
        public int keySelected;
        public List<String> keyNames = new ArrayList<String>();
    }

    /**
     * A W1 button named in an area: its type as the app counts them (0-3) and its number.
     */
    public static class W1Switch {
        public String objectId;
        public String deviceNum;
        public String areaId;
        public String keyName;
        public int num;
        public int switchType;
    }

    private final LeanCloudBackend backend;
    private final Map<String, Screen> screens = new LinkedHashMap<String, Screen>();
    private final List<W1Switch> w1Switches = new ArrayList<W1Switch>();
    private final Map<String, Integer> order = new HashMap<String, Integer>();

    private SwitchFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final SwitchFunctions tables = new SwitchFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        // places the gateway's panels of these addresses in the area; answers them
        functions.put("setScreenLocation", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.ownArea(caller, GatewayFunctions.string(params, "areaId"));
                GatewayDevice gateway = online(area.deviceNum);
                JSONArray addresses = params.getJSONArray("addr");
                JSONArray placed = new JSONArray();
                for (int i = 0; i < addresses.length(); i++) {
                    placed.put(tables.toJson(tables.place(area, gateway, addresses.getString(i)), gateway));
                }
                return placed;
            }
        });
        functions.put("getScreenLocation", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.ownArea(caller, GatewayFunctions.string(params, "areaId"));
                GatewayDevice gateway = GatewayDevice.find(area.deviceNum);
                JSONArray list = new JSONArray();
                for (Screen screen : tables.getScreens(area.objectId)) {
                    list.put(tables.toJson(screen, gateway));
                }
                return list;
            }
        });
        // key names and shortcut keys of the area's panels
        functions.put("setLivingScreen", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.ownArea(caller, GatewayFunctions.string(params, "areaId"));
                JSONArray data = params.getJSONArray("screenData");
                synchronized (tables) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Screen screen = tables.screens.get(key(area.deviceNum, item.getString("addr")));
                        if (screen == null || !area.objectId.equals(screen.areaId)) {
                            throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域没有面板" + item.getString("addr"));
                        }
                        JSONArray names = item.getJSONArray("keyNames");
                        if (names.length() != defaultNames(screen).size()) {
                            throw new AVException(1, "按键名称数量不符");
                        }
                        screen.keyNames.clear();
                        for (int j = 0; j < names.length(); j++) {
                            screen.keyNames.add(names.getString(j));
                        }
                        screen.keySelected = item.getInt("keySelected");
                    }
                }
                return JSONObject.NULL;
            }
        });
        // the area's shortcut keys as switches, one tab a switch type
        functions.put("getAreaSwitchList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.seenArea(caller, GatewayFunctions.string(params, "areaId"));
                return tables.switchList(area);
            }
        });
        // every area of the gateway with the shortcut keys of its placed panels, for a scene's tasks
        functions.put("getSwitchList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = GatewayFunctions.of(tables.backend)
                        .ownBinding(GatewayFunctions.signedIn(caller), GatewayFunctions.string(params, "deviceNum")).deviceNum;
                JSONArray areas = new JSONArray();
                synchronized (tables) {
                    for (AreaFunctions.Area area : AreaFunctions.of(tables.backend).getAreas(deviceNum)) {
                        JSONArray switches = new JSONArray();
                        for (Screen screen : tables.getScreens(area.objectId)) {
                            for (JSONObject item : tables.switchesOf(screen)) {
                                switches.put(item.put("areaName", area.areaName));
                            }
                        }
                        areas.put(new JSONObject().put("areaId", area.objectId).put("areaName", area.areaName)
                                .put("deviceNum", deviceNum).put("switches", switches));
                    }
                }
                return areas;
            }
        });
        // every area of the gateway with its placed panels, for a scene's panel backlight
        functions.put("getDeviceSwitchList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = GatewayFunctions.of(tables.backend)
                        .ownBinding(GatewayFunctions.signedIn(caller), GatewayFunctions.string(params, "deviceNum")).deviceNum;
                GatewayDevice gateway = GatewayDevice.find(deviceNum);
                JSONArray areas = new JSONArray();
                for (AreaFunctions.Area area : AreaFunctions.of(tables.backend).getAreas(deviceNum)) {
                    JSONArray screens = new JSONArray();
                    for (Screen screen : tables.getScreens(area.objectId)) {
                        screens.put(tables.toJson(screen, gateway));
                    }
                    areas.put(new JSONObject().put("areaId", area.objectId).put("areaName", area.areaName)
                            .put("deviceNum", deviceNum).put("screens", screens));
                }
                return areas;
            }
        });
        // type 1 orders the gateway's scenes (SceneFunctions), otherwise switches
        functions.put("switchOrder", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                JSONArray positions = params.getJSONArray("positions");
                if (params.optInt("type") == 1) {
                    SceneFunctions.of(tables.backend).order(caller, positions);
                    return JSONObject.NULL;
                }
                synchronized (tables) {
                    for (int i = 0; i < positions.length(); i++) {
                        tables.ownSwitch(caller, positions.getString(i));
                    }
                    for (int i = 0; i < positions.length(); i++) {
                        tables.order.put(positions.getString(i), i);
                    }
                }
                return JSONObject.NULL;
            }
        });
        functions.put("setLivingCtrKg", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                GatewayFunctions.Binding binding = GatewayFunctions.of(tables.backend)
                        .ownBinding(GatewayFunctions.signedIn(caller), GatewayFunctions.string(params, "deviceNum"));
                String ctrKg = GatewayFunctions.string(params, "ctrKg");
                if (!"W1".equals(ctrKg) && !"W2".equals(ctrKg)) {
                    throw new AVException(1, "不支持的开关类型");
                }
                synchronized (GatewayFunctions.of(tables.backend)) {
                    binding.ctrKg = ctrKg;
                }
                return ctrKg;
            }
        });
        // the first number of that button type the gateway has no button for
        functions.put("getW1SwitchNum", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = GatewayFunctions.of(tables.backend)
                        .ownBinding(GatewayFunctions.signedIn(caller), GatewayFunctions.string(params, "deviceNum")).deviceNum;
                int keytype = keytype(params.getInt("switchType"));
                GatewayDevice gateway = online(deviceNum);
                int num = 1;
                while (gateway.getW1Button(keytype, num) != null) {
                    num++;
                }
                return String.valueOf(num);
            }
        });
        // the area's W1 buttons are the list sent; a button new to the area must be on the gateway
        functions.put("addLivingW1Switch", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.ownArea(caller, GatewayFunctions.string(params, "areaId"));
                return String.valueOf(tables.setW1Switches(area, params.getJSONArray("switchData")));
            }
        });
        functions.put("getW1AreaSwitchList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                AreaFunctions.Area area = tables.seenArea(caller, GatewayFunctions.string(params, "areaId"));
                return tables.w1List(area);
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read.
     */
    public static SwitchFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    /**
     * The panels placed in the area, in the order they were placed.
     */
    public synchronized List<Screen> getScreens(String areaId) {
        List<Screen> list = new ArrayList<Screen>();
        for (Screen screen : screens.values()) {
            if (areaId.equals(screen.areaId)) {
                list.add(screen);
            }
        }
        return list;
    }

    public synchronized List<W1Switch> getW1Switches(String areaId) {
        List<W1Switch> list = new ArrayList<W1Switch>();
        for (W1Switch button : w1Switches) {
            if (areaId.equals(button.areaId)) {
                list.add(button);
            }
        }
        return list;
    }

    /**
     * The switches the area's screen lists: on a W1 gateway the buttons named in the area,
     * otherwise the shortcut keys of the panels placed there.
     */
    int switchCount(AreaFunctions.Area area) throws JSONException {
        GatewayFunctions.Binding binding = GatewayFunctions.of(backend).getBinding(area.deviceNum);
        if (binding != null && "W1".equals(binding.ctrKg)) {
            return getW1Switches(area.objectId).size();
        }
        int count = 0;
        for (Screen screen : getScreens(area.objectId)) {
            count += switchesOf(screen).size();
        }
        return count;
    }

    private synchronized Screen place(AreaFunctions.Area area, GatewayDevice gateway, String addr) throws AVException {
        GatewayDevice.Panel panel = gateway.getPanel(addr);
        if (panel == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "网关上没有面板" + addr);
        }
        Screen screen = screens.get(key(area.deviceNum, addr));
        if (screen == null || screen.type != panel.type || screen.master != panel.master
                || screen.load != panel.load || screen.scene != panel.scene) {
            screen = new Screen();
            screen.objectId = newId();
            screen.deviceNum = area.deviceNum;
            screen.addr = addr;
            screen.type = panel.type;
            screen.master = panel.master;
            screen.load = panel.load;
            screen.scene = panel.scene;
            screen.keyNames = defaultNames(screen);
            screens.put(key(area.deviceNum, addr), screen);
        }
        screen.areaId = area.objectId;
        return screen;
    }

    private synchronized int setW1Switches(AreaFunctions.Area area, JSONArray data) throws AVException, JSONException {
        List<W1Switch> kept = new ArrayList<W1Switch>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            String name = GatewayFunctions.string(item, "keyName");
            if (name == null || name.trim().isEmpty()) {
                throw new AVException(1, "开关名称不能为空");
            }
            int switchType = item.getInt("switchType");
            int num = item.getInt("num");
            W1Switch button = findW1(area.deviceNum, switchType, num);
            if (button == null) {
                if (online(area.deviceNum).getW1Button(keytype(switchType), num) == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "网关上没有该按钮：" + name);
                }
                button = new W1Switch();
                button.objectId = newId();
                button.deviceNum = area.deviceNum;
                button.switchType = switchType;
                button.num = num;
            }
            button.keyName = name;
            kept.add(button);
        }
        for (int i = w1Switches.size() - 1; i >= 0; i--) {
            W1Switch button = w1Switches.get(i);
            if (area.objectId.equals(button.areaId) || kept.contains(button)) {
                w1Switches.remove(i);
            }
        }
        for (W1Switch button : kept) {
            button.areaId = area.objectId;
            w1Switches.add(button);
        }
        return kept.size();
    }

    private W1Switch findW1(String deviceNum, int switchType, int num) {
        for (W1Switch button : w1Switches) {
            if (button.deviceNum.equals(deviceNum) && button.switchType == switchType && button.num == num) {
                return button;
            }
        }
        return null;
    }

    /**
     * SwitchListEntity: whether the area has panels, and a tab (TabEntity) for each switch type
     * that has shortcut keys there.
     */
    private synchronized JSONObject switchList(AreaFunctions.Area area) throws JSONException {
        List<Screen> placed = getScreens(area.objectId);
        Map<Integer, List<JSONObject>> byType = new HashMap<Integer, List<JSONObject>>();
        for (Screen screen : placed) {
            for (JSONObject item : switchesOf(screen)) {
                int type = item.getInt("switchType");
                if (!byType.containsKey(type)) {
                    byType.put(type, new ArrayList<JSONObject>());
                }
                byType.get(type).add(item);
            }
        }
        JSONArray tabs = new JSONArray();
        for (int type : TAB_ORDER) {
            List<JSONObject> items = byType.get(type);
            if (items == null) {
                continue;
            }
            JSONArray switchs = new JSONArray();
            for (JSONObject item : sorted(items)) {
                switchs.put(item);
            }
            tabs.put(new JSONObject().put("id", type).put("name", TYPE_NAMES[type]).put("switchs", switchs));
        }
        return new JSONObject().put("screen", !placed.isEmpty()).put("switches", tabs);
    }

    /**
     * A panel's shortcut keys as the app reads switches (SwitchEntity): a light panel's key at
     * position n is switch position n + 1 (master, load or scene); a dimmer's or curtain's group g
     * is switch position 3g + 2.
     */
    private List<JSONObject> switchesOf(Screen screen) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (screen.type == 1) {
            for (int p = 0; p < screen.master + screen.load + screen.scene; p++) {
                if ((screen.keySelected & (1 << p)) != 0) {
                    String kind = p < screen.master ? "master" : p < screen.master + screen.load ? "load" : "scene";
                    list.add(switchJson(screen, p + 1, kind, "scene".equals(kind) ? 3 : 2, screen.keyNames.get(p)));
                }
            }
        } else {
            for (int g = 0; g < screen.master; g++) {
                if ((screen.keySelected & (1 << (3 * g + 1))) != 0) {
                    boolean dimmer = screen.type == 2;
                    list.add(switchJson(screen, 3 * g + 2, dimmer ? "dimming" : "curtain", dimmer ? 0 : 1,
                            screen.keyNames.get(3 * g + 1)));
                }
            }
        }
        return list;
    }

    private static JSONObject switchJson(Screen screen, int position, String kind, int switchType, String name)
            throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", screen.objectId + "-" + position);
        item.put("switchNum", position);
        item.put("switchName", name);
        item.put("switchType", switchType);
        item.put("type", kind);
        item.put("address", screen.addr);
        item.put("areaId", screen.areaId);
        item.put("deviceNum", screen.deviceNum);
        item.put("screenId", screen.objectId);
        return item;
    }

    /**
     * W1SwitchEntity groups: one a button type (id the type, name its name), with its buttons.
     */
    private synchronized JSONArray w1List(AreaFunctions.Area area) throws JSONException {
        JSONArray groups = new JSONArray();
        List<W1Switch> buttons = getW1Switches(area.objectId);
        for (int type : TAB_ORDER) {
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (W1Switch button : buttons) {
                if (button.switchType == type) {
                    items.add(w1Json(button, area));
                }
            }
            if (items.isEmpty()) {
                continue;
            }
            JSONArray switchs = new JSONArray();
            for (JSONObject item : sorted(items)) {
                switchs.put(item);
            }
            groups.put(new JSONObject().put("id", String.valueOf(type)).put("name", TYPE_NAMES[type])
                    .put("switchType", type).put("deviceNum", area.deviceNum).put("switchs", switchs));
        }
        return groups;
    }

    private static JSONObject w1Json(W1Switch button, AreaFunctions.Area area) throws JSONException {
        return new JSONObject().put("id", button.objectId).put("switchName", button.keyName)
                .put("switchType", button.switchType).put("num", button.num).put("areaId", button.areaId)
                .put("deviceNum", button.deviceNum).put("areaName", area.areaName);
    }

    /**
     * The switch of this id on the gateway (a placed panel's shortcut key or a W1 button) as the
     * app reads it, with its area's name; null when there is none.
     */
    synchronized JSONObject findSwitch(String deviceNum, String id) throws JSONException {
        for (AreaFunctions.Area area : AreaFunctions.of(backend).getAreas(deviceNum)) {
            for (Screen screen : getScreens(area.objectId)) {
                for (JSONObject item : switchesOf(screen)) {
                    if (id.equals(item.getString("id"))) {
                        return item.put("areaName", area.areaName);
                    }
                }
            }
            for (W1Switch button : getW1Switches(area.objectId)) {
                if (id.equals(button.objectId)) {
                    return w1Json(button, area);
                }
            }
        }
        return null;
    }

    /**
     * Switches in the order last saved by switchOrder; the others after them, as they came.
     */
    private List<JSONObject> sorted(List<JSONObject> items) {
        List<JSONObject> list = new ArrayList<JSONObject>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                Integer x = order.get(a.optString("id"));
                Integer y = order.get(b.optString("id"));
                return (x == null ? Integer.MAX_VALUE : x) - (y == null ? Integer.MAX_VALUE : y);
            }
        });
        return list;
    }

    /**
     * A panel as the app reads it (ScreenEntity), with the backlight and key state the gateway
     * has when it is on line.
     */
    private synchronized JSONObject toJson(Screen screen, GatewayDevice gateway) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", screen.objectId);
        json.put("addr", screen.addr);
        json.put("deviceNum", screen.deviceNum);
        json.put("type", screen.type);
        json.put("master", screen.master);
        json.put("load", screen.load);
        json.put("scene", screen.scene);
        json.put("keySelected", screen.keySelected);
        json.put("keyNames", new JSONArray(screen.keyNames));
        GatewayDevice.Panel panel = gateway == null ? null : gateway.getPanel(screen.addr);
        if (panel != null) {
            synchronized (gateway) {
                json.put("light", panel.light);
                json.put("key", panel.key);
                json.put("val1", panel.val1);
                json.put("val2", panel.val2);
            }
        }
        return json;
    }

    /**
     * The names a panel's keys have until renamed, as the app names them.
     */
    private static List<String> defaultNames(Screen screen) {
        List<String> names = new ArrayList<String>();
        if (screen.type == 1) {
            if (screen.master > 0) {
                names.add("Master");
            }
            for (int i = 0; i < screen.load; i++) {
                names.add("L" + (i + 1));
            }
            for (int i = 0; i < screen.scene; i++) {
                names.add("S" + (i + 1));
            }
        } else {
            for (int i = 0; i < screen.master; i++) {
                names.add("");
                names.add((screen.type == 2 ? "LAMP" : "STOP") + (i + 1));
                names.add("");
            }
        }
        return names;
    }

    /**
     * The W1 key type of a switch type: light 1, scene 2, dimmer 3, curtain 4.
     */
    private static int keytype(int switchType) throws AVException {
        switch (switchType) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 0:
                return 3;
            case 1:
                return 4;
            default:
                throw new AVException(1, "不支持的按钮类型");
        }
    }

    private static GatewayDevice online(String deviceNum) throws AVException {
        GatewayDevice gateway = GatewayDevice.find(deviceNum);
        if (gateway == null) {
            throw new AVException(GatewayFunctions.ERROR_OFFLINE, "网关不在线，请检查网关网络");
        }
        return gateway;
    }

    /**
     * An area of a gateway the caller owns or that is shared with them, whose switches they use.
     */
    private AreaFunctions.Area seenArea(LeanCloudBackend.User caller, String areaId) throws AVException {
        AreaFunctions.Area area = AreaFunctions.of(backend).getArea(areaId);
        if (area == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域不存在");
        }
        GatewayFunctions.of(backend).seenBinding(GatewayFunctions.signedIn(caller), area.deviceNum);
        return area;
    }

    private AreaFunctions.Area ownArea(LeanCloudBackend.User caller, String areaId) throws AVException {
        AreaFunctions.Area area = AreaFunctions.of(backend).getArea(areaId);
        if (area == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域不存在");
        }
        GatewayFunctions.of(backend).ownBinding(GatewayFunctions.signedIn(caller), area.deviceNum);
        return area;
    }

    /**
     * A switch id (a panel's key or a W1 button) of a gateway the caller owns.
     */
    private void ownSwitch(LeanCloudBackend.User caller, String id) throws AVException {
        String deviceNum = null;
        for (Screen screen : screens.values()) {
            if (id.startsWith(screen.objectId + "-")) {
                deviceNum = screen.deviceNum;
            }
        }
        for (W1Switch button : w1Switches) {
            if (id.equals(button.objectId)) {
                deviceNum = button.deviceNum;
            }
        }
        if (deviceNum == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "开关不存在");
        }
        GatewayFunctions.of(backend).ownBinding(GatewayFunctions.signedIn(caller), deviceNum);
    }

    private static String key(String deviceNum, String addr) {
        return deviceNum + "/" + addr;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}

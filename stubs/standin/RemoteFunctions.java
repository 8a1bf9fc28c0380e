/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that keeps what each gateway
 * controls besides its switches:
 * - the keys of its infrared remotes (air conditioner, TV) with the codes the gateway learned for
 *   them (getLivingButton); a code the gateway (GatewayDevice) learned is taken into its key when
 *   the keys are read;
 * - its music amplifiers, each of a model of the catalogue, in one of the gateway's areas
 *   (AreaFunctions), with a room number (getLivingMusicModel, getLivingMusicList, addLivingMusic,
 *   removeLivingMusic, getLivingMusicButton); a key's serial command is made from the model's
 *   operation code and the amplifier's room number;
 * - the unlock command of the lock on its serial line (editLivingLockCommand), which getMyLiving
 *   reports with each gateway as command (the text the user typed) and commandCode (its bytes in
 *   hex, as the gateway writes them to the lock).
 * Only the gateway's owner (GatewayFunctions) may read or change them. Registered last by
 * LeanCloudBackend's constructor, as it adds to getMyLiving.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class RemoteFunctions {

    /**
     * The remotes the app reads by their fixed ids, with the names of their keys.
     */
    public static final String AIR_CONDITIONER = "5875d7921b69e6005cf12a3f";
    public static final String TELEVISION = "582d5455a0bb9f0067a6e4b8";
    private static final Map<String, List<String>> REMOTE_KEYS = new LinkedHashMap<String, List<String>>();

    static {
        List<String> air = new ArrayList<String>(Arrays.asList("电源-开", "电源-关",
                "模式-自动", "模式-制冷", "模式-制热", "模式-除湿",
                "风速-自动", "风速-低速", "风速-中速", "风速-高速",
                "风向-上", "风向-中", "风向-下", "上下摆风", "左右摆风"));
        for (int degrees = 16; degrees <= 30; degrees++) {
            air.add(degrees + "摄氏度");
        }
        REMOTE_KEYS.put(AIR_CONDITIONER, air);
        REMOTE_KEYS.put(TELEVISION, Arrays.asList("电源-开", "电源-关", "菜单", "静音", "节目+", "节目-",
                "音量加", "音量减", "上", "下", "左", "右", "确定", "返回", "主页"));
    }

    /**
     * The music amplifier models offered for adding: model, baud rate of its serial line, and the
     * operation code of each key (the key codes the player asks for).
     */
    public static class MusicModel {
        public final String model;
        public final String baud;
        public final Map<String, String> operations = new LinkedHashMap<String, String>();

        MusicModel(String model, String baud, String... codes) {
            this.model = model;
            this.baud = baud;
            for (int i = 0; i < codes.length; i++) {
                operations.put(codes[i], String.format(Locale.US, "%02X", i + 1));
            }
        }
    }

    private static final String[] MUSIC_KEYS = {"POWER_ON", "POWER_OFF", "PLAY", "PAUSE", "PREV", "NEXT",
            "PARAM+", "PARAM-", "MUTE", "UNMUTE", "REPEAT_LIST", "RANDOM_PLAY", "SINGLE",
            "LOCAL_SOURCE", "SWITCH_DISK", "AUX_SOURCE"};

    public static class InfraredKey {
        public String id;
        public String deviceNum;
        public String remoteId;
        public String keyCode;
        public String keyValue = "";
    }

    public static class Music {
        public String id;
        public String deviceNum;
        public String name;
        public String model;
        public String areaId;
        public String roomNo;
    }

    private static final Map<LeanCloudBackend, RemoteFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, RemoteFunctions>();

    private final LeanCloudBackend backend;
    private final Map<String, MusicModel> musicModels = new LinkedHashMap<String, MusicModel>();
    private final Map<String, InfraredKey> keys = new LinkedHashMap<String, InfraredKey>();
    private final Map<String, Music> musics = new LinkedHashMap<String, Music>();
    private final Map<String, String> lockCommands = new LinkedHashMap<String, String>();

    private RemoteFunctions(LeanCloudBackend backend) {
        this.backend = backend;
        addMusicModel(new MusicModel("MA-10", "9600", MUSIC_KEYS));
        addMusicModel(new MusicModel("MA-20", "19200", MUSIC_KEYS));
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final RemoteFunctions tables = new RemoteFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("getLivingButton", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                return tables.remoteKeysJson(deviceNum, GatewayFunctions.string(params, "id"));
            }
        });
        functions.put("getLivingMusicModel", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                GatewayFunctions.signedIn(caller);
                JSONArray list = new JSONArray();
                for (MusicModel model : tables.getMusicModels()) {
                    list.put(new JSONObject().put("model", model.model).put("baud", model.baud));
                }
                return list;
            }
        });
        functions.put("getLivingMusicList", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                List<Music> list = tables.getMusics(deviceNum);
                int page = Math.max(1, params.optInt("page", 1));
                int rows = Math.max(1, params.optInt("rows", 10));
                JSONArray items = new JSONArray();
                for (int i = (page - 1) * rows; i < Math.min(page * rows, list.size()); i++) {
                    items.put(tables.toJson(list.get(i)));
                }
                return new JSONObject().put("total", list.size()).put("page", String.valueOf(page))
                        .put("rows", rows).put("items", items);
            }
        });
        // adds an amplifier, or with an id changes its area and room number
        functions.put("addLivingMusic", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                String areaId = tables.gatewayArea(deviceNum, GatewayFunctions.string(params, "areaId"));
                String id = GatewayFunctions.string(params, "id");
                Music music;
                if (id == null || id.isEmpty()) {
                    music = new Music();
                    music.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                    music.deviceNum = deviceNum;
                    music.model = tables.musicModel(GatewayFunctions.string(params, "model")).model;
                } else {
                    music = tables.gatewayMusic(deviceNum, id);
                }
                String roomNo = GatewayFunctions.string(params, "roomNo");
                if (roomNo != null && !roomNo.isEmpty() && !roomNo.matches("[0-9A-Fa-f]{2}")) {
                    throw new AVException(1, "房间号格式为两位十六进制数");
                }
                synchronized (tables) {
                    music.name = GatewayFunctions.string(params, "name");
                    music.areaId = areaId;
                    if (roomNo != null) {
                        music.roomNo = roomNo.isEmpty() ? null : roomNo.toUpperCase(Locale.US);
                    }
                    tables.musics.put(music.id, music);
                }
                return tables.toJson(music);
            }
        });
        functions.put("removeLivingMusic", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                Music music = tables.gatewayMusic(deviceNum, GatewayFunctions.string(params, "id"));
                synchronized (tables) {
                    tables.musics.remove(music.id);
                }
                return JSONObject.NULL;
            }
        });
        functions.put("getLivingMusicButton", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                Music music = tables.getMusic(GatewayFunctions.string(params, "id"));
                if (music == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "该音乐设备不存在");
                }
                tables.ownGateway(caller, music.deviceNum);
                return tables.musicButtons(music);
            }
        });
        functions.put("editLivingLockCommand", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                String deviceNum = tables.ownGateway(caller, GatewayFunctions.string(params, "deviceNum"));
                String command = GatewayFunctions.string(params, "command");
                if (command == null || command.trim().isEmpty()) {
                    throw new AVException(1, "开锁指令不可为空");
                }
                synchronized (tables) {
                    tables.lockCommands.put(deviceNum, command);
                }
                return command;
            }
        });
        final LeanCloudBackend.CloudFunction myLiving = functions.get("getMyLiving");
        functions.put("getMyLiving", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                JSONArray list = (JSONArray) myLiving.call(params, caller);
                for (int i = 0; i < list.length(); i++) {
                    tables.addLockCommand(list.getJSONObject(i));
                }
                return list;
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static RemoteFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    public synchronized void addMusicModel(MusicModel model) {
        musicModels.put(model.model, model);
    }

    public synchronized List<MusicModel> getMusicModels() {
        return new ArrayList<MusicModel>(musicModels.values());
    }

    /**
     * The keys of the gateway's remote, in the remote's order (none until the app first reads
     * them).
     */
    public synchronized List<InfraredKey> getKeys(String deviceNum, String remoteId) {
        List<InfraredKey> list = new ArrayList<InfraredKey>();
        for (InfraredKey key : keys.values()) {
            if (key.deviceNum.equals(deviceNum) && key.remoteId.equals(remoteId)) {
                list.add(key);
            }
        }
        return list;
    }

    /**
     * The gateway's amplifiers, in the order they were added.
     */
    public synchronized List<Music> getMusics(String deviceNum) {
        List<Music> list = new ArrayList<Music>();
        for (Music music : musics.values()) {
            if (music.deviceNum.equals(deviceNum)) {
                list.add(music);
            }
        }
        return list;
    }

    public synchronized Music getMusic(String id) {
        return id == null ? null : musics.get(id);
    }

    public synchronized String getLockCommand(String deviceNum) {
        return lockCommands.get(deviceNum);
    }

    /**
     * The unlock command as the gateway writes it to the lock: its UTF-8 bytes in hex.
     */
    public static String lockCode(String command) {
        StringBuilder code = new StringBuilder();
        for (byte b : command.getBytes(Charset.forName("UTF-8"))) {
            code.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return code.toString();
    }

    /**
     * A key's serial command to the amplifier: A5, room number (00 when not set), operation, 5A.
     */
    public static String musicCommand(String roomNo, String operation) {
        return "A5" + (roomNo == null ? "00" : roomNo) + operation + "5A";
    }

    /**
     * A key's code, as if the gateway had learned it before.
     */
    public synchronized void setKeyValue(String deviceNum, String remoteId, String keyCode, String keyValue) throws AVException {
        for (InfraredKey key : remoteKeys(deviceNum, remoteId)) {
            if (key.keyCode.equals(keyCode)) {
                key.keyValue = keyValue;
            }
        }
    }

    /**
     * The gateway's keys of that remote, made the first time they are asked for.
     */
    private synchronized List<InfraredKey> remoteKeys(String deviceNum, String remoteId) throws AVException {
        List<String> names = REMOTE_KEYS.get(remoteId);
        if (names == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "遥控器不存在");
        }
        List<InfraredKey> list = getKeys(deviceNum, remoteId);
        if (list.isEmpty()) {
            for (String name : names) {
                InfraredKey key = new InfraredKey();
                key.id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                key.deviceNum = deviceNum;
                key.remoteId = remoteId;
                key.keyCode = name;
                keys.put(key.id, key);
                list.add(key);
            }
        }
        return list;
    }

    private synchronized JSONArray remoteKeysJson(String deviceNum, String remoteId) throws AVException, JSONException {
        GatewayDevice gateway = GatewayDevice.find(deviceNum);
        JSONArray array = new JSONArray();
        for (InfraredKey key : remoteKeys(deviceNum, remoteId)) {
            String learned = gateway == null ? null : gateway.getLearnedCode(key.id);
            if (learned != null) {
                key.keyValue = learned;
            }
            array.put(new JSONObject().put("id", key.id).put("keyCode", key.keyCode).put("keyValue", key.keyValue));
        }
        return array;
    }

    private synchronized JSONArray musicButtons(Music music) throws JSONException {
        MusicModel model = musicModels.get(music.model);
        JSONArray array = new JSONArray();
        int order = 0;
        for (Map.Entry<String, String> operation : model.operations.entrySet()) {
            array.put(new JSONObject()
                    .put("id", music.id + "-" + operation.getValue())
                    .put("keyName", operation.getKey())
                    .put("keyCode", operation.getKey())
                    .put("keyValue", musicCommand(music.roomNo, operation.getValue()))
                    .put("deviceId", music.id)
                    .put("order", String.valueOf(++order)));
        }
        return array;
    }

    /**
     * An amplifier as the app reads it (MusicEntity), with its area's name and its model's baud.
     */
    private synchronized JSONObject toJson(Music music) throws JSONException {
        AreaFunctions.Area area = AreaFunctions.of(backend).getArea(music.areaId);
        JSONObject json = new JSONObject();
        json.put("id", music.id);
        json.put("deviceNum", music.deviceNum);
        json.put("name", music.name == null ? JSONObject.NULL : music.name);
        json.put("model", music.model);
        json.put("areaId", music.areaId);
        json.put("areaName", area == null ? JSONObject.NULL : area.areaName);
        json.put("roomNo", music.roomNo == null ? JSONObject.NULL : music.roomNo);
        json.put("baud", musicModels.get(music.model).baud);
        return json;
    }

    /**
     * Adds the gateway's lock command to getMyLiving's entry of the gateway.
     */
    private synchronized void addLockCommand(JSONObject device) throws JSONException {
        String command = lockCommands.get(device.getString("deviceNum"));
        if (command != null) {
            device.put("command", command);
            device.put("commandCode", lockCode(command));
        }
    }

    private MusicModel musicModel(String model) throws AVException {
        synchronized (this) {
            if (model != null && musicModels.containsKey(model)) {
                return musicModels.get(model);
            }
        }
        throw new AVException(AVException.OBJECT_NOT_FOUND, "不支持该型号");
    }

    private String gatewayArea(String deviceNum, String areaId) throws AVException {
        AreaFunctions.Area area = AreaFunctions.of(backend).getArea(areaId);
        if (area == null || !area.deviceNum.equals(deviceNum)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该区域不存在");
        }
        return area.objectId;
    }

    private Music gatewayMusic(String deviceNum, String id) throws AVException {
        Music music = getMusic(id);
        if (music == null || !music.deviceNum.equals(deviceNum)) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "该音乐设备不存在");
        }
        return music;
    }

    private String ownGateway(LeanCloudBackend.User caller, String deviceNum) throws AVException {
        GatewayFunctions gateways = GatewayFunctions.of(backend);
        return gateways.ownBinding(GatewayFunctions.signedIn(caller), deviceNum).deviceNum;
    }
}

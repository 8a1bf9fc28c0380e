/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that publishes gateway firmware:
 * each release (version code and name, notes, the package kept in the backend's file store, its
 * size and MD5), the version each gateway last reported, and the cloud functions getVerInfo (the
 * newest release against the gateway's own version, and whether it is on line) and
 * gatewayUpgradeMsg (the newest release's package for a manual upgrade). A gateway on line
 * (GatewayDevice) is asked for its version; one off line is known by what it last reported.
 * Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class FirmwareFunctions {

    private static final Map<LeanCloudBackend, FirmwareFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, FirmwareFunctions>();

    /**
     * A published firmware release.
     */
    public static class Release {
        public int verCode;
        public String verName;
        public String desc;
        public String url;
        public int size;
        public String md5;
        public String updatedAt;
    }

    private final LeanCloudBackend backend;
    /**
     * By version code, the newest last.
     */
    private final TreeMap<Integer, Release> releases = new TreeMap<Integer, Release>();
    /**
     * The version each gateway reported when last seen on line: {code, name}.
     */
    private final Map<String, Object[]> reported = new HashMap<String, Object[]>();

    private FirmwareFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final FirmwareFunctions tables = new FirmwareFunctions(backend);
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        functions.put("getVerInfo", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                GatewayFunctions.signedIn(caller);
                String devId = GatewayFunctions.string(params, "devId");
                Release newest = tables.newest();
                Object[] current = tables.currentVersion(devId);
                if (newest == null && current == null) {
                    return JSONObject.NULL;
                }
                JSONObject info = new JSONObject();
                if (newest == null) {
                    // no release yet: the newest is the one the gateway runs
                    info.put("verCode", current[0]);
                    info.put("verName", current[1]);
                } else {
                    info.put("verCode", newest.verCode);
                    info.put("verName", newest.verName);
                    info.put("verDesc", newest.desc);
                    info.put("packSize", newest.size);
                    info.put("md5", newest.md5);
                }
                info.put("currentVersionCode", current == null ? 0 : current[0]);
                info.put("currentVersionName", current == null ? JSONObject.NULL : current[1]);
                info.put("online", GatewayDevice.find(devId) != null);
                return info;
            }
        });
        functions.put("gatewayUpgradeMsg", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                GatewayFunctions.signedIn(caller);
                if (GatewayFunctions.string(params, "devId") == null) {
                    throw new AVException(1, "缺少网关序列号");
                }
                Release newest = tables.newest();
                if (newest == null) {
                    throw new AVException(AVException.OBJECT_NOT_FOUND, "暂无可升级的固件");
                }
                JSONObject release = new JSONObject();
                release.put("verName", newest.verName);
                release.put("uri", newest.url);
                release.put("size", newest.size);
                release.put("md5", newest.md5);
                release.put("desc", newest.desc);
                release.put("updatedAt", newest.updatedAt);
                return release;
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static FirmwareFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    /**
     * Publishes a release: its package goes to the file store.
     */
    public Release publish(int verCode, String verName, String desc, byte[] data) throws AVException {
        Release release = new Release();
        release.verCode = verCode;
        release.verName = verName;
        release.desc = desc;
        release.url = backend.saveFile(verName + ".bin", data).url;
        release.size = data.length;
        release.md5 = md5(data);
        release.updatedAt = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        synchronized (this) {
            releases.put(verCode, release);
        }
        return release;
    }

    /**
     * The release whose package has that MD5, as a gateway asks for it, or null.
     */
    public synchronized Release findRelease(String md5) {
        for (Release release : releases.values()) {
            if (release.md5.equalsIgnoreCase(md5)) {
                return release;
            }
        }
        return null;
    }

    private synchronized Release newest() {
        return releases.isEmpty() ? null : releases.lastEntry().getValue();
    }

    /**
     * The gateway's version {code, name}: asked of it when on line, else as last reported; null
     * when never seen.
     */
    synchronized Object[] currentVersion(String deviceNum) {
        GatewayDevice gateway = deviceNum == null ? null : GatewayDevice.find(deviceNum);
        if (gateway != null) {
            reported.put(deviceNum, new Object[]{gateway.getFirmwareCode(), gateway.getFirmwareName()});
        }
        return reported.get(deviceNum);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the part of the app's LeanCloud backend (a server) that the settings and about
 * screens use: the versions of the app published for download, and the cloud function that tells
 * the app the newest one. Registered by LeanCloudBackend's constructor.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class SettingsFunctions {

    private static final Map<LeanCloudBackend, SettingsFunctions> TABLES =
            new WeakHashMap<LeanCloudBackend, SettingsFunctions>();

    /**
     * The newest published version of each app, by package name: {versionCode, versionName}.
     */
    private final Map<String, JSONObject> newestVersions = new HashMap<String, JSONObject>();

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final SettingsFunctions tables = new SettingsFunctions();
        synchronized (TABLES) {
            TABLES.put(backend, tables);
        }
        // the newest published version of the calling app, or null when none is published
        functions.put("getAppVersion", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                JSONObject version = tables.getNewestVersion(params.getString("packageName"));
                return version == null ? JSONObject.NULL : version;
            }
        });
    }

    /**
     * The tables of the given server, for a person or a test to read and seed.
     */
    public static SettingsFunctions of(LeanCloudBackend backend) {
        synchronized (TABLES) {
            return TABLES.get(backend);
        }
    }

    /**
     * Publishes a version of an app; the newest one is the one with the highest version code.
     */
    public synchronized void publishAppVersion(String packageName, int versionCode, String versionName) {
        JSONObject newest = newestVersions.get(packageName);
        if (newest != null && newest.optInt("versionCode") >= versionCode) {
            return;
        }
        try {
            newestVersions.put(packageName, new JSONObject()
                    .put("versionCode", versionCode)
                    .put("versionName", versionName));
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    public synchronized JSONObject getNewestVersion(String packageName) {
        return newestVersions.get(packageName);
    }
}

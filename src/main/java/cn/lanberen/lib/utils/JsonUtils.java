package cn.lanberen.lib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Gson wrapper. fromJson lets parse errors (JsonParseException) reach the caller.
 */
public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Converts a JSON string, a map or a bean to an org.json JSONObject. Returns null for null or
     * for anything that is not a JSON object.
     */
    public static JSONObject toJSONObject(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        String json = object instanceof String ? (String) object : toJson(object);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.w(TAG, "toJSONObject " + e.toString());
            return null;
        }
    }
}

/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class AVUtils {
    private static final Pattern MOBILE_PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern VERIFY_CODE = Pattern.compile("\\d{6}");

    public static boolean checkMobilePhoneNumber(String phone) {
        return phone != null && MOBILE_PHONE.matcher(phone).matches();
    }

    public static boolean checkMobileVerifyCode(String code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    /**
     * The request body for parameters: a JSON object in which an AVObject is sent as a pointer
     * and any other object (an entity of the app) by its fields, as the SDK's serializer does; no
     * parameters give an empty object.
     */
    public static String restfulServerData(Map<String, ?> parameters) {
        if (parameters == null) {
            return "{}";
        }
        return toJson(parameters).toString();
    }

    private static Object toJson(Object value) {
        try {
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return json;
            } else if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(toJson(item));
                }
                return array;
            } else if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                for (Object item : (Object[]) value) {
                    array.put(toJson(item));
                }
                return array;
            } else if (value instanceof AVObject) {
                AVObject object = (AVObject) value;
                JSONObject pointer = new JSONObject();
                pointer.put("__type", "Pointer");
                pointer.put("className", object.getClassName());
                pointer.put("objectId", object.getObjectId());
                return pointer;
            } else if (value != null && !(value instanceof String || value instanceof Number
                    || value instanceof Boolean || value instanceof Character
                    || value instanceof JSONObject || value instanceof JSONArray || value == JSONObject.NULL)) {
                return new JSONObject(new Gson().toJson(value));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return value == null ? JSONObject.NULL : value;
    }
}

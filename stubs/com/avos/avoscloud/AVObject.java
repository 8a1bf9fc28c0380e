/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {
    protected String objectId;
    protected String className;
    protected final Map<String, Object> serverData = new HashMap<String, Object>();

    public AVObject() {
    }

    public AVObject(String className) {
        this.className = className;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getClassName() {
        return className;
    }

    public void put(String key, Object value) {
        serverData.put(key, value);
    }

    public Object get(String key) {
        return serverData.get(key);
    }

    public void fetchInBackground(GetCallback<AVObject> callback) {
        AVException error = null;
        try {
            fetchFromServer();
        } catch (AVException e) {
            error = e;
        }
        if (callback != null) {
            AVOSCloud.deliver(callback, this, error);
        }
    }

    /**
     * Reloads this object's fields from the backend.
     */
    protected void fetchFromServer() throws AVException {
        throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
    }

    public void save() throws AVException {
        saveToServer();
    }

    /**
     * Writes this object's fields to the backend.
     */
    protected void saveToServer() throws AVException {
        throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
    }

    /**
     * 0 when the field is missing or not a number, as the SDK does.
     */
    public int getInt(String key) {
        Object value = serverData.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * false when the field is missing or not a boolean, as the SDK does.
     */
    public boolean getBoolean(String key) {
        Object value = serverData.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = serverData.get(key);
        return value == null ? null : value.toString();
    }
}

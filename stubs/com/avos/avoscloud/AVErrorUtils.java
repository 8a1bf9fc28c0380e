/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVErrorUtils {

    /**
     * The server's {"code":N,"error":"..."} body gives the code and message; otherwise the
     * transport failure is kept as the cause (code 0).
     */
    public static AVException createException(Throwable error, String content) {
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                return new AVException(json.getInt("code"), json.optString("error"));
            } catch (JSONException e) {
                // not a server error body
            }
        }
        if (error instanceof AVException) {
            return (AVException) error;
        }
        return new AVException(error != null ? error.getMessage() : content, error);
    }
}

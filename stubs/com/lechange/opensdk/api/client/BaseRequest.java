/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the base of every OpenAPI request.
 * A request object fills its params, then a(id) turns them into the JSON body that
 * com.lechange.opensdk.api.LCOpenSDK_Api sends to the in-process cloud (standin.LeChangeCloud).
 * The one-letter names are the SDK's own.
 */
package com.lechange.opensdk.api.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {

    private String mMethod;
    private JSONObject mParams;
    private int mId;
    private String mScope;
    private String mFlag;

    /**
     * The response object that parses this request's reply.
     */
    public abstract BaseResponse a();

    /**
     * Builds the body for request number id (usually by calling a(scope, json, id, flag)).
     * False when the body could not be built.
     */
    public abstract boolean a(int id);

    /**
     * Sets the body from a JSON text of the params. The text must hold a non-empty "method"; the
     * other keys are the params. flag "T" marks an app-level call (no user token), any other
     * value a user-level call. Returns false for text that is not a JSON object or has no method.
     */
    protected boolean a(String scope, String paramsJson, int id, String flag) {
        if (paramsJson == null) {
            return false;
        }
        try {
            JSONObject params = new JSONObject(paramsJson);
            String method = params.optString("method", "");
            if (method.length() == 0) {
                return false;
            }
            params.remove("method");
            mMethod = method;
            mParams = params;
            mId = id;
            mScope = scope;
            mFlag = flag;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The OpenAPI method name, e.g. "bindDeviceInfo"; null until a(id) succeeded.
     */
    public String getMethod() {
        return mMethod;
    }

    /**
     * The params without the method; null until a(id) succeeded.
     */
    public JSONObject getParams() {
        return mParams;
    }

    public int getId() {
        return mId;
    }

    public String getScope() {
        return mScope;
    }

    /**
     * True for an app-level call ("T"), which carries no user token.
     */
    public boolean isAppLevel() {
        return "T".equals(mFlag);
    }
}

/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the base of every OpenAPI reply.
 * getCode()/getDesc() are the HTTP status and text, getApiRetCode()/getApiRetMsg() the OpenAPI
 * result ("0" is success, else a code such as "OP1009" or "TK1004"). a(data) parses the reply's
 * "data" object into the subclass's fields; it is called only for a successful reply.
 */
package com.lechange.opensdk.api.client;

import org.json.JSONObject;

public abstract class BaseResponse {

    private int mCode;
    private String mDesc = "";
    private String mApiRetCode = "";
    private String mApiRetMsg = "";

    /**
     * Parses the reply's data object.
     */
    public abstract void a(JSONObject data);

    /**
     * Set by LCOpenSDK_Api when the reply arrives.
     */
    public void setResult(int httpCode, String desc, String apiRetCode, String apiRetMsg) {
        mCode = httpCode;
        mDesc = desc;
        mApiRetCode = apiRetCode;
        mApiRetMsg = apiRetMsg;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getApiRetCode() {
        return mApiRetCode;
    }

    public String getApiRetMsg() {
        return mApiRetMsg;
    }
}

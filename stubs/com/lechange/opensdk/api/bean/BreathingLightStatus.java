/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the OpenAPI request "breathingLightStatus"
 * (the device's indicator light, status "on" or "off").
 */
package com.lechange.opensdk.api.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.api.utils.c;

import org.json.JSONObject;

public class BreathingLightStatus extends BaseRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        final public String method = "breathingLightStatus";
        public String token = "";
        public String deviceId = "";
    }

    @Override
    public boolean a(int id) {
        return a("pass", c.a(data), id, "F");
    }

    @Override
    public BaseResponse a() {
        return new Response();
    }

    public static class ResponseData {
        public String status = "";
    }

    public static class Response extends BaseResponse {
        public ResponseData data;

        @Override
        public void a(JSONObject jsonObject) {
            try {
                data = new Gson().fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                data = null;
            }
        }
    }
}

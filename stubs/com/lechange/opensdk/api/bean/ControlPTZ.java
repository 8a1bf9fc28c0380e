/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the OpenAPI request "controlPTZ"
 * (moves or stops a channel's pan-tilt-zoom: operation "move" or "stop", h/v/z speeds from -1 to 1 (right, up, zoom in positive), duration in ms).
 */
package com.lechange.opensdk.api.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.api.utils.c;

import org.json.JSONObject;

public class ControlPTZ extends BaseRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        final public String method = "controlPTZ";
        public String token = "";
        public String deviceId = "";
        public String channelId = "0";
        public String operation = "";
        public double h;
        public double v;
        public double z;
        public String duration = "";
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

/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the OpenAPI request "userBindSms"
 * (sends the SMS code that binds a phone's user to this app).
 */
package com.lechange.opensdk.api.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.api.utils.c;

import org.json.JSONObject;

public class UserBindSms extends BaseRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        final public String method = "userBindSms";
        public String phone = "";
    }

    @Override
    public boolean a(int id) {
        return a("pass", c.a(data), id, "T");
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

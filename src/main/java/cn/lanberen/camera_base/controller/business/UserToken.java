/*
 * Describes the token request keyed by phone number. Gson serializes RequestData to JSON, which is
 * sent through the inherited overload, and the reply is parsed into ResponseData. After a
 * successful login, LCController reads and stores the userToken from that data.
 */
package cn.lanberen.camera_base.controller.business;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

/**
 * 请求数据:用户token
 */
public class UserToken extends BaseRequest {

    //参数部分
    public RequestData data = new RequestData();

    //请求消息
    public static class RequestData {
        //json中的method
        final public String method = "userToken";
        public String phone = "";  //用户唯一标识
    }

    @Override
    public BaseResponse a() {
        return new Response();
    }

    @Override
    public boolean a(int id) {
        Gson gson = new Gson();
        // Gson also serializes the final method field, so the JSON carries both method and phone.
        return a("pass", gson.toJson(data), id, "T");
    }

    //请求响应的data部分
    public static class ResponseData {
        public String userToken = "";
    }

    public static class Response extends BaseResponse {
        //json中的data
        public ResponseData data;

        @Override
        public void a(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // If parsing fails, data stays null, so any code that reads resp.data.userToken
                // gets no token.
                data = gson.fromJson(jsonObject.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }
}

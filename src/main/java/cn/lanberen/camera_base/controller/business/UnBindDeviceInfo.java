/*
 * Describes the unbind-device request. RequestData carries the token, the fixed method name and
 * the device id. a(int) passes that data, together with the caller's id, to the inherited request
 * overload. a() supplies the Response that parses the reply into a list of devices with their
 * type, id and online state.
 */
package cn.lanberen.camera_base.controller.business;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.api.utils.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求数据:解绑设备
 */
public class UnBindDeviceInfo extends BaseRequest {

    //参数部分
    public RequestData data = new RequestData();

    //请求消息
    public static class RequestData {
        public String token = "";
        //json中的method
        final public String method = "unBindDeviceInfo";
        public String deviceId = "";
    }

    @Override
    public boolean a(int id) {
        // The request data is passed through c.a before it is handed on, together with two fixed
        // strings and the caller's id.
        return a("pass", c.a(data), id, "F");
    }

    @Override
    public BaseResponse a() {
        return new UnBindDeviceInfo.Response();
    }

    //请求响应的data部分
    public static class ResponseData {

        //设备列表
        public List<Devices> devices = new ArrayList<Devices>();

        //设备信息
        public static class Devices {

            //设备类型
            public String deviceType = "";

            //设备Id
            public String deviceId = "";

            // 在线状态
            public String onLine = "";
        }
    }

    public static class Response extends BaseResponse {
        //json中的data
        public ResponseData data;

        @Override
        public void a(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // The whole reply object is mapped onto ResponseData; if parsing fails, data stays
                // null.
                data = gson.fromJson(jsonObject.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the OpenAPI request "queryLocalRecords"
 * (recordings on a channel's storage card between beginTime and endTime ("yyyy-MM-dd HH:mm:ss"), numbers queryRange ("1-10", one-based, both ends included) of them, oldest first).
 */
package com.lechange.opensdk.api.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;
import com.lechange.opensdk.api.utils.c;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QueryLocalRecords extends BaseRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        final public String method = "queryLocalRecords";
        public String token = "";
        public String deviceId = "";
        public String channelId = "0";
        public String beginTime = "";
        public String endTime = "";
        public String type = "All";
        public String queryRange = "";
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
        public List<Records> records = new ArrayList<Records>();

        public static class Records {
            public String recordId = "";
            public String channelID = "";
            public String beginTime = "";
            public String endTime = "";
            public String type = "";
            public long fileLength;
        }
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

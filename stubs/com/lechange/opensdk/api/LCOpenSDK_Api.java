/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the OpenAPI client. request() sends
 * one request to the LeChange open platform, here the in-process standin.LeChangeCloud, and returns
 * the request's own response type filled from the reply. The call answers at once, in the calling
 * thread.
 */
package com.lechange.opensdk.api;

import com.lechange.opensdk.api.client.BaseRequest;
import com.lechange.opensdk.api.client.BaseResponse;

import org.json.JSONObject;

import standin.LeChangeCloud;

public class LCOpenSDK_Api {

    private static int sNextId = 1;

    /**
     * Sends req and returns its response (req.a()), with the HTTP status 200 and the OpenAPI
     * result code and message set; the data is parsed only when the code is "0". Throws when
     * the request body cannot be built. timeOut (ms) is accepted for the SDK's signature; the
     * in-process cloud never times out.
     */
    public static BaseResponse request(BaseRequest req, int timeOut) throws Exception {
        int id;
        synchronized (LCOpenSDK_Api.class) {
            id = sNextId++;
        }
        if (!req.a(id)) {
            throw new IllegalArgumentException("request body could not be built");
        }
        LeChangeCloud.Reply reply = LeChangeCloud.get().handle(req.getMethod(), req.getParams(), req.isAppLevel());
        BaseResponse resp = req.a();
        resp.setResult(200, "OK", reply.code, reply.msg);
        if (LeChangeCloud.OK.equals(reply.code)) {
            resp.a(reply.data != null ? reply.data : new JSONObject());
        }
        return resp;
    }
}

/*
 * Stand-in for the backend's device-link cloud functions (part of standin.LeanCloudBackend):
 * livingCmd2 stores a command and hands it to its gateway (GatewayDevice) when that is on line;
 * livingCmdCheck answers from what the gateway did with it.
 */
package standin;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceLinkFunctions {

    /**
     * Commands by id; "status" is "sent", then "done" or "failed" as the gateway reports.
     */
    private final Map<String, JSONObject> commands = new HashMap<String, JSONObject>();
    private final LeanCloudBackend backend;

    private DeviceLinkFunctions(LeanCloudBackend backend) {
        this.backend = backend;
    }

    public static void register(LeanCloudBackend backend, Map<String, LeanCloudBackend.CloudFunction> functions) {
        final DeviceLinkFunctions deviceLink = new DeviceLinkFunctions(backend);
        functions.put("livingCmd2", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return deviceLink.command(params);
            }
        });
        functions.put("livingCmdCheck", new LeanCloudBackend.CloudFunction() {
            @Override
            public Object call(JSONObject params, LeanCloudBackend.User caller) throws AVException, JSONException {
                return deviceLink.check(params.getString("objId"));
            }
        });
    }

    private JSONObject command(JSONObject params) throws JSONException {
        String deviceNum = params.getString("deviceNum");
        final JSONObject row = new JSONObject();
        row.put("id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        row.put("deviceNum", deviceNum);
        row.put("ctlType", params.get("ctlType"));
        row.put("ctlData", params.has("ctlData") ? params.get("ctlData").toString() : JSONObject.NULL);
        row.put("installationId", params.optString("installationId"));
        row.put("status", "sent");
        commands.put(row.getString("id"), row);

        GatewayDevice gateway = GatewayDevice.find(deviceNum);
        if (gateway != null) {
            JSONObject command = new JSONObject();
            command.put("ctlType", params.get("ctlType"));
            command.put("deviceNum", deviceNum);
            command.put("ctlData", params.opt("ctlData"));
            gateway.relay(command, new GatewayDevice.RelayCallback() {
                @Override
                public void done(boolean success) {
                    synchronized (backend) {
                        try {
                            row.put("status", success ? "done" : "failed");
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    if (success && command.optInt("ctlType") == 444) {
                        MessageFunctions.of(backend).operation(deviceNum, "开锁", "门锁已打开");
                    }
                }
            });
        }
        return row;
    }

    private JSONObject check(String objId) throws AVException, JSONException {
        JSONObject row = commands.get(objId);
        if (row == null) {
            throw new AVException(AVException.OBJECT_NOT_FOUND, "指令不存在");
        }
        String status = row.getString("status");
        if ("failed".equals(status)) {
            throw new AVException(1, "网关执行失败");
        }
        if (!"done".equals(status)) {
            throw new AVException(1, "网关未响应");
        }
        return row;
    }
}

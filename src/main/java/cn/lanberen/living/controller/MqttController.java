/*
 * Sends gateway commands over MQTT and checks gateway and MQTT connectivity. startUpdateCommad
 * builds an upgrade command holding the package size and MD5, and commitCommad publishes its JSON
 * on a background thread. pushCommand only checks the local gateway client. When that client is
 * unconnected it releases it and reports a failure; when connected it reports nothing.
 * reConnectMqtt reconnects and reports success or failure on the main thread.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.AsyncTask;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.living.entities.GatewayVersionEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.MqttManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class MqttController {

    /**
     * 开始升级
     *
     * @param deviceNum
     * @param versionEntity
     */
    public static void startUpdateCommad(final Context context, String deviceNum, GatewayVersionEntity versionEntity) {
        HashMap<String, Object> params = new HashMap<>();
        // ctlType is the string "555" here, so it serializes as a JSON string, unlike the integer
        // ctlTypes built in MinaController.
        params.put("ctlType", "555");
        HashMap<String, Object> param = new HashMap<>();
        param.put("packSize", versionEntity.getSize());
        param.put("MD5", versionEntity.getMd5());
        params.put("ctlData", param);
        // Built as deviceNum + "_" + counter from this class's own static counter, so for device
        // "A1" the first id is "A1_1".
        String messageId = deviceNum + "_" + mAtomicInteger.incrementAndGet();
        commitCommad(context, deviceNum, params, messageId);

    }

    /**
     * 通过 Mqtt 发布指令
     */
    public static void commitCommad(final Context context, final String deviceNum, final HashMap<String, Object> params, final String messageId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params2) {
                // Uses the two-argument publish, with no method name.
                MqttManager.getInstance(context, deviceNum).publish(JsonUtils.toJson(params), messageId);
                return null;
            }
        }.execute();
    }

    /**
     * 升级
     *
     * @param context
     * @param deviceNum
     * @param params
     * @param listener
     */
    public void pushCommand(final Context context, final String deviceNum, final HashMap<String, Object> params, final CommandObservers.CommandObserver listener) {
        new AsyncTask<Void, Void, AVBaseInfo>() {
            @Override
            protected AVBaseInfo doInBackground(Void... params2) {
                // Gets the shared gateway client, or creates it; deviceNum takes effect only when
                // no client exists yet.
                LocalMinaClient client = MinaClientManager.getInstance(context).getGatewayUpdateClient(deviceNum);
                if (!client.isConnected()) {
                    AVBaseInfo info = new AVBaseInfo();
                    info.setErrorCode(1);
                    info.setErrorMessage("当前网络不可用");
                    // Clearing the gateway client makes the next call build a new one instead of
                    // reusing the unconnected one.
                    MinaClientManager.getInstance(context).releaseGatewayClient();
                    return info;
                }
                // Returning null means connected, and onPostExecute then calls no one.
                return null;
            }

            @Override
            protected void onPostExecute(AVBaseInfo info) {
                // Runs on the main thread and only on failure. The listener is not null-checked
                // here, so callers must supply one.
                if (info != null) {
                    listener.onPushComplete(info, null);
                }
            }
        }.execute();
    }

    /**
     * 重连Mqtt
     *
     * @param deviceNum
     */
    public static void reConnectMqtt(final Context context, final String deviceNum, final CommandObservers.CommandObserver listener) {
        new AsyncTask<Boolean, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Boolean... params) {
                MqttManager mqttManager = MqttManager.getInstance(context, deviceNum);
                // Reconnects on the background thread and then reads the client's state to decide
                // the result.
                mqttManager.reConnect();
                MqttClient client = mqttManager.getmMqttClient();
                if (!client.isConnected()) {

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (listener != null) {
                    AVBaseInfo info = new AVBaseInfo();
                    // Code 0 with a success message when connected after reconnecting, otherwise
                    // code 1 with a failure message. Nothing is reported without a listener.
                    info.setErrorCode(aBoolean ? 0 : 1);
                    info.setErrorMessage(aBoolean ? "重连成功" : "重连失败");
                    listener.onPushComplete(info, null);
                }
            }
        }.execute();
    }

    private static final AtomicInteger mAtomicInteger = new AtomicInteger();
}

/*
 * Builds device control commands as nested maps and publishes them over MQTT through MqttManager
 * for the device id given at construction. Each typed overload fills "ctlType", usually
 * "deviceNum" and a "ctlData" payload. It then goes through the three-argument pushCommand to the
 * six-argument form, which runs on an AsyncTask background thread. That form numbers every message
 * with a counter shared by all instances. It publishes either the params JSON or a ready-made key
 * value. If a listener is given, it reports one second later on the main thread, judging success
 * only by whether the MQTT client is connected at that moment.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.MqttManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class MinaController {
    private String mDeviceId;
    private Context mContext;

    public MinaController(Context context, String deviceId) {
        this.mContext = context;
        this.mDeviceId = deviceId;
    }

    /**
     * 创建指令
     *
     * @param listener
     */
    public void pushCommand(int ctlType, String sceneId, final String areaId, CommandObservers.CommandObserver listener) {
        // Sends only ctlType and sceneId, the latter under the "deviceNum" key, with no ctlData.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", ctlType);
        params.put("deviceNum", sceneId);
        pushCommand("02", params, listener);
    }

    /**
     * 创建指令
     *
     * @param listener
     */
    public void pushCommand(int ctlType, String sceneId, String area, int num, int actdata, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", ctlType);
        params.put("deviceNum", sceneId);
        // ctlData carries area as "addr", with num and actdata passed through unchanged.
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("addr", area);
        ctlData.put("num", num);
        ctlData.put("actdata", actdata);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }


    /**
     * 创建指令
     *
     * @param listener
     */
    public void pushCommand(int ctlType, String sceneId, ArrayList<String> address, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", ctlType);
        params.put("deviceNum", sceneId);
        // The address list itself becomes ctlData, so it serializes as a JSON array.
        params.put("ctlData", address);
        pushCommand("02", params, listener);
    }

    /**
     * 调光指令
     *
     * @param entity
     * @param sceneId
     * @param type
     * @param listener
     */
    public void pushCommand(ScreenEntity entity, String sceneId, int type, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Dimming uses ctlType 2 and puts type under "light", next to the screen's address.
        params.put("ctlType", 2);
        params.put("deviceNum", sceneId);
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("addr", entity.getAddress());
        ctlData.put("light", type);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }

    /**
     * 按键指令
     *
     * @param screenEntity
     * @param sceneId
     * @param position
     * @param actDataValue
     * @param listener
     */
    public void pushCommand(ScreenEntity screenEntity, String sceneId, int position, int actDataValue, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", 1);
        params.put("deviceNum", sceneId);
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("addr", screenEntity.getAddress());
        // For screen type 1 the zero-based position maps straight to key num position+1, so 0
        // becomes 1 and 2 becomes 3. Otherwise integer division (position+3)/3 groups three
        // positions per key: 0, 1 and 2 become 1, and 3, 4 and 5 become 2.
        if (1 == screenEntity.getType()) {
            ctlData.put("num", position + 1);
        } else {
            ctlData.put("num", ((position + 3) / 3));
        }
        ctlData.put("actdata", actDataValue);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }

    /**
     * 开关指令
     *
     * @param entity
     * @param type
     * @param sceneId
     * @param position
     * @param actDataValue
     * @param listener
     */
    public void pushCommand(SwitchEntity entity, int type, String sceneId, int position, int actDataValue, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", 1);
        params.put("deviceNum", sceneId);
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("addr", entity.getAddress());
        // Switch types 2 and 3 send position unchanged. Others use (position+2)/3: positions 1 to
        // 3 become 1, positions 4 to 6 become 2, and position 0 becomes 0.
        if (2 == type || 3 == type) {
            ctlData.put("num", position);
        } else {
            ctlData.put("num", ((position + 2) / 3));
        }
        ctlData.put("actdata", actDataValue);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }

    /**
     * 自定义按键指令
     *
     * @param order
     * @param keytype
     * @param num
     * @param listener
     */
    public void pushCommand(int order, int keytype, int num, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The custom key command uses ctlType 10 and has no "deviceNum" entry. The key is
        // described entirely by order, keytype and num.
        params.put("ctlType", 10);
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("order", order);
        ctlData.put("keytype", keytype);
        ctlData.put("num", num);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }

    /**
     * 快捷遥控指令
     *
     * @param keytype
     * @param num
     * @param actdata
     * @param listener
     */
    public void pushControlCommand(int keytype, int num, int actdata, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        // The quick remote command uses ctlType 11 and likewise has no "deviceNum".
        params.put("ctlType", 11);
        HashMap<String, Object> ctlData = new HashMap<>();
        ctlData.put("actdata", actdata);
        ctlData.put("keytype", keytype);
        ctlData.put("num", num);
        params.put("ctlData", ctlData);
        pushCommand("02", params, listener);
    }

    /**
     * push Mqtt 至后台
     *
     * @param params   push 数据
     * @param listener 回调
     */
    public void pushCommand(String api, HashMap<String, Object> params, CommandObservers.CommandObserver listener) {
        // Method "exe" with no key value and no change flag, so the params map is what gets
        // published as JSON.
        pushCommand(api, "exe", false, null, params, listener);
    }

    /**
     * 执行指令
     *
     * @param api
     * @param method
     * @param isNeedChange
     * @param keyValue
     * @param params
     * @param listener
     */
    public void pushCommand(final String api, final String method, final boolean isNeedChange, final String keyValue, final HashMap<String, Object> params, final CommandObservers.CommandObserver listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The counter is static and starts at 1, so for device id "A1" the first message
                // id is "A1_1" and the next is "A1_2", across all instances.
                String messageId = mDeviceId + "_" + mAtomicInteger.incrementAndGet();
                // When params is null and keyValue is null or empty, nothing is published and the
                // listener is never called.
                if (params != null || !TextUtils.isEmpty(keyValue)) {
                    if (!isNeedChange) {
                        // A non-null keyValue is published as-is in place of the params JSON.
                        MqttManager.getInstance(mContext, mDeviceId).publish(keyValue == null ? JsonUtils.toJson(params) : keyValue, messageId, method);
                    } else {
                        // The change path hands method, keyValue, messageId and the flag to the
                        // four-argument publish, and params is not used.
                        MqttManager.getInstance(mContext, mDeviceId).publish(method, keyValue, messageId, isNeedChange);
                    }
                    if (listener != null) {
                        // After a 1000 ms delay on the main looper, the error code is 1 only when
                        // a client exists and is disconnected. A null client is reported as code
                        // 0, and no device reply is awaited.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MqttClient client = MqttManager.getInstance().getmMqttClient();
                                if (client != null && !client.isConnected()) {
                                    AVBaseInfo info = new AVBaseInfo();
                                    info.setErrorCode(1);
                                    info.setErrorMessage("服务连接已断开，请尝试刷新重新连接");
                                    listener.onPushComplete(info, null);
                                } else {
                                    AVBaseInfo info = new AVBaseInfo();
                                    info.setErrorCode(0);
                                    info.setErrorMessage("操作成功");
                                    listener.onPushComplete(info, null);
                                }
                            }
                        }, 1000);
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * 红外学习指令
     *
     * @param objectid
     * @param listener
     */
    public void infraredLearn(String objectid, CommandObservers.CommandObserver listener) {
        HashMap<String, Object> params = new HashMap<>();
        // Infrared learning sends ctlType 666 with the object id as ctlData, through method "exe".
        params.put("ctlType", 666);
        params.put("ctlData", objectid);
        pushCommand("06", "exe", false, null, params, listener);
    }

    /**
     * 红外控制
     *
     * @param keyValue
     * @param listener
     */
    public void infraredControl(String keyValue, CommandObservers.CommandObserver listener) {
        // Infrared control publishes keyValue through the change path with method "ir", and there
        // is no params map.
        pushCommand("06", "ir", true, keyValue, null, listener);
    }

    /**
     * 推送音乐指令
     *
     * @param listener
     */
    public void pushMusicCommad(String commad, CommandObservers.CommandObserver listener) {
        // The music command string is published verbatim with method "uart".
        pushCommand("02", "uart", false, commad, null, listener);
    }

    /**
     * One counter for every MinaController, independent of MqttController's own counter.
     */
    private static final AtomicInteger mAtomicInteger = new AtomicInteger();
}

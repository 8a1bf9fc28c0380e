/*
 * Keeps a single MQTT client and points it at whichever gateway was named last.
 * getInstance(context, deviceNum) records the gateway and queues connect() on one background
 * thread, while publish and reConnect call connect() on the caller's thread and block. connect()
 * replaces the client when the broker setting changes, reconnects with a clean session, and moves
 * the subscription to the current gateway's report topic. Incoming reports are parsed in onReport
 * and rebroadcast. The synchronized methods share mMqttClient and mSubscribed, so only one
 * connect, reconnect or publish runs at a time.
 */
package cn.lanberen.living.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.mina.constant.BroadcastConstant;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's one MQTT connection, following the current gateway. Commands go to
 * "living/&lt;deviceNum&gt;/cmd" as {id, method, params}; the gateway's reports come from
 * "living/&lt;deviceNum&gt;/report" and are broadcast as cn.lanberen.living.mqtt.MESSAGE_RECEIVED
 * ("ScreenEntity" for one report, "listScreen" for a list, "messageData" for a learned infrared
 * code).
 */
public class MqttManager {
    private static final String TAG = MqttManager.class.getSimpleName();

    /**
     * Setting: the broker's URI, read at each connect.
     */
    public static final String BROKER = "living.mqtt.broker";
    private static final String DEFAULT_BROKER = "tcp://127.0.0.1:1883";

    private static MqttManager mInstance;

    private Context mContext;
    /**
     * Generated once per manager, so a client rebuilt after a broker change keeps the same client
     * id.
     */
    private String mClientId = MqttClient.generateClientId();
    /**
     * A single thread, so the connects queued by follow run in the order the gateways were chosen.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private MqttClient mMqttClient;
    /**
     * volatile because follow writes it on the calling thread while connect reads it on the
     * executor thread.
     */
    private volatile String mDeviceNum;
    /**
     * The report topic currently subscribed, or null; each fresh connect clears it, because a
     * clean session keeps no subscriptions.
     */
    private String mSubscribed;

    private MqttManager(Context context) {
        mContext = context;
    }

    /**
     * Follows deviceNum (null: no gateway); the connection and subscription change in the
     * background, so this may be called on the main thread.
     */
    public static synchronized MqttManager getInstance(Context context, String deviceNum) {
        if (mInstance == null) {
            // Keeps the application context, so the singleton holds no activity.
            mInstance = new MqttManager(context.getApplicationContext());
            mInstance.follow(deviceNum);
        } else if (!TextUtils.equals(mInstance.mDeviceNum, deviceNum)) {
            // Only reached when the gateway differs; TextUtils.equals treats two nulls as equal,
            // so repeated calls with null queue nothing.
            mInstance.follow(deviceNum);
        }
        return mInstance;
    }

    /**
     * Returns null until getInstance(context, deviceNum) has been called once.
     */
    public static synchronized MqttManager getInstance() {
        return mInstance;
    }

    public MqttClient getmMqttClient() {
        return mMqttClient;
    }

    private void follow(String deviceNum) {
        mDeviceNum = deviceNum;
        // Returns at once. A publish issued right after may connect first on its own thread, and
        // the queued connect then finds the work done.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    /**
     * Drops the connection and connects again (blocking).
     */
    public synchronized void reConnect() {
        if (mMqttClient != null) {
            try {
                if (mMqttClient.isConnected()) {
                    mMqttClient.disconnect();
                }
            } catch (MqttException e) {
                // Disconnect failures are only logged, so the connect below still runs.
                LogUtils.w(TAG, "disconnect " + e.toString());
            }
        }
        // connect sees the client disconnected, clears mSubscribed and subscribes again to the
        // current gateway.
        connect();
    }

    public void publish(String payload, String messageId) {
        publish(payload, messageId, "exe");
    }

    public void publish(String method, String keyValue, String messageId, boolean needChange) {
        // keyValue becomes the payload and method the method of the three-argument publish; the
        // order of the arguments differs between the two overloads.
        publish(keyValue, messageId, method);
    }

    /**
     * Blocking: connects first when needed. Nothing is sent without a gateway.
     */
    public synchronized void publish(String payload, String messageId, String method) {
        // Read once, so the check below and the topic use the same gateway even if follow changes
        // mDeviceNum meanwhile.
        String deviceNum = mDeviceNum;
        // connect runs first, so even without a gateway the client is left connected.
        if (!connect() || deviceNum == null) {
            LogUtils.w(TAG, "publish " + messageId + " not sent, gateway " + deviceNum);
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("id", messageId);
            message.put("method", method);
            // The payload goes in as a JSON string, so JSON text arrives quoted, e.g.
            // {"params":"{\"a\":1}"}, not as a nested object.
            message.put("params", payload);
            LogUtils.d(TAG, "publish " + message);
            // QoS 1 (at least once), not retained.
            mMqttClient.publish("living/" + deviceNum + "/cmd", message.toString().getBytes("UTF-8"), 1, false);
        } catch (Exception e) {
            LogUtils.w(TAG, "publish " + messageId + " " + e.toString());
        }
    }

    /**
     * Connects to the broker of the setting and subscribes to the current gateway's reports.
     */
    private synchronized boolean connect() {
        String broker = System.getProperty(BROKER, DEFAULT_BROKER);
        try {
            // An MqttClient is bound to one server URI, so a changed broker setting needs a new
            // client.
            if (mMqttClient == null || !broker.equals(mMqttClient.getServerURI())) {
                if (mMqttClient != null) {
                    if (mMqttClient.isConnected()) {
                        try {
                            mMqttClient.disconnect();
                        } catch (MqttException e) {
                            LogUtils.w(TAG, "disconnect " + e.toString());
                        }
                    }
                    // Forces the old client closed before it is replaced.
                    mMqttClient.close(true);
                }
                mMqttClient = new MqttClient(broker, mClientId, new MemoryPersistence());
                // The callback is set before connecting, so reports that arrive right after the
                // subscribe have a handler.
                mMqttClient.setCallback(mCallback);
            }
            if (!mMqttClient.isConnected()) {
                mSubscribed = null;
                MqttConnectOptions options = new MqttConnectOptions();
                // With a clean session the broker drops subscriptions on reconnect, which is why
                // mSubscribed was reset above.
                options.setCleanSession(true);
                // Timeout in seconds.
                options.setConnectionTimeout(10);
                mMqttClient.connect(options);
            }
            // Example: gateway "A1" gives living/A1/report; with no gateway the topic is null and
            // any old subscription is only removed.
            String topic = mDeviceNum == null ? null : "living/" + mDeviceNum + "/report";
            if (!TextUtils.equals(topic, mSubscribed)) {
                if (mSubscribed != null) {
                    mMqttClient.unsubscribe(mSubscribed);
                }
                if (topic != null) {
                    mMqttClient.subscribe(topic, 1);
                }
                mSubscribed = topic;
            }
            return true;
        } catch (MqttException e) {
            // A failure returns false, so publish then sends nothing.
            LogUtils.w(TAG, "connect " + broker + " " + e.toString());
            return false;
        }
    }

    private MqttCallback mCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            // Only logged; nothing reconnects here, so the next publish, reConnect or gateway
            // change connects again.
            LogUtils.w(TAG, "connectionLost " + cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // Runs on the Paho client's callback thread, not the main thread.
            onReport(new String(message.getPayload(), "UTF-8"));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };

    private void onReport(String text) {
        LogUtils.d(TAG, "report " + text);
        Intent intent = new Intent(BroadcastConstant.KEY_MESSAGE_RECEIVE);
        try {
            // nextValue picks the shape: an array is a list of reports, an object with reportType
            // is one report, an object with code is a learned code; anything else is logged and
            // nothing is broadcast.
            Object json = new JSONTokener(text).nextValue();
            if (json instanceof JSONArray) {
                JSONArray array = (JSONArray) json;
                ArrayList<ScreenEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // One malformed element throws JSONException and drops the whole list.
                    list.add(toScreenEntity(array.getJSONObject(i)));
                }
                intent.putParcelableArrayListExtra("listScreen", list);
            } else if (json instanceof JSONObject && ((JSONObject) json).has("reportType")) {
                intent.putExtra("ScreenEntity", toScreenEntity((JSONObject) json));
            } else if (json instanceof JSONObject && ((JSONObject) json).has("code")) {
                intent.putExtra("messageData", ((JSONObject) json).getString("code"));
            } else {
                LogUtils.w(TAG, "unknown report " + text);
                return;
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, text + "\n" + e.toString());
            return;
        }
        // Reached only after one of the three extras was put.
        mContext.sendBroadcast(intent);
    }

    /**
     * Reads a report as MqttBroadCastReceiver does, taking each group of fields the report has.
     */
    private static ScreenEntity toScreenEntity(JSONObject report) throws JSONException {
        ScreenEntity entity = new ScreenEntity();
        entity.setReportType(report.getInt("reportType"));
        entity.setDeviceNum(report.getString("devId"));
        JSONObject reportData = report.getJSONObject("reportData");
        entity.setAddress(reportData.getString("addr"));
        // Stamped with the phone's receive time, not a time from the report.
        entity.setUpdateTime(System.currentTimeMillis());
        // Each group is read only when its marker field exists: type brings master, load and
        // scene, and key brings light, Val1 and Val2.
        if (reportData.has("type")) {
            int type = reportData.getInt("type");
            int master = reportData.getInt("master");
            entity.setType(type);
            // Type 1 with master 2 is stored as master 1 plus the main-switch flag, and that flag
            // sets bit 0 of the key below.
            if (type == 1 && master == 2) {
                entity.setMaster(1);
                entity.setMainSwitch(true);
            } else {
                entity.setMaster(master);
            }
            entity.setLoad(reportData.getInt("load"));
            entity.setScene(reportData.getInt("scene"));
        }
        if (reportData.has("key")) {
            // key is hex text: "0A" parses to 10, and for a main switch 10 | 0x01 gives 11.
            int key = Integer.parseInt(reportData.getString("key"), 16);
            entity.setLight(reportData.getInt("light"));
            entity.setKey(entity.isMainSwitch() ? key | 0x01 : key);
            entity.setVal1(reportData.getInt("Val1"));
            entity.setVal2(reportData.getInt("Val2"));
        }
        // Called last, once every field it may use has been filled.
        entity.generateKeyName();
        return entity;
    }
}

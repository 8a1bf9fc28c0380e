/*
 * Turns Mina broadcasts into app events for three actions. A received message is first tried as an
 * AppProtocol envelope, and api "01" is handled as a login reply. Any other message is parsed as a
 * raw device report into a ScreenEntity, which goes to onMessageReceived only if it is valid. A
 * send timeout is only parsed, and an exception broadcast notifies command observers and then
 * releases the client. onMessageReceived, onInfraredReport and onExceptionCaught are public empty
 * or base hooks that subclasses can override.
 */
package cn.lanberen.living.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.entities.AppProtocol;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.observer.CommandObservers;

import com.avos.avoscloud.AVException;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <广播接收类>
 * 
 */
public class MqttBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = MqttBroadCastReceiver.class.getSimpleName();

    public MqttBroadCastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both extras may be absent; a null message makes the parses below fail, and they log the
        // failure instead of throwing.
        String message = intent.getStringExtra("message_extra");
        String clientId = intent.getStringExtra("client_id");

        AppProtocol<String> sendMessage = null;
        switch (action) {
            case "cn.lanberen.mina.MESSAGE_RECEIVED":
                // The cloud server answers a login with an AppProtocol of api "01".
                try {
                    // A parse failure leaves sendMessage null, so control falls through to report
                    // parsing rather than leaving the case.
                    sendMessage = (AppProtocol<String>) JsonUtils.fromJson(message, new TypeToken<AppProtocol<String>>() {
                    }.getType());
                } catch (Exception e1) {
                    LogUtils.d(TAG, message + " \n" + e1.toString());
                }
                if (sendMessage != null && "01".equals(sendMessage.getApi())) {
                    processLogin(context, clientId, sendMessage.getMsg());
                    // Breaking here keeps a login reply from also being parsed as a device report.
                    break;
                }
                try {
                    ScreenEntity entity = new ScreenEntity();
                    // Only JSONException is caught, so any missing key such as reportType, devId,
                    // reportData or addr drops the whole report after a debug log.
                    JSONObject jsonObject = new JSONObject(message);
                    int reportType = jsonObject.getInt("reportType");
                    entity.setDeviceNum(jsonObject.getString("devId"));

                    JSONObject reportData = jsonObject.getJSONObject("reportData");
                    entity.setAddress(reportData.getString("addr"));
                    // The update time is the local receive time, not a timestamp carried in the
                    // message.
                    entity.setUpdateTime(new Date().getTime());
                    entity.setReportType(reportType);

                    // Report types 3, 6 and 5 all carry type, master, load and scene; other report
                    // types keep only device number, address, time and report type.
                    if (reportType == 3 || reportType == 6 || reportType == 5) {
                        int type = reportData.getInt("type");
                        entity.setType(type);
                        int master = reportData.getInt("master");
                        // A type of 1 with master 2 is stored as master 1 and flagged as main
                        // switch, for example type=1, master=2 gives master=1, mainSwitch=true;
                        // any other pair keeps master unchanged.
                        if (type == 1 && master == 2) {
                            entity.setMaster(1);
                            entity.setMainSwitch(true);
                        } else {
                            entity.setMaster(master);
                        }
                        entity.setLoad(reportData.getInt("load"));
                        entity.setScene(reportData.getInt("scene"));
                    }
                    // Types 3 and 6 also need light, key and the capitalised Val1 and Val2 keys,
                    // and reading the key depends on the main-switch flag set just above.
                    if (reportType == 3 || reportType == 6) {
                        entity.setLight(reportData.getInt("light"));
                        if (entity.isMainSwitch()) {
                            // The key is a hex string, and a main switch forces the lowest bit on,
                            // for example "1a" parses to 26 and becomes 27.
                            entity.setKey(Integer.parseInt(reportData.getString("key"), 16) | 0x01);
                        } else {
                            entity.setKey(Integer.parseInt(reportData.getString("key"), 16));
                        }
                        entity.setVal1(reportData.getInt("Val1"));
                        entity.setVal2(reportData.getInt("Val2"));
                    }
                    // The key name is generated before validation, so valid() sees the finished
                    // entity.
                    entity.generateKeyName();
                    if (entity.valid()) {
                        onMessageReceived(context, reportType, entity);
                    } else {
                        LogUtils.w(TAG, "entity : " + entity);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, message + "\n" + e.toString());
                }
                break;
            case "cn.lanberen.mina.MESSAGE_SEND_TIMEOUT":
                try {
                    sendMessage = (AppProtocol<String>) JsonUtils.fromJson(message, new TypeToken<AppProtocol<String>>() {
                    }.getType());
                } catch (Exception e1) {
                    LogUtils.w(TAG, message + " \n" + e1.toString());
                }
                break;
            case "cn.lanberen.mina.MESSAGE_EXCEPTION":
                // The throwable travels as a Serializable extra under "message_exception".
                Throwable throwable = (Throwable) intent.getSerializableExtra("message_exception");
                onExceptionCaught(context, clientId, throwable);
                break;
        }
    }

    /**
     * Reads objectId and code from a JSON string and passes them to onInfraredReport; malformed
     * JSON is only logged.
     */
    private void processInfraredReport(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String objectId = jsonObject.getString("objectId");
            String code = jsonObject.getString("code");
            onInfraredReport(objectId, code);
        } catch (JSONException e) {
            LogUtils.d(TAG, msg + "\n" + e.toString());
        }
    }

    public void onInfraredReport(String objectId, String code) {
    }

    /**
     * Same report parsing as the inline branch in onReceive, but the JSON comes from the
     * envelope's msg and the update time from its st field.
     */
    private void processReport(Context context, String clientId, AppProtocol<String> message) {
        try {
            ScreenEntity entity = new ScreenEntity();
            JSONObject jsonObject = new JSONObject(message.getMsg());
            int reportType = jsonObject.getInt("reportType");
            entity.setDeviceNum(jsonObject.getString("devId"));

            JSONObject reportData = jsonObject.getJSONObject("reportData");
            entity.setAddress(reportData.getString("addr"));
            entity.setUpdateTime(message.getSt());
            entity.setReportType(reportType);

            if (reportType == 3 || reportType == 6 || reportType == 5) {
                int type = reportData.getInt("type");
                entity.setType(type);
                int master = reportData.getInt("master");
                if (type == 1 && master == 2) {
                    entity.setMaster(1);
                    entity.setMainSwitch(true);
                } else {
                    entity.setMaster(master);
                }
                entity.setLoad(reportData.getInt("load"));
                entity.setScene(reportData.getInt("scene"));
            }
            if (reportType == 3 || reportType == 6) {
                entity.setLight(reportData.getInt("light"));
                if (entity.isMainSwitch()) {
                    entity.setKey(Integer.parseInt(reportData.getString("key"), 16) | 0x01);
                } else {
                    entity.setKey(Integer.parseInt(reportData.getString("key"), 16));
                }
                entity.setVal1(reportData.getInt("Val1"));
                entity.setVal2(reportData.getInt("Val2"));
            }
            entity.generateKeyName();
            if (entity.valid()) {
                onMessageReceived(context, reportType, entity);
            } else {
                LogUtils.w(TAG, "entity : " + entity);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, message + "\n" + e.toString());
        }
    }

    /**
     * A successful login reply is handed to the client manager for this client id; a failed one is
     * broadcast to every observer of that client with the parsed info and no error.
     */
    private void processLogin(Context context, String clientId, String message) {
        AVBaseInfo baseInfo = (AVBaseInfo) JsonUtils.fromJson(message, new TypeToken<AVBaseInfo>() {
        }.getType());
        if (baseInfo.isSuccess()) {
            // 登录成功
            MinaClientManager.getInstance(context).loginSuccess(clientId);
        } else {
            CommandObservers.getObservers().notifyAll(clientId, baseInfo, null);
        }
    }

    /**
     * Unlike processLogin, this notifies only the observer registered for one message id.
     */
    private void processMessageSent(Context context, String messageId, String result) {
        AVBaseInfo baseInfo = (AVBaseInfo) JsonUtils.fromJson(result, new TypeToken<AVBaseInfo>() {
        }.getType());
        LogUtils.d(TAG, "processMessageSent messageId : " + messageId);
        CommandObservers.getObservers().notify(messageId, baseInfo, null);
    }

    /**
     * 收到推送消息时的广播处理
     */
    public void onMessageReceived(Context context, int reportType, ScreenEntity entity) {
    }

    /**
     * Observers get the error wrapped in an AVException before the client is released, so they
     * hear of it while the manager still holds the client.
     */
    public void onExceptionCaught(Context context, String clientId, Throwable errorMessage) {
        LogUtils.w(TAG, "onExceptionCaught " + errorMessage, errorMessage);
        CommandObservers.getObservers().notifyAll(clientId, null, new AVException(errorMessage));
        MinaClientManager.getInstance(context).releaseClient(clientId);
    }

}

/*
 * Collects the intent action strings and extra keys shared by the broadcasts and the receivers
 * that listen for them.
 */
package cn.lanberen.mina.constant;

public interface BroadcastConstant {
    /**
     * MinaClient sends none of these four actions; it only sends the cn.lanberen.mina ones below.
     */
    public static final String DIMMING_CHANGE = "com.lanberen.smarthotel.android.intent.DIMMING_CHANGE";
    public static final String LIGHT_CHANGE = "com.lanberen.smarthotel.android.intent.LIGHT_CHANGE";
    public static final String LIGHT_CONTROL = "com.lanberen.smarthotel.android.intent.LIGHT_CONTROL";
    public static final String MASTER_OR_SCENE_CONTROL = "com.lanberen.smarthotel.android.intent.MASTER_OR_SCENE_CONTROL";
    
    
    /**收到Mina消息*/
    public static final String MESSAGE_RECEIVED = "cn.lanberen.mina.MESSAGE_RECEIVED";
    /** 消息中发生异常*/
    public static final String MESSAGE_EXCEPTION = "cn.lanberen.mina.MESSAGE_EXCEPTION";
    /** 消息发送成功通知*/
    public static final String MESSAGE_SEND_SUCCESS = "cn.lanberen.mina.MESSAGE_SEND_SUCCESS";
    /** 发送消息超时通知*/
    public static final String MESSAGE_SEND_TIMEOUT = "cn.lanberen.mina.MESSAGE_SEND_TIMEOUT";
    
    public static final String KEY_MESSAGE_RECEIVE = "cn.lanberen.living.mqtt.MESSAGE_RECEIVED";
    
    /**
     * Extras MinaClient attaches: the client id, and either the message text or, for exception
     * broadcasts, the Throwable.
     */
    public static final String KEY_CLIENT_ID = "client_id";
    public static final String KEY_MESSAGE_EXTRA = "message_extra";
    public static final String KEY_MESSAGE_EXCEPTION = "message_exception";
}

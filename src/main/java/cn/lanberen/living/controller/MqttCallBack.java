/*
 * Caches one instance per host, port and SSL flag, each holding connection settings, a device
 * serial number, a token, and protocol listeners keyed by string. A handler on the main thread
 * reacts to messages whose what is 1 or 2: it removes the listener named by the message's obj and
 * calls its receive-timeout callback. ProtocolListener defines callbacks for received, sent,
 * timed-out and failed messages.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.lanberen.living.entities.ReceiveMqttData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 分控信息回调
 */
public class MqttCallBack {
    private static final String TAG = MqttCallBack.class.getSimpleName();
    private static Map<String, MqttCallBack> mInstance = new ConcurrentHashMap<>();
    private Context mContext;
    private NioSocketConnector mConnector;
    private ConnectFuture mConnectFuture;
    /**
     * A plain HashMap. The handler reads and removes from it while holding the instance's lock, so
     * other access needs that same lock.
     */
    private Map<String, ProtocolListener> mListeners = new HashMap<>();
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private String mToken;
    private String mSerialNumber;
    private String mHost;
    private int mPort;
    private boolean mSsl;

    public MqttCallBack(Context context, String host, int port, boolean isSsl, String deviceNum, String token) {
        this.mSsl = isSsl;
        this.mHost = host;
        this.mPort = port;
        this.mToken = token;
        this.mContext = context.getApplicationContext();
        this.mSerialNumber = deviceNum;
    }

    public static MqttCallBack getInstance(Context context, String host, int port, boolean isSsl, String deviceNum, String token) {
        // The key is host + "_" + port + "_" + isSsl, for example host "h", port 1883 and no SSL
        // give "h_1883_false". deviceNum and token are not part of the key, so the first call for
        // a key fixes them and later calls with the same key return that instance unchanged.
        String key = host + "_" + port + "_" + isSsl;
        MqttCallBack callBack = mInstance.get(key);
        if (callBack == null) {
            callBack = new MqttCallBack(context, host, port, isSsl, deviceNum, token);
            mInstance.put(key, callBack);
        }
        return callBack;
    }

    public interface ProtocolListener<T> {

        /**
         * 接收到消息
         *
         * @param protocolBean 请求
         */
        void onMessageReceive(ReceiveMqttData<T> protocolBean);

        /**
         * 可回复的消息发送成功
         *
         * @param protocolBean 请求
         */
        void onMessageSent(ReceiveMqttData<Map<String, Object>> protocolBean);

        /**
         * 消息接收超时
         */
        void onMessageReceiveTimeout();

        /**
         * 发送异常
         *
         * @param protocolBean
         * @param cause
         */
        void onMessageException(ReceiveMqttData<T> protocolBean, Throwable cause);

    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Removing the listener under the lock means each key's listener gets at most one
            // timeout call.
            synchronized (MqttCallBack.this) {
                ProtocolListener listener;
                String key = (String) msg.obj;
                switch (msg.what) {
                    // Codes 1 and 2 are handled identically, and any other what value is ignored.
                    case 1:
                        listener = mListeners.remove(key);
                        if (listener != null) {
                            listener.onMessageReceiveTimeout();
                        }
                        break;
                    case 2:
                        listener = mListeners.remove(key);
                        if (listener != null) {
                            listener.onMessageReceiveTimeout();
                        }
                        break;
                }
            }
        }
    };
}

/*
 * Keeps one MinaClient per device number, connected to the cloud TCP server, and a single
 * LocalMinaClient for the gateway hotspot. Both get their address from a "host:port" system
 * property, with a built-in default when the property is unset. createMinaClient works on a
 * background thread: it fetches or creates the device's client, drops and releases it if it is not
 * connected, and otherwise sends a login message if the client is not yet logged in. The cache
 * methods are synchronized on the manager, so they see one consistent map and gateway field.
 */
package cn.lanberen.living.controller;

import android.content.Context;
import android.os.AsyncTask;

import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.living.entities.AppLogin;
import cn.lanberen.living.entities.AppProtocol;
import cn.lanberen.mina.client.MinaClient;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.UUID;

public class MinaClientManager {
    // Settings ("host:port"), read at each connect: the cloud TCP server and the gateway's hotspot.
    public static final String SERVER_ADDRESS = "living.mina.server";
    public static final String GATEWAY_ADDRESS = "living.gateway.hotspot";
    /**
     * Maps a device number to its client. getMinaClient adds entries and only releaseClient
     * removes them.
     */
    private HashMap<String, MinaClient> mClients = new HashMap<>();
    private static MinaClientManager ourInstance;
    private Context mContext;
    private LocalMinaClient localMinaClient;

    private MinaClientManager() {

    }

    public MinaClientManager(Context context) {
        mContext = context;
    }

    /**
     * The first call stores the application context of its argument, and later calls return that
     * same instance and ignore their argument.
     */
    public static MinaClientManager getInstance(Context context) {

        if (ourInstance == null) {
            ourInstance = new MinaClientManager(context.getApplicationContext());
        }
        return ourInstance;
    }

    /**
     * Returns the cached client or creates one with the server address read at that moment. The
     * address stays fixed per client, so a changed property only affects clients created
     * afterwards.
     */
    public synchronized MinaClient getMinaClient(String deviceNum) {
        MinaClient client;
        if (mClients.containsKey(deviceNum)) {
            client = mClients.get(deviceNum);
        } else {
            client = new MinaClient(mContext, deviceNum, address(SERVER_ADDRESS, "203.0.113.26:18187"));
            mClients.put(deviceNum, client);
        }
        return client;
    }

    /**
     * devId is used only when the client is first created. Later calls with another devId get the
     * existing client.
     */
    public synchronized LocalMinaClient getGatewayUpdateClient(String devId) {
        if (localMinaClient == null) {
            localMinaClient = new LocalMinaClient(mContext, devId, gatewayAddress());
        }
        return localMinaClient;
    }

    public static InetSocketAddress gatewayAddress() {
        return address(GATEWAY_ADDRESS, "192.168.4.1:8000");
    }

    private static InetSocketAddress address(String setting, String defaultAddress) {
        String[] hostPort = System.getProperty(setting, defaultAddress).split(":");
        return new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    /**
     * 创建Mina客户端
     *
     * @param deviceNum
     */
    public void createMinaClient(final String deviceNum) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                MinaClient minaClient = getMinaClient(deviceNum);
                // An unconnected client is removed and released, so the next call builds a fresh
                // one.
                if (!minaClient.isConnected()) {
                    releaseClient(deviceNum);
                } else {

                    if (!minaClient.isLogin()) {
                        AppLogin appLogin = new AppLogin();
                        appLogin.setDevId(deviceNum);

                        // The login message holds a random UUID id, the send time in milliseconds,
                        // api "01", and the AppLogin JSON for the device. The whole protocol is
                        // serialized as JSON before being passed to login.
                        AppProtocol<String> protocol = new AppProtocol<>();
                        protocol.setId(UUID.randomUUID().toString());
                        protocol.setSt(System.currentTimeMillis());
                        protocol.setApi("01");
                        protocol.setMsg(JsonUtils.toJson(appLogin));
                        minaClient.login(JsonUtils.toJson(protocol));
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * 登录成功
     *
     * @param deviceNum
     */
    public synchronized void loginSuccess(String deviceNum) {
        if (mClients.containsKey(deviceNum)) {
            MinaClient client = mClients.get(deviceNum);
            client.loginSuccess();
        }
    }

    /**
     * Removes the client before releasing it. An unknown device number does nothing.
     */
    public synchronized void releaseClient(String deviceNum) {
        if (mClients.containsKey(deviceNum)) {
            MinaClient client = mClients.remove(deviceNum);
            client.release();
        }
    }

    /**
     * 释放网关客户端
     */
    public synchronized void releaseGatewayClient() {
        // The gateway client is released and the field cleared, so the next
        // getGatewayUpdateClient call creates a new one.
        if (localMinaClient != null) {
            localMinaClient.release();
        }
        localMinaClient = null;
    }
}

/*
 * Tests MinaClientManager's login and heartbeat against a MinaCloudServer on a local port, whose
 * address reaches the code through the SERVER_ADDRESS property. A MinaNetworkReceiver for "gw03"
 * listens for connectivity broadcasts, and sending one starts the client's connection. The test
 * checks that only one login reaches the server, that a second broadcast does not log in again,
 * and that the client stays connected once heartbeats flow.
 */
package cn.lanberen.living.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.lanberen.living.broadcast.MinaNetworkReceiver;
import cn.lanberen.mina.client.MinaClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.MinaCloudServer;

@RunWith(RobolectricTestRunner.class)
public class MinaClientManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MinaCloudServer server;
    private MinaNetworkReceiver receiver;

    @Before
    public void setUp() throws Exception {
        server = new MinaCloudServer();
        // server.start() returns the port, which is joined to the loopback host to form the
        // address.
        System.setProperty(MinaClientManager.SERVER_ADDRESS, "127.0.0.1:" + server.start());
        receiver = new MinaNetworkReceiver(app, "gw03");
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() {
        app.unregisterReceiver(receiver);
        // The client is released before the server stops, so the next test gets a fresh client for
        // "gw03".
        MinaClientManager.getInstance(app).releaseClient("gw03");
        server.stop();
        System.clearProperty(MinaClientManager.SERVER_ADDRESS);
    }

    @Test
    public void clientLogsInOnceAndStaysAliveOnHeartbeats() throws Exception {
        // Robolectric delivers the broadcast on the main looper, which DeviceLinkWait idles on
        // every round.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceLinkWait.until("the login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MinaClientManager.getInstance(app).getMinaClient("gw03").isLogin();
            }
        });
        assertEquals(Arrays.asList("gw03"), server.getLogins());

        // a logged-in client is not logged in again when the network changes
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Each DeviceLinkWait round moves the main looper's clock 100 ms and sleeps 20 ms, so 10 s
        // of looper time takes about 100 rounds and some 2 s of real time, well inside the 15 s
        // limit.
        DeviceLinkWait.until("a heartbeat after 10 s without news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getHeartbeats() > 0;
            }
        });
        MinaClient client = MinaClientManager.getInstance(app).getMinaClient("gw03");
        assertTrue(client.isConnected());
        assertTrue(client.isLogin());
        // Still exactly one login, even after the second connectivity broadcast.
        assertEquals(Arrays.asList("gw03"), server.getLogins());
    }
}

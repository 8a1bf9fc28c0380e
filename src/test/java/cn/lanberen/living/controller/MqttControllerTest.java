/*
 * Tests MqttController against a local broker and a GatewayDevice named "gw04". The tests cover
 * the static reconnect, with the broker running and after it stops, the upgrade command as the
 * gateway receives it, and pushCommand when the hotspot address refuses connections. Outcomes
 * reach the test through a CommandObserver built by into, which writes to a shared AtomicReference
 * that await polls and then clears.
 */
package cn.lanberen.living.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.living.entities.GatewayVersionEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.MqttManager;

import com.avos.avoscloud.AVException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.GatewayDevice;

@RunWith(RobolectricTestRunner.class)
public class MqttControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Broker broker;
    private GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        broker = new Broker();
        String uri = broker.start();
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice("gw04");
        gateway.start(uri);
    }

    @After
    public void tearDown() {
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
        // Only one test sets GATEWAY_ADDRESS, but it is cleared after every test; clearing an
        // unset property does nothing.
        System.clearProperty(MinaClientManager.GATEWAY_ADDRESS);
    }

    private static AVBaseInfo await(final AtomicReference<AVBaseInfo> result) throws Exception {
        DeviceLinkWait.until("the listener", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        // getAndSet(null) empties the reference, so a second await on the same reference waits for
        // a new result instead of returning the old one.
        return result.getAndSet(null);
    }

    private static CommandObservers.CommandObserver into(final AtomicReference<AVBaseInfo> result) {
        return new CommandObservers.CommandObserver() {
            @Override
            public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
                result.set(baseInfo);
            }
        };
    }

    @Test
    public void reconnectsWhileTheBrokerRunsAndSaysSoWhenItDoesNot() throws Exception {
        AtomicReference<AVBaseInfo> result = new AtomicReference<>();
        MqttController.reConnectMqtt(app, "gw04", into(result));
        assertEquals("重连成功", await(result).getErrorMessage());

        // With the broker gone, the second reconnect must report error code 1.
        broker.stop();
        MqttController.reConnectMqtt(app, "gw04", into(result));
        AVBaseInfo failed = await(result);
        assertEquals(1, failed.getErrorCode());
        assertEquals("重连失败", failed.getErrorMessage());
    }

    @Test
    public void upgradeCommandReachesTheGateway() throws Exception {
        // The input uses the keys size and md5, while the gateway receives packSize and MD5, so
        // the assertions below check both the renamed keys and their values.
        GatewayVersionEntity version = JsonUtils.fromJson("{\"size\":2048,\"md5\":\"0cc175b9c0f1b6a831c399e269772661\"}",
                GatewayVersionEntity.class);
        MqttController.startUpdateCommad(app, "gw04", version);
        // startUpdateCommad takes no listener, so the wait watches the gateway's "upgrade" setting
        // instead.
        DeviceLinkWait.until("the gateway's upgrade", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getSetting("upgrade") != null;
            }
        });
        String upgrade = (String) gateway.getSetting("upgrade");
        assertTrue(upgrade, upgrade.contains("\"MD5\":\"0cc175b9c0f1b6a831c399e269772661\""));
        assertTrue(upgrade, upgrade.contains("\"packSize\":2048"));
    }

    @Test
    public void unreachableHotspotIsReportedToTheListener() throws Exception {
        // Binds a free port and closes it at once, leaving an address where nothing listens, so a
        // connection to it is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty(MinaClientManager.GATEWAY_ADDRESS, "127.0.0.1:" + closed.getLocalPort());
        AtomicReference<AVBaseInfo> result = new AtomicReference<>();
        // The params map is empty; only the failed connection to the hotspot address is under
        // test.
        new MqttController().pushCommand(app, "gw04", new HashMap<String, Object>(), into(result));
        AVBaseInfo failed = await(result);
        assertEquals(1, failed.getErrorCode());
        assertEquals("当前网络不可用", failed.getErrorMessage());
    }
}

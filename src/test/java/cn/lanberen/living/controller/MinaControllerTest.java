/*
 * Tests MinaController for gateway "gw01" over MQTT, against a local broker and a GatewayDevice
 * holding two panels: light 0A01 and dimmer 0B02. Replies reach the test by two routes. Reports
 * arrive as MESSAGE_RECEIVED broadcasts carrying a ScreenEntity, a list or a string extra, and are
 * gathered in reports. Command outcomes arrive through the CommandObserver and are gathered in
 * results. nextReport and nextResult each consume one element in arrival order, so every test must
 * read every report and result it causes, or later reads will shift. The tests cover key presses,
 * switch positions, dimming and backlight, status queries, binding, infrared and UART, W1 buttons,
 * and the loss of the broker.
 */
package cn.lanberen.living.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.observer.CommandObservers;
import cn.lanberen.living.utils.MqttManager;

import com.avos.avoscloud.AVException;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GatewayDevice;

@RunWith(RobolectricTestRunner.class)
public class MinaControllerTest {

    private static final String GATEWAY = "gw01";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists, because the receiver and the listener may add to them on other threads
     * while the test thread reads.
     */
    private final List<Intent> reports = new CopyOnWriteArrayList<>();
    private final List<AVBaseInfo> results = new CopyOnWriteArrayList<>();
    /**
     * Keeps only the AVBaseInfo and drops the exception; tests read the error code and message
     * from it.
     */
    private final CommandObservers.CommandObserver listener = new CommandObservers.CommandObserver() {
        @Override
        public void onPushComplete(AVBaseInfo baseInfo, AVException e) {
            results.add(baseInfo);
        }
    };
    private Broker broker;
    private GatewayDevice gateway;
    private MinaController controller;

    @Before
    public void setUp() throws Exception {
        broker = new Broker();
        String uri = broker.start();
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice(GATEWAY);
        // 0A01 starts with key 0x03, which is the value lostBrokerIsReportedAsDisconnected expects
        // to find unchanged.
        gateway.addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 1);
        gateway.addPanel("0B02", ScreenEntity.TYPE_DIMMING, 1, 0, 0);
        gateway.start(uri);
        // Registered before the controller is built, so no report sent during setup is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent);
            }
        }, new IntentFilter("cn.lanberen.living.mqtt.MESSAGE_RECEIVED"));
        controller = new MinaController(app, GATEWAY);
    }

    @After
    public void tearDown() {
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
    }

    private static ScreenEntity panel(String address, int type) {
        ScreenEntity entity = new ScreenEntity();
        entity.setAddress(address);
        entity.setType(type);
        return entity;
    }

    /**
     * Read cursors into reports and results; each next call waits for the list to grow past its
     * cursor, then advances the cursor by one.
     */
    private int reportsRead;
    private int resultsRead;

    private Intent nextReport() throws Exception {
        DeviceLinkWait.until("a report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reports.size() > reportsRead;
            }
        });
        return reports.get(reportsRead++);
    }

    private AVBaseInfo nextResult() throws Exception {
        DeviceLinkWait.until("the listener", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() > resultsRead;
            }
        });
        return results.get(resultsRead++);
    }

    @Test
    public void keyPressReachesTheGatewayAndItsNewStateComesBack() throws Exception {
        ScreenEntity light = panel("0A01", ScreenEntity.TYPE_LIGHT);
        // position 2 is the second load; the master key (position 0) follows it
        controller.pushCommand(light, GATEWAY, 2, 1, listener);
        ScreenEntity reported = nextReport().getParcelableExtra("ScreenEntity");
        assertEquals(GATEWAY, reported.getDeviceNum());
        assertEquals(ScreenEntity.SCREEN_STATUS_REPORT, reported.getReportType());
        assertEquals("0A01", reported.getAddress());
        // 0x05 is bit 0 (the master key, worth 1) plus bit 2 (position 2, worth 4), which matches
        // the key names Master, L1, L2, and so on.
        assertEquals(0x05, reported.getKey());
        assertEquals(Arrays.asList("Master", "L1", "L2", "L3", "S1"), reported.getKeyNames());
        assertEquals(0x05, gateway.getPanel("0A01").key);
        AVBaseInfo result = nextResult();
        assertEquals(0, result.getErrorCode());
        assertEquals("操作成功", result.getErrorMessage());

        controller.pushCommand(light, GATEWAY, 0, 0, listener);
        // Switching off position 0, the master key, leaves the key byte at 0.
        assertEquals(0, ((ScreenEntity) nextReport().getParcelableExtra("ScreenEntity")).getKey());
    }

    @Test
    public void switchPositionsNameTheGatewaysKeys() throws Exception {
        // an area's switch: a light's position is its key number, a dimmer's three positions share one
        SwitchEntity load = new Gson().fromJson("{\"address\":\"0A01\",\"switchNum\":3}", SwitchEntity.class);
        // switchNum 3 produces key 0x05, the same key that position 2 produced in the first test.
        controller.pushCommand(load, SwitchEntity.TYPE_LIGHT, GATEWAY, load.getPosition(), 1, listener);
        assertEquals(0x05, ((ScreenEntity) nextReport().getParcelableExtra("ScreenEntity")).getKey());
        SwitchEntity dimmer = new Gson().fromJson("{\"address\":\"0B02\",\"switchNum\":5}", SwitchEntity.class);
        // With switchNum 5, the level 40 lands in val2 and val1 stays 0, while the explicit
        // position 2 below writes 60 into val1.
        controller.pushCommand(dimmer, SwitchEntity.TYPE_DIMMING, GATEWAY, dimmer.getPosition(), 40, listener);
        ScreenEntity reported = nextReport().getParcelableExtra("ScreenEntity");
        assertEquals(40, reported.getVal2());
        assertEquals(0, reported.getVal1());
        controller.pushCommand(dimmer, SwitchEntity.TYPE_DIMMING, GATEWAY, 2, 60, listener);
        assertEquals(60, ((ScreenEntity) nextReport().getParcelableExtra("ScreenEntity")).getVal1());
    }

    @Test
    public void dimmingAndBacklightChangeThePanel() throws Exception {
        ScreenEntity dimmer = panel("0B02", ScreenEntity.TYPE_DIMMING);
        // Position 0 with 70 sets val1 to 70 and turns key 1 on.
        controller.pushCommand(dimmer, GATEWAY, 0, 70, listener);
        ScreenEntity reported = nextReport().getParcelableExtra("ScreenEntity");
        assertEquals(70, reported.getVal1());
        assertTrue(reported.getKeyStatus(1));

        // The overload without a position sets the backlight, which is read back as light on both
        // the report and the panel.
        controller.pushCommand(dimmer, GATEWAY, 30, listener);
        reported = nextReport().getParcelableExtra("ScreenEntity");
        assertEquals(30, reported.getLight());
        assertEquals(30, gateway.getPanel("0B02").light);
    }

    @Test
    public void statusQueryListsWhatTheGatewayHolds() throws Exception {
        // ctlType 8 queries the listed addresses; the report's listScreen keeps them in the order
        // asked.
        controller.pushCommand(8, GATEWAY, new ArrayList<>(Arrays.asList("0A01", "0B02")), listener);
        ArrayList<ScreenEntity> listed = nextReport().getParcelableArrayListExtra("listScreen");
        assertEquals(2, listed.size());
        assertEquals("0A01", listed.get(0).getAddress());
        assertEquals(ScreenEntity.SCREEN_REPORT_QUERY, listed.get(0).getReportType());
        assertEquals(ScreenEntity.TYPE_DIMMING, listed.get(1).getType());

        // An address the gateway does not hold yields an empty list, not a failure.
        controller.pushCommand(8, GATEWAY, new ArrayList<>(Arrays.asList("FFFF")), listener);
        assertTrue(nextReport().getParcelableArrayListExtra("listScreen").isEmpty());
    }

    @Test
    public void panelsJoinOnlyWhileTheGatewayBinds() throws Exception {
        // ctlType 6 starts binding, and a panel paired while binding is reported with isRegister
        // set.
        controller.pushCommand(6, GATEWAY, "area1", listener);
        assertEquals(0, nextResult().getErrorCode());
        assertTrue(gateway.pairPanel("0C03", ScreenEntity.TYPE_CURTAIN, 1, 0, 0));
        ScreenEntity joined = nextReport().getParcelableExtra("ScreenEntity");
        assertTrue(joined.isRegister());
        assertEquals("0C03", joined.getAddress());
        assertTrue(joined.valid());

        // ctlType 7 ends binding; its result is consumed only to keep the results cursor aligned.
        controller.pushCommand(7, GATEWAY, "area1", listener);
        nextResult();
        assertFalse(gateway.isBinding());
        // Once binding is off, pairPanel returns false and the panel is never added.
        assertFalse(gateway.pairPanel("0D04", ScreenEntity.TYPE_LIGHT, 0, 2, 0));
        assertNull(gateway.getPanel("0D04"));
    }

    @Test
    public void learnedInfraredCodeComesBackAndRawKeysAreSent() throws Exception {
        // The learned code comes back twice: as the report's messageData string, and stored by the
        // gateway under "ir-power".
        controller.infraredLearn("ir-power", listener);
        nextResult();
        gateway.receiveInfrared("8c2a0f31");
        assertEquals("8c2a0f31", nextReport().getStringExtra("messageData"));
        assertEquals("8c2a0f31", gateway.getLearnedCode("ir-power"));

        controller.infraredControl("8c2a0f31", listener);
        controller.pushMusicCommad("PLAY", listener);
        // Two commands were pushed back to back, so two results are consumed; their order is not
        // checked.
        nextResult();
        nextResult();
        assertEquals(Arrays.asList("8c2a0f31"), gateway.getSentInfrared());
        assertEquals(Arrays.asList("PLAY"), gateway.getSentUart());
    }

    @Test
    public void w1ButtonIsAddedThenControlled() throws Exception {
        // These two calls pass a null listener and add no results, which is why only one
        // nextResult follows pushControlCommand.
        controller.pushCommand(1, 5, 2, null);
        controller.pushCommand(2, 5, 2, null);
        controller.pushControlCommand(5, 2, 1, listener);
        nextResult();
        assertEquals(Integer.valueOf(1), gateway.getW1Button(5, 2));

        // Button (5, 3) was never added, so controlling it leaves nothing recorded on the gateway.
        controller.pushControlCommand(5, 3, 1, listener);
        nextResult();
        assertNull(gateway.getW1Button(5, 3));
    }

    @Test
    public void lostBrokerIsReportedAsDisconnected() throws Exception {
        controller.pushCommand(panel("0A01", ScreenEntity.TYPE_LIGHT), GATEWAY, 1, 1, listener);
        // Consumes the first result before stopping the broker, so the next result read belongs to
        // the failed push.
        nextResult();
        broker.stop();
        controller.pushCommand(panel("0A01", ScreenEntity.TYPE_LIGHT), GATEWAY, 1, 0, listener);
        AVBaseInfo result = nextResult();
        assertEquals(1, result.getErrorCode());
        assertEquals("服务连接已断开，请尝试刷新重新连接", result.getErrorMessage());
        assertNotNull(gateway.getPanel("0A01"));
        // Key 0x03 shows that the "off" command never reached the gateway.
        assertEquals(0x03, gateway.getPanel("0A01").key);
    }
}

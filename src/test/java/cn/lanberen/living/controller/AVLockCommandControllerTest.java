/*
 * Tests AVLockCommandController.pushCommand end to end, against a Moquette broker on a local port
 * and a GatewayDevice client named "gw02". setUp starts the broker first, publishes its URI
 * through the MqttManager.BROKER system property, and only then starts the gateway; tearDown
 * undoes these steps in reverse. push turns the controller's callback into a blocking call. The
 * tests check two things: that commands change the gateway's settings, and that an unsupported
 * ctlType or an unknown device number comes back as a failed entity carrying an exception message.
 */
package cn.lanberen.living.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lanberen.living.entities.LockCommandEntity;
import cn.lanberen.living.utils.MqttManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.GatewayDevice;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class AVLockCommandControllerTest {

    private Broker broker;
    private GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        // Resets the backend's state so that entities stored by an earlier test do not carry over
        // into this one.
        LeanCloudBackend.reset();
        broker = new Broker();
        String uri = broker.start();
        // Set before the gateway starts and cleared in tearDown, so one test's broker port never
        // leaks into the next test.
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice("gw02");
        gateway.start(uri);
    }

    @After
    public void tearDown() {
        // The gateway is stopped while the broker still runs, so it can disconnect from a live
        // server.
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
    }

    private static LockCommandEntity push(HashMap<String, Object> params) throws Exception {
        // Stays null until the listener fires, and the listener may fire on a thread other than
        // the test's.
        final AtomicReference<LockCommandEntity> done = new AtomicReference<>();
        AVLockCommandController.getInstance().pushCommand(params, new PushCommandListener() {
            @Override
            public void onComplete(LockCommandEntity entity) {
                done.set(entity);
            }
        });
        // Polls the reference while advancing the paused main looper, and fails the test after 15
        // s.
        DeviceLinkWait.until("the command's result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.get() != null;
            }
        });
        return done.get();
    }

    /**
     * ctlData goes in as given, either a map such as {baud=19200} or a plain integer such as a
     * channel number.
     */
    private static HashMap<String, Object> command(String deviceNum, int ctlType, Object ctlData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ctlType", ctlType);
        params.put("deviceNum", deviceNum);
        params.put("ctlData", ctlData);
        return params;
    }

    @Test
    public void relayedCommandIsCarriedOutAndReportedDone() throws Exception {
        HashMap<String, Object> baud = new HashMap<>();
        baud.put("baud", "19200");
        // ctlType 9 with a baud map must end with the gateway's "baud" setting holding "19200".
        LockCommandEntity entity = push(command("gw02", 9, baud));
        assertTrue(entity.isSuccess());
        assertTrue(entity.getAVBaseInfo().isSuccess());
        assertNotNull(entity.getObjectId());
        assertEquals("19200", gateway.getSetting("baud"));

        // ctlType 4 with the integer 6 sets the gateway's "channel" to 6.
        entity = push(command("gw02", 4, 6));
        assertTrue(entity.isSuccess());
        assertEquals(6, gateway.getSetting("channel"));
    }

    @Test
    public void commandTheGatewayCannotRunOrNeverGetsFailsAfterTwoChecks() throws Exception {
        // The gateway does not run ctlType 99, so the entity fails and carries no AVBaseInfo.
        LockCommandEntity entity = push(command("gw02", 99, 1));
        assertFalse(entity.isSuccess());
        assertNull(entity.getAVBaseInfo());
        assertEquals("网关执行失败", entity.getAVBException().getMessage());

        // No device answers to "offline", so no reply arrives; gw02's channel stays unset, which
        // shows that the command was not applied to the wrong gateway.
        entity = push(command("offline", 4, 3));
        assertFalse(entity.isSuccess());
        assertEquals("网关未响应", entity.getAVBException().getMessage());
        assertNull(gateway.getSetting("channel"));
    }
}

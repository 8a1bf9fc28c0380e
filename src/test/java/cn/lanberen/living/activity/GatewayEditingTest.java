/*
 * Drives the gateway's edit screens in Robolectric the way a person would, against a fresh
 * signed-in backend and a gateway device talking MQTT over a local broker. setUp names the bound
 * gateway and connects the device, and the tests then open, tap and read screens through the
 * GatewayScreens helpers. Anything the device must answer is waited on with await, which polls
 * while moving the main looper's clock. Each test checks both the screen and the stored state: the
 * backend binding via binding(), and the device's settings via gateway.getSetting. tearDown closes
 * the screens before stopping the device and the broker.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.await;
import static cn.lanberen.living.activity.GatewayScreens.click;
import static cn.lanberen.living.activity.GatewayScreens.idle;
import static cn.lanberen.living.activity.GatewayScreens.next;
import static cn.lanberen.living.activity.GatewayScreens.open;
import static cn.lanberen.living.activity.GatewayScreens.returnTo;
import static cn.lanberen.living.activity.GatewayScreens.screenText;
import static cn.lanberen.living.activity.GatewayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.AVLockCommandController;
import cn.lanberen.living.controller.Broker;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.PushCommandListener;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.LockCommandEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.utils.MqttManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GatewayDevice;
import standin.GatewayFunctions;
import standin.HomeGateway;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class GatewayEditingTest {

    /**
     * The simulated home network and gateway returned by sign-in; tests set its signal and read
     * its IP and MAC addresses to compare with the network screen.
     */
    private HomeGateway home;
    private Broker broker;
    private GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        home = GatewayScreens.signInWithGateway();
        // Gives the bound gateway the nickname the list and edit screens are expected to show,
        // with channel argument 1; the tests read "1" back as the channel on the edit screen.
        new GatewayController().setLivingNickName(SERIAL, "客厅网关", 1, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        // The callback runs only when the main looper is drained, so the name is stored before any
        // screen reads it.
        idle();
        broker = new Broker();
        String uri = broker.start();
        // The broker's URI is published under MqttManager.BROKER before the device connects, so
        // the app and the device meet on the same broker.
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice(SERIAL);
        gateway.start(uri);
    }

    @After
    public void tearDown() {
        // Screens are destroyed first so that nothing they scheduled still runs against a stopped
        // device or broker.
        GatewayScreens.close();
        // One test stops the device itself; the stop here happens only while find still reports
        // the serial.
        if (GatewayDevice.find(SERIAL) != null) {
            gateway.stop();
        }
        broker.stop();
        // Cleared so the next test class does not pick up a dead broker address.
        System.clearProperty(MqttManager.BROKER);
    }

    /**
     * Reads the binding straight from the backend, not from a screen; it is null once the gateway
     * is unbound.
     */
    private static GatewayFunctions.Binding binding() {
        return GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL);
    }

    private static RecyclerView list(Activity activity, int id) {
        // Advances the main looper by 100 ms so the list has laid out its rows before getChildAt
        // is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) activity.findViewById(id);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Null when no fragment carries the tag; callers use the result directly, so a missing
        // dialog surfaces as a NullPointerException.
        return (DialogFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private DeviceEditActivity editFromTheList(DeviceListActivity devices) {
        // Taps the first row, which is the only gateway bound in these tests, and expects the edit
        // screen to be started for a result.
        list(devices, R.id.recycler_view).getChildAt(0).performClick();
        return next(devices, DeviceEditActivity.class);
    }

    private static void typeInDialog(DialogFragment dialog, String text) {
        ((EditText) dialog.getView().findViewById(R.id.et_content)).setText(text);
        click(dialog.getView(), R.id.btn_right);
    }

    /**
     * The gateway's baud rate as the cloud sets it: a command relayed to it.
     */
    private static void setBaudOnTheGateway(String baud) throws Exception {
        // Collects the completed command; a non-empty list is the signal that the round trip
        // through the broker and device has finished.
        final List<LockCommandEntity> done = new ArrayList<LockCommandEntity>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Control type 9 carries the baud in ctlData, addressed by deviceNum to this gateway.
        params.put("ctlType", 9);
        params.put("deviceNum", SERIAL);
        HashMap<String, Object> ctlData = new HashMap<String, Object>();
        ctlData.put("baud", baud);
        params.put("ctlData", ctlData);
        AVLockCommandController.getInstance().pushCommand(params, new PushCommandListener() {
            @Override
            public void onComplete(LockCommandEntity entity) {
                done.add(entity);
            }
        });
        // Blocks for up to 15 s of real time, failing the test if the command never completes.
        await("the baud rate", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !done.isEmpty();
            }
        });
    }

    @Test
    public void aListedGatewayIsRenamedShowsItsNetworkAndIsUnbound() throws Exception {
        // A signal of -42 is expected to be shown as the strength label 强 on the network screen.
        home.setSignal(-42);
        DeviceListActivity devices = open(DeviceListActivity.class, null);
        assertTrue(screenText(devices.getWindow().getDecorView()).contains("客厅网关"));
        DeviceEditActivity edit = editFromTheList(devices);
        assertEquals("客厅网关", text(edit, R.id.et_name));
        assertEquals(SERIAL, text(edit, R.id.tv_device_num));
        assertEquals("1", text(edit, R.id.tv_device_channel));

        click(edit, R.id.ll_device_name);
        ModifyDeviceNameActivity rename = next(edit, ModifyDeviceNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_modify_name)).setText("主卧网关");
        click(rename, R.id.text_view1);
        // The rename is checked in the backend before returning, so it is the rename screen that
        // saved it, not the edit screen.
        assertEquals("主卧网关", binding().nickName);
        returnTo(edit, rename);
        assertEquals("主卧网关", text(edit, R.id.et_name));

        click(edit, R.id.rly_wifi_info);
        // The network screen is started without a result, so it is taken with
        // getNextStartedActivity rather than next().
        NetworkInfoActivity network = open(NetworkInfoActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("Home", text(network, R.id.tv_wifi_name));
        assertEquals("强", text(network, R.id.tv_wifi_strength));
        assertEquals(home.getIpAddress(), text(network, R.id.tv_ip_address));
        assertEquals(home.macAddress, text(network, R.id.tv_mac_address));
        click(network, R.id.btn_config);
        // Configuring the network is expected to open the gateway status screen for a result.
        Intent config = shadowOf(network).getNextStartedActivityForResult().intent;
        assertEquals(GatewayStatusActivity.class.getName(), config.getComponent().getClassName());

        click(edit, R.id.text_view1);
        // The unbind dialog's confirm button performs the delete; its success toast and the
        // missing binding are both checked.
        click(dialog(edit, "unbind_gateway").getView(), R.id.btn_right);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(binding());
        returnTo(devices, edit);
        // Once the only gateway is gone, the refreshed list shows its empty text.
        assertTrue(screenText(devices.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void myDevicesShowTheGatewaysDetailsAndARenameKeepsItsChannel() throws Exception {
        // Firmware and baud are set on the device before the list opens, so the edit screen must
        // fetch them rather than show defaults.
        gateway.setFirmware(100, "V1.0.0");
        setBaudOnTheGateway("4800");
        MyDeviceListActivity devices = open(MyDeviceListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDeviceListActivity.class));
        click(list(devices, R.id.recycler_view).getChildAt(0), R.id.ll_gateway);
        DeviceEditActivity edit = next(devices, DeviceEditActivity.class);
        assertEquals("1", text(edit, R.id.tv_device_channel));
        assertEquals(HomeGateway.MODEL_GATEWAY, text(edit, R.id.tv_device_model));
        assertEquals("V1.0.0", text(edit, R.id.tv_version_name));
        assertEquals("4800", text(edit, R.id.tv_baud_rate));

        click(edit, R.id.ll_device_name);
        ModifyDeviceNameActivity rename = next(edit, ModifyDeviceNameActivity.class);
        ((EditText) rename.findViewById(R.id.et_modify_name)).setText("主卧网关");
        click(rename, R.id.text_view1);
        assertEquals("主卧网关", binding().nickName);
        // The rename must not reset the channel stored with the binding, which is still 1.
        assertEquals(1, binding().channel);
    }

    @Test
    public void afterASwitchIsAddedTheBaudRateAndTheChannelAreSetOnTheGateway() throws Exception {
        // The success screen's prompt is expected to quote the baud already on the device, 4800.
        setBaudOnTheGateway("4800");
        // the home screen keeps the user's gateway as the default one
        final List<DeviceInfo> mine = new ArrayList<DeviceInfo>();
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                mine.addAll(result.getResult());
            }
        });
        idle();
        // Stores the user's first gateway as the default one, as the home screen would; the
        // add-success flow reads it.
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), mine.get(0));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddDeviceSuccessActivity.startActivityForResult(caller, SERIAL, "", 1, 1);
        AddDeviceSuccessActivity added = open(AddDeviceSuccessActivity.class, shadowOf(caller).getNextStartedActivity());
        DialogFragment prompt = dialog(added, AddDeviceSuccessActivity.class.getSimpleName());
        assertTrue(text(prompt.getView(), R.id.tv_content).contains("4800"));
        click(prompt.getView(), R.id.btn_right);
        DeviceEditActivity edit = open(DeviceEditActivity.class, shadowOf(added).getNextStartedActivity());
        assertEquals("4800", text(edit, R.id.tv_baud_rate));

        click(edit, R.id.rly_device_baud);
        UpdateDeviceBaudActivity baud = next(edit, UpdateDeviceBaudActivity.class);
        RecyclerView rates = list(baud, R.id.camera_recycler_view);
        // Five baud choices are listed; while the baud is 4800 the fourth row carries the choice
        // icon, and the fifth row is 9600.
        assertEquals(5, rates.getChildCount());
        assertEquals("9600", text(rates.getChildAt(4), R.id.tv_name));
        assertEquals(View.VISIBLE, rates.getChildAt(3).findViewById(R.id.iv_choice_icon).getVisibility());
        rates.getChildAt(4).performClick();
        click(baud, R.id.text_view1);
        // The baud screen finishes only after the device accepts the command, and only then is the
        // device's setting checked.
        await("the new baud rate", finished(baud));
        assertEquals("9600", gateway.getSetting("baud"));
        returnTo(edit, baud);
        assertEquals("9600", text(edit, R.id.tv_baud_rate));
        // Going back must not clear the nickname on the edit screen.
        assertEquals("客厅网关", text(edit, R.id.et_name));

        click(edit, R.id.rly_device_channel);
        DialogFragment channel = dialog(edit, "showDeviceChannel");
        typeInDialog(channel, "300");
        idle();
        // 300 is outside the accepted range, so the dialog shows the range toast and sends
        // nothing; the same dialog then takes 12.
        assertEquals("请输入1-255间的数值", ShadowToast.getTextOfLatestToast());
        typeInDialog(channel, "12");
        await("the new channel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The device stores the channel as an Integer, so it is compared with
                // Integer.valueOf(12), not with a string.
                return Integer.valueOf(12).equals(gateway.getSetting("channel"));
            }
        });
        await("the screen", showing(edit, R.id.tv_device_channel, "12"));
        // Saving writes the new channel to the binding and closes the edit screen.
        click(edit, R.id.btn_save);
        assertEquals(12, binding().channel);
        assertTrue(edit.isFinishing());
    }

    /**
     * Condition for await that holds once the activity has called finish.
     */
    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /**
     * Condition for await that holds once the view with this id shows exactly this text.
     */
    private static Callable<Boolean> showing(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    @Test
    public void aBaudRateMustBeChosenAndAGatewayThatNeverAnswersKeepsItsChannel() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With no current baud passed (null), no row starts selected, so confirming at once must
        // show a toast and keep the screen open.
        UpdateDeviceBaudActivity.startActivityForResult(caller, null, SERIAL, 1);
        UpdateDeviceBaudActivity unknown = open(UpdateDeviceBaudActivity.class, shadowOf(caller).getNextStartedActivity());
        click(unknown, R.id.text_view1);
        assertEquals("请选择波特率", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());

        // With the device stopped, nothing answers the channel command.
        gateway.stop();
        DeviceListActivity devices = open(DeviceListActivity.class, null);
        DeviceEditActivity edit = editFromTheList(devices);
        click(edit, R.id.rly_device_channel);
        typeInDialog(dialog(edit, "showDeviceChannel"), "7");
        await("two checks of the command", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the no-response toast appears, which can take several of
                // await's 100 ms clock steps.
                return "网关未响应".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("1", text(edit, R.id.tv_device_channel));
        // The screen keeps channel 1 and the device never received a channel setting.
        assertNull(gateway.getSetting("channel"));
    }
}

/*
 * Robolectric tests of adding a gateway against LeanCloudBackend and HomeGateway, which setUp
 * resets before signing in as PHONE. Flows covered are: typing a serial, bringing an offline
 * gateway onto Wi-Fi, changing only its network, scanning a QR picture, checking the serial's
 * format, handling gateways already bound, a wrong Wi-Fi password, and the help pages. Each test
 * drives screens opened with open, which records them for tearDown to destroy. Results are checked
 * on the backend's bindings, on the local broadcasts setUp collects and on the activities started
 * next, whose results are fed back with receiveResult.
 */
package cn.lanberen.living.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.fragment.GatewayConfigFailFragment;
import cn.lanberen.leancloud.entities.AVBaseInfo;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import standin.GatewayFunctions;
import standin.HomeGateway;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class GatewayBindingTest {

    /**
     * OTHER_PHONE is the account that binds a gateway in the way of PHONE; its masked form appears
     * in a prompt.
     */
    private static final String PHONE = "13800138000";
    private static final String OTHER_PHONE = "13900139000";
    /**
     * Starts with c3 and has eight characters, the format the manual input accepts.
     */
    private static final String SERIAL = "c3a1b2c3";

    /**
     * PHONE's account, whose objectId the bindings made by these tests must name as owner.
     */
    private LeanCloudBackend.User user;
    /**
     * Every local broadcast of the four actions registered in setUp, in the order received.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        // Both backends are reset and any session dropped, so each test starts with exactly two
        // users and PHONE signed in.
        LeanCloudBackend.reset();
        HomeGateway.reset();
        AVUser.logOut();
        user = LeanCloudBackend.get().addUser(PHONE, "secret1");
        LeanCloudBackend.get().addUser(OTHER_PHONE, "secret2");
        login(PHONE, "secret1");
        // The secured network the tests' gateways join, with the password the phone's user types.
        HomeGateway.addNetwork("Home", "homepass1");
        IntentFilter filter = new IntentFilter("cn.lanberen.living.android.intent.HOME_CHANGE");
        filter.addAction("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE");
        filter.addAction("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE");
        filter.addAction("cn.lanberen.living.android.intent.GATEWAY_NICK_NAME_CHANGE");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    private static void login(String phone, String password) {
        AVUser.logOut();
        // The callback is empty; idling the main looper afterwards lets whatever the login posted
        // run before the method returns.
        AVUser.loginByMobilePhoneNumberInBackground(phone, password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs the work the click posted, so callers can check its outcome at
     * once.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Only sets the text, with no idling; a later click helper runs what the change posted.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is kept so
        // tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Closes the screens a test left open, so that nothing they scheduled (a cursor blink, a
     * redraw) runs into the next test.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Asserts that the activity last started for a result is of the expected class, and returns it
     * so its result can be fed back to the caller.
     */
    private static ShadowActivity.IntentForResult next(Activity activity, Class<?> expected) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private List<String> broadcastActions() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : broadcasts) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * The phone is on the secured Wi-Fi network "Home".
     */
    private static void connectPhoneToHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The phone's active network is a connected Wi-Fi one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection's SSID is Home, so the Wi-Fi screen offers that network.
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("24:05:0f:aa:bb:cc");
        shadowOf(wifi).setConnectionInfo(info);
        // The scan lists Home with WPA2-PSK capabilities, matching the connected SSID, as the
        // secured network the javadoc describes.
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(home));
    }

    /**
     * Waits for the smart config to end and the screen's next step to start (it runs on a thread
     * of its own, then waits three seconds).
     */
    private static ShadowActivity.IntentForResult awaitNext(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult next = null;
        // At most 100 rounds of 50 ms real sleep, each advancing the looper by 200 ms: up to 5
        // seconds of wall time and 20 seconds of looper time, well past the three-second wait. It
        // returns null if nothing was started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    @Test
    public void typedSerialOfOnlineFreeGatewayBindsAndIsNamed() {
        // Joined to Home, so the gateway is online before its serial is typed.
        HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");

        GateWayManualInputActivity input = open(GateWayManualInputActivity.class, null);
        type(input, R.id.et_device_sn, SERIAL);
        click(input, R.id.btn_next);
        ShadowActivity.IntentForResult toStatus = next(input, GatewayStatusActivity.class);
        GatewayStatusActivity status = open(GatewayStatusActivity.class, toStatus.intent);
        assertEquals("添加", text(status, R.id.btn_next));
        // The binding already exists while the status screen offers 添加, before that button is
        // pressed.
        assertEquals(user.objectId, GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).ownerId);

        click(status, R.id.btn_next);
        // The success screen is started plainly, not for a result, and the status screen finishes.
        Intent toSuccess = shadowOf(status).getNextStartedActivity();
        assertTrue(status.isFinishing());
        AddGatewaySuccessActivity success = open(AddGatewaySuccessActivity.class, toSuccess);
        type(success, R.id.et_nick_name, "客厅网关");
        // a channel too long for a number is refused like any other out of range
        type(success, R.id.et_channel, "99999999999");
        // Twelve replaces the refused value and is the channel stored below.
        type(success, R.id.et_channel, "12");
        click(success, R.id.btn_complete);

        GatewayFunctions.Binding binding = GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL);
        assertEquals("客厅网关", binding.nickName);
        assertEquals(12, binding.channel);
        assertTrue(success.isFinishing());
        // Only presence of the four actions is checked, not their order or count.
        assertTrue(broadcastActions().containsAll(Arrays.asList(
                "cn.lanberen.living.android.intent.GATEWAY_NICK_NAME_CHANGE",
                "cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE",
                "cn.lanberen.living.android.intent.HOME_CHANGE",
                "cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE")));

        // The input screen finishes once the status screen reports OK.
        shadowOf(input).receiveResult(toStatus.intent, Activity.RESULT_OK, null);
        assertTrue(input.isFinishing());
    }

    @Test
    public void offlineGatewayGetsTheWifiThenBinds() throws Exception {
        // Plugged in but not joined, so the gateway is offline.
        HomeGateway gateway = HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY);
        connectPhoneToHomeWifi();

        GateWayManualInputActivity input = open(GateWayManualInputActivity.class, null);
        type(input, R.id.et_device_sn, SERIAL);
        click(input, R.id.btn_next);
        GatewayStatusActivity status = open(GatewayStatusActivity.class, next(input, GatewayStatusActivity.class).intent);
        // The hint starts with 网关不在线, and no binding is made while the gateway is offline.
        assertTrue(text(status, R.id.tv_hint).startsWith("网关不在线"));
        assertNull(GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL));

        click(status, R.id.btn_next);
        WifiConfigActivity wifi = open(WifiConfigActivity.class, next(status, WifiConfigActivity.class).intent);
        assertEquals("Home", text(wifi, R.id.tv_ssid));
        type(wifi, R.id.et_password, "homepass1");
        click(wifi, R.id.btn_next);
        ShadowActivity.IntentForResult toConfig = next(wifi, GatewayConfigActivity.class);
        GatewayConfigActivity config = open(GatewayConfigActivity.class, toConfig.intent);

        // The config screen sends Home's name and password to the gateway and then starts the
        // status screen again, by then with the gateway online.
        ShadowActivity.IntentForResult toStatusAgain = awaitNext(config);
        assertEquals("Home", gateway.getNetwork());
        assertEquals(GatewayStatusActivity.class.getName(), toStatusAgain.intent.getComponent().getClassName());
        GatewayStatusActivity again = open(GatewayStatusActivity.class, toStatusAgain.intent);
        assertEquals("添加", text(again, R.id.btn_next));
        assertEquals(user.objectId, GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).ownerId);

        click(again, R.id.btn_next);
        assertEquals(AddGatewaySuccessActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // the bind's OK closes the Wi-Fi screens and the first status screen on the way back
        shadowOf(config).receiveResult(toStatusAgain.intent, Activity.RESULT_OK, null);
        assertTrue(config.isFinishing());
        // The Wi-Fi screen likewise finishes on its config screen's OK.
        shadowOf(wifi).receiveResult(toConfig.intent, Activity.RESULT_OK, null);
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void onlyTheWifiIsSetUpWhenAskedFor() throws Exception {
        // The gateway is first on a second network, Office, and has its config key pressed, so the
        // later check on its network shows the change to Home.
        HomeGateway.addNetwork("Office", "officepass");
        HomeGateway gateway = HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY);
        assertTrue(gateway.join("Office", "officepass"));
        gateway.pressConfigKey();
        connectPhoneToHomeWifi();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With these arguments the status screen opens titled 修改网络, and, as the end of the test
        // checks, no binding is made.
        GatewayStatusActivity.startActivityForResult(caller, SERIAL, false, true, 5);
        GatewayStatusActivity status = open(GatewayStatusActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("修改网络", text(status, R.id.tv_title));

        click(status, R.id.btn_next);
        WifiConfigActivity wifi = open(WifiConfigActivity.class, next(status, WifiConfigActivity.class).intent);
        type(wifi, R.id.et_password, "homepass1");
        click(wifi, R.id.btn_next);
        GatewayConfigActivity config = open(GatewayConfigActivity.class, next(wifi, GatewayConfigActivity.class).intent);
        // Polls for up to 100 rounds of 50 ms for the config screen to finish.
        for (int i = 0; i < 100 && !config.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("Home", gateway.getNetwork());
        // Changing the network broadcasts HOME_CHANGE, yet the gateway stays unbound.
        assertTrue(broadcastActions().contains("cn.lanberen.living.android.intent.HOME_CHANGE"));
        assertNull(GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL));
    }

    /**
     * A picture of the QR code that says text, as the gallery hands it over.
     */
    private static Uri qrPicture(String text) throws Exception {
        // A 300 by 300 module matrix is painted pixel by pixel, black for set modules and white
        // for the rest.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        final byte[] png = out.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/21");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The supplier returns a new stream on each call, so the picture can be read more than
        // once.
        shadowOf(resolver).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(png);
            }
        });
        return uri;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrPictureFromTheGalleryBindsTheGateway() throws Exception {
        HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        Uri picture = qrPicture(SERIAL);

        AddGatewayActivity scanner = open(AddGatewayActivity.class, null);
        click(scanner, R.id.iv_person_center);
        // The button at iv_person_center opens the gallery picker, and the picked picture is
        // handed back as its result.
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // One second of looper time for decoding the code and binding the gateway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(user.objectId, GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).ownerId);
        AddGatewayConfirmActivity confirm = open(AddGatewayConfirmActivity.class, next(scanner, AddGatewayConfirmActivity.class).intent);
        click(confirm, R.id.btn_next);
        Intent toSuccess = next(confirm, AddGatewaySuccessActivity.class).intent;
        assertEquals(SERIAL, toSuccess.getStringExtra("deviceNum"));
    }

    @Test
    public void typedSerialMustBeC3AndEightCharacters() {
        // A gateway with the short serial is online, so a refusal comes from the format alone and
        // not from a missing device.
        HomeGateway.plugIn("c3ab12", HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        GateWayManualInputActivity input = open(GateWayManualInputActivity.class, null);
        // The button starts disabled while the field is empty.
        assertFalse(input.findViewById(R.id.btn_next).isEnabled());
        // c3ab12 has only six characters; ab12cd34 has eight but does not start with c3.
        for (String serial : new String[]{"c3ab12", "ab12cd34"}) {
            // Cleared each round so a toast from the last round cannot satisfy the check.
            ShadowToast.reset();
            type(input, R.id.et_device_sn, serial);
            click(input, R.id.btn_next);
            assertEquals("请输入正确的序列号", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(input).getNextStartedActivityForResult());
        }
    }

    private static void bindAs(String phone, String password, String serial) {
        // Binds as the given account, then signs back in as PHONE so the test continues as its own
        // user.
        login(phone, password);
        new GatewayController().addGateway(serial, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
        login(PHONE, "secret1");
    }

    private DialogFragment prompt(ManualConfigActivity activity, String serial) {
        type(activity, R.id.et_device_sn, serial);
        click(activity, R.id.tv_next);
        // Typing a serial and pressing next shows the dialog tagged scanner_prompt, and its state
        // is returned for the checks.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("scanner_prompt");
    }

    @Test
    public void boundGatewaysAndOtherKindsGetTheirPrompts() {
        HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        HomeGateway.plugIn("c3000002", HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        HomeGateway.plugIn("c3000091", 91).join("Home", "homepass1");
        // SERIAL is bound by the other account, and c3000002 is bound by the test's own.
        bindAs(OTHER_PHONE, "secret2", SERIAL);
        bindAs(PHONE, "secret1", "c3000002");

        ManualConfigActivity manual = open(ManualConfigActivity.class, null);
        DialogFragment taken = prompt(manual, SERIAL);
        String owner = ((TextView) taken.getView().findViewById(R.id.tv_prompt2)).getText().toString();
        // The owner is shown masked: 13900139000 keeps its first three and last four digits,
        // giving 139****9000.
        assertTrue(owner, owner.endsWith("139****9000用户绑定"));
        assertFalse(user.objectId.equals(GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).ownerId));
        taken.getView().findViewById(R.id.iv_close).performClick();
        idle();

        DialogFragment mine = prompt(manual, "c3000002");
        assertEquals("您已添加过该网关，无需重复添加",
                ((TextView) mine.getView().findViewById(R.id.tv_prompt2)).getText().toString());
        mine.getView().findViewById(R.id.iv_close).performClick();
        idle();
        // Closing the prompts leaves the input screen open for another serial.
        assertFalse(manual.isFinishing());

        // another kind of device is bound without a name and the screen closes by itself
        DialogFragment other = prompt(manual, "c3000091");
        // The kind-91 device is bound at once, and the dialog shows its success layout.
        assertEquals(View.VISIBLE, other.getView().findViewById(R.id.ll_prompt_success).getVisibility());
        assertEquals(user.objectId, GatewayFunctions.of(LeanCloudBackend.get()).getBinding("c3000091").ownerId);
        // After three seconds of looper time the screen finishes with OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manual.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manual).getResultCode());
    }

    @Test
    public void wifiPasswordIsNeededAndAWrongOneFailsTheSetup() throws Exception {
        HomeGateway gateway = HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY);
        connectPhoneToHomeWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiConfigActivity.class)
                .putExtra("serial_number", SERIAL);
        WifiConfigActivity wifi = open(WifiConfigActivity.class, intent);
        // An empty password shows the 8-character toast and starts nothing.
        click(wifi, R.id.btn_next);
        assertEquals(wifi.getString(R.string.please_enter_8_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wifi).getNextStartedActivityForResult());

        type(wifi, R.id.et_password, "wrongpass");
        click(wifi, R.id.btn_next);
        GatewayConfigActivity config = open(GatewayConfigActivity.class, next(wifi, GatewayConfigActivity.class).intent);
        // Polls for up to 100 rounds of 50 ms until the config screen shows
        // GatewayConfigFailFragment.
        for (int i = 0; i < 100 && !(config.getSupportFragmentManager().findFragmentById(R.id.fly_container) instanceof GatewayConfigFailFragment); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(config.getSupportFragmentManager().findFragmentById(R.id.fly_container) instanceof GatewayConfigFailFragment);
        // A wrong password leaves the gateway on no network.
        assertNull(gateway.getNetwork());
        click(config, R.id.btn_abandoned);
        assertTrue(config.isFinishing());
    }

    @Test
    public void helpAndResetPagesOpen() {
        // Plugged in but not joined, so the status screen opens for an offline gateway.
        HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatewayStatusActivity.class)
                .putExtra("serial_number", SERIAL);
        GatewayStatusActivity status = open(GatewayStatusActivity.class, intent);
        click(status, R.id.tv_help);
        AddGateWayHelpActivity help = open(AddGateWayHelpActivity.class, shadowOf(status).getNextStartedActivity());
        assertEquals("帮助", text(help, R.id.tv_title));
        // The reset page only has to open without an intent.
        open(ResetGatewayActivity.class, null);
    }
}

/*
 * Walks the flows for adding a kind-4002 camera through the camera_base screens: typing a serial
 * by hand, joining an offline camera to Wi-Fi, opening the cloud service with a texted code, and
 * refusing a wrong code or an already-owned camera. Setup signs in, resets EzvizCloud and
 * WifiRouters, registers the app key, points EZTokenController at the address
 * EzvizOpenApiServer.start() returns, and grants the camera permission. Each test drives one
 * screen, moves to the activity it started with next, waits with await, and checks both the
 * screens and the state left in EzvizCloud and in the LeanCloudBackend rows read through
 * CameraFunctions. Successful flows end by handing OK back from the area screen and closing each
 * screen in turn with returnTo.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.GATEWAY;
import static cn.lanberen.living.camera.CameraScreens.GATEWAY_ID;
import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.camera;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.later;
import static cn.lanberen.living.camera.CameraScreens.next;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraScreens.returnTo;
import static cn.lanberen.living.camera.CameraScreens.showing;
import static cn.lanberen.living.camera.CameraScreens.showingText;
import static cn.lanberen.living.camera.CameraScreens.shown;
import static cn.lanberen.living.camera.CameraScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.EZOpenServiceActivity;
import cn.lanberen.camera_base.activities.ManualInputActivity;
import cn.lanberen.camera_base.activities.WifiConfigActivity;
import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.fragment.CameraConfigFailFragment;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.MyQRCodeScannerActivity;
import cn.lanberen.living.fragment.camera.CameraConfigSuccessFragment;
import cn.lanberen.living.fragment.camera.EZWifiConfigFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.CameraFunctions;
import standin.EzvizCloud;
import standin.EzvizOpenApiServer;
import standin.LeanCloudBackend;
import standin.WifiRouters;

@RunWith(RobolectricTestRunner.class)
public class EZCameraJobsTest {

    private static final String SERIAL = "D12345678";
    private static final String CODE = "ABCDEF";

    @Before
    public void setUp() throws Exception {
        CameraScreens.signIn();
        // The resets come before addApp, so each test starts with only the app registered and no
        // cameras or routers.
        EzvizCloud.reset();
        EzvizCloud.get().addApp(EZConfig.APP_KEY, EZConfig.PUSH_SECRET);
        WifiRouters.reset();
        // The property is set before any screen starts, so the token controller's requests go to
        // the address of the server just started.
        System.setProperty(EZTokenController.OPEN_API_ADDRESS, EzvizOpenApiServer.start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void onlineCameraTypedByHandIsAddedToTheGateway() throws Exception {
        // The phone has already opened the service and the camera is online, so the status screen
        // goes straight to success without the SMS step that the no-service test goes through.
        EzvizCloud.get().openService(PHONE);
        EzvizCloud.get().addCamera(SERIAL, CODE, true);

        MyQRCodeScannerActivity scanner = CameraScreens.start(MyQRCodeScannerActivity.class, camera(4002));
        // next returns the activity that the given screen started, so each step picks up the
        // screen opened by the previous click.
        click(scanner, R.id.btn_manual);
        ManualInputActivity manual = next(scanner, ManualInputActivity.class);
        type(manual, R.id.et_device_sn, SERIAL);
        type(manual, R.id.et_verify_code, CODE);
        click(manual, R.id.btn_confirm);
        CameraStatusActivity status = next(manual, CameraStatusActivity.class);
        await(showing(status, CameraConfigSuccessFragment.class));

        // Completing opens AddDeviceSuccessActivity for a result, carrying the gateway number, the
        // camera serial and addType 0.
        click(status, R.id.tv_complete);
        ShadowActivity.IntentForResult area = shadowOf(status).getNextStartedActivityForResult();
        assertEquals("cn.lanberen.living.activity.AddDeviceSuccessActivity", area.intent.getComponent().getClassName());
        assertEquals(GATEWAY, area.intent.getStringExtra("gateWaydeviceNum"));
        assertEquals(SERIAL, area.intent.getStringExtra("cameraDeviceNum"));
        assertEquals(0, area.intent.getIntExtra("addType", -1));

        // Binding is checked in two places: the cloud camera now belongs to the phone, and the
        // backend row links it to the gateway's number and object id and keeps the verify code.
        assertEquals(PHONE, EzvizCloud.get().getCamera(SERIAL).ownerPhone);
        CameraFunctions.Camera row = CameraFunctions.of(LeanCloudBackend.get()).getCamera(SERIAL);
        assertEquals(GATEWAY, row.ownerDeviceNum);
        assertEquals(GATEWAY_ID, row.ownerObjectId);
        assertEquals(CODE, row.deviceCode);

        // once an area is chosen, each screen closes with OK back to the device list
        shadowOf(status).receiveResult(area.intent, Activity.RESULT_OK, null);
        // Each returnTo hands the closing screen's result to the one below it, so the OK travels
        // down from status to manual to the scanner.
        returnTo(manual, status);
        returnTo(scanner, manual);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void offlineCameraJoinsTheWifiAndIsAdded() throws Exception {
        EzvizCloud.get().openService(PHONE);
        // The camera is added offline and the phone is on HomeWifi, so the Wi-Fi chooser should
        // show that SSID.
        EzvizCloud.get().addCamera(SERIAL, CODE, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        onWifi("HomeWifi");

        final CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, withSerial(SERIAL, CODE));
        // the camera is not on the platform yet: the screen asks to power it and go on
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
        // After the loading view goes away, next on the status screen moves on to choosing the
        // Wi-Fi.
        click(status, R.id.tv_next);
        ChooseWifiActivity choose = next(status, ChooseWifiActivity.class);
        assertEquals("HomeWifi", ((TextView) choose.findViewById(R.id.tv_ssid)).getText().toString());
        // The password matches the one the router was added with, which is what lets the camera
        // come online later in the test.
        type(choose, R.id.et_password, "wifi-pass-1");
        click(choose, R.id.tv_next);
        WifiConfigActivity config = next(choose, WifiConfigActivity.class);
        assertTrue(shown(config) instanceof EZWifiConfigFragment);

        // Six seconds in, the second countdown view is visible; ten more seconds later, at sixteen
        // in all, the camera is online and the success fragment follows.
        later(6);
        assertEquals(View.VISIBLE, config.findViewById(R.id.tv_count_down2).getVisibility());
        later(10);
        assertTrue(EzvizCloud.get().getCamera(SERIAL).online);
        await(showing(config, CameraConfigSuccessFragment.class));
        // Joining the Wi-Fi also binds the camera, both in the cloud and in the backend row under
        // the gateway.
        assertEquals(PHONE, EzvizCloud.get().getCamera(SERIAL).ownerPhone);
        assertEquals(GATEWAY, CameraFunctions.of(LeanCloudBackend.get()).getCamera(SERIAL).ownerDeviceNum);

        click(config, R.id.tv_complete);
        ShadowActivity.IntentForResult area = shadowOf(config).getNextStartedActivityForResult();
        assertEquals("cn.lanberen.living.activity.AddDeviceSuccessActivity", area.intent.getComponent().getClassName());
        assertEquals(SERIAL, area.intent.getStringExtra("cameraDeviceNum"));
        shadowOf(config).receiveResult(area.intent, Activity.RESULT_OK, null);
        returnTo(choose, config);
        returnTo(status, choose);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
    }

    @Test
    public void userWithoutTheServiceOpensItWithTheTextedCode() throws Exception {
        // openService is not called, so the status screen first sends the phone to
        // EZOpenServiceActivity.
        EzvizCloud.get().addCamera(SERIAL, CODE, true);
        final CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, withSerial(SERIAL, CODE));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the status screen has started an activity for a result, then takes
                // it as the service screen.
                return shadowOf(status).peekNextStartedActivityForResult() != null;
            }
        });
        final EZOpenServiceActivity open = next(status, EZOpenServiceActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: a code has been texted to the phone, and the resend button is
                // disabled while it counts down.
                return EzvizCloud.get().lastSmsCode(PHONE) != null && !open.findViewById(R.id.btn_resend).isEnabled();
            }
        });
        // During the countdown the button reads a number of seconds such as 59s; after later(60)
        // it is enabled again and shows the resend text.
        assertTrue(text(open, R.id.btn_resend).matches("[0-9]+s"));
        later(60);
        assertTrue(open.findViewById(R.id.btn_resend).isEnabled());
        assertEquals("重新发送", text(open, R.id.btn_resend));

        // The last code texted to the phone is typed, and the screen finishes once the service is
        // open.
        type(open, R.id.et_sms_code, EzvizCloud.get().lastSmsCode(PHONE));
        click(open, R.id.tv_next);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return open.isFinishing();
            }
        });
        assertTrue(EzvizCloud.get().hasOpenedService(PHONE));
        // Handing the service screen's result back lets the status screen carry on to success and
        // bind the camera to the phone.
        returnTo(status, open);
        await(showing(status, CameraConfigSuccessFragment.class));
        assertEquals(PHONE, EzvizCloud.get().getCamera(SERIAL).ownerPhone);
    }

    @Test
    public void manualInputChecksTheSerialAndTheCode() {
        // Checks run in order: an empty serial, then a refused serial, then a valid serial with no
        // code; none of them starts another screen.
        ManualInputActivity manual = CameraScreens.start(ManualInputActivity.class, camera(4002));
        click(manual, R.id.btn_confirm);
        assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
        type(manual, R.id.et_device_sn, "D1234-678");
        click(manual, R.id.btn_confirm);
        assertEquals("序列号不合法", ShadowToast.getTextOfLatestToast());
        type(manual, R.id.et_device_sn, SERIAL);
        click(manual, R.id.btn_confirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(manual).peekNextStartedActivityForResult());
    }

    @Test
    public void aWrongCodeOrSomeoneElsesCameraIsRefused() throws Exception {
        EzvizCloud.get().openService(PHONE);
        EzvizCloud.get().addCamera(SERIAL, CODE, true);
        // With the wrong code ZZZZZZ, the screen reports the error and the camera stays without an
        // owner.
        CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, withSerial(SERIAL, "ZZZZZZ"));
        await(showingText(status, "设备验证码错误"));
        assertNull(EzvizCloud.get().getCamera(SERIAL).ownerPhone);

        // A second online camera, already owned by another number, is refused: its owner is
        // unchanged and no backend row is written for it.
        EzvizCloud.get().addCamera("E87654321", CODE, true).ownerPhone = "13900000001";
        status = CameraScreens.start(CameraStatusActivity.class, withSerial("E87654321", CODE));
        await(showingText(status, "设备在线，已经被别的用户添加"));
        assertEquals("13900000001", EzvizCloud.get().getCamera("E87654321").ownerPhone);
        assertNull(CameraFunctions.of(LeanCloudBackend.get()).getCamera("E87654321"));
    }

    @Test
    public void wifiSetupThatTimesOutCanBeRetried() throws Exception {
        EzvizCloud.get().openService(PHONE);
        EzvizCloud.get().addCamera(SERIAL, CODE, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        CameraEntity entity = withSerial(SERIAL, CODE);
        entity.setWifiName("HomeWifi");
        entity.setWifiPassword("wrong-pass");
        // Starts directly at WifiConfigActivity with the wrong Wi-Fi password, so the camera never
        // joins.
        WifiConfigActivity config = CameraScreens.start(WifiConfigActivity.class, entity);

        // At 59 s the config fragment is still shown and at 61 s the failure fragment is, so the
        // timeout falls between the two.
        later(59);
        assertTrue(shown(config) instanceof EZWifiConfigFragment);
        later(2);
        assertTrue(shown(config) instanceof CameraConfigFailFragment);
        assertTrue(CameraScreens.screenText(config).contains("网络未能配置成功"));
        assertFalse(EzvizCloud.get().getCamera(SERIAL).online);

        // Retry puts the config fragment back on the same screen without starting a new activity.
        click(config, R.id.btn_retry);
        assertTrue(shown(config) instanceof EZWifiConfigFragment);
    }

    private static CameraEntity withSerial(String serial, String code) {
        // A kind-4002 entity with serial and verify code set, as the status and config screens
        // receive it.
        CameraEntity entity = camera(4002);
        entity.setSerialNumber(serial);
        entity.setVerifyCode(code);
        return entity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

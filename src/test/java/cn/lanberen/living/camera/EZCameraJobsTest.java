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
import static cn.lanberen.living.camera.CameraScreens.shown;
import static cn.lanberen.living.camera.CameraScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.ManualInputActivity;
import cn.lanberen.camera_base.activities.WifiConfigActivity;
import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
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
        EzvizCloud.reset();
        EzvizCloud.get().addApp(EZConfig.APP_KEY, EZConfig.PUSH_SECRET);
        WifiRouters.reset();
        System.setProperty(EZTokenController.OPEN_API_ADDRESS, EzvizOpenApiServer.start());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void onlineCameraTypedByHandIsAddedToTheGateway() throws Exception {
        EzvizCloud.get().openService(PHONE);
        EzvizCloud.get().addCamera(SERIAL, CODE, true);

        MyQRCodeScannerActivity scanner = CameraScreens.start(MyQRCodeScannerActivity.class, camera(4002));
        click(scanner, R.id.btn_manual);
        ManualInputActivity manual = next(scanner, ManualInputActivity.class);
        type(manual, R.id.et_device_sn, SERIAL);
        type(manual, R.id.et_verify_code, CODE);
        click(manual, R.id.btn_confirm);
        CameraStatusActivity status = next(manual, CameraStatusActivity.class);
        await(showing(status, CameraConfigSuccessFragment.class));

        click(status, R.id.tv_complete);
        ShadowActivity.IntentForResult area = shadowOf(status).getNextStartedActivityForResult();
        assertEquals("cn.lanberen.living.activity.AddDeviceSuccessActivity", area.intent.getComponent().getClassName());
        assertEquals(GATEWAY, area.intent.getStringExtra("gateWaydeviceNum"));
        assertEquals(SERIAL, area.intent.getStringExtra("cameraDeviceNum"));
        assertEquals(0, area.intent.getIntExtra("addType", -1));

        assertEquals(PHONE, EzvizCloud.get().getCamera(SERIAL).ownerPhone);
        CameraFunctions.Camera row = CameraFunctions.of(LeanCloudBackend.get()).getCamera(SERIAL);
        assertEquals(GATEWAY, row.ownerDeviceNum);
        assertEquals(GATEWAY_ID, row.ownerObjectId);
        assertEquals(CODE, row.deviceCode);

        // once an area is chosen, each screen closes with OK back to the device list
        shadowOf(status).receiveResult(area.intent, Activity.RESULT_OK, null);
        returnTo(manual, status);
        returnTo(scanner, manual);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
    }

    @Test
    public void offlineCameraJoinsTheWifiAndIsAdded() throws Exception {
        EzvizCloud.get().openService(PHONE);
        EzvizCloud.get().addCamera(SERIAL, CODE, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        onWifi("HomeWifi");

        CameraEntity entity = camera(4002);
        entity.setSerialNumber(SERIAL);
        entity.setVerifyCode(CODE);
        CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, entity);
        // the camera is not on the platform yet: the screen asks to power it and go on
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
        click(status, R.id.tv_next);
        ChooseWifiActivity choose = next(status, ChooseWifiActivity.class);
        assertEquals("HomeWifi", ((TextView) choose.findViewById(R.id.tv_ssid)).getText().toString());
        type(choose, R.id.et_password, "wifi-pass-1");
        click(choose, R.id.tv_next);
        WifiConfigActivity config = next(choose, WifiConfigActivity.class);
        assertTrue(shown(config) instanceof EZWifiConfigFragment);

        later(6);
        assertEquals(View.VISIBLE, config.findViewById(R.id.tv_count_down2).getVisibility());
        later(10);
        assertTrue(EzvizCloud.get().getCamera(SERIAL).online);
        await(showing(config, CameraConfigSuccessFragment.class));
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
}

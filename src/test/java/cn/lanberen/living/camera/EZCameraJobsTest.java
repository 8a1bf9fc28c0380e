package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.GATEWAY;
import static cn.lanberen.living.camera.CameraScreens.GATEWAY_ID;
import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.camera;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.next;
import static cn.lanberen.living.camera.CameraScreens.returnTo;
import static cn.lanberen.living.camera.CameraScreens.showing;
import static cn.lanberen.living.camera.CameraScreens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.activities.ManualInputActivity;
import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.MyQRCodeScannerActivity;
import cn.lanberen.living.fragment.camera.CameraConfigSuccessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
}

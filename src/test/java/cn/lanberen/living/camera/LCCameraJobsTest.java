/*
 * Walks the flows for adding a LeChangeCloud camera through the camera_base screens: reading a QR
 * picture from the gallery, binding the phone's user by SMS, setting up an offline camera over
 * Wi-Fi, timing out and retrying, leaving the setup, choosing a model for a hand-typed serial, and
 * refusing a camera bound to someone else. Setup signs in, resets LeChangeCloud and WifiRouters,
 * and grants the camera permission. Tests move between screens with next and returnTo, answer
 * dialogs by their fragment tags with clickInDialog, and advance time with later. They check the
 * cloud camera's owner and status and the LeanCloudBackend row.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.GATEWAY;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.activities.ChooseWifiActivity;
import cn.lanberen.camera_base.activities.LCUserBindSmsActivity;
import cn.lanberen.camera_base.activities.ManualInputActivity;
import cn.lanberen.camera_base.activities.ResetCameraWifiActivity;
import cn.lanberen.camera_base.activities.WifiConfigActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.LCCameraAddResultActivity;
import cn.lanberen.living.activity.MyQRCodeScannerActivity;
import cn.lanberen.living.fragment.camera.CameraConfigSuccessFragment;
import cn.lanberen.living.fragment.camera.LCWifiConfigFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.function.Supplier;

import standin.CameraFunctions;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;
import standin.WifiRouters;

@RunWith(RobolectricTestRunner.class)
public class LCCameraJobsTest {

    /**
     * Serial shared by every test; LeChange entities carry it without a verify code.
     */
    private static final String SERIAL = "5J00A1B2C3D4E";

    @Before
    public void setUp() {
        CameraScreens.signIn();
        LeChangeCloud.reset();
        WifiRouters.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraFromAQrPictureIsAddedAfterTheSmsBinding() throws Exception {
        // Unlike the other tests, no user is added for the phone here.
        LeChangeCloud.get().addCamera(SERIAL, "TK3");
        // The QR text holds the serial and the model TK3; qrPicture turns it into a gallery
        // picture.
        Uri picture = qrPicture("{SN:" + SERIAL + ",DT:TK3}");

        MyQRCodeScannerActivity scanner = CameraScreens.start(MyQRCodeScannerActivity.class, camera(4004));
        // This button opens the gallery with ACTION_PICK, and the test answers it with the
        // picture's address as the result data.
        click(scanner, R.id.iv_person_center);
        ShadowActivity.IntentForResult gallery = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(scanner).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // later(1) gives the scanner time to read the picture before the status screen is looked
        // for.
        later(1);
        CameraStatusActivity status = next(scanner, CameraStatusActivity.class);
        CameraEntity scanned = status.getIntent().getParcelableExtra("camera_entity");
        assertEquals(SERIAL, scanned.getSerialNumber());
        // The scanner was started with kind 4004, but the entity arrives with type 4005, the same
        // value that choosing TK3 by hand gives in the manual-input test.
        assertEquals(4005, scanned.getCameraType());

        // the phone's LeChange user is not bound to the app yet: the screen offers the SMS binding
        clickInDialog(status, "showCheckBindDialog", R.id.btn_right);
        LCUserBindSmsActivity bind = next(status, LCUserBindSmsActivity.class);
        // The code is read back from LeChangeCloud as the last one sent to the phone.
        type(bind, R.id.et_sms_code, LeChangeCloud.get().lastSmsCode(PHONE));
        click(bind, R.id.tv_next);
        returnTo(status, bind);
        await(showing(status, CameraConfigSuccessFragment.class));
        assertEquals(PHONE, LeChangeCloud.get().getCamera(SERIAL).ownerPhone);
        CameraFunctions.Camera row = CameraFunctions.of(LeanCloudBackend.get()).getCamera(SERIAL);
        // The backend row keeps kind 4005 and the gateway as its owner.
        assertEquals(4005, row.deviceKindNum);
        assertEquals(GATEWAY, row.ownerDeviceNum);

        click(status, R.id.tv_complete);
        ShadowActivity.IntentForResult area = shadowOf(status).getNextStartedActivityForResult();
        assertEquals("cn.lanberen.living.activity.AddDeviceSuccessActivity", area.intent.getComponent().getClassName());
        assertEquals(GATEWAY, area.intent.getStringExtra("gateWaydeviceNum"));
        assertEquals(SERIAL, area.intent.getStringExtra("cameraDeviceNum"));
    }

    @Test
    public void offlineCameraIsSetUpOverTheWifiThenAdded() throws Exception {
        // The phone's user is added up front, and no binding dialog is answered in this flow.
        LeChangeCloud.get().addUser(PHONE);
        LeChangeCloud.get().addCamera(SERIAL, "TK3");
        LeChangeCloud.get().setOnline(SERIAL, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        onWifi("HomeWifi");

        CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, withSerial(4005));
        click(status, R.id.tv_next);
        ChooseWifiActivity choose = next(status, ChooseWifiActivity.class);
        type(choose, R.id.et_password, "wifi-pass-1");
        click(choose, R.id.tv_next);
        // The LeChange path passes through ResetCameraWifiActivity between choosing the Wi-Fi and
        // the config screen.
        ResetCameraWifiActivity reset = next(choose, ResetCameraWifiActivity.class);
        click(reset, R.id.btn_next);
        WifiConfigActivity config = next(reset, WifiConfigActivity.class);
        assertTrue(shown(config) instanceof LCWifiConfigFragment);

        // the camera joins after 15 s; the screen asks the platform every 4 s from 10 s on
        later(20);
        // Polls at 10 s and 14 s find nothing and the poll at 18 s finds the camera that joined at
        // 15 s, so by 20 s the screen has finished with OK.
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        // The results go back down through reset and the chooser to the status screen, which then
        // shows success and binds the camera.
        returnTo(reset, config);
        returnTo(choose, reset);
        returnTo(status, choose);
        await(showing(status, CameraConfigSuccessFragment.class));
        assertEquals(PHONE, LeChangeCloud.get().getCamera(SERIAL).ownerPhone);
    }

    @Test
    public void wifiSetupThatTimesOutOffersARetry() throws Exception {
        LeChangeCloud.get().addUser(PHONE);
        LeChangeCloud.get().addCamera(SERIAL, "TK3");
        LeChangeCloud.get().setOnline(SERIAL, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        CameraEntity entity = withSerial(4005);
        entity.setWifiName("HomeWifi");
        entity.setWifiPassword("wrong-pass");
        WifiConfigActivity config = CameraScreens.start(WifiConfigActivity.class, entity);

        // 61 s is past the setup time; the dialog tagged isConfigWifiSuccess asks whether the
        // camera's voice prompt was heard.
        later(61);
        // no voice prompt was heard
        clickInDialog(config, "isConfigWifiSuccess", R.id.btn_left);
        // Answering with the left button opens the result screen with IS_CONFIG_SUCCESS false and
        // the failure text.
        LCCameraAddResultActivity result = next(config, LCCameraAddResultActivity.class);
        assertFalse(result.getIntent().getBooleanExtra(LCCameraAddResultActivity.IS_CONFIG_SUCCESS, true));
        assertTrue(CameraScreens.screenText(result).contains("网络配置失败"));

        // Retry returns to the config screen, which stays open and starts again from 0% while the
        // camera is still not online.
        click(result, R.id.btn_retry);
        returnTo(config, result);
        assertFalse(config.isFinishing());
        assertEquals("0%", ((TextView) config.findViewById(R.id.tv_progress_num)).getText().toString());
        assertFalse(LeChangeCloud.get().getCamera(SERIAL).status == LeChangeCloud.STATUS_ONLINE);
    }

    @Test
    public void serialTypedByHandOfAnUnknownModelAsksForTheModel() {
        // Kind 0 gives no model, so after a valid serial the screen offers a model list in the
        // choiceType dialog instead of moving on.
        ManualInputActivity manual = CameraScreens.start(ManualInputActivity.class, camera(0));
        click(manual, R.id.btn_confirm);
        // The empty-serial text differs from the one the kind-4002 manual test expects.
        assertEquals("请输入设备序列号", ShadowToast.getTextOfLatestToast());
        type(manual, R.id.et_device_sn, SERIAL);
        click(manual, R.id.btn_confirm);

        DialogFragment models = (DialogFragment) manual.getSupportFragmentManager().findFragmentByTag("choiceType");
        RecyclerView list = (RecyclerView) models.getView().findViewById(R.id.recycler_view);
        // The third row, index 2, is TK3; choosing it starts the status screen with type 4005.
        assertEquals("乐橙 TK3", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(2).performClick();
        // idle() runs the work queued by the row click before next looks for the started screen.
        CameraScreens.idle();
        CameraStatusActivity status = next(manual, CameraStatusActivity.class);
        CameraEntity entity = status.getIntent().getParcelableExtra("camera_entity");
        assertEquals(SERIAL, entity.getSerialNumber());
        assertEquals(4005, entity.getCameraType());
    }

    @Test
    public void leavingTheWifiSetupStopsIt() throws Exception {
        LeChangeCloud.get().addUser(PHONE);
        LeChangeCloud.get().addCamera(SERIAL, "TK3");
        LeChangeCloud.get().setOnline(SERIAL, false);
        WifiRouters.get().add("HomeWifi", "wifi-pass-1");
        CameraEntity entity = withSerial(4005);
        entity.setWifiName("HomeWifi");
        entity.setWifiPassword("wifi-pass-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiConfigActivity.class).putExtra("camera_entity", entity);
        // Built through its own ActivityController so the test can pause, stop and destroy the
        // screen after leaving it.
        ActivityController<WifiConfigActivity> controller = Robolectric.buildActivity(WifiConfigActivity.class, intent).setup();
        WifiConfigActivity config = controller.get();

        later(5);
        // Back asks for confirmation in the back_prompt dialog, and the right button confirms.
        click(config, R.id.iv_back);
        clickInDialog(config, "back_prompt", R.id.btn_right);
        assertTrue(config.isFinishing());
        controller.pause().stop().destroy();
        // 70 s is past the 61 s the timeout test waits, yet the camera stays offline and nothing
        // new is started, so leaving ended the setup.
        later(70);
        assertEquals(LeChangeCloud.STATUS_OFFLINE, LeChangeCloud.get().getCamera(SERIAL).status);
        assertNull(shadowOf(config).peekNextStartedActivityForResult());
    }

    @Test
    public void someoneElsesCameraIsRefused() throws Exception {
        LeChangeCloud.get().addUser(PHONE);
        LeChangeCloud.get().addCamera(SERIAL, "TK3");
        // The camera is bound to another number before the status screen opens.
        LeChangeCloud.get().bindCamera(SERIAL, "13900000001");

        CameraStatusActivity status = CameraScreens.start(CameraStatusActivity.class, withSerial(4005));
        await(showingText(status, "设备已被他人绑定"));
        assertEquals("13900000001", LeChangeCloud.get().getCamera(SERIAL).ownerPhone);
        // The refusal leaves the owner as it was and writes no backend row.
        assertNull(CameraFunctions.of(LeanCloudBackend.get()).getCamera(SERIAL));
    }

    private static CameraEntity withSerial(int type) {
        CameraEntity entity = camera(type);
        entity.setSerialNumber(SERIAL);
        return entity;
    }

    private static void clickInDialog(FragmentActivity activity, String tag, int id) {
        // The dialog is looked up by its fragment tag; a tag with no dialog gives null and a
        // NullPointerException on the next line.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(id).performClick();
        // idle() lets the click's results be processed before the caller checks anything.
        CameraScreens.idle();
    }

    /**
     * A QR code of text as a gallery picture (a PNG the gallery serves at a content address).
     */
    private static Uri qrPicture(String text) throws Exception {
        // Encodes the text as a 300 by 300 matrix; each cell then becomes one black or white pixel
        // of the bitmap.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Content address under the external images table with id 42.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        // The supplier builds a new stream over the same bytes on each call, so the picture can be
        // opened more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(bytes);
            }
        });
        return uri;
    }
}

/*
 * Drives RealPlayActivity under Robolectric against the EzvizCloud and LeChangeCloud singletons,
 * which each test fills with a camera before opening the screen. Every test builds a DeviceEntity
 * with camera and opens it through watch, which also sends the connectivity broadcast the video
 * waits for. It then polls with await on Callables such as playing and playingAt until the screen
 * reaches the expected state. Snapshots and recordings are found on disk with onlyFile. Picture
 * quality is checked both on the screen's label and on the value the cloud keeps for the camera.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.idle;
import static cn.lanberen.living.camera.CameraScreens.later;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraScreens.screenText;
import static cn.lanberen.living.camera.CameraScreens.showingText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.RealPlayActivity;
import cn.lanberen.living.entities.DeviceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.EzvizCloud;
import standin.LeChangeCloud;

/**
 * Watching a camera's live video: it plays, takes a snapshot, changes the picture quality, and
 * tells why it cannot play.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraViewingTest {

    /**
     * Serial and verify code the EzvizCloud camera is registered with; a test that passes any
     * other code reaches the verify-code dialog instead of playback.
     */
    static final String EZ_SERIAL = "D12345678";
    static final String EZ_CODE = "ABCDEF";
    /**
     * Serial registered with LeChangeCloud; the entities built for it carry a null code.
     */
    static final String LC_SERIAL = "5J00A1B2C3D4E";

    /**
     * Runs before each test, so every test starts signed in to both clouds with external storage
     * reported as mounted.
     */
    @Before
    public void setUp() throws Exception {
        CameraScreens.signInWithBothClouds();
        // With storage mounted, the Capture_Picture and Video folders that onlyFile lists are
        // expected to be writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void ezvizCameraPlaysTakesASnapshotAndTurnsFluent() throws Exception {
        // The third argument true adds the camera online, and the owner is set to the signed-in
        // phone before the screen opens.
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;

        RealPlayActivity play = watch(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(playing(play));
        // Before any quality is chosen, the label reads the high-definition text.
        assertEquals("高清", text(play, R.id.tv_clarity));

        click(play, R.id.iv_camera);
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        // Exactly one visible snapshot whose name holds the serial must exist.
        File picture = onlyFile("Capture_Picture", EZ_SERIAL);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, so the size is read without loading the pixels; the
        // snapshot must be 1920 by 1080.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), size);
        assertEquals(1920, size.outWidth);
        assertEquals(1080, size.outHeight);

        click(play, R.id.tv_clarity);
        // The quality menu is a PopupWindow, so it is reached through the application shadow
        // rather than through the activity's views.
        PopupWindow quality = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        quality.getContentView().findViewById(R.id.btn_quality_fluent).performClick();
        // Waiting on playingAt rather than on the label alone also requires the snapshot button to
        // be enabled and the loading view to be gone again after the switch.
        await(playingAt(play, "流畅"));
        // On the EzvizCloud camera, fluent becomes videoLevel 0, while the LeChange test expects
        // liveStream 1 for the same choice.
        assertEquals(0, EzvizCloud.get().getCamera(EZ_SERIAL).videoLevel);
    }

    @Test
    public void ezvizCameraTalksAndRecordsToTheVideoFolder() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        // The microphone permission is granted before the screen opens, because the talk button is
        // used further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        RealPlayActivity play = watch(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(playing(play));
        click(play, R.id.iv_talk);
        assertEquals("对讲已准备好", ShadowToast.getTextOfLatestToast());
        // While talking, the talk button is selected and the mute button is disabled; the second
        // click clears the selection.
        assertTrue(play.findViewById(R.id.iv_talk).isSelected());
        assertFalse(play.findViewById(R.id.iv_silent).isEnabled());
        click(play, R.id.iv_talk);
        assertEquals("对讲关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(play.findViewById(R.id.iv_talk).isSelected());

        click(play, R.id.iv_record);
        assertEquals("录像开始", ShadowToast.getTextOfLatestToast());
        // later(3) lets three seconds pass between start and stop, and the expected file length
        // below depends on it.
        later(3);
        click(play, R.id.iv_record);
        assertEquals("录像结束", ShadowToast.getTextOfLatestToast());
        File video = onlyFile("Video", EZ_SERIAL);
        assertTrue(video.getName().endsWith(".mp4"));
        // 40 + 3 × 256 × 1024 = 786,472 bytes: a fixed 40 plus 262,144 for each of the three
        // seconds waited, so changing the wait changes the expected size.
        assertEquals(40 + 3 * 256 * 1024, video.length());
    }

    @Test
    public void lechangeCameraPlaysTakesASnapshotAndTurnsFluent() throws Exception {
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3").ownerPhone = PHONE;

        // Kind 4004 and a null code are what these tests pass for a LeChangeCloud camera.
        RealPlayActivity play = watch(camera(LC_SERIAL, 4004, null));
        await(playing(play));
        // The stream starts at liveStream 0 and moves to 1 once fluent is chosen further down.
        assertEquals(0, LeChangeCloud.get().getCamera(LC_SERIAL).liveStream);

        click(play, R.id.iv_camera);
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        // For LeChange, only a non-empty snapshot file is required, not a given size.
        assertTrue(onlyFile("Capture_Picture", LC_SERIAL).length() > 0);

        click(play, R.id.tv_clarity);
        PopupWindow quality = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The LeChange menu has its balanced option set to GONE.
        assertEquals(View.GONE, quality.getContentView().findViewById(R.id.btn_quality_balanced).getVisibility());
        quality.getContentView().findViewById(R.id.btn_quality_fluent).performClick();
        await(playingAt(play, "流畅"));
        assertEquals(1, LeChangeCloud.get().getCamera(LC_SERIAL).liveStream);
    }

    @Test
    public void anOfflineCameraSaysSoAndNothingCanBeUsed() throws Exception {
        // The EzvizCloud camera is added offline through the third argument, while the LeChange
        // one is set offline after it has been added.
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, false).ownerPhone = PHONE;
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3").ownerPhone = PHONE;
        LeChangeCloud.get().setOnline(LC_SERIAL, false);

        RealPlayActivity ez = watch(camera(EZ_SERIAL, 4002, EZ_CODE));
        // Each cloud has its own offline text, so the two screens are checked against different
        // messages.
        await(showingText(ez, "设备不在线"));
        RealPlayActivity lc = watch(camera(LC_SERIAL, 4004, null));
        await(showingText(lc, "设备不在线，请检查设备网络"));
        // Snapshot and record stay disabled when the camera is offline; each is checked on one of
        // the two screens.
        assertFalse(ez.findViewById(R.id.iv_camera).isEnabled());
        assertFalse(lc.findViewById(R.id.iv_record).isEnabled());
    }

    @Test
    public void anEncryptedCameraAsksForItsVerifyCode() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;

        // The entity carries QQQQQQ while the cloud expects EZ_CODE, so playback is refused and
        // the dialog tagged InputVerifyCodeDialog appears.
        final RealPlayActivity play = watch(camera(EZ_SERIAL, 4002, "QQQQQQ"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.getSupportFragmentManager().findFragmentByTag("InputVerifyCodeDialog") != null;
            }
        });
        // The error text is on screen together with the dialog.
        assertTrue(screenText(play).contains("视频播放验证码错误"));
        DialogFragment dialog = (DialogFragment) play.getSupportFragmentManager().findFragmentByTag("InputVerifyCodeDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText(EZ_CODE);
        // Confirming after typing the right code must lead to playback, which shows that the
        // screen retried with the new code.
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        await(playing(play));
    }

    // ------------------------------------------------------------------ helpers

    static DeviceEntity camera(String serial, int kind, String code) {
        // Builds the entity as the playback screen receives it: serial, kind number, code (null
        // for LeChange), a fixed nickname and the signed-in phone as owner.
        DeviceEntity camera = new DeviceEntity();
        camera.setDeviceNum(serial);
        camera.setDeviceKindNum(kind);
        camera.setDeviceCode(code);
        camera.setNickName("客厅摄像机");
        camera.setOwnerMobile(PHONE);
        return camera;
    }

    /**
     * Opens the camera's live video as the camera list does; the network is up.
     */
    static RealPlayActivity watch(DeviceEntity camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealPlayActivity.class);
        intent.putExtra(RealPlayActivity.KEY_CAMERA_ENTY, camera);
        intent.putExtra("gateway_Num", CameraScreens.GATEWAY);
        // setup() takes the activity through create, start and resume, so the screen is running
        // before the connectivity broadcast is sent.
        RealPlayActivity play = Robolectric.buildActivity(RealPlayActivity.class, intent).setup().get();
        // Sent only after setup, so the new screen already exists when the broadcast arrives.
        networkUp();
        return play;
    }

    /**
     * The system's connectivity report, which a new video fragment waits for.
     */
    static void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle() is called so that what the broadcast sets off is processed before the caller
        // checks anything.
        idle();
    }

    static Callable<Boolean> playing(final RealPlayActivity play) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Playing means both conditions at once: the snapshot button is enabled and the
                // loading view is GONE; either one alone does not count.
                return play.findViewById(R.id.iv_camera).isEnabled()
                        && play.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        };
    }

    static Callable<Boolean> playingAt(final RealPlayActivity play, final String quality) {
        final Callable<Boolean> playing = playing(play);
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // playing is checked first, so the label is compared only once the stream is up,
                // and it must equal the quality text exactly.
                return playing.call() && quality.equals(text(play, R.id.tv_clarity));
            }
        };
    }

    static String text(android.app.Activity activity, int id) {
        // Assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The one file in the app's folder whose name holds part.
     */
    static File onlyFile(String folder, String part) {
        // listFiles returns null when the path is not a readable directory, and the assertNotNull
        // then fails instead of a NullPointerException.
        File[] files = new File(FileUtils.getDirectory(folder)).listFiles();
        assertNotNull(files);
        File found = null;
        for (File file : files) {
            // Hidden files are skipped. A second match fails with that file's name, and no match
            // at all fails after the loop.
            if (file.getName().contains(part) && !file.isHidden()) {
                assertTrue("more than one: " + file, found == null);
                found = file;
            }
        }
        assertNotNull("no file of " + part + " in " + folder, found);
        return found;
    }
}

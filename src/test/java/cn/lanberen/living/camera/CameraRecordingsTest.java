/*
 * Drives the camera storage-card, playback, image flip, detail and LeChange SMS-binding screens
 * end to end under Robolectric, with each test starting from signInWithBothClouds so the backend,
 * both camera clouds and the Wi-Fi state are set up afresh. Each test seeds LeChangeCloud or
 * EzvizCloud with a camera and its recordings and registers the camera on the gateway through
 * addToGateway. It then opens a screen and taps and polls with the CameraScreens helpers.
 * Recording times are built from startOfToday plus hours, so the expected clock labels follow the
 * local time zone rather than fixed instants.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraPlansTest.row;
import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.idle;
import static cn.lanberen.living.camera.CameraScreens.later;
import static cn.lanberen.living.camera.CameraScreens.next;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraScreens.returnTo;
import static cn.lanberen.living.camera.CameraScreens.screenText;
import static cn.lanberen.living.camera.CameraScreens.shown;
import static cn.lanberen.living.camera.CameraSettingsTest.addToGateway;
import static cn.lanberen.living.camera.CameraSettingsTest.confirm;
import static cn.lanberen.living.camera.CameraSettingsTest.finished;
import static cn.lanberen.living.camera.CameraSettingsTest.selected;
import static cn.lanberen.living.camera.CameraSettingsTest.settings;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_CODE;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.LC_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.camera;
import static cn.lanberen.living.camera.CameraViewingTest.networkUp;
import static cn.lanberen.living.camera.CameraViewingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import cn.lanberen.camera_base.activities.CameraSDStatusActivity;
import cn.lanberen.camera_base.activities.LCUserBindSmsActivity;
import cn.lanberen.camera_base.activities.RecordPlayActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraDetailActivity;
import cn.lanberen.living.activity.CameraFrameStatusActivity;
import cn.lanberen.living.activity.CameraSettingsActivity;
import cn.lanberen.living.activity.EZRecordPlayActivity;
import cn.lanberen.living.entities.DeviceEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.CameraFunctions;
import standin.EzvizCloud;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;

/**
 * A camera's storage card (its status, the day's recordings and their playback), its detail
 * screen and the image flip screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRecordingsTest {

    @Before
    public void setUp() throws Exception {
        // Resets the backend and both clouds and signs in again before each test, so every test
        // builds its cameras from scratch.
        CameraScreens.signInWithBothClouds();
    }

    @Test
    public void theCardsRecordingsAreListedAndOnePlaysToItsEnd() throws Exception {
        // The three LeChange records start at 14:00 today, at 09:00 today (lasting 5000 ms) and 41
        // hours before today's midnight. That last one is 07:00 two days back (48 - 41 = 7), so
        // the card labels it 07:00.
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3");
        addToGateway(LC_SERIAL, 4004, null);
        long today = startOfToday();
        LeChangeCloud.get().addRecord(LC_SERIAL, 0, today + hours(14), today + hours(14) + 60000);
        LeChangeCloud.get().addRecord(LC_SERIAL, 0, today + hours(9), today + hours(9) + 5000);
        LeChangeCloud.get().addRecord(LC_SERIAL, 0, today - hours(41), today - hours(41) + 60000);

        CameraSettingsActivity settings = settings(camera(LC_SERIAL, 4004, null));
        click(settings, R.id.rly_config_sd);
        final CameraSDStatusActivity card = next(settings, CameraSDStatusActivity.class);
        // Polls until the card's list holds all three records, because the cloud's answer arrives
        // off the main thread and a single idle is not enough.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) card.findViewById(R.id.recycler_view);
                return list.getAdapter().getItemCount() == 3;
            }
        });
        // screenText puts each row's time and its empty name on lines of their own, hence the
        // blank line after each time; the order shows the rows sorted by start time, earliest
        // first.
        assertTrue(screenText(card).contains("07:00\n\n09:00\n\n14:00\n\n"));

        // Row 1 is the second row, the 09:00 record lasting 5000 ms, which is why the seek bar's
        // maximum is 5 (seconds).
        row(card, 1).performClick();
        idle();
        final RecordPlayActivity play = next(card, RecordPlayActivity.class);
        final SeekBar seekBar = (SeekBar) play.findViewById(R.id.record_seek_bar);
        assertEquals(5, seekBar.getMax());
        // The clock is moved on only after the loading view is no longer visible, so the progress
        // counts from the start of playback.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.findViewById(R.id.load_view).getVisibility() != android.view.View.VISIBLE;
            }
        });
        // After 2 seconds of looper time the bar is at 2. Another 4 would reach 6, but the
        // 5-second record caps the progress at 5, the screen shows its 暂停 text and the surface
        // reports no player.
        later(2);
        assertEquals(2, seekBar.getProgress());
        later(4);
        assertEquals(5, seekBar.getProgress());
        assertTrue(screenText(play).contains("暂停"));
        assertFalse(((cn.lanberen.camera_base.widget.LCSurfaceView) play.findViewById(R.id.play_window)).isPlayer());
    }

    @Test
    public void anEzvizCardListsADaysRecordingsAndPlaysOne() throws Exception {
        // The EZVIZ records start at 14:00 and 09:00 today and 4 hours before midnight, which is
        // 20:00 yesterday; each lasts 60000 ms.
        EzvizCloud.Camera camera = EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true);
        camera.ownerPhone = PHONE;
        long today = startOfToday();
        camera.records.add(new long[]{today + hours(14), today + hours(14) + 60000});
        camera.records.add(new long[]{today + hours(9), today + hours(9) + 60000});
        camera.records.add(new long[]{today - hours(4), today - hours(4) + 60000});
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        CameraSettingsActivity settings = settings(camera(EZ_SERIAL, 4002, EZ_CODE));
        click(settings, R.id.rly_config_sd);
        CameraSDStatusActivity card = next(settings, CameraSDStatusActivity.class);
        // Today lists only 09:00 and 14:00. One step left shows yesterday's 20:00 under a
        // different date label, and a second step left shows the card's no-recordings text. Two
        // steps right then return to today with the original date label.
        await(listing(card, "09:00\n\n14:00\n\n"));
        String date = text(card, R.id.tv_date);
        click(card, R.id.iv_choice_left);
        await(listing(card, "20:00\n\n"));
        assertFalse(date.equals(text(card, R.id.tv_date)));
        click(card, R.id.iv_choice_left);
        await(listing(card, "当天没有录像\n"));
        click(card, R.id.iv_choice_right);
        click(card, R.id.iv_choice_right);
        await(listing(card, "09:00\n\n14:00\n\n"));
        assertEquals(date, text(card, R.id.tv_date));

        // Row 1 here is the 14:00 record, so the player's current time must land inside that
        // record's minute.
        row(card, 1).performClick();
        idle();
        final EZRecordPlayActivity play = next(card, EZRecordPlayActivity.class);
        networkUp();
        // The play screen's loading view must be gone before the clock is moved 3 seconds on.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
        later(3);
        // the player's position, within the tapped recording
        CameraRecordEntity record = shown(play).getArguments().getParcelable("camera_record_entity");
        // Both bounds are exclusive: a time equal to the record's start or end fails.
        assertTrue(record.getCurrentTime() > today + hours(14) && record.getCurrentTime() < today + hours(14) + 60000);
    }

    @Test
    public void theImageIsFlippedOnTheFlipScreen() throws Exception {
        LeChangeCloud.get().addCamera(LC_SERIAL, "TP1");
        addToGateway(LC_SERIAL, 4003, null);
        final CameraSettingsActivity settings = settings(camera(LC_SERIAL, 4003, null));
        // Waiting for the motion-detection status to leave its loading text means the settings
        // screen has loaded the camera before its flip row is tapped.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"加载中...".equals(text(settings, R.id.tv_motion_detection_status_loading));
            }
        });
        click(settings, R.id.rly_camera_picture_turn);
        final CameraFrameStatusActivity flip = next(settings, CameraFrameStatusActivity.class);
        // The flip screen starts with the normal option selected. Tapping the other option sends
        // the flip to LeChangeCloud, which then reads back "reverse" for argument 0.
        await(selected(flip, R.id.camera_status_normal, true));
        click(flip, R.id.camera_status_select);
        await(selected(flip, R.id.camera_status_select, true));
        assertEquals("reverse", LeChangeCloud.get().getCamera(LC_SERIAL).getFrameReverse(0));
        // Closing the flip screen and handing its result to settings is what the rotate switch on
        // the settings screen is checked after.
        click(flip, R.id.iv_back);
        returnTo(settings, flip);
        assertTrue(settings.findViewById(R.id.iv_device_rotate).isSelected());
    }

    @Test
    public void theDetailScreenShowsTheCameraOpensItsWifiInfoAndDeletesIt() throws Exception {
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3");
        addToGateway(LC_SERIAL, 4004, null);
        DeviceEntity camera = camera(LC_SERIAL, 4004, null);
        camera.setAreaName("客厅");
        camera.setDeviceModel("TK3");
        camera.setDeviceVenture("乐橙");
        // Two detail screens are built from the same Intent, so the second still shows the camera
        // after the first has deleted it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraDetailActivity.class);
        intent.putExtra(CameraDetailActivity.KEY_CAMERA_MODEL, camera);
        CameraDetailActivity detail = Robolectric.buildActivity(CameraDetailActivity.class, intent).setup().get();
        CameraDetailActivity stale = Robolectric.buildActivity(CameraDetailActivity.class, intent).setup().get();
        // The name field joins the area name set above with 摄像机.
        assertEquals("客厅摄像机", text(detail, R.id.et_camera_name));
        assertEquals("客厅", text(detail, R.id.tv_camera_location));
        assertEquals(LC_SERIAL, text(detail, R.id.tv_camera_sn));
        assertEquals("TK3", text(detail, R.id.tv_camera_model));

        // getNextStartedActivity takes the Wi-Fi info screen's Intent without building that
        // screen; only its class name and deviceNum extra are checked.
        click(detail, R.id.rly_wifi_info);
        Intent wifi = shadowOf(detail).getNextStartedActivity();
        assertEquals("cn.lanberen.living.activity.NetworkInfoActivity", wifi.getComponent().getClassName());
        assertEquals(LC_SERIAL, wifi.getStringExtra("deviceNum"));

        // Deleting goes through the dialog tagged unbind_gateway. Once the screen finishes, both
        // the backend camera record and the LeChange owner are gone.
        click(detail, R.id.text_view1);
        confirm(detail, "unbind_gateway");
        await(finished(detail));
        assertNull(CameraFunctions.of(LeanCloudBackend.get()).getCamera(LC_SERIAL));
        assertNull(LeChangeCloud.get().getCamera(LC_SERIAL).ownerPhone);

        // a second screen of the camera that is gone fails to delete it, and its spinner goes
        click(stale, R.id.text_view1);
        confirm(stale, "unbind_gateway");
        // The stale screen's delete fails because the camera is gone, so the test waits for the
        // latest dialog, the spinner, to close, and the screen stays open.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertFalse(stale.isFinishing());
    }

    @Test
    public void aPhoneNotBoundToLechangeIsOfferedTheSmsBinding() throws Exception {
        // The camera is registered while the phone is a LeChange user. LeChangeCloud is then reset
        // and the camera re-added, owned by PHONE, without adding the user back, so settings finds
        // the phone unbound and shows sms_dialog.
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3");
        addToGateway(LC_SERIAL, 4004, null);
        LeChangeCloud.reset();
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3").ownerPhone = PHONE;

        final CameraSettingsActivity settings = settings(camera(LC_SERIAL, 4004, null));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getSupportFragmentManager().findFragmentByTag("sms_dialog") != null;
            }
        });
        // Confirming opens LCUserBindSmsActivity with a camera entity carrying PHONE, and the
        // screen has LeChangeCloud send PHONE a code, which is polled for.
        confirm(settings, "sms_dialog");
        LCUserBindSmsActivity bind = next(settings, LCUserBindSmsActivity.class);
        assertFalse(bind.isFinishing());
        CameraEntity owner = bind.getIntent().getParcelableExtra("camera_entity");
        assertEquals(PHONE, owner.getMobilePhoneNumber());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LeChangeCloud.get().lastSmsCode(PHONE) != null;
            }
        });
    }

    /**
     * The card page has loaded and shows text after its date (a row: its time, an empty name).
     */
    private static Callable<Boolean> listing(final CameraSDStatusActivity card, final String text) {
        // The load view must be gone as well, so a previous day's text is not matched while the
        // next day loads. For example, with the date label D, today's page ends with
        // "D\n09:00\n\n14:00\n\n".
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.findViewById(R.id.load_view).getVisibility() == View.GONE
                        && screenText(card).endsWith(text(card, R.id.tv_date) + "\n" + text);
            }
        };
    }

    /**
     * Midnight at the start of today in the JVM's default time zone, in epoch milliseconds;
     * expected labels such as 09:00 assume the screens format times in that same zone.
     */
    static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * The long literal makes the product a long, since int arithmetic would wrap above 596 hours;
     * for example, hours(14) is 50400000.
     */
    static long hours(int hours) {
        return hours * 3600000L;
    }
}

/*
 * Exercises the message centre's album page against HomeGateway, EzvizCloud, LeChangeCloud and
 * LeanCloudBackend. setUp signs in to both camera clouds, reports external storage as mounted and
 * builds one gateway holding both cameras with nicknames and areas. It then caches the device list
 * the way the home screen does. One test saves real snapshots and a recording through the live
 * video screens, then walks the camera, type and delete controls. The other test writes dated
 * snapshot files directly to check day headers and the date picker. Page updates land
 * asynchronously, so assertions go through await with the conditions built by shows and showsOnly.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.GATEWAY;
import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.idle;
import static cn.lanberen.living.camera.CameraScreens.later;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraSettingsTest.addToGateway;
import static cn.lanberen.living.camera.CameraSettingsTest.confirm;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_CODE;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.LC_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.camera;
import static cn.lanberen.living.camera.CameraViewingTest.onlyFile;
import static cn.lanberen.living.camera.CameraViewingTest.playing;
import static cn.lanberen.living.camera.CameraViewingTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.HomeMessagePhotoActivity;
import cn.lanberen.living.activity.RealPlayActivity;
import cn.lanberen.living.adapter.MediaAdapter;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.MediaEntity;
import cn.lanberen.living.fragment.NewMediaFragment;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.AreaFunctions;
import standin.CameraFunctions;
import standin.EzvizCloud;
import standin.GatewayFunctions;
import standin.HomeGateway;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;

/**
 * The album (the message centre's tab 1): the snapshots and recordings the live video screens
 * saved, filtered by camera, type and date, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    @Before
    public void setUp() throws Exception {
        CameraScreens.signInWithBothClouds();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        homeWithCameras();
    }

    /**
     * The support FileProvider keeps the folders it shares for the whole process, and each test
     * has a storage folder of its own; it forgets this test's.
     */
    @After
    public void tearDown() throws Exception {
        // sCache is a private static field read by reflection. If the support library named it
        // differently, getDeclaredField would throw NoSuchFieldException and every test would fail
        // in tearDown.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void theAlbumListsWhatTheCamerasSavedByCameraAndDeletesOne() throws Exception {
        // The ports and codes match what homeWithCameras passed to addToGateway: 4002 with the
        // verify code, and 4004 with null. Each screen is awaited until it plays before its
        // snapshot button is pressed.
        RealPlayActivity ez = watch(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(playing(ez));
        click(ez, R.id.iv_camera);
        RealPlayActivity lc = watch(camera(LC_SERIAL, 4004, null));
        await(playing(lc));
        click(lc, R.id.iv_camera);
        click(lc, R.id.iv_record);
        // Three seconds of stream pass between the two record taps, and the 00:03 length checked
        // below depends on that.
        later(3);
        click(lc, R.id.iv_record);
        File video = onlyFile("Video", LC_SERIAL);
        // the platform's decoder reads the recording's length from its seconds of stream
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf((video.length() - 40) / LeChangeCloud.STREAM_BYTES[0] * 1000));

        HomeMessagePhotoActivity centre = album();
        View page = page(centre);
        // The page first shows the first camera and the snapshot type, so only the EZ camera's jpg
        // is listed even though the LC camera saved one too.
        await(showsOnly(page, EZ_SERIAL + ".jpg"));
        assertEquals("客厅摄像机", text(page, R.id.tv_camera));
        assertEquals("截屏", text(page, R.id.tv_status));

        page.findViewById(R.id.rly_camera).performClick();
        // Row 1 of the camera popup selects the second camera, whose nickname then replaces the
        // first in tv_camera.
        tapRow((RecyclerView) latestPopup().findViewById(R.id.recycler_view), 1);
        await(showsOnly(page, LC_SERIAL + ".jpg"));
        assertEquals("卧室摄像机", text(page, R.id.tv_camera));

        page.findViewById(R.id.rly_status).performClick();
        // The prompt row of the type popup switches from snapshots to recordings, so the LC
        // snapshot drops out and only the recording remains.
        latestPopup().findViewById(R.id.tv_prompt_message).performClick();
        await(showsOnly(page, video.getName()));
        assertEquals("本地录像", text(page, R.id.tv_status));
        // The 00:03 comes from the duration metadata added above: three seconds of stream give
        // 3000 ms, shown as minutes and seconds.
        assertTrue(screenText(page).contains("00:03"));
        tapRow(list(page), 0);
        // Tapping a recording starts a view intent of type video/mp4 whose URI path ends with the
        // recording's file name, served through the FileProvider that tearDown clears.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("video/mp4", opened.getType());
        assertTrue(opened.getData().getPath().endsWith(video.getName()));

        // Enters edit mode, selects row 0, deletes it and confirms the dialog tagged
        // showDeleteDialog. Afterwards the list is empty, the empty-album text shows, the editor
        // icon stays visible and the centre stays open.
        click(centre, R.id.iv_editor);
        tapRow(list(page), 0);
        click(centre, R.id.tv_delete);
        confirm(centre, "showDeleteDialog");
        await(shows(page, 0));
        assertFalse(video.exists());
        assertTrue(screenText(page).contains("您相册里没有内容"));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_editor).getVisibility());
        assertFalse(centre.isFinishing());
        // Only the selected recording is removed; the LC camera's snapshot in Capture_Picture
        // survives.
        assertTrue(onlyFile("Capture_Picture", LC_SERIAL).exists());
    }

    @Test
    public void aDateShowsThatDaysSnapshotsAndEachDayStartsARow() throws Exception {
        // Calendar months are zero-based, so month 2 is March, which is why the headers below read
        // 03.
        snapshot(2025, 2, 14, 9);
        snapshot(2025, 2, 14, 10);
        snapshot(2025, 2, 15, 8);
        View page = page(album());
        // the one of the 15th, a blank to end its row, the two of the 14th
        await(shows(page, 4));
        // Headers are read from child views 0 and 2, so the nameless cell must sit between the two
        // days for the second header to be at index 2.
        assertNull(files(page).get(1).getFileName());
        assertEquals("2025年03月15日", header(page, 0).getText().toString());
        assertEquals("2025年03月14日", header(page, 2).getText().toString());

        page.findViewById(R.id.rly_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate also takes a zero-based month, so this selects the 14th of March, which keeps
        // its two snapshots.
        dialog.updateDate(2025, 2, 14);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(shows(page, 2));
        assertEquals("2025年03月14日", text(page, R.id.tv_date));

        page.findViewById(R.id.rly_date).performClick();
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The neutral button clears the date filter, bringing back all four cells including the
        // blank one.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(shows(page, 4));
        assertEquals("所有日期", text(page, R.id.tv_date));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The user's gateway with the EZVIZ camera placed in 客厅 and the LeChange one in 卧室, kept as
     * the home screen keeps the gateways it read and the current one.
     */
    private static void homeWithCameras() throws Exception {
        // reset clears gateways and networks from earlier tests. The gateway is plugged in and
        // joined to Home before addGateway, and idle lets the add complete before its binding is
        // looked up and renamed.
        HomeGateway.reset();
        HomeGateway.addNetwork("Home", "homepass1");
        HomeGateway.plugIn(GATEWAY, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        new GatewayController().addGateway(GATEWAY, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
        GatewayFunctions.of(LeanCloudBackend.get()).getBinding(GATEWAY).nickName = "我家网关";
        // Both cameras are registered with their own cloud under the signed-in phone before they
        // are added to the gateway.
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3").ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        addToGateway(LC_SERIAL, 4004, null);
        CameraFunctions.of(LeanCloudBackend.get()).getCamera(EZ_SERIAL).nickName = "客厅摄像机";
        CameraFunctions.of(LeanCloudBackend.get()).getCamera(LC_SERIAL).nickName = "卧室摄像机";
        place(EZ_SERIAL, "客厅");
        place(LC_SERIAL, "卧室");
        // The callback stores the whole list in CacheManager and saves its first entry through
        // CommonUtils. idle afterwards makes sure both have run before the album is opened.
        new DeviceController().getMyLiving(0, new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> info, AVException e) {
                CacheManager.getInstance().setMyDeviceInfo(info.getResult());
                CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), info.getResult().get(0));
            }
        });
        idle();
    }

    /**
     * Saves an area named areaName on the gateway, then finds it by name among the backend's areas
     * to get its objectId and assigns the camera to it. If several areas share the name, the
     * camera is assigned to each in turn; if none matches, nothing is assigned.
     */
    private static void place(String camera, String areaName) {
        AreaEntity area = new AreaEntity(areaName);
        area.setDeviceNum(GATEWAY);
        FunctionCallback<AVBaseInfo> none = new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        };
        new AreaController().saveArea(area, none);
        // Lets the save run before the backend's areas are listed.
        idle();
        for (AreaFunctions.Area made : AreaFunctions.of(LeanCloudBackend.get()).getAreas(GATEWAY)) {
            if (areaName.equals(made.areaName)) {
                new AreaController().setLivingCameraPlace(GATEWAY, camera, made.objectId, null);
            }
        }
        idle();
    }

    /**
     * A snapshot of the EZVIZ camera as its live video screen names it, taken at that hour.
     */
    private static void snapshot(int year, int month, int day, int hour) throws Exception {
        // set does not touch the milliseconds, so the time keeps the current instant's
        // milliseconds. The file name uses whole seconds only, while lastModified carries those
        // milliseconds too.
        Calendar time = Calendar.getInstance();
        time.set(year, month, day, hour, 0, 0);
        // %< reuses the same Calendar for each field. For snapshot(2025, 2, 14, 9) the name is
        // gts_2025年03月14日 09:00:00 followed by EZ_SERIAL and .jpg.
        String name = "gts_" + String.format("%tY年%<tm月%<td日 %<tH:%<tM:%<tS", time) + EZ_SERIAL + ".jpg";
        File file = new File(FileUtils.getDirectory("Capture_Picture"), name);
        new FileOutputStream(file).close();
        // The file time is set to the same moment, so the name and the file's time both give the
        // chosen hour.
        file.setLastModified(time.getTimeInMillis());
    }

    /**
     * The message centre as the home screen's message icon opens it, on its album tab.
     */
    private static HomeMessagePhotoActivity album() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMessagePhotoActivity.class);
        HomeMessagePhotoActivity centre = Robolectric.buildActivity(HomeMessagePhotoActivity.class, intent).setup().get();
        // The centre is built with a plain intent, and tv_photos is clicked to bring up the album
        // tab.
        click(centre, R.id.tv_photos);
        return centre;
    }

    /**
     * Finds the page by fragment type rather than by tag, and fails the test if no
     * NewMediaFragment is attached.
     */
    private static View page(HomeMessagePhotoActivity centre) {
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewMediaFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no album page");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static List<MediaEntity> files(View page) {
        return ((MediaAdapter) list(page).getAdapter()).getList();
    }

    /**
     * With zero cells, load_view must be visible; otherwise it must be gone, and in both cases the
     * adapter must hold exactly cells items. For example, three snapshots over two days give 4,
     * because the blank cell counts too.
     */
    private static Callable<Boolean> shows(final View page, final int cells) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.load_view).getVisibility() == (cells == 0 ? View.VISIBLE : View.GONE)
                        && list(page).getAdapter().getItemCount() == cells;
            }
        };
    }

    /**
     * The page lists one file, whose name ends with name.
     */
    private static Callable<Boolean> showsOnly(final View page, final String name) {
        // The count and load_view check comes first, and && stops there, so get(0) never runs on
        // an empty list.
        final Callable<Boolean> one = shows(page, 1);
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return one.call() && files(page).get(0).getFileName().endsWith(name);
            }
        };
    }

    private static TextView header(View page, int position) {
        // Idling 100 ms lets the list lay out its children. position is a child index, which
        // matches the adapter position only while the list is scrolled to its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (TextView) list(page).getChildAt(position).findViewById(R.id.tv_date);
    }

    /**
     * The texts of the page's visible views.
     */
    private static String screenText(View view) {
        // INVISIBLE and GONE both count as hidden, and a hidden group's children are skipped
        // entirely. Visible children are walked depth-first in order, with one newline after each
        // TextView's text.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static View latestPopup() {
        // Returns the most recent popup shown anywhere in the application, so it must be called
        // right after the click that opened the wanted popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private static void tapRow(RecyclerView list, int position) {
        // Lets the list lay out before getChildAt, which returns null for a child that has not
        // been laid out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getChildAt(position).performClick();
        idle();
    }
}

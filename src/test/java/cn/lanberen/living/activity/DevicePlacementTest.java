/*
 * Checks where a newly added camera is placed among a gateway's areas and how it is moved later.
 * Setup signs in, stores two areas through AreaController and starts a plain activity as the
 * caller. Each screen is launched through its static starter, and the intent it records on the
 * caller is then opened through GatewayScreens. Rows are read from the recycler lists by their
 * tv_name text, and each placement is checked on the stored area's cameraNum.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.click;
import static cn.lanberen.living.activity.GatewayScreens.idle;
import static cn.lanberen.living.activity.GatewayScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.entities.AreaEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AreaFunctions;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class DevicePlacementTest {

    private static final String CAMERA = "C90811234";

    /**
     * Plain activity used only to launch the screens, so their started intents can be read from
     * its shadow.
     */
    private Activity caller;

    @Before
    public void setUp() {
        GatewayScreens.signInWithGateway();
        addArea("客厅");
        addArea("卧室");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
    }

    private static void addArea(String name) {
        AreaEntity area = new AreaEntity(name);
        area.setDeviceNum(SERIAL);
        // The save callback ignores its outcome; idle() lets the save finish before the next area
        // or screen.
        new AreaController().saveArea(area, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
    }

    private static AreaFunctions.Area area(String name) {
        for (AreaFunctions.Area area : AreaFunctions.of(LeanCloudBackend.get()).getAreas(SERIAL)) {
            if (name.equals(area.areaName)) {
                return area;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity activity, int id) {
        // Advances the main looper clock by 100 ms so a list filled after a short delay has its
        // rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Reads only the rows attached as children, in screen order.
     */
    private static List<String> rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static void tapRow(Activity activity, int id, int position) {
        list(activity, id).getChildAt(position).performClick();
        idle();
    }

    private AddDeviceSuccessActivity cameraAdded() {
        AddDeviceSuccessActivity.startActivityForResult(caller, SERIAL, CAMERA, 0, 1);
        // The starter records the intent on the caller, and open() builds the screen from that
        // intent.
        return open(AddDeviceSuccessActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void aNewCameraIsPlacedAndLaterMovedFromItsSettings() {
        AddDeviceSuccessActivity success = cameraAdded();
        // The first row is the no-placement choice, so row 2 is the second area, 卧室.
        assertEquals(Arrays.asList("不选择摆放位置", "客厅", "卧室"), rows(success, R.id.area_recycler_view));
        tapRow(success, R.id.area_recycler_view, 2);
        click(success, R.id.btn_add);
        assertEquals("摄像机摆放成功", ShadowToast.getTextOfLatestToast());
        assertTrue(success.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        assertEquals(CAMERA, area("卧室").cameraNum);

        // The camera's current area id is passed in, and the location list leaves that area out.
        ChooseDeviceLocationActivity.startActivity(caller, SERIAL, CAMERA, area("卧室").objectId, 0, 2);
        ChooseDeviceLocationActivity choose = open(ChooseDeviceLocationActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("选择摆放位置", GatewayScreens.text(choose, R.id.tv_title));
        assertEquals(Arrays.asList("客厅"), rows(choose, R.id.camera_recycler_view));
        tapRow(choose, R.id.camera_recycler_view, 0);
        assertTrue(choose.isFinishing());
        // The result carries both the chosen area's id and its name back to the caller.
        assertEquals(area("客厅").objectId, shadowOf(choose).getResultIntent().getStringExtra("area_id"));
        assertEquals("客厅", shadowOf(choose).getResultIntent().getStringExtra("area_name"));
        assertEquals(CAMERA, area("客厅").cameraNum);
        // Moving the camera stores it on the new area and clears it from the old one.
        assertNull(area("卧室").cameraNum);

        ChooseDeviceLocationActivity.startActivity(caller, SERIAL, CAMERA, area("客厅").objectId, 0, 2);
        ChooseDeviceLocationActivity again = open(ChooseDeviceLocationActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals(Arrays.asList("卧室"), rows(again, R.id.camera_recycler_view));
    }

    @Test
    public void withoutAChoiceTheScreenClosesAndAFailedPlacementKeepsIt() {
        AddDeviceSuccessActivity success = cameraAdded();
        // Adding with no area chosen only warns and closes the screen; no area gets the camera.
        click(success, R.id.btn_add);
        assertEquals("未选择摆放位置", ShadowToast.getTextOfLatestToast());
        assertTrue(success.isFinishing());
        assertNull(area("客厅").cameraNum);

        AddDeviceSuccessActivity retry = cameraAdded();
        // Reading the rows first makes sure the list is on screen before the area is deleted.
        rows(retry, R.id.area_recycler_view);
        // someone removes the area while the list is on screen
        new AreaController().deleteArea(area("客厅").objectId, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
        // Row 1 is the deleted 客厅, so the placement fails with the backend's not-found message.
        tapRow(retry, R.id.area_recycler_view, 1);
        click(retry, R.id.btn_add);
        assertEquals("查询的对象不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(retry.isFinishing());
        // After the failure the screen stays open and its progress dialog is no longer shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

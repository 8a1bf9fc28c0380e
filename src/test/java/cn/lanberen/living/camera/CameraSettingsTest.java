/*
 * Drives a camera's settings screen under Robolectric for EZVIZ and LeChange cameras: voice
 * prompt, firmware upgrade, image flip, status light, renaming, area choice, Wi-Fi reconfiguration
 * and deletion, plus what another user may do. Each test seeds a cloud camera and registers it on
 * the gateway via addToGateway. It opens the screen directly through settings or from the live
 * view. It then asserts both what the screen shows and what the clouds or LeanCloudBackend now
 * hold. The helpers at the end are shared with the other camera tests: they call backend functions
 * as PHONE, build the settings screen, confirm dialogs and make await conditions.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.GATEWAY;
import static cn.lanberen.living.camera.CameraScreens.GATEWAY_ID;
import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.idle;
import static cn.lanberen.living.camera.CameraScreens.later;
import static cn.lanberen.living.camera.CameraScreens.next;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraScreens.returnTo;
import static cn.lanberen.living.camera.CameraScreens.type;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_CODE;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.LC_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.camera;
import static cn.lanberen.living.camera.CameraViewingTest.networkUp;
import static cn.lanberen.living.camera.CameraViewingTest.playing;
import static cn.lanberen.living.camera.CameraViewingTest.text;
import static cn.lanberen.living.camera.CameraViewingTest.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.camera_base.activities.CameraStatusActivity;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraNickNameActivity;
import cn.lanberen.living.activity.CameraSettingsActivity;
import cn.lanberen.living.activity.MyCameraListActivity;
import cn.lanberen.living.activity.MyDeviceListActivity;
import cn.lanberen.living.activity.RealPlayActivity;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.DeviceEntity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AreaFunctions;
import standin.CameraFunctions;
import standin.CameraSettingsFunctions;
import standin.EzvizCloud;
import standin.HomeGateway;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;

/**
 * A camera's settings: voice prompt, firmware, image flip, status light, its name, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * Actions of the two local broadcasts heard since setUp, in the order received; deletion and
     * area changes are checked against it.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        CameraScreens.signInWithBothClouds();
        // Listens on the app's LocalBroadcastManager for the device-list and home-area actions
        // only; other local broadcasts are not recorded.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE");
        filter.addAction("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    @Test
    public void ezvizSettingsTurnOffTheVoicePromptRenameTheCameraAndDeleteIt() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);

        // The settings screen is reached from the live view so that renaming and deletion can be
        // checked on the play screen too.
        RealPlayActivity play = watch(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(playing(play));
        click(play, R.id.iv_person_center);
        final CameraSettingsActivity settings = next(play, CameraSettingsActivity.class);
        assertEquals(EZ_SERIAL, text(settings, R.id.tv_sn));
        // A click listener on the voice prompt switch is taken as the sign that the screen has
        // loaded the camera's settings before the version, motion-detection text and switch state
        // are read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.iv_voice_prompt).hasOnClickListeners();
            }
        });
        assertEquals("V5.1.2 build 170401", text(settings, R.id.tv_device_version));
        assertEquals("未开启", text(settings, R.id.tv_motion_detection_status_loading));
        assertTrue(settings.findViewById(R.id.iv_voice_prompt).isSelected());

        // Turning the prompt off toasts 设置成功 and sets alarmSound off on EzvizCloud.
        click(settings, R.id.iv_voice_prompt);
        await(toast("设置成功"));
        assertFalse(settings.findViewById(R.id.iv_voice_prompt).isSelected());
        assertFalse(EzvizCloud.get().getCamera(EZ_SERIAL).alarmSound);

        // Renaming starts from the current, area-based name. Once the rename screen's result is
        // passed back, the new name reaches the settings row, the play screen's title and the
        // backend record.
        click(settings, R.id.ll_video_name);
        CameraNickNameActivity rename = next(settings, CameraNickNameActivity.class);
        assertEquals("客厅摄像机", text(rename, R.id.et_name));
        type(rename, R.id.et_name, "大门");
        click(rename, R.id.text_view1);
        await(finished(rename));
        returnTo(settings, rename);
        assertEquals("大门", text(settings, R.id.tv_video_name));
        assertEquals("大门", text(play, R.id.tv_title));
        assertEquals("大门", CameraFunctions.of(LeanCloudBackend.get()).getCamera(EZ_SERIAL).nickName);

        // Deleting after the showDeleteDialog confirm removes the backend record, clears the EZVIZ
        // owner and sends both broadcasts. Passing the settings result back to the play screen
        // then finishes it with RESULT_OK.
        click(settings, R.id.rly_delete);
        confirm(settings, "showDeleteDialog");
        await(finished(settings));
        assertNull(CameraFunctions.of(LeanCloudBackend.get()).getCamera(EZ_SERIAL));
        assertNull(EzvizCloud.get().getCamera(EZ_SERIAL).ownerPhone);
        assertTrue(broadcasts.contains("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
        assertTrue(broadcasts.contains("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA"));
        returnTo(play, settings);
        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
    }

    @Test
    public void ezvizFirmwareIsUpgradedAfterAConfirm() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        // The offered upgrade makes the update prompt visible once the screen has asked
        // EzvizCloud. Tapping the version row then shows the showUpgradeReminder dialog, whose
        // confirm sets upgrading on the cloud camera.
        EzvizCloud.get().offerUpgrade(EZ_SERIAL, "V5.2.0 build 171201", "修复若干问题");
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);

        final CameraSettingsActivity settings = settings(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.tv_update_prompt).getVisibility() == View.VISIBLE;
            }
        });
        click(settings, R.id.rly_device_version);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getSupportFragmentManager().findFragmentByTag("showUpgradeReminder") != null;
            }
        });
        confirm(settings, "showUpgradeReminder");
        await(toast("设备升级中，请稍后..."));
        assertTrue(EzvizCloud.get().getCamera(EZ_SERIAL).upgrading);
    }

    @Test
    public void lechangeSettingsFlipTheImageTurnOffTheLightCountThePlansAndDelete() throws Exception {
        LeChangeCloud.get().addCamera(LC_SERIAL, "TP1");
        addToGateway(LC_SERIAL, 4003, null);
        // Two alarm plans with only the first enabled, so the motion-detection row counts one
        // (已开启1项).
        CameraSettingsFunctions plans = CameraSettingsFunctions.of(LeanCloudBackend.get());
        plans.addAlarmPlan(LC_SERIAL, "08:00:00", "18:00:00", "Monday,Friday", "上班", true);
        plans.addAlarmPlan(LC_SERIAL, "22:00:00", "06:00:00", "Sunday", null, false);

        final CameraSettingsActivity settings = settings(camera(LC_SERIAL, 4003, null));
        // Waiting on both the light row's loading view and the plan count means both LeChange
        // queries have replied before the initial states are read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.tv_camera_light_status_loading).getVisibility() == View.GONE
                        && "已开启1项".equals(text(settings, R.id.tv_motion_detection_status_loading));
            }
        });
        assertEquals("1.0.0", text(settings, R.id.tv_device_version));
        assertFalse(settings.findViewById(R.id.iv_device_rotate).isSelected());
        assertTrue(settings.findViewById(R.id.iv_camera_light_status).isSelected());

        // The switch changes after the cloud call, so the rotate and light switches are each
        // awaited before LeChangeCloud is read back as "reverse" and "off".
        click(settings, R.id.iv_device_rotate);
        await(selected(settings, R.id.iv_device_rotate, true));
        assertEquals("reverse", LeChangeCloud.get().getCamera(LC_SERIAL).getFrameReverse(0));
        click(settings, R.id.rly_camera_light_status);
        await(selected(settings, R.id.iv_camera_light_status, false));
        assertEquals("off", LeChangeCloud.get().getCamera(LC_SERIAL).breathingLight);

        // A LeChange deletion leaves type 1 in the settings screen's result Intent.
        click(settings, R.id.rly_delete);
        confirm(settings, "showDeleteDialog");
        await(finished(settings));
        assertNull(CameraFunctions.of(LeanCloudBackend.get()).getCamera(LC_SERIAL));
        assertNull(LeChangeCloud.get().getCamera(LC_SERIAL).ownerPhone);
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void aC6CameraJoinsTheWifiAgainAsAC6() throws Exception {
        // The camera is registered as kind 4002 but the screen is given type 4007. The Wi-Fi row
        // passes 4007 on to CameraStatusActivity with isOnlyWifi set, so the entity's type follows
        // the screen's camera, not the backend.
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);

        CameraSettingsActivity settings = settings(camera(EZ_SERIAL, 4007, EZ_CODE));
        click(settings, R.id.rly_config_wifi);
        // The started Intent is read without building the next screen.
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CameraStatusActivity.class.getName(), started.getComponent().getClassName());
        CameraEntity camera = started.getParcelableExtra("camera_entity");
        assertTrue(camera.isOnlyWifi());
        assertEquals(4007, camera.getCameraType());
        assertEquals(EZ_SERIAL, camera.getSerialNumber());
    }

    @Test
    public void theAreaIsChosenOnTheAreaScreen() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        // The area id and name come from the DeviceEntity; the chooser receives area1 along with
        // the gateway and camera serials.
        DeviceEntity camera = camera(EZ_SERIAL, 4002, EZ_CODE);
        camera.setAreaId("area1");
        camera.setAreaName("客厅");

        CameraSettingsActivity settings = settings(camera);
        assertEquals("客厅", text(settings, R.id.tv_area_name));
        click(settings, R.id.ll_camera_area);
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("cn.lanberen.living.activity.ChooseDeviceLocationActivity", chooser.getComponent().getClassName());
        assertEquals(GATEWAY, chooser.getStringExtra("gateWaydeviceNum"));
        assertEquals(EZ_SERIAL, chooser.getStringExtra("cameraDeviceNum"));
        assertEquals("area1", chooser.getStringExtra("area_id"));
        // The chooser's result is simulated directly; area2 with 卧室 updates the label and sends
        // the device-list broadcast.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("area_id", "area2").putExtra("area_name", "卧室"));
        idle();
        assertEquals("卧室", text(settings, R.id.tv_area_name));
        assertTrue(broadcasts.contains("cn.lanberen.living.android.intent.DEVICE_LIST_CHANGE"));
    }

    @Test
    public void someoneElsesCameraCanNeitherBeRenamedNorDeleted() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        // A second account signs in. The login runs in the background, so the test waits until
        // AVUser reports that user as current before opening the screen.
        LeanCloudBackend.get().addUser("13900139000", "secret2");
        AVUser.logOut();
        AVUser.loginByMobilePhoneNumberInBackground("13900139000", "secret2", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AVUser.getCurrentUser() != null && "13900139000".equals(AVUser.getCurrentUser().getMobilePhoneNumber());
            }
        });

        // For a non-owner, the delete row is gone and the name row is disabled. Calling
        // DeviceController.deleteCamera directly throws an AVException with the owner-only message
        // and leaves PHONE as the backend record's mobile.
        CameraSettingsActivity settings = settings(camera(EZ_SERIAL, 4002, EZ_CODE));
        assertEquals(View.GONE, settings.findViewById(R.id.rly_delete).getVisibility());
        assertFalse(settings.findViewById(R.id.ll_video_name).isEnabled());
        try {
            DeviceController.deleteCamera(EZ_SERIAL);
            fail("deleted");
        } catch (AVException e) {
            assertEquals("只有摄像机的主人才能删除摄像机", e.getMessage());
        }
        assertEquals(PHONE, CameraFunctions.of(LeanCloudBackend.get()).getCamera(EZ_SERIAL).mobile);
    }

    @Test
    public void aCameraFromMyDevicesPlaysAndItsSettingsShowTheAreaDeleteAndTheName() throws Exception {
        // Builds the full home: a gateway on the network Home, a living record and one area 客厅 for
        // it, the camera, and the camera placed in that area by the area's objectId.
        HomeGateway.reset();
        HomeGateway.addNetwork("Home", "homepass1");
        HomeGateway.plugIn(GATEWAY, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        call("functions/addLiving", new JSONObject().put("deviceNum", GATEWAY));
        call("functions/addArea", new JSONObject().put("deviceNum", GATEWAY).put("areaName", "客厅"));
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        call("functions/setLivingCameraPlace", new JSONObject().put("deviceNum", GATEWAY).put("cameraNum", EZ_SERIAL)
                .put("areaId", AreaFunctions.of(LeanCloudBackend.get()).getAreas(GATEWAY).get(0).objectId));

        // 我的设备 → the gateway's 摄像机 → the camera
        MyDeviceListActivity devices = Robolectric.buildActivity(MyDeviceListActivity.class).setup().get();
        // later(1) gives each list a second to load before its first row, read straight from the
        // RecyclerView children, is tapped.
        later(1);
        ((RecyclerView) devices.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.ll_camera).performClick();
        // The camera list is built from the Intent the device list started.
        MyCameraListActivity cameras = Robolectric.buildActivity(MyCameraListActivity.class,
                shadowOf(devices).getNextStartedActivity()).setup().get();
        later(1);
        ((RecyclerView) cameras.findViewById(R.id.camera_recycler_view)).getChildAt(0).findViewById(R.id.camera_bg).performClick();
        RealPlayActivity play = next(cameras, RealPlayActivity.class);
        networkUp();
        await(playing(play));

        // The settings screen opened from this live view shows the area row with its name, the
        // delete row and an enabled name row, as for the owner.
        click(play, R.id.iv_person_center);
        CameraSettingsActivity settings = next(play, CameraSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_camera_area).getVisibility());
        assertEquals("客厅", text(settings, R.id.tv_area_name));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rly_delete).getVisibility());
        assertTrue(settings.findViewById(R.id.ll_video_name).isEnabled());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The camera as the add screens leave it in the backend: on the gateway, added by the user.
     */
    static void addToGateway(String serial, int kind, String code) throws Exception {
        // Registers the camera as PHONE's under GATEWAY and GATEWAY_ID. Kinds 4002 and 4007 go to
        // addYSCamera and all others to addLCCamera. A null code is sent as JSONObject.NULL so
        // deviceCode stays in the body, since put with null drops the key. For example,
        // addToGateway(LC_SERIAL, 4004, null) calls addLCCamera with deviceCode null.
        LeanCloudBackend.User owner = LeanCloudBackend.get().findUserByPhone(PHONE);
        JSONObject params = new JSONObject()
                .put("deviceNum", serial)
                .put("deviceKindNum", kind)
                .put("deviceCode", code == null ? JSONObject.NULL : code)
                .put("mobile", PHONE)
                .put("ownerObjectId", GATEWAY_ID)
                .put("ownerDeviceNum", GATEWAY)
                .put("userId", new JSONObject().put("objectId", owner.objectId));
        call(kind == 4002 || kind == 4007 ? "functions/addYSCamera" : "functions/addLCCamera", params);
    }

    /**
     * A cloud function called as the signed-in user, which must succeed.
     */
    static void call(String function, JSONObject params) {
        // Always posts with PHONE's session token, whoever the app has signed in; a non-null error
        // fails the test.
        LeanCloudBackend.User owner = LeanCloudBackend.get().findUserByPhone(PHONE);
        assertNull(LeanCloudBackend.get().post(function, params.toString(), owner.sessionToken).error);
    }

    static CameraSettingsActivity settings(DeviceEntity camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class);
        // The screen gets the camera and the gateway serial GATEWAY through its Intent.
        intent.putExtra(CameraSettingsActivity.KEY_CAMERA_MODEL, camera);
        intent.putExtra(CameraSettingsActivity.KEY_GATEWAY_DEVICE_NUM, GATEWAY);
        return Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup().get();
    }

    static void confirm(android.support.v4.app.FragmentActivity activity, String tag) {
        // The dialog must already be shown under tag, or the lookup yields null. btn_right is the
        // button the tests confirm with, and the idle lets the click's posted work run.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        idle();
    }

    static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the most recent toast is compared, so a later toast hides an earlier match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the screen has called finish.
                return activity.isFinishing();
            }
        };
    }

    static Callable<Boolean> selected(final Activity activity, final int id, final boolean selected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the view's selected state with the wanted one, so it can wait for a
                // switch to turn either on or off.
                return activity.findViewById(id).isSelected() == selected;
            }
        };
    }
}

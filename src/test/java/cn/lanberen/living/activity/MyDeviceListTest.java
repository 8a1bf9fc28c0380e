/*
 * Robolectric tests of the device list screen and the camera list it opens, run against the
 * LeanCloudBackend, HomeGateway and EzvizCloud objects from the standin package. setUp signs in
 * through GatewayScreens with gateway SERIAL, binds SERIAL2, names both, and opens the EZVIZ
 * service for the user's phone. Each test then adds cameras, shares or a default device, opens
 * MyDeviceListActivity, and checks its rows, visibilities, started intents, broadcasts or toasts.
 * The static helpers call the controllers with empty callbacks and then idle(), so every change is
 * in place before a screen loads it. tearDown closes the screens through GatewayScreens.close.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.PHONE;
import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.click;
import static cn.lanberen.living.activity.GatewayScreens.idle;
import static cn.lanberen.living.activity.GatewayScreens.open;
import static cn.lanberen.living.activity.GatewayScreens.screenText;
import static cn.lanberen.living.activity.GatewayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.EzvizCloud;
import standin.GatewayFunctions;
import standin.HomeGateway;
import standin.LeanCloudBackend;

/**
 * The user's gateways with their cameras, the gateways shared with the user, the default gateway,
 * and the cameras of one gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceListTest {

    /**
     * Second gateway of the signed-in user, so the "my devices" list starts with two rows: SERIAL
     * and this one.
     */
    static final String SERIAL2 = "c3a1b2c4";
    static final String CAMERA = "D12345678";

    @Before
    public void setUp() {
        // Must run first: it signs in the user whose gateways bind and rename act on below.
        GatewayScreens.signInWithGateway();
        bind(SERIAL2);
        // These names are what tv_title_name shows; the tests expect the row of SERIAL first and
        // SERIAL2 second.
        rename(SERIAL, "客厅网关");
        rename(SERIAL2, "卧室网关");
        // The camera cloud is reset before the service is opened for PHONE, so the opening has to
        // come after the reset.
        EzvizCloud.reset();
        EzvizCloud.get().openService(PHONE);
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
    }

    static void bind(String serial) {
        // The gateway has to be plugged in and joined to the home network before addGateway is
        // called for it.
        HomeGateway.plugIn(serial, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
        // The callback ignores both result and error, so a failed binding only shows up in later
        // assertions.
        new GatewayController().addGateway(serial, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        // Lets the background call finish before bind returns.
        idle();
    }

    static void rename(String serial, String name) {
        new GatewayController().setLivingNickName(serial, name, 1, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
    }

    /**
     * An EZVIZ camera of the user's, added to the gateway as the camera screens add it.
     */
    public static void addCamera(String serial, String gateway) {
        // The camera is registered with verification code "ABCDEF" and owner PHONE; the same code
        // goes in deviceCode below.
        EzvizCloud.get().addCamera(serial, "ABCDEF", true).ownerPhone = PHONE;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceNum", serial);
        params.put("mobile", PHONE);
        // The gateway's binding object id, so the gateway must already be bound when addCamera is
        // called for it.
        params.put("ownerObjectId", GatewayFunctions.of(LeanCloudBackend.get()).getBinding(gateway).objectId);
        params.put("ownerDeviceNum", gateway);
        params.put("userId", AVUser.getCurrentUser());
        params.put("deviceCode", "ABCDEF");
        // Calls the cloud function addYSCamera directly with the parameters the camera screens
        // send.
        LeanCloudUtils.callFunctionInBackground("addYSCamera", params, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
    }

    private static void logIn(String phone) {
        AVUser.logOut();
        AVUser.loginByMobilePhoneNumberInBackground(phone, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    private static RecyclerView list(Activity activity, int id) {
        // Advances the main looper 100 ms so the RecyclerView lays out its rows; getChildCount
        // only counts rows already laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) activity.findViewById(id);
    }

    private static MyDeviceListActivity openList() {
        return open(MyDeviceListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDeviceListActivity.class));
    }

    @Test
    public void gatewaysAreListedWithTheirCamerasAndACameraPlays() {
        addCamera(CAMERA, SERIAL);

        MyDeviceListActivity devices = openList();
        RecyclerView gateways = list(devices, R.id.recycler_view);
        // Two rows: SERIAL and SERIAL2, bound in setUp.
        assertEquals(2, gateways.getChildCount());
        View living = gateways.getChildAt(0);
        assertEquals("客厅网关", text(living, R.id.tv_title_name));
        assertEquals(SERIAL, text(living, R.id.tv_gateway_type));
        // The one camera added above to SERIAL gives "您已有1台".
        assertEquals("您已有1台", text(living, R.id.tv_device_num));
        View bedroom = gateways.getChildAt(1);
        assertEquals("卧室网关", text(bedroom, R.id.tv_title_name));
        // SERIAL2 has no cameras, yet an own gateway still offers the add button; a shared one
        // does not.
        assertEquals(View.VISIBLE, bedroom.findViewById(R.id.btn_camera_add).getVisibility());
        // Hidden because no camera belongs to an unbound gateway in this test.
        assertEquals(View.GONE, devices.findViewById(R.id.tv_unknow_device).getVisibility());

        // Tapping the camera area starts MyCameraListActivity with the gateway's serial in
        // "gateway_Num".
        click(living, R.id.ll_camera);
        Intent started = shadowOf(devices).getNextStartedActivity();
        assertEquals(MyCameraListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SERIAL, started.getStringExtra("gateway_Num"));
        MyCameraListActivity cameras = open(MyCameraListActivity.class, started);
        RecyclerView rows = list(cameras, R.id.camera_recycler_view);
        assertEquals(1, rows.getChildCount());
        assertEquals("萤石摄像机", text(rows.getChildAt(0), R.id.tv_camera_type));

        click(rows.getChildAt(0), R.id.camera_bg);
        // The camera row starts RealPlayActivity for a result, carrying the camera as the
        // parcelable "camera_enty".
        ShadowActivity.IntentForResult play = shadowOf(cameras).getNextStartedActivityForResult();
        assertEquals(RealPlayActivity.class.getName(), play.intent.getComponent().getClassName());
        assertEquals(CAMERA, ((DeviceEntity) play.intent.getParcelableExtra("camera_enty")).getDeviceNum());
        assertEquals(SERIAL, play.intent.getStringExtra("gateway_Num"));
    }

    @Test
    public void aGatewaySharedWithTheUserIsUnderShared() {
        // Object id of PHONE's user, read before logging out so the share below can name them.
        String me = AVUser.getCurrentUser().getObjectId();
        // A second user signs in, binds and names a gateway of their own, shares it with PHONE's
        // user, and PHONE logs back in.
        LeanCloudBackend.get().addUser("13900139000", "secret1");
        logIn("13900139000");
        bind("c3a1b2c5");
        rename("c3a1b2c5", "朋友的网关");
        GatewayFunctions.of(LeanCloudBackend.get()).share("c3a1b2c5", me);
        logIn(PHONE);

        MyDeviceListActivity devices = openList();
        // The default tab lists only the user's own gateways.
        assertFalse(screenText(devices.getWindow().getDecorView()).contains("朋友的网关"));
        click(devices, R.id.tv_share_device);
        RecyclerView gateways = list(devices, R.id.recycler_view);
        assertEquals(1, gateways.getChildCount());
        assertEquals("朋友的网关", text(gateways.getChildAt(0), R.id.tv_title_name));
        // no cameras on a shared gateway: no add button, just the note
        assertEquals(View.GONE, gateways.getChildAt(0).findViewById(R.id.btn_camera_add).getVisibility());
        assertEquals("暂无设备", text(gateways.getChildAt(0), R.id.tv_device_num));

        click(devices, R.id.tv_my_device);
        // Back on "my devices", the two own gateways are listed again.
        assertEquals(2, list(devices, R.id.recycler_view).getChildCount());
    }

    @Test
    public void nothingSharedShowsTheHint() {
        MyDeviceListActivity devices = openList();
        click(devices, R.id.tv_share_device);
        // Called only to let the looper run before the screen text is read.
        list(devices, R.id.recycler_view);
        assertTrue(screenText(devices.getWindow().getDecorView()).contains("您还没有分享设备哦！"));
    }

    @Test
    public void settingTheDefaultGatewayTellsTheApp() {
        // Saving SERIAL as the current device makes row 0 show "当前受控设备" and row 1 the offer to set
        // it.
        DeviceInfo current = new DeviceInfo();
        current.setDeviceNum(SERIAL);
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), current);
        final List<String> told = new ArrayList<String>();
        // Records the device_num of each CHANGE_DEFAUT_DEVICE broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("device_num"));
            }
        }, new IntentFilter("cn.lanberen.living.android.intent.CHANGE_DEFAUT_DEVICE"));

        MyDeviceListActivity devices = openList();
        RecyclerView gateways = list(devices, R.id.recycler_view);
        assertEquals("当前受控设备", text(gateways.getChildAt(0), R.id.tv_device_checked));
        assertEquals("设置为当前受控设备", text(gateways.getChildAt(1), R.id.tv_device_checked));

        click(gateways.getChildAt(1), R.id.iv_checked_logo);
        gateways = list(devices, R.id.recycler_view);
        // Exactly one broadcast, naming SERIAL2.
        assertEquals("[" + SERIAL2 + "]", told.toString());
        assertEquals("设置为当前受控设备", text(gateways.getChildAt(0), R.id.tv_device_checked));
        assertEquals("当前受控设备", text(gateways.getChildAt(1), R.id.tv_device_checked));
    }

    @Test
    public void aCameraOfAnUnboundGatewayIsUnknownAndOfferedByPlus() {
        // A third gateway is bound, given a camera, then unbound, leaving the camera with no bound
        // gateway.
        bind("c3a1b2c5");
        addCamera("E87654321", "c3a1b2c5");
        new GatewayController().removeGateway("c3a1b2c5", new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();

        MyDeviceListActivity devices = openList();
        RecyclerView unknown = list(devices, R.id.recycler_view_unknow_device);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.tv_unknow_device).getVisibility());
        assertEquals(1, unknown.getChildCount());
        assertEquals("E87654321", text(unknown.getChildAt(0), R.id.tv_camera_name));

        // The plus button on row 0, gateway SERIAL, opens the dialog tagged "choiceCameraDialog"
        // listing the unknown cameras.
        click(list(devices, R.id.recycler_view).getChildAt(0), R.id.btn_camera_add);
        DialogFragment dialog = (DialogFragment) devices.getSupportFragmentManager().findFragmentByTag("choiceCameraDialog");
        assertNotNull(dialog);
        RecyclerView cameras = (RecyclerView) dialog.getView().findViewById(R.id.recycler_view2);
        // The dialog's list lays out its rows only after the looper runs again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("E87654321", text(cameras.getChildAt(0), R.id.tv_name));
        cameras.getChildAt(0).performClick();
        idle();
        // Choosing the camera starts AddDeviceSuccessActivity with the camera's and the target
        // gateway's serials.
        ShadowActivity.IntentForResult success = shadowOf(devices).getNextStartedActivityForResult();
        assertEquals(AddDeviceSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        assertEquals("E87654321", success.intent.getStringExtra("cameraDeviceNum"));
        assertEquals(SERIAL, success.intent.getStringExtra("gateWaydeviceNum"));
    }

    @Test
    public void aGatewayWithoutCamerasSaysSo() {
        MyDeviceListActivity devices = openList();
        click(list(devices, R.id.recycler_view).getChildAt(0), R.id.ll_camera);
        // SERIAL has no cameras in this test, so the tap shows a toast instead of opening the
        // camera list.
        assertEquals("暂无摄像机设备,请先添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraListRefreshesWhenACameraMoves() {
        addCamera(CAMERA, SERIAL);
        MyDeviceListActivity devices = openList();
        click(list(devices, R.id.recycler_view).getChildAt(0), R.id.ll_camera);
        MyCameraListActivity cameras = open(MyCameraListActivity.class, shadowOf(devices).getNextStartedActivity());
        // Added after the camera list has loaded, so it appears only once the list reloads.
        addCamera("E87654321", SERIAL);

        // Without this broadcast the list would still hold only its first camera.
        LocalBroadcastManager.getInstance(cameras).sendBroadcast(new Intent("cn.lanberen.living.android.intent.CAMERA_LOCATION_CHANGE"));
        assertEquals(2, list(cameras, R.id.camera_recycler_view).getChildCount());
    }
}

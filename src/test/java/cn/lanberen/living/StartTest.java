/*
 * Robolectric tests that drive the app the way a person would: from the manifest's launcher
 * through the start screen, the guide and login, then around the main screen's tabs and the
 * screens they open. Each test gets a fresh StartHome from setUp, arranges backend or device data
 * through it or through the backend classes, then opens a screen with launch, open or next and
 * closes it in tearDown. The private helpers share one pattern: click performs a tap and then
 * idles, assertOpened takes the next started intent off the activity's shadow, and awaitTitle
 * waits until the home tab has finished loading and shows the expected gateway title.
 */
package cn.lanberen.living;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.activity.AddDeviceActivity;
import cn.lanberen.living.activity.AddGatewayActivity;
import cn.lanberen.living.activity.AddOrEditorAreaActivity;
import cn.lanberen.living.activity.AreaListActivity;
import cn.lanberen.living.activity.GatewayHomeCase;
import cn.lanberen.living.activity.HomeMessagePhotoActivity;
import cn.lanberen.living.activity.MessageSettingActivity;
import cn.lanberen.living.activity.MyAreaActivity;
import cn.lanberen.living.activity.MyDeviceListActivity;
import cn.lanberen.living.activity.MyDeviceListTest;
import cn.lanberen.living.activity.MySceneListActivity;
import cn.lanberen.living.activity.MyTimerActivity;
import cn.lanberen.living.activity.ShareListActivity;
import cn.lanberen.living.activity.SplashActivity;
import cn.lanberen.living.activity.UserCenterSettingActivity;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.ShareController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.fragment.HomeFragment;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.usercenter.activities.BusinessCenterActivity;
import cn.lanberen.usercenter.activities.GuideActivity;
import cn.lanberen.usercenter.activities.InviteClanActivity;
import cn.lanberen.usercenter.activities.LoginNewActivity;
import cn.lanberen.usercenter.activities.PersonalDataActivity;
import cn.lanberen.usercenter.activities.UserCenterApplyJoinActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AreaFunctions;
import standin.EzvizCloud;
import standin.GatewayDevice;
import standin.LeanCloudBackend;

/**
 * Starting the program from the manifest's launcher, the permission check on the start screen,
 * and the main screen's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set up before each test and closed after it, so no session, gateway or screen carries over
     * from one test to the next through this field.
     */
    private StartHome home;

    @Before
    public void setUp() throws Exception {
        home = new StartHome();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so the StartHome is closed on every outcome.
        home.close();
    }

    @Test
    public void newInstallShowsTheGuideThenLogin() {
        // Granted before launch, so this test goes straight to the 3 s start image; the
        // explanation dialog that appears without them is covered in
        // theStartScreenAsksForThePermissions.
        home.allowPermissions();
        Activity splash = home.launch();
        assertTrue(splash instanceof SplashActivity);
        // The start screen is expected to finish itself once 3 s of clock time have passed.
        StartHome.wait(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Activity guide = home.next(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
        // Four guide pages, indexed 0 to 3, so setCurrentItem(3) lands on the last one, where the
        // start button is tapped.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        // Idles so the page change is processed before the start button is tapped.
        StartHome.idle();
        guide.findViewById(R.id.btn_start).performClick();
        assertTrue(home.next(guide) instanceof LoginNewActivity);
    }

    @Test
    public void signedInUserReachesTheHomeTabWithTheDefaultGatewayAndItsAreas() throws Exception {
        // With a session from an earlier sign-in, the start screen goes straight to MainActivity
        // without showing the guide or the login screen.
        home.signedInUser();
        Activity splash = home.launch();
        StartHome.wait(Duration.ofSeconds(3));
        Activity main = home.next(splash);
        assertTrue(main instanceof MainActivity);
        awaitTitle(main, "我的家");
        assertEquals(Arrays.asList("客厅", "卧室", "厨房"), cards(main));
        // The saved device info must match the default gateway, not just the title on screen.
        assertEquals(StartHome.HOME, CommonUtils.getDeviceInfo().getDeviceNum());
        assertTrue(main.findViewById(R.id.lly_home_page).isSelected());
        // back twice to leave
        main.onBackPressed();
        // The first back press only shows the toast and leaves the activity running; the second,
        // in the same test, finishes it.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPasswordResetOnAnotherPhoneEndsTheSessionAtTheNextStart() throws Exception {
        home.signedInUser();
        LeanCloudBackend backend = LeanCloudBackend.get();
        // Resets the password through the backend's functions, as another phone would, reading the
        // SMS code back from the backend so the session from signedInUser no longer matches the
        // password.
        backend.post("functions/userResetPasswordSms", new JSONObject().put("mobile", StartHome.PHONE).toString(), null);
        backend.post("functions/userResetPassword", new JSONObject().put("mobilePhoneNumber", StartHome.PHONE)
                .put("verifycode", backend.getSmsCode(StartHome.PHONE)).put("pwd", "newpass1").toString(), null);
        Activity splash = home.launch();
        StartHome.wait(Duration.ofSeconds(3));
        final Activity main = home.next(splash);
        // The peek leaves the started intent in the queue, so home.next(main) below can still take
        // it.
        StartHome.await("the login screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        Activity login = home.next(main);
        assertTrue(login instanceof LoginNewActivity);
        ((TextView) login.findViewById(R.id.ed_phone)).setText(StartHome.PHONE);
        ((TextView) login.findViewById(R.id.ed_password)).setText("newpass1");
        // Signing in with the new password must lead on to the main screen with the default
        // gateway's title.
        click(login.findViewById(R.id.btn_login));
        awaitTitle(home.next(login), "我的家");
    }

    @Test
    public void theTitleSwitchesTheDefaultGateway() throws Exception {
        Activity main = mainScreen();
        click(homeView(main).findViewById(R.id.tv_title));
        // The gateway chooser is a PopupWindow, found through the application's shadow rather than
        // through the activity's views.
        PopupWindow chooser = shadowOf(home.app).getLatestPopupWindow();
        RecyclerView gateways = (RecyclerView) chooser.getContentView().findViewById(R.id.recycler_view);
        // Row 0 is the current default gateway; tapping row 1 must close the chooser and switch to
        // the other gateway.
        assertEquals("我的家", text(gateways.getChildAt(0)));
        click(gateways.getChildAt(1));
        assertFalse(chooser.isShowing());
        awaitTitle(main, "父母家");
        assertEquals(Arrays.asList("书房"), cards(main));
        // The switch is saved as well as shown: the device info now holds the second gateway.
        assertEquals(StartHome.PARENTS, CommonUtils.getDeviceInfo().getDeviceNum());
    }

    @Test
    public void draggingAnAreaCardSortsTheAreas() throws Exception {
        Activity main = mainScreen();
        RecyclerView list = (RecyclerView) homeView(main).findViewById(R.id.recycler_view);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Example: with cards 200 px tall stacked one after the other, by = 200 + 10 = 210, so the
        // four moves go 52.5, 105, 157.5 and 210 px down from the first card's centre, ending 10
        // px past the second card's bottom edge.
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        float by = second.getBottom() - first.getBottom() + 10;
        // All events share this down time as their gesture start; only the event time advances.
        long down = SystemClock.uptimeMillis();
        // held until it lifts, then moved past the card below
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock by 1 s while the finger is down is what lets the card lift before
        // the moves begin.
        StartHome.wait(Duration.ofSeconds(1));
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + by * step / 4, 0));
            StartHome.idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + by, 0));
        // Waits for the new order on the backend first; the cards are compared only after one more
        // idle, once the list has caught up.
        StartHome.await("the new order on the backend", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Arrays.asList("卧室", "客厅", "厨房").equals(storedAreas());
            }
        });
        StartHome.idle();
        assertEquals(Arrays.asList("卧室", "客厅", "厨房"), cards(main));
    }

    @Test
    public void theHomeTabsButtonsOpenTheirScreens() throws Exception {
        // no gateway yet: one placeholder area, and "+" adds a gateway
        home.signIn();
        // Opens MainActivity directly, skipping the start screen; with no gateway the title shows
        // the placeholder text and a single area.
        Activity main = home.open(new Intent(home.app, MainActivity.class));
        awaitTitle(main, "智慧生活");
        assertEquals(Arrays.asList("客厅"), cards(main));
        click(homeView(main).findViewById(R.id.iv_person_center));
        assertOpened(main, AddGatewayActivity.class);

        // with gateways: the messages, the "+" menu, a card and its settings button
        home.bind(StartHome.HOME, "我的家", "客厅", "卧室", "厨房");
        // Binding alone does not refresh the open screen; this broadcast makes the home tab reload
        // and pick up the new gateway.
        LocalBroadcastManager.getInstance(home.app).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
        awaitTitle(main, "我的家");
        View tab = homeView(main);
        click(tab.findViewById(R.id.iv_message));
        assertOpened(main, HomeMessagePhotoActivity.class);
        String[] menu = {"添加区域", "添加设备"};
        Class<?>[] opens = {AddOrEditorAreaActivity.class, AddDeviceActivity.class};
        for (int i = 0; i < menu.length; i++) {
            // The menu is opened again on each pass, since choosing an entry is expected to close
            // it.
            click(tab.findViewById(R.id.iv_person_center));
            RecyclerView choices = (RecyclerView) shadowOf(home.app).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
            // The printed screen must show both menu entries in the drop-down, in this order, each
            // time it opens.
            assertTrue(home.screen(main).contains("(drop-down)\n    添加区域\n    添加设备\n"));
            click(choices.getChildAt(i));
            assertOpened(main, opens[i]);
        }
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recycler_view);
        // Position 1 is the second card; both the card and its settings button must pass that same
        // area in the area_entity extra.
        click(list.getChildAt(1));
        Intent area = assertOpened(main, MyAreaActivity.class);
        assertEquals("卧室", ((AreaEntity) area.getParcelableExtra("area_entity")).getAreaName());
        click(list.getChildAt(1).findViewById(R.id.iv_settings));
        Intent edit = assertOpened(main, AddOrEditorAreaActivity.class);
        assertEquals("卧室", ((AreaEntity) edit.getParcelableExtra("area_entity")).getAreaName());
    }

    @Test
    public void theShopTabShowsItsPageAndTheAccountTabsRowsOpenTheirScreens() throws Exception {
        Activity main = mainScreen();
        // Each tab change goes through tab(), which also waits for the pager to finish sliding.
        tab(main, R.id.lly_malls);
        assertTrue(home.screen(main).contains("体验购\n"));
        tab(main, R.id.lly_account);
        assertTrue(main.findViewById(R.id.lly_account).isSelected());
        String account = home.screen(main);
        assertTrue(account, account.contains("LPP 号：") && account.contains("昵称未设置"));
        // Each row pairs a view id on the account tab with the activity its tap must start;
        // assertOpened takes each intent off the queue, so the next row sees only its own.
        Object[][] rows = {
                {R.id.rl_headCenter, PersonalDataActivity.class},
                {R.id.rly_entrepreneurship_core, BusinessCenterActivity.class},
                {R.id.rly_invite_friends, InviteClanActivity.class},
                {R.id.rl_apply_join, UserCenterApplyJoinActivity.class},
                {R.id.rl_setting, UserCenterSettingActivity.class},
                {R.id.rl_device_list, MyDeviceListActivity.class},
                {R.id.rl_my_region, AreaListActivity.class},
                {R.id.rl_my_timing, MyTimerActivity.class},
                {R.id.rl_my_scene, MySceneListActivity.class},
                {R.id.rl_share, ShareListActivity.class},
                {R.id.rl_feedback_log, MessageSettingActivity.class},
        };
        for (Object[] row : rows) {
            click(main.findViewById((Integer) row[0]));
            Intent started = assertOpened(main, (Class<?>) row[1]);
            // Only the message settings row is also checked for the gateway number it passes on.
            if (row[1] == MessageSettingActivity.class) {
                assertEquals(StartHome.HOME, started.getStringExtra("deviceNum"));
            }
        }
    }

    @Test
    public void myDeviceListFollowsTheHomeTabsReload() throws Exception {
        Activity main = mainScreen();
        tab(main, R.id.lly_account);
        click(main.findViewById(R.id.rl_device_list));
        // The started intent is opened as a real screen so its printed text can be checked.
        final Activity devices = home.open(assertOpened(main, MyDeviceListActivity.class));
        assertTrue(home.screen(devices).contains("父母家"));
        // renamed on another screen, which has the home tab reload
        new GatewayController().setLivingNickName(StartHome.PARENTS, "老家", 0, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        StartHome.idle();
        // The device list has no reload of its own here; the test passes only if this home tab
        // broadcast reaches it.
        LocalBroadcastManager.getInstance(home.app).sendBroadcast(new Intent("cn.lanberen.living.android.intent.HOME_CHANGE"));
        StartHome.await("the renamed gateway in my devices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.screen(devices).contains("老家");
            }
        });
    }

    @Test
    public void aCameraTakenOffTheGatewayLeavesTheSavedDefaultGatewaysArea() throws Exception {
        home.signedInUser();
        // Places camera D12345678 in the second area of the default gateway before the main screen
        // loads, so the loaded device info carries it.
        placeCameraInTheBedroom();
        Activity main = home.open(new Intent(home.app, MainActivity.class));
        awaitTitle(main, "我的家");
        assertEquals("D12345678", CommonUtils.getDeviceInfo().getAreaInfo().get(1).getCameraId().getDeviceNum());
        // what the camera's settings screen announces once the camera is deleted
        Intent removed = new Intent("cn.lanberen.living.android.intent.NOTIFY_HOME_AREA");
        // The camera and gateway numbers in the broadcast must match those used in
        // placeCameraInTheBedroom, or nothing is removed.
        removed.putExtra("deviceCameraNum", "D12345678");
        removed.putExtra("mGateWayDeviceNum", StartHome.HOME);
        LocalBroadcastManager.getInstance(home.app).sendBroadcast(removed);
        StartHome.idle();
        // After one idle the saved device info's second area has no camera left.
        assertEquals(null, CommonUtils.getDeviceInfo().getAreaInfo().get(1).getCameraId());
    }

    @Test
    public void aUserGivenAShareSeesTheGatewaySwitchesALightAndFindsItInShareManagement() throws Exception {
        home.signedInUser();
        final GatewayDevice gateway = GatewayDevice.find(StartHome.HOME);
        // The light panel is added to the gateway device itself, so switching it can be checked on
        // the device rather than on screen.
        gateway.addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 1);
        AreaEntity living = new AreaEntity();
        living.setAreaId(AreaFunctions.of(LeanCloudBackend.get()).getAreas(StartHome.HOME).get(0).objectId);
        living.setDeviceNum(StartHome.HOME);
        // Places bit 0x02 of panel 0A01 as a shortcut in the first area; the same bit is checked
        // on the panel's key further down.
        GatewayHomeCase.placePanels(living, new int[]{0x02}, "0A01");
        LeanCloudBackend.get().addUser("13900139000", StartHome.PASSWORD);
        ShareController.shareLiving(Arrays.asList(StartHome.HOME), "小王", Arrays.asList("13900139000"),
                System.currentTimeMillis() + 24 * 3600000L, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo result, AVException e) {
                    }
                });
        StartHome.idle();
        // From here the test runs as the user the gateway was shared with, not as its owner.
        StartHome.logIn("13900139000");

        Activity splash = home.launch();
        StartHome.wait(Duration.ofSeconds(3));
        Activity main = home.next(splash);
        awaitTitle(main, "我的家");
        // The shared user sees the owner's gateway title and all three of its areas.
        assertEquals(Arrays.asList("客厅", "卧室", "厨房"), cards(main));
        click(((RecyclerView) homeView(main).findViewById(R.id.recycler_view)).getChildAt(0));
        final Activity area = home.open(assertOpened(main, MyAreaActivity.class));
        StartHome.await("the light", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.screen(area).contains("L1");
            }
        });
        click(GatewayHomeCase.row(GatewayHomeCase.text(area, "L1")));
        StartHome.await("the light on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The light counts as on once bit 0x02 is set in the panel's key.
                return (gateway.getPanel("0A01").key & 0x02) != 0;
            }
        });

        tab(main, R.id.lly_account);
        click(main.findViewById(R.id.rl_share));
        final Activity shares = home.open(assertOpened(main, ShareListActivity.class));
        StartHome.await("the share", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String shown = home.screen(shares);
                // The share list must show both the owner's number and the shared user's.
                return shown.contains("手机号：" + StartHome.PHONE) && shown.contains("手机号：13900139000");
            }
        });
        // The shared user's share list hides the add button.
        assertEquals(View.GONE, shares.findViewById(R.id.iv_person_center).getVisibility());
    }

    @Test
    public void anAreaCardsCameraPlays() throws Exception {
        home.signedInUser();
        // Resets the camera cloud, registers the app's key and opens the service for the signed-in
        // phone before the camera is added, so it can be found when play is tapped.
        EzvizCloud.reset();
        EzvizCloud.get().addApp(EZConfig.APP_KEY, EZConfig.PUSH_SECRET);
        EzvizCloud.get().openService(StartHome.PHONE);
        MyDeviceListTest.addCamera("D12345678", StartHome.HOME);
        placeCameraInTheBedroom();
        Activity main = home.open(new Intent(home.app, MainActivity.class));
        awaitTitle(main, "我的家");
        click(card(main, 1));
        final Activity area = home.open(assertOpened(main, MyAreaActivity.class));
        click(area.findViewById(R.id.iv_center_play));
        // The connectivity broadcast after tapping play is what brings up the prompt to play on
        // the mobile network.
        home.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartHome.await("the prompt to play on the mobile network", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return area.findViewById(R.id.tv_go_play) != null && area.findViewById(R.id.tv_go_play).isShown();
            }
        });
        click(area.findViewById(R.id.tv_go_play));
        StartHome.await("the camera playing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sound button becoming enabled is taken as the sign that the camera is
                // playing.
                return area.findViewById(R.id.iv_camera_sound).isEnabled();
            }
        });
    }

    @Test
    public void anAreaCardCountsItsSwitches() throws Exception {
        home.signedInUser();
        GatewayDevice.find(StartHome.HOME).addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 0);
        AreaEntity living = new AreaEntity();
        living.setAreaId(AreaFunctions.of(LeanCloudBackend.get()).getAreas(StartHome.HOME).get(0).objectId);
        living.setDeviceNum(StartHome.HOME);
        // the master key and L1 to L3 as shortcuts
        GatewayHomeCase.placePanels(living, new int[]{0x0F}, "0A01");
        Activity main = home.open(new Intent(home.app, MainActivity.class));
        awaitTitle(main, "我的家");
        assertEquals("4", text(card(main, 0).findViewById(R.id.tv_switch_num)));
        assertEquals("0", text(card(main, 1).findViewById(R.id.tv_switch_num)));
    }

    @Test
    public void theStartScreenAsksForThePermissions() {
        // the explanation's left button leaves the program
        Activity splash = home.launch();
        // Without permissions granted, the start screen shows this explanation dialog first.
        DefaultConfirmFragment ask = permissionDialog(splash);
        assertEquals("退出", text(ask.getDialog().findViewById(R.id.btn_left)));
        click(ask.getDialog().findViewById(R.id.btn_left));
        assertTrue(splash.isFinishing());

        // refused in the system's prompt: the app's information screen, to turn them on there
        splash = home.launch();
        // Tapping the dialog's right button leads to the system request, returned here so the test
        // can answer it.
        ShadowActivity.PermissionsRequest asked = confirm(splash);
        assertEquals(Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(asked.requestedPermissions));
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Refusing both permissions opens the app details settings for result, pointed at this
        // package.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.app.getPackageName(), settings.getDataString());

        // allowed there: after the start image's 3 s, the guide
        home.allowPermissions();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The wait is split so the start screen is seen still running at 2.9 s and gone by exactly
        // 3 s.
        StartHome.wait(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        StartHome.wait(Duration.ofMillis(100));
        assertTrue(home.next(splash) instanceof GuideActivity);
    }

    // ---- helpers ----

    private Activity mainScreen() throws Exception {
        // Signs in with the default gateway and opens the main screen directly, returning once the
        // home tab shows the default gateway's title.
        home.signedInUser();
        Activity main = home.open(new Intent(home.app, MainActivity.class));
        awaitTitle(main, "我的家");
        return main;
    }

    private static void placeCameraInTheBedroom() {
        // Index 1 is the second stored area of the default gateway, the one the tests check for
        // the camera.
        String bedroom = AreaFunctions.of(LeanCloudBackend.get()).getAreas(StartHome.HOME).get(1).objectId;
        new AreaController().setLivingCameraPlace(StartHome.HOME, "D12345678", bedroom, new FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<AreaEntity>> result, AVException e) {
            }
        });
        // The controller call reports through the empty callback; idling lets it run before the
        // screen is opened.
        StartHome.idle();
    }

    private static View card(Activity main, int position) {
        // getChildAt counts laid-out children on screen, so position only matches the adapter
        // order while the list starts at its first item.
        return ((RecyclerView) homeView(main).findViewById(R.id.recycler_view)).getChildAt(position);
    }

    private static Intent assertOpened(Activity from, Class<?> type) {
        // The shadow removes the intent from its queue, so each started activity is seen by only
        // one assertOpened.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + type.getSimpleName(), started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    private static View homeView(Activity main) {
        // Finds the home tab by fragment type, since it is not looked up by tag or id; it fails
        // the test if no HomeFragment is attached.
        for (Fragment fragment : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    private static void awaitTitle(final Activity main, final String title) throws Exception {
        StartHome.await("the title " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View loading = homeView(main).findViewById(R.id.load_view);
                // Both conditions are needed: the title may show the expected text before the
                // loading view has gone.
                return loading.getVisibility() != View.VISIBLE && title.equals(text(homeView(main).findViewById(R.id.tv_title)));
            }
        });
    }

    /**
     * The names on the home tab's area cards, top to bottom.
     */
    private static List<String> cards(Activity main) {
        RecyclerView list = (RecyclerView) homeView(main).findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<String>();
        // Reads names by adapter position, so every position needs a laid-out view holder for this
        // to work.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_area_name)));
        }
        return names;
    }

    private static List<String> storedAreas() {
        List<String> names = new ArrayList<String>();
        // The areas in the order the backend stores them for the default gateway.
        for (AreaFunctions.Area area : AreaFunctions.of(LeanCloudBackend.get()).getAreas(StartHome.HOME)) {
            names.add(area.areaName);
        }
        return names;
    }

    private static DefaultConfirmFragment permissionDialog(Activity splash) {
        // The dialog is found by its fragment tag; the assertion also checks it is showing, not
        // just added.
        DefaultConfirmFragment ask = (DefaultConfirmFragment) ((SplashActivity) splash).getSupportFragmentManager()
                .findFragmentByTag("showPermission");
        assertTrue(ask != null && ask.getDialog().isShowing());
        return ask;
    }

    private static ShadowActivity.PermissionsRequest confirm(Activity splash) {
        // The request is read right after the tap, so it is the one made by this dialog.
        click(permissionDialog(splash).getDialog().findViewById(R.id.btn_right));
        return shadowOf(splash).getLastRequestedPermission();
    }

    /**
     * Taps a tab and waits while the page slides in.
     */
    private static void tab(Activity main, int id) {
        click(main.findViewById(id));
        // Waits on the main screen's pager, so a tab's views are checked only after the page has
        // finished sliding in.
        StartHome.slide((ViewPager) main.findViewById(R.id.view_pager));
    }

    private static void click(View view) {
        view.performClick();
        // Idling after every tap lets posted work and started screens be processed before the test
        // checks anything.
        StartHome.idle();
    }

    private static String text(View view) {
        // A view that is not itself a TextView must contain one with id tv_name, as the list rows
        // here do.
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.tv_name);
        return text.getText().toString();
    }
}

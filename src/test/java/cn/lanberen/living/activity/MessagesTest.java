/*
 * Tests the message list and the push settings against the backend that records the messages.
 * setUp signs in with a bound gateway, names it, and does what the home screen does: it caches the
 * user's gateways and saves the first as current. So every test starts with the gateway-binding
 * message in the backend. Screens are opened and driven with GatewayScreens' static helpers.
 * Messages are created, and saved settings read back, directly through MessageFunctions, so each
 * check compares the screen with what the backend holds. The private helpers lay out the list at a
 * fixed size, reach the latest popup, pick filter dates, confirm delete dialogs and build an alarm
 * picture.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.PHONE;
import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.await;
import static cn.lanberen.living.activity.GatewayScreens.click;
import static cn.lanberen.living.activity.GatewayScreens.idle;
import static cn.lanberen.living.activity.GatewayScreens.next;
import static cn.lanberen.living.activity.GatewayScreens.open;
import static cn.lanberen.living.activity.GatewayScreens.returnTo;
import static cn.lanberen.living.activity.GatewayScreens.screenText;
import static cn.lanberen.living.activity.GatewayScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.entities.DeviceEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.fragment.MessageFragment;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import standin.GatewayFunctions;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;
import standin.MessageFunctions;

/**
 * The message centre: messages the backend recorded (a gateway bound, a camera's alarm), listed,
 * filtered, opened and deleted; the push settings and their quiet hours.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The camera's serial, used to register the camera, record its alarm and check the detail and
     * live screens.
     */
    private static final String CAMERA = "4K0A1B2C3";

    private String userId;

    @Before
    public void setUp() throws Exception {
        GatewayScreens.signInWithGateway();
        // Messages and push settings are stored per user, so they are read back under this
        // objectId.
        userId = LeanCloudBackend.get().findUserByPhone(PHONE).objectId;
        // The rename's result is ignored; idle at the end of setUp lets it finish before any
        // screen opens.
        new GatewayController().setLivingNickName(SERIAL, "客厅网关", 1, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        // the home screen keeps the user's gateways and makes the first the current one
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                // get(0) relies on signInWithGateway having bound at least one gateway.
                CacheManager.getInstance().setMyDeviceInfo(result.getResult());
                CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), result.getResult().get(0));
            }
        });
        // Runs both pending backend calls so the cache and the current gateway are in place before
        // a test begins.
        idle();
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
    }

    @Test
    public void messagesOfAnOperationAndACameraAlarmAreListedFilteredOpenedAndDeleted() throws Exception {
        addLeChangeCamera();
        MessageFunctions.of(LeanCloudBackend.get()).cameraAlarm(CAMERA, picture());

        final HomeMessagePhotoActivity home = open(HomeMessagePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMessagePhotoActivity.class));
        // Two messages: the gateway binding recorded during setUp and the camera's alarm.
        assertEquals(2, list(home).getAdapter().getItemCount());
        String shown = screenText(list(home));
        assertTrue(shown, shown.contains("绑定网关") && shown.contains("移动侦测告警"));

        // the device filter marks the current gateway
        click(home, R.id.rly_camera);
        View devices = popup().getContentView();
        // The first name row in the device filter is selected, marking the current gateway.
        assertTrue(devices.findViewById(R.id.tv_name).isSelected());
        popup().dismiss();

        // by type: alerts only
        click(home, R.id.rly_status);
        click(popup().getContentView(), R.id.tv_alert_message);
        assertEquals("告警消息", text(home, R.id.tv_status));
        // Filtering to alerts drops the binding message and leaves the alarm.
        assertEquals(1, list(home).getAdapter().getItemCount());

        // by date: none yesterday, the alarm today, then all dates again
        pickDate(home, -1);
        assertEquals(0, list(home).getAdapter().getItemCount());
        // An empty day also shows the load view's "no messages yet" text.
        assertTrue(screenText(home.findViewById(R.id.load_view)).contains("您还没有收到任何消息"));
        pickDate(home, 0);
        assertEquals(1, list(home).getAdapter().getItemCount());
        click(home, R.id.rly_date);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("所有日期", text(home, R.id.tv_date));

        // open the alarm: its camera, and the camera's live view
        list(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        MessageActivity detail = next(home, MessageActivity.class);
        assertEquals("移动侦测告警", text(detail, R.id.tv_title));
        // The detail screen shows the gateway serial and the camera's number.
        assertEquals(SERIAL, text(detail, R.id.tv_serial_number));
        assertEquals(CAMERA, text(detail, R.id.tv_camera_name));
        click(detail, R.id.tv_goto_camera);
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), live.getComponent().getClassName());
        // The live-view intent carries the camera as a parcelable DeviceEntity and the gateway
        // serial under "gateway_Num".
        assertEquals(CAMERA, ((DeviceEntity) live.getParcelableExtra("camera_enty")).getDeviceNum());
        assertEquals(SERIAL, live.getStringExtra("gateway_Num"));

        // delete it there; the list loses it
        click(detail, R.id.text_view1);
        confirm(detail);
        returnTo(home, detail);
        // The backend keeps only the binding message. The list shows none because the alerts
        // filter is still on.
        assertEquals(1, MessageFunctions.of(LeanCloudBackend.get()).getMessages(userId).size());
        assertEquals(0, list(home).getAdapter().getItemCount());

        // all types again, select all and delete
        click(home, R.id.rly_status);
        click(popup().getContentView(), R.id.tv_all_dynamic);
        // With all types shown again, the binding message is back.
        assertEquals(1, list(home).getAdapter().getItemCount());
        click(home, R.id.iv_editor);
        // In edit mode, selecting all and deleting with confirmation empties both the backend and
        // the list. The editor icon stays visible.
        click(home, R.id.tv_selected);
        click(home, R.id.tv_delete);
        confirm(home);
        assertEquals(0, MessageFunctions.of(LeanCloudBackend.get()).getMessages(userId).size());
        assertEquals(0, list(home).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_editor).getVisibility());
    }

    @Test
    public void pushSettingsAreSavedAndReadBackWithQuietHours() throws Exception {
        MessageSettingActivity settings = openSettings();
        // Defaults: notices on, do-not-disturb off, and the duration row hidden.
        assertTrue(settings.findViewById(R.id.iv_receive_notice).isSelected());
        assertFalse(settings.findViewById(R.id.iv_no_distrub_notice).isSelected());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_no_distrub_duration).getVisibility());

        // Turning mall notices off and do-not-disturb on reveals the duration row.
        click(settings, R.id.rl_mall_message);
        click(settings, R.id.rl_no_distrub);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_no_distrub_duration).getVisibility());
        click(settings, R.id.rl_no_distrub_duration);
        View picker = popup().getContentView();
        RecyclerView start = (RecyclerView) picker.findViewById(R.id.recycler_view_start);
        // Scrolls the start column by three row heights. After confirming, the start reads 01:00
        // and the end keeps its 08:00 default.
        start.scrollBy(0, start.getChildAt(0).getHeight() * 3);
        idle();
        click(picker, R.id.tv_confirm);
        assertEquals("01:00", text(settings, R.id.tv_begin_time));

        // The settings are read straight from the backend, and a second screen shows the same
        // values, so the screen loads what was saved.
        MessageFunctions.PushSettings saved = MessageFunctions.of(LeanCloudBackend.get()).getPushSettings(userId, SERIAL);
        assertTrue(saved.noDisturb);
        assertFalse(saved.mallIsPush);
        assertEquals("01:00", saved.beginTime);
        assertEquals("08:00", saved.endTime);
        MessageSettingActivity again = openSettings();
        assertTrue(again.findViewById(R.id.iv_no_distrub_notice).isSelected());
        assertFalse(again.findViewById(R.id.iv_shop_notice).isSelected());
        assertEquals("01:00", text(again, R.id.tv_begin_time));
        assertEquals("08:00", text(again, R.id.tv_end_time));
    }

    @Test
    public void messagesComeTenAPageAndThePullUpLoadsTheRest() throws Exception {
        // Eleven operation messages plus the binding message from setUp make twelve in the
        // backend, one more than a page of ten.
        for (int i = 1; i <= 11; i++) {
            MessageFunctions.of(LeanCloudBackend.get()).operation(SERIAL, "执行情景", "情景 " + i + " 已开启");
        }
        HomeMessagePhotoActivity home = open(HomeMessagePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMessagePhotoActivity.class));
        SwipyRefreshLayout pull = (SwipyRefreshLayout) home.findViewById(R.id.refresh_layout);
        assertEquals(10, list(home).getAdapter().getItemCount());
        assertEquals(SwipyRefreshLayoutDirection.BOTH, pull.getDirection());

        // Assumes the activity's first fragment is the message list.
        MessageFragment messages = (MessageFragment) home.getSupportFragmentManager().getFragments().get(0);
        // Calling onRefresh directly with BOTTOM loads the next page: all twelve rows show, and
        // the pull is limited to TOP, so no further page is offered. TOP then starts again from
        // the first page of ten.
        messages.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        assertEquals(12, list(home).getAdapter().getItemCount());
        assertEquals(SwipyRefreshLayoutDirection.TOP, pull.getDirection());
        // pulling down starts again from the first page
        messages.onRefresh(SwipyRefreshLayoutDirection.TOP);
        idle();
        assertEquals(10, list(home).getAdapter().getItemCount());
    }

    @Test
    public void quietHoursShowOnlyWithBothSwitchesOnAndTheirHoursGoRoundTheClock() throws Exception {
        MessageSettingActivity settings = openSettings();
        // With do-not-disturb on, turning new-message notices off hides the device-notice,
        // do-not-disturb and duration rows. Turning notices back on shows the duration again,
        // because do-not-disturb stayed on.
        click(settings, R.id.rl_no_distrub);
        click(settings, R.id.rl_new_message_notice);
        for (int row : new int[]{R.id.rl_device_notice, R.id.rl_no_distrub, R.id.rl_no_distrub_duration}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        click(settings, R.id.rl_new_message_notice);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_no_distrub_duration).getVisibility());

        // the end hour scrolled up nine hours from 08:00 goes back past midnight
        click(settings, R.id.rl_no_distrub_duration);
        View picker = popup().getContentView();
        RecyclerView end = (RecyclerView) picker.findViewById(R.id.recycler_view_end);
        // A negative scroll moves the end column up nine rows, and from 08:00 this wraps past
        // midnight: 08, 07, ..., 00, 23.
        end.scrollBy(0, -end.getChildAt(0).getHeight() * 9);
        idle();
        click(picker, R.id.tv_confirm);
        assertEquals("23:00", text(settings, R.id.tv_end_time));
        assertEquals("23:00", MessageFunctions.of(LeanCloudBackend.get()).getPushSettings(userId, SERIAL).endTime);

        // a switch the server could not save stays as it was
        LeanCloudBackend.get().setReachable(false);
        click(settings, R.id.rl_no_distrub);
        assertTrue(settings.findViewById(R.id.iv_no_distrub_notice).isSelected());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_no_distrub_duration).getVisibility());
    }

    private static MessageSettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class);
        intent.putExtra("deviceNum", SERIAL);
        return open(MessageSettingActivity.class, intent);
    }

    private static RecyclerView list(HomeMessagePhotoActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Measures and lays out the list at an exact 1080x1920 on every call, so rows are bound as
        // views. findViewHolderForAdapterPosition and screenText need those views; the adapter's
        // item count does not.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static PopupWindow popup() {
        // The latest popup shown anywhere in the application, so callers read it right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Picks the day that many days from today in the date filter.
     */
    private static void pickDate(HomeMessagePhotoActivity home, int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year, so -1 on the first of a month gives the last day
        // of the month before. Calendar.MONTH is zero-based, as updateDate expects.
        day.add(Calendar.DATE, days);
        click(home, R.id.rly_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm(android.support.v4.app.FragmentActivity activity) {
        // The list screen and the detail screen both tag their delete dialog "showDeleteDialog",
        // and btn_right confirms it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showDeleteDialog");
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        idle();
    }

    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Produces real PNG bytes for a 64x48 image so the alarm carries a decodable picture; PNG
        // is lossless, so the quality value is ignored.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A LeChange camera of the user's on the gateway, as the camera screens add it.
     */
    private void addLeChangeCamera() throws Exception {
        // Resets the camera cloud, then registers the user's phone and a TK3 camera there, before
        // the backend is asked to add it.
        LeChangeCloud.reset();
        LeChangeCloud.get().addUser(PHONE);
        LeChangeCloud.get().addCamera(CAMERA, "TK3");
        LeanCloudBackend.User owner = LeanCloudBackend.get().findUserByPhone(PHONE);
        // The camera is tied to the gateway's binding objectId and serial, and to the owner's user
        // as an objectId pointer.
        JSONObject params = new JSONObject().put("deviceNum", CAMERA).put("deviceKindNum", 4004).put("mobile", PHONE)
                .put("ownerObjectId", GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).objectId)
                .put("ownerDeviceNum", SERIAL).put("userId", new JSONObject().put("objectId", owner.objectId));
        // Posted with the owner's session token; a null error means the backend accepted the
        // camera.
        assertEquals(null, LeanCloudBackend.get().post("functions/addLCCamera", params.toString(), owner.sessionToken).error);
    }
}

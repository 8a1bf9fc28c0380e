/*
 * Tests sharing a gateway from start to finish: the owner signs in through GatewayScreens, names
 * the gateway and saves it as the current device, then shares it with a second registered user,
 * either through the share screens or directly with ShareController. Each outcome is checked by
 * its toast, by the backend share records that shares() reads, and by what the other user sees
 * after logIn switches the session. list advances the main looper by 100 ms before reading a
 * RecyclerView, and chooseTime lays out the duration popup by hand. setUp runs before each test,
 * and tearDown closes the screens.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.PHONE;
import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.ShareController;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GatewayFunctions;
import standin.LeanCloudBackend;

/**
 * The owner shares a gateway with another user for a while, edits the share and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A second phone, registered in setUp with the password that logIn uses; every share targets
     * it.
     */
    static final String OTHER = "13900139000";
    /**
     * One day in milliseconds, 24 * 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600000L;

    @Before
    public void setUp() {
        GatewayScreens.signInWithGateway();
        // The nickname callback is empty; the idle below lets this request and getMyLiving finish
        // before mine is read.
        new GatewayController().setLivingNickName(SERIAL, "客厅网关", 1, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        LeanCloudBackend.get().addUser(OTHER, "secret1");
        final List<DeviceInfo> mine = new ArrayList<DeviceInfo>();
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                mine.addAll(result.getResult());
            }
        });
        idle();
        // The owner's first gateway is saved as the current device, and mine.get(0) needs at least
        // one gateway to be returned.
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), mine.get(0));
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
    }

    private static List<GatewayFunctions.Share> shares() {
        // Shares are looked up by the owner's user object id, found from PHONE, whichever user is
        // signed in.
        String me = LeanCloudBackend.get().findUserByPhone(PHONE).objectId;
        return GatewayFunctions.of(LeanCloudBackend.get()).getShares(me);
    }

    private static void logIn(String phone) {
        // Logging out first means the login replaces the session instead of adding to it, and idle
        // lets the login finish.
        AVUser.logOut();
        AVUser.loginByMobilePhoneNumberInBackground(phone, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    private static RecyclerView list(Activity activity, int id) {
        // Advancing 100 ms of main-looper time lets delayed work posted by the screen run before
        // its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RecyclerView) activity.findViewById(id);
    }

    private static ShareListActivity openShares() {
        return open(ShareListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareListActivity.class));
    }

    /**
     * Picks a duration in the popup the screen opened.
     */
    private static void chooseTime(Activity screen, int position) {
        click(screen, R.id.ll_choice_time);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView durations = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view);
        // The popup list is laid out by hand so it has child rows; position 2 is shown as 1天 and
        // position 3 gives seven days.
        durations.measure(0, 0);
        durations.layout(0, 0, 1000, 2000);
        durations.getChildAt(position).performClick();
        idle();
    }

    private static String sharedGatewaysOfOther() {
        // The session is left as OTHER afterwards, so the tests call this last.
        logIn(OTHER);
        MyDeviceListActivity devices = open(MyDeviceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDeviceListActivity.class));
        // tv_share_device switches to the shared gateways, and the whole window's text is returned
        // for contains checks.
        click(devices, R.id.tv_share_device);
        list(devices, R.id.recycler_view);
        return screenText(devices.getWindow().getDecorView());
    }

    private static void shareForADay(String... gateways) {
        // Shares directly through ShareController, with the nickname 小王, ending one day from now;
        // the share list then shows it as row 1.
        new ShareController().shareLiving(Arrays.asList(gateways), "小王", Collections.singletonList(OTHER),
                System.currentTimeMillis() + DAY, new FunctionCallback<AVBaseInfo>() {
                    @Override
                    public void done(AVBaseInfo result, AVException e) {
                    }
                });
        idle();
    }

    @Test
    public void aGatewaySharedForADayIsSharedWithTheOtherUser() {
        ShareListActivity shares = openShares();
        // Before any share, the list already holds one row.
        assertEquals(1, list(shares, R.id.recycler_view).getChildCount());

        click(shares, R.id.iv_person_center);
        AddShareActivity add = next(shares, AddShareActivity.class);
        RecyclerView gateways = list(add, R.id.recycler_view);
        assertEquals("客厅网关", text(gateways.getChildAt(0), R.id.tv_name));
        gateways.getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.et_phone)).setText(OTHER);
        ((EditText) add.findViewById(R.id.et_remark_name)).setText("小王");
        chooseTime(add, 2);
        assertEquals("1天", text(add, R.id.tv_time));
        click(add, R.id.tv_share);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shares().size());
        // endTime must be about now plus a day, within the last minute before DAY, which leaves
        // time for the test to run.
        long left = shares().get(0).endTime - System.currentTimeMillis();
        assertTrue(left > DAY - 60000 && left <= DAY);

        returnTo(shares, add);
        RecyclerView rows = list(shares, R.id.recycler_view);
        // The new share is the second row, showing its nickname and the other user's phone.
        assertEquals(2, rows.getChildCount());
        assertEquals("小王", text(rows.getChildAt(1), R.id.tv_name));
        assertEquals("手机号：" + OTHER, text(rows.getChildAt(1), R.id.tv_phone_number));

        assertTrue(sharedGatewaysOfOther().contains("客厅网关"));
    }

    @Test
    public void theOwnerEditsTheNicknameAndTheTime() {
        shareForADay(SERIAL);
        ShareListActivity shares = openShares();
        list(shares, R.id.recycler_view).getChildAt(1).performClick();
        ShareInfoActivity info = next(shares, ShareInfoActivity.class);
        assertEquals(OTHER, text(info, R.id.et_phone));
        assertEquals("小王", text(info, R.id.et_remark_name));
        assertEquals("1天", text(info, R.id.tv_time));

        ((EditText) info.findViewById(R.id.et_remark_name)).setText("老王");
        chooseTime(info, 3);
        click(info, R.id.text_view1);
        // Saving without a chosen gateway is refused; ticking gateway row 0 lets the change
        // through.
        assertEquals("请选择要修改的网关", ShadowToast.getTextOfLatestToast());
        list(info, R.id.recycler_view).getChildAt(0).performClick();
        click(info, R.id.text_view1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老王", shares().get(0).nickName);
        long left = shares().get(0).endTime - System.currentTimeMillis();
        // Position 3 moved the end to seven days from now, with the same one-minute margin.
        assertTrue(left > 7 * DAY - 60000 && left <= 7 * DAY);

        returnTo(shares, info);
        assertEquals("老王", text(list(shares, R.id.recycler_view).getChildAt(1), R.id.tv_name));
    }

    @Test
    public void theOwnerCancelsOneOfTwoGatewaysAndTheOtherUserKeepsTheOther() {
        // A second gateway is bound and named so that one share covers both gateways.
        MyDeviceListTest.bind(MyDeviceListTest.SERIAL2);
        MyDeviceListTest.rename(MyDeviceListTest.SERIAL2, "卧室网关");
        shareForADay(SERIAL, MyDeviceListTest.SERIAL2);
        ShareListActivity shares = openShares();
        list(shares, R.id.recycler_view).getChildAt(1).performClick();
        ShareInfoActivity info = next(shares, ShareInfoActivity.class);
        RecyclerView gateways = list(info, R.id.recycler_view);
        assertEquals("客厅网关", text(gateways.getChildAt(0), R.id.tv_name));
        gateways.getChildAt(0).performClick();
        // With gateway row 0 ticked, tv_share here starts a cancel, confirmed in the dialog tagged
        // shareCancel.
        click(info, R.id.tv_share);
        DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("shareCancel");
        click(confirm.getView(), R.id.btn_right);
        assertEquals("取消分享成功", ShadowToast.getTextOfLatestToast());
        // The share record stays and keeps only SERIAL2.
        assertEquals(Collections.singletonList(MyDeviceListTest.SERIAL2), shares().get(0).deviceNums);
        returnTo(shares, info);
        assertEquals(1, list(shares, R.id.recycler_view).getChildCount());

        String shared = sharedGatewaysOfOther();
        assertFalse(shared.contains("客厅网关"));
        assertTrue(shared.contains("卧室网关"));
    }

    @Test
    public void aShareNeedsAGatewayAGoodPhoneAndAnotherUser() {
        AddShareActivity add = open(AddShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddShareActivity.class));
        EditText phone = (EditText) add.findViewById(R.id.et_phone);
        // The checks come in order: phone format, then duration, then gateway, and finally the
        // owner's own phone is refused as already listed.
        phone.setText("12345");
        click(add, R.id.tv_share);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText(OTHER);
        click(add, R.id.tv_share);
        assertEquals("请选择分享时间", ShadowToast.getTextOfLatestToast());
        chooseTime(add, 0);
        click(add, R.id.tv_share);
        assertEquals("请选择要分享的网关", ShadowToast.getTextOfLatestToast());

        list(add, R.id.recycler_view).getChildAt(0).performClick();
        phone.setText(PHONE);
        click(add, R.id.tv_share);
        assertEquals("该用户已存在列表中，请不要重复分享", ShadowToast.getTextOfLatestToast());
        // A refused share stores nothing and leaves the screen open.
        assertTrue(shares().isEmpty());
        assertFalse(add.isFinishing());
    }
}

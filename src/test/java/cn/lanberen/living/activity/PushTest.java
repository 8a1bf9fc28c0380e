/*
 * Robolectric tests of push handling. They cover the alias binding to the phone that logs in and
 * clearing again on reLogin, and a retry ten seconds after the push service could not be reached.
 * They also cover the notifications the backend's shareLiving call produces, which open
 * MessageActivity, and a push naming another user, which shows nothing. Logins go through the real
 * LoginNewActivity. tearDown makes the push service reachable again, so one test's setting does
 * not carry into the next.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.PHONE;
import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.living.LivingApplication;
import cn.lanberen.living.R;
import cn.lanberen.usercenter.activities.LoginNewActivity;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.GatewayFunctions;
import standin.LeanCloudBackend;
import standin.MessageFunctions;
import standin.PushFunctions;
import standin.PushService;

/**
 * Push: the app registers at its start and binds its alias to the user who logs in; the backend
 * pushes the messages it records to their users, which show as notifications that open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Phone of the second user, who logs in on this device.
     */
    private static final String OTHER = "13900139000";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PushService.get().setReachable(true);
        GatewayScreens.close();
    }

    private String alias() {
        // The alias the push service holds for this device's registration id; "" means none is
        // bound.
        return PushService.get().getAlias(JPushInterface.getRegistrationID(app));
    }

    private void login(String phone) {
        // Drives the login screen as a user would, so the app's own post-login alias binding runs.
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(cn.lanberen.usercenter.R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(cn.lanberen.usercenter.R.id.ed_password)).setText("secret1");
        login.findViewById(cn.lanberen.usercenter.R.id.btn_login).performClick();
        idle();
    }

    /**
     * The gateway SERIAL bound to PHONE, and OTHER logged in on this phone.
     */
    private LeanCloudBackend.User otherLoggedIn() {
        // PHONE signs in and binds SERIAL, then logs out to make way for OTHER.
        GatewayScreens.signInWithGateway();
        AVUser.logOut();
        LeanCloudBackend.User other = LeanCloudBackend.get().addUser(OTHER, "secret1");
        login(OTHER);
        // the owner's notification of the binding, shown while they were signed in here, swiped away
        manager().cancelAll();
        return other;
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void loginBindsThePushAliasToThePhoneAndLogoutUnbindsIt() {
        // A fresh backend with PHONE registered but nobody logged in, so no alias is bound yet.
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        idle();
        assertEquals("", alias());

        login(PHONE);
        assertEquals(PHONE, alias());

        ((LivingApplication) app).reLogin();
        idle();
        assertEquals("", alias());
    }

    @Test
    public void aliasThatTimesOutIsTriedAgainTenSecondsLater() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        // Unreachable at login, so the first alias attempt fails.
        PushService.get().setReachable(false);
        login(PHONE);
        assertEquals("", alias());

        PushService.get().setReachable(true);
        // Nine seconds on nothing is bound yet; one more second reaches the ten-second retry,
        // which binds PHONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", alias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PHONE, alias());
    }

    @Test
    public void theOwnersShareIsNotifiedAndTheNotificationOpensItsMessage() throws Exception {
        LeanCloudBackend.User other = otherLoggedIn();
        final List<String> homeChanges = new ArrayList<String>();
        // Counts HOME_CHANGE broadcasts caused by the share.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                homeChanges.add(intent.getAction());
            }
        }, new IntentFilter("cn.lanberen.living.android.intent.HOME_CHANGE"));

        // the owner, on their own phone, shares the gateway with this user
        JSONObject share = new JSONObject().put("deviceNum", new JSONArray().put(SERIAL)).put("nickName", "客厅")
                .put("mobile", new JSONArray().put(OTHER)).put("endTime", System.currentTimeMillis() + 3600000L);
        LeanCloudBackend.User owner = LeanCloudBackend.get().findUserByPhone(PHONE);
        // Posts shareLiving with the owner's session token, as their own phone would; a null error
        // means the backend accepted it.
        assertEquals(null, LeanCloudBackend.get().post("functions/shareLiving", share.toString(), owner.sessionToken).error);
        idle();

        List<Notification> shown = notifications();
        // Two notifications arrive; the share prompt is picked by its title rather than its
        // position.
        assertEquals(2, shown.size());
        assertEquals(1, homeChanges.size());
        Notification prompt = title(shown.get(0)).equals("收到分享") ? shown.get(0) : shown.get(1);
        // Sending the content intent stands for a tap, which starts MessageActivity.
        prompt.contentIntent.send();
        idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), tapped.getComponent().getClassName());
        MessageActivity screen = GatewayScreens.open(MessageActivity.class, tapped);
        assertEquals(PHONE + " 分享了网关给您", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(SERIAL, ((TextView) screen.findViewById(R.id.tv_serial_number)).getText().toString());
        List<MessageFunctions.Message> mine = MessageFunctions.of(LeanCloudBackend.get()).getMessages(other.objectId);
        // The backend recorded two messages for OTHER, the second being the share.
        assertTrue(mine.size() == 2 && mine.get(1).title.equals("收到分享"));
    }

    @Test
    public void aPushForAnotherUserShowsNothing() throws Exception {
        LeanCloudBackend.User other = otherLoggedIn();
        // OTHER gets access to SERIAL, while the push below still names the owner in toUser.
        GatewayFunctions.of(LeanCloudBackend.get()).share(SERIAL, other.objectId);
        String owner = LeanCloudBackend.get().findUserByPhone(PHONE).objectId;
        JSONObject forOwner = new JSONObject().put("action", PushFunctions.ACTION).put("toUser", owner)
                .put("msgObjId", "m1").put("title", "执行情景").put("content", "情景 回家 已开启");

        // a push to this phone's alias that belongs to another user
        assertEquals(1, PushService.get().pushMessage(OTHER, "情景 回家 已开启", forOwner.toString()));
        idle();
        // No notification, because toUser is not the logged-in user.
        assertEquals(0, notifications().size());
    }
}

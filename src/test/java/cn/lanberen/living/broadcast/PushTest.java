package cn.lanberen.living.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import cn.lanberen.living.LivingApplication;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.activities.LoginNewActivity;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.AVUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.LeanCloudBackend;
import standin.PushService;

/**
 * Push: the app registers at its start and binds its alias to the user who logs in; the backend
 * pushes the messages it records to their users, which show as notifications that open them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        idle();
    }

    @After
    public void tearDown() {
        PushService.get().setReachable(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String alias() {
        return PushService.get().getAlias(JPushInterface.getRegistrationID(app));
    }

    private void login() {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        idle();
    }

    @Test
    public void loginBindsThePushAliasToThePhoneAndLogoutUnbindsIt() {
        assertEquals("", alias());

        login();
        assertEquals(PHONE, alias());

        ((LivingApplication) app).reLogin();
        idle();
        assertEquals("", alias());
    }

    @Test
    public void aliasThatTimesOutIsTriedAgainTenSecondsLater() {
        PushService.get().setReachable(false);
        login();
        assertEquals("", alias());

        PushService.get().setReachable(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", alias());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PHONE, alias());
    }
}

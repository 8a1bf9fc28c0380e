/*
 * Robolectric tests of the account screens against the backend: registering, verifying a phone at
 * login, retrieving a password, the guide pages and logging out. Each test types into fields, taps
 * buttons and idles the main looper, then checks both the screen (toasts, dialogs, the next
 * started activity) and the backend (users, verified flags, passwords). SMS codes are read back
 * from the backend with getSmsCode, so the tests always have the right code, or can pick a wrong
 * one on purpose. setUp resets the backend and logs out before each test.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.fragment.VerifyCodeFragment;
import cn.lanberen.usercenter.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String mainScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, so a test can tell "no screen opened" apart from
        // a wrong screen.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static boolean canLogin(String phone, String password) {
        try {
            // Logs in against the backend directly rather than through AVUser, so the check does
            // not change the app's current user.
            LeanCloudBackend.get().loginByMobilePhone(phone, password);
            return true;
        } catch (AVException e) {
            return false;
        }
    }

    @Test
    public void registerWithTheTextedCodeThenOpenMainScreen() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.et_phone_number, PHONE);
        // Asking for a code makes the backend store one for the phone, which getSmsCode reads
        // back.
        click(activity, R.id.tv_verify_code);
        String code = LeanCloudBackend.get().getSmsCode(PHONE);
        assertNotNull(code);
        type(activity, R.id.et_verify_code, code);
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.btn_register);
        // One more idle lets callbacks posted by the register callback run before the checks.
        idle();

        assertEquals(PHONE, AVUser.getCurrentUser().getMobilePhoneNumber());
        // Registering sets the is_new_user flag in the mobile_phone preferences.
        assertTrue(activity.getSharedPreferences("mobile_phone", Context.MODE_PRIVATE).getBoolean("is_new_user", false));
        assertEquals("cn.lanberen.living.MainActivity", mainScreen(activity));
        // The password typed at registration works against the backend afterwards.
        assertTrue(canLogin(PHONE, "secret1"));
    }

    @Test
    public void registerRefusesBadPhoneWrongCodeAndTakenPhone() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A seven-digit number is refused before any code is requested.
        type(activity, R.id.et_phone_number, "1380013");
        click(activity, R.id.tv_verify_code);
        assertEquals(activity.getString(R.string.center_input_phone_prompt), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_phone_number, PHONE);
        click(activity, R.id.tv_verify_code);
        type(activity, R.id.et_verify_code, "123456");
        type(activity, R.id.et_password, "abc");
        // A three-character password is refused with the password prompt.
        click(activity, R.id.btn_register);
        assertEquals(activity.getString(R.string.center_input_password_prompt), ShadowToast.getTextOfLatestToast());
        // Picks a code that surely differs from the one texted: if the texted code is 000000 the
        // test types 111111, otherwise 000000.
        type(activity, R.id.et_verify_code, "000000".equals(LeanCloudBackend.get().getSmsCode(PHONE)) ? "111111" : "000000");
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.btn_register);
        // A wrong code shows the backend's message in a dialog tagged errorMessageDialog instead
        // of a toast, and no user is logged in.
        DefaultConfirmFragment1 dialog = (DefaultConfirmFragment1) activity.getSupportFragmentManager().findFragmentByTag("errorMessageDialog");
        assertEquals("无效的短信验证码", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        assertNull(AVUser.getCurrentUser());

        LeanCloudBackend.get().addUser("13900139000", "other1");
        type(activity, R.id.et_phone_number, "13900139000");
        click(activity, R.id.tv_verify_code);
        // A number that is already registered is refused when a code is asked for, before anything
        // is texted.
        assertEquals(activity.getString(R.string.phone_number_is_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerAndVerifyThroughLoginActivity() {
        // The type extra 2 brings up the screen with the registration controls this test uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", 2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.ed_pwd, "secret1");
        click(activity, R.id.btn_reg);
        // Registering here creates the user with the phone still unverified.
        assertFalse(LeanCloudBackend.get().findUserByPhone(PHONE).mobilePhoneVerified);

        type(activity, R.id.ed_ver_code, LeanCloudBackend.get().getSmsCode(PHONE));
        click(activity, R.id.btn_validate);
        // Validating the texted code marks the phone as verified in the backend and then opens the
        // main screen.
        assertTrue(LeanCloudBackend.get().findUserByPhone(PHONE).mobilePhoneVerified);
        assertEquals("cn.lanberen.living.MainActivity", mainScreen(activity));
    }

    @Test
    public void unverifiedPhoneLoggingInIsAskedForItsCode() {
        // addUser returns the backend's user record, so the verified flag can be cleared directly.
        LeanCloudBackend.get().addUser(PHONE, "secret1").mobilePhoneVerified = false;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.ed_phone, PHONE);
        type(activity, R.id.ed_pwd, "secret1");
        click(activity, R.id.btn_login);

        // Logging in with an unverified phone replaces the login fragment with VerifyCodeFragment
        // instead of opening the main screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_login) instanceof VerifyCodeFragment);
        type(activity, R.id.ed_ver_code, LeanCloudBackend.get().getSmsCode(PHONE));
        click(activity, R.id.btn_validate);
        assertEquals("cn.lanberen.living.MainActivity", mainScreen(activity));
    }

    @Test
    public void retrievePasswordThenOnlyTheNewOneLogsIn() {
        LeanCloudBackend.get().addUser(PHONE, "oldpass");
        // The title extra carries a string resource id, not text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrievePwdActivity.class)
                .putExtra("title", R.string.ret_title);
        RetrievePwdActivity activity = Robolectric.buildActivity(RetrievePwdActivity.class, intent).setup().get();
        type(activity, R.id.ed_phone, PHONE);
        click(activity, R.id.btn_send_ver);
        type(activity, R.id.ed_ver_code, LeanCloudBackend.get().getSmsCode(PHONE));
        type(activity, R.id.ed_new_pwd, "newpass");
        click(activity, R.id.btn_confirm);

        // Only the new password works after the reset.
        assertFalse(canLogin(PHONE, "oldpass"));
        assertTrue(canLogin(PHONE, "newpass"));
        // The login screen is started through the application rather than the activity, so the
        // intent is read from the application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void guidePagesLeadToLogin() {
        Activity caller = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
        // A plain AppCompatActivity acts as the caller; GuideActivity.startActivity records its
        // intent there, with the two drawables as the guide pages.
        GuideActivity.startActivity(caller, new int[]{R.drawable.login_btn_bg, R.drawable.login_btn_bg2});
        Intent intent = shadowOf(caller).getNextStartedActivity();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager is moved to index 1, the second and last of the two pages, before the start
        // button is tapped.
        click(activity, R.id.btn_start);
        assertEquals(LoginNewActivity.class.getName(), mainScreen(activity));
    }

    @Test
    public void logoutReturnsToLoginWithThePhoneKept() {
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        type(login, R.id.ed_phone, PHONE);
        type(login, R.id.ed_password, "secret1");
        click(login, R.id.btn_login);
        // Logging in through LoginNewActivity sets the current user.
        assertNotNull(AVUser.getCurrentUser());

        CommonUtils.logout(login);
        // logout clears the user, and reLogin starts LoginNewActivity through the application.
        BaseApplication.getInstance().reLogin();
        assertNull(AVUser.getCurrentUser());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginNewActivity again = Robolectric.buildActivity(LoginNewActivity.class, intent).setup().get();
        // The new login screen shows the phone of the user who logged out.
        assertEquals(PHONE, ((EditText) again.findViewById(R.id.ed_phone)).getText().toString());
    }
}

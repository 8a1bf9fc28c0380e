/*
 * Tests LoginNewActivity's login form against the backend. setUp resets the backend, logs out and
 * registers one user before building the screen. login fills phone and password, clicks login and
 * drains the main looper so the background login's callback has run before the checks. The tests
 * cover success, refusals from the server, refusals from local input checks, and the links to the
 * register and retrieve-password screens. Server refusals appear in a dialog tagged
 * errorMessageDialog, and input refusals in toasts.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.lib.fragment.DefaultConfirmFragment1;
import cn.lanberen.usercenter.R;

import com.avos.avoscloud.AVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    private static final String PHONE = "13800138000";
    private LoginNewActivity activity;

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test when no dialog is shown; otherwise returns the text of the dialog's content
     * view.
     */
    private String errorDialogText() {
        DefaultConfirmFragment1 dialog = (DefaultConfirmFragment1) activity.getSupportFragmentManager()
                .findFragmentByTag("errorMessageDialog");
        assertNotNull("error dialog shown", dialog);
        return ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void logsInKeepsPhoneAndPasswordAndOpensMainScreen() throws Exception {
        login(PHONE, "secret1");

        // The logged-in user is the backend's record for this phone, matched by objectId.
        assertEquals(LeanCloudBackend.get().findUserByPhone(PHONE).objectId, AVUser.getCurrentUser().getObjectId());
        assertEquals(PHONE, activity.getSharedPreferences("mobile_phone", Context.MODE_PRIVATE).getString("mobile_phone", null));
        // Builds the lowercase hex MD5 of the UTF-8 password, zero-padded to 32 characters because
        // BigInteger drops leading zeros; the stored value is lowered too, so letter case does not
        // matter.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8"))));
        assertEquals(md5, activity.getSharedPreferences("user_password", Context.MODE_PRIVATE).getString("user_password", null).toLowerCase());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // On success the main screen from the living package is started, checked by class name.
        assertEquals("cn.lanberen.living.MainActivity", next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUnknownPhoneShowTheServersReason() {
        login(PHONE, "wrong1");
        assertEquals(activity.getString(R.string.user_password_mismatch), errorDialogText());
        assertNull(AVUser.getCurrentUser());

        // An unknown phone gives a different reason string; no user is logged in and no screen is
        // started.
        login("13900139000", "secret1");
        assertEquals(activity.getString(R.string.user_with_mobilephone_not_found), errorDialogText());
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void badPhoneOrPasswordLengthIsRefusedBeforeAnyRequest() {
        // A five-digit phone is refused with the phone prompt toast, "abc" is refused with the
        // password prompt, and an empty password also logs no one in.
        login("12345", "secret1");
        assertEquals(activity.getString(R.string.center_input_phone_prompt), ShadowToast.getTextOfLatestToast());
        login(PHONE, "abc");
        assertEquals(activity.getString(R.string.center_input_password_prompt), ShadowToast.getTextOfLatestToast());
        login(PHONE, "");
        assertNull(AVUser.getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linksOpenRegisterAndRetrievePassword() {
        activity.findViewById(R.id.tv_fast_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Building the register screen from the started intent checks that it opens without error.
        Robolectric.buildActivity(RegisterActivity.class, register).setup();

        activity.findViewById(R.id.tv_forget_password).performClick();
        Intent retrieve = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrievePwdActivity.class.getName(), retrieve.getComponent().getClassName());
        // The retrieve screen takes its title as a string resource id in the "title" extra and
        // shows it in tv_title.
        assertEquals(R.string.ret_title, retrieve.getIntExtra("title", 0));
        RetrievePwdActivity screen = Robolectric.buildActivity(RetrievePwdActivity.class, retrieve).setup().get();
        assertEquals(activity.getString(R.string.ret_title), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }
}

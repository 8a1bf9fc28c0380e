/*
 * Drives the settings screen under Robolectric against LeanCloudBackend. Each test starts from a
 * reset backend with one registered phone user signed in through AVUser, then builds the settings
 * activity. It clicks rows and checks the screen each row starts, the password change, the
 * two-button logout dialog and the saved feedback. It also checks that the screen closes when
 * nobody is signed in. Clicks and backend callbacks run as posted main-looper work, so every
 * interaction idles that looper before anything is asserted.
 */
package cn.lanberen.living.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.living.R;
import cn.lanberen.usercenter.activities.AboutActivity;
import cn.lanberen.usercenter.activities.FeedbackActivity;
import cn.lanberen.usercenter.activities.LoginNewActivity;
import cn.lanberen.usercenter.activities.RetrievePwdActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class UserCenterSettingActivityTest {

    /**
     * Registered login name, which the tests also expect to see prefilled in the password screen's
     * phone field and the feedback contact field.
     */
    private static final String PHONE = "13700137000";
    private UserCenterSettingActivity activity;

    @Before
    public void setUp() {
        // Reset and logOut come first so that no user or session from an earlier test carries
        // over. The login callback is empty because a successful login is shown only by the
        // activity staying open.
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        // The login only takes effect once its posted work runs, so the looper is drained before
        // the activity is built. Otherwise the screen would find no current user and finish, as
        // settingsCloseWhenNoOneIsLoggedIn shows.
        idle();
        activity = Robolectric.buildActivity(UserCenterSettingActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asserts that the clicked row started exactly the expected screen, then builds that screen
     * from the same intent so its extras, such as the phone, reach it.
     */
    private <T extends Activity> T open(int row, Class<T> screen) {
        click(activity, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The dialog is looked up by the tag logout_dialog. If the activity used another tag,
     * findFragmentByTag would return null and the getView call would throw.
     */
    private void clickLogoutDialog(int button) {
        click(activity, R.id.btn_logout);
        DefaultConfirmFragment dialog = (DefaultConfirmFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("logout_dialog");
        assertEquals(activity.getString(R.string.sure_exit_logout),
                ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals("设置", text(activity, R.id.tv_title));
        RetrievePwdActivity retrieve = open(R.id.rl_modify_pwd, RetrievePwdActivity.class);
        assertEquals("修改密码", text(retrieve, R.id.tv_title));
        assertEquals(PHONE, text(retrieve, R.id.ed_phone));

        AboutActivity about = open(R.id.rl_about_us, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        assertEquals("V1.4.7", text(about, R.id.tv_app_version));
    }

    @Test
    public void changePasswordFromSettingsThenLogInAgain() {
        RetrievePwdActivity retrieve = open(R.id.rl_modify_pwd, RetrievePwdActivity.class);
        click(retrieve, R.id.btn_send_ver);
        ((EditText) retrieve.findViewById(R.id.ed_ver_code)).setText(LeanCloudBackend.get().getSmsCode(PHONE));
        ((EditText) retrieve.findViewById(R.id.ed_new_pwd)).setText("newpass");
        click(retrieve, R.id.btn_confirm);

        // A successful reset also signs the current user out, which is why the next started screen
        // must be login.
        assertEquals("newpass", LeanCloudBackend.get().findUserByPhone(PHONE).password);
        assertNull(AVUser.getCurrentUser());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void logOutAsksFirstThenReturnsToLogin() {
        // The left button only dismisses the dialog: the user stays signed in and no screen is
        // started. The right button, pressed afterwards, logs out and opens login.
        clickLogoutDialog(R.id.btn_left);
        assertNotNull(AVUser.getCurrentUser());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        clickLogoutDialog(R.id.btn_right);
        assertNull(AVUser.getCurrentUser());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void feedbackFromSettingsIsKeptWithThePhoneAsContact() {
        FeedbackActivity feedback = open(R.id.rl_feedback, FeedbackActivity.class);
        assertEquals(PHONE, text(feedback, R.id.et_feedback_contact));
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("窗帘关不上");
        click(feedback, R.id.btn_feedback_send);

        // Each kept entry is an array of the user's objectId, the contact and the content, in that
        // order. Because setUp reset the backend, index 0 is this test's entry.
        String[] kept = LeanCloudBackend.get().getFeedback().get(0);
        assertEquals(AVUser.getCurrentUser().getObjectId(), kept[0]);
        assertEquals(PHONE, kept[1]);
        assertEquals("窗帘关不上", kept[2]);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void settingsCloseWhenNoOneIsLoggedIn() {
        // Logging out after setUp means the newly built activity finds no user and finishes. The
        // one from setUp, built while signed in, stays open.
        AVUser.logOut();
        UserCenterSettingActivity closed = Robolectric.buildActivity(UserCenterSettingActivity.class).setup().get();
        assertTrue(closed.isFinishing());
        assertFalse(activity.isFinishing());
    }
}

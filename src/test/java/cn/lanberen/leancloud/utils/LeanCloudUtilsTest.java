/*
 * Robolectric checks of how LeanCloudUtils.showToast turns an AVException into a message. With the
 * last argument true, codes 210, 213 and 211 return their own strings, with no toast and no screen
 * started. With it false, 211 shows its message as a toast and opens LoginNewActivity. Error
 * messages that are JSON are parsed for code and text, and a socket timeout gives the busy-network
 * string.
 */
package cn.lanberen.leancloud.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.lanberen.leancloud.R;
import cn.lanberen.usercenter.activities.LoginNewActivity;

import com.avos.avoscloud.AVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

@RunWith(RobolectricTestRunner.class)
public class LeanCloudUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginCodesGiveTheirMessagesWithoutToast() {
        // Each of the three codes maps to its own string resource of the leancloud module.
        assertEquals(app.getString(R.string.user_password_mismatch),
                LeanCloudUtils.showToast(app, new AVException(210, "mismatch"), false, true));
        assertEquals(app.getString(R.string.user_with_mobilephone_not_found),
                LeanCloudUtils.showToast(app, new AVException(213, "not found"), false, true));
        assertEquals(app.getString(R.string.phone_number_doesnot_exist),
                LeanCloudUtils.showToast(app, new AVException(211, "not found"), false, true));
        // ShadowToast keeps the latest toast; null means none was shown, and the started-activity
        // check likewise finds no new screen.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void expiredSessionOutsideLoginOpensLoginAndAlwaysToasts() {
        String text = LeanCloudUtils.showToast(app, new AVException(211, "not found"), false, false);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void serverJsonAndNetworkCausesAreRead() {
        // The JSON code decides the form. Code 601 gives "601 too many", the code and text joined
        // by a space, while 603 gives the error text alone.
        assertEquals("601 too many", LeanCloudUtils.showToast(app,
                new AVException(0, "{\"code\":601,\"error\":\"too many\"}"), false, false));
        assertEquals("only text", LeanCloudUtils.showToast(app,
                new AVException(0, "{\"code\":603,\"error\":\"only text\"}"), false, false));
        // A SocketTimeoutException as cause yields network_is_busy, whatever the message says.
        assertEquals(app.getString(R.string.network_is_busy), LeanCloudUtils.showToast(app,
                new AVException("timed out", new SocketTimeoutException()), false, false));
        // With a nonzero code of 1, the JSON body's error text is returned without a code prefix.
        assertEquals("server says", LeanCloudUtils.showToast(app,
                new AVException(1, "{\"code\":1,\"error\":\"server says\"}"), false, false));
    }
}

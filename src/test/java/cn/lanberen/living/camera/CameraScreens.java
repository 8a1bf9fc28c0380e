/*
 * Helpers the camera tests share for acting on screens under Robolectric: signing in and seeding
 * the clouds, building screens from the Intents the app started, passing results back, faking
 * Wi-Fi and pumping the main looper. Screens call the clouds on their own threads, so await and
 * later interleave looper idling with short real sleeps until a reply has been posted. screenText
 * flattens the visible view tree to one line per TextView, which the tests match against expected
 * strings.
 */
package cn.lanberen.living.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.camera_base.entities.CameraEntity;
import cn.lanberen.living.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.EzvizCloud;
import standin.EzvizOpenApiServer;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;

/**
 * What the camera tests do as a person: open the next screen, type, tap, wait, read the screen.
 */
final class CameraScreens {

    /**
     * The phone these helpers sign in with and register as camera owner and cloud user.
     */
    static final String PHONE = "13800138000";
    /**
     * Gateway serial and object id that camera entities, settings Intents and addToGateway refer
     * to.
     */
    static final String GATEWAY = "LJ0001A2B3";
    static final String GATEWAY_ID = "5a1b2c3d4e5f60718293a4b5";

    private CameraScreens() {
    }

    /**
     * Resets the backend and logs out any cached session before creating the user, so signIn can
     * be repeated; the login callback is empty, and idle lets queued main-looper work run before
     * returning.
     */
    static void signIn() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    /**
     * Signed in, with the phone's EZVIZ service opened (the open API on 127.0.0.1), a LeChange
     * user and the phone on the Wi-Fi network HomeWifi.
     */
    static void signInWithBothClouds() throws Exception {
        // Each cloud is reset before it is seeded. The address returned by
        // EzvizOpenApiServer.start is handed to the app through the system property named by
        // EZTokenController.OPEN_API_ADDRESS.
        signIn();
        EzvizCloud.reset();
        EzvizCloud.get().addApp(EZConfig.APP_KEY, EZConfig.PUSH_SECRET);
        EzvizCloud.get().openService(PHONE);
        System.setProperty(EZTokenController.OPEN_API_ADDRESS, EzvizOpenApiServer.start());
        LeChangeCloud.reset();
        LeChangeCloud.get().addUser(PHONE);
        onWifi("HomeWifi");
    }

    /**
     * The camera the add-device screens send: the user's phone, the gateway and the brand.
     */
    static CameraEntity camera(int type) {
        // The serial number is left unset here.
        CameraEntity entity = new CameraEntity();
        entity.setMobilePhoneNumber(PHONE);
        entity.setGatewaySerialNumber(GATEWAY);
        entity.setGatewayId(GATEWAY_ID);
        entity.setCameraType(type);
        return entity;
    }

    static <T extends Activity> T start(Class<T> type, CameraEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("camera_entity", entity);
        // setup() runs the create-through-resume lifecycle, so the returned screen is already
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The screen that from started last, opened with its Intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes one recorded start from from and fails if there is none or it is a different
        // screen. It then builds a new instance of type from that same Intent, so the screen
        // receives the extras the app put in.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * The screen that opened child gets the result child set when it closed.
     */
    static void returnTo(Activity parent, Activity child) {
        // Robolectric matches child's launching Intent against the requests parent made, so child
        // should have been built from the Intent parent started, as next does.
        assertTrue("still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * The phone is on the Wi-Fi network ssid, secured with WPA2.
     */
    static void onWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network to ConnectivityManager queries.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // One scan result for the same SSID at -50 dBm on 2437 MHz, with WPA2-PSK in its
        // capabilities, so screens reading the security type from scans find it.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(ssid, "a4:2b:b0:11:22:33", "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
    }

    /**
     * Runs the main looper's tasks that are due now without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the clock on a tenth of a second at a time, giving the platform's replies, which come
     * from threads of their own, the moment to arrive in between.
     */
    static void later(int seconds) throws InterruptedException {
        // later(2) makes 20 steps of 100 ms, giving 2 seconds of looper time. Each step sleeps 1
        // ms of real time so background threads can post their replies before the next step.
        for (int step = 0; step < seconds * 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(1);
        }
    }

    /**
     * Only sets the text; no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so any work it posted to the main looper has run before the caller
     * checks the screen.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Null when nothing is in fly_container.
     */
    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fly_container);
    }

    /**
     * Waits (the screens call the platforms on threads of their own) until the condition holds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 250 checks with 20 ms sleeps between them, so a condition fails after roughly 5
        // seconds of real time. Each check follows an idle so posted replies are handled first,
        // and a condition true on the first check returns without sleeping.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Condition for await: the fragment in fly_container is of type, false when the container is
     * empty.
     */
    static Callable<Boolean> showing(final FragmentActivity activity, final Class<? extends Fragment> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(shown(activity));
            }
        };
    }

    /**
     * Condition for await: the text appears anywhere in screenText, not necessarily as a whole
     * line.
     */
    static Callable<Boolean> showingText(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(activity).contains(text);
            }
        };
    }

    /**
     * The texts of the visible views, one a line.
     */
    static String screenText(Activity activity) {
        // Walks from the window's decor view, so dialogs, which have windows of their own, are not
        // included.
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is INVISIBLE or GONE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every TextView subclass, such as EditText and Button, counts. Empty text still adds its
        // newline, which gives the blank lines in expected texts like "09:00\n\n".
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth first in index order, which fixes the order of the lines.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

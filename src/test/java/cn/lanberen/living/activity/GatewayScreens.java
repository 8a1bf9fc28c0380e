package cn.lanberen.living.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.controller.GatewayController;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.HomeGateway;
import standin.LeanCloudBackend;

/**
 * What the gateway tests do as a person: sign in with a gateway bound, open the next screen, tap,
 * wait, read the screen. Screens opened here are closed by close().
 */
final class GatewayScreens {

    static final String PHONE = "13800138000";
    static final String SERIAL = "c3a1b2c3";

    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

    private GatewayScreens() {
    }

    /**
     * A fresh backend with the user signed in and the gateway SERIAL plugged in at home, on the
     * network "Home" and bound to the user.
     */
    static HomeGateway signInWithGateway() {
        LeanCloudBackend.reset();
        HomeGateway.reset();
        AVUser.logOut();
        LeanCloudBackend.get().addUser(PHONE, "secret1");
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
        HomeGateway.addNetwork("Home", "homepass1");
        HomeGateway gateway = HomeGateway.plugIn(SERIAL, HomeGateway.KIND_GATEWAY);
        gateway.join("Home", "homepass1");
        new GatewayController().addGateway(SERIAL, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
        return gateway;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The screen that from started last, opened with its Intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /**
     * The screen that opened child gets the result child set when it closed.
     */
    static void returnTo(Activity parent, Activity child) {
        assertTrue("still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Closes the screens a test opened, so that nothing they scheduled runs into the next test.
     */
    static void close() {
        for (ActivityController<?> screen : OPEN) {
            screen.pause().stop().destroy();
        }
        OPEN.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        GatewayHomeCase.click(root.findViewById(id));
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Lets the network and device threads work while the main looper runs and its clock moves on,
     * until the condition holds (at most 15 s of real time).
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * The texts of the visible views under root, one a line.
     */
    static String screenText(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}

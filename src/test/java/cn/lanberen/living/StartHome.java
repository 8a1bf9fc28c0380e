package cn.lanberen.living;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanberen.camera_base.controller.EZTokenController;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.Broker;
import cn.lanberen.living.controller.GatewayController;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.utils.MqttManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.EzvizOpenApiServer;
import standin.GatewayDevice;
import standin.HomeGateway;
import standin.LeanCloudBackend;
import standin.MinaCloudServer;

/**
 * The home the program starts in: the stand-ins it talks to on 127.0.0.1 (the MQTT broker with the
 * home's two gateways on it, the cloud TCP server, the EZVIZ open API; the backend in process), a
 * user who may have signed in before, and what a person does and sees: the screen shown and its
 * texts.
 */
final class StartHome {

    static final String PHONE = "13800138000";
    static final String PASSWORD = "secret1";
    static final String HOME = "c3a1b2c3";
    static final String PARENTS = "c3a1b2c4";

    final Application app = RuntimeEnvironment.getApplication();
    private final Broker broker = new Broker();
    private final MinaCloudServer mina = new MinaCloudServer();
    private final List<GatewayDevice> gateways = new ArrayList<GatewayDevice>();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    StartHome() throws Exception {
        LeanCloudBackend.reset();
        HomeGateway.reset();
        AVUser.logOut();
        String uri = broker.start();
        System.setProperty(MqttManager.BROKER, uri);
        System.setProperty(MinaClientManager.SERVER_ADDRESS, "127.0.0.1:" + mina.start());
        System.setProperty(EZTokenController.OPEN_API_ADDRESS, EzvizOpenApiServer.start());
        HomeGateway.addNetwork("Home", "homepass1");
        for (String serial : new String[]{HOME, PARENTS}) {
            HomeGateway.plugIn(serial, HomeGateway.KIND_GATEWAY).join("Home", "homepass1");
            GatewayDevice gateway = new GatewayDevice(serial);
            gateway.start(uri);
            gateways.add(gateway);
        }
    }

    /**
     * A user who signed in on an earlier run, with the permissions allowed then: the gateways 我的家
     * (areas 客厅, 卧室, 厨房) and 父母家 (area 书房).
     */
    StartHome signedInUser() {
        signIn();
        bind(HOME, "我的家", "客厅", "卧室", "厨房");
        bind(PARENTS, "父母家", "书房");
        return this;
    }

    /**
     * A user who signed in on an earlier run, with the permissions allowed then, and no gateway yet.
     */
    void signIn() {
        LeanCloudBackend.get().addUser(PHONE, PASSWORD);
        logIn(PHONE);
        allowPermissions();
    }

    /**
     * The user of that phone (with PASSWORD) is the one signed in.
     */
    static void logIn(String phone) {
        AVUser.logOut();
        AVUser.loginByMobilePhoneNumberInBackground(phone, PASSWORD, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    void bind(String serial, String nickName, String... areas) {
        FunctionCallback<AVBaseInfo> ignore = new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        };
        new GatewayController().addGateway(serial, ignore);
        idle();
        new GatewayController().setLivingNickName(serial, nickName, 0, ignore);
        idle();
        for (String name : areas) {
            AreaEntity area = new AreaEntity();
            area.setAreaName(name);
            area.setDeviceNum(serial);
            new AreaController().saveArea(area, ignore);
            idle();
        }
    }

    /**
     * The storage and phone permissions the start screen asks for, as allowed in the system's
     * prompt.
     */
    void allowPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The manifest's launcher, started as the home screen starts it.
     */
    Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /**
     * The screen the given one started last, opened with its Intent, or null.
     */
    Activity next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        return started == null ? null : open(started);
    }

    Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void close() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        idle();
        for (GatewayDevice gateway : gateways) {
            gateway.stop();
        }
        mina.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
        System.clearProperty(MinaClientManager.SERVER_ADDRESS);
        System.clearProperty(EZTokenController.OPEN_API_ADDRESS);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the clock of the main looper move on by the time given, as a person waits.
     */
    static void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets a pager's slide to its page run frame by frame to the end (the frames' drawing, which
     * moves it on a phone, does not run here).
     */
    static void slide(ViewPager pager) {
        for (int frame = 0; frame < 60; frame++) {
            pager.computeScroll();
            wait(Duration.ofMillis(16));
        }
    }

    /**
     * Lets the network and gateway threads work while the main looper runs, until the condition
     * holds (at most 15 s).
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            wait(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * What the screen shows: the activity, then each visible text on it (an empty field by its
     * hint), then the texts of its open dialogs and drop-down.
     */
    String screen(Activity activity) {
        StringBuilder text = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        collect(activity.getWindow().getDecorView(), text, "  ");
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    text.append("  (dialog)\n");
                    collect(dialog.getWindow().getDecorView(), text, "    ");
                }
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            text.append("  (drop-down)\n");
            collect(popup.getContentView(), text, "    ");
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text, String indent) {
        Rect onScreen = new Rect();
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(onScreen))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                shown = "(" + ((EditText) view).getHint() + ")";
            }
            if (shown.length() > 0) {
                text.append(indent).append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, indent);
            }
        }
    }
}

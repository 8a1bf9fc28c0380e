package cn.lanberen.living.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.controller.AreaController;
import cn.lanberen.living.controller.Broker;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.DeviceLinkWait;
import cn.lanberen.living.controller.ScreenController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.utils.MqttManager;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import standin.GatewayDevice;

/**
 * What the area, switch and scene tests share: a signed-in user whose default gateway is on line,
 * bound and talking MQTT over a broker on 127.0.0.1 with the gateway stand-in, and the steps a
 * person takes on its screens. Screens opened here are closed after each test.
 */
public abstract class GatewayHomeCase {

    static final String PHONE = "13800138000";
    static final String SERIAL = GatewayScreens.SERIAL;

    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    Broker broker;
    GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        GatewayScreens.signInWithGateway();
        CommonUtils.saveDeviceInfo(app, myGateway());
        broker = new Broker();
        String uri = broker.start();
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice(SERIAL);
        gateway.start(uri);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        idle();
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
    }

    // ---- helpers ----

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        DeviceLinkWait.until(what, condition);
    }

    static DeviceInfo myGateway() {
        final List<DeviceInfo> gateways = new ArrayList<DeviceInfo>();
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                gateways.addAll(result.getResult());
            }
        });
        idle();
        return gateways.get(0);
    }

    static AreaEntity addArea(String name) {
        AreaEntity area = new AreaEntity();
        area.setAreaName(name);
        area.setDeviceNum(SERIAL);
        new AreaController().saveArea(area, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
        for (AreaEntity stored : myGateway().getAreaInfo()) {
            if (name.equals(stored.getAreaName())) {
                return stored;
            }
        }
        throw new AssertionError("no area " + name);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Opens the screen the activity started last, with the Intent it sent.
     */
    <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static Intent areaIntent(AreaEntity area) {
        return new Intent().putExtra("area_entity", area);
    }

    /**
     * The shown view whose text this is.
     */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        TextView view = text(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on screen", view);
        return view;
    }

    /**
     * The list row the view is in.
     */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog;
    }

    public static void placePanels(AreaEntity area, int[] keySelected, String... addresses) {
        List<ScreenEntity> panels = new ArrayList<ScreenEntity>();
        for (String address : addresses) {
            ScreenEntity panel = new ScreenEntity();
            panel.setAddress(address);
            panels.add(panel);
        }
        final List<ScreenEntity> placed = new ArrayList<ScreenEntity>();
        new ScreenController().setScreenLocation(area, panels, new FunctionCallback<AVBaseInfo<ArrayList<ScreenEntity>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<ScreenEntity>> result, AVException e) {
                placed.addAll(result.getResult());
            }
        });
        idle();
        for (int i = 0; i < placed.size(); i++) {
            placed.get(i).setKeySelected(keySelected[i]);
        }
        new ScreenController().saveQuickWay(area, placed, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
            }
        });
        idle();
    }

    static String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }
}

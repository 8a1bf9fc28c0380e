package cn.lanberen.living.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.cache.CacheManager;
import cn.lanberen.living.controller.Broker;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.fragment.RemoteControlFragment;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.utils.MqttManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.GatewayDevice;

/**
 * The home the remote-control tests start from: a signed-in user whose gateway is bound, on line
 * on a broker of 127.0.0.1 and the default one, and the screens a test opened.
 */
class RemoteHome {

    static final String PHONE = "13800138000";
    static final String SERIAL = "c3a1b2c3";

    final GatewayDevice gateway = new GatewayDevice(SERIAL);
    private final Broker broker = new Broker();
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private final BroadcastReceiver homeScreen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cacheGateways();
        }
    };

    RemoteHome() throws Exception {
        GatewayScreens.signInWithGateway();
        String uri = broker.start();
        System.setProperty(MqttManager.BROKER, uri);
        gateway.start(uri);
        // the home screen makes the user's gateway the default one
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), GatewayHomeCase.myGateway());
    }

    void close() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(homeScreen);
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the user's gateways in the cache as the home screen does: now, and again each time a
     * screen announces a change (HOME_CHANGE).
     */
    void homeScreenCachesGateways() {
        cacheGateways();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(homeScreen,
                new IntentFilter("cn.lanberen.living.android.intent.HOME_CHANGE"));
    }

    private static void cacheGateways() {
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                CacheManager.getInstance().setMyDeviceInfo(result.getResult());
            }
        });
        idle();
    }

    /**
     * A bare screen to show a tab on.
     */
    public static class TabScreen extends BaseActivity {
    }

    /**
     * The scene screen's remote-control tab, on a screen of its own: the Intent a tap on the row
     * sends.
     */
    Intent tapRemoteControlRow(int row) {
        TabScreen host = open(TabScreen.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RemoteControlFragment()).commitNow();
        click(host, row);
        return shadowOf(host).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void click(Activity activity, int id) {
        GatewayHomeCase.click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the TV and air-conditioner remote screens under Robolectric against a simulated gateway
 * and backend, and checks which infrared codes the gateway ends up sending. Each test builds a
 * fresh RemoteHome in setUp and closes it in tearDown, and the gateway field is taken from it so
 * the helpers can poll what it has sent. Every action goes through click or tap followed by idle.
 * Anything that completes later is awaited with DeviceLinkWait.until, which polls a condition. The
 * tests cover learning a key and then sending it, stepping the temperature through learned keys,
 * refusing unlearned keys, and screens opened without a current gateway.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.RemoteHome.SERIAL;
import static cn.lanberen.living.activity.RemoteHome.click;
import static cn.lanberen.living.activity.RemoteHome.idle;
import static cn.lanberen.living.activity.RemoteHome.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.DeviceLinkWait;
import cn.lanberen.living.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.GatewayDevice;
import standin.LeanCloudBackend;
import standin.RemoteFunctions;

@RunWith(RobolectricTestRunner.class)
public class InfraredRemoteTest {

    private RemoteHome home;
    private GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        home = new RemoteHome();
        gateway = home.gateway;
    }

    @After
    public void tearDown() {
        home.close();
    }

    /**
     * A short tap on a direction key of the TV's ring, which reads touches rather than clicks.
     */
    private static void tap(View key) {
        // Both events use the same point (1,1) and are 10 ms apart, so the ring sees one short
        // press at one spot; they are dispatched as touches because the ring reads touches, and
        // performClick would not reach it.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * The check is at least count, not exactly count, so codes sent earlier in the same test are
     * included: after one send, waitForSent(2) waits for just one more.
     */
    private void waitForSent(final int count) throws Exception {
        DeviceLinkWait.until(count + " infrared codes at the gateway", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getSentInfrared().size() >= count;
            }
        });
    }

    /**
     * The screen shows the temperature once the gateway took the key.
     */
    private static void waitForTemperature(final Activity air, final String temperature) throws Exception {
        DeviceLinkWait.until(temperature, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole label text, degree sign included, so "26°" must match exactly
                // and the initial "--°" never matches.
                return temperature.equals(text(air, R.id.tv_temperature));
            }
        });
    }

    @Test
    public void learnedTvKeyIsSentFromTheRemote() throws Exception {
        TelevisionControlActivity tv = home.open(TelevisionControlActivity.class, home.tapRemoteControlRow(R.id.rly_tv));
        assertEquals("我的电视", text(tv, R.id.tv_title));
        // A hidden load view means the screen found the current gateway; with no gateway the same
        // view is visible with an error, as the last test checks.
        assertEquals(View.GONE, tv.findViewById(R.id.load_view).getVisibility());
        tap(tv.findViewById(R.id.iv_operation_up));
        // The unlearned key only toasts "not learned yet, learn it first" and sends nothing, which
        // is why the first waitForSent(1) below can only be met by the test button.
        assertEquals("当前按键还未学习，请先学习再使用", ShadowToast.getTextOfLatestToast());

        // the "more" icon opens the TV's learn screen with the keys
        click(tv, R.id.iv_person_center);
        ShadowActivity.IntentForResult learnIntent = shadowOf(tv).getNextStartedActivityForResult();
        // The learn screen is told which device it serves through the "model" extra: 1 here for
        // the TV, 2 for the air conditioner in keyNotLearnedYetSendsNothing.
        assertEquals(1, learnIntent.intent.getIntExtra("model", 0));
        InfraredLearnActivity learn = home.open(InfraredLearnActivity.class, learnIntent.intent);
        assertEquals("电视按键学习", text(learn, R.id.tv_title));
        // The test button stays disabled until its key has a learned code.
        assertFalse(learn.findViewById(R.id.btn_up_test).isEnabled());

        click(learn, R.id.btn_up_learn);
        // Waiting for the dialog tagged showConfirmDialog means learning has started before the
        // simulated remote press is fed in below.
        DeviceLinkWait.until("the prompt to press the remote", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return learn.getSupportFragmentManager().findFragmentByTag("showConfirmDialog") != null;
            }
        });
        // the person points the TV's remote at the gateway and presses "up" until it is learned
        String id = null;
        // Finds the backend id of the TV key whose keyCode is "上"; a later match overwrites an
        // earlier one, and id stays null if there is none.
        for (RemoteFunctions.InfraredKey key : RemoteFunctions.of(LeanCloudBackend.get()).getKeys(SERIAL, RemoteFunctions.TELEVISION)) {
            id = "上".equals(key.keyCode) ? key.id : id;
        }
        final String upKeyId = id;
        DeviceLinkWait.until("the learned code on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is fed only while the gateway has no learned code for that key, so the
                // press repeats on each poll until learning takes hold and stops once it has.
                if (gateway.getLearnedCode(upKeyId) == null) {
                    gateway.receiveInfrared("20DF02FD");
                }
                return learn.findViewById(R.id.btn_up_test).isEnabled();
            }
        });
        // The toast confirms the learn succeeded.
        assertEquals("学习成功", ShadowToast.getTextOfLatestToast());

        click(learn, R.id.btn_up_test);
        waitForSent(1);
        // The test button sends exactly the code that was learned, as the gateway's first sent
        // entry.
        assertEquals("20DF02FD", gateway.getSentInfrared().get(0));

        learn.onBackPressed();
        // Leaving the learn screen sets RESULT_OK; the result is then handed to the TV screen with
        // the intent that started it, and after that the same tap that only toasted before now
        // sends.
        assertEquals(Activity.RESULT_OK, shadowOf(learn).getResultCode());
        shadowOf(tv).receiveResult(learnIntent.intent, Activity.RESULT_OK, null);
        idle();
        tap(tv.findViewById(R.id.iv_operation_up));
        waitForSent(2);
        // The list holds both sends in order: one from the learn screen's test button and one from
        // the TV ring.
        assertEquals(Arrays.asList("20DF02FD", "20DF02FD"), gateway.getSentInfrared());
    }

    @Test
    public void airConditionerTemperatureGoesUpAndDownThroughTheLearnedKeys() throws Exception {
        RemoteFunctions remotes = RemoteFunctions.of(LeanCloudBackend.get());
        // Only 25, 26 and 27 are learned. Each add press steps one degree: 26°, then 27°. The
        // third press toasts "already the highest temperature" and sends nothing. So the sent list
        // ends as C3A526, C3A527, then C3A526 from the subtract.
        remotes.setKeyValue(SERIAL, RemoteFunctions.AIR_CONDITIONER, "25摄氏度", "C3A525");
        remotes.setKeyValue(SERIAL, RemoteFunctions.AIR_CONDITIONER, "26摄氏度", "C3A526");
        remotes.setKeyValue(SERIAL, RemoteFunctions.AIR_CONDITIONER, "27摄氏度", "C3A527");
        AirConditionerActivity air = home.open(AirConditionerActivity.class, home.tapRemoteControlRow(R.id.rly_air_conditioner));
        assertEquals("我的空调", text(air, R.id.tv_title));
        assertEquals("--°", text(air, R.id.tv_temperature));

        click(air, R.id.iv_add);
        waitForTemperature(air, "26°");
        click(air, R.id.iv_add);
        waitForTemperature(air, "27°");
        click(air, R.id.iv_add);
        assertEquals("当前已经是最高温度", ShadowToast.getTextOfLatestToast());
        click(air, R.id.iv_subtract);
        waitForTemperature(air, "26°");
        assertEquals(Arrays.asList("C3A526", "C3A527", "C3A526"), gateway.getSentInfrared());
    }

    @Test
    public void keyNotLearnedYetSendsNothing() throws Exception {
        // Opened without the row's intent and with no keys learned for this gateway.
        AirConditionerActivity air = home.open(AirConditionerActivity.class);
        click(air, R.id.iv_add);
        assertEquals("当前按键还未学习，请先学习再使用", ShadowToast.getTextOfLatestToast());
        // Clearing the toast shadow makes the next assertion prove that the power click raised its
        // own toast, not the earlier one.
        ShadowToast.reset();
        click(air, R.id.rly_power);
        assertEquals("当前按键还未学习，请先学习再使用", ShadowToast.getTextOfLatestToast());
        // The power row is not marked selected when its key is unlearned.
        assertFalse(air.findViewById(R.id.rly_power).isSelected());

        // the learn screen offers no test of an unlearned key
        click(air, R.id.iv_person_center);
        Intent learnIntent = shadowOf(air).getNextStartedActivityForResult().intent;
        assertEquals(2, learnIntent.getIntExtra("model", 0));
        InfraredLearnActivity learn = home.open(InfraredLearnActivity.class, learnIntent);
        assertEquals("空调按键学习", text(learn, R.id.tv_title));
        assertFalse(learn.findViewById(R.id.btn_temp_26_test).isEnabled());
        // There is no condition to poll for the absence of a send, so a fixed 200 ms pause gives
        // any stray send time to arrive before the list is checked to be empty.
        Thread.sleep(200);
        assertEquals(Collections.<String>emptyList(), gateway.getSentInfrared());
    }

    @Test
    public void withoutCurrentGatewayRemotesAskForOne() {
        // Saving null as the device info leaves no current gateway for the screens opened next.
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), null);
        Activity[] remotes = {home.open(AirConditionerActivity.class), home.open(TelevisionControlActivity.class)};
        for (Activity remote : remotes) {
            LoadView loadView = (LoadView) remote.findViewById(R.id.load_view);
            assertEquals(View.VISIBLE, loadView.getVisibility());
            assertEquals("请先添加智能网关", ((TextView) loadView.findViewById(R.id.tv_error_message)).getText().toString());
            // The "more" icon is hidden, so the learn screen cannot be reached.
            assertEquals(View.GONE, remote.findViewById(R.id.iv_person_center).getVisibility());
        }
        // Nothing was stored for the air conditioner, since nothing could be learned.
        assertTrue(RemoteFunctions.of(LeanCloudBackend.get()).getKeys(SERIAL, RemoteFunctions.AIR_CONDITIONER).isEmpty());
    }
}

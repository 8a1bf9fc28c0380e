/*
 * Exercises the fingerprint-lock screens: sending the unlock command over the gateway's serial
 * line, editing and storing that command, opening without a current gateway, and the lock-linkage
 * screens. Each test builds a RemoteHome and closes it afterwards, and reads the simulated
 * gateway's settings and UART output through home.gateway. Screens are chained by taking the next
 * started intent from an activity's shadow and opening it with home.open; a finished screen's
 * result is then handed back by hand with receiveResult before the caller is checked.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.controller.AVLockCommandController;
import cn.lanberen.living.controller.DeviceLinkWait;
import cn.lanberen.living.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.LeanCloudBackend;
import standin.RemoteFunctions;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private RemoteHome home;

    @Before
    public void setUp() throws Exception {
        home = new RemoteHome();
    }

    @After
    public void tearDown() {
        home.close();
    }

    /**
     * The gateway's serial line is set to that rate, as its baud screen does.
     */
    private void setBaud(final String baud) throws Exception {
        // Builds the same command the baud screen pushes: ctlType 9, the gateway serial as
        // deviceNum, and ctlData holding only the rate. It is pushed with no callback, so the wait
        // polls the gateway's "baud" setting until it equals the string given.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ctlType", 9);
        params.put("deviceNum", SERIAL);
        params.put("ctlData", Collections.singletonMap("baud", baud));
        AVLockCommandController.getInstance().pushCommand(params, null);
        DeviceLinkWait.until("the gateway's baud rate", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison is string to string, so "19200" must be stored exactly as passed.
                return baud.equals(home.gateway.getSetting("baud"));
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void unlockAndChangeTheUnlockCommand() throws Exception {
        setBaud("19200");
        // The current gateway is saved and the home screen's gateway cache is filled before the
        // lock screen opens, so the screens below can read the gateway's details such as its rate.
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), GatewayHomeCase.myGateway());
        home.homeScreenCachesGateways();
        FingerLockHomeActivity lock = home.open(FingerLockHomeActivity.class, home.tapRemoteControlRow(R.id.rly_my_finger));
        // A long press on the logo asks for an unlock, but no command is stored yet, so the screen
        // only toasts that the unlock command is empty.
        lock.findViewById(R.id.iv_center_logo).performLongClick();
        idle();
        assertEquals("开锁指令为空", ShadowToast.getTextOfLatestToast());

        click(lock, R.id.iv_setting);
        Intent toSettings = shadowOf(lock).getNextStartedActivityForResult().intent;
        FingerLockSettingActivity settings = home.open(FingerLockSettingActivity.class, toSettings);
        // The settings screen shows the rate set by setBaud above and an empty command.
        assertEquals("19200", text(settings, R.id.tv_baud_rate));
        assertEquals("", text(settings, R.id.tv_lock_commad));
        click(settings, R.id.rly_baud_rate);
        // The baud row opens the gateway's info screen, which shows the same serial and rate.
        DeviceEditActivity gatewayInfo = home.open(DeviceEditActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent);
        assertEquals(SERIAL, text(gatewayInfo, R.id.tv_device_num));
        assertEquals("19200", text(gatewayInfo, R.id.tv_baud_rate));

        click(settings, R.id.rly_open_lock);
        Intent toEditor = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModifyLockCommandActivity editor = home.open(ModifyLockCommandActivity.class, toEditor);
        assertEquals("开锁指令修改", text(editor, R.id.tv_title));
        // Input of only spaces is rejected with a "cannot be empty" toast; the next input is
        // stored trimmed as "OPEN#1234", and the editor then finishes.
        type(editor, R.id.et_modify_name, "  ");
        click(editor, R.id.text_view1);
        assertEquals("开锁指令不可为空", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_modify_name, " OPEN#1234 ");
        click(editor, R.id.text_view1);
        assertEquals("OPEN#1234", RemoteFunctions.of(LeanCloudBackend.get()).getLockCommand(SERIAL));
        assertTrue(editor.isFinishing());
        // Handing the editor's result back refreshes the settings screen: it shows the new
        // command, and the rate is unchanged.
        shadowOf(settings).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
        assertEquals("OPEN#1234", text(settings, R.id.tv_lock_commad));
        assertEquals("19200", text(settings, R.id.tv_baud_rate));

        // back (a screen over another one finishes)
        settings.finish();
        // The settings screen's result reaches the lock screen with no data intent; after this the
        // long press toasts that the command was sent.
        shadowOf(lock).receiveResult(toSettings, shadowOf(settings).getResultCode(), null);
        idle();
        lock.findViewById(R.id.iv_center_logo).performLongClick();
        idle();
        assertEquals("开锁指令下发成功", ShadowToast.getTextOfLatestToast());
        // lockCode derives from the command the form expected on the UART, and the wait polls
        // until it appears among the gateway's sent entries.
        final String code = RemoteFunctions.lockCode("OPEN#1234");
        DeviceLinkWait.until("the unlock code at the lock", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.gateway.getSentUart().contains(code);
            }
        });
    }

    @Test
    public void withoutCurrentGatewayTheLockAsksForOne() {
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), null);
        FingerLockHomeActivity lock = home.open(FingerLockHomeActivity.class);
        assertEquals("请先添加智能网关", ShadowToast.getTextOfLatestToast());
        // With no current gateway the lock screen toasts "please add a gateway first" and finishes
        // at once.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockLinkageScreensOpen() {
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), SwitchActionChoiceActivity.class);
        // KEY_ACTION 2 preselects the row at position 2, "unlock alarm", which is why that row
        // shows its choice mark.
        choice.putExtra(SwitchActionChoiceActivity.KEY_ACTION, 2);
        SwitchActionChoiceActivity actions = home.open(SwitchActionChoiceActivity.class, choice);
        assertEquals("联动设置", text(actions, R.id.tv_title));
        RecyclerView list = (RecyclerView) actions.findViewById(R.id.recycler_view);
        View unlockAlarm = list.getChildAt(2);
        assertEquals("开锁报警", ((TextView) unlockAlarm.findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals(View.VISIBLE, unlockAlarm.findViewById(R.id.iv_choice_state).getVisibility());
        // Clicking the row at position 4 and then going back returns RESULT_OK with KEY_ACTION set
        // to 4, the clicked position.
        list.getChildAt(4).performClick();
        idle();
        click(actions, R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        assertEquals(4, shadowOf(actions).getResultIntent().getIntExtra(SwitchActionChoiceActivity.KEY_ACTION, 0));

        Intent relation = new Intent(RuntimeEnvironment.getApplication(), RelationLockActivity.class);
        relation.putExtra("device_num", SERIAL);
        // RelationLockActivity stays open with a device_num extra and finishes without one;
        // FingerprintSettingsActivity stays open with no extras.
        assertFalse(home.open(RelationLockActivity.class, relation).isFinishing());
        assertTrue(home.open(RelationLockActivity.class).isFinishing());
        assertFalse(home.open(FingerprintSettingsActivity.class).isFinishing());
    }
}

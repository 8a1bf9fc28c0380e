/*
 * Drives the scene and timer screens under Robolectric against the backend helpers and the
 * simulated gateway from GatewayHomeCase, and checks both what the screens show and what the
 * backend stores. lightScene seeds one light panel in an area and saves scenes through
 * SceneController, so most tests begin from stored scenes. Screens are opened with open or follow,
 * child results are handed back with receiveResult, and idle is called after each step so that
 * queued work runs. chooseSwitches, drag and centre reproduce the taps and drags the screens need,
 * and until is given a label and a condition over the gateway panel's state.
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
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.SceneController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.SceneEntity;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.entities.TimerEntity;
import cn.lanberen.living.adapter.HourAdapter;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LeanCloudBackend;
import standin.SceneFunctions;
import standin.SwitchFunctions;
import cn.lanberen.living.fragment.SceneFragment;

/**
 * Scenes and timers of the default gateway: a scene runs its switches on the gateway stand-in over
 * a broker on 127.0.0.1 and sets the chosen panels' backlight; scenes are made, reordered, listed,
 * sorted and deleted; timers are made, switched, retimed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTimerTest extends GatewayHomeCase {

    // ---- scenes and timers ----

    private static HashMap<String, Object> command(String deviceId, int type, int status, int ext) {
        // Builds one entry of a scene's cmdList with deviceId, type and status; type 999 is the
        // delay step, and its ext holds the seconds, as the made-and-renamed test reads back type
        // 999 with ext 1 after entering a 1-second delay.
        HashMap<String, Object> command = new HashMap<String, Object>();
        command.put("deviceId", deviceId);
        command.put("type", type);
        command.put("status", status);
        // Only the delay carries ext, so switch entries have no ext key; for example command("",
        // 999, 0, 1) gives {deviceId: "", type: 999, status: 0, ext: 1}.
        if (type == 999) {
            command.put("ext", ext);
        }
        return command;
    }

    /**
     * Scenes of these names, each the light panel's L1 and L2 with a second's delay between them
     * and the panel's backlight at 80%, as the scene screen saves them; the first one's id.
     */
    private String lightScene(String... names) {
        // Panel 0A01 is the id that the tests later read through gateway.getPanel("0A01").
        gateway.addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 0);
        AreaEntity living = addArea("客厅");
        placePanels(living, new int[]{0x06}, "0A01");
        // The backend object id of the area's first screen becomes the deviceId prefix, and the
        // suffixes -2 and -3 match what the scene screen stores for switch rows 0 and 1, which the
        // made-and-renamed test checks with endsWith.
        String panel = SwitchFunctions.of(LeanCloudBackend.get()).getScreens(living.getAreaId()).get(0).objectId;
        ArrayList<HashMap<String, Object>> commands = new ArrayList<HashMap<String, Object>>();
        // The order matters: L1, then the delay, then L2, which the first test observes as two
        // panel states in turn.
        commands.add(command(panel + "-2", 2, 1, 0));
        commands.add(command("", 999, 0, 1));
        commands.add(command(panel + "-3", 2, 1, 0));
        // The callback fills saved, and idle runs after each save, so saved.get(0) below belongs
        // to the first name given.
        final List<SceneEntity> saved = new ArrayList<SceneEntity>();
        for (String name : names) {
            // Every save gets the same commands list and a fresh one-element address list; 80 is
            // the backlight level that the first test later finds as getPanel("0A01").light.
            new SceneController().save(SERIAL, null, name, 2, commands, new ArrayList<String>(Arrays.asList(panel)), 80,
                    new FunctionCallback<AVBaseInfo<SceneEntity>>() {
                        @Override
                        public void done(AVBaseInfo<SceneEntity> result, AVException e) {
                            saved.add(result.getResult());
                        }
                    });
            idle();
        }
        // Only the first scene's id is returned, and the later scenes are found by their names on
        // the screens.
        return saved.get(0).getId();
    }

    @Test
    public void sceneRunsOnTheGatewayMyScenesAddsAnotherAndDeletesTheFirst() throws Exception {
        String id = lightScene("回家");
        final List<Boolean> ran = new ArrayList<Boolean>();
        // The scene is run straight through the controller; the ran list lets the assertion below
        // require exactly one reply, and that reply must be a success.
        new SceneController().switchSceneStatus(id, true, false, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo result, AVException e) {
                ran.add(result.isSuccess());
            }
        });
        idle();
        assertEquals(Arrays.asList(true), ran);
        // The two waits are in order: the first state comes after L1 alone, and the second, with
        // L2 and the backlight, can only follow the delay command.
        until("L1 on first", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0A01").key == 0x03;
            }
        });
        until("L2 on after the delay, the backlight at 80", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0A01").key == 0x07 && gateway.getPanel("0A01").light == 80;
            }
        });

        // The same scene is now handled through MySceneListActivity: a scene is added from the
        // header popup, and the first one is deleted in edit mode.
        MySceneListActivity list = open(MySceneListActivity.class, new Intent());
        assertEquals("我的情景", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        click(list, R.id.iv_person_center);
        // The add entry lives in the app's latest PopupWindow, so it is found through
        // shadowOf(app) and not through the activity's views.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_scene));
        // The started intent is peeked before follow so it can be paired with the child's result
        // in receiveResult, because Robolectric does not deliver activity results by itself.
        Intent adding = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddSceneActivity add = follow(list, AddSceneActivity.class);
        ((EditText) add.findViewById(R.id.et_scene_name)).setText("离家");
        // Switch row 0 becomes the only task, and text_view1 saves the scene and finishes the
        // screen with a result.
        chooseSwitches(add, 0);
        click(add, R.id.text_view1);
        shadowOf(list).receiveResult(adding, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();
        assertNotNull(text(list, "离家"));

        click(list, R.id.iv_person_center);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // Choosing edit closes the popup, as the assertion checks, and shows a delete button on
        // each row.
        click(menu.getContentView().findViewById(R.id.tv_editor_scene));
        assertFalse(menu.isShowing());
        click(row(text(list, "回家")).findViewById(R.id.tv_delete));
        // Confirming the delete dialog removes 回家 from the backend, which leaves 离家 as the first
        // stored scene.
        click(dialog(list, "showDeleteDialog").getView().findViewById(R.id.btn_right));
        assertEquals("删除成功", latestToast());
        assertEquals("离家", SceneFunctions.of(LeanCloudBackend.get()).getScenes(SERIAL).get(0).sceneName);
        // The decor view is passed so the check covers the whole window rather than only the
        // activity's content.
        assertNull(text(list.getWindow().getDecorView(), "回家"));
    }

    /**
     * Sets the wheel's selection directly on its HourAdapter instead of scrolling; positions count
     * the blank row at the top, so hour position 8 and minute position 31 give 07:30, stored as 7
     * * 60 + 30 = 450 minutes.
     */
    private static void turnWheel(Activity screen, int id, int position) {
        ((HourAdapter) ((RecyclerView) screen.findViewById(id)).getAdapter()).setSelectedPosition(position);
    }

    @Test
    public void weekdayTimerForASceneIsSwitchedOffRetimedAndDeleted() throws Exception {
        String scene = lightScene("起床");
        MyTimerActivity timers = open(MyTimerActivity.class, new Intent());
        click(timers, R.id.iv_person_center);
        AddTimerActivity add = follow(timers, AddTimerActivity.class);
        assertEquals("添加定时", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        // Saving before a scene is chosen only gives the toast below.
        click(add, R.id.btn_save);
        assertEquals("请选择要执行的情景模式", latestToast());

        click(add, R.id.lly_scene);
        // The request intent is peeked so the chooser's result can be handed back to the add
        // screen.
        Intent asked = shadowOf(add).peekNextStartedActivityForResult().intent;
        ChooseSceneActivity choose = follow(add, ChooseSceneActivity.class);
        // Tapping a scene row finishes the chooser at once, so its result intent is ready to pass
        // on.
        click(row(text(choose, "起床")));
        assertTrue(choose.isFinishing());
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        idle();
        assertEquals("起床", ((TextView) add.findViewById(R.id.tv_scene_name)).getText().toString());

        // Monday to Friday
        click(add, R.id.lly_frequency);
        DialogFragment days = dialog(add, "showChooseWeekly");
        RecyclerView dayList = (RecyclerView) days.getView().findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out by hand so that it has child rows for
        // getChildAt to return.
        dayList.measure(0, 0);
        dayList.layout(0, 0, 400, 1000);
        // Rows 0 to 4 are ticked; the screen names this choice 工作日 and stores it as
        // TimerEntity.WORKING_DAY.
        for (int i = 0; i < 5; i++) {
            click(dayList.getChildAt(i));
        }
        click(days.getView().findViewById(R.id.btn_right));
        assertEquals("工作日", ((TextView) add.findViewById(R.id.tv_frequency)).getText().toString());
        // 07:30 on the wheels (a blank row heads each)
        turnWheel(add, R.id.rv_hour, 8);
        turnWheel(add, R.id.rv_minute, 31);
        // The intent is peeked from timers because that screen started AddTimerActivity; it is
        // later paired with the add screen's result.
        Intent added = shadowOf(timers).peekNextStartedActivityForResult().intent;
        click(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        // stored is the live backend record, and later assertions on the same object see the
        // toggle and the edit without fetching again.
        SceneFunctions.Timer stored = SceneFunctions.of(LeanCloudBackend.get()).getTimers(SERIAL).get(0);
        assertEquals(7 * 60 + 30, stored.runTime);
        assertEquals(TimerEntity.WORKING_DAY, stored.frequency);
        assertEquals(scene, stored.targetId);
        // A timer whose target is a scene is stored with RUN_TYPE_VIRTUAL, and a new timer starts
        // enabled.
        assertEquals(TimerEntity.RUN_TYPE_VIRTUAL, stored.runType);
        assertTrue(stored.enable);

        shadowOf(timers).receiveResult(added, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();
        View timer = row(text(timers, "07:30"));
        assertEquals("工作日", ((TextView) timer.findViewById(R.id.tv_frequency)).getText().toString());
        assertEquals("起床", ((TextView) timer.findViewById(R.id.tv_scene_name)).getText().toString());
        // Tapping the row's status icon disables the timer in the backend and deselects the icon
        // without opening the editor.
        click(timer.findViewById(R.id.iv_status));
        assertFalse(stored.enable);
        assertFalse(row(text(timers, "07:30")).findViewById(R.id.iv_status).isSelected());

        // editing keeps the saved minute when only the hour wheel is turned
        click(row(text(timers, "07:30")));
        Intent edited = shadowOf(timers).peekNextStartedActivityForResult().intent;
        AddTimerActivity edit = follow(timers, AddTimerActivity.class);
        assertEquals("编辑定时", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("起床", ((TextView) edit.findViewById(R.id.tv_scene_name)).getText().toString());
        // Hour position 9 is hour 8 once the blank row is counted; the minute wheel is left alone,
        // so runTime becomes 8 * 60 + 30 = 510, and the disabled state stays.
        turnWheel(edit, R.id.rv_hour, 9);
        click(edit, R.id.btn_save);
        assertEquals(8 * 60 + 30, stored.runTime);
        assertFalse(stored.enable);

        shadowOf(timers).receiveResult(edited, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        // The editor is opened again on the retimed row, and there text_view1 opens the delete
        // dialog.
        click(row(text(timers, "08:30")));
        Intent deleting = shadowOf(timers).peekNextStartedActivityForResult().intent;
        AddTimerActivity again = follow(timers, AddTimerActivity.class);
        click(again, R.id.text_view1);
        click(dialog(again, "showDeleteDialog").getView().findViewById(R.id.btn_right));
        assertTrue(again.isFinishing());
        // After the confirmation the backend holds no timers, and the returned result removes the
        // 08:30 row from the list.
        assertTrue(SceneFunctions.of(LeanCloudBackend.get()).getTimers(SERIAL).isEmpty());
        shadowOf(timers).receiveResult(deleting, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        idle();
        assertNull(text(timers.getWindow().getDecorView(), "08:30"));
    }

    /**
     * The scene tab, on a screen of its own.
     */
    private RemoteHome.TabScreen sceneTab() {
        // The SceneFragment is hosted in the content view with commitNow, so its view exists on
        // return, and idle lets it load the stored scenes.
        RemoteHome.TabScreen host = open(RemoteHome.TabScreen.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SceneFragment()).commitNow();
        idle();
        return host;
    }

    @Test
    public void tappedSceneRunsOnTheGateway() throws Exception {
        lightScene("回家");
        RemoteHome.TabScreen host = sceneTab();
        View scene = row(text(host, "回家"));
        // The row starts unselected; after the tap the stored scene's status is true and the row
        // is selected.
        assertFalse(scene.isSelected());
        click(scene);
        until("L1 and L2 on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both switches on at once is the end state; the delay is not checked here.
                return gateway.getPanel("0A01").key == 0x07;
            }
        });
        assertTrue(SceneFunctions.of(LeanCloudBackend.get()).getScenes(SERIAL).get(0).status);
        assertTrue(row(text(host, "回家")).isSelected());
    }

    @Test
    public void scenesSortedByLongPressAndDragComeBackInTheirNewOrder() throws Exception {
        lightScene("回家", "离家");
        RemoteHome.TabScreen host = open(RemoteHome.TabScreen.class, new Intent());
        // The fragment is kept in tabs so that its save button can be found in the fragment's own
        // view.
        SceneFragment tabs = new SceneFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        idle();
        View home = row(text(host, "回家"));
        RecyclerView list = (RecyclerView) home.getParent();
        // The long press starts sort mode, and the drag then uses the row's icon as its handle.
        home.performLongClick();
        idle();
        // Moving 回家 a little past 离家 swaps the two rows, and text_view1 then saves the new order.
        drag(list, row(text(host, "回家")).findViewById(R.id.iv_scene_icon), row(text(host, "离家")));
        click(tabs.getView().findViewById(R.id.text_view1));
        assertEquals("保存成功", latestToast());

        // the list again from the backend
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("cn.lanberen.living.android.intent.VIRTUAL_SCENE_LIST_CHANGE"));
        idle();
        // Names are read from the list's children in order; with two scenes, both are present.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_scene_name)).getText().toString());
        }
        assertEquals(Arrays.asList("离家", "回家"), names);
    }

    /**
     * Ticks the area's switches at these rows on the task chooser and hands them back.
     */
    private void chooseSwitches(AddSceneActivity scene, int... rows) {
        // The task chooser is opened from the scene screen, and its request intent is kept to hand
        // the result back.
        click(scene, R.id.btn_add_task);
        Intent asked = shadowOf(scene).peekNextStartedActivityForResult().intent;
        ChooseDeviceActivity choose = follow(scene, ChooseDeviceActivity.class);
        RecyclerView areas = (RecyclerView) choose.findViewById(R.id.recycler_view);
        // Each area row holds its own switch list, and only area 0, the one the tests place panels
        // in, is used; rows index into its laid-out children.
        RecyclerView switches = (RecyclerView) areas.getChildAt(0).findViewById(R.id.recycler_view);
        for (int row : rows) {
            click(switches.getChildAt(row));
        }
        // text_view1 confirms the choice and finishes the chooser with the ticked switches as its
        // result.
        click(choose, R.id.text_view1);
        shadowOf(scene).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        idle();
    }

    /**
     * A finger put down on the handle and moved a little past the other row's place, then lifted.
     */
    private static void drag(RecyclerView list, View handle, View onto) {
        // Both points are in the list's own coordinates, taken from centre.
        float[] from = centre(list, handle);
        float[] to = centre(list, onto);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Twelve moves of a tenth of the distance each end 20% past the target; for example, going
        // from y=50 to y=150, the last move is at 50 + 100 * 12 / 10 = 170, so the dragged row
        // clearly crosses the other one, and idle between moves lets posted work run.
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, 0));
            idle();
        }
        // The finger is lifted at the target point itself at down + 300 ms, after the last move at
        // down + 240 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, to[0], to[1], 0));
        idle();
    }

    /**
     * Adds each view's left and top while climbing up to, but not including, parent, which gives
     * the centre in parent coordinates; a 100x40 handle at left 10 inside a row at top 200 gives
     * (60, 220), so view must lie inside parent.
     */
    private static float[] centre(View parent, View view) {
        float[] point = {view.getWidth() / 2f, view.getHeight() / 2f};
        for (View v = view; v != parent; v = (View) v.getParent()) {
            point[0] += v.getLeft();
            point[1] += v.getTop();
        }
        return point;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void sceneOfACurtainRunsOnThatCurtain() throws Exception {
        gateway.addPanel("0C03", ScreenEntity.TYPE_CURTAIN, 1, 0, 0);
        placePanels(addArea("客厅"), new int[]{0x02}, "0C03");
        // The editor is opened directly with deviceNum rather than from a list, and sceneTab is
        // opened only after saving so that it loads the new scene.
        AddSceneActivity add = open(AddSceneActivity.class, new Intent().putExtra("deviceNum", SERIAL));
        ((EditText) add.findViewById(R.id.et_scene_name)).setText("开窗帘");
        chooseSwitches(add, 0);
        // The curtain row added as a task shows up as STOP1 with its switch selected.
        assertTrue(row(text(add, "STOP1")).findViewById(R.id.iv_switch).isSelected());
        click(add, R.id.text_view1);
        assertTrue(add.isFinishing());
        click(row(text(sceneTab(), "开窗帘")));
        until("curtain 1 opening", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0C03").key == 0x03;
            }
        });
    }

    @Test
    public void sceneOfTwoSwitchesAndADelayIsMadeRenamedAndDeleted() throws Exception {
        gateway.addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 0);
        placePanels(addArea("客厅"), new int[]{0x06}, "0A01");
        RemoteHome.TabScreen host = open(RemoteHome.TabScreen.class, new Intent());
        // This is the same hosting as sceneTab, done inline so the header button can open the add
        // screen.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SceneFragment()).commitNow();
        idle();
        click(host, R.id.iv_person_center);
        AddSceneActivity add = follow(host, AddSceneActivity.class);
        assertEquals("添加情景", title(add));
        click(add, R.id.text_view1);
        assertEquals("请输入情景名称", latestToast());
        EditText name = (EditText) add.findViewById(R.id.et_scene_name);
        // A name made only of spaces gives the same toast as an empty name.
        name.setText("   ");
        click(add, R.id.text_view1);
        assertEquals("请输入情景名称", latestToast());
        name.setText("回家");
        // Once the field holds text it reports itself selected, and saving then asks for a task
        // instead.
        assertTrue(name.isSelected());
        click(add, R.id.text_view1);
        assertEquals("请添加要执行的任务", latestToast());

        chooseSwitches(add, 0);
        // The delay goes between two chooser rounds, which gives the stored order switch, delay,
        // switch, and the 1 second shows as a task row.
        click(add, R.id.btn_add_delayed);
        DialogFragment delay = dialog(add, "showAddDelayedDialog");
        ((EditText) delay.getView().findViewById(R.id.et_second)).setText("1");
        click(delay.getView().findViewById(R.id.btn_right));
        chooseSwitches(add, 1);
        assertNotNull(text(add, "1秒后执行下一个任务"));

        // the panel's backlight, never under 10%
        click(add, R.id.rly_back_light);
        Intent lightAsked = shadowOf(add).peekNextStartedActivityForResult().intent;
        ScreenBackLightActivity light = follow(add, ScreenBackLightActivity.class);
        SeekBar level = (SeekBar) light.findViewById(R.id.seek_bar);
        // Progress 5 shows the 10% floor; 80 is set afterwards and is the value saved.
        level.setProgress(5);
        assertEquals("背光亮度值：10%", ((TextView) light.findViewById(R.id.tv_back_light)).getText().toString());
        level.setProgress(80);
        // Ticking the panel row picks it for the backlight, shown by its checkbox.
        click(row(text(light, "开关")));
        assertTrue(row(text(light, "开关")).findViewById(R.id.iv_checkbox).isShown());
        click(light, R.id.text_view1);
        shadowOf(add).receiveResult(lightAsked, Activity.RESULT_OK, shadowOf(light).getResultIntent());
        idle();
        click(add, R.id.text_view1);
        assertTrue(add.isFinishing());
        assertNotNull(text(host, "回家"));
        List<SceneFunctions.Scene> scenes = SceneFunctions.of(LeanCloudBackend.get()).getScenes(SERIAL);
        assertEquals(1, scenes.size());
        SceneFunctions.Scene stored = scenes.get(0);
        assertEquals("回家", stored.sceneName);
        // There are three commands: row 0's switch, the type 999 delay with ext 1, and row 1's
        // switch.
        assertEquals(3, stored.cmdList.length());
        assertEquals(999, stored.cmdList.getJSONObject(1).getInt("type"));
        assertEquals(1, stored.cmdList.getJSONObject(1).getInt("ext"));
        String first = stored.cmdList.getJSONObject(0).getString("deviceId");
        String second = stored.cmdList.getJSONObject(2).getString("deviceId");
        assertTrue(first.endsWith("-2") && second.endsWith("-3"));
        assertEquals(80, stored.light);
        // The address list holds the panel id, which is the deviceId without its two-character
        // suffix; for example "abc-2" gives "abc".
        assertEquals(first.substring(0, first.length() - 2), stored.address.getString(0));

        // The scene_id extra opens the editor in edit mode, and this one intent opens three
        // separate editors below.
        Intent editing = new Intent().putExtra("deviceNum", SERIAL).putExtra("scene_id", stored.objectId);
        AddSceneActivity edit = open(AddSceneActivity.class, editing);
        assertEquals("编辑情景", title(edit));
        assertEquals("删除", ((TextView) edit.findViewById(R.id.text_view1)).getText().toString());
        EditText editName = (EditText) edit.findViewById(R.id.et_scene_name);
        assertEquals("回家", editName.getText().toString());
        click(edit, R.id.rly_back_light);
        ScreenBackLightActivity relit = follow(edit, ScreenBackLightActivity.class);
        // The backlight screen reopens at the stored 80 with the panel still ticked.
        assertEquals(80, ((SeekBar) relit.findViewById(R.id.seek_bar)).getProgress());
        assertTrue(row(text(relit, "开关")).findViewById(R.id.iv_checkbox).isShown());
        editName.setText("到家");
        // another icon, and L1 dragged to the bottom
        click(edit, R.id.iv_icon);
        Intent iconAsked = shadowOf(edit).peekNextStartedActivityForResult().intent;
        ChoiceSceneIconActivity icons = follow(edit, ChoiceSceneIconActivity.class);
        // Icon row 2 is saved as stored.picture 2.
        click(((RecyclerView) icons.findViewById(R.id.recycler_view)).getChildAt(2));
        assertTrue(icons.isFinishing());
        shadowOf(edit).receiveResult(iconAsked, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        idle();
        // tv_edit shows the sort handles, and dragging the first task's iv_sort onto the third row
        // moves L1 to the bottom, which leaves delay, L2, L1.
        click(edit, R.id.tv_edit);
        RecyclerView tasks = (RecyclerView) edit.findViewById(R.id.recycler_view);
        drag(tasks, tasks.getChildAt(0).findViewById(R.id.iv_sort), tasks.getChildAt(2));
        click(edit, R.id.text_view1);
        assertTrue(edit.isFinishing());
        assertEquals("到家", stored.sceneName);
        assertEquals(2, stored.picture);
        assertEquals(80, stored.light);
        assertEquals(999, stored.cmdList.getJSONObject(0).getInt("type"));
        assertEquals(second, stored.cmdList.getJSONObject(1).getString("deviceId"));
        assertEquals(first, stored.cmdList.getJSONObject(2).getString("deviceId"));

        // a delay added to the scene as it was is saved, not taken for a delete
        AddSceneActivity delayed = open(AddSceneActivity.class, editing);
        click(delayed, R.id.btn_add_delayed);
        DialogFragment pause = dialog(delayed, "showAddDelayedDialog");
        ((EditText) pause.getView().findViewById(R.id.et_second)).setText("2");
        click(pause.getView().findViewById(R.id.btn_right));
        click(delayed, R.id.text_view1);
        assertTrue(delayed.isFinishing());
        // The stored list grows to four: the three saved commands plus the new 2-second delay.
        assertEquals(4, stored.cmdList.length());

        AddSceneActivity delete = open(AddSceneActivity.class, editing);
        // With nothing changed, text_view1 keeps its delete role and opens the delete dialog.
        click(delete, R.id.text_view1);
        click(dialog(delete, "showDeleteDialog").getView().findViewById(R.id.btn_right));
        assertEquals("删除成功", latestToast());
        assertTrue(SceneFunctions.of(LeanCloudBackend.get()).getScenes(SERIAL).isEmpty());
    }
}

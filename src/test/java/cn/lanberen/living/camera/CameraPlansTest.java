/*
 * Walks the camera settings' motion-detection screens for both camera clouds and checks what each
 * save leaves in LeanCloudBackend, LeChangeCloud and EzvizCloud. Each screen is opened from the
 * previous one with next, driven by clicks, and passed back with returnTo once it finishes, so the
 * caller receives its result. Times are chosen by scrolling the two AddTimerActivity wheels and
 * weekdays by tapping rows on the day chooser. Assertions on asynchronous updates wait through
 * await with showing or CameraScreens.showingText.
 */
package cn.lanberen.living.camera;

import static cn.lanberen.living.camera.CameraScreens.PHONE;
import static cn.lanberen.living.camera.CameraScreens.await;
import static cn.lanberen.living.camera.CameraScreens.click;
import static cn.lanberen.living.camera.CameraScreens.idle;
import static cn.lanberen.living.camera.CameraScreens.next;
import static cn.lanberen.living.camera.CameraScreens.onWifi;
import static cn.lanberen.living.camera.CameraScreens.returnTo;
import static cn.lanberen.living.camera.CameraScreens.screenText;
import static cn.lanberen.living.camera.CameraSettingsTest.addToGateway;
import static cn.lanberen.living.camera.CameraSettingsTest.confirm;
import static cn.lanberen.living.camera.CameraSettingsTest.finished;
import static cn.lanberen.living.camera.CameraSettingsTest.settings;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_CODE;
import static cn.lanberen.living.camera.CameraViewingTest.EZ_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.LC_SERIAL;
import static cn.lanberen.living.camera.CameraViewingTest.camera;
import static cn.lanberen.living.camera.CameraViewingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.lanberen.camera_base.activities.AddTimerActivity;
import cn.lanberen.living.R;
import cn.lanberen.living.activity.CameraAlarmPlanAddActivity;
import cn.lanberen.living.activity.CameraAlarmPlanChoiceDayActivity;
import cn.lanberen.living.activity.CameraAlarmPlanSettingActivity;
import cn.lanberen.living.activity.CameraSettingsActivity;
import cn.lanberen.living.activity.EZCameraAlarmPlanAddActivity;
import cn.lanberen.living.activity.EZCameraAlarmPlanSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.CameraSettingsFunctions;
import standin.EzvizCloud;
import standin.LeChangeCloud;
import standin.LeanCloudBackend;

/**
 * A camera's alarm plans: LeChange motion plans and the EZVIZ defence plan.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPlansTest {

    @Before
    public void setUp() throws Exception {
        CameraScreens.signInWithBothClouds();
    }

    @Test
    public void aLechangePlanIsAddedEditedSwitchedOffAndDeleted() throws Exception {
        LeChangeCloud.get().addCamera(LC_SERIAL, "TK3");
        addToGateway(LC_SERIAL, 4004, null);
        final CameraSettingsActivity settings = settings(camera(LC_SERIAL, 4004, null));
        // The status text arrives asynchronously. Waiting for 未开启 ensures the settings have loaded
        // before the row is tapped.
        await(showing(settings, R.id.tv_motion_detection_status_loading, "未开启"));
        click(settings, R.id.rly_motion_detection);
        CameraAlarmPlanSettingActivity plans = next(settings, CameraAlarmPlanSettingActivity.class);
        await(CameraScreens.showingText(plans, "暂无数据"));

        click(plans, R.id.iv_person_center);
        CameraAlarmPlanAddActivity add = next(plans, CameraAlarmPlanAddActivity.class);
        assertEquals("添加侦测时间段", text(add, R.id.tv_title));
        // 08:30 to 18:00 chosen here is stored in the backend plan as 08:30:00 and 18:00:00, as
        // checked below.
        chooseTime(add, R.id.ll_start_time, 8, 30);
        chooseTime(add, R.id.ll_end_time, 18, 0);
        assertEquals("18:00", text(add, R.id.tv_end_time));
        chooseDays(add, R.id.ll_monday, R.id.ll_friday);
        assertEquals("每周 一 五", text(add, R.id.tv_repeat_cycle));
        remark(add, "上班时间");
        click(add, R.id.btn_save);
        await(finished(add));
        returnTo(plans, add);
        await(CameraScreens.showingText(plans, "08:30 ~ 18:00"));
        // plan fails unless exactly one plan is stored, so this check and every later one also
        // prove that editing updated the plan rather than adding a second.
        CameraSettingsFunctions.AlarmPlan saved = plan(LC_SERIAL);
        assertEquals("08:30:00", saved.beginTime);
        assertEquals("18:00:00", saved.endTime);
        assertEquals("上班时间", saved.remark);
        assertTrue(saved.enable);
        // alarmPlans.get(0) holds one entry while the plan is enabled and is empty after the
        // switch turns it off below.
        assertEquals(1, LeChangeCloud.get().getCamera(LC_SERIAL).alarmPlans.get(0).size());

        // the night instead: it ends on the next day
        row(plans, 0).performClick();
        idle();
        CameraAlarmPlanAddActivity edit = next(plans, CameraAlarmPlanAddActivity.class);
        assertEquals("删除", text(edit, R.id.btn_delete));
        // With the start moved to 22:00, the old 18:00 end falls before it and is shown as
        // 次日18:00. After choosing 06:00, the list shows 次日06:00 while the backend keeps plain
        // 06:00:00.
        chooseTime(edit, R.id.ll_start_time, 22, 0);
        assertEquals("次日18:00", text(edit, R.id.tv_end_time));
        chooseTime(edit, R.id.ll_end_time, 6, 0);
        click(edit, R.id.btn_save);
        await(finished(edit));
        returnTo(plans, edit);
        await(CameraScreens.showingText(plans, "22:00 ~ 次日06:00"));
        assertEquals("06:00:00", plan(LC_SERIAL).endTime);

        // The row's switch disables the plan in the backend and removes it from the camera cloud,
        // and the switch loses its selected state.
        row(plans, 0).findViewById(R.id.iv_detection_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !plan(LC_SERIAL).enable;
            }
        });
        assertTrue(LeChangeCloud.get().getCamera(LC_SERIAL).alarmPlans.get(0).isEmpty());
        assertFalse(row(plans, 0).findViewById(R.id.iv_detection_btn).isSelected());

        row(plans, 0).performClick();
        idle();
        CameraAlarmPlanAddActivity delete = next(plans, CameraAlarmPlanAddActivity.class);
        // Delete asks first; confirm presses the dialog tagged showDeleteDialog. The screen then
        // finishes with a toast, and the backend holds no plans.
        click(delete, R.id.btn_delete);
        confirm(delete, "showDeleteDialog");
        await(finished(delete));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CameraSettingsFunctions.of(LeanCloudBackend.get()).getAlarmPlans(LC_SERIAL).isEmpty());
        returnTo(plans, delete);

        click(plans, R.id.iv_back);
        returnTo(settings, plans);
        assertEquals("未开启", text(settings, R.id.tv_motion_detection_status_loading));
    }

    @Test
    public void anEzvizDefencePlanRunsUntilMidnight() throws Exception {
        EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true).ownerPhone = PHONE;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        CameraSettingsActivity settings = settings(camera(EZ_SERIAL, 4002, EZ_CODE));
        await(showing(settings, R.id.tv_motion_detection_status_loading, "未开启"));
        click(settings, R.id.rly_motion_detection);
        EZCameraAlarmPlanSettingActivity plans = next(settings, EZCameraAlarmPlanSettingActivity.class);
        await(CameraScreens.showingText(plans, "暂无数据"));

        click(plans, R.id.iv_person_center);
        EZCameraAlarmPlanAddActivity add = next(plans, EZCameraAlarmPlanAddActivity.class);
        // A new EZ plan opens with the end already at 次日00:00. A 22:00 start raises no toast, and
        // choosing 00:00 as the end keeps the next-day mark.
        assertEquals("次日00:00", text(add, R.id.tv_end_time));
        chooseTime(add, R.id.ll_start_time, 22, 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        chooseTime(add, R.id.ll_end_time, 0, 0);
        assertEquals("次日00:00", text(add, R.id.tv_end_time));
        chooseDays(add, R.id.ll_monday, R.id.ll_sunday);
        assertEquals("每周 一 日", text(add, R.id.tv_repeat_cycle));
        click(add, R.id.btn_save);
        await(finished(add));
        returnTo(plans, add);
        await(CameraScreens.showingText(plans, "22:00~次日00:00"));
        assertEquals(View.INVISIBLE, plans.findViewById(R.id.iv_person_center).getVisibility());
        EzvizCloud.Camera camera = EzvizCloud.get().getCamera(EZ_SERIAL);
        // EzvizCloud keeps a next-day stop with an n prefix and the days as comma-separated
        // digits. Monday and Sunday give exactly two digits, 0 and 6, so Monday maps to 0 and
        // Sunday to 6.
        assertEquals("22:00", camera.defenceStart);
        assertEquals("n00:00", camera.defenceStop);
        assertEquals(2, camera.defencePeriod.split(",").length);
        assertTrue(camera.defencePeriod.contains("0") && camera.defencePeriod.contains("6"));
        assertTrue(camera.defenceEnabled);

        click(plans, R.id.iv_back);
        returnTo(settings, plans);
        assertEquals("已开启1项", text(settings, R.id.tv_motion_detection_status_loading));
    }

    @Test
    public void weekdayDigitsAndTheNextDayMarkGoBothWaysAndAnEndBeforeTheStartIsRefused() throws Exception {
        // The defence values are written straight into EzvizCloud before any screen opens, so the
        // screens must read this stored form back. n06:00 shows as 次日06:00, and 1,2 shows as 二 三.
        EzvizCloud.Camera camera = EzvizCloud.get().addCamera(EZ_SERIAL, EZ_CODE, true);
        camera.ownerPhone = PHONE;
        camera.defenceStart = "22:00";
        camera.defenceStop = "n06:00";
        camera.defencePeriod = "1,2";
        camera.defenceEnabled = true;
        addToGateway(EZ_SERIAL, 4002, EZ_CODE);
        // The plan list is built directly with device_num and owner_mobile extras rather than
        // reached through the settings screen.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EZCameraAlarmPlanSettingActivity.class);
        intent.putExtra("device_num", EZ_SERIAL);
        intent.putExtra("owner_mobile", PHONE);
        EZCameraAlarmPlanSettingActivity plans = org.robolectric.Robolectric.buildActivity(EZCameraAlarmPlanSettingActivity.class, intent).setup().get();
        await(CameraScreens.showingText(plans, "22:00~次日06:00"));
        assertTrue(screenText(plans).contains("每周 二 三"));

        row(plans, 0).performClick();
        idle();
        EZCameraAlarmPlanAddActivity edit = next(plans, EZCameraAlarmPlanAddActivity.class);
        assertEquals("次日06:00", text(edit, R.id.tv_end_time));
        click(edit, R.id.ll_repeat_cycle);
        CameraAlarmPlanChoiceDayActivity choice = next(edit, CameraAlarmPlanChoiceDayActivity.class);
        assertTrue(choice.findViewById(R.id.ll_tuesday).isSelected());
        assertTrue(choice.findViewById(R.id.ll_wednesday).isSelected());
        assertFalse(choice.findViewById(R.id.ll_monday).isSelected());
        click(choice, R.id.ll_sunday);
        click(choice, R.id.tv_save);
        returnTo(edit, choice);
        assertEquals("每周 二 三 日", text(edit, R.id.tv_repeat_cycle));

        // An end of 21:00 after a 22:00 start is refused with a toast, and the end stays 次日06:00.
        // The LeChange screen above instead turned an earlier end into a next-day one.
        chooseTime(edit, R.id.ll_end_time, 21, 0);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("次日06:00", text(edit, R.id.tv_end_time));

        click(edit, R.id.btn_save);
        await(finished(edit));
        // Adding Sunday to the stored 1,2 yields three digits, with 6 for Sunday, while the
        // next-day stop is kept unchanged.
        assertEquals("n06:00", camera.defenceStop);
        assertEquals(3, camera.defencePeriod.split(",").length);
        assertTrue(camera.defencePeriod.contains("1") && camera.defencePeriod.contains("2") && camera.defencePeriod.contains("6"));
    }

    // ------------------------------------------------------------------ helpers

    static Callable<Boolean> showing(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // equals is called on the expected string, so the condition is false until the
                // view shows exactly that text.
                return text.equals(text(activity, id));
            }
        };
    }

    /**
     * Fails unless exactly one plan is stored for serial, then returns it.
     */
    static CameraSettingsFunctions.AlarmPlan plan(String serial) {
        List<CameraSettingsFunctions.AlarmPlan> plans = CameraSettingsFunctions.of(LeanCloudBackend.get()).getAlarmPlans(serial);
        assertEquals(1, plans.size());
        return plans.get(0);
    }

    static View row(Activity list, int position) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        // findViewByPosition returns null for a position that is not laid out, so callers use row
        // 0 only after the list has shown it.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps the time row, turns the two wheels to hour:minute and saves.
     */
    static void chooseTime(Activity screen, int row, int hour, int minute) {
        click(screen, row);
        AddTimerActivity timer = next(screen, AddTimerActivity.class);
        // 2400 and 6000 are whole multiples of 24 and 60, so the position within each cycle is
        // just the hour or minute. For example, 8:30 scrolls to positions 2408 and 6030.
        turn(timer, cn.lanberen.camera_base.R.id.rv_hour, 2400 + hour);
        turn(timer, cn.lanberen.camera_base.R.id.rv_minute, 6000 + minute);
        click(timer, cn.lanberen.camera_base.R.id.btn_save);
        // returnTo passes the timer's result back to screen, which then updates its time text.
        returnTo(screen, timer);
    }

    /**
     * Turns a wheel until the row at position is on top (the value read is the row under it).
     */
    static void turn(Activity timer, int wheel, int position) {
        RecyclerView recycler = (RecyclerView) timer.findViewById(wheel);
        ((LinearLayoutManager) recycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void chooseDays(Activity screen, int... days) {
        click(screen, R.id.ll_repeat_cycle);
        CameraAlarmPlanChoiceDayActivity choice = next(screen, CameraAlarmPlanChoiceDayActivity.class);
        // Each id in days is clicked once, in order, before tv_save. Passing no ids saves the
        // chooser as it opened.
        for (int day : days) {
            click(choice, day);
        }
        click(choice, R.id.tv_save);
        returnTo(screen, choice);
    }

    static void remark(FragmentActivity screen, String remark) {
        click(screen, R.id.ll_remark);
        // The remark dialog is found by the tag showVerifyDialog. btn_right accepts the typed
        // text, after which tv_remark must show it.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("showVerifyDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.et_content)).setText(remark);
        dialog.getDialog().findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(remark, text(screen, R.id.tv_remark));
    }
}

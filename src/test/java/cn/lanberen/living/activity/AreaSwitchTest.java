/*
 * Exercises the area screens against a running gateway and the backend. Each test builds areas
 * with addArea, opens screens through the inherited open, follow and dialog helpers and acts on
 * their views. It then checks both sides: the gateway's panel and button state through gateway,
 * and the stored records through AreaFunctions, GatewayFunctions and SwitchFunctions. Gateway
 * replies arrive asynchronously, so each check that depends on one is wrapped in until with a
 * label and a condition rather than asserted right after the click. The W1 tests switch the
 * gateway's ctrKg and add buttons; the W2 tests put the gateway into bind mode and pair panels.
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
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.entities.ScreenEntity;
import cn.lanberen.living.utils.CommonUtils;
import cn.lanberen.living.utils.MqttManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AreaFunctions;
import standin.GatewayDevice;
import standin.GatewayFunctions;
import standin.LeanCloudBackend;
import standin.SwitchFunctions;

/**
 * The areas of the default gateway and the area screen: switching, adding W1 buttons and W2
 * panels, editing keys. Commands go over a broker on 127.0.0.1 to the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaSwitchTest extends GatewayHomeCase {

    // ---- the areas of the default gateway ----

    @Test
    public void areaListOpensEditsAndDeletesAreas() {
        // The returned entity is kept so its area id can be compared with what the list screen
        // passes on.
        AreaEntity living = addArea("客厅");
        addArea("卧室");
        AreaListActivity list = open(AreaListActivity.class, new Intent());
        assertEquals("我的开关", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());

        // In normal mode, tapping an area row opens that area's panel list with the area in the
        // area_entity extra.
        click(row(text(list, "客厅")));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(AreaScreenListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(living.getAreaId(), ((AreaEntity) opened.getParcelableExtra("area_entity")).getAreaId());

        // The person-centre icon opens a popup menu whose choices include switching the list into
        // edit mode.
        click(list, R.id.iv_person_center);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        RecyclerView choices = (RecyclerView) menu.getContentView().findViewById(R.id.recycler_view);
        // The popup's list is measured and laid out by hand so its rows exist as child views
        // before text() searches them.
        choices.measure(0, 0);
        choices.layout(0, 0, 400, 400);
        click(text(choices, "编辑区域"));
        assertFalse(menu.isShowing());
        // In edit mode each row shows an edit control, which opens the area editor prefilled with
        // the area's name.
        click(row(text(list, "客厅")).findViewById(R.id.tv_area_edit));
        AddOrEditorAreaActivity edit = follow(list, AddOrEditorAreaActivity.class);
        assertEquals("客厅", ((EditText) edit.findViewById(R.id.et_area_name)).getText().toString());

        // delete the bedroom from the list in edit mode
        click(row(text(list, "卧室")).findViewById(R.id.tv_area_delete));
        click(dialog(list, "showDeleteDialog").getView().findViewById(R.id.btn_right));
        // Confirming the dialog removes the bedroom from the backend, leaving one area, and from
        // the list on screen.
        assertEquals(1, AreaFunctions.of(LeanCloudBackend.get()).getAreas(SERIAL).size());
        assertNull(text(list.getWindow().getDecorView(), "卧室"));
        // text_view1 leaves edit mode and hides itself.
        click(list, R.id.text_view1);
        assertEquals(View.GONE, list.findViewById(R.id.text_view1).getVisibility());

        // a W1 gateway edits the area's buttons directly
        DeviceInfo w1 = myGateway();
        // The same gateway marked as a W1 controller and saved as the default, so a newly opened
        // list takes the W1 path.
        w1.setCtrKg("W1");
        CommonUtils.saveDeviceInfo(app, w1);
        AreaListActivity w1List = open(AreaListActivity.class, new Intent());
        click(row(text(w1List, "客厅")));
        // With a W1 gateway, tapping an area goes straight to editing its W1 buttons instead of
        // the panel list.
        assertEquals(EditW1SwitchActivity.class.getName(),
                shadowOf(w1List).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the area screen: lights, dimmer, curtain and keys ----

    private MyAreaActivity openArea(AreaEntity area) throws Exception {
        // The area screen is ready once its loading view is gone, meaning its switches have
        // arrived.
        final MyAreaActivity screen = open(MyAreaActivity.class, areaIntent(area));
        until("the switches", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.load_view).getVisibility() == View.GONE;
            }
        });
        return screen;
    }

    private static void showTab(MyAreaActivity screen, String name) {
        // The tab label sits inside the clickable tab view, so the click goes to its parent.
        click((View) text(screen, name).getParent());
        // Advances the main looper clock by a second so the tab change finishes before rows of the
        // new page are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lightsDimmerAndCurtainFollowTheGatewayAndKeysAreSorted() throws Exception {
        gateway.addPanel("0A01", ScreenEntity.TYPE_LIGHT, 1, 3, 1);
        gateway.addPanel("0B02", ScreenEntity.TYPE_DIMMING, 1, 0, 0);
        gateway.addPanel("0C03", ScreenEntity.TYPE_CURTAIN, 1, 0, 0);
        AreaEntity living = addArea("客厅");
        // shortcuts: the master key, L1 and S1 of the light panel, the dimmer and the curtain
        placePanels(living, new int[]{0x13, 0x02, 0x02}, "0A01", "0B02", "0C03");
        final MyAreaActivity screen = openArea(living);
        assertEquals("客厅", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        final View master = row(text(screen, "Master"));
        final View l1 = row(text(screen, "L1"));
        assertFalse(master.isSelected());

        // The screen shows L1 on only after the change comes back, so the test waits on the screen
        // and then checks the gateway's key value.
        click(master);
        until("the lights on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(text(screen, "L1")).isSelected();
            }
        });
        assertEquals(0x0F, gateway.getPanel("0A01").key);
        assertTrue(row(text(screen, "Master")).isSelected());

        click(row(text(screen, "L1")));
        until("L1 off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the other loads still burn, so the gateway keeps the master key on
                return gateway.getPanel("0A01").key == 0x0D && !row(text(screen, "L1")).isSelected()
                        && row(text(screen, "Master")).isSelected();
            }
        });

        showTab(screen, "调光");
        final SeekBar bar = (SeekBar) row(text(screen, "LAMP1")).findViewById(R.id.light_seek_bar);
        // setProgress alone does not report a touch release, so the test calls onStopTrackingTouch
        // itself, as lifting a finger would.
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // The test expects the dimmer value to be the bar progress plus ten: 60 gives 70.
        until("the dimmer lit at 70", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0B02").val1 == 70 && row(text(screen, "LAMP1")).isSelected();
            }
        });

        showTab(screen, "窗帘");
        View open = row(text(screen, "STOP1")).findViewById(R.id.iv_open_curtains);
        // Tapping open sends the curtain command; the open icon shows as selected once the
        // gateway's key value reads 0x03.
        click(open);
        until("the curtain opening", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0C03").key == 0x03;
            }
        });
        assertTrue(row(text(screen, "STOP1")).findViewById(R.id.iv_open_curtains).isSelected());

        // sort: hold the master key, move L1 in front of it, save
        showTab(screen, "照明");
        // A long press on a light starts sorting and shows the save control text_view1.
        assertTrue(row(text(screen, "Master")).performLongClick());
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view1).getVisibility());
        // what the drag callback does when L1 is dropped on the master key
        RecyclerView list = (RecyclerView) row(text(screen, "L1")).getParent();
        ((cn.lanberen.lib.adapter.BaseAdapter1) list.getAdapter()).onItemMove(1, 0);
        idle();
        click(screen, R.id.text_view1);
        // Saving the order confirms with a toast and hides the save control again.
        assertEquals("保存成功", latestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.text_view1).getVisibility());
        // A fresh area screen must load L1 first, showing the order was stored and not only kept
        // on screen.
        MyAreaActivity again = openArea(living);
        RecyclerView lights = (RecyclerView) row(text(again, "Master")).getParent();
        assertEquals("L1", ((TextView) lights.getChildAt(0).findViewById(R.id.tv_lighting_name)).getText().toString());

        // the switch list shows the same lights by type
        SwitchsListActivity byType = open(SwitchsListActivity.class, new Intent().putExtra("data", living));
        assertTrue(row(text(byType, "Master")).isShown());
    }

    /**
     * Adds a W1 light button from the type screen: the gateway waits for it, Next saves it there
     * and opens the naming screen.
     */
    private EditW1SwitchActivity addLightButton(AddQuickWayActivity types, final int num) throws Exception {
        // Starts from the W1 type screen; Next then waits for the gateway to keep button num on
        // channel 1 before the naming screen is followed.
        click(types, R.id.btn_light);
        AddW1TypeActivity adding = follow(types, AddW1TypeActivity.class);
        assertEquals("添加W1照明按钮", ((TextView) adding.findViewById(R.id.tv_title)).getText().toString());
        click(adding, R.id.btn_next);
        until("the gateway keeping button " + num, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getW1Button(1, num) != null;
            }
        });
        EditW1SwitchActivity naming = follow(adding, EditW1SwitchActivity.class);
        return naming;
    }

    @Test
    public void gatewaySwitchedToW1GetsTwoButtonsThatAreNamedAndControlled() throws Exception {
        AreaEntity study = addArea("书房");
        // The add-device screen for the area, opened with TYPE_FLAG 1, shows the add-switch entry.
        AddDeviceActivity add = open(AddDeviceActivity.class, areaIntent(study).putExtra(AddDeviceActivity.TYPE_FLAG, 1));
        assertEquals("添加开关", ((TextView) add.findViewById(R.id.tv_add_camera)).getText().toString());
        click(add, R.id.ll_add_toggle);
        // On a gateway that is not yet W1, the first tap starts no screen and asks for
        // confirmation instead.
        assertNull(shadowOf(add).getNextStartedActivity());
        click(dialog(add, "confirmDialog").getView().findViewById(R.id.btn_right));
        // Confirming switches the gateway to W1 both in the backend binding and in the locally
        // saved default gateway.
        assertEquals("W1", GatewayFunctions.of(LeanCloudBackend.get()).getBinding(SERIAL).ctrKg);
        assertEquals("W1", CommonUtils.getDeviceInfo().getCtrKg());

        // Now that the gateway is W1, the same tap opens the W1 type screen.
        click(add, R.id.ll_add_toggle);
        AddQuickWayActivity types = follow(add, AddQuickWayActivity.class);
        assertEquals("添加W1智能开关", ((TextView) types.findViewById(R.id.tv_title)).getText().toString());

        EditW1SwitchActivity first = addLightButton(types, 1);
        assertNotNull(text(first, "L-1"));
        // the add icon saves the button and goes back for another
        click(first, R.id.iv_back);
        assertTrue(first.isFinishing());
        // The isContinue flag in the result tells the caller to add another button.
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra("isContinue", false));

        EditW1SwitchActivity second = addLightButton(types, 2);
        // The naming screen for the second button lists both buttons, the first one still under
        // its default name.
        assertNotNull(text(second, "L-1"));
        assertNotNull(text(second, "L-2"));
        // text_view1 is tapped twice; between the taps its label reads 编辑, and after the second
        // tap the rename icons on the rows respond.
        click(second, R.id.text_view1);
        assertEquals("编辑", ((TextView) second.findViewById(R.id.text_view1)).getText().toString());
        click(second, R.id.text_view1);
        click(row(text(second, "L-1")).findViewById(R.id.tv_update_name));
        DialogFragment rename = dialog(second, "SimpleEditTextFragment2");
        ((EditText) rename.getView().findViewById(R.id.et_content)).setText("台灯");
        click(rename.getView().findViewById(R.id.btn_confirm));
        List<String> names = new ArrayList<String>();
        for (SwitchFunctions.W1Switch button : SwitchFunctions.of(LeanCloudBackend.get()).getW1Switches(study.getAreaId())) {
            names.add(button.keyName + "/" + button.num);
        }
        // The backend keeps the buttons in number order, with the renamed first button and the
        // second under its default name.
        assertEquals(Arrays.asList("台灯/1", "L-2/2"), names);

        MyAreaActivity area = openArea(study);
        // Open on the first button and close on the second; the test expects the gateway to hold 1
        // and 2 for buttons 1 and 2 on channel 1.
        click(row(text(area, "台灯")).findViewById(R.id.iv_open));
        click(row(text(area, "L-2")).findViewById(R.id.iv_close));
        until("the buttons switched", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(1).equals(gateway.getW1Button(1, 1)) && Integer.valueOf(2).equals(gateway.getW1Button(1, 2));
            }
        });
    }

    @Test
    public void w1NumberNeedsTheGatewayOnLineAndW2PairingTimesOut() throws Exception {
        AreaEntity hall = addArea("门厅");
        AddQuickWayActivity types = open(AddQuickWayActivity.class, areaIntent(hall).putExtra("type", AddQuickWayActivity.KEY_TYPE_W1));
        // With the gateway stopped, the light type must refuse to start adding a W1 button.
        gateway.stop();
        click(types, R.id.btn_light);
        assertEquals("网关不在线，请检查网关网络", latestToast());
        assertNull(shadowOf(types).getNextStartedActivity());

        // A new gateway with the same serial connects to the broker named in the
        // MqttManager.BROKER system property.
        gateway = new GatewayDevice(SERIAL);
        gateway.start(System.getProperty(MqttManager.BROKER));
        final AddQuickWayActivity pairing = open(AddQuickWayActivity.class, areaIntent(hall).putExtra("type", AddQuickWayActivity.KEY_TYPE_W2));
        // Opening the W2 type screen puts the gateway into bind mode.
        until("the gateway binding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.isBinding();
            }
        });
        // Three minutes pass on the simulated main looper clock, with no real wait, which brings
        // up the pairing timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        click(dialog(pairing, "showTimeoutDialog").getView().findViewById(R.id.btn_confirm));
        assertTrue(pairing.isFinishing());
        // The pairing screen is destroyed here and taken out of screens so it is not torn down a
        // second time; the test then expects the gateway to leave bind mode.
        screens.remove(screens.size() - 1).pause().stop().destroy();
        until("the gateway leaving bind mode", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gateway.isBinding();
            }
        });
    }

    @Test
    public void w2PanelIsPairedItsKeyRenamedItsBacklightSetAndAShortcutMade() throws Exception {
        AreaEntity kitchen = addArea("厨房");
        AddQuickWayActivity step1 = open(AddQuickWayActivity.class, areaIntent(kitchen).putExtra("type", AddQuickWayActivity.KEY_TYPE_W2));
        until("the gateway binding", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.isBinding();
            }
        });
        // Next leads to the second pairing step, whose button2 stays disabled until a panel has
        // paired.
        click(step1, R.id.btn_next);
        final AddQuickWayActivity2 step2 = follow(step1, AddQuickWayActivity2.class);
        assertFalse(step2.findViewById(R.id.button2).isEnabled());
        // pairPanel reports success, and the panel then appears on the screen as keys such as L1.
        assertTrue(gateway.pairPanel("0D04", ScreenEntity.TYPE_LIGHT, 1, 2, 0));
        until("the panel on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return step2.findViewById(R.id.button2).isEnabled();
            }
        });
        assertEquals("L1", text(step2, "L1").getText().toString());
        // button2 saves the panel: the backend then holds one screen for the kitchen, and button1
        // offers editing.
        click(step2, R.id.button2);
        assertEquals("编辑开关", ((TextView) step2.findViewById(R.id.button1)).getText().toString());
        assertEquals(1, SwitchFunctions.of(LeanCloudBackend.get()).getScreens(kitchen.getAreaId()).size());
        until("the gateway out of bind mode", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gateway.isBinding();
            }
        });

        // tap L1: the gateway lights it and the master key follows
        click(text(step2, "L1"));
        until("L1 lit", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0D04").key == 0x03 && text(step2, "L1").isSelected()
                        && text(step2, "Master").isSelected();
            }
        });

        // button1 enters edit mode, where tapping a key opens a rename dialog instead of switching
        // it.
        click(step2, R.id.button1);
        click(text(step2, "L1"));
        DialogFragment rename = dialog(step2, "showEditDialog");
        ((EditText) rename.getView().findViewById(R.id.et_content)).setText("吊灯");
        click(rename.getView().findViewById(R.id.btn_right));
        // The backlight dialog's bar is set to 70; the test expects the gateway and the label to
        // show 80, progress plus ten.
        click(step2.findViewById(R.id.lly_back_light));
        DialogFragment backlight = dialog(step2, "showProgress");
        ((SeekBar) backlight.getView().findViewById(R.id.seek_bar)).setProgress(70);
        click(backlight.getView().findViewById(R.id.btn_right));
        until("the backlight at 80", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0D04").light == 80 && "80%".equals(
                        ((TextView) step2.findViewById(R.id.tv_back_light)).getText().toString());
            }
        });
        // Saving stores the keys in order, the second renamed and the others unchanged.
        click(step2, R.id.button2);
        assertEquals("操作成功", latestToast());
        SwitchFunctions.Screen stored = SwitchFunctions.of(LeanCloudBackend.get()).getScreens(kitchen.getAreaId()).get(0);
        assertEquals(Arrays.asList("Master", "吊灯", "L2"), stored.keyNames);

        // Pressing button2 again moves to shortcut creation; choosing the renamed key and pressing
        // it once more finishes the screen with RESULT_OK.
        click(step2, R.id.button2);
        assertEquals("创建快捷键", ((TextView) step2.findViewById(R.id.tv_title)).getText().toString());
        click(text(step2, "吊灯"));
        click(step2, R.id.button2);
        assertTrue(step2.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        // The chosen key is stored as the screen's selected key, which the test expects to be
        // 0x02.
        assertEquals(0x02, stored.keySelected);

        // the shortcut is a light switch of the area
        MyAreaActivity area = openArea(kitchen);
        assertNotNull(text(area, "吊灯"));

        // the area's panels, from the area screen's add menu
        final AreaScreenListActivity panels = open(AreaScreenListActivity.class, areaIntent(kitchen));
        click(text(panels, "L2"));
        until("L2 lit as the gateway reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gateway.getPanel("0D04").key == 0x07 && text(panels, "L2").isSelected();
            }
        });
    }
}

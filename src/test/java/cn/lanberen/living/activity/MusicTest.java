/*
 * Covers the music-amplifier screens reached from the remote-control home: adding one in an area,
 * playing it, setting its room number, changing its area and deleting it, plus opening with no
 * current gateway. setUp adds two areas in order, so positions 0 and 1 of an area list are those
 * two. Each step takes the next started intent from a screen's shadow and opens it through
 * home.open, and the local returnTo passes a finished screen's result back to its caller. Commands
 * are checked by polling the gateway's UART output; stored state is read back through getMusics on
 * each call.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.RemoteHome.SERIAL;
import static cn.lanberen.living.activity.RemoteHome.click;
import static cn.lanberen.living.activity.RemoteHome.idle;
import static cn.lanberen.living.activity.RemoteHome.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.controller.DeviceLinkWait;
import cn.lanberen.living.entities.MusicEntity;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.LeanCloudBackend;
import standin.RemoteFunctions;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private RemoteHome home;

    @Before
    public void setUp() throws Exception {
        home = new RemoteHome();
        GatewayHomeCase.addArea("客厅");
        GatewayHomeCase.addArea("卧室");
    }

    @After
    public void tearDown() {
        home.close();
    }

    private static List<RemoteFunctions.Music> musics() {
        return RemoteFunctions.of(LeanCloudBackend.get()).getMusics(SERIAL);
    }

    private static View row(Activity activity, int list, int position) {
        // getChildAt counts laid-out children, so it matches the adapter position only while the
        // list is not scrolled.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, R.id.recycler_view, position).findViewById(id)).getText().toString();
    }

    private static String noDataText(Activity activity, int loadView) {
        LoadView view = (LoadView) activity.findViewById(loadView);
        // Returns null when the load view is hidden, so a null result means the list has rows.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view.findViewById(R.id.tv_error_message)).getText().toString() : null;
    }

    /**
     * The result a finished screen gives back reaches the screen that opened it.
     */
    private static void returnTo(Activity caller, Intent started, Activity finished) {
        // Asserting that the screen is finishing first catches a screen that failed to close
        // before its result is delivered.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private void waitForUart(final String command) throws Exception {
        DeviceLinkWait.until(command + " at the amplifier", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses contains, so a matching command sent at any earlier point also counts.
                return home.gateway.getSentUart().contains(command);
            }
        });
    }

    @Test
    public void addAmplifierInAnAreaPlayAKeyChangeItsRoomAndDeleteIt() throws Exception {
        MyMusicActivity myMusic = home.open(MyMusicActivity.class, home.tapRemoteControlRow(R.id.rly_my_music));
        assertEquals("我的音乐", text(myMusic, R.id.tv_title));
        assertEquals("暂无数据", noDataText(myMusic, R.id.load_view));

        // add: model, then area, then done
        click(myMusic, R.id.iv_person_center);
        Intent toModels = shadowOf(myMusic).getNextStartedActivityForResult().intent;
        AddMusicActivity models = home.open(AddMusicActivity.class, toModels);
        assertEquals("选择型号", text(models, R.id.tv_title));
        assertEquals("MA-10", ((TextView) row(models, R.id.recycler_view, 0).findViewById(R.id.tv_model)).getText().toString());
        row(models, R.id.recycler_view, 0).performClick();
        idle();
        Intent toAreas = shadowOf(models).getNextStartedActivityForResult().intent;
        ChooseMusicLocationActivity areas = home.open(ChooseMusicLocationActivity.class, toAreas);
        assertEquals("卧室", ((TextView) row(areas, R.id.camera_recycler_view, 1).findViewById(R.id.tv_name)).getText().toString());
        row(areas, R.id.camera_recycler_view, 1).performClick();
        idle();
        click(areas, R.id.btn_sure);
        // The amplifier is stored as soon as the area is confirmed, before the success screen
        // opens.
        assertEquals(1, musics().size());
        assertEquals("MA-10", musics().get(0).model);
        Intent toSuccess = shadowOf(areas).getNextStartedActivityForResult().intent;
        AddDeviceSuccessActivity success = home.open(AddDeviceSuccessActivity.class, toSuccess);
        assertEquals("添加成功", text(success, R.id.tv_success));
        click(success, R.id.btn_add2);
        // Results go back in the reverse order the screens were opened, each to its caller with
        // the intent that started it.
        returnTo(areas, toSuccess, success);
        returnTo(models, toAreas, areas);
        returnTo(myMusic, toModels, models);
        assertEquals(null, noDataText(myMusic, R.id.load_view));
        assertEquals("小型音乐功放", rowText(myMusic, 0, R.id.tv_music_name));
        assertEquals("（卧室）", rowText(myMusic, 0, R.id.tv_location));
        // Position 1 chose the second area, and no room number is set yet.
        assertEquals("房间号：未设置", rowText(myMusic, 0, R.id.tv_room_num));

        // play: power on, then the AUX source
        row(myMusic, R.id.recycler_view, 0).performClick();
        idle();
        MusicPlayerActivity player = home.open(MusicPlayerActivity.class, shadowOf(myMusic).getNextStartedActivityForResult().intent);
        assertEquals("卧室", text(player, R.id.tv_title));
        click(player, R.id.iv_toggle);
        // The power toggle and then the AUX source each send their own command to the amplifier.
        waitForUart("A500015A");
        click(player, R.id.iv_play_resource);
        DialogFragment sources = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("MusicSoundChooseFragment");
        sources.getDialog().findViewById(R.id.lly_aux).performClick();
        idle();
        waitForUart("A500105A");

        // room number: not two hex digits, then 1f
        row(myMusic, R.id.recycler_view, 0).findViewById(R.id.iv_settings).performClick();
        idle();
        Intent toSettings = shadowOf(myMusic).getNextStartedActivityForResult().intent;
        MusicSettingActivity settings = home.open(MusicSettingActivity.class, toSettings);
        assertEquals("卧室", text(settings, R.id.tv_location));
        assertEquals("未设置", text(settings, R.id.tv_room_num));
        assertEquals("MA-10", text(settings, R.id.tv_device_model));
        assertEquals("9600", text(settings, R.id.tv_device_rate));
        click(settings, R.id.rly_room_num);
        Intent toRoom = shadowOf(settings).getNextStartedActivityForResult().intent;
        ModifyDeviceNameActivity room = home.open(ModifyDeviceNameActivity.class, toRoom);
        assertEquals("房间号", text(room, R.id.tv_title));
        ((EditText) room.findViewById(R.id.et_modify_name)).setText("123");
        click(room, R.id.text_view1);
        assertEquals("房间号格式为两位十六进制数", ShadowToast.getTextOfLatestToast());
        assertEquals(null, musics().get(0).roomNo);
        ((EditText) room.findViewById(R.id.et_modify_name)).setText("1f");
        click(room, R.id.text_view1);
        assertEquals("1F", musics().get(0).roomNo);
        returnTo(settings, toRoom, room);
        assertEquals("1F", text(settings, R.id.tv_room_num));
        // The list row on the music screen already shows the new room.
        assertEquals("房间号：1F", rowText(myMusic, 0, R.id.tv_room_num));

        // the keys now address the amplifier's room
        row(myMusic, R.id.recycler_view, 0).performClick();
        idle();
        player = home.open(MusicPlayerActivity.class, shadowOf(myMusic).getNextStartedActivityForResult().intent);
        click(player, R.id.iv_toggle);
        // The same power command now carries "1F" where the earlier one had "00".
        waitForUart("A51F015A");

        // delete
        click(settings, R.id.text_view1);
        // The delete confirmation is tagged with the settings screen's name, and btn_right
        // confirms it.
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("MusicSettingActivity");
        confirm.getDialog().findViewById(R.id.btn_right).performClick();
        idle();
        assertTrue(musics().isEmpty());
        returnTo(myMusic, toSettings, settings);
        assertEquals("暂无数据", noDataText(myMusic, R.id.load_view));
    }

    @Test
    public void areaChangeRefreshesTheListWithoutAResult() {
        // The amplifier is added directly through the controller in the first area, with a
        // different model from the first test. idle lets the add finish before the list opens.
        MusicEntity music = new MusicEntity();
        music.setDeviceNum(SERIAL);
        music.setName("小型音乐功放");
        music.setModel("MA-20");
        music.setAreaId(GatewayHomeCase.myGateway().getAreaInfo().get(0).getAreaId());
        DeviceController.addLivingMusic(music, false, new FunctionCallback<AVBaseInfo<MusicEntity>>() {
            @Override
            public void done(AVBaseInfo<MusicEntity> result, AVException e) {
            }
        });
        idle();
        MyMusicActivity myMusic = home.open(MyMusicActivity.class);
        assertEquals("（客厅）", rowText(myMusic, 0, R.id.tv_location));

        // its player prompts to set the gateway's 19200 to 9600, the rate in red
        row(myMusic, R.id.recycler_view, 0).performClick();
        idle();
        MusicPlayerActivity player = home.open(MusicPlayerActivity.class, shadowOf(myMusic).getNextStartedActivityForResult().intent);
        // The player's prompt is tagged "AddDeviceSuccessActivity". Its first ForegroundColorSpan
        // must cover exactly the gateway's current rate "19200".
        DialogFragment prompt = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("AddDeviceSuccessActivity");
        TextView message = (TextView) prompt.getDialog().findViewById(R.id.tv_content);
        assertEquals("网关当前的RS485波特率为19200，建议修改为9600，是否现在修改？", message.getText().toString());
        Spanned content = (Spanned) message.getText();
        ForegroundColorSpan red = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals("19200", content.subSequence(content.getSpanStart(red), content.getSpanEnd(red)).toString());

        row(myMusic, R.id.recycler_view, 0).findViewById(R.id.iv_settings).performClick();
        idle();
        Intent toSettings = shadowOf(myMusic).getNextStartedActivityForResult().intent;
        MusicSettingActivity settings = home.open(MusicSettingActivity.class, toSettings);
        assertEquals("19200", text(settings, R.id.tv_device_rate));
        click(settings, R.id.rly_area_location);
        Intent toAreas = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChooseMusicLocationActivity areas = home.open(ChooseMusicLocationActivity.class, toAreas);
        row(areas, R.id.camera_recycler_view, 1).performClick();
        idle();
        click(areas, R.id.btn_sure);
        assertEquals("卧室", GatewayHomeCase.myGateway().getAreaInfo().get(1).getAreaName());
        // The stored areaId now matches the area at position 1.
        assertEquals(GatewayHomeCase.myGateway().getAreaInfo().get(1).getAreaId(), musics().get(0).areaId);
        // the list has already followed, before the settings screen is left
        assertEquals("（卧室）", rowText(myMusic, 0, R.id.tv_location));
        returnTo(settings, toAreas, areas);
        assertEquals("卧室", text(settings, R.id.tv_location));
    }

    @Test
    public void withoutCurrentGatewayMyMusicCloses() {
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), null);
        MyMusicActivity myMusic = home.open(MyMusicActivity.class);
        // Without a current gateway the screen toasts that the gateway serial is empty and
        // finishes.
        assertEquals("网关序列号为空", ShadowToast.getTextOfLatestToast());
        assertTrue(myMusic.isFinishing());
    }
}

/*
 * Robolectric tests that take the gateway SERIAL from firmware code 10 (V1.0.0) to a published
 * release with code 11 (V1.1.0). They cover two paths. On the manual path the phone downloads the
 * package, checks it and uploads it through the GatewayHotspot. On the online path the
 * GatewayDevice reached over the Broker upgrades itself. setUp publishes the release on
 * LeanCloudBackend, starts the broker, gateway and hotspot, and hands their addresses to the app
 * through system properties, which tearDown clears. The helpers top, showing and download let each
 * test wait on whichever upgrade fragment is showing.
 */
package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.GatewayScreens.SERIAL;
import static cn.lanberen.living.activity.GatewayScreens.await;
import static cn.lanberen.living.activity.GatewayScreens.click;
import static cn.lanberen.living.activity.GatewayScreens.next;
import static cn.lanberen.living.activity.GatewayScreens.open;
import static cn.lanberen.living.activity.GatewayScreens.screenText;
import static cn.lanberen.living.activity.GatewayScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanberen.lib.utils.FileUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.Broker;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.utils.MqttManager;
import cn.lanberen.living.fragment.gateway.GatewayConnectWifiFragment;
import cn.lanberen.living.fragment.gateway.GatewayDownloadFragment;
import cn.lanberen.living.fragment.gateway.GatewayNextStepFragment;
import cn.lanberen.living.fragment.gateway.GatewayStartUploadFragment;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.FirmwareFunctions;
import standin.GatewayDevice;
import standin.GatewayHotspot;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayHotspot hotspot;
    /**
     * The exact bytes the hotspot must report as flashed once a manual upgrade succeeds.
     */
    private byte[] firmware;
    private FirmwareFunctions.Release release;
    private Broker broker;
    private GatewayDevice gateway;

    @Before
    public void setUp() throws Exception {
        GatewayScreens.signInWithGateway();
        // 2500 bytes from the fixed seed 7, so every run publishes the same package.
        firmware = new byte[2500];
        new Random(7).nextBytes(firmware);
        // Code 11 is above the 10 given to the gateway below, which is what makes V1.1.0 the
        // newest version on every screen.
        release = FirmwareFunctions.of(LeanCloudBackend.get()).publish(11, "V1.1.0", "修复已知问题", firmware);
        broker = new Broker();
        String uri = broker.start();
        // The app's MqttManager reads the broker URI from this property key, so it must be set
        // before any screen opens.
        System.setProperty(MqttManager.BROKER, uri);
        gateway = new GatewayDevice(SERIAL);
        gateway.setFirmware(10, "V1.0.0");
        gateway.start(uri);
        hotspot = new GatewayHotspot(gateway);
        System.setProperty(MinaClientManager.GATEWAY_ADDRESS, "127.0.0.1:" + hotspot.start());
        // Mounted external storage with 2048 of 4096 blocks free, plus the write permission, are
        // what a download needs; one test denies the permission again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the downloader's service, which Android would start for the bind in a process of its own;
        // here it shares this one, whose side of the message flow is the app's
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
        gateway.stop();
        broker.stop();
        System.clearProperty(MqttManager.BROKER);
        // The gateway client is released so the next test connects afresh to its own hotspot's
        // port rather than keeping this one.
        MinaClientManager.getInstance(app).releaseGatewayClient();
        // the next test binds the downloader to its own service
        FileDownloader.getImpl().unBindService();
        hotspot.stop();
        System.clearProperty(MinaClientManager.GATEWAY_ADDRESS);
    }

    /**
     * The fragment now in fly_container, the slot where each step of the upgrade replaces the
     * last; null while none is there.
     */
    private static Fragment top(GatewayUpdateMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fly_container);
    }

    /**
     * Polled by await: true once the top fragment is of type and its view's text contains text.
     * For example, GatewayDownloadFragment showing 下一步 means the download passed its check.
     */
    private static Callable<Boolean> showing(final GatewayUpdateMainActivity activity, final Class<?> type, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = top(activity);
                return type.isInstance(fragment) && screenText(fragment.getView()).contains(text);
            }
        };
    }

    @Test
    public void manualUpgradeDownloadsChecksAndUploadsTheFirmware() throws Exception {
        Intent intent = new Intent(app, FirmwareVersionActivity.class).putExtra("deviceNum", SERIAL);
        FirmwareVersionActivity version = open(FirmwareVersionActivity.class, intent);
        // The newest version shown comes from the release published in setUp.
        assertEquals("V1.1.0", text(version, R.id.tv_newest_version));
        click(version, R.id.btn_manual_update);
        GatewayUpdateMainActivity upgrade = next(version, GatewayUpdateMainActivity.class);

        // Each step's fragment uses the same button id, btn_start_update, for its action.
        click(top(upgrade).getView(), R.id.btn_start_update);
        await("the download", showing(upgrade, GatewayDownloadFragment.class, "下一步"));
        View download = top(upgrade).getView();
        assertEquals("V1.1.0", text(download, R.id.tv_version));
        assertEquals("修复已知问题", text(download, R.id.tv_update_content));
        // These three presses move from the download to GatewayNextStepFragment, then to
        // GatewayConnectWifiFragment, then start the upload.
        click(download, R.id.btn_start_update);
        assertTrue(top(upgrade) instanceof GatewayNextStepFragment);
        click(top(upgrade).getView(), R.id.btn_start_update);
        assertTrue(top(upgrade) instanceof GatewayConnectWifiFragment);
        click(top(upgrade).getView(), R.id.btn_start_update);

        await("the upload", showing(upgrade, GatewayStartUploadFragment.class, "完成"));
        assertEquals("V1.1.0", text(top(upgrade).getView(), R.id.tv_success_version));
        // All 2500 bytes must arrive unchanged, over the three requests the hotspot counts for
        // this package.
        assertArrayEquals(firmware, hotspot.getFlashed());
        assertEquals(3, hotspot.getRequests());
        click(top(upgrade).getView(), R.id.btn_start_update);
        assertTrue(upgrade.isFinishing());

        // Reopening with the same intent reads the gateway's version afresh. It now shows V1.1.0,
        // and a manual update only toasts that it is already the latest.
        FirmwareVersionActivity again = open(FirmwareVersionActivity.class, version.getIntent());
        assertEquals("V1.1.0", text(again, R.id.tv_current_version));
        click(again, R.id.btn_manual_update);
        assertEquals("当前版本已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The manual upgrade's screens from the firmware screen up to the download's result.
     */
    private GatewayUpdateMainActivity download() throws Exception {
        Intent intent = new Intent(app, FirmwareVersionActivity.class).putExtra("deviceNum", SERIAL);
        FirmwareVersionActivity version = open(FirmwareVersionActivity.class, intent);
        click(version, R.id.btn_manual_update);
        GatewayUpdateMainActivity upgrade = next(version, GatewayUpdateMainActivity.class);
        // The screen is captured right after the start press; the download's fragment keeps it
        // while the download runs.
        click(top(upgrade).getView(), R.id.btn_start_update);
        final View screen = top(upgrade).getView();
        await("the download's result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The button shows whether the download passed (下一步) or failed (重试), so this waits
                // for either result.
                return screen.findViewById(R.id.btn_start_update).getVisibility() == View.VISIBLE;
            }
        });
        return upgrade;
    }

    @Test
    public void aDownloadThatFailsItsMd5IsRetried() throws Exception {
        LeanCloudBackend.StoredFile pack = LeanCloudBackend.get().findFileByUrl(release.url);
        // Dropping the last byte leaves 2499 bytes, so the downloaded file no longer matches the
        // release's check and the screen offers 重试 with a 文件校验失败 toast.
        pack.data = Arrays.copyOf(firmware, firmware.length - 1);
        GatewayUpdateMainActivity upgrade = download();
        View screen = top(upgrade).getView();
        assertEquals("重试", text(screen, R.id.btn_start_update));
        assertEquals("文件校验失败", ShadowToast.getTextOfLatestToast());

        // With the full bytes restored, pressing retry on the same screen must pass.
        pack.data = firmware;
        click(screen, R.id.btn_start_update);
        await("the second download", showing(upgrade, GatewayDownloadFragment.class, "下一步"));
    }

    @Test
    public void aDownloadWithoutStoragePermissionOffersARetry() throws Exception {
        // Denied before the download starts, so it fails and offers a retry until the permission
        // is granted back.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GatewayUpdateMainActivity upgrade = download();
        View screen = top(upgrade).getView();
        assertEquals("重试", text(screen, R.id.btn_start_update));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.btn_start_update);
        await("the download once allowed", showing(upgrade, GatewayDownloadFragment.class, "下一步"));
    }

    @Test
    public void aGatewayThatCannotCheckTheFirmwareSaysSoAndTheUploadIsRetried() throws Exception {
        GatewayUpdateMainActivity upgrade = download();
        // the copy on the phone goes bad after its check
        File copy = new File(FileUtils.getDirectory("upgateway"), upgrade.getIntent().getStringExtra("file_name"));
        // Flipping the lowest bit of byte 100 keeps the length at 2500 but changes the content.
        byte[] bad = firmware.clone();
        bad[100] ^= 1;
        FileOutputStream out = new FileOutputStream(copy);
        out.write(bad);
        out.close();
        // The same three presses as the first test, ending in the upload of the altered copy.
        click(top(upgrade).getView(), R.id.btn_start_update);
        click(top(upgrade).getView(), R.id.btn_start_update);
        click(top(upgrade).getView(), R.id.btn_start_update);
        await("the gateway's answer", showing(upgrade, GatewayStartUploadFragment.class, "重试"));
        assertTrue(screenText(top(upgrade).getView()).contains("固件升级失败"));
        // The gateway's failure leaves nothing flashed.
        assertNull(hotspot.getFlashed());

        // Good bytes are written back under the same name, so the retry on the upload screen sends
        // the right package.
        out = new FileOutputStream(copy);
        out.write(firmware);
        out.close();
        click(top(upgrade).getView(), R.id.btn_start_update);
        await("the second upload", showing(upgrade, GatewayStartUploadFragment.class, "完成"));
        assertArrayEquals(firmware, hotspot.getFlashed());
    }

    @Test
    public void anUploadLeftMidwayLetsTheNextUploadRun() throws Exception {
        GatewayUpdateMainActivity upgrade = download();
        click(top(upgrade).getView(), R.id.btn_start_update);
        click(top(upgrade).getView(), R.id.btn_start_update);
        // The third press skips the click helper, so the main looper is stepped by hand below
        // instead.
        top(upgrade).getView().findViewById(R.id.btn_start_update).performClick();
        // one message at a time, so that back is pressed while the gateway still asks for chunks
        long end = System.currentTimeMillis() + 15000;
        // Each round runs one main-looper task and sleeps 5 ms so the hotspot's thread can answer;
        // the loop fails after 15 seconds of wall time.
        while (hotspot.getRequests() < 2) {
            assertTrue("timed out waiting for the first chunk", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // Back, pressed mid-upload, must return to the Wi-Fi step.
        upgrade.onBackPressed();
        GatewayScreens.idle();
        assertTrue(top(upgrade) instanceof GatewayConnectWifiFragment);

        // A fresh upload must still flash the full firmware after the abandoned one.
        click(top(upgrade).getView(), R.id.btn_start_update);
        await("the next upload", showing(upgrade, GatewayStartUploadFragment.class, "完成"));
        assertArrayEquals(firmware, hotspot.getFlashed());
    }

    @Test
    public void onlineUpgradeBringsTheGatewayToTheNewestVersion() throws Exception {
        DeviceListActivity list = open(DeviceListActivity.class, null);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        rows.getChildAt(0).performClick();
        DeviceEditActivity edit = next(list, DeviceEditActivity.class);
        assertEquals("V1.0.0", text(edit, R.id.tv_version_name));
        // The update icon shows because the gateway's code 10 is below the release's 11.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_icon_update).getVisibility());
        click(edit, R.id.rly_device_update);
        FirmwareVersionActivity version = open(FirmwareVersionActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("V1.0.0", text(version, R.id.tv_current_version));
        assertEquals("V1.1.0", text(version, R.id.tv_newest_version));
        assertEquals("修复已知问题", text(version, R.id.tv_upgrade_content));

        click(version, R.id.btn_online_update);
        // The online update asks for confirmation in a dialog with this tag; its right button
        // confirms.
        DialogFragment confirm = (DialogFragment) version.getSupportFragmentManager().findFragmentByTag("ShowUpgradeReminder");
        click(confirm.getView(), R.id.btn_right);
        await("the upgrade", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The app toasts this message once the upgrade request is sent, and by then the
                // gateway must report code 11.
                return "正在升级，请过两分钟再进行操作!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(11, gateway.getFirmwareCode());

        FirmwareVersionActivity again = open(FirmwareVersionActivity.class, version.getIntent());
        assertEquals("V1.1.0", text(again, R.id.tv_current_version));
        click(again, R.id.btn_online_update);
        // When the gateway is already on the newest code, a dialog with a different tag is shown
        // in place of the confirmation.
        DialogFragment latest = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("ShowUpgradeReminder1");
        assertEquals("当前版本已是最新版本", text(latest.getView(), R.id.tv_content));
    }
}

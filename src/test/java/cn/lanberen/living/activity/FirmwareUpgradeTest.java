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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.lanberen.living.R;
import cn.lanberen.living.controller.MinaClientManager;
import cn.lanberen.living.fragment.gateway.GatewayConnectWifiFragment;
import cn.lanberen.living.fragment.gateway.GatewayDownloadFragment;
import cn.lanberen.living.fragment.gateway.GatewayNextStepFragment;
import cn.lanberen.living.fragment.gateway.GatewayStartUploadFragment;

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

import java.util.Random;
import java.util.concurrent.Callable;

import standin.FirmwareFunctions;
import standin.GatewayHotspot;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayHotspot hotspot;
    private byte[] firmware;

    @Before
    public void setUp() throws Exception {
        GatewayScreens.signInWithGateway();
        firmware = new byte[2500];
        new Random(7).nextBytes(firmware);
        FirmwareFunctions.of(LeanCloudBackend.get()).publish(11, "V1.1.0", "修复已知问题", firmware);
        hotspot = new GatewayHotspot();
        System.setProperty(MinaClientManager.GATEWAY_ADDRESS, "127.0.0.1:" + hotspot.start());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the downloader's service, which Android would start for the bind
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        GatewayScreens.close();
        MinaClientManager.getInstance(app).releaseGatewayClient();
        hotspot.stop();
        System.clearProperty(MinaClientManager.GATEWAY_ADDRESS);
    }

    private static Fragment top(GatewayUpdateMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fly_container);
    }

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
        assertEquals("V1.1.0", text(version, R.id.tv_newest_version));
        click(version, R.id.btn_manual_update);
        GatewayUpdateMainActivity upgrade = next(version, GatewayUpdateMainActivity.class);

        click(top(upgrade).getView(), R.id.btn_start_update);
        await("the download", showing(upgrade, GatewayDownloadFragment.class, "下一步"));
        View download = top(upgrade).getView();
        assertEquals("V1.1.0", text(download, R.id.tv_version));
        click(download, R.id.btn_start_update);
        assertTrue(top(upgrade) instanceof GatewayNextStepFragment);
        click(top(upgrade).getView(), R.id.btn_start_update);
        assertTrue(top(upgrade) instanceof GatewayConnectWifiFragment);
        click(top(upgrade).getView(), R.id.btn_start_update);

        await("the upload", showing(upgrade, GatewayStartUploadFragment.class, "完成"));
        assertEquals("V1.1.0", text(top(upgrade).getView(), R.id.tv_success_version));
        assertArrayEquals(firmware, hotspot.getFlashed());
        assertEquals(3, hotspot.getRequests());
        click(top(upgrade).getView(), R.id.btn_start_update);
        assertTrue(upgrade.isFinishing());
    }
}

/*
 * Robolectric tests of AboutActivity and the WebActivity pages it opens: the update check against
 * app versions published to the backend, the update prompt a later screen shows, the clause and
 * privacy pages, the hidden version code and copying the public account name. setUp resets the
 * backend and logs out, so each test starts with nothing published and no user. click and openPage
 * idle the main looper after each tap, so callbacks and started activities are recorded before the
 * assertions read them.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.upgrade.CheckVersionController;

import com.avos.avoscloud.AVUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.LeanCloudBackend;
import standin.SettingsFunctions;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static final String PACKAGE = "cn.lanberen.living";
    private static final String CLAUSE_URL = "https://example.com/clause.html";
    private static final String DECLARA_URL = "https://example.com/declara.html";

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted work and callbacks finish before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AboutActivity openAbout() {
        // The two URL extras are what the About screen hands on to WebActivity;
        // webPageWithoutAnAddressSaysSoAndCloses builds the screen without them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("clause_url", CLAUSE_URL)
                .putExtra("declara_url", DECLARA_URL);
        // setup() drives the activity through create, start and resume, so its views and listeners
        // exist when the test taps them.
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    private static void publish(int versionCode, String versionName) {
        // Records a version for the package through SettingsFunctions on the backend, where the
        // version checks look for it.
        SettingsFunctions.of(LeanCloudBackend.get()).publishAppVersion(PACKAGE, versionCode, versionName);
    }

    private static WebActivity openPage(AboutActivity about, int row) {
        click(about, row);
        // getNextStartedActivity removes the intent from the recorded list, so every call returns
        // the page started by the latest click.
        Intent intent = shadowOf(about).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void versionCheckTellsWhetherAPublishedVersionIsNewer() {
        // The app's own version code is 2017122901, shown in the last test below; 2017110101 and
        // 1.4.6 are both older, so the check reports the app is up to date.
        publish(2017110101, "1.4.6");
        AboutActivity about = openAbout();
        assertEquals("智慧生活 V1.4.7", text(about, R.id.tv_app_name));
        assertEquals("V1.4.7", text(about, R.id.tv_app_version));
        click(about, R.id.rl_app_update);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // 2018020101 and 1.4.8 are newer than 2017122901 and 1.4.7, so the same tap now reports a
        // new version.
        publish(2018020101, "1.4.8");
        click(about, R.id.rl_app_update);
        assertEquals("发现新版本 V1.4.8，请前往应用市场更新", ShadowToast.getTextOfLatestToast());
        // A freshly opened screen shows the update prompt, so the result of the check outlives the
        // screen that ran it.
        AboutActivity again = openAbout();
        assertEquals("发现新版本", text(again, R.id.tv_update_prompt));
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_update_prompt_img).getVisibility());
    }

    @Test
    public void startupCheckOnlyRemembersTheNewestVersion() {
        CheckVersionController controller = CheckVersionController.getInstance(RuntimeEnvironment.getApplication());
        // With nothing published, the check finds no newer version.
        controller.checkVersion(false);
        idle();
        assertFalse(controller.isNewVersion());

        publish(2018020101, "1.4.8");
        // Two newer versions are published, with 1.4.8 the newer of the two.
        publish(2018010101, "1.4.7.1");
        controller.checkVersion(false);
        idle();
        // A check run with false shows no toast, yet it still records that a newer version exists.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(controller.isNewVersion());
        assertEquals("发现新版本", text(openAbout(), R.id.tv_update_prompt));
    }

    @Test
    public void webPagesOpenWithTheirUrls() {
        AboutActivity about = openAbout();
        WebActivity clause = openPage(about, R.id.rl_clause);
        assertEquals("服务条款", text(clause, R.id.tv_title));
        // The last URL the WebView loaded must be the one given to the About screen.
        assertEquals(CLAUSE_URL, shadowOf((WebView) clause.findViewById(R.id.wv_other)).getLastLoadedUrl());

        WebActivity declara = openPage(about, R.id.rl_declara);
        assertEquals("隐私声明", text(declara, R.id.tv_title));
        assertEquals(DECLARA_URL, shadowOf((WebView) declara.findViewById(R.id.wv_other)).getLastLoadedUrl());
    }

    @Test
    public void webPageWithoutAnAddressSaysSoAndCloses() {
        // Built without the URL extras, so the page that opens has no address.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        WebActivity clause = openPage(about, R.id.rl_clause);
        assertEquals("暂无页面地址", ShadowToast.getTextOfLatestToast());
        // The page finishes right after its toast.
        assertTrue(clause.isFinishing());
    }

    @Test
    public void fiveQuickTapsOnTheIconShowTheVersionCode() throws InterruptedException {
        AboutActivity about = openAbout();
        View versionCode = about.findViewById(R.id.tv_app_versioncode);
        // Taps one to four come in quick succession.
        for (int i = 0; i < 4; i++) {
            click(about, R.id.iv_icon);
        }
        // the screen times the taps by the wall clock
        Thread.sleep(1100);
        click(about, R.id.iv_icon);
        assertEquals(View.GONE, versionCode.getVisibility());

        // These four taps, together with the one after the pause, make five quick taps, which
        // shows the code.
        for (int i = 0; i < 4; i++) {
            click(about, R.id.iv_icon);
        }
        assertEquals(View.VISIBLE, versionCode.getVisibility());
        assertEquals("(2017122901)", text(about, R.id.tv_app_versioncode));
    }

    @Test
    public void publicAccountNameIsCopied() {
        AboutActivity about = openAbout();
        click(about, R.id.rl_wechat_public_number);
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the gsd_name string resource.
        assertEquals(about.getString(R.string.gsd_name), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the invite and share screens: the clan invite with its QR code, the business centre's
 * invite entry, both app invite screens and the apply-to-join screen. setUp resets the backend,
 * logs out, clears ShareSDK's record of shares and reports external storage as mounted. Screens
 * start either from an intent or through their own static startActivity called on a bare host
 * activity, whose started intent is then built into the real screen. Assertions read what
 * ShareSDK.getShares() recorded: each entry holds a platform name, its params and the listener.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.lib.view.NetworkErrorView;
import cn.lanberen.usercenter.R;
import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import standin.ClanFunctions;
import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class InviteShareTest {

    /**
     * The invite address is the share prefix plus a fixed code; the QR test decodes it back out of
     * pixels.
     */
    private static final String INVITE_URL = ClanFunctions.SHARE_URL + "12345678";

    @Before
    public void setUp() {
        LeanCloudBackend.reset();
        AVUser.logOut();
        ShareSDK.reset();
        // The share picture tests look for files under external storage, which is reported as
        // mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A screen to start others from, as the app's own screens do.
     */
    private static Activity host() {
        // A plain Activity gives the static start helpers a real context, and the intent they
        // start can be read back from it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static InviteClanActivity openInvite(String avatar, String url) {
        Activity host = host();
        // Uses the screen's own start method, so the extras keys are the ones the app itself sets.
        InviteClanActivity.startActivity(host, avatar, url);
        return open(InviteClanActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /**
     * Share dialogs are DialogFragments found by tag; a row is then looked up by id in the
     * dialog's view.
     */
    private static View shareRow(FragmentActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView().findViewById(id);
    }

    /**
     * Waits for the image loader's threads until the view shows a bitmap of the given width.
     */
    private static Bitmap awaitBitmap(ImageView view, int width) throws InterruptedException {
        // Polls up to 200 times with 20 ms sleeps, about four seconds, and idles the main looper
        // each round so the loader's callbacks posted there can run.
        for (int i = 0; i < 200; i++) {
            Drawable drawable = view.getDrawable();
            // The width check skips a placeholder or any bitmap of another size shown before the
            // final one.
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(20);
            idle();
        }
        // Fails the test if no bitmap of that width appeared within the polling rounds.
        throw new AssertionError("no bitmap of width " + width);
    }

    /**
     * Copies every ARGB pixel into an array and hands it to ZXing's QR reader, which throws if it
     * finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, which decoding the code and reading pixel
     * colours both need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeCarriesTheInviteUrlWithTheRoundAvatarAndOpensLarge() throws Exception {
        // An 80 by 60 solid red PNG is saved to the backend as the avatar, and its URL goes into
        // the invite screen.
        Bitmap face = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        String avatar = LeanCloudBackend.get().saveFile("avatar.png", png.toByteArray()).url;

        InviteClanActivity screen = openInvite(avatar, INVITE_URL);
        ImageView qr = (ImageView) screen.findViewById(R.id.iv_qr_code);
        // The code is 232 dp square; converted to pixels, that is the width awaitBitmap waits for.
        int side = DisplayUtil.dip2px(screen, 232);
        Bitmap code = awaitBitmap(qr, side);
        assertEquals(INVITE_URL, decode(code));
        // The centre pixel is red, so the avatar is drawn over the middle of the code.
        assertEquals(Color.RED, code.getPixel(side / 2, side / 2));
        // the logo is round: the corner of its square is still the code's own white or black
        int corner = code.getPixel(side * 2 / 5 + 1, side * 2 / 5 + 1);
        assertTrue(corner == Color.WHITE || corner == Color.BLACK);

        // Tapping the code opens ImageViewActivity, whose bitmap must still decode to the same
        // URL.
        click(qr);
        ImageViewActivity large = open(ImageViewActivity.class, shadowOf(screen).getNextStartedActivity());
        Bitmap shown = ((BitmapDrawable) ((ImageView) large.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        assertEquals(INVITE_URL, decode(shown));
    }

    @Test
    public void inviteSharedToQqAndSmsIsReportedCompleteToTheScreen() {
        // No avatar is given, only the URL.
        InviteClanActivity screen = openInvite(null, INVITE_URL);
        click(screen.findViewById(R.id.btn_invite));
        // Choosing QQ dismisses the dialog, so the second invite click opens a fresh one.
        click(shareRow(screen, "shareDialog", R.id.lly_qq));
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("shareDialog"));
        click(screen.findViewById(R.id.btn_invite));
        click(shareRow(screen, "shareDialog", R.id.lly_message));

        // Two shares are recorded in order: QQ first, then SMS.
        List<ShareSDK.Share> shares = ShareSDK.getShares();
        assertEquals(2, shares.size());
        ShareSDK.Share qq = shares.get(0);
        assertEquals("QQ", qq.platform);
        assertEquals(INVITE_URL, qq.params.get("titleUrl"));
        assertEquals(screen.getString(R.string.invite_share_title), qq.params.get("title"));
        // The QQ share points to an image file that exists on disk and uses the screen itself as
        // its listener.
        assertTrue(new File((String) qq.params.get("imagePath")).isFile());
        assertSame(screen, qq.listener);
        assertEquals("ShortMessage", shares.get(1).platform);
        // The SMS text joins the share title and the URL, which follows a fixed label and sits in
        // angle brackets.
        assertEquals(screen.getString(R.string.invite_share_title) + ",领取地址<" + INVITE_URL + ">", shares.get(1).params.get("text"));
    }

    @Test
    public void noInviteUrlClosesTheScreenAndTheCentreInvitesOnlyOnceLoaded() {
        // An empty avatar and an empty URL make the screen finish at once.
        assertTrue(openInvite("", "").isFinishing());

        LeanCloudBackend.User user = LeanCloudBackend.get().addUser("13800138000", "secret1");
        AVUser.loginByMobilePhoneNumberInBackground(user.mobilePhoneNumber, user.password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
        // The backend goes offline only after login, so the centre's own load fails while the user
        // stays logged in.
        LeanCloudBackend.get().setReachable(false);
        BusinessCenterActivity centre = open(BusinessCenterActivity.class, new Intent(app(), BusinessCenterActivity.class));
        LoadView loadView = (LoadView) centre.findViewById(R.id.load_view);
        assertTrue(loadView.getChildAt(0) instanceof NetworkErrorView);
        // Before the centre has loaded, tapping invite starts no screen.
        click(centre.findViewById(R.id.tv_invite));
        assertNull(shadowOf(centre).getNextStartedActivity());

        LeanCloudBackend.get().setReachable(true);
        // After a successful retry, the same tap starts InviteClanActivity.
        click(loadView.findViewById(R.id.btn_network_retry));
        click(centre.findViewById(R.id.tv_invite));
        assertEquals(InviteClanActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appInviteSharesTheSavedPictureToWechat() {
        // The app invite screen from the living package is a separate class from this package's
        // InviteFriendsActivity.
        cn.lanberen.living.activity.InviteFriendsActivity screen = open(cn.lanberen.living.activity.InviteFriendsActivity.class,
                new Intent(app(), cn.lanberen.living.activity.InviteFriendsActivity.class));
        assertEquals(screen.getString(R.string.invite_friends), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        click(screen.findViewById(R.id.btn_invite));
        // The WeChat row of the dialog tagged "share" sends the saved picture.
        click(shareRow(screen, "share", R.id.img_wechat));

        assertNull(screen.getSupportFragmentManager().findFragmentByTag("share"));
        ShareSDK.Share wechat = ShareSDK.getShares().get(0);
        assertEquals("Wechat", wechat.platform);
        String picture = (String) wechat.params.get("imagePath");
        // The picture ends in share/share_app.jpg and already exists once the screen is open; the
        // next test relies on that to delete it.
        assertTrue(picture.endsWith("share/share_app.jpg"));
        assertTrue(new File(picture).isFile());
        assertSame(screen, wechat.listener);
    }

    @Test
    public void appInviteWhosePictureIsGoneFailsToShare() {
        cn.lanberen.living.activity.InviteFriendsActivity screen = open(cn.lanberen.living.activity.InviteFriendsActivity.class,
                new Intent(app(), cn.lanberen.living.activity.InviteFriendsActivity.class));
        // the saved picture is cleaned away before the person shares
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lanberen/share/share_app.jpg").delete());
        click(screen.findViewById(R.id.btn_invite));
        click(shareRow(screen, "share", R.id.img_qq));
        // With the file gone, the QQ share fails with the share_fail toast and nothing is
        // recorded.
        assertEquals(screen.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(ShareSDK.getShares().isEmpty());
    }

    @Test
    public void pictureInviteShowsTheGivenPictureAndTitleAndSharesIt() throws Exception {
        Activity host = host();
        // startActivity takes a drawable resource id; the title extra is added to the started
        // intent afterwards.
        InviteFriendsActivity.startActivity(host, R.mipmap.icon_share_app_qr_code_dingding);
        Intent intent = shadowOf(host).getNextStartedActivity().putExtra("title", "邀请装修师傅");
        InviteFriendsActivity screen = open(InviteFriendsActivity.class, intent);
        assertEquals("邀请装修师傅", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(screen.getString(R.string.invite_friends_info, screen.getString(R.string.app_name)),
                ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
        // Waits until the picture view shows a bitmap 16 pixels wide; this picture is only checked
        // to have loaded, not decoded.
        awaitBitmap((ImageView) screen.findViewById(R.id.iv_qr_code), 16);

        click(screen.findViewById(R.id.btn_invite));
        // The friends row shares to WechatMoments with an image file that exists on disk.
        click(shareRow(screen, "share", R.id.lly_friends));
        ShareSDK.Share moments = ShareSDK.getShares().get(0);
        assertEquals("WechatMoments", moments.platform);
        assertTrue(new File((String) moments.params.get("imagePath")).isFile());

        // A resource id of 0 makes the screen finish as soon as it opens.
        InviteFriendsActivity.startActivity(host, 0);
        assertTrue(open(InviteFriendsActivity.class, shadowOf(host).getNextStartedActivity()).isFinishing());
    }

    @Test
    public void applyToJoinSaysItIsStillToCome() {
        // The apply-to-join screen only shows the wait_developing hint under its title.
        UserCenterApplyJoinActivity screen = open(UserCenterApplyJoinActivity.class, new Intent(app(), UserCenterApplyJoinActivity.class));
        assertEquals("申请加入", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(screen.getString(R.string.wait_developing), ((TextView) screen.findViewById(R.id.tv_hint)).getText().toString());
    }
}

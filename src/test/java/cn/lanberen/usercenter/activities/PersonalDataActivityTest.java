/*
 * Drives PersonalDataActivity under Robolectric against an in-process LeanCloudBackend and checks
 * both the screen and what the backend stores. setUp resets the backend, logs any earlier user
 * out, registers one phone-number user and logs it in, so each test starts with a fresh signed-in
 * account whose record it can read or edit. Tests act through views and dialog fragments and idle
 * the main looper after each click so posted work runs. Saves finish off the main thread, so the
 * tests poll the backend with awaitField. Logging out and back in before reopening the screen
 * shows that values come back from the backend.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.usercenter.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Supplier;

import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {

    private static final String PHONE = "13800138000";
    /**
     * The stored record of the signed-in user; its objectId keys backend lookups, and its fields
     * map can be edited directly to seed values.
     */
    private LeanCloudBackend.User record;

    @Before
    public void setUp() {
        // Clearing the backend and the current AVUser first keeps users and saved fields from
        // carrying over between tests.
        LeanCloudBackend.reset();
        AVUser.logOut();
        record = LeanCloudBackend.get().addUser(PHONE, "secret1");
        login();
    }

    private static void login() {
        // The callback ignores the outcome; the idle below runs pending main-looper work so the
        // login has settled before a test opens the screen.
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser user, AVException e) {
            }
        });
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PersonalDataActivity open() {
        // setup() takes the activity through create, start and resume, so its rows are filled
        // before any lookup.
        return Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted, such as showing a dialog
        // fragment, before the test looks for it.
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(PersonalDataActivity activity, String tag) {
        // Null when no fragment with that tag is attached, which lets the tests tell a dismissed
        // dialog from one still open.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The screen saves on a thread of its own; waits until the backend holds the value.
     */
    private Object awaitField(String key, Object expected) throws InterruptedException {
        Object value = null;
        // Polls at most 100 times with 20 ms sleeps, about two seconds; idling each round lets
        // main-looper callbacks of the save run.
        for (int i = 0; i < 100; i++) {
            value = LeanCloudBackend.get().getUserFields(record.objectId).get(key);
            if (expected.equals(value)) {
                break;
            }
            Thread.sleep(20);
            idle();
        }
        // Returns the last value read even on timeout, so the caller's assertEquals shows what the
        // backend actually held.
        return value;
    }

    private static void rename(PersonalDataActivity activity, String name) {
        // The name row opens the dialog tagged updateNameDialog; the name goes into its et_content
        // box before confirm is pressed.
        click(activity, R.id.rl_name);
        DialogFragment dialog = dialog(activity, "updateNameDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_content)).setText(name);
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
    }

    @Test
    public void renameAndChangeGenderAreKeptByTheBackend() throws Exception {
        PersonalDataActivity activity = open();
        // The phone shows only its first three and last four digits: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", text(activity, R.id.tv_phone_number));
        // A new user has no nickname, so the row shows the not_fill text.
        assertEquals(activity.getString(R.string.not_fill), text(activity, R.id.tv_nice_name));

        rename(activity, "小明同学");
        assertEquals("小明同学", text(activity, R.id.tv_nice_name));
        // A valid name closes the dialog and updates the row at once, and the backend later holds
        // it under nickName.
        assertNull(dialog(activity, "updateNameDialog"));
        assertEquals("小明同学", awaitField("nickName", "小明同学"));

        click(activity, R.id.rl_check_sex);
        DialogFragment gender = dialog(activity, "choiceGenderDialog");
        // Choosing female and confirming shows 女 on the row and stores gender 1.
        gender.getView().findViewById(R.id.rb_female).performClick();
        gender.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("女", text(activity, R.id.tv_gender));
        assertEquals(1, awaitField("gender", 1));

        // Logging out and in again, then opening a fresh activity, shows both values are read back
        // from the backend.
        AVUser.logOut();
        login();
        PersonalDataActivity again = open();
        assertEquals("小明同学", text(again, R.id.tv_nice_name));
        assertEquals("女", text(again, R.id.tv_gender));
    }

    @Test
    public void nicknameMustFitTwentyFourColumnsAndHaveTwoCharacters() throws Exception {
        PersonalDataActivity activity = open();
        click(activity, R.id.rl_name);
        DialogFragment dialog = dialog(activity, "updateNameDialog");
        EditText box = (EditText) dialog.getView().findViewById(R.id.et_content);
        // a Chinese character takes two of the 24 columns: the 13th is refused as it is typed
        box.setText("一二三四五六七八九十甲乙");
        // With all 24 columns used by twelve characters, the appended 丙 would make 26, so the text
        // stays unchanged.
        box.append("丙");
        assertEquals("一二三四五六七八九十甲乙", box.getText().toString());

        // One Latin letter is under the two-character minimum and gets the input_prompt toast;
        // three spaces get enter_isempty instead.
        box.setText("a");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.input_prompt), ShadowToast.getTextOfLatestToast());
        box.setText("   ");
        dialog.getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.enter_isempty), ShadowToast.getTextOfLatestToast());
        idle();

        // Refused input keeps the dialog open, leaves the row at not_fill and writes no nickName
        // to the backend.
        assertNotNull(dialog(activity, "updateNameDialog"));
        assertEquals(activity.getString(R.string.not_fill), text(activity, R.id.tv_nice_name));
        assertNull(LeanCloudBackend.get().getUserFields(record.objectId).get("nickName"));
    }

    @Test
    public void genderDialogWithNothingChosenKeepsTheUnknownGender() {
        // Gender 2 is put straight into the stored record, and logging in again makes the screen
        // start from it, shown as 未知.
        record.fields.put("gender", 2);
        AVUser.logOut();
        login();
        PersonalDataActivity activity = open();
        assertEquals("未知", text(activity, R.id.tv_gender));

        click(activity, R.id.rl_check_sex);
        DialogFragment gender = dialog(activity, "choiceGenderDialog");
        // Confirming with no radio button checked is refused with enter_isempty; the dialog stays
        // and the stored 2 is untouched.
        gender.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.enter_isempty), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(activity, "choiceGenderDialog"));
        assertEquals("未知", text(activity, R.id.tv_gender));
        assertEquals(2, LeanCloudBackend.get().getUserFields(record.objectId).get("gender"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarFromTheGalleryIsCroppedShrunkAndUploaded() throws Exception {
        // Storage is marked mounted because the crop output is later found under external storage;
        // the camera permission is granted up front.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.jpg");
        // An 800 × 600 JPEG of one colour with red 30 lets later checks recognise the picture by a
        // pixel's red channel after resizing and recompression.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 136, 229));
        OutputStream out = new FileOutputStream(picture);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier opens a new stream on each request, so the picture can be read more than
        // once through the content URI.
        shadowOf(resolver).registerInputStreamSupplier(picked, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    return new FileInputStream(picture);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        PersonalDataActivity activity = open();
        ImageView head = (ImageView) activity.findViewById(R.id.iv_head_img);
        Drawable placeholder = head.getDrawable();
        click(activity, R.id.rl_upload_avatar);
        // Clicking the row starts a chooser for a result; answering it with the content URI acts
        // as picking the picture.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // the person picks the picture in the gallery
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();

        // the crop app cuts a square out of the copy it is given and writes it where asked
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The activity next starts the crop action on a copy, which keeps the full 800-pixel
        // width.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        InputStream in = resolver.openInputStream(crop.intent.getData());
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(800, source.getWidth());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream cropped = resolver.openOutputStream(output);
        // A centred 600 × 600 square starts at x = (800 − 600) / 2 = 100 and is written to the
        // EXTRA_OUTPUT URI.
        Bitmap.createBitmap(source, 100, 0, 600, 600).compress(Bitmap.CompressFormat.JPEG, 90, cropped);
        cropped.close();
        File croppedFile = new File(Environment.getExternalStorageDirectory(), output.getPath());
        assertTrue(croppedFile.isFile());
        // RESULT_OK with no data intent is enough, since the cropped picture is already at the
        // output location.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();

        // The avatar URL is set on the current user and, after polling, in the backend, where the
        // stored file is named photo.jpg.
        String avatar = AVUser.getCurrentUser().getString("avatar");
        assertNotNull(avatar);
        assertEquals(avatar, awaitField("avatar", avatar));
        LeanCloudBackend.StoredFile file = LeanCloudBackend.get().findFileByUrl(avatar);
        assertEquals("photo.jpg", file.name);
        Bitmap uploaded = BitmapFactory.decodeByteArray(file.data, 0, file.data.length);
        // The 600-pixel crop arrives shrunk to 200 × 200; the red of its centre pixel stays within
        // 8 of 30, allowing for JPEG loss.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertEquals(30, Color.red(uploaded.getPixel(100, 100)), 8);
        // The avatar URL's path names a file that exists locally.
        assertTrue(new File(Uri.parse(avatar).getPath()).isFile());
        // the cropped copy is removed once it is uploaded
        assertFalse(croppedFile.exists());
        // Waits up to about two seconds for the head image's drawable to change from the
        // placeholder.
        for (int i = 0; i < 100 && head.getDrawable() == placeholder; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(30, Color.red(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)), 8);
    }

    @Test
    public void rowsOpenPasswordChangeAndVerificationAndLogOut() {
        PersonalDataActivity activity = open();
        click(activity, R.id.rl_update_pwd);
        // The password row opens RetrievePwdActivity with the update_pwd string id as its title
        // extra.
        Intent password = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetrievePwdActivity.class.getName(), password.getComponent().getClassName());
        assertEquals(R.string.update_pwd, password.getIntExtra("title", 0));

        click(activity, R.id.identity_val);
        Intent identity = shadowOf(activity).getNextStartedActivity();
        // The identity row's intent is fed to a real IdentityValActivity, which shows the same
        // masked number and the verified status.
        IdentityValActivity verification = Robolectric.buildActivity(IdentityValActivity.class, identity).setup().get();
        assertEquals("138****8000", text(verification, R.id.tv_phone_number));
        assertEquals(verification.getString(R.string.identity_verified), text(verification, R.id.tv_status));

        click(activity, R.id.btn_logout);
        assertNull(AVUser.getCurrentUser());
        // Logging out clears the current user; the login screen's start is read from the
        // application's shadow rather than the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
    }
}

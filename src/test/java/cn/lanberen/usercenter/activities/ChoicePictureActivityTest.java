/*
 * Robolectric tests of ChoicePictureActivity, which lists the device's pictures behind a camera
 * tile, lets the user pick them up to a limit, and returns the chosen paths. DeviceImages,
 * registered for the media authority, answers queries with one row per entry in its static path
 * list. setUp writes three real JPEGs to the cache directory and also lists a fourth path whose
 * file does not exist. The list then holds 4 items: the camera tile at position 0 and the three
 * pictures at 1 to 3, so tapping position n picks pictures.get(n - 1). The open helpers wait for
 * the list to load and lay it out so its rows can be tapped.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.lanberen.usercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChoicePictureActivityTest {

    /**
     * The device's media store, holding the pictures the test puts on the device.
     */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test fills the list
         * and every query reads it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns the same rows whatever the uri, projection, selection or sort order, in list
            // order, each marked as image/jpeg.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (String path : paths) {
                cursor.addRow(new Object[]{path, "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * JUnit builds a new test instance per test, so this list starts empty each time, while the
     * static paths list has to be cleared in setUp.
     */
    private final List<String> pictures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        DeviceImages.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // A 64 by 48 black JPEG, so the file exists and can be decoded.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
            pictures.add(file.getAbsolutePath());
        }
        DeviceImages.paths.addAll(pictures);
        // a picture the media store still lists after it was deleted is not offered
        DeviceImages.paths.add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getAbsolutePath());
        // Registers DeviceImages under "media", the authority MediaStore uris use, so the screen's
        // image query reaches it.
        Robolectric.setupContentProvider(DeviceImages.class, "media");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the screen as a caller does.
     */
    private static ChoicePictureActivity open(int max) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The screen is started through its own static helper, and the recorded intent is reused,
        // so the max extra is set the way callers set it.
        ChoicePictureActivity.startActivityForResult(caller, max);
        return open(shadowOf(caller).getNextStartedActivityForResult().intent);
    }

    /**
     * Starts the screen and waits until the pictures are listed.
     */
    private static ChoicePictureActivity open(Intent intent) throws InterruptedException {
        ChoicePictureActivity activity = Robolectric.buildActivity(ChoicePictureActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Polls for up to 100 rounds of 20 ms, about 2 s, until the four items are listed; idle
        // delivers whatever the loading work has posted to the main thread.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(20);
            idle();
        }
        // Measuring and laying out the list creates the view holders that
        // findViewHolderForAdapterPosition needs; without a layout it returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    private static void tap(ChoicePictureActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // rly_check is the checkbox area of a picture row; tapping it toggles the pick.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rly_check).performClick();
        idle();
    }

    private static boolean checked(ChoicePictureActivity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The check mark's selected state shows whether the row is picked.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_check).isSelected();
    }

    private static String send(ChoicePictureActivity activity) {
        // The send button's label shows the picked count and the limit, as in 完成(2/2).
        return ((TextView) activity.findViewById(R.id.tv_send)).getText().toString();
    }

    @Test
    public void picksPicturesUpToTheLimitAndReturnsTheirPaths() throws Exception {
        ChoicePictureActivity activity = open(2);
        // Four items: the camera tile and three pictures; the missing gone.jpg is left out.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tap(activity, 1);
        // Positions 1 and 3 are pictures 0 and 2.
        tap(activity, 3);
        assertEquals("完成(2/2)", send(activity));

        activity.findViewById(R.id.tv_send).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(pictures.get(0), pictures.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(ChoicePictureActivity.RESULT_PHOTO_PATH));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPhotoFromTheCameraTileIsReturnedAlone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChoicePictureActivity activity = open(2);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rly_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // With external storage mounted and the camera permission granted, tapping the camera tile
        // at position 0 starts an ACTION_IMAGE_CAPTURE request.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // the camera app writes its photo where it is asked to
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a copy of picture 0 to the EXTRA_OUTPUT uri, as the camera app would, before the
        // result comes back.
        OutputStream photo = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output);
        photo.write(Files.readAllBytes(new File(pictures.get(0)).toPath()));
        photo.close();
        // The result has no data intent, so the screen has to use the file at the output uri.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();

        List<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra(ChoicePictureActivity.RESULT_PHOTO_PATH);
        assertEquals(1, result.size());
        // The single returned path is the uri's path under external storage, and the file there
        // exists.
        assertEquals(new File(Environment.getExternalStorageDirectory(), output.getPath()), new File(result.get(0)));
        assertTrue(new File(result.get(0)).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullSelectionOnlyLetsAPictureBeUnchecked() throws Exception {
        ChoicePictureActivity activity = open(2);
        // Sending with nothing picked shows a toast and leaves the screen open.
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        tap(activity, 1);
        tap(activity, 2);
        // With a limit of 2, the third pick is refused with a toast and stays unchecked.
        tap(activity, 3);
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(activity, 3));
        assertEquals("完成(2/2)", send(activity));

        // Unchecking position 1 drops the count to 1/2, so position 3 can then be picked.
        tap(activity, 1);
        assertFalse(checked(activity, 1));
        assertEquals("完成(1/2)", send(activity));
        tap(activity, 3);
        assertTrue(checked(activity, 3));

        activity.findViewById(R.id.tv_send).performClick();
        // Positions 2 and 3 are pictures 1 and 2.
        assertEquals(Arrays.asList(pictures.get(1), pictures.get(2)),
                shadowOf(activity).getResultIntent().getStringArrayListExtra(ChoicePictureActivity.RESULT_PHOTO_PATH));
    }

    @Test
    public void withoutALimitNinePicturesMayBeChosen() throws Exception {
        // Opened without the limit extra, the screen allows 9 pictures.
        ChoicePictureActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), ChoicePictureActivity.class));
        tap(activity, 1);
        assertEquals("完成(1/9)", send(activity));
        assertNull(ShadowToast.getLatestToast());
    }
}

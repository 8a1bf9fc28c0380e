/*
 * Drives the area add-and-edit screen under Robolectric. Each test signs in with a gateway and
 * opens AddOrEditorAreaActivity in add mode (no extra) or edit mode (an area_entity extra). It
 * then types a name, feeds a gallery photo through a registered content URI and saves. Afterwards
 * it reads back the areas and files the backend kept, through AreaFunctions and LeanCloudBackend.
 * The step helpers idle the main looper before returning, so callbacks have run before the next
 * assertion, and every screen opened through open() is torn down after the test.
 */
package cn.lanberen.living.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.living.R;
import cn.lanberen.living.controller.DeviceController;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.DeviceInfo;
import cn.lanberen.living.utils.CommonUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import standin.AreaFunctions;
import standin.LeanCloudBackend;

/**
 * Native graphics mode makes Bitmap compression, decoding and getPixel work on real pixels, which
 * the size and colour checks on uploaded pictures depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaEditingTest {

    private static final String PHONE = "13800138000";
    /**
     * Serial under which the tests look up the signed-in gateway's areas in the backend.
     */
    private static final String SERIAL = "c3a1b2c3";

    /**
     * Every activity controller started by open(), kept so tearDown can destroy each of them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /**
     * Counter that gives each picked photo its own content URI, so a second pick never reuses the
     * first photo's stream.
     */
    private int pictures;

    @Before
    public void setUp() {
        GatewayScreens.signInWithGateway();
        // the home screen makes the user's gateway the default one
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), myGateways().get(0));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Takes each screen through pause, stop and destroy so no activity outlives its test.
            screen.pause().stop().destroy();
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, which is where the backend callbacks and UI
        // updates of these tests are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<DeviceInfo> myGateways() {
        final List<DeviceInfo> gateways = new ArrayList<DeviceInfo>();
        // The callback fills the list; the idle() below is what lets it run before the list is
        // returned.
        new DeviceController().getMyLiving("", new FunctionCallback<AVBaseInfo<ArrayList<DeviceInfo>>>() {
            @Override
            public void done(AVBaseInfo<ArrayList<DeviceInfo>> result, AVException e) {
                gateways.addAll(result.getResult());
            }
        });
        idle();
        return gateways;
    }

    /**
     * The areas as the home screen gets them from the default gateway, by name.
     */
    private static AreaEntity homeArea(String name) {
        // Looks the area up through the same DeviceController call the home screen uses, so the
        // entity passed to the edit screen has the shape the app builds, not the backend's raw
        // record.
        for (AreaEntity area : myGateways().get(0).getAreaInfo()) {
            if (name.equals(area.getAreaName())) {
                return area;
            }
        }
        // Null means no area of that name; passing it to open() opens the screen in add mode.
        return null;
    }

    private static List<String> areaNames() {
        List<String> names = new ArrayList<String>();
        // Names in the order the backend returns them for SERIAL, which the tests compare against
        // the order the areas were added.
        for (AreaFunctions.Area area : AreaFunctions.of(LeanCloudBackend.get()).getAreas(SERIAL)) {
            names.add(area.areaName);
        }
        return names;
    }

    private static AreaFunctions.Area storedArea(String name) {
        for (AreaFunctions.Area area : AreaFunctions.of(LeanCloudBackend.get()).getAreas(SERIAL)) {
            if (name.equals(area.areaName)) {
                return area;
            }
        }
        return null;
    }

    private AddOrEditorAreaActivity open(AreaEntity area) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrEditorAreaActivity.class);
        // Without the extra the screen opens in add mode; the tests check the title to tell the
        // two modes apart.
        if (area != null) {
            intent.putExtra("area_entity", area);
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // any click.
        ActivityController<AddOrEditorAreaActivity> controller = Robolectric.buildActivity(AddOrEditorAreaActivity.class, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static EditText name(Activity activity) {
        return (EditText) activity.findViewById(R.id.et_area_name);
    }

    /**
     * The person picks a photo of 2160x1200 pixels in the given colour from the gallery.
     */
    private void pickPhoto(AddOrEditorAreaActivity activity, int clickId, int color) {
        Bitmap photo = Bitmap.createBitmap(2160, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The photo is handed over as a JPEG at quality 90, the way a gallery file would arrive.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] jpeg = out.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/" + (++pictures));
        // The supplier makes a fresh stream on every call, so the screen can open the URI more
        // than once and still read the whole image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(jpeg);
            }
        });
        click(activity, clickId);
        // The click must have started a pick intent for result; the reply below is delivered to
        // that same request.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private static Bitmap uploaded(String url) {
        // Finds the uploaded file by the URL stored on the area and decodes its bytes, so size and
        // colour can be checked.
        LeanCloudBackend.StoredFile file = LeanCloudBackend.get().findFileByUrl(url);
        return BitmapFactory.decodeByteArray(file.data, 0, file.data.length);
    }

    private void addArea(String areaName, int color) {
        AddOrEditorAreaActivity add = open(null);
        assertEquals("添加区域", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        pickPhoto(add, R.id.lly_empty, color);
        name(add).setText(areaName);
        click(add, R.id.btn_save);
        // A successful save finishes the screen with RESULT_OK; a rejected one leaves it open.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void addTwoAreasEditOneWithANewPhotoAndDeleteTheOther() {
        addArea("客厅", Color.rgb(30, 136, 229));
        addArea("卧室", Color.rgb(67, 160, 71));
        assertEquals(Arrays.asList("客厅", "卧室"), areaNames());
        Bitmap living = uploaded(storedArea("客厅").picture);
        // The photo was picked at 2160x1200 and the test expects it stored at half of each side,
        // 1080x600.
        assertEquals(1080, living.getWidth());
        assertEquals(600, living.getHeight());

        AddOrEditorAreaActivity edit = open(homeArea("客厅"));
        assertEquals("编辑区域", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("客厅", name(edit).getText().toString());
        // The picture URL before the edit, so the test can show that picking a new photo stores a
        // new file.
        String before = storedArea("客厅").picture;
        name(edit).setText("大客厅");
        pickPhoto(edit, R.id.iv_icon, Color.rgb(229, 57, 53));
        click(edit, R.id.btn_save);
        assertTrue(edit.isFinishing());
        String after = storedArea("大客厅").picture;
        assertNotEquals(before, after);
        // Red is checked with a tolerance of 8 because JPEG compression shifts colour values
        // slightly; pixel (500, 300) lies inside the 1080x600 upload.
        assertEquals(229, Color.red(uploaded(after).getPixel(500, 300)), 8);

        AddOrEditorAreaActivity bedroom = open(homeArea("卧室"));
        // On the edit screen text_view1 opens the delete confirmation, and its right button
        // confirms.
        click(bedroom, R.id.text_view1);
        DialogFragment confirm = (DialogFragment) bedroom.getSupportFragmentManager().findFragmentByTag("showDeleteDialog");
        confirm.getView().findViewById(R.id.btn_right).performClick();
        idle();
        assertTrue(bedroom.isFinishing());
        assertEquals(Arrays.asList("大客厅"), areaNames());
        // The app's own gateway query must also see the renamed area as the only one left.
        assertEquals("大客厅", myGateways().get(0).getAreaInfo().get(0).getAreaName());
    }

    @Test
    public void nameIsNeededAndCutToTwelveColumns() {
        AddOrEditorAreaActivity add = open(null);
        pickPhoto(add, R.id.lly_empty, Color.GRAY);
        // With a photo but no name, save stays disabled.
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        // a Chinese character takes two of the twelve columns
        name(add).setText("一二三四五六七");
        // Seven characters need 14 columns, so the field keeps six (12 columns) and drops the
        // seventh.
        assertEquals("一二三四五六", name(add).getText().toString());
        assertTrue(add.findViewById(R.id.btn_save).isEnabled());
        name(add).setText("");
        assertFalse(add.findViewById(R.id.btn_save).isEnabled());
        // Nothing was saved, so the backend holds no area.
        assertTrue(areaNames().isEmpty());
    }

    @Test
    public void anUploadedHttpPictureIsKeptWhenOnlyTheNameChanges() {
        addArea("书房", Color.GRAY);
        // a picture the cloud serves over http, as it hands them out
        storedArea("书房").picture = "http://127.0.0.1:9/files/study.jpg";
        AddOrEditorAreaActivity edit = open(homeArea("书房"));
        name(edit).setText("小书房");
        click(edit, R.id.btn_save);
        assertTrue(edit.isFinishing());
        // Only the name changed, so the test expects the stored picture URL unchanged.
        assertEquals("http://127.0.0.1:9/files/study.jpg", storedArea("小书房").picture);
    }

    @Test
    public void areaScreenClosesWhenTheDefaultGatewayChanges() {
        AddOrEditorAreaActivity add = open(null);
        // Clearing the saved default gateway while the screen is open must close it.
        CommonUtils.saveDeviceInfo(RuntimeEnvironment.getApplication(), null);
        idle();
        assertTrue(add.isFinishing());
    }
}

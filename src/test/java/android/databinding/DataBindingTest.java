/*
 * Robolectric checks of the data-binding classes generated for the app's layouts. One check walks
 * every layout in R and keeps those that DataBinderMapper knows under "layout/<name>_0". For each,
 * it confirms the mapped id and that inflating gives a binding class named after the layout. The
 * others check that an activity binding exposes views by id, that bind rejects a root tagged for
 * another layout, and that setting an entity writes its fields into the views.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.databinding.ActivityMyDeviceListBinding;
import cn.lanberen.usercenter.BR;
import cn.lanberen.usercenter.databinding.ActivityHelpProblemDetailBinding;
import cn.lanberen.usercenter.databinding.ItemHelpProblemBinding;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * setup takes the activity through create, start and resume, so it has a window for
     * setContentView and a context for the inflater.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);

    @Test
    public void everyMappedLayoutInflatesIntoItsNamedBinding() throws Exception {
        DataBinderMapper mapper = new DataBinderMapper();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            String layout = field.getName();
            int layoutId = field.getInt(null);
            // The mapper returns 0 for a tag it does not know, which leaves out layouts that have
            // no binding.
            if (mapper.getLayoutId("layout/" + layout + "_0") == 0) {
                continue;
            }
            assertEquals(layoutId, mapper.getLayoutId("layout/" + layout + "_0"));
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
            StringBuilder name = new StringBuilder();
            // Each underscore-separated part gets a capital first letter; for example,
            // activity_my_device_list becomes ActivityMyDeviceList, then Binding is appended. The
            // layout name serves as the assertion message.
            for (String part : layout.split("_")) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            assertEquals(layout, name + "Binding", binding.getClass().getSimpleName());
            count++;
        }
        // This pins the number of layouts with bindings, so adding or removing one means changing
        // 38.
        assertEquals(38, count);
    }

    @Test
    public void activityLayoutBindsItsViewsByIdAndTag() {
        ActivityMyDeviceListBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_my_device_list);
        assertSame(activity.findViewById(R.id.recycler_view), binding.recyclerView);
        assertSame(activity.findViewById(R.id.load_view), binding.loadView);
        // Binding a root that already has a binding returns that same object, which assertSame
        // confirms.
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));
    }

    @Test
    public void bindingAViewOfAnotherLayoutThrows() {
        View other = inflater.inflate(R.layout.activity_login_new, null);
        // The tag only resembles item_help_problem's; the trailing x keeps it from matching, so
        // bind must throw the message checked below.
        other.setTag("layout/item_help_problem_0x");
        try {
            ItemHelpProblemBinding.bind(other);
            fail("bound a view of another layout");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("view tag isn't correct on view"));
        }
    }

    @Test
    public void setVariableWritesTheEntityIntoTheViews() {
        ItemHelpProblemBinding item = ItemHelpProblemBinding.inflate(inflater, null, false);
        ServiceCenterEntity.Document document = JsonUtils.fromJson("{\"id\":\"7\",\"title\":\"如何添加网关\"}",
                ServiceCenterEntity.Document.class);
        // setVariable returns true only when the binding declares the entity variable.
        assertTrue(item.setVariable(BR.entity, document));
        // The rebinding that setVariable triggers is not applied at once, so the main looper is
        // idled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("如何添加网关", ((TextView) ((LinearLayout) item.getRoot()).getChildAt(0)).getText().toString());

        ActivityHelpProblemDetailBinding detail = ActivityHelpProblemDetailBinding.inflate(inflater, null, false);
        ServiceCenterEntity entity = JsonUtils.fromJson("{\"title\":\"网关离线\",\"content\":\"<b>检查电源</b>\",\"voteUser\":true}",
                ServiceCenterEntity.class);
        detail.setEntity(entity);
        // executePendingBindings applies the new entity immediately, without idling the looper.
        detail.executePendingBindings();
        TextView title = (TextView) detail.llProblemContent.getChildAt(0);
        assertEquals("网关离线", title.getText().toString());
        // With voteUser true, the layout shows icon_useful and icon_useless_unchecked. The shadow
        // reports which resource each drawable was created from.
        assertEquals(cn.lanberen.usercenter.R.drawable.icon_useful,
                shadowOf(detail.ivUseful.getDrawable()).getCreatedFromResId());
        assertEquals(cn.lanberen.usercenter.R.drawable.icon_useless_unchecked,
                shadowOf(detail.ivUseless.getDrawable()).getCreatedFromResId());
    }
}

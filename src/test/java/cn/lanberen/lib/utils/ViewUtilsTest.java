/*
 * Robolectric checks of ViewUtils. findView fills @BindView fields from a view tree, including
 * fields declared in a superclass. checkContentLength counts each Chinese character as two.
 */
package cn.lanberen.lib.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.activities.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /**
     * Screen declares the annotated field and ChildScreen declares none, so findView must walk up
     * the class hierarchy to fill it.
     */
    static class Screen {
        @BindView(id = R.id.btn_login)
        Button login;
    }

    static class ChildScreen extends Screen {
    }

    @Test
    public void findViewFillsAnnotatedFieldsAlsoOfSuperclasses() {
        // The set-up login screen's decor view is a tree containing btn_login.
        View root = Robolectric.buildActivity(LoginNewActivity.class).setup().get().getWindow().getDecorView();
        ChildScreen screen = new ChildScreen();
        ViewUtils.findView(screen, root);
        assertSame(root.findViewById(R.id.btn_login), screen.login);
    }

    @Test
    public void contentLengthCountsChineseAsTwo() {
        assertTrue(ViewUtils.checkContentLength("abcd", 4));
        // 客厅灯 weighs 3 × 2 = 6, which exceeds 5 but fits 6; the four letters of abcd weigh 4 and
        // fit 4.
        assertFalse(ViewUtils.checkContentLength("客厅灯", 5));
        assertTrue(ViewUtils.checkContentLength("客厅灯", 6));
    }
}

/*
 * Checks the title RetrievePwdActivity shows for each title extra its callers send: ret_title
 * reads 忘记密码 and update_pwd reads 修改密码.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.lanberen.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "title" extra its callers send (login: ret_title, profile: update_pwd, settings: none).
 */
@RunWith(RobolectricTestRunner.class)
public class RetrievePwdTitleTest {

    private static String title(Integer extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetrievePwdActivity.class);
        // With no title extra in the intent, the screen shows the same 修改密码 text as update_pwd.
        if (extra != null) {
            intent.putExtra("title", extra.intValue());
        }
        RetrievePwdActivity activity = Robolectric.buildActivity(RetrievePwdActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void eachCallersTitleResolves() {
        assertEquals("忘记密码", title(R.string.ret_title));
        assertEquals("修改密码", title(R.string.update_pwd));
        assertEquals("修改密码", title(null));
    }
}

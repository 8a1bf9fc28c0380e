package cn.lanberen.living.activity;

import static cn.lanberen.living.activity.RemoteHome.click;
import static cn.lanberen.living.activity.RemoteHome.idle;
import static cn.lanberen.living.activity.RemoteHome.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lanberen.living.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private RemoteHome home;

    @Before
    public void setUp() throws Exception {
        home = new RemoteHome();
    }

    @After
    public void tearDown() {
        home.close();
    }

    @Test
    public void lockLinkageScreensOpen() {
        Intent choice = new Intent(RuntimeEnvironment.getApplication(), SwitchActionChoiceActivity.class);
        choice.putExtra(SwitchActionChoiceActivity.KEY_ACTION, 2);
        SwitchActionChoiceActivity actions = home.open(SwitchActionChoiceActivity.class, choice);
        assertEquals("联动设置", text(actions, R.id.tv_title));
        RecyclerView list = (RecyclerView) actions.findViewById(R.id.recycler_view);
        View unlockAlarm = list.getChildAt(2);
        assertEquals("开锁报警", ((TextView) unlockAlarm.findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals(View.VISIBLE, unlockAlarm.findViewById(R.id.iv_choice_state).getVisibility());
        list.getChildAt(4).performClick();
        idle();
        click(actions, R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(actions).getResultCode());
        assertEquals(4, shadowOf(actions).getResultIntent().getIntExtra(SwitchActionChoiceActivity.KEY_ACTION, 0));

        Intent relation = new Intent(RuntimeEnvironment.getApplication(), RelationLockActivity.class);
        relation.putExtra("device_num", RemoteHome.SERIAL);
        assertFalse(home.open(RelationLockActivity.class, relation).isFinishing());
        assertTrue(home.open(RelationLockActivity.class).isFinishing());
        assertFalse(home.open(FingerprintSettingsActivity.class).isFinishing());
    }
}

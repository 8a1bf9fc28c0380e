/*
 * Drives FeedbackActivity through its form under Robolectric and checks what reaches the backend.
 * setUp clears the backend before each test and builds a fresh activity. send fills both fields,
 * clicks send, then drains the main looper so posted work has finished before any assertion runs.
 */
package cn.lanberen.usercenter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.lanberen.usercenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LeanCloudBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity activity;

    @Before
    public void setUp() {
        // Reset first so feedback stored by an earlier test cannot count toward the size checks
        // here.
        LeanCloudBackend.reset();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private void send(String content, String contact) {
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.et_feedback_contact)).setText(contact);
        activity.findViewById(R.id.btn_feedback_send).performClick();
        // Without idling, callbacks posted to the main thread would not have run yet, and the
        // backend's list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsKeptByTheBackend() {
        send("灯经常掉线", "13800138000");
        assertEquals(1, LeanCloudBackend.get().getFeedback().size());
        // Each stored entry is an array read by position: index 1 holds the contact and index 2
        // the content.
        assertEquals("13800138000", LeanCloudBackend.get().getFeedback().get(0)[1]);
        assertEquals("灯经常掉线", LeanCloudBackend.get().getFeedback().get(0)[2]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Content of only spaces is refused like empty input; the toast and the still empty list
        // both show that nothing was sent.
        send("   ", "13800138000");
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(LeanCloudBackend.get().getFeedback().isEmpty());
    }
}

/*
 * Collects a feedback text and a contact and sends them through the default thread of the cloud
 * feedback library. onCreate binds the two fields and fetches the thread. onResume copies a
 * contact already on the thread into an empty contact field. The send click adds the text to the
 * thread and syncs it, and the screen closes only when the sync succeeds.
 */
package cn.lanberen.usercenter.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.base.BaseActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.feedback.FeedbackThread;

/**
 * Feedback: the person writes a comment and a contact, sent on the app's feedback thread.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText mEtContent;
    private EditText mEtContact;
    private FeedbackThread mThread;
    private String mPendingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initAppBarLayout();
        setTitle(R.string.feedback);
        mIvMessage.setVisibility(View.GONE);
        mIvPersonCenter.setVisibility(View.GONE);
        mEtContent = (EditText) findViewById(R.id.et_feedback_content);
        mEtContact = (EditText) findViewById(R.id.et_feedback_contact);
        mThread = new FeedbackAgent(this).getDefaultThread();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The starter sets the contact on the thread after starting this screen.
        if (TextUtils.isEmpty(mEtContact.getText()) && !TextUtils.isEmpty(mThread.getContact())) {
            ViewUtils.setEditTextContent(mEtContact, mThread.getContact());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_feedback_send) {
            String content = mEtContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.feedback_empty);
                return;
            }
            // The contact is written to the thread from the field on every send, so it is replaced
            // even when the field is empty.
            mThread.setContact(mEtContact.getText().toString().trim());
            // mPendingContent holds the last text added, so pressing send again after a failed
            // sync retries without adding the same message twice; an edited text is added as a new
            // message.
            if (!content.equals(mPendingContent)) {
                mThread.add(content);
                mPendingContent = content;
            }
            // The dialog stays up until the sync callback dismisses it, on success or on error.
            showDialog();
            mThread.sync(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    dismissDialog();
                    if (e == null) {
                        showToast(R.string.feedback_sent);
                        finish();
                    } else {
                        // On failure the screen stays open with the text kept, so the person can
                        // send again.
                        showToast(e.getMessage());
                    }
                }
            });
        }
    }
}

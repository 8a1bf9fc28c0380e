/* Stand-in for the LeanCloud Android SDK's user feedback (com.avos.avoscloud.feedback), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud.feedback;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import standin.LeanCloudBackend;

/**
 * The person's conversation with the app's support: comments not yet sent go out on sync.
 */
public class FeedbackThread {
    private String contact;
    private final List<String> pending = new ArrayList<String>();

    FeedbackThread() {
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void add(String comment) {
        pending.add(comment);
    }

    public void sync(SaveCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        for (String comment : pending) {
            LeanCloudBackend.get().addFeedback(user != null ? user.getObjectId() : null, contact, comment);
        }
        pending.clear();
        final SaveCallback done = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done.internalDone(null);
            }
        });
    }
}

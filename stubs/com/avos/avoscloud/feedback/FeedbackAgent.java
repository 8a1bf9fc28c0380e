/* Stand-in for the LeanCloud Android SDK's user feedback (com.avos.avoscloud.feedback), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
    private static FeedbackThread sDefaultThread;

    public FeedbackAgent(Context context) {
    }

    /**
     * The app's one feedback thread, shared by every agent.
     */
    public synchronized FeedbackThread getDefaultThread() {
        if (sDefaultThread == null) {
            sDefaultThread = new FeedbackThread();
        }
        return sDefaultThread;
    }
}

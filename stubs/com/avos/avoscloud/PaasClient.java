/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import standin.LeanCloudBackend;

/**
 * REST client of the cloud: requests go to the in-process backend stand-in, as the signed-in user.
 */
public class PaasClient {
    private static final PaasClient CLOUD = new PaasClient();

    public static PaasClient cloudInstance() {
        return CLOUD;
    }

    public void postObject(String path, String body, boolean sync, final GenericObjectCallback callback) {
        AVUser user = AVUser.getCurrentUser();
        final LeanCloudBackend.Reply reply = LeanCloudBackend.get().post(path, body,
                user != null ? user.getSessionToken() : null);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (reply.error == null) {
                    callback.onSuccess(reply.body, null);
                } else {
                    callback.onFailure(reply.error, reply.body);
                }
            }
        };
        if (sync) {
            deliver.run();
        } else {
            AVOSCloud.runOnMain(deliver);
        }
    }
}

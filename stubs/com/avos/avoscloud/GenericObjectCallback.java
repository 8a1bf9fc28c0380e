/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

/**
 * Reply of a REST request: the body on success, or the failure with whatever body came back.
 */
public abstract class GenericObjectCallback {
    public void onSuccess(String content, AVException e) {
    }

    public void onFailure(Throwable error, String content) {
    }
}

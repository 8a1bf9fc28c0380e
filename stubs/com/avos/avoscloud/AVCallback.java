/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

/**
 * Base of the SDK's callbacks: internalDone hands the outcome to done.
 */
public abstract class AVCallback<T> {

    protected abstract void internalDone0(T t, AVException e);

    public void internalDone(T t, AVException e) {
        internalDone0(t, e);
    }

    public void internalDone(AVException e) {
        internalDone0(null, e);
    }
}

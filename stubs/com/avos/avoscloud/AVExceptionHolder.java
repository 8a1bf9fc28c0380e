/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

/**
 * Carries an exception out of a synchronous request's callback to its caller, per thread.
 */
public class AVExceptionHolder {
    private static final ThreadLocal<AVException> HOLDER = new ThreadLocal<AVException>();

    public static void add(AVException e) {
        HOLDER.set(e);
    }

    public static boolean exists() {
        return HOLDER.get() != null;
    }

    public static AVException remove() {
        AVException e = HOLDER.get();
        HOLDER.remove();
        return e;
    }
}

/*
 * Declares one shared constant, a content URI with a screen path.
 */
package cn.lanberen.living.observer;

import android.net.Uri;

public interface ObserverUri {
    public static final Uri URI_OBSERVER = Uri.parse("content://cn.lanberen.living/screen/");
}

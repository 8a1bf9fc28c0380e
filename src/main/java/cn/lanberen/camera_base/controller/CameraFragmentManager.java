/*
 * Creates fragments from a logical name. A camera.properties asset maps each name to a fragment
 * class name and is loaded once, when the singleton is built. getFragment then instantiates the
 * mapped class by reflection.
 */
package cn.lanberen.camera_base.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CameraFragmentManager {

    private static CameraFragmentManager ourInstance;

    private Properties mProperties = new Properties();

    /**
     * Built on the first call using that call's context; later calls ignore theirs. The context is
     * only used to open the asset and is not kept.
     */
    public static CameraFragmentManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new CameraFragmentManager(context);
        }
        return ourInstance;
    }

    private CameraFragmentManager(Context context) {
        InputStream inputStream = null;
        try {
            // If the asset is missing or unreadable, the error is ignored and the map stays empty,
            // so every getFragment call returns null.
            inputStream = context.getAssets().open("camera.properties");
            mProperties.load(inputStream);
        } catch (IOException e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    public Fragment getFragment(String fragmentName) {
        String fragmentClass = mProperties.getProperty(fragmentName);
        // Returns null for an unknown or empty name. The class needs a public no-argument
        // constructor and must be a Fragment, because any failure is printed and yields null.
        if (!TextUtils.isEmpty(fragmentClass)) {
            try {
                return (Fragment) Class.forName(fragmentClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

/*
 * Holds two preference key strings, one ending in an underscore.
 */
package cn.lanberen.camera_base.constants;

public class PreferenceKey {

    public static final String KEY_CAMERA_NO = "camera_";

    public static final String MEDIA_MODE = "media_mode";

}

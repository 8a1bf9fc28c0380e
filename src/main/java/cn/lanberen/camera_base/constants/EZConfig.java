/*
 * Holds the open-platform app key, the secret that paramsInit signs requests with, and an intent
 * action name.
 */
package cn.lanberen.camera_base.constants;

public class EZConfig {

    // 萤石云开放平台的APP_KEY
    public static final String APP_KEY = "YOUR_APP_KEY";
    // 萤石云开放平台的PUSH_SECRET
    public static final String PUSH_SECRET = "YOUR_PUSH_SECRET";

    public static final String ACTION_OPEN_EZ_SERVICE = "cn.lanberen.open_ezviz_service";

}

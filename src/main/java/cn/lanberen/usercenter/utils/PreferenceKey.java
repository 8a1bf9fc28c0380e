/*
 * Key names under which the app stores values in preferences. They cover the latest version code,
 * first launch, new-user state, user and safe passwords, mobile phone, app configuration and
 * upgrade data.
 */
package cn.lanberen.usercenter.utils;

public class PreferenceKey {

    public static final String KEY_NEW_VERSION_CODE = "new_version_code";
    //首次启动应用
    public static final String KEY_APP_FIRST_BOOT = "app_first_boot";
    //判断是否是新用户
    public static final String KEY_IS_NEW_USER = "is_new_user";
    //保存用户的密码
    public static final String KEY_USER_PASSWORD = "user_password";
    //保存安全密码
    public static final String KEY_SAFE_PASSWORD = "safe_password";
    //保存账户的手机号
    public static final String KEY_MOBILE_PHONE = "mobile_phone";

    //app配置
    public static final String APP_CONFIG = "app_config";
    //app版本升级
    public static final String APP_UPGRADE = "app_upgrade";

}

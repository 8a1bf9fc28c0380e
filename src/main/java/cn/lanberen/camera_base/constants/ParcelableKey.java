/*
 * Key strings under which device ids, display flags, camera and recording entities, verify codes,
 * phone numbers and a messenger are stored and read back. As interface fields they are implicitly
 * public static final.
 */
package cn.lanberen.camera_base.constants;

public interface  ParcelableKey {

    String KEY_DEVICE_ID = "device_id";

    String KEY_FULL_SCREEN = "isFullScreen";

    String KEY_CAMERA_ENTITY = "camera_entity";

    String KEY_CAMERA_RECORD_ENTITY= "camera_record_entity";						//录制视屏实体类
    String KEY_CAMERA_VERIFY_CODE= "verifyCode";					                //验证码

    String KEY_DEVICE_KIND_NUM = "deviceKindNum";

    String KEY_NEXT_INTENT = "next_intent";

    String KEY_REASON = "reason";

    String KEY_SHOW_LEFT ="showLeft";

    String KEY_SHOW_RIGHT ="showRight";

    String KEY_MOBILE_PHONE_NUMBER = "mobile_phone_number"; //手机号码

    String KEY_MESSENGER="messenger";

}

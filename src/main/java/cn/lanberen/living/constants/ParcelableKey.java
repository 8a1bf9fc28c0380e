/*
 * String keys under which values are stored and later read back by name; writer and reader must
 * use the same constant for a value to round-trip.
 */
package cn.lanberen.living.constants;

/**
 * Fields marked final are compile-time constants usable as switch labels; the others are plain
 * static fields that any code can reassign.
 */
public class ParcelableKey {
    public static String KEY_DEVICE_ENTITY = "device_entity";
    public static String EXTRA_DEVICE_INFO = "device_info";
    public static String KEY_CURRENT_ITEM = "current_item";
    /**
     * Keys are case-sensitive, so the mixed-case switchENTITY must be matched exactly.
     */
    public static final String KEY_SWITCH_ENTITY = "switchENTITY";
    public static String KEY_NICK_NAME = "nick_name";
    public static String KEY_DEVICE_ID = "device_id";
    public static String KEY_OWNER_MOBILE = "owner_mobile";
    public static String KEY_MESSAGE_ENTITY = "message_entity";
    public static String KEY_FORWARD_HOME = "forward_home";
    public static String KEY_GATEWAY_DEVICE_NUM = "gateWaydeviceNum";
    public static String KEY_CAMERA_DEVICE_NUM = "cameraDeviceNum";
    public static String KEY_MUSIC_ENTITY = "musicEntity";
    public static String KEY_MUSIC_MODEL = "musicModel";
    public static String KEY_MUSIC_NAME = "musicName";
    public static String KEY_MUSIC_EDIT = "musicEdit";
    public static String AREA_ID = "area_id";
    public static String AREA_NAME = "area_name";
    public static String ADD_TYPE = "addType";
    public static String KEY_SHOW_LOAD = "isShowLoadView";
    public static String KEY_BAUD = "baud";
    public static String KEY_COMMAND = "command";

    public static final String KEY_SCREEN_ADDRESS = "screen_address";
    public static final String KEY_BACK_LIGHT = "back_light";
    public static final String KEY_AREA_ENTITY = "area_entity";
    public static final String KEY_SWITCH_LIST = "switch_list";

    public static final String KEY_SWITCH_NUM = "switchNum";
    public static final String KEY_CAMERA_ENTITY = "camera_entity";
    public static final String KEY_TYPE = "type";
    /**
     * Differs from Constant.KEY_DEVICE_NUM (deviceNum) and from KEY_GATEWAY_DEVICE_NUM, so each
     * reads a separate slot.
     */
    public static final String KEY_DEVICE_NUM = "device_num";

}

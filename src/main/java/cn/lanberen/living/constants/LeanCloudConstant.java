/*
 * Names of LeanCloud cloud functions, passed as the function name to LeanCloudUtils.callFunction
 * or callFunctionInBackground; the string value is what selects the remote function, while the
 * Java constant name is only local. AVLockCommandController uses FUNCTION_LIVING_CMD,
 * FUNCTION_LIVING_CMD_CHECK and FUNCTION_LOCK_CMD from here. Several pairs share a purpose but map
 * to different remote names, so choosing a constant chooses which server function runs.
 */
package cn.lanberen.living.constants;

public class LeanCloudConstant {

    /**
     * LC camera add and remove use their own functions, separate from the YS camera functions
     * FUNCTION_ADD_CAMERA and FUNCTION_REMOVE_CAMERA.
     */
    public static final String ADD_LC_CAMERA = "addLCCamera";// 添加乐橙摄像头
    public static final String REMOVE_LC_CAMERA = "removeLivingLCCamera";// 删除乐橙摄像头
    public static final String SET_DEVICE_NICK_NAME = "setDeviceNickName";// 设置网关设备昵称
    public static final String SET_INFORMATION_SETTING = "setLivingPushInfo";// 设置设备信息推送
    public static final String GET_INFORMATION_SETTING = "getLivingPushInfo";// 获取设备信息推送列表
    public static final String DELET_MUSIC = "removeLivingMusic";// 删除音乐
    public static final String ADD_LIVING_MUSIC = "addLivingMusic";// 添加音乐
    /**
     * W1-specific, like FUNCTION_DO_LIVING_W1_SCENE, GET_W1_SWITCH_LIST and GET_SWITCH_NUM, which
     * also name W1 functions.
     */
    public static final String ADD_LIVING_W1_SWITCH = "addLivingW1Switch";// 添加W1网关的开关
    public static final String EDIT_LOCK_COMMAND = "editLivingLockCommand";// 修改解锁命令
    public static final String GET_LIVING_MUSIC_MODEL = "getLivingMusicModel";// 获取音乐配置
    public static final String GET_MUSIC_LIST = "getLivingMusicList";//获取音乐列表
    public static final String GET_MUSIC_BUTTON_LIST = "getLivingMusicButton";//获取音乐按钮(Music)
    public static final String FUNCTION_GET_NETWORK_INFO = "getWifiInfo";//获取网络设置列表(Wifi)
    public static final String FUNCTION_GET_VERSION_INFO = "getVerInfo";//获取版本号(Version)
    public static final String FUNCTION_GET_MY_LIVING = "getMyLiving";
    public static final String FUNCTION_EDIT_SWITCH = "editSwitch";//添加开关、修改开关 (SwitchManagerService)
    public static final String FUNCTION_SWITCH_ORDER = "switchOrder";//修改开关顺序 (SwitchManagerService)
    public static final String FUNCTION_GET_SWITCH_LIST = "getSwitchList";//获取开关列表 (SwitchManager)
    /**
     * Distinct remote name from FUNCTION_GET_SCENE_LIST (getSceneList), so the two return lists
     * from different functions.
     */
    public static final String FUNCTION_GET_PHYSIC_SCENE_LIST = "getPhysicSceneList";//获取场景列表(Shortcut)
    public static final String FUNCTION_DO_LIVING_SCENE = "doLivingScene";//执行活动的场景
    public static final String FUNCTION_SET_SCENE_STATUS = "setSceneStatus";//设置场景状态
    public static final String FUNCTION_GET_TIMER_LIST = "getTimerList";// 获取定时器列表
    public static final String FUNCTION_ADD_TIMER = "addTimer";// 添加定时器
    public static final String FUNCTION_REMOVE_TIMER = "removeTimer";// 删除定时器
    public static final String FUNCTION_SHARE_LIVING = "shareLiving";// 添加分享的活动
    public static final String FUNCTION_GET_SHARE_LIVING_LIST = "getShareLivingList";//获取分享活动列表(Living)
    public static final String FUNCTION_EDIT_SHARE_LIVING = "editShareLiving";//修改分享活动
    public static final String FUNCTION_SHARE_LIVING_CANCEL = "shareLivingCancel";//取消分享(SharedGateways)
    public static final String FUNCTION_SET_LIVING_NICK_NAME = "setLivingNickName";//修改活动昵称
    public static final String FUNCTION_ADD_LIVING = "addLiving";
    public static final String FUNCTION_REMOVE_LIVING = "removeLiving";
    public static final String FUNCTION_GET_LIVING_STATUE = "getLivingStatue";
    public static final String FUNCTION_SET_LIVING_CTRKG = "setLivingCtrKg";
    /**
     * Submitted by AVLockCommandController.pushCommand(params, ...); the returned entity's
     * objectId is then polled with FUNCTION_LIVING_CMD_CHECK every 5000 ms until success or the
     * attempt count runs out.
     */
    public static final String FUNCTION_LIVING_CMD = "livingCmd2"; //新ip机UDP控制
    /**
     * Called with a single objId parameter; a response whose isSuccess() is true ends polling for
     * that command.
     */
    public static final String FUNCTION_LIVING_CMD_CHECK = "livingCmdCheck";//新ip机UDP控制结果检测
    public static final String FUNCTION_SET_SCREEN = "setLivingScreen";//屏幕保护设置
    public static final String FUNCTION_GET_ALARM_PLAN = "getAlarmPlan";// 获取报警计划列表
    public static final String FUNCTION_ADD_ALARM_PLAN = "addAlarmPlan";// 添加报警计划
    public static final String FUNCTION_REMOVE_ALARM_PLAN = "removeAlarmPlan";// 手动删除报警计划
    public static final String FUNCTION_EDIT_ALARM_PLAN = "editAlarmPlan";// 编辑报警计划
    public static final String FUNCTION_GET_SCENE_LIST = "getSceneList";// 获取场景列表
    public static final String FUNCTION_GET_SCENE_DETAIL = "getSceneDetail";// 获取场景详情
    public static final String FUNCTION_REMOVE_SCENE = "removeScene";// 删除场景
    public static final String FUNCTION_ADD_SCENE = "addScene";// 新增场景
    public static final String FUNCTION_GET_AREA_LIST = "getAreaList";// 获取区域列表
    public static final String FUNCTION_GET_NO_CAMERA_AREA_LIST = "getNoCameraAreaList";// 获取没有摄像头的区域列表
    public static final String FUNCTION_EDIT_AREA = "editArea";// 编辑区域
    public static final String FUNCTION_REMOVE_AREA = "removeArea";//删除区域
    public static final String FUNCTION_ADD_AREA = "addArea";//添加区域
    public static final String FUNCTION_GET_AREA_SWITCH_LIST = "getAreaSwitchList";//获取区域开关列表
    public static final String FUNCTION_AREA_ORDER = "areaOrder";//开关模式中修改房间排序
    /**
     * Called by the deviceNum overload of AVLockCommandController.pushCommand with deviceNum,
     * ctlType, ctlData, installationId and userId.
     */
    public static final String FUNCTION_LOCK_CMD = "lockCmd";//根据deviceNum（设备编号）推送锁命令到硬件
    public static final String FUNCTION_GET_UPDATE_MSG = "gatewayUpgradeMsg";// 网关升级信息
    public static final String FUNCTION_GET_MESSAGE_DETAIL = "getLivingMessageDetail";//获取活动推送消息详情
    /**
     * Separate remote name from FUNCTION_GET_MESSAGE_DETAIL; both stay available, so callers pick
     * one explicitly.
     */
    public static final String FUNCTION_NEW_GET_MESSAGE_DETAIL = "getLivingMessageDetailNew";//获取活动推送消息详情
    public static final String FUNCTION_GET_MESSAGE_LIST = "getLivingMessageList";//获取活动推送消息列表
    public static final String FUNCTION_DELETE_LIVING_MESSAGE = "deleteLivingMessage";//删除活动推送消息详情
    /**
     * Differs from FUNCTION_DELETE_ALL_MESSAGE below, which names deleteAllMessage rather than
     * deleteLivingAllMessage.
     */
    public static final String FUNCTION_DELETE_LIVING_ALL_MESSAGE = "deleteLivingAllMessage";//删除所有活动推送消息详情
    public static final String FUNCTION_DELETE_ALL_MESSAGE = "deleteAllMessage";//删除所有推送消息
    public static final String FUNCTION_CHECK_LIVING_STATUS = "checkLivingStatue";//获取可用网关

    public static final String FUNCTION_ADD_CAMERA = "addYSCamera";//绑定摄像头
    public static final String FUNCTION_REMOVE_CAMERA = "removeLivingYSCamera";//解绑摄像头
    public static final String FUNCTION_SET_CAMERA_LOCATION = "setLivingCameraPlace";// 设置摄像头位置

    /**
     * No FUNCTION_ prefix here, unlike most names above; only the string value matters to the
     * call.
     */
    public static final String GET_CAMERA_LIST = "getCameraList";//获取摄像头列表
    /**
     * Same string as FUNCTION_LIVING_CMD, so both constants invoke the same cloud function.
     */
    public static final String SWITCH_LIVING_CMD = "livingCmd2"; //新ip机UDP控制
    public static final String FUNCTION_DO_LIVING_W1_SCENE = "doLivingW1Scene";

    public static final String GET_W1_SWITCH_LIST = "getW1AreaSwitchList";
    public static final String GET_SWITCH_NUM = "getW1SwitchNum";
}

/*
 * Integer message codes grouped by range. 201 and 202 are failed requests and bad parameters. 401
 * to 412 are live-play, voice-talk, video-mode, capture and pan-tilt results. 511 is the current
 * playback time.
 */
package cn.lanberen.camera_base.constants;

public class LCConstants {

    public static final int MSG_ERROR_FAIL = 201; // 数据请求失败
    public static final int MSG_PARAMETER_ERROR= 202; //参数错误

    public static final int MSG_REALPLAY_PLAY_SUCCESS = 401; // 播放成功
    public static final int  MSG_REALPLAY_PLAY_FAIL = 402; //播放失败
    public static final int MSG_REALPLAY_VOICETALK_SUCCESS = 403; // 对讲成功
    public static final int  MSG_REALPLAY_VOICETALK_STOP = 404;// 对讲结束
    public static final int MSG_REALPLAY_VOICETALK_FAIL = 405;// 对讲失败
    public static final int  MSG_SET_VEDIOMODE_FAIL = 406; //播放参数设置失败
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 407; //播放参数设置成功
    public static final int MSG_REALPLAY_PLAY_STOP = 408; //播放结束
    public static final int  MSG_CAPTURE_FAIL = 409; //截图失败
    public static final int MSG_CAPTURE_SUCCESS = 410; //截图成功
    public static final int MSG_OPEN_PTZ = 411; //开始云台控制
    public static final int MSG_CLOSE_PTZ = 412; //结束云台控制

    public static final int MSG_RECORD_PLAY_CURRENT_TIME = 511; // 回放时间

}

/*
 * Wraps a lock's reply to a command: a success flag, an object id, optional cloud base info and
 * exception, and control data. getSwitchNum takes the switch number from a stored number or,
 * failing that, from a JSON string. The int constants name the command kinds.
 */
package cn.lanberen.living.entities;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.utils.LogUtils;

import com.avos.avoscloud.AVException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁反馈的消息
 */
public class LockCommandEntity {
    private static final String TAG = LockCommandEntity.class.getSimpleName();
    private String id;
    private boolean isSuccess;
    private AVBaseInfo baseInfo;
    private AVException exception;
    private String ctlData;
    private int ctlNum;

    public LockCommandEntity() {
    }

    public LockCommandEntity(AVBaseInfo baseInfo, AVException exception) {
        this.baseInfo = baseInfo;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getObjectId() {
        return id;
    }

    public void setObjectId(String objectId) {
        this.id = objectId;
    }

    public void setAVBaseInfo(AVBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * setAVException and setException both store into the same field.
     */
    public void setAVException(AVException exception) {
        this.exception = exception;
    }

    public AVBaseInfo getAVBaseInfo() {
        return this.baseInfo;
    }

    public AVException getAVBException() {
        return this.exception;
    }

    public void setException(AVException exception) {
        this.exception = exception;
    }

    public int getSwitchNum() {
        // Starts at 0, which is also what callers get when no number is available.
        int ctlNum = 0;

        // A nonzero stored number wins over ctlData, and ctlData is parsed for its int key "num"
        // only when the number is 0. Example: ctlNum 0 with ctlData {"num":3} gives 3, while
        // ctlNum 2 gives 2 whatever ctlData holds.
        if (this.ctlNum != 0) {
            ctlNum = this.ctlNum;
        } else if (ctlData != null) {
            try {
                ctlNum = new JSONObject(ctlData).getInt("num");
            } catch (JSONException e) {
                // Bad JSON or a missing "num" key is logged as a warning, and the method then
                // returns 0 rather than throwing.
                LogUtils.w(TAG, "getSwitchNum " + ctlData + ", " + e.toString());
            }
        }

        return ctlNum;
    }

    // 门铃联动控制
    public static final int BELL_CONFIG = 17;
    // 设置声光开关
    public static final int CONTROL_SWITCH = 1;

    // 背光
    public static final int BACK_LIGHT_SETTINGS = 2;

    /**
     * These command codes are plain ints and some repeat: 8 is used by QUERY_SCREEN_STATUS and
     * MOTION_DETECTION, and 10 by W1_KEY_BIND and LOCK_RELATION. The number alone therefore does
     * not tell those commands apart.
     */
    public static final int SET_CHANNEL = 4;

    public static final int W1_KEY_BIND = 10;

    public static final int W1_KEY_CONTROL = 11;

    public static final int USER_OPERATION = 3;
    //查询是否为网关管理员等
    public static final int QUERY_SCREEN_STATUS=8;

    // 雷达
    public static final int MOTION_DETECTION = 8;

    // 进入绑定
    public static final int ENTER_BIND = 6;

    // 退出绑定
    public static final int EXIT_BIND = 7;

    // 小猫的关联门锁
    public static final int LOCK_RELATION = 10;
    //RS485
    public static final int RS485_BAUD = 9;
    // 防撬开关
    public static final int INTRUSION_PROTECTION = 5;

    // 升级
    public static final int UPGRADE = 777;

    // 遥控码学习
    public static final int LEARN_INFRARED = 888;

    // 按键音乐
    public static final int KEY_MUSIC_CONTROL = 444;

}

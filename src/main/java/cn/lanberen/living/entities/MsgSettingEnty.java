/*
 * Holds a user's push-notification preferences: a master push switch, separate switches for
 * device, share and community-mall notices, and a do-not-disturb flag with its start and end
 * times. Every member is a plain getter or setter with no checks, so the object stores whatever
 * values callers set.
 */
package cn.lanberen.living.entities;

/**
 * 推送消息设置类
 */


public class MsgSettingEnty {
    /**
     * Integer codes 0 to 4 that name the five kinds of setting; nothing in this class ties a code
     * to a field, so callers must do that mapping themselves.
     */
    public static final int TYPE_MSG_NOTICE = 0;              //消息通知设置
    public static final int TYPE_DEVICE_NOTICE = 1;           //设备通知设置
    public static final int TYPE_SHARE_NOTICE = 2;            //分享通知设置
    public static final int TYPE_MALL_NOTICE = 3;             //小区商城通知设置
    public static final int TYPE_NODISTRUB_NOTICE =4;           //免打扰通知设置
    /**
     * Because the field name starts with "is", its accessors are isPush()/setPush() rather than
     * isIsPush().
     */
    private boolean isPush;             //消息推送总消息开关
    private boolean deviceIsPush;       //设备通知是否推送
    private boolean shareIsPush;        //分享通知是否推送
    private boolean mallIsPush;         //小区商城是否推送
    private boolean noDisturb;          //是否设置免打扰
    /**
     * The do-not-disturb times are stored as raw strings with no format or ordering check, and
     * they stay null until a setter is called.
     */
    private String beginTime;           //免打扰开始时间
    private String endTime;             //免打扰结束时间


    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public boolean isDeviceIsPush() {
        return deviceIsPush;
    }

    public void setDeviceIsPush(boolean deviceIsPush) {
        this.deviceIsPush = deviceIsPush;
    }

    public boolean isShareIsPush() {
        return shareIsPush;
    }

    public void setShareIsPush(boolean shareIsPush) {
        this.shareIsPush = shareIsPush;
    }

    public boolean isMallIsPush() {
        return mallIsPush;
    }

    public void setMallIsPush(boolean mallIsPush) {
        this.mallIsPush = mallIsPush;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

/*
 * A read-only row of the share list: there are only getters, so the fields are filled from outside
 * this class. bindTime and endTime are boxed Long, so a missing time stays null rather than 0.
 */
package cn.lanberen.living.entities;

import java.util.List;

/**
 * 网关分享列表项(getShareLivingList): 第一项是网关的主人, 其余是分享给的用户
 */
public class ShareInfo {
    private String id;
    //备注名
    private String nickName;
    private Long bindTime;
    //失效时间
    private Long endTime;
    private String mobile;
    //主人的 objectId
    private String owner;
    //是否为主人
    private boolean isOwner;
    /**
     * Holds a whole User object, not an id string.
     */
    private User userId;
    //分享的网关
    private List<DeviceInfo> devices;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public User getUserId() {
        return userId;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }
}

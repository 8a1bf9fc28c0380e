/*
 * A mutable, Serializable copy of one share, so it can be put whole into an Intent or Bundle and
 * changed through its setters. Unlike ShareInfo it has no owner flag or User, and its devices are
 * ShareDeviceEntity items, which are Serializable as well.
 */
package cn.lanberen.living.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 一条分享, 由分享列表交给分享详情页
 */
public class ShareInfoEntity implements Serializable {
    private String id;
    private String nickName;
    /**
     * Boxed Long, so an unset time is null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long bindTime;
    private Long endTime;
    private String mobile;
    private String owner;
    private List<ShareDeviceEntity> devices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Long getBindTime() {
        return bindTime;
    }

    public void setBindTime(Long bindTime) {
        this.bindTime = bindTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<ShareDeviceEntity> getDevices() {
        return devices;
    }

    public void setDevices(List<ShareDeviceEntity> devices) {
        this.devices = devices;
    }
}

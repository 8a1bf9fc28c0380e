package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.DeviceEntity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The cloud calls of the device lists (MyDeviceListActivity, MyCameraListActivity).
 */
public class NewDeviceController {
    /**
     * 自己的设备
     */
    public static final int GET_TYPE_MY = 1;
    /**
     * 分享给我的设备
     */
    public static final int GET_TYPE_SHARE = 2;

    /**
     * 获取设备列表: one group per gateway, the gateway first and its cameras after it; the last
     * group holds the cameras of no gateway of the user (unknown cameras).
     *
     * @param type GET_TYPE_MY or GET_TYPE_SHARE
     */
    public void getMyLiving(int type, FunctionCallback<AVBaseInfo<List<List<DeviceEntity>>>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AVUser.getCurrentUser());
        params.put("type", type);
        LeanCloudUtils.callFunctionInBackground("getMyDeviceGroups", params, callback);
    }
}

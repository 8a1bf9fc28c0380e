/*
 * Fetches firmware version details for one device by calling the getVerInfo cloud function in the
 * background and handing the reply to the callback.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.FirmwareVersionEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

public class FirmwareVersionController {
    /**
     * 获取固件版本信息
     * @param deviceNum
     */
    public void getVersionInfo(String deviceNum, FunctionCallback<AVBaseInfo<FirmwareVersionEntity>> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The device serial goes under the key devId, not the deviceNum key the other controllers
        // use.
        params.put("devId", deviceNum);
        LeanCloudUtils.callFunctionInBackground("getVerInfo", params, callback);
    }

}

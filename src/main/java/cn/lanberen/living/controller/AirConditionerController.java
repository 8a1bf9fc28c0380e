/*
 * Requests a device's button list from the getLivingButton cloud function in the background,
 * passing the result to the caller's callback.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.InfraredEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AirConditionerController {

    /**
     * 获取空调按钮列表
     */
    public void getLivingButton(String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<InfraredEntity>>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // A fixed id is sent with every request alongside deviceNum.
        params.put("id", "5875d7921b69e6005cf12a3f");
        params.put("deviceNum", deviceNum);
        LeanCloudUtils.callFunctionInBackground("getLivingButton", params, callback);
    }

}

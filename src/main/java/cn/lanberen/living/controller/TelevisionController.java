/*
 * Asks the "getLivingButton" cloud function for the infrared button list of a panel. It sends a
 * fixed "id" string with the given device number and, unlike the other controllers, adds no
 * "userId".
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.InfraredEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：电视相关的业务类
 */
public class TelevisionController {

    /**
     * 根据电视机id和面板编号获取红外按键列表
     */
    public void getLivingButton(String deviceNum, final FunctionCallback<AVBaseInfo<ArrayList<InfraredEntity>>> callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "582d5455a0bb9f0067a6e4b8");
        params.put("deviceNum", deviceNum);
        LeanCloudUtils.callFunctionInBackground("getLivingButton", params, callback);
    }

}

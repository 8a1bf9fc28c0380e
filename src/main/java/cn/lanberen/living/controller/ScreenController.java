/*
 * Wraps LeanCloud cloud functions for the screens and switches of an area: saving key selections,
 * reading screen locations, listing a device's switches, and saving screen addresses. Each method
 * builds a parameter map and calls LeanCloudUtils.callFunctionInBackground, with results delivered
 * through the caller's FunctionCallback.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenController {
    /**
     * 筛选模式
     *
     * @param areaEntity
     * @param list
     * @param signInCallback
     */
    public void saveQuickWay(AreaEntity areaEntity, List<ScreenEntity> list, FunctionCallback<AVBaseInfo> signInCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("areaId", areaEntity.getAreaId());
        ArrayList<HashMap<String, Object>> scrMap = new ArrayList<>();
        // The list is put in the map before it is filled. The map holds the same list object, so
        // the items added below are still sent.
        params.put("screenData", scrMap);
        for (ScreenEntity data : list) {
            // Each screen sends its address, id, selected keys and key names.
            HashMap<String, Object> items = new HashMap<>();
            items.put("addr", data.getAddress());
            items.put("id", data.getId());
            items.put("keySelected", data.getKeySelected());
            items.put("keyNames", data.getKeyNames());
            scrMap.add(items);
        }
        LeanCloudUtils.callFunctionInBackground("setLivingScreen", params, signInCallback);
    }

    /**
     * 获得筛选列表
     *
     * @param objectId
     * @param signInCallback
     */
    public void getScreenLocation(String areaId, String objectId, FunctionCallback<AVBaseInfo<ArrayList<ScreenEntity>>> signInCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("areaId", areaId);
        // objectId is sent under "deviceNum".
        params.put("deviceNum", objectId);
        LeanCloudUtils.callFunctionInBackground("getScreenLocation", params, signInCallback);
    }

    /**
     * 获取开关模式
     *
     * @param deviceNum
     * @param functionCallback
     */
    public void getDeviceSwitchList(String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<AreaEntity>>> functionCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the device number is sent, and the areas come back through the callback.
        params.put("deviceNum", deviceNum);
        LeanCloudUtils.callFunctionInBackground("getDeviceSwitchList", params, functionCallback);
    }

    /**
     * 调光模式（保存）
     */
    public void setScreenLocation(AreaEntity areaEntity, List<ScreenEntity> list, FunctionCallback<AVBaseInfo<ArrayList<ScreenEntity>>> functionCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // The device number and area id both come from the area entity.
        params.put("deviceNum", areaEntity.getDeviceNum());
        params.put("areaId", areaEntity.getAreaId());
        ArrayList<String> address = new ArrayList<>();
        // As in saveQuickWay, the list is filled after insertion, with addresses in the given
        // list's order.
        params.put("addr", address);
        for (ScreenEntity data : list) {
            address.add(data.getAddress());
        }
        LeanCloudUtils.callFunctionInBackground("setScreenLocation", params, functionCallback);
    }
}

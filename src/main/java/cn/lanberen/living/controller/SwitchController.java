/*
 * Builds requests for the switch cloud functions of a panel. Each method turns its arguments, or a
 * SwitchEntity, into a new parameter map, adds the current AVUser as "userId", and hands the map
 * with the callback to callFunctionInBackground. The class has no fields, so one instance can
 * serve any number of calls, and replies come back only through the callbacks.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.living.entities.SwitchEntity;
import cn.lanberen.living.entities.SwitchListEntity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchController {
    /**
     * 查询某一区域的开关列表
     * @param deviceNum
     * @param areaId
     * @param callback
     */
    public void getAreaSwitchList(String deviceNum, String areaId, final FunctionCallback<AVBaseInfo<SwitchListEntity>> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum",deviceNum);
        params.put("areaId", areaId);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getAreaSwitchList",params, callback);
    }

    /**
     * 删除某一区域的开关
     * @param areaId
     * @param swithId
     * @param callback
     */
    public void removeAreaSwitch(String areaId, String swithId, final FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        // The switch id goes under the key "swithId", spelled as here, and the area id under the
        // plain key "id".
        params.put("swithId",swithId);
        params.put("id",areaId);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("removeAreaSwitch",params, callback);
    }

    /**
     * 编辑开关
     * @param switchEntity
     * @param areaIdNew
     * @param callback
     */
    public void editSwitch(SwitchEntity switchEntity,String areaIdNew, final FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("id",switchEntity.getId());
        params.put("switchName",switchEntity.getSwitchName());
        params.put("deviceNum",switchEntity.getDeviceNum());
        // Both the area the entity holds now ("areaIdOld") and the caller's target area
        // ("areaIdNew") are sent, together with the switch's id, name and device number.
        params.put("areaIdOld",switchEntity.getAreaId());
        params.put("areaIdNew",areaIdNew);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("editSwitch",params, callback);
    }

    /**
     * 获取当前面板下面的物理开关（场景）
     * @param pageEntity
     * @param deviceNum
     * @param callback
     */
    public void getPhysicSceneList(PageEntity pageEntity, String deviceNum, final FunctionCallback<AVBaseInfo<ArrayList<SwitchEntity>>> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum",deviceNum);
        // Page is sent one higher than the entity's page number, so a pageNum of 0 requests page
        // 1; getSize() becomes the row count.
        params.put("page",pageEntity.getPageNum()+1);
        params.put("rows",pageEntity.getSize());
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getPhysicSceneList",params, callback);
    }

    /**
     * 修改开关顺序
     * @param list
     * @param callback
     */
    public void switchOrder(List<SwitchEntity> list, final FunctionCallback<AVBaseInfo> callback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("userId", AVUser.getCurrentUser());
        // Only ids are collected, in list order, so positions[0] is the id of list.get(0). An
        // empty list sends an empty positions list.
        ArrayList<String> positions = new ArrayList<>();
        for (SwitchEntity data : list) {
            positions.add(data.getId());
        }
        params.put("positions",positions);
        // "type" is always 0 for this ordering request; no caller value can change it.
        params.put("type",0);
        LeanCloudUtils.callFunctionInBackground("switchOrder",params, callback);
    }

    /**
     * 获取W1开关数量
     * @param deviceNum
     * @param switchType
     * @param callback
     */
    public void getW1SwitchNum(String deviceNum, int switchType, final FunctionCallback<AVBaseInfo<String>> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum",deviceNum);
        // switchType is passed through unchanged as an int, next to the device number.
        params.put("switchType", switchType);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getW1SwitchNum",params, callback);
    }
}

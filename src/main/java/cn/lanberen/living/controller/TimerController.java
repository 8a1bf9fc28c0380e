/*
 * Builds requests for the timer cloud functions: listing, deleting, saving and toggling. Each
 * method fills a new parameter map and passes it with the callback to callFunctionInBackground.
 * Saving and toggling both call "addTimer" with the same timer fields. They differ only in whether
 * "id" may be left out and in where "enable" comes from. No state is held between calls.
 */
package cn.lanberen.living.controller;

import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.living.entities.TimerEntity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：定时器相关的业务类
 */

public class TimerController {
    /**
     * 查询定时开关列表
     * @param pageEntity
     * @param deviceNum
     * @param mCallback  回调结果
     */
    public void getTimerList(PageEntity pageEntity,String deviceNum, final FunctionCallback<AVBaseInfo<ArrayList<TimerEntity>>> mCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum", deviceNum);
        params.put("userId", AVUser.getCurrentUser());
        // Page is sent as getPageNum()+1, so a pageNum of 0 asks for page 1; rows is the page
        // size.
        params.put("page", pageEntity.getPageNum() + 1);
        params.put("rows", pageEntity.getSize());
        LeanCloudUtils.callFunctionInBackground("getTimerList", params, mCallback);
    }

    /**
     * 删除定时器
     * @param id
     * @param callback
     */
    public void deleteTimer(String id, final FunctionCallback<AVBaseInfo> callback) {
        HashMap<String,Object> params = new HashMap<>();
        // Only the timer id is sent. Unlike the other methods here, no "userId" is added, and the
        // function called is "removeTimer".
        params.put("id", id);
        LeanCloudUtils.callFunctionInBackground("removeTimer", params, callback);
    }

    /**
     * 保存定时器
     */
    public void saveTimer(TimerEntity timerEntity, final FunctionCallback<AVBaseInfo<TimerEntity>> callback) {
        HashMap<String,Object> params = new HashMap<>();

        // TextUtils.isEmpty is true for both null and "", so a timer without an id is sent with no
        // "id" key at all. A timer that has an id keeps it in the same "addTimer" call.
        if (!TextUtils.isEmpty(timerEntity.getId())) {
            params.put("id", timerEntity.getId());
        }

        params.put("switchStatue", timerEntity.isSwitchStatue());
        params.put("deviceNum", timerEntity.getDeviceNum());
        params.put("enable", timerEntity.isEnable());
        params.put("runTime", timerEntity.getRunTime());
        params.put("runType", timerEntity.getRunType());
        params.put("frequency", timerEntity.getFrequency());
        params.put("targetId", timerEntity.getTargetId());
        params.put("userId", AVUser.getCurrentUser());

        LeanCloudUtils.callFunctionInBackground("addTimer", params, callback);
    }

    /**
     * 改变定时器的状态
     * @param timerEntity
     * @param enable
     * @param callback
     */
    public void changeTimerStatus(TimerEntity timerEntity, boolean enable, final FunctionCallback<AVBaseInfo> callback) {
        HashMap<String,Object> params = new HashMap<>();
        // Here "id" is put without the empty check that saveTimer makes, so a null id is sent as
        // the key's value.
        params.put("id", timerEntity.getId());
        params.put("switchStatue", timerEntity.isSwitchStatue());
        params.put("deviceNum", timerEntity.getDeviceNum());
        // enable comes from the parameter, not from the entity, and the entity is left unchanged,
        // so its isEnable() still returns the old value after this call.
        params.put("enable", enable);
        params.put("runTime", timerEntity.getRunTime());
        params.put("runType", timerEntity.getRunType());
        params.put("frequency", timerEntity.getFrequency());
        params.put("targetId", timerEntity.getTargetId());
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("addTimer", params, callback);
    }
}

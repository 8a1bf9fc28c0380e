/*
 * Wraps the cloud functions for sharing a living circle. Each static method packs its arguments
 * into a new map, adds the current AVUser under "userId", and passes the map with the caller's
 * callback to LeanCloudUtils.callFunctionInBackground, so results arrive only through that
 * callback. No state is kept between calls, and the methods may be called in any order.
 */
package cn.lanberen.living.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.living.entities.ShareInfo;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.List;

public class ShareController {

    //获取分享列表
    public static void getShareList(String deviceNum,FunctionCallback<AVBaseInfo<List<ShareInfo>>> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum",deviceNum);
        // The user object itself, not an id string, is sent as "userId", and every method in this
        // class does the same.
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getShareLivingList",params,callback);
    }

    //共享生活圈
    public static void shareLiving(List<String> deviceNum,String nickName,List<String> mobile,long endTime,FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        // deviceNum and mobile are sent as whole lists, so one request carries several device
        // numbers and phone numbers.
        params.put("deviceNum",deviceNum);
        params.put("nickName",nickName);
        params.put("mobile",mobile);
        params.put("endTime",endTime);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("shareLiving",params,callback);
    }

    //编辑共享生活圈
    public static void editShareLiving(String id,String nickName,long endTime,FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        // This overload names one share record by "id". The list overload below sends "deviceNum"
        // and "objectId" lists to the same "editShareLiving" function instead.
        params.put("id",id);
        params.put("nickName",nickName);
        params.put("endTime",endTime);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("editShareLiving",params,callback);
    }

    //编辑共享生活圈
    public static void editShareLiving(List<String> deviceNum,List<String> objectId,String nickName,long endTime,FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("deviceNum",deviceNum);
        params.put("objectId",objectId);
        params.put("nickName",nickName);
        params.put("endTime",endTime);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("editShareLiving",params,callback);
    }

    //取消生活圈共享
    public static void shareLivingCancel(String objectId,FunctionCallback<AVBaseInfo> callback){
        HashMap<String,Object> params = new HashMap<>();
        // Cancelling names the record by "objectId", not by the "id" key that the single-record
        // edit uses.
        params.put("objectId",objectId);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("shareLivingCancel",params,callback);
    }
}

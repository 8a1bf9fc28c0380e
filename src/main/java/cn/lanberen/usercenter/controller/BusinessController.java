/*
 * Static wrappers that start LeanCloud cloud functions for business features. Each builds a
 * parameter map, if it has any, and hands it with the caller's callback to
 * LeanCloudUtils.callFunctionInBackground, so results come back only through that callback.
 */
package cn.lanberen.usercenter.controller;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.usercenter.entities.BusinessEntity;
import cn.lanberen.usercenter.entities.ClanEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessController {

    public static void getEntrepreneurialCenterMsg(FunctionCallback<AVBaseInfo<BusinessEntity>> callback){
        // No parameters are sent, and the function name is given inline rather than taken from
        // LeanCloudConstant.
        LeanCloudUtils.callFunctionInBackground("getEntrepreneurialCenterMsg",null,callback);
    }

    public static void checkAndBindLppCode(String invite, String packageName,FunctionCallback<AVBaseInfo> callback){
        HashMap<String,String> params = new HashMap<>();
        params.put("lppCode",invite);
        params.put("packageName",packageName);
        LeanCloudUtils.callFunctionInBackground("checkLppCodeAndBind",params,callback);
    }

    public static void getFamilyMemberList(PageEntity entity, FunctionCallback<AVBaseInfo<ArrayList<ClanEntity>>> callback ){
        HashMap<String,Object> params = new HashMap<>();
        // The page index is shifted by one, so getPageNum() 0 goes out as page 1; rows is the page
        // size unchanged.
        params.put("page",entity.getPageNum() + 1);
        params.put("rows",entity.getSize());
        LeanCloudUtils.callFunctionInBackground("getFamilyMemberList",params,callback);
    }
}

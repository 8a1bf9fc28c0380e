/*
 * Builds request maps for the help-center cloud functions and sends them through
 * LeanCloudUtils.callFunctionInBackground, with replies going to the caller's FunctionCallback.
 * Listing groups and listing documents share one cloud function and differ only in the type value
 * (group or document) and in how the id is chosen. getDocumentDetail and setDocumentCount each
 * take a single id. Both list calls turn a PageEntity into page and rows in the same way.
 */
package cn.lanberen.usercenter.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.PackageUtils;
import cn.lanberen.usercenter.constant.LeanCloudConstant;
import cn.lanberen.usercenter.entities.ServiceCenterEntity;

import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCenterController {
    public static String TYPE_GROUP = "group";
    public static String TYPE_DOCUMENT = "document";

    /**
     * These are the ints meant for the type argument of setDocumentCount; they are sent as plain
     * numbers, so changing one changes what the server receives.
     */
    public static int TYPE_UPDATE_LOOK_NUM = 1;//查看
    public static int TYPE_UPDATE_USEFUL_NUM  = 2;//有用
    public static int TYPE_UPDATE_USELESS_NUM  = 3;//没用

    /**
     * Loads help groups for the running app. The "id" sent depends on the package name. Any
     * package not listed keeps the default id, which is the same id used for
     * com.lanberen.smartcommunity.
     */
    public void getHelpModuleGroup(Context context, PageEntity pageEntity, FunctionCallback<AVBaseInfo<List<ServiceCenterEntity>>> callback) {
        Map<String, Object> params = new HashMap<>();
        // getPageNum() is shifted by one before sending, so page index 2 goes out as page 3.
        params.put("page", pageEntity.getPageNum() + 1);
        params.put("rows", pageEntity.getSize());
        params.put("type", TYPE_GROUP);
        // The package name of the running app picks the id. TextUtils.equals treats null as
        // unequal to every literal, so a null name matches no branch and keeps the default.
        String packName = PackageUtils.getPackageName(context);
        String id = "58c8df2e128fe1006c761d68";
        LogUtils.d("getPackageName", "packName :" + packName);
        if (TextUtils.equals(packName, "cn.lanberen.smarthome")) {
            id = "58c7de6e2f301e006bd205b4";
        } else if (TextUtils.equals(packName, "cn.lanberen.camera")) {
            id = "58c8df528ac247005f9739e9";
        } else if (TextUtils.equals(packName, "com.lanberen.smarthotel")) {
            id = "591ab70c570c35006962d6e0";
        } else if (TextUtils.equals(packName, "com.lanberen.smartcommunity")) {
            id = "58c8df2e128fe1006c761d68";
        } else if (TextUtils.equals(packName, "com.qindens.business")) {
            id = "591abca50ce463006908d75b";
        } else if (TextUtils.equals(packName, "cn.lanberen.rcuclient")) {
            id = "591ab71644d904006c7bf591";

        } else if (TextUtils.equals(packName, "cn.lanberen.living")){
            id = "58c9fb3bb123db00531965a5";

        } else if (TextUtils.equals(packName, "cn.lanberen.curtain")){
            id = "591ab71fa0bb9f005f058af9";
        }

        params.put("id", id);
        LeanCloudUtils.callFunctionInBackground(LeanCloudConstant.HELP_MODULE_GET_LIST, params, callback);
    }

    /**
     * Calls the same cloud function as getHelpModuleGroup, but the caller supplies the id directly
     * instead of it being derived from the package.
     */
    public void getDocumentList(String id, PageEntity pageEntity, FunctionCallback<AVBaseInfo<List<ServiceCenterEntity.Document>>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageEntity.getPageNum() + 1);
        params.put("rows", pageEntity.getSize());
        params.put("type", TYPE_DOCUMENT);
        params.put("id", id);
        LeanCloudUtils.callFunctionInBackground(LeanCloudConstant.HELP_MODULE_GET_LIST, params, callback);
    }

    public void getDocumentDetail(String id, FunctionCallback<AVBaseInfo<ServiceCenterEntity>> callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        LeanCloudUtils.callFunctionInBackground(LeanCloudConstant.GET_DOCUMENT_DETAIL, params, callback);
    }

    /**
     * type is forwarded without checks, so any int reaches the server, not only the TYPE_UPDATE_*
     * values.
     */
    public void setDocumentCount(String id,int type, FunctionCallback<AVBaseInfo> callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type",type);
        // GET_DOCUMENT_COUNT holds the function name setDocumentCount, which matches this method.
        LeanCloudUtils.callFunctionInBackground(LeanCloudConstant.GET_DOCUMENT_COUNT, params, callback);
    }
}

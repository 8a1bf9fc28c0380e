/*
 * Wraps LeanCloud cloud-function calls for scenes: listing, deleting, reading detail, reordering,
 * switching on or off, and saving. Each method puts its arguments and the current AVUser object
 * under "userId" into a map. It then passes that map with a function name to
 * LeanCloudUtils.callFunctionInBackground, and the result comes back through the FunctionCallback
 * given by the caller.
 */
package cn.lanberen.living.controller;

import android.text.TextUtils;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.utils.LeanCloudUtils;
import cn.lanberen.lib.entities.PageEntity;
import cn.lanberen.living.entities.SceneEntity;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneController {
    /**
     * 获得场景列表
     *
     * @param type
     * @param pageEntity
     * @param deviceNum
     * @param functionCallback
     */
    public void getSceneList(int type, PageEntity pageEntity, String deviceNum, FunctionCallback<AVBaseInfo<ArrayList<SceneEntity>>> functionCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // The page is sent one higher than pageNum, so local page 0 is requested as page 1.
        params.put("page", pageEntity.getPageNum() + 1);
        params.put("rows", pageEntity.getSize());
        params.put("type", type);
        params.put("deviceNum", deviceNum);
        // The AVUser object itself is sent, not an id string.
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getSceneList", params, functionCallback);
    }

    /**
     * 删除场景
     *
     * @param objectId
     * @param signInCallback
     */
    public void deleteScene(String objectId, FunctionCallback<AVBaseInfo> signInCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", objectId);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("removeScene", params, signInCallback);
    }

    /**
     * 场景详情
     *
     * @param sceneId
     * @param signInCallback
     */
    public void getSceneDetail(String sceneId, FunctionCallback<AVBaseInfo<SceneEntity>> signInCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", sceneId);
        params.put("userId", AVUser.getCurrentUser());
        LeanCloudUtils.callFunctionInBackground("getSceneDetail", params, signInCallback);
    }

    /**
     * 排序
     *
     * @param entities
     * @param signInCallback
     */
    public void switchOrder(List<SceneEntity> entities, FunctionCallback<AVBaseInfo> signInCallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", AVUser.getCurrentUser());
        // "positions" lists scene ids in the order of the given list, so the list order is the new
        // order sent. An empty list sends an empty array.
        ArrayList<String> pos = new ArrayList<>();
        for (SceneEntity data : entities) {
            pos.add(data.getId());
        }
        params.put("positions", pos);
        params.put("type", 1);
        LeanCloudUtils.callFunctionInBackground("switchOrder", params, signInCallback);
    }

    /**
     * 开启关闭
     *
     * @param id
     * @param isOpen
     * @param callback
     */
    public void switchSceneStatus(String id, boolean isOpen, boolean isW1, FunctionCallback<AVBaseInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("status", isOpen);
        params.put("userId", AVUser.getCurrentUser());
        // isW1 chooses the cloud function "doLivingW1Scene"; otherwise "doLivingScene" is called.
        LeanCloudUtils.callFunctionInBackground(isW1 ? "doLivingW1Scene" : "doLivingScene", params, callback);
    }

    public void save(String deviceNum, String sceneId, String sceneName, int icon,
                     ArrayList<HashMap<String, Object>> cmdList, ArrayList<String> ids, int light, FunctionCallback<AVBaseInfo<SceneEntity>> processCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty sceneId leaves "id" out of the request entirely.
        if (!TextUtils.isEmpty(sceneId)) {
            params.put("id", sceneId);
        }
        params.put("sceneName", sceneName);
        // The icon number is sent under the key "picture".
        params.put("picture", icon);
        params.put("userId", AVUser.getCurrentUser());
        params.put("deviceNum", deviceNum);
        params.put("cmdList", cmdList);
        params.put("userId", AVUser.getCurrentUser());
        // ids and light go along with the command list under their own keys.
        params.put("ids", ids);
        params.put("light", light);
        LeanCloudUtils.callFunctionInBackground("addScene", params, processCallback);
    }
}

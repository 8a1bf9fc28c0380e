/*
 * Wraps the EZVIZ open API and SDK for SMS verification, opening the service, fetching tokens,
 * device status, recording search and pan-tilt control. Most methods run an AsyncTask:
 * doInBackground makes the blocking SDK or OkHttp call, and onPostExecute hands the result to a
 * callback on the main thread. getCameraStatus and getAuthToken(String) instead block their
 * caller. Every URL built here comes from openApi, so one system property redirects them all. The
 * instance methods share mTask, so starting one cancels whichever of them is still running.
 */
package cn.lanberen.camera_base.controller;

import android.content.Context;
import android.os.AsyncTask;

import cn.lanberen.camera_base.FunctionCallback;
import cn.lanberen.camera_base.constants.EZConfig;
import cn.lanberen.camera_base.entities.CameraRecordEntity;
import cn.lanberen.camera_base.entities.EZAccessTokenData;
import cn.lanberen.camera_base.utils.EZCommonUtils;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.entities.HttpResponseEntity;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.MD5Util;
import cn.lanberen.lib.utils.OkHttpUtils;

import com.google.gson.reflect.TypeToken;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.ReflectionUtils;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class EZTokenController {
    private static final String TAG = EZTokenController.class.getSimpleName();
    public static final int CODE_SERVICE = 10011;
    /**
     * Code string that getAuthToken(entity) and setAuthToken compare against the response's code
     * field.
     */
    public static final String CODE_SUCCESS = "200";
    /**
     * Holds the most recent task started by getAuthTokenInBackground, startCloudControl or
     * stopCloudControl. Each of these cancels the held task before replacing it, so only the
     * newest unfinished one delivers its callback.
     */
    private AsyncTask mTask;
    /**
     * Setting: the EZVIZ open API's address (scheme, host and port), read at each request.
     */
    public static final String OPEN_API_ADDRESS = "living.ezviz.openapi";

    /**
     * Prefixes path with the address from the OPEN_API_ADDRESS system property, falling back to
     * the built-in default host. The property is read on every call, so a change applies to the
     * next request. path must begin with a slash because the two are joined without a separator.
     */
    private static String openApi(String path) {
        return System.getProperty(OPEN_API_ADDRESS, "https://open.ys7.com") + path;
    }

    /**
     * Asks the SDK to send a verification SMS to the number on a background thread. On success the
     * callback gets a fresh default ErrorInfo; on a BaseException it gets the ErrorInfo the
     * exception carries. The callback runs on the main thread, which should also be the thread
     * this is called from.
     */
    public static void getSmsCode(Context context, final String mobilePhoneNumber, final FunctionCallback<ErrorInfo> callback) {
        AsyncTask<Void, Void, ErrorInfo> mLoginAsyncTask = new AsyncTask<Void, Void, ErrorInfo>() {
            @Override
            protected ErrorInfo doInBackground(Void... par) {
                ErrorInfo errorInfo = new ErrorInfo();
                try {
                    EzvizAPI.getInstance().getOpenEzvizServiceSMSCode(mobilePhoneNumber);
                } catch (BaseException e) {
                    // The exception's payload is cast to ErrorInfo, so it must carry that type.
                    errorInfo = (ErrorInfo) e.getObject();
                    LogUtils.w(TAG,"errorInfo "+errorInfo);
                }
                return errorInfo;
            }

            @Override
            protected void onPostExecute(ErrorInfo error) {
                callback.done(error, null);
            }
        };
        mLoginAsyncTask.execute();
    }

    /**
     * Follows the same pattern as getSmsCode, submitting the phone number and the received verify
     * code to open the service. It reports a default ErrorInfo on success or the exception's
     * ErrorInfo on failure.
     */
    public static void openEzvizService(Context context, final String mobilePhoneNumber, final String verifyCode, final FunctionCallback<ErrorInfo> callback) {
        AsyncTask<Void, Void, ErrorInfo> mRegisterAsyncTask = new AsyncTask<Void, Void, ErrorInfo>() {

            @Override
            protected ErrorInfo doInBackground(Void... par) {
                ErrorInfo errorInfo = new ErrorInfo();
                try {
                    EzvizAPI.getInstance().openEzvizService(mobilePhoneNumber,verifyCode);
                } catch (BaseException e) {
                    errorInfo = (ErrorInfo) e.getObject();
                    LogUtils.w(TAG,"errorInfo "+errorInfo);
                }
                return errorInfo;
            }

            @Override
            protected void onPostExecute(ErrorInfo error) {
                callback.done(error, null);
            }
        };
        mRegisterAsyncTask.execute();
    }


    /**
     * @param deviceNum
     * @param authToken1
     * @return true ：在线 ，false ：不在线；请求失败或无数据时返回 true
     * @throws Exception
     */
    public static boolean getCameraStatus(String deviceNum, String authToken1) throws Exception {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request.Builder mRequest = new Request.Builder();
        mRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // Values must already be safe for a form body, because they are concatenated into it
        // without encoding.
        String tempString = "accessToken=" + authToken1 + "&deviceSerial=" + deviceNum;
        mRequest.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), tempString));
        Request t_request = mRequest.url(new URL(openApi("/api/lapp/device/info"))).build();
        Call t_call = mOkHttpClient.newCall(t_request);
        // Runs synchronously on the calling thread, so callers must stay off the main thread.
        // Network errors surface as IOException and a malformed body as JSONException, both
        // through the throws clause.
        String t_response = t_call.execute().body().string();
        LogUtils.d(TAG,"getCameraStatus response "+t_response);
        JSONObject tempObj1 = new JSONObject(t_response);
        // A missing code field falls back to a value other than 200, so the method then returns
        // true.
        int code = tempObj1.optInt("code", 400030);
        if (code == 200) {
            JSONObject tempObj2 = tempObj1.optJSONObject("data");
            if (tempObj2 != null) {
                EZProbeDeviceInfo tempDeviceInfo = new EZProbeDeviceInfo();
                ReflectionUtils.convJSONToObject(tempObj2, tempDeviceInfo);
                // The data object is mapped onto an EZProbeDeviceInfo by reflection, and only
                // status 1 gives true. A 200 response carrying any other status is therefore the
                // only way to get false.
                return tempDeviceInfo.getStatus() == 1;
            }
        }
        return true;
    }

    /**
     * 获得auth_token
     */

    public static HttpResponseEntity<EZAccessTokenData> getAuthToken(String phoneNumber) {
        // Builds the signed envelope for the token/getAccessToken method with the phone as its
        // only parameter. It posts the envelope to /api/method and parses the reply into
        // HttpResponseEntity<EZAccessTokenData>. This blocks the caller; getAuthTokenInBackground
        // is the asynchronous wrapper.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone", phoneNumber);
        HashMap<String, Object> t_params = paramsInit("token/getAccessToken", paramsMap);
        return OkHttpUtils.postRequest(openApi("/api/method"), null, t_params, new TypeToken<HttpResponseEntity<EZAccessTokenData>>() {
        }.getType());
    }


    /**
     * Returns null unless the entity reports success and its code equals CODE_SUCCESS. authToken
     * must not be null, since its methods are called directly.
     */
    public static String getAuthToken(HttpResponseEntity<EZAccessTokenData> authToken) {
        String token = null;
        if (authToken.isSuccess() && authToken.getResult().getCode().equals(CODE_SUCCESS)) {
            token = authToken.getResult().getData().getAccessToken();
        }
        return token;
    }

    /**
     * 将auth_token设置到EZOpenSDK
     */
    public static void setAuthToken(HttpResponseEntity<EZAccessTokenData> authToken) {
        // Uses the same success check as getAuthToken(entity). Any exception while reading the
        // token is swallowed, and the SDK token is replaced only by a non-null value, so a failed
        // response leaves the previous token in place.
        if (authToken.isSuccess() && authToken.getResult().getCode().equals(CODE_SUCCESS)) {
            String token = null;
            try {
                token = authToken.getResult().getData().getAccessToken();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (token != null)
                EZOpenSDK.getInstance().setAccessToken(token);
        }
    }

    /**
     * Builds the request envelope and its signature. Each parameter becomes a key:value string,
     * and sorting these strings makes the signed order independent of HashMap iteration. They are
     * joined with commas, then method, time and secret are appended, and the MD5 of that text
     * becomes sign. For example, {phone=123} with time T signs
     * phone:123,method:token/getAccessToken,time:T,secret: followed by PUSH_SECRET. The envelope
     * holds system (ver, sign, key, time), method, the original params map and a fixed id.
     */
    private static HashMap<String, Object> paramsInit(String method, Map<String, Object> paramsMap) {
        // Seconds since the epoch, computed once so the signed text and the system map carry the
        // same value.
        long time = System.currentTimeMillis() / 1000;
        StringBuilder t_paramString= new StringBuilder();
        String sign;
        List<String> t_paramList = new ArrayList<String>();
        for (String key : paramsMap.keySet()) {
            String string = key + ":" + paramsMap.get(key);
            t_paramList.add(string);
        }
        String[] t_params = (String[]) t_paramList.toArray(new String[t_paramList.size()]);
        Arrays.sort(t_params);
        for (String param : t_params) {
            t_paramString.append(param).append(",");
        }
        t_paramString.append("method").append(":").append(method).append(",");
        t_paramString.append("time").append(":").append(time).append(",");
        t_paramString.append("secret").append(":").append(EZConfig.PUSH_SECRET);
        sign = MD5Util.MD5(t_paramString.toString().trim());
        Map<String, Object> systemMap = new HashMap<String, Object>();
        systemMap.put("ver", "1.0");
        systemMap.put("sign", sign);
        systemMap.put("key", EZConfig.APP_KEY);
        systemMap.put("time", time);
        HashMap<String, Object> t_map = new HashMap<String, Object>();
        t_map.put("system", systemMap);
        t_map.put("method", method);
        t_map.put("params", paramsMap);
        t_map.put("id", "123456");
        return t_map;
    }

    /**
     * Callback for getAuthTokenInBackground and both cloud-control methods. It is called on the
     * main thread with the parsed response.
     */
    public interface TokenCallback {
        public void getAuthComplete(HttpResponseEntity<EZAccessTokenData> homedata);
    }

    /**
     * Runs getAuthToken(phoneNumber) on a background thread and passes the result to callback. Any
     * task still held in mTask is first cancelled with interruption. A cancelled AsyncTask skips
     * onPostExecute, so that task's callback never fires.
     */
    public void getAuthTokenInBackground(final String phoneNumber, final TokenCallback callback) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, HttpResponseEntity<EZAccessTokenData>>() {
            @Override
            protected HttpResponseEntity<EZAccessTokenData> doInBackground(Void... params) {
                return getAuthToken(phoneNumber);
            }

            @Override
            protected void onPostExecute(HttpResponseEntity<EZAccessTokenData> s) {
                callback.getAuthComplete(s);
            }

        };
        // Through the raw field, execute() would hand doInBackground an Object[], not a Void[].
        mTask.execute(new Void[0]);
    }

    /**
     * Looks up recordings on the device between startTime and endTime, both in epoch milliseconds,
     * on a background thread. The device must first report status 1; otherwise the result carries
     * error code 120007 and the message EZCommonUtils gives for it. On success each
     * EZDeviceRecordFile is wrapped in a CameraRecordEntity, while a null list from the SDK leaves
     * both result and error unset. SDK failures copy the exception's ErrorInfo code and message.
     * The result goes to callback.done as its first argument.
     */
    public static void searchRecordFileFromDevice(final Context context, final String deviceId, final long startTime, final long endTime, final FunctionCallback<AVBaseInfo<List<CameraRecordEntity>>> callback) {
        AsyncTask<Void, Void, AVBaseInfo<List<CameraRecordEntity>>> mRegisterAsyncTask = new AsyncTask<Void, Void, AVBaseInfo<List<CameraRecordEntity>>>() {

            @Override
            protected AVBaseInfo<List<CameraRecordEntity>> doInBackground(Void... par) {
                AVBaseInfo<List<CameraRecordEntity>> baseInfo = new AVBaseInfo<>();
                try {

                    EZDeviceInfo deviceInfo = EzvizAPI.getInstance().getDeviceInfo(deviceId);
                    LogUtils.d(TAG , "deviceInfo " + deviceInfo.getStatus());
                    if(deviceInfo.getStatus()==1){
                        Calendar beginTime = Calendar.getInstance();
                        beginTime.setTimeInMillis(startTime);

                        Calendar finishTime = Calendar.getInstance();
                        finishTime.setTimeInMillis(endTime);
                        // The camera number comes from a second SDK lookup for the same device,
                        // made just before the search.
                        List<EZDeviceRecordFile> recordFile = EzvizAPI.getInstance().searchRecordFileFromDevice(deviceId, EzvizAPI.getInstance().getEZCameraInfoNoTransfer(deviceId).getCameraNo(), beginTime, finishTime);
                        if(recordFile != null) {
                            List<CameraRecordEntity> list = new ArrayList<CameraRecordEntity>();
                            CameraRecordEntity entity;
                            for (EZDeviceRecordFile record : recordFile) {
                                entity = new CameraRecordEntity(record);
                                list.add(entity);
                            }
                            baseInfo.setResult(list);
                        }
                    }else {
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.errorCode = 120007;
                        baseInfo.setErrorCode(errorInfo.errorCode);
                        baseInfo.setErrorMessage(EZCommonUtils.getErrorMessage(context, errorInfo));
                    }
                } catch (BaseException e) {
                    baseInfo.setErrorCode(((ErrorInfo)e.getObject()).errorCode);
                    baseInfo.setErrorMessage(EZCommonUtils.getErrorMessage(context, (ErrorInfo) e.getObject()));
                }
                return baseInfo;
            }

            @Override
            protected void onPostExecute(AVBaseInfo<List<CameraRecordEntity>> error) {
                callback.done(error, null);
            }
        };
        mRegisterAsyncTask.execute();
    }

    /**
     * Posts token, serial, channel, direction and speed as form fields to ptz/start, then parses
     * the reply into HttpResponseEntity<EZAccessTokenData>. It shares mTask with stopCloudControl
     * and getAuthTokenInBackground. Calling stop while this start is still running cancels it, and
     * its callback is never delivered.
     */
    public void startCloudControl(final String accessToken,final String deviceSerial,final int channelNo,final int direction,final int speed, final TokenCallback callback) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, HttpResponseEntity<EZAccessTokenData>>() {
            @Override
            protected HttpResponseEntity<EZAccessTokenData> doInBackground(Void... params) {
                String url = openApi("/api/lapp/device/ptz/start");
                HashMap<String,String> paramsMap = new HashMap<String, String>();
                paramsMap.put("accessToken",accessToken);
                paramsMap.put("deviceSerial",deviceSerial);
                paramsMap.put("channelNo",String.valueOf(channelNo));
                paramsMap.put("direction",String.valueOf(direction));
                paramsMap.put("speed",String.valueOf(speed));
                FormBody.Builder formbuilder = new FormBody.Builder();
                for (String key : paramsMap.keySet()) {
                    formbuilder.add(key, paramsMap.get(key));
                }
                RequestBody formBody =formbuilder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(request);
                String result = null;
                // An IOException is only printed. result then stays null, and that null is still
                // logged and handed to JsonUtils.fromJson.
                try {
                    result = call.execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG,"response :"+result);
                return JsonUtils.fromJson(result,new TypeToken<HttpResponseEntity<EZAccessTokenData>>(){}.getType());
            }

            @Override
            protected void onPostExecute(HttpResponseEntity<EZAccessTokenData> s) {
                callback.getAuthComplete(s);
            }
        };
        mTask.execute(new Void[0]);
    }


    /**
     * Counterpart of startCloudControl that posts only token, serial and channel to ptz/stop. It
     * also cancels whatever task mTask holds, which can be a start request that has not finished.
     */
    public void stopCloudControl(final String accessToken,final String deviceSerial,final int channelNo, final TokenCallback callback) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new AsyncTask<Void, Void, HttpResponseEntity<EZAccessTokenData>>() {
            @Override
            protected HttpResponseEntity<EZAccessTokenData> doInBackground(Void... params) {
                String url = openApi("/api/lapp/device/ptz/stop");
                HashMap<String,String> paramsMap = new HashMap<String, String>();
                paramsMap.put("accessToken",accessToken);
                paramsMap.put("deviceSerial",deviceSerial);
                paramsMap.put("channelNo",String.valueOf(channelNo));
                FormBody.Builder formbuilder = new FormBody.Builder();
                for (String key : paramsMap.keySet()) {
                    formbuilder.add(key, paramsMap.get(key));
                }
                RequestBody formBody =formbuilder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(request);
                String result = null;
                try {
                    result = call.execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG,"response :"+result);
                return JsonUtils.fromJson(result,new TypeToken<HttpResponseEntity<EZAccessTokenData>>(){}.getType());
            }

            @Override
            protected void onPostExecute(HttpResponseEntity<EZAccessTokenData> s) {
                callback.getAuthComplete(s);
            }
        };
        mTask.execute(new Void[0]);
    }

    /**
     * Callback for getToken. It receives the reply parsed straight into EZAccessTokenData rather
     * than an HttpResponseEntity wrapper.
     */
    public interface TokenCallback2 {
        public void getAuthComplete(EZAccessTokenData homedata);
    }

    /**
     * Requests a token from token/get with appKey and appSecret as form fields on a background
     * thread. Unlike the instance methods it does not use mTask, so concurrent calls each complete
     * and call back on their own.
     */
    public static void getToken(final String appKey ,final String appSecret, final TokenCallback2 callback) {
        AsyncTask<Void, Void, EZAccessTokenData> mRegisterAsyncTask = new AsyncTask<Void, Void, EZAccessTokenData>() {

            @Override
            protected EZAccessTokenData doInBackground(Void... par) {
                String url = openApi("/api/lapp/token/get");
                HashMap<String,String> paramsMap = new HashMap<String, String>();
                paramsMap.put("appKey",appKey);
                paramsMap.put("appSecret",appSecret);
                FormBody.Builder formbuilder = new FormBody.Builder();
                for (String key : paramsMap.keySet()) {
                    formbuilder.add(key, paramsMap.get(key));
                }
                RequestBody formBody =formbuilder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .post(formBody)
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient();
                Call call = okHttpClient.newCall(request);
                String result = null;
                try {
                    result = call.execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG,"response :"+result);
                // The whole response body, not a data sub-object, is parsed as EZAccessTokenData.
                // As in the other form posts, a failed request leaves result null.
                return JsonUtils.fromJson(result,new TypeToken<EZAccessTokenData>() {}.getType());
            }

            @Override
            protected void onPostExecute(EZAccessTokenData s) {
                callback.getAuthComplete(s);
            }
        };
        mRegisterAsyncTask.execute();
    }
}

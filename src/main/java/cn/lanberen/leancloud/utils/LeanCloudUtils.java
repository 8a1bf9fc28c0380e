/*
 * Turns LeanCloud AVException codes into user-facing text, optionally shows that text as a toast,
 * and wraps calls to LeanCloud cloud functions in a blocking form and a callback form. The
 * blocking form passes its parsed result and any error back through an AtomicReference and the
 * shared AVExceptionHolder, so it depends on the callback having run before postObject returns.
 * The callback form takes the JSON target type from the callback's generic argument and reports
 * parse failures as code 107. The installation helpers build a device description and, depending
 * on whether a user is logged in, call the setInstallationAndroid or clearInstallationAndroid
 * cloud function through the callback form.
 */
package cn.lanberen.leancloud.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.lanberen.leancloud.R;
import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.lib.base.BaseApplication;
import cn.lanberen.lib.utils.JsonUtils;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.lib.utils.NetworkUtils;
import cn.lanberen.lib.utils.ToastUtils;

import com.avos.avoscloud.AVErrorUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVExceptionHolder;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUtils;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GenericObjectCallback;
import com.avos.avoscloud.PaasClient;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LeanCloudUtils {
    /**
     * Log tag used by every LogUtils call in this class.
     */
    private final static String TAG = LeanCloudUtils.class.getSimpleName();

    /**
     * Shows a toast and assumes the error did not come from a login screen, so code 211 is treated
     * as an expired session when an application instance exists.
     */
    public static String showToast(Context context, AVException e) {
        return showToast(context, e, true, false);
    }

    /**
     * Always shows a toast; isFromLogin only changes how code 211 is read.
     */
    public static String showToast(Context context, AVException e, boolean isFromLogin) {
        return showToast(context, e, true, isFromLogin);
    }

    /**
     * Maps e.getCode() to a message, taken mostly from string resources and a few fixed literals,
     * and for codes 0, 1 and unlisted codes from the JSON or raw text in e.getMessage(). It shows
     * the message as a toast when isToast is true and returns it either way. Codes 206 and 211 can
     * call BaseApplication.reLogin(), and 211 can force the toast on. The result can be null, for
     * example for 206 when an application instance exists, or for code 0 when there is no message
     * and no recognised cause.
     */
    public static String showToast(Context context, AVException e, boolean isToast, boolean isFromLogin) {
        String text = null;
        int code = e.getCode();
        LogUtils.d(TAG, "code : " + code, e);
        switch (code) {
            case 102:
                text = context.getString(R.string.invalid_query);
                break;
            case 103:
                text = context.getString(R.string.invalid_class_name);
                break;
            case 104:
                text = context.getString(R.string.missing_object_id);
                break;
            case 105:
                text = context.getString(R.string.invalid_key_name);
                break;
            case 106:
                text = context.getString(R.string.invalid_pointer);
                break;
            case 107:
                text = context.getString(R.string.invalid_json);
                break;
            case 108:
                text = context.getString(R.string.command_unavailable);
                break;
            case 109:
                text = context.getString(R.string.not_initialized);
                break;
            case 111:
                text = context.getString(R.string.incorrect_type);
                break;
            case 112:
                text = context.getString(R.string.invalid_channel_name);
                break;
            case 115:
                text = context.getString(R.string.push_misconfigured);
                break;
            case 116:
                text = context.getString(R.string.object_too_large);
                break;
            case 119:
                text = context.getString(R.string.operation_forbidden);
                break;
            case 120:
                text = context.getString(R.string.cache_miss);
                break;
            case 121:
                text = context.getString(R.string.invalid_nested_key);
                break;
            case 122:
                text = context.getString(R.string.invalid_file_name);
                break;
            case 123:
                text = context.getString(R.string.invalid_acl);
                break;
            case 124:
                text = context.getString(R.string.timeout);
                break;
            case 125:
                text = context.getString(R.string.invalid_email_address);
                break;
            case 126:
                text = context.getString(R.string.invalid_file_url);
                break;
            case 127:
                text = context.getString(R.string.invalid_phone_number);
                break;
            case 137:
                text = context.getString(R.string.duplicate_value);
                break;
            case 139:
                text = context.getString(R.string.invalid_role_name);
                break;
            case 140:
                text = context.getString(R.string.exceeded_quota);
                break;
            case 141:
                text = context.getString(R.string.script_error);
                break;
            case 142:
                text = context.getString(R.string.validation_error);
                break;
            case 153:
                text = context.getString(R.string.file_delete_error);
                break;
            case 200:
                text = context.getString(R.string.username_missing);
                break;
            case 201:
                text = context.getString(R.string.password_missing);
                break;
            case 202:
                text = context.getString(R.string.username_taken);
                break;
            case 203:
                text = context.getString(R.string.email_taken);
                break;
            case 204:
                text = context.getString(R.string.email_missing);
                break;
            case 205:
                text = context.getString(R.string.email_not_found);
                break;
            case 206:
                // Session expired: let the application handle re-login without a message
                if (BaseApplication.getInstance() != null) {
                    BaseApplication.getInstance().reLogin();
                } else {
                    // Without an application instance, re-login cannot be started here, so a fixed
                    // literal message is returned instead.
                    text = "登陆过时，请重新登陆";
                }
                break;
            case 207:
                text = context.getString(R.string.must_create_user_through_signup);
                break;
            case 208:
                text = context.getString(R.string.account_already_linked);
                break;

            case 209:
                text = context.getString(R.string.user_id_mismatch);
                break;
            case 210:
                text = context.getString(R.string.user_password_mismatch);
                break;
            case 211:
                // Code 211 means "phone number not found" when it comes from a login attempt or no
                // application exists. Otherwise it is taken as a lost session: re-login is started
                // and isToast is set to true, so the message is shown even for callers such as
                // getErrorMessage that asked for no toast.
                if (isFromLogin || BaseApplication.getInstance() == null) {
                    text = context.getString(R.string.phone_number_doesnot_exist);
                } else {
                    text = "登陆过时，请重新登陆";

                    BaseApplication.getInstance().reLogin();
                    isToast = true;
                }
                break;
            case 212:
                text = context.getString(R.string.user_mobilephone_missing);
                break;
            case 213:
                text = context.getString(R.string.user_with_mobilephone_not_found);
                break;
            case 214:
                text = context.getString(R.string.phone_number_is_exist);
                break;
            case 215:
                text = context.getString(R.string.user_mobilephone_not_verified);
                break;
            case 250:
                text = context.getString(R.string.linked_id_missing);
                break;
            case 251:
                text = context.getString(R.string.invalid_linked_session);
                break;
            case 252:
                text = context.getString(R.string.unsupported_service);
                break;
            case 253:
                text = context.getString(R.string.file_download_inconsistent_failure);
                break;
            case 400:
                text = context.getString(R.string.service_update_prompt);
                break;
            case 502:
                text = "服务器维护中";
                break;
            case 503:
                text = context.getString(R.string.rate_limited);
                break;
            case -1:
                text = "操作过快，请稍后";
                break;
            case 999:
                text = context.getString(R.string.unknow_error);
                break;
            // Code 1 carries a server payload, and its JSON "error" field is used as the message.
            // If the message is not valid JSON or lacks that field, the whole message is used
            // instead.
            case 1:
                try {
                    JSONObject json = new JSONObject(e.getMessage());
                    text = json.getString("error");
                } catch (JSONException e2) {
                    text = e.getMessage();
                }
                break;
            // Code 0 usually wraps a transport failure. The message is tried as server JSON first,
            // and only if that fails does the cause type choose a network message.
            case 0:
                Throwable cause = e.getCause();
                if (e instanceof AVException && e.getMessage() != null) {
                    // A message carrying a server JSON error takes precedence over the cause
                    try {
                        JSONObject json = new JSONObject(e.getMessage());
                        int result = json.getInt("code");
                        // Server code 603 keeps the bare error text, and any other code is added
                        // in front of it. So {"code":603,"error":"x"} gives "x", while
                        // {"code":500,"error":"x"} gives "500 x". The break then skips the cause
                        // checks below.
                        if (result == 603) {
                            text = json.getString("error");
                        } else {
                            text = json.getInt("code") + " " + json.getString("error");
                        }
                        break;
                    } catch (JSONException e2) {
                        // The raw message is kept as a fallback, but a recognised cause below
                        // replaces it.
                        text = e.getMessage();
                    }
                }
                // The checks run from specific exception types down to IOException, so a
                // SocketTimeoutException gets the busy-network text before the general IOException
                // branch. A cause not listed here leaves text unchanged.
                if (cause instanceof UnknownHostException) {
                    text = "网络错误，请检查网络";
                } else if (cause instanceof SocketTimeoutException) {
                    text = context.getString(R.string.network_is_busy);
                } else if (cause instanceof UnknownHostException) {
                    text = "未知主机";
                } else if (cause instanceof IOException) {
                    text = context.getString(R.string.network_is_busy);
                }
                break;
            case 100:
                text = context.getString(R.string.connection_failed);
                break;
            case 101:
                text = context.getString(R.string.object_not_found);
                break;
            case 601:
                text = "发送验证类短信已经超过30分钟内两条的限制";
                break;
            case 603:
                text = "无效的短信验证码";
                break;
            // Any code not listed uses the same JSON "error" extraction as code 1.
            default:
                try {
                    JSONObject json = new JSONObject(e.getMessage());
                    text = json.getString("error");
                } catch (JSONException e2) {
                    text = e.getMessage();
                }
                break;
        }
        // Case 211 may have switched isToast on inside the switch.
        if (isToast) {
            ToastUtils.show(context, text);
        }
        return text;

    }

    /**
     * Links the current LeanCloud installation to the logged-in user, or unlinks it. This happens
     * only for two specific application package names; for any other package the method does
     * nothing.
     */
    public static void saveInstallation(Context context) {
        String pkg = context.getPackageName();
        if ("cn.lanberen.smartcommunity".equals(pkg) || "cn.lanberen.smarthome".equals(pkg)) {
            AVUser currentUser = AVUser.getCurrentUser();
            AVInstallation installation = AVInstallation.getCurrentInstallation();
            final String id = installation.getInstallationId();

            LogUtils.d(TAG, "saveInstallation : " + id);

            // With no logged-in user the installation is cleared on the server. Otherwise it is
            // linked to that user, together with a device description.
            if (currentUser == null) {
                LogUtils.d(TAG, "saveInstallation : currentUser = null ");
                clearInstallationAndroid(id);
            } else {
                LogUtils.d(TAG, "saveInstallation : currentUser " + currentUser.getObjectId());
                setInstallationAndroid(context, id, currentUser);
            }
        }
    }

    /**
     * Sends the installation id, the user object and a deviceInfo map to the
     * setInstallationAndroid cloud function; the outcome is only logged.
     */
    private static void setInstallationAndroid(Context context, String id, AVUser user) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("id", id);
        hashMap.put("userId", user);

        HashMap<String, String> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("system", "Android " + Build.VERSION.RELEASE);
        deviceInfoMap.put("deviceType", Build.MODEL);
        deviceInfoMap.put("net", NetworkUtils.getNetworkType(context));

        try {
            // The operator name is best-effort. Any exception from the telephony service leaves
            // out the "operator" key instead of failing the whole call.
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = phoneMgr.getNetworkOperatorName();
            deviceInfoMap.put("operator", operator);
        } catch (Exception e) {
            // operator name is optional
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, so a 1080 by 1920 portrait screen gives "1920*1080".
        deviceInfoMap.put("resolution", (metrics.heightPixels + "*" + metrics.widthPixels));

        hashMap.put("deviceInfo", deviceInfoMap);
        callFunctionInBackground("setInstallationAndroid", hashMap, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException e) {
                // A null result and a result whose isSuccess() is false both count as failure; e
                // may be null in the second case.
                if (baseInfo == null || (baseInfo != null && !baseInfo.isSuccess())) {
                    LogUtils.d(TAG, "setInstallationAndroid fail" + e);
                } else {
                    LogUtils.d(TAG, "setInstallationAndroid success");
                }
            }
        });
    }

    /**
     * Asks the clearInstallationAndroid cloud function to unlink the given installation id; the
     * outcome is only logged.
     */
    private static void clearInstallationAndroid(String id) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("id", id);
        callFunctionInBackground("clearInstallationAndroid", hashMap, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo baseInfo, AVException e) {
                if (baseInfo == null || (baseInfo != null && !baseInfo.isSuccess())) {
                    LogUtils.d(TAG, "clearInstallationAndroid fail" + e);
                } else {
                    LogUtils.d(TAG, "clearInstallationAndroid success");
                }
            }
        });
    }

    /**
     * Clears the current installation on the server whatever the package name or login state,
     * unlike saveInstallation.
     */
    public static void deleteInstallation() {
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        final String id = installation.getInstallationId();
        clearInstallationAndroid(id);

    }

    /**
     * Calls a cloud function and waits for its result. The body is posted to functions/name and
     * the reply is parsed into type and returned; if the callback stored an error, that error is
     * thrown instead. Returns null if the reply parses to null.
     */
    public static <T> T callFunction(final String name, Map<String, ?> parameters, final Type type) throws AVException {
        // Parameters are turned into the request body by AVUtils.restfulServerData, and the body
        // is also logged for tracing.
        String body = AVUtils.restfulServerData(parameters);
        LogUtils.d(TAG, "name = " + name + ", params " + body);
        final AtomicReference<T> reference = new AtomicReference<T>();

        // The result and any error leave the anonymous callback only through reference and
        // AVExceptionHolder. This works only if the callback has finished before postObject
        // returns.
        PaasClient.cloudInstance().postObject("functions/" + name, body, true, new GenericObjectCallback() {
            @Override
            public void onSuccess(String content, AVException error) {
                LogUtils.d(TAG, name + "  content = " + content);
                LogUtils.d(TAG, name + "  AVException = " + error);
                try {
                    T result = JsonUtils.fromJson(content, type);
                    reference.set(result);
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString(), e);
                    // A reply that cannot be parsed into type is reported as code 107 with a fixed
                    // literal message instead of being returned.
                    AVExceptionHolder.add(new AVException(107, "JSON解析失败"));
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtils.d(TAG, name + "  content = " + content);
                LogUtils.d(TAG, name + "  AVException = " + error);
                AVException cloudException =
                        AVErrorUtils.createException(error, content);
                AVExceptionHolder.add(cloudException);
            }

        });
        // The holder is shared static state. remove() takes the pending error and clears it, so a
        // later call does not rethrow the same error.
        if (AVExceptionHolder.exists()) {
            throw AVExceptionHolder.remove();
        }
        return reference.get();
    }

    /**
     * Calls a cloud function without waiting and passes the parsed result and any error to
     * callback through internalDone. With a null callback the request is still sent, but its
     * outcome is dropped.
     */
    public static <T> void callFunctionInBackground(final String name, Map<String, ?> parameters,
                                                    final FunctionCallback<T> callback) {
        String body = AVUtils.restfulServerData(parameters);
        LogUtils.d(TAG, "name = " + name + ", params " + body);
        PaasClient.cloudInstance().postObject("functions/" + name, body, false, new GenericObjectCallback() {
            @Override
            public void onSuccess(String content, AVException error) {

                Type type = null;
                LogUtils.d(TAG, name + "  AVException = " + error);
                LogUtils.d(TAG, name + "  content = " + content);
                if (callback != null) {
                    // the result type is taken from the callback's generic argument
                    type = callback.getClass().getGenericSuperclass();
                    // The callback must be a direct anonymous subclass such as new
                    // FunctionCallback<AVBaseInfo>() {}. Its generic superclass is then a
                    // ParameterizedType whose first argument, here AVBaseInfo, is the JSON target
                    // type.
                    Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                    LogUtils.d(TAG, "type = " + types[0]);
                    T t = null;
                    try {
                        t = (T) JsonUtils.fromJson(content, types[0]);
                        callback.internalDone(t, error);
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                        // After a parse failure t is still null, so the callback receives null
                        // together with code 107.
                        callback.internalDone(t, new AVException(107, "JSON解析失败"));
                    }

                    LogUtils.d(TAG, "type = " + t);

                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                LogUtils.d(TAG, name + "  content = " + content);
                LogUtils.d(TAG, name + "  Throwable = " + error);
                if (callback != null) {
                    // A failed request may still carry a server body. If so, the body is parsed
                    // into the callback's type and passed along with the exception built from
                    // error and content, so the callback can read server-side fields as well as
                    // the error.
                    if (!TextUtils.isEmpty(content)) {
                        Type type = callback.getClass().getGenericSuperclass();
                        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                        LogUtils.d(TAG, "type = " + types[0]);
                        try {
                            T t = (T) JsonUtils.fromJson(content, types[0]);
                            AVException avException = AVErrorUtils.createException(error, content);
                            callback.internalDone(t, avException);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.internalDone(null, new AVException(107, "JSON解析失败"));
                        }
                    } else {
                        // With no body, only the exception is passed on, with a null result.
                        callback.internalDone(null, AVErrorUtils.createException(error, content));
                    }
                }
            }

        });
    }

    /**
     * An exception takes precedence and goes through the full code mapping and toast; otherwise
     * the server's error message from baseInfo is shown as a toast. Returns an empty string when
     * both are null.
     */
    public static String showToast(Context context, AVBaseInfo baseInfo, AVException e) {
        String message = "";
        if (e != null) {
            message = showToast(context, e);
        } else if (baseInfo != null) {
            ToastUtils.show(context, baseInfo.getErrorMessage());
            message = baseInfo.getErrorMessage();
        }
        return message;
    }

    /**
     * Makes the same choice as the toasting overload but without a toast. The exception is code
     * 211 outside login, which can still show one and start re-login.
     */
    public static String getErrorMessage(Context context, AVBaseInfo baseInfo, AVException e) {
        String message = "";
        if (e != null) {
            message = showToast(context, e, false, false);
        } else if (baseInfo != null) {
            message = baseInfo.getErrorMessage();
        }
        return message;
    }

    /**
     * Reports whether a throwable comes from a network problem. An AVException is judged by its
     * cause, and any other throwable by itself. For example, an AVException wrapping a
     * SocketTimeoutException gives true, one with a null cause gives false, and a plain
     * IOException passed directly gives true.
     */
    public static boolean isNetworkError(Throwable e) {
        boolean isTrue = false;
        if (e != null) {
            Throwable cause = e;
            if (e instanceof AVException) {
                cause = e.getCause();
            }

            // A null argument, or a cause outside the IOException family, leaves the result false.
            if (cause instanceof UnknownHostException) {
                isTrue = true;
            } else if (cause instanceof SocketTimeoutException) {
                isTrue = true;
            } else if (cause instanceof UnknownHostException) {
                isTrue = true;
            } else if (cause instanceof IOException) {
                isTrue = true;
            }
        }
        return isTrue;
    }
}

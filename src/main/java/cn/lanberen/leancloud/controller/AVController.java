/*
 * Static wrappers for LeanCloud account operations. Login, sign-up, phone verification and
 * password change go straight to AVUser. SMS code requests, SMS registration and SMS password
 * reset call named cloud functions through LeanCloudUtils with a parameter map. Every call runs in
 * the background and reports only through the callback it is given. The two reset methods pass on
 * just the AVException and drop the returned AVBaseInfo.
 */
package cn.lanberen.leancloud.controller;

import android.content.Context;

import cn.lanberen.leancloud.entities.AVBaseInfo;
import cn.lanberen.leancloud.receiver.ResetPasswordReceiver;
import cn.lanberen.leancloud.utils.LeanCloudUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.UpdatePasswordCallback;

import java.util.HashMap;
import java.util.UUID;

public class AVController {

    public static void login(String phone, String password, LogInCallback logInCallBack) {
        AVUser.loginByMobilePhoneNumberInBackground(phone, password, logInCallBack);
    }

    public static void requestPasswordResetBySmsCode(final String phone, String packageName, final RequestMobileCodeCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("packageName", packageName);
        LeanCloudUtils.callFunctionInBackground("userResetPasswordSms", params, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException avException) {
                callback.done(avException);
            }
        });
    }

    /**
     * Each call creates a fresh random UUID. It is saved through ResetPasswordReceiver before the
     * request goes out and is also sent as msgId, so every reset attempt records and carries its
     * own id.
     */
    public static void resetPasswordBySmsCode(Context context, String mobilePhoneNumber, String installationId, String smsCode, String password, final UpdatePasswordCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Keys must match what the cloud function reads. This one uses mobilePhoneNumber, while
        // the SMS request functions use mobile.
        params.put("verifycode",smsCode);
        params.put("pwd", password);
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        String messageId = UUID.randomUUID().toString();
        ResetPasswordReceiver.saveResetPasswordMessageId(context, messageId);
        params.put("installationId", installationId);
        params.put("msgId", messageId);
        LeanCloudUtils.callFunctionInBackground("userResetPassword", params, new FunctionCallback<AVBaseInfo>() {
            @Override
            public void done(AVBaseInfo avBaseInfo, AVException avException) {
                callback.done(avException);
            }
        });
    }

    public static void register(String phone, String password, SignUpCallback callback) {
        AVUser user = new AVUser();
        user.setMobilePhoneNumber(phone);
        // The phone number also serves as the username.
        user.setUsername(phone);
        user.setPassword(password);
        user.signUpInBackground(callback);
    }

    public static void requestMobilePhoneVerify(String phone, RequestMobileCodeCallback callback) {
        AVUser.requestMobilePhoneVerifyInBackground(phone, callback);
    }

    public static void verifyMobilePhone(String smsCode, AVMobilePhoneVerifyCallback callback) {
        AVUser.verifyMobilePhoneInBackground(smsCode, callback);
    }

    public static void updatePassword(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        // Needs a logged-in user, because it calls through getCurrentUser() without a null check.
        AVUser.getCurrentUser().updatePasswordInBackground(oldPassword, newPassword, callback);
    }


    /**
     * Unlike requestPasswordResetBySmsCode, this method hands the caller's callback the AVBaseInfo
     * result as well as the exception.
     */
    public static void requestSMSCode(String phone, String packageName, FunctionCallback<AVBaseInfo> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("packageName", packageName);
        LeanCloudUtils.callFunctionInBackground("userRegisterSms", params, callback);
    }

    /**
     * Sends the code, phone and password in one cloud call. The result is typed as AVBaseInfo
     * wrapping an AVUser.
     */
    public static void userRegister(String smsCode, String phone, String password, FunctionCallback<AVBaseInfo<AVUser>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("verifycode", smsCode);
        params.put("pwd", password);
        LeanCloudUtils.callFunctionInBackground("userRegister", params, callback);
    }

}

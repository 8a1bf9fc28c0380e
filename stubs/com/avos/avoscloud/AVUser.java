/* Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), backed by standin.LeanCloudBackend. */
package com.avos.avoscloud;

import java.util.HashMap;

import standin.LeanCloudBackend;

public class AVUser extends AVObject {
    private static AVUser sCurrentUser;

    private String username;
    private String mobilePhoneNumber;
    private String sessionToken;
    private boolean mobilePhoneVerified;
    private transient String password;

    public AVUser() {
        super("_User");
    }

    public static synchronized AVUser getCurrentUser() {
        return sCurrentUser;
    }

    /**
     * save is ignored in this stub, so the current user lives only in memory, unlike the SDK,
     * which with save true also writes the user to local storage for the next start.
     */
    public static synchronized void changeCurrentUser(AVUser user, boolean save) {
        sCurrentUser = user;
    }

    public static void logOut() {
        changeCurrentUser(null, true);
    }

    public static void loginByMobilePhoneNumberInBackground(final String phone, final String password,
                                                           final LogInCallback<AVUser> callback) {
        // The request runs on the calling thread here, which waits for the reply, unlike the SDK,
        // which sends it off that thread; only the callback is posted to the main thread.
        AVUser user = null;
        AVException error = null;
        try {
            user = fromServer(LeanCloudBackend.get().loginByMobilePhone(phone, password));
            changeCurrentUser(user, true);
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, user, error);
    }

    public static void requestMobilePhoneVerifyInBackground(String phone, RequestMobileCodeCallback callback) {
        AVException error = null;
        try {
            LeanCloudBackend.get().requestMobilePhoneVerify(phone);
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, null, error);
    }

    public static void verifyMobilePhoneInBackground(String code, AVMobilePhoneVerifyCallback callback) {
        AVException error = null;
        try {
            LeanCloudBackend.get().verifyMobilePhone(code);
            AVUser current = getCurrentUser();
            if (current != null) {
                current.mobilePhoneVerified = LeanCloudBackend.get().getUser(current.objectId).mobilePhoneVerified;
            }
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, null, error);
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVException error = null;
        try {
            AVUser signedUp = fromServer(LeanCloudBackend.get().signUp(username, mobilePhoneNumber, password));
            copyFrom(signedUp);
            sessionToken = signedUp.sessionToken;
            password = null;
            changeCurrentUser(this, true);
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, null, error);
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        AVException error = null;
        try {
            LeanCloudBackend.get().updatePassword(sessionToken, oldPassword, newPassword);
        } catch (AVException e) {
            error = e;
        }
        AVOSCloud.deliver(callback, null, error);
    }

    @Override
    protected void fetchFromServer() throws AVException {
        copyFrom(fromServer(LeanCloudBackend.get().fetchUser(sessionToken)));
    }

    @Override
    protected void saveToServer() throws AVException {
        LeanCloudBackend.get().updateUser(sessionToken, new HashMap<String, Object>(serverData));
    }

    private static AVUser fromServer(LeanCloudBackend.User record) {
        AVUser user = new AVUser();
        user.serverData.putAll(LeanCloudBackend.get().getUserFields(record.objectId));
        user.objectId = record.objectId;
        user.username = record.username;
        user.mobilePhoneNumber = record.mobilePhoneNumber;
        user.mobilePhoneVerified = record.mobilePhoneVerified;
        user.sessionToken = record.sessionToken;
        return user;
    }

    private void copyFrom(AVUser other) {
        objectId = other.objectId;
        username = other.username;
        mobilePhoneNumber = other.mobilePhoneNumber;
        mobilePhoneVerified = other.mobilePhoneVerified;
        serverData.putAll(other.serverData);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isMobilePhoneVerified() {
        Object verified = get("mobilePhoneVerified");
        return verified instanceof Boolean ? (Boolean) verified : mobilePhoneVerified;
    }
}

/*
 * Wraps an AVUser and reads or writes its custom fields by key. Each setter puts the value on the
 * wrapped user and then passes that user to AVUser.changeCurrentUser with true, so the current
 * user holds the change. fetchInBackground reloads the user from the cloud and swaps the wrapped
 * instance for the fetched one.
 */
package cn.lanberen.leancloud.entities;

import cn.lanberen.lib.utils.LogUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;

public class AVCustomUser extends AVUser {

    public static final String TAG = AVCustomUser.class.getSimpleName();
    public static final String REAL_NAME = "realName";
    public static final String NH_ID = "nhId";
    public static final String NICK_NAME = "nickName";
    public static final String AVATAR = "avatar";

    /**
     * The accessors other than getAvatar and getId read this without a null check, so they assume
     * it is non-null.
     */
    private AVUser mUser;

    public AVCustomUser(AVUser user) {
        this.mUser = user;
    }

    /**
     * Returns null when AVUser has no current user, so callers must check the result before using
     * the wrapper.
     */
    public static AVCustomUser getCustomUser() {
        AVUser mUser = AVUser.getCurrentUser();
        if (mUser != null) {
            return new AVCustomUser(mUser);
        }
        return null;
    }

    public String getNickName() {
        return mUser.getString(NICK_NAME);
    }

    public String getRealName() {
        return mUser.getString(REAL_NAME);
    }

    public void setRealName(String realName) {
        mUser.put(REAL_NAME, realName);
        AVUser.changeCurrentUser(mUser, true);
    }

    public String getNhId() {
        return mUser.getString(NH_ID);
    }

    public void setNhId(String nhId) {
        mUser.put(NH_ID, nhId);
        AVUser.changeCurrentUser(mUser, true);
    }

    public void setMobilePhoneVerified(boolean b) {
        mUser.put("mobilePhoneVerified", b);
        AVUser.changeCurrentUser(mUser, true);
    }

    @Override
    public String getMobilePhoneNumber() {
        return mUser.getMobilePhoneNumber();
    }

    public void fetchInBackground() {
        fetchInBackground(null);
    }

    @Override
    public void fetchInBackground(final GetCallback<AVObject> callback) {
        // The caller's callback runs first, so inside it this wrapper still holds the old user.
        // Only on success with a non-null result is the fetched user swapped in and made current;
        // a failure is only logged.
        mUser.fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (null != callback) {
                    callback.done(avObject, e);
                }

                if (e == null) {
                    AVUser mUser = (AVUser) avObject;
                    if (mUser != null) {
                        AVCustomUser.this.mUser = mUser;
                        AVUser.changeCurrentUser(AVCustomUser.this.mUser, true);
                    }
                } else {
                    LogUtils.w(TAG, "e.toString() : " + e.toString(), e);
                }
            }
        });
    }

    public void setGtsNo(String gtsno) {
        mUser.put("gtsno", gtsno);
        AVUser.changeCurrentUser(mUser, true);
    }

    @Override
    public String getSessionToken() {
        return mUser.getSessionToken();
    }

    public String getGtsNo() {
        return mUser.getString("gtsno");
    }

    public String getAvatar(){
    	// Unlike getId, this gives an empty string rather than null when no user is wrapped.
    	return mUser != null ? mUser.getString(AVATAR) : "";
    }

    public String getId(){
        return mUser != null ? mUser.getObjectId() : null;
    }
}

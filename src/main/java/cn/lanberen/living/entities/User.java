package cn.lanberen.living.entities;

/**
 * A user as the cloud returns it inside other rows (a share's userId, a device's owner).
 */
public class User {
    private String username;
    private String nickName;
    private String mobilePhoneNumber;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }
}

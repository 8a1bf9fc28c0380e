package cn.lanberen.living.entities;

/**
 * A user as the cloud returns it inside other rows (a share's userId, a device's owner).
 */
public class User {
    private String username;
    private String nickName;

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }
}

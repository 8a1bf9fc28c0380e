package cn.lanberen.camera_base.entities;

/**
 * A reply of the EZVIZ open API's token calls: code ("200" on success), msg, and the token.
 */
public class EZAccessTokenData {

    private String code;
    private String msg;
    private AccessToken data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AccessToken getData() {
        return data;
    }

    public static class AccessToken {
        private String accessToken;
        /** When the token runs out, ms since the epoch. */
        private long expireTime;

        public String getAccessToken() {
            return accessToken;
        }
    }
}

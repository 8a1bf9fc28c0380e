package cn.lanberen.living.entities;

/**
 * Body of the TCP login request (api "01"): the device the client speaks for.
 */
public class AppLogin {
    private String devId;

    public void setDevId(String devId) {
        this.devId = devId;
    }
}

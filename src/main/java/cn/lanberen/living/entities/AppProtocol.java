package cn.lanberen.living.entities;

/**
 * One message of the cloud TCP protocol: its id, send time (ms), api code and body.
 */
public class AppProtocol<T> {
    private String id;
    private long st;
    private String api;
    private T msg;

    public void setId(String id) {
        this.id = id;
    }

    public long getSt() {
        return st;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }
}

/*
 * Carries an event type code, one of the refresh constants, with optional payload values; the
 * type-only constructor leaves values null.
 */
package cn.lanberen.living.entities;

public class MsgEvent {

    public static final int REFRESH_MY_MUSIC = 1;

    public static final int REFRESH_MY_AREA = 2;

    public static final int REFRESH_UPDATE_BACK = 3;

    public int type;

    public Object[] values;

    public MsgEvent(int type, Object... value) {
        this.type = type;
        this.values = value;
    }

    public MsgEvent(int type) {
        this.type = type;
    }
}

/*
 * Stands in for the LeChange open SDK (com.lechange.opensdk): the play window's event listener.
 * Every callback does nothing unless overridden. The play window stand-in calls them on the main
 * thread.
 *
 * onPlayerResult(index, code, type): type 99 means code is an OpenAPI result (e.g. "OP1009",
 * "DV1007"); any other type (0) is an RTSP state: "0" bad play string, "1" bad play command
 * (teardown), "3" authentication failed, "4" authenticated, stream connecting.
 * onPlayBegan: the first picture is shown. onPlayerTime: playback position, UTC seconds.
 * onPlayFinished: a playback reached its end.
 */
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_EventListener {

    /**
     * Direction of a slip (drag) or long press on the window.
     */
    public enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
    }

    public enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    public void onPlayerResult(int index, String code, int type) {
    }

    public void onPlayBegan(int index) {
    }

    public void onPlayFinished(int index) {
    }

    public void onPlayerTime(int index, long time) {
    }

    /**
     * A double tap at (dx, dy) in the window.
     */
    public void onWindowDBClick(int index, float dx, float dy) {
    }

    /**
     * A long press at (dx, dy); dir is where that point lies from the window's centre.
     */
    public void onWindowLongPressBegin(int index, Direction dir, float dx, float dy) {
    }

    public void onWindowLongPressEnd(int index) {
    }

    /**
     * dScale is the factor since the last onZooming call (above 1 spreads, below 1 pinches).
     */
    public void onZooming(int index, float dScale) {
    }

    public void onZoomEnd(int index, ZoomType zoom) {
    }

    /**
     * A one-finger drag starts; dx, dy is the move since the finger went down, dir its direction.
     */
    public boolean onSlipBegin(int index, Direction dir, float dx, float dy) {
        return false;
    }

    /**
     * The drag goes on: (prex, prey) is the previous point, dx, dy the move since it; dir is the
     * direction of the whole drag.
     */
    public void onSlipping(int index, Direction dir, float prex, float prey, float dx, float dy) {
    }

    /**
     * The drag ends; dx, dy is the whole move, dir its direction.
     */
    public void onSlipEnd(int index, Direction dir, float dx, float dy) {
    }
}

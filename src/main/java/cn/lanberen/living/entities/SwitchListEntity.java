/*
 * Pairs a screen flag with a list of TabEntity items through plain accessors with no checks; the
 * list stays null until set.
 */
package cn.lanberen.living.entities;

import java.util.ArrayList;

public class SwitchListEntity {
    private boolean screen;
    private ArrayList<TabEntity> switches;

    public boolean isScreen() {
        return screen;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public ArrayList<TabEntity> getSwitches() {
        return switches;
    }

    public void setSwitches(ArrayList<TabEntity> switches) {
        this.switches = switches;
    }
}

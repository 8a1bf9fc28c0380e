package cn.lanberen.living.entities;

import java.util.ArrayList;

/**
 * One tab of an area's switch list: the switch type it holds (id, 0 dimming, 1 curtain, 2 light,
 * 3 scene), its name and its switches.
 */
public class TabEntity {
    private int id;
    private String name;
    private ArrayList<SwitchEntity> switchs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SwitchEntity> getSwitchs() {
        return switchs;
    }
}

/*
 * Each result page is held in one list. items stays null until it is filled.
 */
package cn.lanberen.living.entities;

import java.util.ArrayList;

/**
 * 分页列表的结果: 一页的条目 ({"items": [...]})
 */
public class BaseListEntity<T> {
    private ArrayList<T> items;

    public ArrayList<T> getItems() {
        return items;
    }
}

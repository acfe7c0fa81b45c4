/*
 * Holds the ordered menu items of one list row; SwipeMenuListView builds one of these for each row
 * layout it creates and lays out the items left to right in this order.
 */
package com.bm.guirui.so.myview.menulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：由 SwipeMenuCreator 往里加菜单项
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

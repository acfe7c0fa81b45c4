/*
 * Callback interface whose single method fills in a given SwipeMenu.
 */
package com.bm.guirui.so.myview.menulistview;

public interface SwipeMenuCreator {
    public void create(SwipeMenu menu);
}

/*
 * Settings holder for one menu button; SwipeMenuListView reads it once, when it builds the row's
 * button.
 */
package com.bm.guirui.so.myview.menulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度（px）、标题、标题字号（sp）和颜色
 */
public class SwipeMenuItem {
    private Context mContext;
    private Drawable background;
    /**
     * Button width in pixels, which is also part of the summed menu width; if it is left at 0, the
     * button takes no space.
     */
    private int width;
    private String title;
    /**
     * Passed to TextView.setTextSize, so the value is in sp.
     */
    private int titleSize = 16;
    private int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}

package com.bm.guirui.so.myview;

/**
 * 滚动改变事件的监听器
 */
public interface OnWheelChangedListener {
    /**
     * 滚动改变
     * @param wheel 轮子的视图
     * @param oldValue 之前的值
     * @param newValue 目前的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

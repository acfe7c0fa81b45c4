package com.bm.guirui.so.myview;

/**
 * Wheel scrolled listener interface.
 * 选择滚动结束事件监听器的接口
 */
public interface OnWheelScrollListener {
    /**
     * 选择开始滚动的回调方法
     * @param wheel 轮子的视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当完成滚动选择的回调方法
     * @param wheel 轮子的视图
     */
    void onScrollingFinished(WheelView wheel);
}

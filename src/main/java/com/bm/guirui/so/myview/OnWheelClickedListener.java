package com.bm.guirui.so.myview;

/**
 * Wheel clicked listener interface.
 * 确定某一项被点击事件监听器的接口
 */
public interface OnWheelClickedListener {
    /**
     * 点击项目的回调方法
     * @param wheel 轮子的视图
     * @param itemIndex 项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

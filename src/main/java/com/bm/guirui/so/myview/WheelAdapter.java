package com.bm.guirui.so.myview;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {

    /**
     * 获取个数
     * 
     * @return 个数
     */
    public int getItemsCount();

    /**
     * 获取项目
     * 
     * @param index
     *            the item index
     * @return 项目
     */
    public String getItem(int index);

    /**
     * 获取最大长度
     * 
     * @return 最大的长度
     */
    public int getMaximumLength();
}

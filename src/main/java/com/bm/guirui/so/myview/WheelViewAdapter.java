package com.bm.guirui.so.myview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 */
public interface WheelViewAdapter {

    /**
     * 得到出项目视图
     * 
     * @param index
     *            项目的索引值
     * @param cachedView
     *            一个缓存的视图；如果视图是空值的视图
     * @param parent
     *            父对象的项目
     * @return 项目视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取项目个数
     * 
     * @return 项目个数
     */
    public int getItemsCount();

    /**
     * 获取空项目视图
     * 
     * @param cachedView
     *            一个缓存的视图；如果视图是空值的视图
     * @param parent
     *            the parent project
     * @return 空项目视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册观察者
     * 
     * @param observer
     *            数据集的观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销观察者
     * 
     * @param observer
     *            数据集观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

package com.belmelio.community.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口
 */
public interface WheelViewAdapter
{
    /**
     * 获取元件行数
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取元件行信息
     *
     * @param index      行的索引
     * @param cachedView 重复使用的缓存视图或空，如果没有要复用
     * @param parent     该项视图是包含父级
     * @return 滚轮行视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 在滚轮的结束获取视图项
     *
     * @param cachedView 重复使用的缓存视图或空，如果没有要复用
     * @param parent     该项视图是包含父级
     * @return 空项目视图，或null，如果不需要显示任何项目
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 就像普通的适配器一样注册一个数据集观察
     *
     * @param observer 这个数据集观察家
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据集观察员
     *
     * @param observer 数据集观察
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

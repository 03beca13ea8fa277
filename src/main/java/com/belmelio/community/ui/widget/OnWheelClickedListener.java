package com.belmelio.community.ui.widget;

/**
 * Notified with the index of the wheel item that was clicked.
 */
public interface OnWheelClickedListener
{
    /**
     * 项目点击事件
     *
     * @param wheel      滚轮被点击元素
     * @param itemIndex 项目索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

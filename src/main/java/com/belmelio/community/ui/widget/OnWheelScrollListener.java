package com.belmelio.community.ui.widget;

/**
 * Notified when a wheel begins scrolling and again when scrolling ends.
 */
public interface OnWheelScrollListener
{
    /**
     * 开始滚动事件
     *
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 结束滚轮滚动的事件
     *
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}

package com.belmelio.community.ui.widget;

/**
 * Notified with the wheel's old and new value whenever it changes.
 */
public interface OnWheelChangedListener
{
    /**
     * 在轮变化
     *
     * @param wheel    滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

package com.belmelio.community.ui.widget;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter
{
    /**
     *获得元素类似于arrayAdapter的getCount()方法
     * 
     * @return 滚轮元件的数量
     */
    public int getItemsCount();
    
    /**
     *获得元件文本描述
     * 
     * @param index 项目索引
     * @return 项目描述
     */
    public String getItem(int index);
	
	/**
	 * 获取此适配器中显示的项目的最大长度
	 * 
	 * @return 该适配器中要显示的项目的最大长度
	 */
	public int getMaximumLength();
}

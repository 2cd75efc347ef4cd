package com.talrilio.ty.widget.wheelview;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
 	/**
	 * 获得文本的长度
	 * @return the maximum length of an item
	 */
	int getMaximumLength();
	
    /**
     * 获得文本的数目
     * @return the number of items in this adapter
     */
    int getItemsCount();
    
    /**
     * Get a String for an item
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
}

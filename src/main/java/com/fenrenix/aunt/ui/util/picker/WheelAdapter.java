package com.fenrenix.aunt.ui.util.picker;

/**
 * Wheel adapter interface
 * 
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the item or null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length or -1
	 */
	public int getMaximumLength();
}

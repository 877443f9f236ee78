package com.fenrenix.aunt.ui.util.picker;

/**
 * Wheel scrolling listener interface
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when wheel scroll started.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(Object wheel);
	
	/**
	 * Callback method to be invoked when wheel scroll ended.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingFinished(Object wheel);
}

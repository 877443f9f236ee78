package com.fenrenix.aunt.ui.util.picker;

/**
 * Wheel changed listener interface
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel current item
	 * @param newValue the new wheel current item
	 */
	void onChanged(Object wheel, int oldValue, int newValue);
}

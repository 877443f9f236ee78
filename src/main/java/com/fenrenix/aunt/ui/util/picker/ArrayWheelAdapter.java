package com.fenrenix.aunt.ui.util.picker;

import com.fenrenix.aunt.entity.DialogPrickStageInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple Array wheel adapter
 * 
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;
	
	// items
	private T items[];
	/**
	 * Starts empty, so an array constructor given null reports zero items.
	 */
	private List<DialogPrickStageInfoEntity> twoStageList = new ArrayList<DialogPrickStageInfoEntity>();
	// length
	private int length;
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 * @param length the max items length
	 */
	public ArrayWheelAdapter(List<DialogPrickStageInfoEntity> twoStageList,int length ) {
		this.twoStageList = twoStageList;
	    this.length = length;
	}
	
	/**
	 * Constructor
	 * @param items the items
	 * @param length the max items length
	 */
	public ArrayWheelAdapter(T items[], int length) {
	    this.items = items;
	    this.length = length;
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public ArrayWheelAdapter(T items[]) {
		this(items, DEFAULT_LENGTH);
	}
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 */
	public ArrayWheelAdapter(List<DialogPrickStageInfoEntity> twoStageList) {
		this(twoStageList, DEFAULT_LENGTH);
	}
	
	@Override
	public String getItem(int index) {
		
		// A non-null items array always wins; the list is read only when items is null, showing
		// each entry's prickName.
		if(items!=null){
			if (index >= 0 && index < items.length) {
				return items[index].toString();
			}
		}else{
			if (index >= 0 && index < twoStageList.size()) {
				return twoStageList.get(index).prickName;
			}
		}
				
		// An out-of-range index, including a negative one, yields null instead of throwing.
		return null;
	}

	@Override
	public int getItemsCount() {
		return (items!=null)?items.length:twoStageList.size();
	}

	@Override
	public int getMaximumLength() {
		// DEFAULT_LENGTH (-1) means no maximum item length was given.
		return length;
	}
}

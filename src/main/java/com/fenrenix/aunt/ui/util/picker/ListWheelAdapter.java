package com.fenrenix.aunt.ui.util.picker;

import com.fenrenix.aunt.entity.AuntyFilterContEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple List wheel adapter
 * 
 */
public class ListWheelAdapter<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;
	
	// items
	private T items[];
	/**
	 * Defaults to empty, so a null array gives zero items.
	 */
	private List<AuntyFilterContEntity> twoStageList = new ArrayList<AuntyFilterContEntity>();
	// length
	private int length;
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 * @param length the max items length
	 */
	public ListWheelAdapter(List<AuntyFilterContEntity> twoStageList,int length ) {
		this.twoStageList = twoStageList;
	    this.length = length;
	}
	
	/**
	 * Constructor
	 * @param items the items
	 * @param length the max items length
	 */
	public ListWheelAdapter(T items[], int length) {
	    this.items = items;
	    this.length = length;
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public ListWheelAdapter (T items[]) {
		this(items, DEFAULT_LENGTH);
	}
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 */
	public ListWheelAdapter (List<AuntyFilterContEntity> twoStageList) {
		this(twoStageList, DEFAULT_LENGTH);
	}
	
	@Override
	public String getItem(int index) {
		
		// The array takes precedence; the list is read only when items is null, showing each
		// entry's FilterCont.
		if(items!=null){
			if (index >= 0 && index < items.length) {
				return items[index].toString();
			}
		}else{
			if (index >= 0 && index < twoStageList.size()) {
				return twoStageList.get(index).FilterCont;
			}
		}
				
		// Any index outside the active source returns null.
		return null;
	}

	@Override
	public int getItemsCount() {
		return (items!=null)?items.length:twoStageList.size();
	}

	@Override
	public int getMaximumLength() {
		// -1 (DEFAULT_LENGTH) when the caller set no maximum.
		return length;
	}
}

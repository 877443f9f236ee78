package com.fenrenix.aunt.ui.util.picker;

import java.util.ArrayList;
import java.util.List;

/**
 * The simple String list wheel adapter
 * 
 */
public class ListWheelAdapter1<T> implements WheelAdapter {
	
	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;
	
	// items
	private T items[];
	/**
	 * Empty by default, so array constructors given null report zero items.
	 */
	private List<String> twoStageList = new ArrayList<String>();
	// length
	private int length;
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 * @param length the max items length
	 */
	public ListWheelAdapter1(List<String> twoStageList,int length ) {
		this.twoStageList = twoStageList;
	    this.length = length;
	}
	
	/**
	 * Constructor
	 * @param items the items
	 * @param length the max items length
	 */
	public ListWheelAdapter1(T items[], int length) {
	    this.items = items;
	    this.length = length;
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public ListWheelAdapter1 (T items[]) {
		this(items, DEFAULT_LENGTH);
	}
	
	/**
	 * Constructor
	 * @param twoStageList the items
	 */
	public ListWheelAdapter1 (List<String> twoStageList) {
		this(twoStageList, DEFAULT_LENGTH);
	}
	
	@Override
	public String getItem(int index) {
		
		// With items non-null the list is ignored; otherwise each list string is shown via
		// toString.
		if(items!=null){
			if (index >= 0 && index < items.length) {
				return items[index].toString();
			}
		}else{
			if (index >= 0 && index < twoStageList.size()) {
				return twoStageList.get(index).toString();
			}
		}
				
		// Negative or too-large indexes return null.
		return null;
	}

	@Override
	public int getItemsCount() {
		return (items!=null)?items.length:twoStageList.size();
	}

	@Override
	public int getMaximumLength() {
		// Equals DEFAULT_LENGTH, -1, unless a length was passed.
		return length;
	}
}

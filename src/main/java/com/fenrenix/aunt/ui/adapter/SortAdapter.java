/*
 * Lists sort options by name and colours the selected one. resetData copies the entries into the
 * adapter's own list before refreshing.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.SortEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends LibraryBaseAdapter{
	public  Context          context;
	/**
	 * Rows read sortName and isSelected from each entry here. The list is filled through
	 * resetData, or directly, since the field is public.
	 */
	public  List<SortEntity> data = new ArrayList<SortEntity>();
	
	public SortAdapter(Context context){
		this.context=context;
	}
	
	@SuppressWarnings("unchecked")
	public void resetData(List<SortEntity> data){
		this.data.clear();
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return View.inflate(context, R.layout.item_sort, null);
	}

	@Override
	public void initData(int position, View v, ViewGroup parent) {
		TextView item_sort_txt_content=(TextView)v.findViewById(R.id.item_sort_txt_content);
		SortEntity sortEntity=data.get(position);
		item_sort_txt_content.setText(sortEntity.sortName);
		// The colour follows the entity's isSelected on each bind, so changing the flag only shows
		// once the list is redrawn.
		if(sortEntity.isSelected)
		{
			item_sort_txt_content.setTextColor(context.getResources().getColor(R.color.act_citychoose_clr_red));
		}
		else
		{
			item_sort_txt_content.setTextColor(context.getResources().getColor(R.color.item_city_choose_font_bg));
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}

/*
 * Lists work types by name, with a check view whose selected state mirrors each entity's
 * isSelected. resetData copies the entries into the adapter's own list and refreshes.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.WorkTypeEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkTypeAdapter extends LibraryBaseAdapter
{
	public  Context              context;
	/**
	 * The adapter owns this list. resetData clears it first, so passing this same list back would
	 * leave it empty.
	 */
	public  List<WorkTypeEntity> data = new ArrayList<WorkTypeEntity>();

	public WorkTypeAdapter(Context context)
	{
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public void resetData(List<WorkTypeEntity> data)
	{
		this.data.clear();
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView()
	{
		return View.inflate(context, R.layout.item_work_type, null);
	}

	@Override
	public void initData(int position, View v, ViewGroup parent)
	{
		TextView item_wt_txt_work_name = (TextView) v.findViewById(R.id.item_wt_txt_work_name);
		View item_wt_v_check = v.findViewById(R.id.item_wt_v_check);

		WorkTypeEntity workTypeEntity = data.get(position);

		item_wt_txt_work_name.setText(workTypeEntity.workName);

		// Set on every bind, so a reused row always reflects its current entity.
		item_wt_v_check.setSelected(workTypeEntity.isSelected);
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

}

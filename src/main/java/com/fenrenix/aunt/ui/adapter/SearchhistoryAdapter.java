/*
 * Shows saved address search history, one street per row, with a ViewHolder kept in each recycled
 * row's tag. The last row also shows a clear control. It wipes the "searchhistory" preferences
 * file and the list, then refreshes so that no rows remain.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddressSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchhistoryAdapter extends BaseAdapter {

	private SharedPreferences preferences;
	public List<AddressSearchHistoryEntity> list = new ArrayList<AddressSearchHistoryEntity>();
	private LayoutInflater mInflater;
	public Context context;

	public SearchhistoryAdapter()
	{
	}

	public SearchhistoryAdapter(Context context,
			List<AddressSearchHistoryEntity> list)
	{
		this.context = context;
		// Keeps the caller's list itself, not a copy, so clearing history also empties the
		// caller's list.
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated and its views are found once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null)
		{
			convertView = mInflater
					.inflate(R.layout.address_searchhistory_item, null);
			holder = new ViewHolder();
			holder.search_history_tv = (TextView) convertView
					.findViewById(R.id.search_history_tv);
			holder.clearhistory = (TextView) convertView
					.findViewById(R.id.clearhistory);
			convertView.setTag(holder);
		}
		else
		{

			holder = (ViewHolder) convertView.getTag();

		}

		holder.search_history_tv.setText(list.get(position).choose_street);

		// Only the last row shows the clear control; recycled rows elsewhere hide it again.
		if (position == list.size() - 1)
		{
			holder.clearhistory.setVisibility(View.VISIBLE);
			holder.clearhistory.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					preferences = context.getSharedPreferences("searchhistory",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					list.clear();
					// Removes every key in the file. commit writes synchronously before the list
					// is redrawn empty.
					editor.clear();
					editor.commit();
					notifyDataSetChanged();
					Toast.makeText(context, "清空历史", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			holder.clearhistory.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder
	{

		public TextView search_history_tv;
		public TextView clearhistory;
	}

}

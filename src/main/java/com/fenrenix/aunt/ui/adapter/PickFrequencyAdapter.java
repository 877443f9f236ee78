/*
 * Lists day labels and tracks a selected flag for each of up to seven days. resetData loads the
 * labels and the seven flags together. initData marks a row's check view selected when its flag is
 * 2. A click toggles both the view's selection and the flag, then reports the position to
 * FreListClickListener.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 到家频次适配器
 */
public class PickFrequencyAdapter extends LibraryBaseAdapter
{
	private Context               context;
	private List<String>          data      = new ArrayList<String>();
	private FreListClickListener  clickListener;
	/**
	 * Holds one flag per day, indexed by position: 2 shows the row selected, and any other value
	 * shows it unselected. Positions past 6 have no flag.
	 */
	private int[]                 dayFlags  = new int[7];

	public PickFrequencyAdapter(Context context, FreListClickListener clickListener)
	{
		this.context = context;
		this.clickListener = clickListener;
	}

	@Override
	public View getView()
	{
		return View.inflate(context, R.layout.adapter_item_pickfre, null);
	}

	@Override
	public void initData(final int position, View v, ViewGroup parent)
	{
		LinearLayout adapter_item_pickfre_ll = (LinearLayout) v.findViewById(R.id.adapter_item_pickfre_ll);
		final TextView adapter_item_pickfre_tv = (TextView) v.findViewById(R.id.adapter_item_pickfre_tv);
		final View adapter_item_pickfre_v = v.findViewById(R.id.adapter_item_pickfre_v);

		String entity = data.get(position);

		adapter_item_pickfre_v.setTag(position);

		if (this.dayFlags[position] == 2)
		{
			adapter_item_pickfre_v.setSelected(true);
		}
		else
		{
			adapter_item_pickfre_v.setSelected(false);
		}

		adapter_item_pickfre_tv.setText(entity);

		adapter_item_pickfre_ll.setTag(position);

		adapter_item_pickfre_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Both tags were set to the same position in initData, and boxing goes through
				// Integer.valueOf, which caches -128 to 127. So this reference comparison matches
				// for positions 0 to 6.
				if ((Integer) adapter_item_pickfre_v.getTag() == (Integer) arg0.getTag())
				{
					adapter_item_pickfre_v.setSelected(!adapter_item_pickfre_v.isSelected());

					// A flag of -1 becomes 2; any other value, including 2, becomes -1.
					if (PickFrequencyAdapter.this.dayFlags[(Integer) arg0.getTag()] == -1)
					{
						PickFrequencyAdapter.this.dayFlags[(Integer) arg0.getTag()] = 2;
					}
					else
					{
						PickFrequencyAdapter.this.dayFlags[(Integer) arg0.getTag()] = -1;
					}
				}
				// Called on every click, after the flag has been updated.
				clickListener.clickDay((Integer) arg0.getTag());
			}
		});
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

	/**
	 * 重置适配器
	 * 
	 * @param datesList
	 */
	public void resetData(List<String> datesList, int[] position)
	{
		this.data.clear();
		this.data.addAll(datesList);
		// Copies exactly seven flags, so position must hold at least seven entries; any extra ones
		// are ignored.
		for (int i = 0; i < 7; i++)
		{
			this.dayFlags[i] = position[i];
		}
		notifyDataSetChanged();
	}

	public interface FreListClickListener
	{
		void clickDay(int position);
	}
}

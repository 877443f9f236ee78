/*
 * Lists map points of interest by title and snippet, with a check mark per row driven by a shared
 * position-to-boolean map. On the first pass, the row whose title equals locationstreet is marked
 * checked in that map; later passes show whatever the map holds. resetData swaps in new list and
 * map references and sets whether that first-pass match runs.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreetChooseAdapter extends LibraryBaseAdapter
{
	public List<PoiItem>data=new ArrayList<PoiItem>();
	public Context context;
	/**
	 * Shared with the caller: the constructor and resetData both keep its reference, and initData
	 * writes into it. Every position must have an entry, since initData reads it without a null
	 * check.
	 */
	public Map<Integer, Boolean>  state=new HashMap<Integer, Boolean>();
	public Boolean isfirst=true;
	public String locationstreet;
	
	public StreetChooseAdapter(Context context,List<PoiItem>data,Map<Integer, Boolean> state,String locationstreet)
	{
		this.context=context;
		this.data=data;
		this.state=state;
		this.locationstreet=locationstreet;
	}
	@SuppressWarnings("unchecked")
	public void resetData(List<PoiItem>data,Map<Integer, Boolean> state,Boolean isfirst)
	{
		this.data=data;
		this.state=state;
		this.isfirst=isfirst;
		notifyDataSetChanged();
	}
	

	@Override
	public View getView() {
		return View.inflate(context,R.layout.streetchoose_item, null);
	}

	@Override
	public void initData(int position, View v, ViewGroup parent) {
		LinearLayout street_choose_ll=(LinearLayout)v.findViewById(R.id.street_choose_ll);
		TextView street_choose_tittle=(TextView)v.findViewById(R.id.street_choose_tittle);
		TextView street_choose_detail=(TextView)v.findViewById(R.id.street_choose_detail);
		ImageView street_ischecked=(ImageView)v.findViewById(R.id.street_ischecked);
		PoiItem entity=data.get(position);
		street_choose_tittle.setText(entity.getTitle());
		street_choose_detail.setText(entity.getSnippet());
		// The match uses the displayed title text, so only an exact equal to locationstreet gets
		// checked. The inner test below then always passes, because the entry was just set to
		// true.
		if(isfirst&&street_choose_tittle.getText().toString().equals(locationstreet))
		{
			state.put(position, true);
			if(state.get(position).equals(true))
			{
				street_ischecked.setVisibility(View.VISIBLE);
			}
			else
			{
				street_ischecked.setVisibility(View.GONE);
			}
		}
		else
		{
			if(state.get(position).equals(true))
			{
				street_ischecked.setVisibility(View.VISIBLE);
			}
			else
			{
				street_ischecked.setVisibility(View.GONE);
			}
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

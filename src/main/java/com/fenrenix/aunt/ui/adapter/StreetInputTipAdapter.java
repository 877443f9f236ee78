/*
 * Lists input tips one per row, with each tip's name as the title and its district as the detail
 * line.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class StreetInputTipAdapter extends LibraryBaseAdapter {

	List<Tip> data = new ArrayList<Tip>();
	/**
	 * Row layout that getView inflates afresh on each call.
	 */
	private int resource = R.layout.route_inputs;
	private String mobile_number = "";
	private Context context;

	public StreetInputTipAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list reference. The one-argument constructor starts with an empty list,
	 * which shows no rows.
	 */
	public StreetInputTipAdapter(Context context, List<Tip> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView() {
		return View.inflate(context, resource, null);
	}

	@Override
	public void initData(int position, View v, ViewGroup parent) {
		Tip entity = data.get(position);
		TextView street_input_tip_title = (TextView) v.findViewById(R.id.street_input_tip_title);
		TextView street_input_tip_detail = (TextView) v.findViewById(R.id.street_input_tip_detail);

		// Name and district are copied straight from the Tip, with no formatting applied.
		street_input_tip_title.setText(entity.getName());
		street_input_tip_detail.setText(entity.getDistrict());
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

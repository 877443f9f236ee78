/*
 * Feeds a list of strings to a list view as plain, centred TextView rows built in code, 48 dp high
 * with 16 sp text. setList replaces the items and setIndex marks one position, and both refresh
 * the list at once. An index outside the list, such as the starting -1, highlights no row.
 */
package com.telnonix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnonix.R;
import com.telnonix.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bottom list dialog (DialogSelectUtil): one centred line of text each. The row at
 * the index set with setIndex (the current choice) is shown in the highlight colour.
 */
public class NewsBaseAdapter extends BaseAdapter {
	private final Context context;
	private List<String> list = new ArrayList<>();
	private int index = -1;

	public NewsBaseAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<String> list) {
		// A null list becomes an empty one, so getCount and getView always have a list. The given
		// list is kept as it is, so later changes to it show on the next refresh.
		this.list = list == null ? new ArrayList<String>() : list;
		notifyDataSetChanged();
	}

	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// A reused row already has its size, gravity and text size, so only the text and colour
		// are set again. The colour is set in both branches because a recycled row may still carry
		// the highlight.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					CommonMethod.dip2px(context, 48)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		tv.setText(list.get(position));
		if (position == index) {
			tv.setTextColor(context.getResources().getColor(R.color.font_screen_bule));
		} else {
			tv.setTextColor(Color.parseColor("#333333"));
		}
		return tv;
	}
}

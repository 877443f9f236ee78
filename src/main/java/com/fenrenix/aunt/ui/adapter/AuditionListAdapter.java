/*
 * Shows a list of AuditionEntity records as numbered interview rows. resData replaces the held
 * list and notifies observers. getView builds or reuses a row, scales a new one once, and copies
 * the record's fields into its text views. getCount, getItem and getItemId all read that same
 * list, so positions are plain indexes into it.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuditionEntity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AuditionListAdapter extends BaseAdapter {
	public final static DateFormat FORMATOR_YMD_3 = new SimpleDateFormat(
			"yyyy.MM.dd");
	private Context context;

	private List<AuditionEntity> list = new ArrayList<AuditionEntity>();

	public AuditionListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries into the adapter's own list rather than keeping the caller's list. Later
	 * changes to the caller's list therefore show only after resData is called again.
	 */
	public void resData(List<AuditionEntity> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and scaling run only for a new view; a convertView passed back in already
		// carries the layout scaled when it was made.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_go_home_info,
					null);
			RelayoutViewTool.relayoutViewWithScale(convertView,
					Aunt.screenWidthScale);
		}
		AuditionEntity entity = list.get(position);
		TextView tv_audition_title = (TextView) convertView
				.findViewById(R.id.tv_audition_title);
		TextView tv_audition_date = (TextView) convertView
				.findViewById(R.id.tv_audition_date);
		TextView tv_audition_agentname = (TextView) convertView
				.findViewById(R.id.tv_audition_agentname);
		TextView tv_audition_agentphone = (TextView) convertView
				.findViewById(R.id.tv_audition_agentphone);
		TextView tv_audition_faname = (TextView) convertView
				.findViewById(R.id.tv_audition_faname);
		TextView tv_audition_time = (TextView) convertView
				.findViewById(R.id.tv_audition_time);
		TextView tv_audition_place = (TextView) convertView
				.findViewById(R.id.tv_audition_place);
		// Titles are numbered from one, so position 0 shows the suffix 1.
		tv_audition_title.setText("面试记录" + (position + 1));
		String date = entity.CreateTime;
		// Keeps the text before the first "T" of CreateTime, the date part of a date-time string.
		// CreateTime must be non-null and contain "T": otherwise indexOf returns -1 and
		// substring(0, -1) throws.
		int index = date.indexOf("T");
		tv_audition_date.setText(date.substring(0, index));
		tv_audition_agentname.setText(entity.BorkerName);
		tv_audition_agentphone.setText(entity.BorderTelphone);
		tv_audition_faname.setText(entity.PersonName);
		tv_audition_time.setText(entity.InterviewTime);
		tv_audition_place.setText(entity.InterviewAddress);
		return convertView;
	}

	private String getDate(String date) {
		String _date = "";
		String[] s = date.split("-");
		for (int i = 0; i < s.length; i++) {
			if (s[i].startsWith("0")) {
				_date += s[i].replace("0", "");
			} else {
				_date += s[i];
			}
			if (i != s.length - 1) {
				_date += ".";
			}
		}
		_date = CheckUtil.isEmpty(_date) ? date : _date;
		return _date;
	}
}

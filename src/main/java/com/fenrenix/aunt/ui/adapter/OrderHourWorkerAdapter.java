/*
 * Fills a five-row order form for hourly work. resData copies a list of strings into the adapter,
 * and initData gives each row a fixed icon from ids and a hint from hints by position. It also
 * shows the entry's text and picks the link style and text colour by row. Rows are tied to
 * position, so the list must hold at most five entries.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderHourWorkerAdapter extends LibraryBaseAdapter {

	/**
	 * The adapter owns this list. resData clears and refills it, so later adds or removes on the
	 * caller's list are not seen here.
	 */
	private List<String> list=new ArrayList<String>();
	private int[]        ids = {R.drawable.item_hourworker_addr,R.drawable.item_hourworker_time,R.drawable.item_hourworker_txt,R.drawable.item_hourworker_user,R.drawable.item_hourworker_edit};
	private int[] hints={R.string.act_choose_city_title2,R.string.warning_hourworker_time,R.string.warning_hourworker_item,R.string.warning_hourworker_addr,R.string.warning_hourworker_need};
	private Context context;
	
	public OrderHourWorkerAdapter(Context context){
		this.context=context;
	}
	public void resData(List<String> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public View getView() {
		return View.inflate(context, R.layout.adp_orderhourworker, null);
	}
	@Override
	public void initData(final int position, View v, ViewGroup parent) {
		ImageView item_img_link = (ImageView) v.findViewById(R.id.item_img_link);
		TextView item_intro_link = (TextView) v.findViewById(R.id.item_intro_link);
		ImageView iv_hourworker_itemicon = (ImageView) v.findViewById(R.id.iv_hourworker_itemicon);
		TextView tv_hourworker_iteminfo=(TextView) v.findViewById(R.id.tv_hourworker_iteminfo);
		iv_hourworker_itemicon.setBackgroundResource(ids[position]);
		// Row 2 shows the text link and hides the image link; every other row does the reverse.
		if(position==2){
			item_img_link.setVisibility(View.GONE);
			item_intro_link.setVisibility(View.VISIBLE);
		}else{
			item_img_link.setVisibility(View.VISIBLE);
			item_intro_link.setVisibility(View.GONE);
		}
		// Only row 1 draws its value in red; all other rows use black.
		if(position==1){
			tv_hourworker_iteminfo.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			tv_hourworker_iteminfo.setTextColor(context.getResources().getColor(R.color.black));
		}
		// At row 3 an empty value leaves the current text in place. The other rows set an empty
		// string, so the hint becomes visible.
		if(position==3){
			String txt = list.get(position);
			if(!CheckUtil.isEmpty(txt)){
				tv_hourworker_iteminfo.setText(txt);
			}
		}else{
			tv_hourworker_iteminfo.setText(CheckUtil.isEmpty(list.get(position))?"":list.get(position));
		}
		tv_hourworker_iteminfo.setHint(context.getResources().getString(hints[position]));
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
}

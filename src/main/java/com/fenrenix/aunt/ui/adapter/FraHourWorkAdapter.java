/*
 * Binds hour-work orders. Each row shows a payment or completion label derived from State and
 * Score, the customer comment with its star rating or a placeholder prompt, and the order time.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.OrderHourWorkEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 钟点工订单列表
 */
public class FraHourWorkAdapter extends LibraryBaseAdapter {
	private List<OrderHourWorkEntity> data = new ArrayList<OrderHourWorkEntity>();

	private Context       context;

	public FraHourWorkAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView() {
		View convertView = View.inflate(context, R.layout.fra_order_hourwork_item, null);
		return convertView;
	}

	@Override
	public void initData(int i, View view, ViewGroup viewGroup) {
		TextView fra_order_hourwork_orderstate_tv = (TextView) view.findViewById(R.id.fra_order_hourwork_orderstate_tv);
		TextView fra_order_hourwork_comment_tv = (TextView) view.findViewById(R.id.fra_order_hourwork_comment_tv);
		RatingBar fra_order_hourwork_raingbar_rb = (RatingBar) view.findViewById(R.id.fra_order_hourwork_raingbar_rb);
		TextView fra_order_hourwork_time_tv = (TextView) view.findViewById(R.id.fra_order_hourwork_time_tv);

		OrderHourWorkEntity entity = data.get(i);

		// Only four combinations set a label: State 1, State 0, State 9 with Score -1, and State 9
		// with a Score of 0 or more. Any other values, e.g. State 9 with Score -2, leave the label
		// text as it was.
		if(entity.State==1) {

			fra_order_hourwork_orderstate_tv.setText("见面付");

		}else if(entity.State==0) {

			fra_order_hourwork_orderstate_tv.setText("未支付");

		}else if(entity.State==9 && entity.Score==-1) {

			fra_order_hourwork_orderstate_tv.setText("已支付");

		}else if(entity.State==9 && entity.Score>=0) {

			fra_order_hourwork_orderstate_tv.setText("已完成");
		}

		// With a comment, the rating bar shows Score; without one, a prompt text and zero stars
		// are shown instead.
		if(!CheckUtil.isEmpty(entity.Comment)){

			fra_order_hourwork_comment_tv.setText(entity.Comment);
			fra_order_hourwork_raingbar_rb.setRating(entity.Score);

		}else {

			fra_order_hourwork_comment_tv.setText("欢迎您提出宝贵的意见。");
			fra_order_hourwork_raingbar_rb.setRating(0);
		}

		fra_order_hourwork_time_tv.setText(entity.DateTime);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Copies the given orders into the adapter's own list and refreshes.
	 */
	public void resetData(List<OrderHourWorkEntity> auntlist) {
		data.clear();
		data.addAll(auntlist);
		notifyDataSetChanged();
	}
}

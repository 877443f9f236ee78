/*
 * Lists service workers with a header image, name, star rating and summary. resetData replaces the
 * list and notifies the view; getView inflates a new row and initData fills it from the entity at
 * that position, loading the picture through ImageLoading with a default header drawable.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AgentEntity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿姨列表适配器
 */
public class AgentListAdapter extends LibraryBaseAdapter
{

	private List<AgentEntity>	data	= new ArrayList<AgentEntity>();
	private Context context;

	public AgentListAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public void initData(final int position, View convertView, ViewGroup parent)
	{

		AgentEntity entity = data.get(position);

		ImageView act_agentlist_item_head_iv = (ImageView) convertView.findViewById(R.id.act_agentlist_item_head_iv);
		TextView act_agentlist_item_name_tv = (TextView) convertView.findViewById(R.id.act_agentlist_item_name_tv);
		RatingBar act_agentlist_item_experience_rb = (RatingBar) convertView.findViewById(R.id.act_agentlist_item_experience_rb);
		TextView act_agentlist_item_info_tv = (TextView) convertView.findViewById(R.id.act_agentlist_item_info_tv);

		ImageLoading.getInstance().downLoadImage(act_agentlist_item_head_iv, entity.PicUrl, R.drawable.default_header_110, 110, 5.0F);
		act_agentlist_item_name_tv.setText(entity.Name);
		// Both the star count and the rating come from Level, so the bar is always full: Level 3
		// draws three filled stars.
		act_agentlist_item_experience_rb.setNumStars(entity.Level);
		act_agentlist_item_experience_rb.setRating(entity.Level);
		act_agentlist_item_info_tv.setText(entity.Summary);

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

	@Override
	public View getView()
	{
		// A new row is inflated on each call, without a parent.
		return View.inflate(context, R.layout.act_agentlist_item, null);
	}

	public void resetData(List<AgentEntity> newData)
	{
		data.clear();
		data.addAll(newData);
		notifyDataSetChanged();
	}
}

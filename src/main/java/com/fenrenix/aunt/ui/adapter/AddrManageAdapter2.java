/*
 * Lists item addresses with a set-default view, a delete view and a tappable body on each row,
 * reporting taps to the AddrManageListener by position. resData replaces the list and sizes two
 * arrays that getView fills with each bound row's delete and edit text views, so resData must run
 * before any row is bound. A delete flag, cleared by hideBtn, blocks body taps while it is set.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AddrManageAdapter2 extends BaseAdapter {
	private List<ItemAddrEntity> list = new ArrayList<ItemAddrEntity>();
	private AddrManageListener listener;
	private boolean isDelete;
	/**
	 * Views of the most recently bound row; each getView overwrites them.
	 */
	private TextView txt_del;
	private TextView txt_edit;
	private Context context;
	private int old_position=-1;
	/**
	 * Indexed by position and filled in getView; with row recycling several entries can refer to
	 * the same view, and a position not yet bound holds null.
	 */
	private TextView [] txt_deletes;
	private TextView [] txt_edits;
	public AddrManageAdapter2(Context context,
			AddrManageListener listener) {
		this.context=context;
		this.listener=listener;
	}
	
	/**
	 * 隐藏编辑按钮
	 */
	public void hideBtn() {
		isDelete = false;
		notifyDataSetChanged();
	}
	
	/**重置数据*/
	public void resData(List<ItemAddrEntity> temp) {
		list.clear();
		list.addAll(temp);
		// Resized to the new list length so getView can store at any valid position without going
		// out of bounds.
		txt_deletes = new TextView[temp.size()];
		txt_edits = new TextView[temp.size()];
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adp_addrmanage, null);
			RelayoutViewTool
					.relayoutViewWithScale(convertView, Aunt.screenWidthScale);
		}
		ItemAddrEntity entity = list.get(position);

		LinearLayout ll_default_addr = (LinearLayout) convertView
				.findViewById(R.id.ll_default_addr);
		
		
		TextView tv_default_addr_info = (TextView) convertView.findViewById(R.id.tv_default_addr_info);
		View adp_addrmanage_set_v=convertView.findViewById(R.id.adp_addrmanage_set_v);
		View adp_addrmanage_del_v=convertView.findViewById(R.id.adp_addrmanage_del_v);
		txt_del=(TextView)convertView.findViewById(R.id.tv_default_addr_delete);
		txt_edit=(TextView)convertView.findViewById(R.id.tv_default_addr_edit);
		txt_deletes[position]=txt_del;
		txt_edits[position]=txt_edit;

		if (!CheckUtil.isEmpty(entity)) {
			// The text is cleared first, then set when the detail is non-empty.
			tv_default_addr_info.setText("");
			if (!CheckUtil.isEmpty(entity.AdressDetail)) {
				tv_default_addr_info.setText(entity.AdressDetail);
			}
		}
		
		//设为默认地址
		adp_addrmanage_set_v.setTag(position);
		adp_addrmanage_set_v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// The position comes from the tag at click time and the entity is looked up then,
				// so both match the list as it stands when tapped.
				int position = Integer.parseInt(v.getTag().toString());
				ItemAddrEntity entity=list.get(position);
				listener.setItem(position, entity);
			}
		});
		//删除当前地址
		adp_addrmanage_del_v.setTag(position);
		adp_addrmanage_del_v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int p = (Integer)v.getTag();
				// Delete taps are dropped when CheckUtil reports no listener, while the other two
				// clicks call the listener directly.
				if(!CheckUtil.isEmpty(listener)){

					listener.doDelete(p);
					
				}
			}
		});
		
		
		
		ll_default_addr.setTag(position);
		ll_default_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While isDelete is set, body taps are ignored and only the set and delete views
				// respond.
				if (!isDelete) {
					int position=Integer.parseInt(v.getTag().toString());
					listener.doItem(position);	
				}
			}
		});
		
		ll_default_addr.setTag(position);
		

		return convertView;
	}

	/**
	 * Positions passed to it index the list last given to resData.
	 */
	public interface AddrManageListener {
		void setItem(int position, ItemAddrEntity entity);

		void doItem(int position);
		
		void doDelete(int position);
		
		void doCancle();
	}

}

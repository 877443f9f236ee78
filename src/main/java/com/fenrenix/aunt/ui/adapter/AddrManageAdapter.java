/*
 * Lists saved delivery addresses with two display switches: a choice marker shown when resData is
 * given isDefault, and a delete button shown after changeState(true). getView inflates and scales
 * a row only when none is recycled, fills it from the entity at that position and rebinds the edit
 * and delete clicks on every call. Clicks report the row position, read back from the view's tag,
 * to the AddrManageListener given at construction.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AddrEntity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AddrManageAdapter extends BaseAdapter {
	private List<AddrEntity> list = new ArrayList<AddrEntity>();
	private AddrManageListener listener;
	/**
	 * Delete mode; changeState sets it and redraws the visible rows.
	 */
	private boolean isDelete;
	/**
	 * Set on each resData; when false the choice marker is hidden but still takes its space.
	 */
	private boolean isDefault;
	private Context context;

	public AddrManageAdapter(Context context,AddrManageListener listener) {
		this.listener = listener;
		this.context=context;
	}

	public void resData(List<AddrEntity> temp, boolean isDefault) {
		this.isDefault = isDefault;
		list.clear();
		list.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * 遍历每一项，修改其布局内容
	 * 
	 * @param flag
	 */
	public void changeState(boolean flag) {
		this.isDelete = flag;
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
			convertView = View.inflate(context, R.layout.item_manageaddr,
					null);
			// Scaling runs only on freshly inflated rows, so a recycled row keeps the scaling it
			// already has.
			RelayoutViewTool
					.relayoutViewWithScale(convertView, Aunt.screenWidthScale);
		}
		
		AddrEntity entity = list.get(position);
		ImageView iv_addr_choose = (ImageView) convertView
				.findViewById(R.id.iv_addr_choose);
		TextView tv_addr_title = (TextView) convertView
				.findViewById(R.id.tv_addr_title);
		TextView tv_addr_name = (TextView) convertView
				.findViewById(R.id.tv_addr_name);
		TextView tv_addr_info = (TextView) convertView
				.findViewById(R.id.tv_addr_info);
		ImageView iv_addr_edit = (ImageView) convertView
				.findViewById(R.id.iv_addr_edit);
		TextView tv_delete_addr = (TextView) convertView
				.findViewById(R.id.tv_delete_addr);

		iv_addr_choose.setVisibility(isDefault ? View.VISIBLE : View.INVISIBLE);
		// When CheckUtil reports the entity empty, the texts keep whatever a recycled row last
		// showed.
		if(!CheckUtil.isEmpty(entity)){
			iv_addr_choose.setSelected(entity.isSelect);
			tv_addr_title.setText(entity.SimpAddr);
			tv_addr_name.setText(entity.ReceiveName+"  "+entity.ReceiveMobile);
			String info=entity.ReceiveAddr;
			// The city is prefixed unless the street address already begins with it: City
			// "Beijing" with "Haidian Rd" gives "BeijingHaidian Rd", while "Beijing Haidian Rd" is
			// left as it is.
			if(!CheckUtil.isEmpty(entity.City)){
				if(!entity.ReceiveAddr.startsWith(entity.City)){
					info=entity.City+entity.ReceiveAddr;
				}
			}
			tv_addr_info.setText(info);
		}
		
		tv_delete_addr.setVisibility(isDelete ? View.VISIBLE:View.GONE);
		// The tag is reset on each bind, so a recycled view reports its current position rather
		// than the one it was first built for.
		iv_addr_edit.setTag(position);
		iv_addr_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = (Integer) v.getTag();
				listener.doEdit(num);
			}
		});
		tv_delete_addr.setTag(position);
		tv_delete_addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = (Integer) v.getTag();
				listener.doDelete(num);
			}
		});

		return convertView;
	}

	/**
	 * Implemented by the host screen; it receives positions into the list last passed to resData.
	 */
	public interface AddrManageListener {
		void doEdit(int position);

		void doDelete(int position);
	}

}

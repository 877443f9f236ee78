/*
 * Lists saved common addresses, each with a delete control shown only while the screen is in its
 * completion state. resetData stores that state and replaces the list; initData fills a row and
 * binds its delete control to a confirmation dialog. Confirming removes the address from the list
 * and from Db4o, and clears the per-phone saved newest order address when it is the one removed.
 */
package com.fenrenix.aunt.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends LibraryBaseAdapter
{
    private List<AddressEntity>     data          = new ArrayList<>();

    private int resource;

    /**
     * Compared with a string resource id, not with text; delete controls show only when it equals
     * R.string.act_oo_footer_txt_complete.
     */
    private int             state;
    private String mobile_number = "";
    private Context context;
    public AddressAdapter(Context context){
    	this.context=context;
    	this.resource = R.layout.act_address_item;
    }

    @Override
    public View getView() {
        return View.inflate(context, resource, null);
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {
        // 获取对应数据
        final AddressEntity entity = data.get(position);
        // Reread on every bind; the phone number prefixes the preference key, so each login keeps
        // its own newest address.
        mobile_number = (String) Db4o.get("login_phone_number");
        
        TextView act_address_item_tv = (TextView) convertView.findViewById(R.id.act_address_item_tv);
        LinearLayout act_address_delete_ll=(LinearLayout) convertView.findViewById(R.id.act_address_delete_ll);
        
        act_address_item_tv.setText(entity.address);
        // Set INVISIBLE first, so a recycled row does not keep a visible delete control after the
        // state changes back.
        act_address_delete_ll.setVisibility(View.INVISIBLE);
        if (state == R.string.act_oo_footer_txt_complete) {
        	act_address_delete_ll.setVisibility(View.VISIBLE);
        }

		act_address_delete_ll.setTag(position);
		act_address_delete_ll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				final int position = Integer.parseInt(view.getTag().toString());
				// The context is cast to Activity, so the adapter must be built with one.
				DialogUtil.getInstance().showDialog((Activity) context,"提示信息", "确认删除该常用地址？", "取消", "删除", new DialogUtil.DialogUtilListener() {
					@Override
					public void rightBtn() {
						String newest_add = PreferencesUtil.getPreferences(mobile_number + "newest_oreder_address","");
						if(entity.address.equals(newest_add))
						{
							PreferencesUtil.putPreferences(mobile_number + "newest_oreder_address","");
						}
						// The position is read from the tag when delete is tapped and the entity
						// was captured at bind time; both refer to the same row as long as the
						// list does not change between bind and confirm.
						data.remove(position);
						Db4o.del(entity);
						notifyDataSetChanged();
					}

					@Override
					public void leftBtn() {

					}
				});
			}	
		});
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

    public void resetData(List<AddressEntity> newData, int state) {
        this.state = state;
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }
}

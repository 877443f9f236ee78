/*
 * Shows account records as rows in one of two modes, recharge or consume, chosen by a page string.
 * resetData stores the mode, replaces the list and notifies the view; initData then fills each row
 * from the entity at its position. The mode decides which of two marker views is shown and which
 * color the amount and its sign use. The service name, time and amount text are filled the same
 * way in both modes.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AccountRecordEntity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordAdapter extends LibraryBaseAdapter
{
    /**
     * Owned by the adapter; resetData copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private List<AccountRecordEntity>     data          = new ArrayList<>();
    /**
     * Set together with the data in resetData, so it holds a value whenever getCount is above
     * zero; only "recharge" and "consume" change a row.
     */
    private String                        page;
    private Context context;

    public AccountRecordAdapter(Context context){
    	this.context=context;
    }
    
    @Override
    public View getView() {
        // A new row view is inflated on each call, with no parent.
        return View.inflate(context, R.layout.act_accountrecord_item, null);
    }

    @SuppressWarnings("deprecation")
	@Override
    public void initData(final int position, View convertView, ViewGroup parent) {
        // 获取对应数据
        AccountRecordEntity entity = data.get(position);
        View act_accountrecord_recharge_v = convertView.findViewById(R.id.act_accountrecord_recharge_v);
        View act_accountrecord_consume_v = convertView.findViewById(R.id.act_accountrecord_consume_v);
        TextView act_accountrecord_servicename_tv = (TextView) convertView.findViewById(R.id.act_accountrecord_servicename_tv);
        TextView act_accountrecord_time_tv = (TextView) convertView.findViewById(R.id.act_accountrecord_time_tv);
        TextView act_accountrecord_money_tv = (TextView) convertView.findViewById(R.id.act_accountrecord_money_tv);
        TextView act_accountrecord_moneysign_tv = (TextView) convertView.findViewById(R.id.act_accountrecord_moneysign_tv);

        // Any other page value leaves the row's views as an earlier bind set them.
        if (page.equals("recharge")) {
            act_accountrecord_consume_v.setVisibility(View.GONE);
            act_accountrecord_recharge_v.setVisibility(View.VISIBLE);
            act_accountrecord_money_tv.setTextColor(context.getResources().getColor(R.color.agentlist_item_green_clr));
            act_accountrecord_moneysign_tv.setTextColor(context.getResources().getColor(R.color.agentlist_item_green_clr));
            act_accountrecord_servicename_tv.setText(entity.WorkType);
            act_accountrecord_time_tv.setText(entity.DateTime);
            // Concatenating with an empty string turns Value into text before setText receives it.
            act_accountrecord_money_tv.setText(entity.Value + "");
        }
        else if (page.equals("consume")) {
            act_accountrecord_recharge_v.setVisibility(View.GONE);
            act_accountrecord_consume_v.setVisibility(View.VISIBLE);
            act_accountrecord_money_tv.setTextColor(context.getResources().getColor(R.color.accountrecord_consume_clr));
            act_accountrecord_moneysign_tv.setTextColor(context.getResources().getColor(R.color.accountrecord_consume_clr));
            act_accountrecord_servicename_tv.setText(entity.WorkType);
            act_accountrecord_time_tv.setText(entity.DateTime);
            act_accountrecord_money_tv.setText(entity.Value + "");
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
        // Ids are plain positions, so they shift whenever resetData replaces the list.
        return position;
    }

    /**
     * Clearing and refilling the same list keeps one list instance for the adapter's whole
     * lifetime.
     */
    public void resetData(String page, List<AccountRecordEntity> newData) {
        this.page = page;
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }
}

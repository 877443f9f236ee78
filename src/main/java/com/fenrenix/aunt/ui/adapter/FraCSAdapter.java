/*
 * Binds a list of service orders where each row holds two alternative layouts, of which exactly
 * one is shown. Orders whose ServiceTypeName is "阿姨快来" get the short layout with type, status and
 * a fixed amount, and a tap opens CS_Auntcome_DetailActivity. Every other order gets the long
 * layout with type, salary, address and other needs, and a tap opens CSDetailActivity. Both taps
 * pass the whole entity to the next screen as the serializable extra "order_info_entity".
 * resetData replaces the list and refreshes it.
 */
package com.fenrenix.aunt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.AuntcomeorderEntity;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.ui.activity.orderrecord.CSDetailActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.CS_Auntcome_DetailActivity;
import com.fenrenix.library.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;

import java.util.ArrayList;
import java.util.List;

/**
 * 约单列表适配器
 */
public class FraCSAdapter extends LibraryBaseAdapter {
    private List<CommonServiceEntity> data = new ArrayList<>();
    private List<AuntcomeorderEntity> auntcomeorderlist = new ArrayList<>();
    private AuntcomeorderEntity auntcomeorderentity;
    private String ServiceOrderID;
    private String OrderStatusName;
    private Float OrderAmount;

    private Context context;

    public FraCSAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        View convertView = View.inflate(context, R.layout.item_fra_order_cs, null);
        return convertView;
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        // Declared final so both click listeners can capture this row's entity.
        final CommonServiceEntity entity = data.get(i);
        Lg.d("ggg", entity.toString());
        LinearLayout item_fra_order_cs_auntcome_ll = (LinearLayout) view.findViewById(R.id.item_fra_order_cs_auntcome_ll);
        TextView item_fra_order_cs_auntcome_servicetype_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_auntcome_servicetype_tv);
        TextView item_fra_order_cs_auntcome_status_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_auntcome_status_tv);
        TextView item_fra_order_cs_auntcome_amount_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_auntcome_amount_tv);

        final LinearLayout item_fra_order_cs_ll = (LinearLayout) view.findViewById(R.id.item_fra_order_cs_ll);
        TextView item_fra_order_cs_servicetype_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_servicetype_tv);//服务类型
        TextView item_fra_order_cs_salary_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_salary_tv);//薪资
        TextView item_fra_order_cs_addr_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_addr_tv);//地址
        TextView item_fra_order_cs_otherneed_tv = (TextView) view.findViewById(R.id.item_fra_order_cs_otherneed_tv);//其他需求

        // ServiceTypeName must be non-null because equals is called on it, and the match is exact.
        if (entity.ServiceTypeName.equals("阿姨快来")) {
            // Both layouts' visibility is set on every bind, so only the layout for this order's
            // type appears.
            item_fra_order_cs_ll.setVisibility(View.GONE);
            item_fra_order_cs_auntcome_ll.setVisibility(View.VISIBLE);
            item_fra_order_cs_auntcome_ll.setTag(entity);
            item_fra_order_cs_auntcome_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CS_Auntcome_DetailActivity.class);
                    //传递阿姨快来的订单
                    Bundle bundle = new Bundle();
                    // putSerializable takes a Serializable value, so CommonServiceEntity must
                    // implement it; the detail screen receives the entity under this key.
                    bundle.putSerializable("order_info_entity", entity);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            item_fra_order_cs_auntcome_servicetype_tv.setText(entity.ServiceTypeName);
            item_fra_order_cs_auntcome_status_tv.setText(entity.OrderStatusName);
            // The amount is fixed text here and is not read from the entity.
            item_fra_order_cs_auntcome_amount_tv.setText("299元");

        } else {
            item_fra_order_cs_ll.setVisibility(View.VISIBLE);
            item_fra_order_cs_auntcome_ll.setVisibility(View.GONE);
            item_fra_order_cs_ll.setTag(entity);
            item_fra_order_cs_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CSDetailActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_info_entity", entity);
                    intent.putExtras(bundle);

                    context.startActivity(intent);
                }
            });

            item_fra_order_cs_servicetype_tv.setText(entity.ServiceTypeName);
            item_fra_order_cs_salary_tv.setText(entity.SalaryRangeIntro);
            // The address is shown only when region, building and detail are all non-empty, and
            // the parts are joined without separators. If any part is empty the field is cleared,
            // e.g. an empty BuildingName blanks the whole address.
            if(!CheckUtil.isEmpty(entity.RegionDetail)&&!CheckUtil.isEmpty(entity.BuildingName)&&!CheckUtil.isEmpty(entity.AdressDetail)) {
                item_fra_order_cs_addr_tv.setText(entity.RegionDetail + entity.BuildingName + entity.AdressDetail);
            }else{
                item_fra_order_cs_addr_tv.setText("");
            }
            item_fra_order_cs_otherneed_tv.setText(entity.OtherNeed);
        }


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

    public void resetData(List<CommonServiceEntity> newData) {
        // Copies the element references into this adapter's own list, so later changes to the
        // newData list itself do not reach the adapter until the next call.
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }
}

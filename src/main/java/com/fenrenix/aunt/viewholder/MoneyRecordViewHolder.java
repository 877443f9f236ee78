/*
 * Binds one money record, showing its time, subject and amount, plus its serial number after the
 * prefix "流水号：". The views are found once in onInitializeView, and tapping the whole item opens
 * RecordDetailActivity with the record id.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.RecordDetailActivity;
import com.fenrenix.aunt.bean.MoneyRecordBean;

public class MoneyRecordViewHolder extends BaseViewHolder<MoneyRecordBean.DataBean> {
    Context context;
    TextView pay_time,subject,money,code;

    public MoneyRecordViewHolder(Context context,ViewGroup parent) {
        super(parent, R.layout.record_detail_item);
        this.context = context;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        pay_time=(TextView)itemView.findViewById(R.id.pay_time);
        subject=(TextView)itemView.findViewById(R.id.subject);
        money=(TextView)itemView.findViewById(R.id.money);
        code = (TextView)itemView.findViewById(R.id.code);
    }

    @Override
    public void setData(MoneyRecordBean.DataBean data) {
        super.setData(data);
        pay_time.setText(data.getTime());
        subject.setText(data.getSubject());
        // The amount is shown as the bean's raw string, with no formatting.
        money.setText(data.getMoney());
        code.setText("流水号："+data.getSn());
    }

    @Override
    public void onItemViewClick(MoneyRecordBean.DataBean data) {
        super.onItemViewClick(data);
        // Navigation uses the record id, not the serial number shown in the row.
        RecordDetailActivity.tome(itemView.getContext(),data.getId());
    }
}

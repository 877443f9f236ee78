/*
 * Displays one money record row with its time, subject and amount, and opens the record's detail
 * screen when the row is tapped. The base holder routes item taps to onItemViewClick, which passes
 * the record id to RecordDetailActivity.tome.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.RecordDetailActivity;
import com.fenrenix.aunt.bean.MoneyRecordBean;

public class AMoneyRecordViewHolder extends BaseViewHolder<MoneyRecordBean.DataBean> {

    TextView pay_time;
    TextView subject;
    TextView money;
    TextView code;
    Context context;

    public AMoneyRecordViewHolder(Context context,ViewGroup viewGroup) {
        super(viewGroup, R.layout.arecord_detail_layout);
        this.context=context;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        pay_time=(TextView) itemView.findViewById(R.id.pay_time);
        subject=(TextView) itemView.findViewById(R.id.subject);
        money=(TextView) itemView.findViewById(R.id.money);
    }

    @Override
    public void setData(MoneyRecordBean.DataBean data) {
        super.setData(data);
        // Values go straight from the record getters into the views, without reformatting.
        pay_time.setText(data.getTime());
        subject.setText(data.getSubject());
        money.setText(data.getMoney());
    }

    @Override
    public void onItemViewClick(MoneyRecordBean.DataBean data) {
        // Only the record id is handed on, so the detail screen works from that id and not from
        // the row's displayed values.
        super.onItemViewClick(data);
        //跳转到详情页
        RecordDetailActivity.tome(itemView.getContext(),data.getId());
    }

}

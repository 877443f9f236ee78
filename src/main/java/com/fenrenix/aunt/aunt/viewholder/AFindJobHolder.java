/*
 * Binds one job-search entry to a row of the holder_afind_job layout and passes taps back to a
 * listener the caller supplies. The base holder calls onInitializeView to look up the child views,
 * then calls setData each time a row is bound. setData fills the texts, hides the usage line,
 * shows the action button and installs two click handlers that hand the bound entry back.
 * setListener has to be called before a tap arrives, because both handlers call the listener
 * directly.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.AFindJobBean;

public class AFindJobHolder extends BaseViewHolder<AFindJobBean.DataBean> {
    LinearLayout ll_root_afind_holder;
    TextView tv_staff_afind_holder;
    TextView tv_state_afind_holder;
    TextView tv_update_afind_holder;
    TextView tv_address_afind_holder;
    TextView tv_use_afind_holder;
    TextView tv_money_afind_holder;
    TextView tv_btn_afind_holder;
    /**
     * Receives both the button tap and the whole-row tap. It is set through setListener, which
     * returns this so the call can be chained onto the constructor.
     */
    OnBtnClickListener listener;

    public AFindJobHolder(ViewGroup viewGroup) {
        super(viewGroup, R.layout.holder_afind_job);
    }

    public AFindJobHolder setListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onInitializeView() {
        super.onInitializeView();
        ll_root_afind_holder = (LinearLayout) itemView.findViewById(R.id.ll_root_afind_holder);
        tv_staff_afind_holder = (TextView) itemView.findViewById(R.id.tv_staff_afind_holder);
        tv_state_afind_holder = (TextView) itemView.findViewById(R.id.tv_state_afind_holder);
        tv_update_afind_holder = (TextView) itemView.findViewById(R.id.tv_update_afind_holder);
        tv_address_afind_holder = (TextView) itemView.findViewById(R.id.tv_address_afind_holder);
        tv_use_afind_holder = (TextView) itemView.findViewById(R.id.tv_use_afind_holder);
        tv_money_afind_holder = (TextView) itemView.findViewById(R.id.tv_money_afind_holder);
        tv_btn_afind_holder = (TextView) itemView.findViewById(R.id.tv_btn_afind_holder);
    }

    @Override
    public void setData(final AFindJobBean.DataBean data) {
        super.setData(data);
        // A null or empty value becomes "", so a recycled row always overwrites the previous
        // entry's craft, status and time.
        tv_staff_afind_holder.setText(data.getCraft() == null || data.getCraft().length() <= 0 ? "" : data.getCraft());
        tv_state_afind_holder.setText(data.getStatus_text() == null || data.getStatus_text().length() <= 0 ? "" : data.getStatus_text());
        tv_update_afind_holder.setText(data.getUpdate_time() == null || data.getUpdate_time().length() <= 0 ? "" : data.getUpdate_time());
        // mask digits in the work address
        String s = data.getWork_addr();
        if (s != null && s.length() > 0) {
            // Each single digit becomes one asterisk, so "Room 12B" shows as "Room **B" and the
            // length of each number stays visible.
            s = s.replaceAll("\\d{1}", "*");
        }
        tv_address_afind_holder.setText(s == null || s.length() <= 0 ? "" : s);
        // Hidden on every bind, so these rows never show the usage field that the shared layout
        // contains.
        tv_use_afind_holder.setVisibility(View.GONE);
        tv_money_afind_holder.setText(data.getSalary() == null || data.getSalary().length() <= 0 ? "" : data.getSalary());
        tv_btn_afind_holder.setVisibility(View.VISIBLE);
        // A new handler is attached on each bind and captures this call's data, which replaces the
        // handler set for the row's previous entry.
        tv_btn_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClick(data);
            }
        });
        ll_root_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(data);
            }
        });
    }

    public interface OnBtnClickListener {
        void onBtnClick(AFindJobBean.DataBean data);

        void onItemClick(AFindJobBean.DataBean data);
    }
}

/*
 * Binds one order entry onto the holder_afind_job layout that the job-search rows also use. It
 * adds a checkbox for multi-selection and, depending on the status, shows either a contact button
 * or an expired label. The showCheck flag, fixed at construction, decides whether the checkbox is
 * visible for every row this holder binds. setData fills the texts, restyles the row by status,
 * then installs three click handlers that report to an AOrderListener: a checkbox change by
 * adapter position, and a row tap or a button tap with the bound entry. setListener must be called
 * before any tap.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.AOrderBean;

public class AOrderHolder extends BaseViewHolder<AOrderBean.DataBean> {
    LinearLayout ll_root_afind_holder;
    TextView tv_staff_afind_holder;
    TextView tv_state_afind_holder;
    TextView tv_update_afind_holder;
    TextView tv_address_afind_holder;
    TextView tv_use_afind_holder;
    TextView tv_money_afind_holder;
    TextView tv_btn_afind_holder;
    TextView tv_shixiao_afind_holder;
    CheckBox check_aunt_afind_holder;

    /**
     * Set once in the constructor, so one holder cannot switch between selection mode and plain
     * mode.
     */
    boolean showCheck;
    AOrderListener listener;

    public AOrderHolder(ViewGroup viewGroup, boolean showCheck) {
        super(viewGroup, R.layout.holder_afind_job);
        this.showCheck = showCheck;
    }

    public AOrderHolder setListener(AOrderListener listener) {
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
        tv_shixiao_afind_holder = (TextView) itemView.findViewById(R.id.tv_shixiao_afind_holder);
        check_aunt_afind_holder = (CheckBox) itemView.findViewById(R.id.check_aunt_afind_holder);
    }

    @Override
    public void setData(final AOrderBean.DataBean data) {
        super.setData(data);
        tv_staff_afind_holder.setText(data.getCraft() == null || data.getCraft().length() <= 0 ? "" : data.getCraft());
        tv_state_afind_holder.setText(data.getStatus_text() == null || data.getStatus_text().length() <= 0 ? "" : data.getStatus_text());
        tv_update_afind_holder.setText(data.getUpdate_time() == null || data.getUpdate_time().length() <= 0 ? "" : data.getUpdate_time());
        // mask digits in the work address
        String s = data.getWork_addr();
        if (s != null && s.length() > 0) {
            // Every digit is replaced on its own, so "No. 7 Road 305" becomes "No. * Road ***".
            s = s.replaceAll("\\d{1}", "*");
        }
        tv_address_afind_holder.setText(s == null || s.length() <= 0 ? "" : s);
        tv_use_afind_holder.setVisibility(View.GONE);
        tv_money_afind_holder.setText(data.getSalary() == null || data.getSalary().length() <= 0 ? "" : data.getSalary());
        if (showCheck) {
            check_aunt_afind_holder.setVisibility(View.VISIBLE);
        } else {
            check_aunt_afind_holder.setVisibility(View.GONE);
        }
        // The checked state is taken from the entry on every bind. A recycled row therefore shows
        // the selection stored in its own entry, not the last tap made on that view.
        check_aunt_afind_holder.setChecked(data.isChecked());
        // Only an exact match with this literal status gets the contact button and the green state
        // colour. Any other status, including null or empty, gets the fixed expired label and dark
        // text. Both branches set visibility and colour, so a recycled row never keeps the
        // previous entry's styling.
        if ("正在找人".equals(data.getStatus_text())) {
            tv_btn_afind_holder.setVisibility(View.VISIBLE);
            tv_shixiao_afind_holder.setVisibility(View.GONE);
            tv_btn_afind_holder.setText("联系她");
            tv_state_afind_holder.setTextColor(Color.parseColor("#4FBD96"));
        } else {
            tv_btn_afind_holder.setVisibility(View.GONE);
            tv_shixiao_afind_holder.setVisibility(View.VISIBLE);
            tv_state_afind_holder.setTextColor(Color.parseColor("#333333"));
            tv_shixiao_afind_holder.setText("已失效");
        }
        tv_btn_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toPhone(data);
            }
        });
        ll_root_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toOrderDetail(data);
            }
        });
        check_aunt_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag(R.id.person_detial_opera);
                if (((CheckBox) v).isChecked()) {
                    // The callback receives the adapter position, not the entry. The receiver has
                    // to map it back to its own list and update that entry's checked flag, because
                    // later binds read the flag.
                    listener.toOperation(getAdapterPosition(), true);
                } else {
                    listener.toOperation(getAdapterPosition(), false);
                }
            }
        });
    }

    public interface AOrderListener {
        void toOperation(int p, boolean is);

        void toOrderDetail(AOrderBean.DataBean data);

        void toPhone(AOrderBean.DataBean data);
    }

}

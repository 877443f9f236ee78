/*
 * Binds one saved job entry to a row, with an optional selection checkbox. setData fills the
 * craft, status, update time, salary and a digit-masked address. It then shows either an action
 * button or a status label, chosen by the status text. Taps on the button, the row and the
 * checkbox go to the three ACollectListener methods.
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
import com.fenrenix.aunt.aunt.bean.ACollectBean;

public class ACollectHolder extends BaseViewHolder<ACollectBean.DataBean> {
    TextView tv_staff_afind_holder;
    TextView tv_state_afind_holder;
    TextView tv_update_afind_holder;
    TextView tv_address_afind_holder;
    TextView tv_use_afind_holder;
    TextView tv_money_afind_holder;
    TextView tv_btn_afind_holder;
    TextView tv_shixiao_afind_holder;
    CheckBox check_aunt_afind_holder;
    LinearLayout ll_root_afind_holder;

    /**
     * Fixed at construction; decides on every bind whether the checkbox is visible.
     */
    boolean showCheck;

    public ACollectHolder(ViewGroup parent, boolean showCheck) {
        super(parent, R.layout.holder_afind_job);
        this.showCheck = showCheck;
    }


    public ACollectHolder setListener(ACollectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Views are found once per holder through itemView and reused on each bind.
     */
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
    public void setData(ACollectBean.DataBean data) {
        super.setData(data);
        // Each text field falls back to "" when its getter returns null or an empty string.
        tv_staff_afind_holder.setText(data.getCraft() != null && data.getCraft().length() > 0 ? data.getCraft() : "");
        tv_state_afind_holder.setText(data.getStatus_text() != null && data.getStatus_text().length() > 0 ? data.getStatus_text() : "");
        tv_update_afind_holder.setText(data.getUpdate_time() != null && data.getUpdate_time().length() > 0 ? data.getUpdate_time() : "");
        String address = data.getWork_addr();
        if (address != null && address.length() > 0) {
            // Each digit becomes one asterisk, so "Building 12, Unit 3" shows as "Building **,
            // Unit *".
            address = address.replaceAll("\\d{1}", "*");
        }
        tv_address_afind_holder.setText(address != null && address.length() > 0 ? address : "");

        // The use label is hidden on every bind.
        tv_use_afind_holder.setVisibility(View.GONE);
        tv_money_afind_holder.setText(data.getSalary() != null && data.getSalary().length() > 0 ? data.getSalary() : "");

        if (showCheck) {
            check_aunt_afind_holder.setVisibility(View.VISIBLE);
        } else {
            check_aunt_afind_holder.setVisibility(View.GONE);
        }


        // Restores the tick from the entry so a reused holder does not keep the previous row's
        // state. setChecked does not fire the OnClickListener below, so binding never calls
        // toOperation.
        check_aunt_afind_holder.setChecked(data.isChecked());
        // Putting the constant first keeps a null status from throwing. Only this exact status
        // shows the button and a green status colour; any other shows the label in dark grey.
        if ("正在找人".equals(data.getStatus_text())) {
            tv_btn_afind_holder.setVisibility(View.VISIBLE);
            tv_shixiao_afind_holder.setVisibility(View.GONE);
            tv_state_afind_holder.setTextColor(Color.parseColor("#4FBD96"));
        } else {
            tv_btn_afind_holder.setVisibility(View.GONE);
            tv_shixiao_afind_holder.setVisibility(View.VISIBLE);
            tv_state_afind_holder.setTextColor(Color.parseColor("#333333"));
            // getIs_posted() equal to 1 selects the posted label; any other value selects the
            // expired label.
            if (data.getIs_posted() == 1) {
                tv_shixiao_afind_holder.setText("已投递");
            } else {
                tv_shixiao_afind_holder.setText("已失效");
            }
        }

        // Registered on every bind, even while the button is hidden, capturing the entry currently
        // shown.
        tv_btn_afind_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toGetWork(data);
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
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    // getAdapterPosition is read at click time, giving the row's current place in
                    // the adapter. checked is the state after the click toggled it.
                    listener.toOperation(getAdapterPosition(), true);
                } else {
                    listener.toOperation(getAdapterPosition(), false);
                }
            }
        });

    }

    ACollectListener listener;

    /**
     * The holder never writes the checked state back to the entry. toOperation gets only the
     * position and flag, so the caller must keep the selection.
     */
    public interface ACollectListener {

        void toGetWork(ACollectBean.DataBean data);

        void toOrderDetail(ACollectBean.DataBean data);

        void toOperation(int layoutPositon, boolean checked);

    }
}

/*
 * Binds one contract row from a HeTongBean.DataBean: an icon from HeTongUtils by craft flag, the
 * craft name, sn, work term, address, a status icon, and a checked or unchecked mark from isCheck.
 * A tap on the root reports the row position to an optional OnClickItemListener, which decides
 * what the tap does.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.bean.HeTongBean;
import com.fenrenix.aunt.utils.HeTongUtils;
import com.fenrenix.aunt.utils.StatusIconSetUtil;

/**
 * 合同列表的item
 */
public class HeTongViewHolder extends BaseViewHolder<HeTongBean.DataBean> {
    Context context;
    OnClickItemListener listener;

    public HeTongViewHolder(ViewGroup parent, Context context, OnClickItemListener listener) {
        super(parent, R.layout.layout_hetong_view_holder);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setData(final HeTongBean.DataBean data) {
        super.setData(data);
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root_ht_vh);
        ImageView head_picture = (ImageView) findViewById(R.id.iv_icon_ht_vh);
        TextView name = (TextView) findViewById(R.id.tv_name_ht_vh);
        TextView tv_id_ht_vh = (TextView) findViewById(R.id.tv_id_ht_vh);
        TextView time = (TextView) findViewById(R.id.tv_time_ht_vh);
        TextView addr = (TextView) findViewById(R.id.tv_addr_ht_vh);
        ImageView iv_state_ht_vh = (ImageView) findViewById(R.id.iv_state_ht_vh);
        ImageView check = (ImageView) findViewById(R.id.iv_check_ht_vh);
        head_picture.setImageResource(HeTongUtils.getImg(data.getCraft_flag()));
        // Appending "" turns a null field into the text "null" instead of passing null to setText.
        name.setText(data.getCraft() + "");
        tv_id_ht_vh.setText("ID:  " + data.getSn());
        time.setText(data.getWork_term() + "");
        addr.setText(data.getWork_addr() + "");
        StatusIconSetUtil.setContractIcon(iv_state_ht_vh, data.getStatus());
        // Both branches set an image, so a reused view never keeps the previous row's mark.
        if (data.isCheck()) {
            check.setImageResource(R.mipmap.check_ed);
        } else {
            check.setImageResource(R.mipmap.check_n);
        }
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the listener is null, taps are ignored. getLayoutPosition is read at click
                // time, so it matches the row's current place.
                if (listener != null) {
                    listener.onClick(getLayoutPosition());
                }
            }
        });
    }


    public interface OnClickItemListener {
        void onClick(int position);
    }
}

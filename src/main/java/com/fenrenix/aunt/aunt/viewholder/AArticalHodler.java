/*
 * Binds one article entry to a list row. It loads the image through Glide and fills in the title
 * and summary. The image, title and summary each report that same entry to OnItemClickListener.
 */
package com.fenrenix.aunt.aunt.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.AArticalBean;

public class AArticalHodler extends BaseViewHolder<AArticalBean.DataBean> {


    public AArticalHodler(ViewGroup parent) {
        super(parent, R.layout.layout_aactical_holder);
    }


    /**
     * Must be called before the row can be tapped, because every click handler calls listener
     * directly.
     */
    public AArticalHodler setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Looks up the three views once per holder; each setData reuses them.
     */
    @Override
    public void onInitializeView() {
        super.onInitializeView();
        iv_aactical_holder = (ImageView) findViewById(R.id.iv_aactical_holder);
        tv_title_aactical_holder = (TextView) findViewById(R.id.tv_title_aactical_holder);
        tv_doc_aactical_holder = (TextView) findViewById(R.id.tv_doc_aactical_holder);
    }

    ImageView iv_aactical_holder;
    TextView tv_title_aactical_holder;
    TextView tv_doc_aactical_holder;
    String id;


    @Override
    public void setData(AArticalBean.DataBean data) {
        super.setData(data);
        // Stored as text by appending "" to the id.
        id = data.getId() + "";
        // Glide is given the application instance, so the load is tied to the app rather than to
        // this row's activity.
        Glide.with(MyApplication.getInstance()).load(data.getImage()).into(iv_aactical_holder);
        tv_title_aactical_holder.setText(data.getTitle());
        tv_doc_aactical_holder.setText(data.getSummary());
        // Handlers are reset on every bind, so each closure captures the entry now shown even when
        // the holder is reused for another row.
        iv_aactical_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickArtical(data);
            }
        });
        tv_title_aactical_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickArtical(data);
            }
        });
        tv_doc_aactical_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickArtical(data);
            }
        });
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClickArtical(AArticalBean.DataBean data);
    }
}

/*
 * Binds one manager card from a HomeBean.DataBean.ManagerBean: photo, name, title, an optional
 * resource line and a verified badge. The button text depends on the role stored in SpUtils. Both
 * clicks go to the EntrustManagerCallBack given to the constructor, which receives the id and name
 * read back from view tags.
 */
package com.fenrenix.aunt.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.adapter.ManagerListAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.telnonix.utils.SpUtils;

public class FindManagerViewHolder extends BaseViewHolder<HomeBean.DataBean.ManagerBean> {
    Context context;

    /**
     * Must be non-null: both click handlers call it without a check.
     */
    ManagerListAdapter.EntrustManagerCallBack listener;

    public FindManagerViewHolder(Context context, ViewGroup root, ManagerListAdapter.EntrustManagerCallBack listener) {
        super(root, R.layout.manager_item);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void setData(HomeBean.DataBean.ManagerBean data) {
        super.setData(data);
        ImageView head_picture = (ImageView) itemView.findViewById(R.id.head_picture);
        TextView name = (TextView) itemView.findViewById(R.id.name);
        TextView summary = (TextView) itemView.findViewById(R.id.summary);
        TextView entrust = (TextView) itemView.findViewById(R.id.entrust);
        LinearLayout manager_item_ll = (LinearLayout) itemView.findViewById(R.id.manager_item_ll);
        final TextView describ = (TextView) itemView.findViewById(R.id.describ);
        ImageView iv_ren_zheng= (ImageView) findViewById(R.id.iv_ren_zheng);
        // Roles other than these two leave the button with whatever text it already had.
        if ("app_customer".equals(SpUtils.getInstance(context).getRole())) {
            entrust.setText("委托TA");
        } else if ("app_person".equals(SpUtils.getInstance(context).getRole())) {
            entrust.setText("联系TA");
        }
        Glide.with(MyApplication.getInstance()).load(data.getPhoto()).into(head_picture);
        name.setText(data.getName());
        summary.setText(data.getTitle());
        // The line is hidden when the resource is null or empty, but its text is still set.
        describ.setVisibility(TextUtils.isEmpty(data.getResource())?View.GONE:View.VISIBLE);
        describ.setText("人脉资源：" + data.getResource());
        // Only a verify value of 1 shows the badge. The else branch is needed because the view may
        // be reused from a verified row.
        if (data.getVerify() == 1) {
            iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            iv_ren_zheng.setVisibility(View.GONE);
        }
        // The id and name are stored on the view as a tag under entrust_item; the click casts the
        // tag back to String[] and passes elements 0 and 1.
        entrust.setTag(R.id.entrust_item, new String[]{data.getId(), data.getName()});
        entrust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag[] = (String[]) v.getTag(R.id.entrust_item);
                listener.entrustManger(tag[0], tag[1]);
            }
        });
        // The card carries only the id, which is read back under manager_detial_item for the
        // detail callback.
        manager_item_ll.setTag(R.id.manager_detial_item, data.getId());
        manager_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag(R.id.manager_detial_item);
                listener.managerDetail(id);

            }
        });

    }
}

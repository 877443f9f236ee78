/*
 * Binds a RecyclerView of OrganizationListBean entries, showing each entry's date and day text and
 * an add-work button. The list starts empty, so the count is zero before setData is called.
 * setData replaces the list and redraws every row.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.activity.WorkEditActivity;
import com.fenrenix.aunt.aunt.bean.OrganizationListBean;

import java.util.ArrayList;
import java.util.List;

public class OrganizationAdapter extends RecyclerView.Adapter {
    Context context;
    List<OrganizationListBean.DataBean> listdata;

    public OrganizationAdapter(Context context) {
        this.context = context;
        listdata = new ArrayList<>();
    }

    /**
     * The given list reference is kept as is, so later changes to that list appear after the next
     * notify.
     */
    public void setData(List<OrganizationListBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View retView = LayoutInflater.from(context).inflate(R.layout.organization_item, parent, false);
        return new OrganVH(retView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrganVH vh = (OrganVH) holder;
        vh.date_txt.setText(listdata.get(position).getDate());
        vh.day_txt.setText(listdata.get(position).getDays());
        // Every row's add-work button opens WorkEditActivity with the same "0" argument, so the
        // action does not depend on which row was tapped.
        vh.add_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkEditActivity.toMe(context, "0");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Holds the three text views, looked up once when the row view is created, so binding only has
     * to set text and listeners.
     */
    class OrganVH extends RecyclerView.ViewHolder {
        TextView day_txt;
        TextView date_txt;
        TextView add_work;


        public OrganVH(View itemView) {
            super(itemView);
            add_work = (TextView) itemView.findViewById(R.id.add_work);
            day_txt = (TextView) itemView.findViewById(R.id.day_txt);
            date_txt = (TextView) itemView.findViewById(R.id.date_txt);
        }
    }
}

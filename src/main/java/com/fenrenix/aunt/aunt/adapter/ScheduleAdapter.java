/*
 * Shows a vertical schedule of days, each row giving the week and date text and a nested
 * horizontal RecyclerView of that day's jobs. The outer list starts empty, and setData replaces it
 * and redraws. Each bind builds a new ScheduleItemAdapter for the row's job list, so the nested
 * list shows the current day even when the row holder is reused.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.ScheduleListBean;
import com.telnonix.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter {
    Context context;
    List<ScheduleListBean.DataBean> listdata;
    int screenWidth;

    public ScheduleAdapter(Context context) {
        this.context = context;
        listdata = new ArrayList<>();
        screenWidth = CommonMethod.getScreenSize()[0] * 4 / 5;
    }
    public void setData(List<ScheduleListBean.DataBean> listdata){
        this.listdata=listdata;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View retView=LayoutInflater.from(context).inflate(R.layout.schedule_item,parent,false);
        return new ScheVH(retView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheVH vh = (ScheVH) holder;
        vh.week_txt.setText(listdata.get(position).getWeek());
        vh.date_txt.setText(listdata.get(position).getDate());
        // Replacing the inner adapter on each bind discards any job list left over from the
        // holder's previous day.
        ScheduleItemAdapter scheduleItemAdapter = new ScheduleItemAdapter(context,listdata.get(position).getJob());
        vh.recy.setAdapter(scheduleItemAdapter);
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }
    class ScheVH extends RecyclerView.ViewHolder {
        TextView week_txt;
        TextView date_txt;
        RecyclerView recy;
        public ScheVH(View itemView) {
            super(itemView);
            week_txt = (TextView) itemView.findViewById(R.id.week_txt);
            date_txt = (TextView) itemView.findViewById(R.id.date_txt);
            recy = (RecyclerView) itemView.findViewById(R.id.recy);
            // The horizontal layout manager is set once per holder, when the holder is created;
            // only the nested adapter changes between binds.
            recy.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        }

    }
}

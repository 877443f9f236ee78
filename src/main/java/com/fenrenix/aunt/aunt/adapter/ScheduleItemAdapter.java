/*
 * Lays out the jobs of one schedule day as horizontal cards showing place, date range and time
 * range, with a background chosen by the job's can_edit value. Each card gets a fixed width of one
 * third of the usable width. The first card is pushed right by 10 dp plus one card width when its
 * job starts after hour 10. The job list is passed in at construction and can be replaced with
 * setData.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.bean.ScheduleListBean;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.List;

public class ScheduleItemAdapter extends RecyclerView.Adapter {
    Context context;
    List<ScheduleListBean.DataBean.JobBean> listdata;
    int screenWidth;

    public ScheduleItemAdapter(Context context, List<ScheduleListBean.DataBean.JobBean> listdata ) {
        this.context = context;
        this.listdata=listdata;
        // Four fifths of the screen width in pixels is taken as the width available to the cards.
        screenWidth = CommonMethod.getScreenSize()[0] * 4 / 5;
    }
    public void setData(List<ScheduleListBean.DataBean.JobBean> listdata){
        this.listdata=listdata;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View retView=LayoutInflater.from(context).inflate(R.layout.sche_item,parent,false);
        return new ScheItemVH(retView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheItemVH vh = (ScheItemVH) holder;
        vh.place.setText(listdata.get(position).getPlace());
        vh.date.setText(listdata.get(position).getStart_date()+"至"+listdata.get(position).getEnd_date());
        String time =listdata.get(position).getStart_time()+"-"+listdata.get(position).getEnd_time();

        // When both start and end times are empty, the joined string is just "-", and the time
        // view is left blank.
        vh.time.setText(time.equals("-")?"":time);

        // A can_edit value of 1 gives the yellow background, and any other value gives the blue
        // one.
        if(listdata.get(position).getCan_edit()==1){
            vh.bg_ll.setBackground(context.getResources().getDrawable(R.mipmap.null_yellow_bg));
        }else {
            vh.bg_ll.setBackground(context.getResources().getDrawable(R.mipmap.null_blue_bg));
        }
        int start =  0 ;
        L.e("开始结束时间："+(listdata.get(position).getStart_time().equals("")?0:Integer.parseInt(listdata.get(position).getStart_time().split(":")[0]))+","+(listdata.get(position).getEnd_time().equals("")?0:Integer.parseInt(listdata.get(position).getEnd_time().split(":")[0])));
        // For example, a 1080 px screen gives screenWidth 864; with 20 dp at 60 px, each card is
        // (864 - 60) / 3 = 268 px wide.
        int days=(screenWidth - CommonMethod.dip2px(context, 20f))/3;
        L.e("显示长度："+days);
        // The start hour is the part before the colon, so "14:30" gives 14, and the text must
        // begin with a numeric hour for parseInt. An empty start time counts as 10, which never
        // triggers the offset below.
        start=listdata.get(position).getStart_time().equals("")?10:Integer.parseInt(listdata.get(position).getStart_time().split(":")[0]);
        LinearLayout.LayoutParams layoutParams=null;
        // Only the first card can get the wide offset of 10 dp plus one card width; every other
        // card sits 5 dp from its neighbour.
        if(position==0&&start>10){
            layoutParams = (LinearLayout.LayoutParams) vh.bg_ll.getLayoutParams();
            layoutParams.leftMargin=CommonMethod.dip2px(context,10)+days;
            layoutParams.width = days;
            vh.bg_ll.setLayoutParams(layoutParams);
        }else {
            layoutParams = (LinearLayout.LayoutParams) vh.bg_ll.getLayoutParams();
            layoutParams.leftMargin=CommonMethod.dip2px(context,5);
            layoutParams.width = days;
            vh.bg_ll.setLayoutParams(layoutParams);
        }

    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }
    class ScheItemVH extends RecyclerView.ViewHolder {
        TextView place;
        TextView date;
        TextView time;
        LinearLayout bg_ll;
        public ScheItemVH(View itemView) {
            super(itemView);
            place = (TextView) itemView.findViewById(R.id.place);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            bg_ll = (LinearLayout) itemView.findViewById(R.id.bg_ll);
        }

    }
}

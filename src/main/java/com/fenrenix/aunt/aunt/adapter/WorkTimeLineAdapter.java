/*
 * Renders a vertical timeline of work and holiday entries from OrganizationListBean data, drawing
 * connector lines between items and styling each card by its type and status. canEdit, fixed at
 * construction, picks the text size and decides whether the add-work actions appear. Tapping a
 * card passes its id and date range to the WorkOpeCallBack, while the add-work controls open
 * WorkEditActivity directly. The list starts empty, so the count is zero until setData supplies
 * entries.
 */
package com.fenrenix.aunt.aunt.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.activity.WorkEditActivity;
import com.fenrenix.aunt.aunt.bean.OrganizationListBean;

import java.util.ArrayList;
import java.util.List;

public class WorkTimeLineAdapter extends RecyclerView.Adapter {
    Context context;
    WorkOpeCallBack workOpeCallBack;
    List<OrganizationListBean.DataBean> listdata;
    /**
     * Edit mode uses 14 sp text and enables the add-work controls; view mode uses 13 sp.
     */
    boolean canEdit = false;

    public WorkTimeLineAdapter(Context context, WorkOpeCallBack workOpeCallBack, boolean canEdit) {
        this.context = context;
        this.workOpeCallBack = workOpeCallBack;
        listdata = new ArrayList<>();
        this.canEdit = canEdit;
    }

    public void setData(List<OrganizationListBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View retView = LayoutInflater.from(context).inflate(R.layout.work_timeline_item, parent, false);
        return new WorkVH(retView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The text size is set on every bind, so a reused holder always matches the adapter's
        // mode.
        if (canEdit) {
            WorkVH vh = (WorkVH) holder;
            vh.title.setTextSize(14f);
            vh.content.setTextSize(14f);
            vh.week.setTextSize(14f);
            vh.time.setTextSize(14f);
            vh.addwork.setTextSize(14f);
        } else {
            WorkVH vh = (WorkVH) holder;
            vh.title.setTextSize(13f);
            vh.content.setTextSize(13f);
            vh.week.setTextSize(13f);
            vh.time.setTextSize(13f);
            vh.addwork.setTextSize(13f);
        }
        // A single entry shows neither connector line. Otherwise the first entry hides its top
        // line, the last hides its bottom line, and middle entries show both. The bottom add-work
        // button appears only on the last (or sole) entry, and only in edit mode.
        if (listdata.size() == 1) {
            WorkVH vh = (WorkVH) holder;
            vh.top_line.setVisibility(View.GONE);
            vh.bottom_line.setVisibility(View.GONE);
            if (canEdit) {
                vh.addwork_bottom_btn.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == 0) {
                WorkVH vh = (WorkVH) holder;
                vh.top_line.setVisibility(View.GONE);
                vh.bottom_line.setVisibility(View.VISIBLE);
                vh.addwork_bottom_btn.setVisibility(View.GONE);
            } else if (position == listdata.size() - 1) {
                WorkVH vh = (WorkVH) holder;
                vh.top_line.setVisibility(View.VISIBLE);
                vh.bottom_line.setVisibility(View.GONE);
                if (canEdit) {
                    vh.addwork_bottom_btn.setVisibility(View.VISIBLE);
                }
            } else {
                WorkVH vh = (WorkVH) holder;
                vh.top_line.setVisibility(View.VISIBLE);
                vh.bottom_line.setVisibility(View.VISIBLE);
                vh.addwork_bottom_btn.setVisibility(View.GONE);
            }
        }

        WorkVH vh = (WorkVH) holder;
        vh.title.setText(listdata.get(position).getCraft());
        // The place is cleared when it is null or the literal string "null".
        if (listdata.get(position).getPlace() != null && !listdata.get(position).getPlace().equals("null"))
            vh.place.setText(listdata.get(position).getPlace());
        else
            vh.place.setText("");

        // The free-slot label is appended to the status text only when getFree() is 1. An empty
        // string here also means no add-work button for status 0 and 1.
        String staff = listdata.get(position).getFree() == 1 ? "有档期" : "";
        // addwork is hidden by default and shown again only by the branches below.
        vh.addwork.setVisibility(View.GONE);
        // Type 1 is drawn as a holiday card with the holiday background and icon, and the status,
        // weekday and time views are hidden.
        if (listdata.get(position).getType() == 1) {
            vh.status_txt.setVisibility(View.GONE);
            vh.right.setBackgroundResource(R.mipmap.holiday_bg);
            vh.left_icon.setBackgroundResource(R.mipmap.holiday_icon);
            vh.week.setVisibility(View.GONE);
            vh.time.setVisibility(View.GONE);
        } else {
            vh.status_txt.setVisibility(View.VISIBLE);
            // Status 0 and 1 each set their own colour and artwork; in edit mode the add-work
            // button is shown only if the entry is free.
            if (listdata.get(position).getStatus() == 0) {
                vh.status_txt.setText("服务中" + staff);
                vh.status_txt.setTextColor(context.getResources().getColor(R.color.greendq));
                vh.right.setBackgroundResource(R.mipmap.green_bg);
                vh.left_icon.setBackgroundResource(R.mipmap.green_icon);
                if (canEdit) {
                    if (!staff.equals("")) {
                        vh.addwork.setVisibility(View.VISIBLE);
                    }
                }
            } else if (listdata.get(position).getStatus() == 1) {
                vh.status_txt.setText("待上岗" + staff);
                vh.status_txt.setTextColor(context.getResources().getColor(R.color.yellow));
                vh.right.setBackgroundResource(R.mipmap.yellow_bg);
                vh.left_icon.setBackgroundResource(R.mipmap.yellow_icon);
                if (canEdit) {
                    if (!staff.equals("")) {
                        vh.addwork.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other status is drawn as an open slot: the title is replaced with
                // placeholder text, and add-work is always visible, relabelled in view mode.
                vh.status_txt.setText("有档期");
                vh.status_txt.setTextColor(context.getResources().getColor(R.color.gray4));
                vh.right.setBackgroundResource(R.mipmap.white_bg);
                vh.left_icon.setBackgroundResource(R.mipmap.white_icon);
                vh.title.setText("暂无工作");
                if (canEdit) {
                    vh.addwork.setVisibility(View.VISIBLE);
                } else {
                    vh.addwork.setText("+ 面试TA");
                    vh.addwork.setVisibility(View.VISIBLE);
                }
            }
            // The weekday and time views are hidden when their source field is null or empty. The
            // time view joins start and end time, but only the start time decides whether it
            // shows.
            if (listdata.get(position).getWeekday() == null || listdata.get(position).getWeekday().equals("")) {
                vh.week.setVisibility(View.GONE);
            } else {
                vh.week.setVisibility(View.VISIBLE);
                vh.week.setText(listdata.get(position).getWeekday());
            }
            if (listdata.get(position).getStart_time() == null || listdata.get(position).getStart_time().equals("")) {
                vh.time.setVisibility(View.GONE);
            } else {
                vh.time.setVisibility(View.VISIBLE);
                vh.time.setText(listdata.get(position).getStart_time() + "至" + listdata.get(position).getEnd_time());
            }

        }
        // The date is followed by the day count in brackets, so date D with days 3 reads "D(3)".
        vh.content.setText(listdata.get(position).getDate() + "(" + listdata.get(position).getDays() + ")");
        // The card stores a String[] of id, start date and end date, so the click handler reads
        // this row's values from the view at click time.
        vh.right.setTag(R.id.dq_item, new String[]{listdata.get(position).getId() + "", listdata.get(position).getStart_date(), listdata.get(position).getEnd_date()});
        vh.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] data = (String[]) view.getTag(R.id.dq_item);
                //根据id转到对应的编辑页
                workOpeCallBack.workdDeit(data[0], data[1], data[2]);
            }
        });
        // A click handler on addwork is bound only in edit mode; it opens WorkEditActivity with
        // "0" and the entry's start and end dates.
        if (canEdit) {
            vh.addwork.setTag(R.id.dq_item_add, new String[]{listdata.get(position).getStart_date(), listdata.get(position).getEnd_date()});
            vh.addwork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] data = (String[]) view.getTag(R.id.dq_item_add);
                    WorkEditActivity.toMe(context, "0", data[0], data[1]);
                }
            });
        }
        // The bottom button opens WorkEditActivity with "0" and empty dates, so it is not tied to
        // any entry's range.
        vh.addwork_bottom_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkEditActivity.toMe(context, "0", "", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Caches every view of one timeline row, looked up once when the row view is created.
     */
    class WorkVH extends RecyclerView.ViewHolder {
        ImageView top_line;
        ImageView bottom_line;
        ImageView left_icon;
        ConstraintLayout right;
        TextView title;
        TextView content;
        TextView week;
        TextView time;
        TextView status_txt;
        TextView addwork;
        TextView addwork_bottom_btn;
        TextView place;


        public WorkVH(View itemView) {
            super(itemView);
            top_line = (ImageView) itemView.findViewById(R.id.top_line);
            bottom_line = (ImageView) itemView.findViewById(R.id.bottom_line);
            left_icon = (ImageView) itemView.findViewById(R.id.left_icon);
            right = (ConstraintLayout) itemView.findViewById(R.id.right);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            week = (TextView) itemView.findViewById(R.id.week);
            time = (TextView) itemView.findViewById(R.id.time);
            status_txt = (TextView) itemView.findViewById(R.id.status_txt);
            addwork = (TextView) itemView.findViewById(R.id.addwork);
            place = (TextView) itemView.findViewById(R.id.place);
            addwork_bottom_btn = (TextView) itemView.findViewById(R.id.addwork_bottom_btn);
        }
    }

    /**
     * Receives the tapped card's id, start date and end date, in that order.
     */
    public interface WorkOpeCallBack {
        void workdDeit(String id, String sdata, String edata);
    }
}

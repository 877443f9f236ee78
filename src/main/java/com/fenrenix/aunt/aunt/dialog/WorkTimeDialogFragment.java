/*
 * A bottom-anchored dialog that cannot be cancelled shows twelve months, starting with the current
 * one, as a vertical list of seven-column day grids and lets the user pick a start date and an end
 * date. initData builds one TimeData per month, with padding cells before day 1. TimeAdapter binds
 * each month row and gives it a fresh DayAdapter for its grid. The selection lives in the shared
 * fields sy/sm/sd and ey/em/ed, which every day click listener updates. After each click,
 * notifyDataSetChanged on the outer adapter rebuilds every grid and setText refreshes the labels,
 * and the sure button passes the pair to SureCallBak.
 */
package com.fenrenix.aunt.aunt.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkTimeDialogFragment extends DialogFragment {
    RecyclerView rv_data;
    TextView tv_cancel_work_time, tv_start_work_time, tv_end_work_time, tv_tips_work_time, tv_reset_work_time,
            tv_sure_work_time;
    TimeAdapter timeAdapter;
    List<TimeData> timeDataList;

    // 确定按钮回调
    SureCallBak callBak;

    /**
     * The sure button reports only through this callback, so without it confirming does nothing.
     */
    public void setCallBack(SureCallBak callBak) {
        this.callBak = callBak;
    }

    /**
     * Chosen start (sy, sm, sd) and end (ey, em, ed) as year, 1-based month and day. A year of 0
     * means not chosen, and every check in the class tests only sy or ey for that.
     */
    int sy = 0, sm = 0, sd = 0, ey = 0, em = 0, ed = 0;
    /**
     * Today's date, filled in by initData while it builds the first month. It is the lower bound
     * below which days render grey and take no clicks.
     */
    int cy = 0, cm = 0, cd = 0;

    // --- 确定按钮点击回调
    public interface SureCallBak {
        /**
         * The parts are joined without zero padding, e.g. 2024-3-5. Fields that were never chosen
         * are sent as 0-0-0.
         */
        void sureDate(String startDate, String endDate);// 日期格式：yyyy-m-d
    }

    public void onCreate(Bundle savedInstanceState) {
        // The style is set before the dialog is created in a later lifecycle step, so the untitled
        // style and theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_work_time, container, false);
        rv_data = (RecyclerView) mView.findViewById(R.id.rv_data);
        tv_cancel_work_time = (TextView) mView.findViewById(R.id.tv_cancel_work_time);
        tv_start_work_time = (TextView) mView.findViewById(R.id.tv_start_work_time);
        tv_end_work_time = (TextView) mView.findViewById(R.id.tv_end_work_time);
        tv_tips_work_time = (TextView) mView.findViewById(R.id.tv_tips_work_time);
        tv_reset_work_time = (TextView) mView.findViewById(R.id.tv_reset_work_time);
        tv_sure_work_time = (TextView) mView.findViewById(R.id.tv_sure_work_time);

        //取消
        tv_cancel_work_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkTimeDialogFragment.this.dismiss();
            }
        });

        //重置
        tv_reset_work_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
            }
        });

        //确定
        tv_sure_work_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, and the callback fires even when only a start,
                // or nothing, has been chosen.
                if (callBak != null) {
                    String start = sy + "-" + sm + "-" + sd;
                    String end = ey + "-" + em + "-" + ed;
                    callBak.sureDate(start, end);
                }
            }
        });

        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses are consumed and outside touches are ignored, so only the cancel button
        // closes the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true swallows both the down and the up events of the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window spans the full screen width and sits at the bottom, with height following the
        // content.
        lp.width = CommonMethod.getScreenSize()[0]; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        // The cast requires the RecyclerView's parent in fragment_work_time to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rv_data.getLayoutParams();
        params.width = CommonMethod.getScreenSize()[0];
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rv_data.setLayoutParams(params);

        // initData must run before setData, because the adapters read timeDataList and cy/cm/cd
        // while binding.
        initData();
        setData();
    }

    /**
     * 重置
     */
    private void reset() {
        // Today's date (cy/cm/cd) stays as it is. Only the selection is cleared, and the full
        // rebind removes every highlight.
        sy = 0;
        sm = 0;
        sd = 0;
        ey = 0;
        em = 0;
        ed = 0;
        timeAdapter.notifyDataSetChanged();
        setText();
    }

    /**
     * RecyclerView 设置数据适配器
     */
    private void setData() {
        timeAdapter = new TimeAdapter();
        // Every click rebinds the whole list through notifyDataSetChanged, and with no animator
        // the cells redraw without change animations.
        rv_data.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                // Month rows are inflated with no parent, so they get these default params: full
                // screen width.
                return new RecyclerView.LayoutParams(CommonMethod.getScreenSize()[0],
                        RecyclerView.LayoutParams.MATCH_PARENT);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_data.setLayoutManager(linearLayoutManager);
        rv_data.setAdapter(timeAdapter);
    }


    //初始化数据
    private void initData() {
        timeDataList = new ArrayList<TimeData>();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        calendar.setTime(date);//把当前时间赋给日历
        // Today's day of the month, used only while building the first month (i == 0).
        int toDay = calendar.get(Calendar.DAY_OF_MONTH);//获取日
        for (int i = 0; i < 12; i++) {
            //年月号
            int year = calendar.get(Calendar.YEAR);
            // Calendar months run from 0, so the stored month is shifted by one further down.
            int month = calendar.get(Calendar.MONTH); // 从0开始计算
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Day of week of the 1st, from 1 (Sunday) to 7 (Saturday). It gives week - 1 leading
            // padding cells for a grid whose weeks start on Sunday.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Rolling back from the 1st wraps to the last day of the same month without changing
            // the month, which gives the month length.
            calendar.roll(Calendar.DAY_OF_MONTH, -1);
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            //行数据封装
            TimeData timeData = new TimeData();
            timeData.year = year;
            timeData.month = month + 1;
            //天数据封装
            List<TimeData.ChooseTime> chooseTimes = new ArrayList<TimeData.ChooseTime>();
            // The cell count is padding plus days. For February 2024 the 1st is a Thursday (week
            // 5) and there are 29 days, giving 33 cells, the first 4 of which are -1.
            for (int j = 0; j < maxDay + week - 1; j++) {
                TimeData.ChooseTime chooseTime = new TimeData.ChooseTime();
                if (j < week - 1) {
                    chooseTime.day = -1;
                } else {
                    // Today's cell index is toDay + week - 2. With toDay 15 and week 5 that is j =
                    // 18, and 18 - 4 + 1 gives day 15.
                    if (i == 0 && j == toDay + week - 1 - 1) {
                        chooseTime.day = j - (week - 1) + 1;
                        chooseTime.isToday = true;
                        cy = timeData.year;
                        cm = timeData.month;
                        cd = chooseTime.day;
                    } else {
                        chooseTime.day = j - (week - 1) + 1;
                    }
                }
                chooseTimes.add(chooseTime);
            }
            //行数据封装
            timeData.chooseTimes = chooseTimes;
            //容器封装
            timeDataList.add(timeData);
            // The calendar sits on the month's last day here, and adding a month clamps into the
            // next month. The next pass resets the day to 1 anyway.
            calendar.add(Calendar.MONTH, 1);
        }
    }

    // 设置状态文字
    private void setText() {
        // Three display states: nothing chosen, start only, or both chosen. The click logic only
        // sets an end once a start exists.
        L.e(sy + "," + ey);
        if (sy == 0 && ey == 0) {
            tv_start_work_time.setText("起始日期");
            tv_end_work_time.setText("终止日期");
            tv_tips_work_time.setText("选择一个日期，作为起始日期");
        } else if (sy != 0 && ey == 0) {
            tv_start_work_time.setText(sy + "年" + sm + "月" + sd + "日");
            tv_tips_work_time.setText("选择一个日期，作为终止日期");
        } else if (sy != 0 && ey != 0) {
            tv_start_work_time.setText(sy + "年" + sm + "月" + sd + "日");
            tv_end_work_time.setText(ey + "年" + em + "月" + ed + "日");
            tv_tips_work_time.setText("点击确定完成选择");
        }
    }

    // 判断当前日期是否是起始日期
    private boolean isStartDay(int y, int m, int d) {
        // An unset start (year 0) never matches, so no cell is styled as a start before one is
        // chosen.
        return sy == 0 ? false : (sy == y && sm == m && sd == d ? true : false);
    }

    // 判断当前日期是否是结束日期
    private boolean isEndDay(int y, int m, int d) {
        return ey == 0 ? false : (ey == y && em == m && ed == d ? true : false);
    }

    // 比较日期大小 0为相等，>0为d1大于d2，<0为d1小于d2
    private int compareDay(int y1, int m1, int d1, int y2, int m2, int d2) {
        // The dates are compared field by field in the order year, month, day. Only the sign is
        // meaningful: (2024,3,5) against (2024,2,28) returns 1.
        int result = 0;
        result = y1 - y2;
        if (result == 0) {
            result = m1 - m2;
            if (result == 0) {
                result = d1 - d2;
            }
        }
        return result;
    }

    // ---- 年月--适配器
    public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeHolder> {
        @Override
        public TimeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's size comes from the LinearLayoutManager
            // defaults set in setData.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_time_item, null);
            return new TimeHolder(view);
        }

        @Override
        public void onBindViewHolder(TimeHolder holder, int position) {
            holder.tv_title_time_adapter.setText(timeDataList.get(position).year + "年" + timeDataList.get(position).month + "月");
            holder.rc_time_adapter.setItemAnimator(null);
            // Seven columns match the Sunday-first padding from initData. A new manager and
            // DayAdapter are built on every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 7) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                            .LayoutParams.WRAP_CONTENT);
                }
            };
            holder.rc_time_adapter.setLayoutManager(gridLayoutManager);
            // The month's position is passed so that day cells can look up their year and month in
            // timeDataList.
            DayAdapter dayAdapter = new DayAdapter(position, timeDataList.get(position).chooseTimes);
            holder.rc_time_adapter.setAdapter(dayAdapter);
        }

        @Override
        public int getItemCount() {
            return timeDataList == null ? 0 : timeDataList.size();
        }


        public class TimeHolder extends RecyclerView.ViewHolder {
            TextView tv_title_time_adapter;
            RecyclerView rc_time_adapter;

            public TimeHolder(View itemView) {
                super(itemView);
                tv_title_time_adapter = (TextView) itemView.findViewById(R.id.tv_title_time_adapter);
                rc_time_adapter = (RecyclerView) itemView.findViewById(R.id.rc_time_adapter);
            }
        }
    }

    // -- 天--适配器
    public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayHolder> {
        int parentPosition;
        List<TimeData.ChooseTime> data;

        public DayAdapter(int parentPosition, List<TimeData.ChooseTime> data) {
            this.parentPosition = parentPosition;
            this.data = data;
        }

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_day_item, parent, false);
            return new DayHolder(view);
        }

        @Override
        public void onBindViewHolder(DayHolder holder, final int position) {
            // Padding cells return before any text, colour, marker or listener is applied.
            if (data.get(position).day == -1) {
                return;
            }
            holder.tv_day.setText("" + data.get(position).day);
            // Holders are reused, so the colour, background, markers and listener are reset before
            // this cell's state is applied.
            holder.tv_day.setOnClickListener(null);
            holder.tv_day.setTextColor(Color.BLACK);
            holder.tv_day.setBackgroundColor(0);
            holder.v_start.setVisibility(View.GONE);
            holder.v_center.setVisibility(View.GONE);
            holder.v_end.setVisibility(View.GONE);

            //判断日期是否早于当前日期
            if (compareDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                    .get(position).day, cy, cm, cd) < 0) {
                //早于今天
                holder.tv_day.setTextColor(Color.GRAY);
                // Days earlier than today (cy/cm/cd) end here, grey and with no click handling. So
                // every date that can be chosen is today or later.
                holder.tv_day.setOnClickListener(null);
                return;
            }

            //判断是否是今天
            if (data.get(position).isToday) {
                // Today gets the pink "today" look only when it is neither the start nor the end;
                // otherwise it gets the filled selected dot.
                if (compareDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                        .get(position).day, sy, sm, sd) != 0 && compareDay(timeDataList.get(parentPosition).year,
                        timeDataList.get(parentPosition).month, data.get(position).day, ey, em, ed) != 0) {//中间is today
                    holder.tv_day.setTextColor(Color.parseColor("#FAA6AE"));
                    holder.tv_day.setBackgroundResource(R.drawable.calender_today);
                } else {
                    holder.tv_day.setTextColor(Color.WHITE);
                    holder.tv_day.setBackgroundResource(R.drawable.calender_point);
                    // On today, the start marker shows only when today is the start and an end
                    // exists on a different day.
                    boolean hasEnd = ey != 0 && isStartDay(timeDataList.get(parentPosition).year, timeDataList.get
                            (parentPosition).month, data.get(position).day) && !isEndDay(timeDataList.get
                            (parentPosition).year, timeDataList.get(parentPosition).month, data.get(position).day);
                    // On today's cell, v_center and v_end stay hidden even when today is the end
                    // or lies inside the range.
                    holder.v_start.setVisibility(hasEnd ? View.VISIBLE : View.GONE);
                }
                holder.tv_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Today is the earliest date that can be picked, so a click here never
                        // leaves the start after the end.
                        if (sy == 0) { //若无开始时间
                            sy = timeDataList.get(parentPosition).year;
                            sm = timeDataList.get(parentPosition).month;
                            sd = data.get(position).day;
                        } else if (sy != 0 && ey == 0) {  //有开始时间，没有结束时间
                            // With only a start chosen, the old start becomes the end and today
                            // becomes the start. For example, start Mar 20 plus a click on today,
                            // Mar 15, gives Mar 15 to Mar 20.
                            ey = sy;
                            em = sm;
                            ed = sd;

                            sy = timeDataList.get(parentPosition).year;
                            sm = timeDataList.get(parentPosition).month;
                            sd = data.get(position).day;
                        } else if (sy != 0 && ey != 0) {   //有开始时间，有结束时间
                            // If today is already the start, the end collapses onto today, making
                            // a one-day range. Otherwise only the start moves to today and the end
                            // is kept.
                            if (compareDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                                    .get(position).day, sy, sm, sd) == 0) {
                                ey = timeDataList.get(parentPosition).year;
                                em = timeDataList.get(parentPosition).month;
                                ed = data.get(position).day;
                            }
                            sy = timeDataList.get(parentPosition).year;
                            sm = timeDataList.get(parentPosition).month;
                            sd = data.get(position).day;
                        }
                        // A range can span several months, so the whole outer list is rebound
                        // rather than this one grid.
                        timeAdapter.notifyDataSetChanged();
                        setText();
                    }
                });
            } else {
                if (isStartDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                        .get(position).day)) { //判断是否是开始时间
                    holder.tv_day.setTextColor(Color.WHITE);
                    holder.tv_day.setBackgroundResource(R.drawable.calender_point);
                    // The start marker shows only when an end exists on a different day, so a
                    // one-day range shows no marker.
                    holder.v_start.setVisibility(ey == 0 || compareDay(sy, sm, sd, ey, em, ed) == 0 ? View.GONE :
                            View.VISIBLE);
                } else {
                    if (isEndDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                            .get(position).day)) { // 判断是否是结束时间
                        // The end gets its own marker plus the same filled dot as the start.
                        holder.v_end.setVisibility(View.VISIBLE);
                        holder.tv_day.setTextColor(Color.WHITE);
                        holder.tv_day.setBackgroundResource(R.drawable.calender_point);
                    }
                }

                // 判断是否是中间
                if (sy != 0 && ey != 0 && compareDay(timeDataList.get(parentPosition).year, timeDataList.get
                        (parentPosition).month, data.get(position).day, sy, sm, sd) > 0 && compareDay(timeDataList
                        .get(parentPosition).year, timeDataList.get(parentPosition).month, data.get(position).day,
                        ey, em, ed) < 0) {
                    // The middle band covers only days strictly between start and end, so the two
                    // endpoint cells never show it.
                    holder.v_center.setVisibility(View.VISIBLE);
                } else {
                    holder.v_center.setVisibility(View.GONE);
                }

                holder.tv_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selection updates in place: the first click sets the start, and
                        // later clicks move the start or the end as traced below.
                        if (sy == 0) { //若无开始时间
                            sy = timeDataList.get(parentPosition).year;
                            sm = timeDataList.get(parentPosition).month;
                            sd = data.get(position).day;
                        } else if (sy != 0 && ey == 0) {  //有开始时间，没有结束时间
                            if (compareDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                                    .get(position).day, sy, sm, sd) >= 0) {
                                ey = timeDataList.get(parentPosition).year;
                                em = timeDataList.get(parentPosition).month;
                                ed = data.get(position).day;
                            } else {
                                // An earlier click swaps: the old start becomes the end. For
                                // example, start Mar 10 then a click on Mar 5 gives Mar 5 to Mar
                                // 10.
                                ey = sy;
                                em = sm;
                                ed = sd;

                                sy = timeDataList.get(parentPosition).year;
                                sm = timeDataList.get(parentPosition).month;
                                sd = data.get(position).day;
                            }
                        } else if (sy != 0 && ey != 0) {   //有开始时间，有结束时间
                            // With both ends set, a click before the start moves the start. Any
                            // other click, including one inside the range, moves the end: Mar 5 to
                            // Mar 20 plus a click on Mar 12 gives Mar 5 to Mar 12.
                            if (compareDay(timeDataList.get(parentPosition).year, timeDataList.get(parentPosition).month, data
                                    .get(position).day, sy, sm, sd) < 0) {
                                sy = timeDataList.get(parentPosition).year;
                                sm = timeDataList.get(parentPosition).month;
                                sd = data.get(position).day;
                            } else {
                                ey = timeDataList.get(parentPosition).year;
                                em = timeDataList.get(parentPosition).month;
                                ed = data.get(position).day;
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        setText();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public class DayHolder extends RecyclerView.ViewHolder {
            TextView tv_day;
            View v_start, v_center, v_end;

            public DayHolder(View itemView) {
                super(itemView);
                tv_day = (TextView) itemView.findViewById(R.id.tv_day);
                v_start = itemView.findViewById(R.id.v_start);
                v_center = itemView.findViewById(R.id.v_center);
                v_end = itemView.findViewById(R.id.v_end);
            }
        }
    }

    // 日期时间类
    public static class TimeData {
        /**
         * Year, 1-based month, and the month's cells, including the -1 padding cells before day 1.
         */
        int year;
        int month;
        List<ChooseTime> chooseTimes;

        public static class ChooseTime {
            /**
             * Day of the month from 1, or -1 for a padding cell. isToday is set on only one cell,
             * in the first month.
             */
            int day;
            boolean isToday = false;
        }
    }
}

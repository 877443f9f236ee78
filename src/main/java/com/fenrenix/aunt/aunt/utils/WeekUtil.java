/*
 * Reads weekdays from yyyy-MM-dd strings, counts whole days between two of them, and shows a
 * WeekDialogFragment. getWeek and getWeekInt both parse into a Calendar and read DAY_OF_WEEK.
 */
package com.fenrenix.aunt.aunt.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.fenrenix.aunt.aunt.dialog.WeekDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeekUtil {
    /**
     * show casts this to FragmentActivity, so it needs an activity context. The date methods never
     * use it.
     */
    Context context;

    public WeekUtil(Context context) {
        this.context = context;
    }

    public void show(WeekDialogFragment.OnOkClickListener listener, List<Integer> list) {
        WeekDialogFragment dialog = new WeekDialogFragment();
        dialog.setListener(listener, list);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "week");
    }


    /**
     * Appends the day character for DAY_OF_WEEK 1 (Sunday) through 7 (Saturday) to 周. If parsing
     * fails, the Calendar keeps the current time, so today's weekday is returned.
     */
    public String getWeek(String datatime) {
        String Week = "周";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(datatime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "日";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }

        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }

    /**
     * Returns DAY_OF_WEEK unchanged, 1 for Sunday to 7 for Saturday. Today's value is used when
     * the string does not parse.
     */
    public int getWeekInt(String datatime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(datatime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public long dateDiff(String startTime, String endTime) {
        // 按照yyyy-MM-dd格式生成一个SimpleDateFormat对象
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        // Both strings parse to midnight. Dates two days apart give a diff of 172,800,000 ms, so
        // day is 2 and hour, minute and second are 0; those three are only printed.
        long diff;
        long day = 0;
        try {
            // 获得两个时间的毫秒时间差异
            diff = sd.parse(endTime).getTime()
                    - sd.parse(startTime).getTime();
            day = diff / nd;// 计算差多少天
            long hour = diff % nd / nh;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟
            long sec = diff % nd % nh % nm / ns;// 计算差多少秒
            // 输出结果
            System.out.println("时间相差：" + day + "天" + hour + "小时" + min
                    + "分钟" + sec + "秒。");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Negative differences, same-day pairs and parse failures all return 0.
        if(day >= 1) {
            return day;
        }else{
            return 0;
        }
    }
}

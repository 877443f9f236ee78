/*
 * Holds a planned start hour, minute and work duration, and supplies fixed option lists for
 * picking them. Each list is built fresh on every call, so a caller may change its copy.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.List;

public class CSMonthHWTimeEntity {

    public String PlanStartTimeHour;
    public String PlanStartTimeMimute;
    public String WorkDuration;

    /**
     * Ten hours, "09" to "18" inclusive.
     */
    public static List<String> getHour(){

        List<String> list = new ArrayList<String>();
        list.add("09");
        list.add("10");
        list.add("11");
        list.add("12");
        list.add("13");
        list.add("14");
        list.add("15");
        list.add("16");
        list.add("17");
        list.add("18");
       return list;
    }

    public static List<String> getMinute(){

        List<String> list = new ArrayList<String>();
        for(int i =0; i<60; i++){
            // Pads single digits to two places, so i = 5 gives "05" and i = 42 gives "42"; the
            // full list runs from "00" to "59".
            list.add(""+(i<10?"0"+i:i));
        }
        return list;
    }
        public static List<String> getHowLong(){

        List<String> list = new ArrayList<String>();
            list.add("2小时");
            list.add("3小时");
            list.add("4小时");
            list.add("5小时");
            list.add("6小时");
            list.add("7小时");
            list.add("8小时");
        return list;
    }

    public static List<String> getDay(){

        List<String> list = new ArrayList<String>();
        list.add("周一");
        list.add("周二");
        list.add("周三");
        list.add("周四");
        list.add("周五");
        list.add("周六");
        list.add("周日");
        return list;
    }
}

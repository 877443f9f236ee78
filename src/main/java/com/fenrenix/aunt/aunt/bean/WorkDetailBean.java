package com.fenrenix.aunt.aunt.bean;

import java.io.Serializable;

public class WorkDetailBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int type;
        private int can_edit;
        private String craft;
        private String date;
        private String days;
        private String weekday;
        private String start_time;
        private String end_time;
        private String start_date;
        private String end_date;

        public int getType() {
            return type;
        }

        public int getCan_edit() {
            return can_edit;
        }

        public String getCraft() {
            return craft;
        }

        public String getDate() {
            return date;
        }

        public String getDays() {
            return days;
        }

        public String getWeekday() {
            return weekday;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }
    }
}

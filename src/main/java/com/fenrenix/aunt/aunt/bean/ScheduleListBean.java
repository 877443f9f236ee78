package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class ScheduleListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String week;
        private String date;
        private List<JobBean> job;

        public String getWeek() {
            return week;
        }

        public String getDate() {
            return date;
        }

        public List<JobBean> getJob() {
            return job;
        }

        public static class JobBean {
            private String place;
            private String start_date;
            private String end_date;
            private String start_time;
            private String end_time;
            private int can_edit;

            public String getPlace() {
                return place;
            }

            public String getStart_date() {
                return start_date;
            }

            public String getEnd_date() {
                return end_date;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public int getCan_edit() {
                return can_edit;
            }
        }
    }
}

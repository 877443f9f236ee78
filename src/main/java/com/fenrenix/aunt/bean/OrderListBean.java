/*
 * Holds a status string and a list of DataBean order entries, each with id, sn, craft, craft_flag,
 * two date strings, work address and an int status, all read-only.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class OrderListBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String sn;
        private String craft;
        private String craft_flag;
        /**
         * date_time and start_date are both Strings, so ordering by either needs parsing first.
         */
        private String date_time;
        private String start_date;
        private String work_addr;
        /**
         * An int, unlike the outer String status.
         */
        private int status;

        public String getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getCraft() {
            return craft;
        }

        public String getCraft_flag() {
            return craft_flag;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getWork_addr() {
            return work_addr;
        }

        public int getStatus() {
            return status;
        }
    }
}

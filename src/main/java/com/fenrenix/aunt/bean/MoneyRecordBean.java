/*
 * Holds a status string and a list of DataBean entries, each with an id, time, subject, money
 * amount and sn, all read-only Strings.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class MoneyRecordBean {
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
        private String time;
        private String subject;
        /**
         * A String, so it must be parsed before any sum or comparison.
         */
        private String money;
        private String sn;

        public String getId() {
            return id;
        }

        public String getTime() {
            return time;
        }

        public String getSubject() {
            return subject;
        }

        public String getMoney() {
            return money;
        }

        public String getSn() {
            return sn;
        }
    }
}

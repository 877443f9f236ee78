/*
 * Holds a status string and a list of DataBean entries, each carrying a person's id, name, photo,
 * craft, summary, datetime, work term, star, score, sn, verify flag and comment list. Every field
 * has a getter only and DataBean does not implement Serializable.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class InterviewBean {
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
        private String name;
        private String photo;
        private String craft;
        private String summary;
        /**
         * Kept as a String, so any date arithmetic needs parsing first.
         */
        private String datetime;
        private String work_term;
        /**
         * A float, while score is a String, so the two need parsing before being compared.
         */
        private float star;
        private String score;
        private String sn;
        private int verify;
        private List<Object> comment;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCraft() {
            return craft;
        }

        public String getSummary() {
            return summary;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getWork_term() {
            return work_term;
        }

        public float getStar() {
            return star;
        }

        public String getScore() {
            return score;
        }

        public String getSn() {
            return sn;
        }

        public int getVerify() {
            return verify;
        }

        /**
         * Elements are typed Object, so callers must check or cast each one; the list is returned
         * as stored.
         */
        public List<Object> getComment() {
            return comment;
        }
    }
}

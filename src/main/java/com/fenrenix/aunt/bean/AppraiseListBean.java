/*
 * Holds a status string and a list of DataBean entries. Only DataBean implements Serializable, so
 * single entries can go through Java serialization while the outer wrapper cannot.
 */
package com.fenrenix.aunt.bean;

import java.io.Serializable;
import java.util.List;

public class AppraiseListBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only the first eight fields have setters; star, work_term and comment can be read but not
     * changed through this class. Java serialization of an entry also needs the runtime objects in
     * comment to be serializable.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String photo;
        private String summary;
        private String craft;
        private String score;
        private String sn;
        private int verify;
        /**
         * star is a float while score is a String, so comparing or combining them needs score
         * parsed first.
         */
        private float star;
        private String work_term;
        private List<Object> comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getCraft() {
            return craft;
        }

        public void setCraft(String craft) {
            this.craft = craft;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getVerify() {
            return verify;
        }

        public void setVerify(int verify) {
            this.verify = verify;
        }

        public float getStar() {
            return star;
        }

        public String getWork_term() {
            return work_term;
        }

        /**
         * Elements are typed Object, so callers must check or cast each one; the list is returned
         * as stored, so changes made through it show up in this entry.
         */
        public List<Object> getComment() {
            return comment;
        }
    }
}

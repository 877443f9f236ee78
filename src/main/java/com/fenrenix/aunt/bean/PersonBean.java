/*
 * Holds a status string and a list of DataBean entries for people, each with profile strings, an
 * int favorite flag and an int verify value. Three transient fields, type, checked and showCheck,
 * carry screen state set through setters. Only hot and is_favorite among the reply fields can be
 * changed after filling.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class PersonBean {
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
        private String summary;
        private String special;
        private String craft;
        private String identity;
        private String hot;
        private int is_favorite;
        private int verify;
        // Screen state only: not read from the server reply.
        private transient int type = -1;
        /**
         * Starts false and changes only through setChecked.
         */
        private transient boolean checked;
        /**
         * Starts false and changes only through setShowCheck.
         */
        private transient boolean showCheck;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSummary() {
            return summary;
        }

        public String getSpecial() {
            return special;
        }

        public String getCraft() {
            return craft;
        }

        public String getIdentity() {
            return identity;
        }

        public String getHot() {
            return hot;
        }

        /**
         * Replaces the stored hot string as given, with no parsing or check.
         */
        public void setHot(String hot) {
            this.hot = hot;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        /**
         * Stores any int given, with no range check.
         */
        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public int getVerify() {
            return verify;
        }

        /**
         * Returns -1 until setType is called, so -1 marks an entry whose type was never set.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isShowCheck() {
            return showCheck;
        }

        public void setShowCheck(boolean showCheck) {
            this.showCheck = showCheck;
        }
    }
}

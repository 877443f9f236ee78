/*
 * Holds a status string and a list of DataBean entries, each with sn, craft, craft_flag,
 * work_term, work_addr and an int status. Apart from the check flag, every field is read-only
 * through this class.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class HeTongBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String sn;
        private String craft;
        private String craft_flag;
        private String work_term;
        private String work_addr;
        /**
         * The entry's status is an int, unlike the String status on the outer bean.
         */
        private int status;
        // Screen state only: not read from the server reply.
        private transient boolean check;

        public String getSn() {
            return sn;
        }

        public String getCraft() {
            return craft;
        }

        public String getCraft_flag() {
            return craft_flag;
        }

        public String getWork_term() {
            return work_term;
        }

        public String getWork_addr() {
            return work_addr;
        }

        public int getStatus() {
            return status;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * The only setter in the file, so check is the one field code can change after an entry is
         * filled.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class AFindJobBean {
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
        private String craft;
        private String status_text;
        private String update_time;
        private String work_addr;
        private String salary;

        public String getId() {
            return id;
        }

        public String getCraft() {
            return craft;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getWork_addr() {
            return work_addr;
        }

        public String getSalary() {
            return salary;
        }
    }
}

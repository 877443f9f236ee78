package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class AOrderBean {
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
        private String manager_id;
        // Screen state only: not read from the server reply.
        private transient boolean checked;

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

        public String getManager_id() {
            return manager_id;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class AArticalBean {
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
        private String title;
        private String image;
        private String summary;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getSummary() {
            return summary;
        }
    }
}

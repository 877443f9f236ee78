package com.fenrenix.aunt.aunt.bean;

public class AJobDetail {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private int is_favorite;
        private String favorite_count;

        public String getId() {
            return id;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public String getFavorite_count() {
            return favorite_count;
        }
    }
}

/*
 * Read-only holder for one DataBean with a url, a name, a favorite flag and a favorite count.
 */
package com.fenrenix.aunt.bean;

public class AuntDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String name;
        /**
         * The flag is an int, while favorite_count is a String and must be parsed before any
         * arithmetic.
         */
        private int is_favorite;
        private String favorite_count;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public String getFavorite_count() {
            return favorite_count;
        }
    }
}

/*
 * Holds a status string and one DataBean with an id, a name, a url and a nested StoreBean. The
 * whole structure is read-only through this class, and it is a separate type from the ManagerBean
 * classes nested in HomeBean and ShopDetailBean.
 */
package com.fenrenix.aunt.bean;

public class ManagerBean {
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
        private String name;
        private String url;
        private StoreBean store;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Null until filled, so callers must check it before reading the store's id or name.
         */
        public StoreBean getStore() {
            return store;
        }

        /**
         * Read-only pair of id and name strings.
         */
        public static class StoreBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

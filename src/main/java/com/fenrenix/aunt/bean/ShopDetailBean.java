/*
 * Holds a status string and one DataBean describing a shop: counts, address, coordinates as
 * strings, a gallery list and a manager list. DataBean and both nested types implement
 * Serializable, but the outer ShopDetailBean does not, so only the data part can go through Java
 * serialization. Every field is read-only here.
 */
package com.fenrenix.aunt.bean;

import java.io.Serializable;
import java.util.List;

public class ShopDetailBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Java serialization also needs the runtime list objects held in gallary and manager to be
     * serializable.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String name;
        private String photo;
        private String star;
        /**
         * manager_count is an int while person_count and order_count are Strings, so only the
         * first can be used in arithmetic directly.
         */
        private int manager_count;
        private String person_count;
        private String order_count;
        private String address;
        /**
         * Latitude and longitude are Strings here and must be parsed before use as numbers.
         */
        private String latitude;
        private String longitude;
        private List<GallaryBean> gallary;
        private List<ManagerBean> manager;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStar() {
            return star;
        }

        public int getManager_count() {
            return manager_count;
        }

        public String getPerson_count() {
            return person_count;
        }

        public String getOrder_count() {
            return order_count;
        }

        public String getAddress() {
            return address;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<GallaryBean> getGallary() {
            return gallary;
        }

        public List<ManagerBean> getManager() {
            return manager;
        }

        /**
         * Each entry carries a large and a thumb url, both read-only.
         */
        public static class GallaryBean implements Serializable {
            private String large_url;
            private String thumb_url;

            public String getLarge_url() {
                return large_url;
            }

            public String getThumb_url() {
                return thumb_url;
            }
        }

        /**
         * A separate type from the top-level ManagerBean and from HomeBean's nested ManagerBean,
         * holding only id, name, photo and summary.
         */
        public static class ManagerBean implements Serializable {
            private String id;
            private String name;
            private String photo;
            private String summary;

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
        }
    }
}

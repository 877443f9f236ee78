/*
 * Holds a list of address entries, each with an id, a region id, a default flag, a full address
 * and its separate parts. Every field has a getter only, so entries are read, not edited, through
 * this class.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class AddressListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String region_id;
        /**
         * Kept as an int rather than a boolean, so callers compare its value instead of testing it
         * as true or false.
         */
        private int is_default;
        /**
         * Stored beside province, city, area and address but not built from them here, so the two
         * forms can disagree.
         */
        private String full_address;
        private String province;
        private String city;
        private String area;
        private String address;

        public String getId() {
            return id;
        }

        public String getRegion_id() {
            return region_id;
        }

        public int getIs_default() {
            return is_default;
        }

        public String getFull_address() {
            return full_address;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}

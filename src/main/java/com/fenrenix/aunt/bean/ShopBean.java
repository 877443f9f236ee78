/*
 * Read-only holder for a list of shop entries, each with id, name, address, special and distance
 * strings plus latitude and longitude as doubles.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class ShopBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String address;
        private String special;
        /**
         * A String, so sorting shops by distance needs parsing first.
         */
        private String distance;
        /**
         * A double here, while ShopDetailBean keeps latitude and longitude as Strings.
         */
        private double latitude;
        private double longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getSpecial() {
            return special;
        }

        public String getDistance() {
            return distance;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}

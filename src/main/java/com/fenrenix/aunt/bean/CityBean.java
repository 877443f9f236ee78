/*
 * Read-only holder for a list of entries that each carry just a city string.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class CityBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String city;

        public String getCity() {
            return city;
        }
    }
}

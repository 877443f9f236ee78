/*
 * Read-only holder for a list of id and title pairs; nothing shown sets them, so data stays null
 * until filled from outside.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class ActivityListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}

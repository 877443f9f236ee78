/*
 * Holder for a version-check reply: data gives the version name, description, download address and
 * an integer force flag, all read-only through getters.
 */
package com.fenrenix.aunt.bean;

public class VersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String desc;
        private String url;
        /**
         * Kept as a plain int, so a missing field reads as 0.
         */
        private int force;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public int getForce() {
            return force;
        }
    }
}

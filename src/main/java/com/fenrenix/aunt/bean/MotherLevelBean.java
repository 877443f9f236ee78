/*
 * Read-only holder for a list of level entries, each with level, fee and description strings.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class MotherLevelBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String level;
        /**
         * A String, so it must be parsed before arithmetic.
         */
        private String fee;
        private String description;

        public String getLevel() {
            return level;
        }

        public String getFee() {
            return fee;
        }

        public String getDescription() {
            return description;
        }
    }
}

/*
 * Holds a list of DataBean groups, each with a key, a name, a multiple value and a list of
 * OptionBean text and value pairs. A group's four fields have setters, so they can be changed
 * after filling, while options stay read-only.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class CategroyListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String name;
        /**
         * An int, not a boolean, and this class puts no limit on its range.
         */
        private int multiple;
        private List<OptionBean> option;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMultiple() {
            return multiple;
        }

        public void setMultiple(int multiple) {
            this.multiple = multiple;
        }

        public List<OptionBean> getOption() {
            return option;
        }

        public void setOption(List<OptionBean> option) {
            this.option = option;
        }

        /**
         * text and value are separate strings with getters only, so the two can differ for the
         * same option.
         */
        public static class OptionBean {
            private String text;
            private String value;

            public String getText() {
                return text;
            }

            public String getValue() {
                return value;
            }
        }
    }
}

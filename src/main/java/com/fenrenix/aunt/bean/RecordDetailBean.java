/*
 * Read-only holder for one DataBean with a time string and a list of DetailBean entries, each a
 * title and money pair.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class RecordDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private List<DetailBean> detail;

        public String getTime() {
            return time;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        /**
         * money is a String, so detail amounts must be parsed before being summed.
         */
        public static class DetailBean {
            private String title;
            private String money;

            public String getTitle() {
                return title;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}

package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class AHomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AFindJobBean.DataBean> order;

        public List<AFindJobBean.DataBean> getOrder() {
            return order;
        }
    }
}

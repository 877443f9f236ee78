/*
 * Gson-style holder for a user-info reply: data carries the push-acceptance flag, sex and mobile
 * number, all kept as strings and exposed only through getters.
 */
package com.fenrenix.aunt.bean;

public class UserInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String accept_push;
        private String sex;
        private String mobile;

        public String getAccept_push() {
            return accept_push;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }
    }
}

/*
 * Holds a status string and one DataBean describing a contract with its payment items: the sn,
 * term, work details, customer name and mobile, person fields, flattened manager_ fields, salary
 * and pay day, two status values, craft fields, a total and a list of PaymentBean title and money
 * pairs. Every field is read-only here.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class PayHeTongBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sn;
        private String term;
        private String work_addr;
        private String living;
        private String name;
        private String mobile;
        /**
         * person_id, person_name and person_photo are flat fields here rather than a nested person
         * object.
         */
        private String person_id;
        private String person_name;
        private String person_photo;
        private String manager_id;
        private String manager_photo;
        private String manager_name;
        /**
         * A String, while verify elsewhere in this package is an int.
         */
        private String manager_verify;
        private String manager_title;
        private String manager_resource;
        private String work_term;
        private String salary;
        private String pay_day;
        /**
         * work_status is a String while status is an int, so the two are read differently.
         */
        private String work_status;
        private int status;
        private String craft;
        private String craft_flag;
        /**
         * A String, and nothing here checks that it equals the sum of the payment amounts.
         */
        private String total_money;
        private List<PaymentBean> payment;

        public String getSn() {
            return sn;
        }

        public String getTerm() {
            return term;
        }

        public String getWork_addr() {
            return work_addr;
        }

        public String getLiving() {
            return living;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPerson_id() {
            return person_id;
        }

        public String getPerson_name() {
            return person_name;
        }

        public String getPerson_photo() {
            return person_photo;
        }

        public String getManager_id() {
            return manager_id;
        }

        public String getManager_photo() {
            return manager_photo;
        }

        public String getManager_name() {
            return manager_name;
        }

        public String getManager_verify() {
            return manager_verify;
        }

        public String getManager_title() {
            return manager_title;
        }

        public String getManager_resource() {
            return manager_resource;
        }

        public String getWork_term() {
            return work_term;
        }

        public String getSalary() {
            return salary;
        }

        public String getPay_day() {
            return pay_day;
        }

        public String getWork_status() {
            return work_status;
        }

        public int getStatus() {
            return status;
        }

        public String getCraft() {
            return craft;
        }

        public String getCraft_flag() {
            return craft_flag;
        }

        public String getTotal_money() {
            return total_money;
        }

        public List<PaymentBean> getPayment() {
            return payment;
        }

        /**
         * Both fields are Strings, so amounts must be parsed before being added up.
         */
        public static class PaymentBean {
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

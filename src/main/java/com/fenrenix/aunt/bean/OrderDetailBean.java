/*
 * Holds a status string and one DataBean describing an order: its id, sn, craft, work address and
 * details, dates, int status, a contract list, the manager's details flattened into manager_
 * fields, and a person list. Apart from PersonBean.setId, every field is read-only through this
 * class.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class OrderDetailBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String sn;
        private String craft;
        private String work_addr;
        private String work_detail;
        private String other_require;
        /**
         * start_date and date_time are both Strings, so comparing them needs parsing first.
         */
        private String start_date;
        private String date_time;
        /**
         * An int, unlike the outer String status.
         */
        private int status;
        /**
         * Each ContractBean holds only an sn string; the list is null until filled.
         */
        private List<ContractBean> contract;
        private String manager_id;
        private String manager_photo;
        private String manager_name;
        /**
         * A String, while verify elsewhere in this package is an int, so the two kinds of value
         * are compared differently.
         */
        private String manager_verify;
        private String manager_title;
        private String manager_resource;
        private List<PersonBean> person;

        public String getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getCraft() {
            return craft;
        }

        public String getWork_addr() {
            return work_addr;
        }

        public String getWork_detail() {
            return work_detail;
        }

        public String getOther_require() {
            return other_require;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getDate_time() {
            return date_time;
        }

        public int getStatus() {
            return status;
        }

        public List<ContractBean> getContract() {
            return contract;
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

        public List<PersonBean> getPerson() {
            return person;
        }

        public static class ContractBean {
            private String sn;

            public String getSn() {
                return sn;
            }
        }

        /**
         * A separate type from the top-level PersonBean and from HomeBean's nested PersonBean;
         * only its id can be changed after filling.
         */
        public static class PersonBean {
            private String id;
            private String name;
            private String photo;
            private String craft;

            public String getId() {
                return id;
            }

            /**
             * Stores the id as given, with no check for null or empty.
             */
            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getCraft() {
                return craft;
            }
        }
    }
}

package com.fenrenix.aunt.aunt.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class AAuntDetail {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int verify;
        private int status;
        private int service_count;
        private int service_days;
        private String real_name;
        private String idcard;
        private String birthday;
        private String craft;
        @SerializedName("native")
        private String nativeX;
        private String live_city;
        private String education_desc;
        private String self_comment;
        private String photo;
        private String inverview_time;
        private StoreBean store;
        private List<ResumeBean> resume;
        private List<GallaryBean> gallary;

        public int getVerify() {
            return verify;
        }

        public int getStatus() {
            return status;
        }

        public int getService_count() {
            return service_count;
        }

        public int getService_days() {
            return service_days;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCraft() {
            return craft;
        }

        public String getNativeX() {
            return nativeX;
        }

        public String getLive_city() {
            return live_city;
        }

        public String getEducation_desc() {
            return education_desc;
        }

        public String getSelf_comment() {
            return self_comment;
        }

        public String getPhoto() {
            return photo;
        }

        public String getInverview_time() {
            return inverview_time;
        }

        public StoreBean getStore() {
            return store;
        }

        public List<ResumeBean> getResume() {
            return resume;
        }

        public List<GallaryBean> getGallary() {
            return gallary;
        }

        public static class StoreBean {
            private String name;
            private String address;
            private double latitude;
            private double longitude;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        }

        public static class ResumeBean implements Serializable {
            private String id;
            private String time;
            private String address;
            private String craft;
            private String detail;
            private String start_year;
            private String start_month;
            private String end_year;
            private String end_month;

            public String getId() {
                return id;
            }

            public String getTime() {
                return time;
            }

            public String getAddress() {
                return address;
            }

            public String getCraft() {
                return craft;
            }

            public String getDetail() {
                return detail;
            }

            public String getStart_year() {
                return start_year;
            }

            public String getStart_month() {
                return start_month;
            }

            public String getEnd_year() {
                return end_year;
            }

            public String getEnd_month() {
                return end_month;
            }
        }

        public static class GallaryBean {
            private String id;
            private String thumb_url;

            public String getId() {
                return id;
            }

            public String getThumb_url() {
                return thumb_url;
            }
        }
    }
}

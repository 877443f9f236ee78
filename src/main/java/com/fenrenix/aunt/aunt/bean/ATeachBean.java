package com.fenrenix.aunt.aunt.bean;

import java.util.List;

public class ATeachBean {
    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banner;
        private List<MenuBean> menu;
        private List<CatalogBean> catalog;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public List<CatalogBean> getCatalog() {
            return catalog;
        }

        public static class BannerBean {
            private String id;
            private String image;
            private String link;
            private String title;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class MenuBean {
            private String title;
            private String link;
            private String image;

            public String getTitle() {
                return title;
            }

            public String getLink() {
                return link;
            }

            public String getImage() {
                return image;
            }
        }

        public static class CatalogBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}

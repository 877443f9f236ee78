/*
 * Holds a status string and one DataBean grouping four lists: BannerBean, MenuBean, PersonBean and
 * ManagerBean entries. Each list is returned as stored, so edits through a getter change this
 * object. The nested PersonBean and ManagerBean are separate types from the top-level PersonBean
 * and ManagerBean in this package and from those nested in other beans; imports must name the
 * intended one.
 */
package com.fenrenix.aunt.bean;

import java.util.List;

public class HomeBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Any of the four lists is null until filled; callers must check before iterating.
     */
    public static class DataBean {
        private List<BannerBean> banner;
        private List<MenuBean> menu;
        private List<PersonBean> person;
        private List<ManagerBean> manager;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public List<PersonBean> getPerson() {
            return person;
        }

        public List<ManagerBean> getManager() {
            return manager;
        }

        /**
         * Every field except type has a setter, so type is read-only here.
         */
        public static class BannerBean {
            private String id;
            private String image;
            private String link;
            private String title;
            private String type;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }
        }

        /**
         * Read-only; position is an int while every other field is a String.
         */
        public static class MenuBean {
            private String title;
            private String image;
            private String link;
            private int position;

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getLink() {
                return link;
            }

            public int getPosition() {
                return position;
            }
        }

        /**
         * Only hot and is_favorite have setters, so those two can be updated in place while the
         * other fields stay as filled.
         */
        public static class PersonBean {
            private String id;
            private String name;
            private String photo;
            private String summary;
            private String craft;
            private String education;
            private String hot;
            /**
             * An int flag rather than a boolean; setIs_favorite stores whatever value it is given
             * without checking it.
             */
            private int is_favorite;
            private int verify;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getSummary() {
                return summary;
            }

            public String getCraft() {
                return craft;
            }

            public String getEducation() {
                return education;
            }

            public String getHot() {
                return hot;
            }

            /**
             * Replaces the stored hot string as given, with no parsing or check.
             */
            public void setHot(String hot) {
                this.hot = hot;
            }

            public int getIs_favorite() {
                return is_favorite;
            }

            public void setIs_favorite(int is_favorite) {
                this.is_favorite = is_favorite;
            }

            public int getVerify() {
                return verify;
            }
        }

        /**
         * Read-only; verify is an int while the other five fields are Strings.
         */
        public static class ManagerBean {
            private String id;
            private String name;
            private String photo;
            private String title;
            private String resource;
            private int verify;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getTitle() {
                return title;
            }

            public String getResource() {
                return resource;
            }

            public int getVerify() {
                return verify;
            }
        }
    }
}

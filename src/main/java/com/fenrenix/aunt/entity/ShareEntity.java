/*
 * Carries the title, text, image and link of a share action, set together through the
 * four-argument constructor.
 */
package com.fenrenix.aunt.entity;

/**
 * 分享实体
 */
public class ShareEntity {
    public String title;//分享标题
    public String content;//分享内容
    public String img;//分享图片
    public String url;//跳转链接

    public ShareEntity() {
    }

    public ShareEntity(String title, String content, String img, String url) {
        this.title = title;
        this.content = content;
        this.img = img;
        this.url = url;
    }

    /**
     * Builds a new fixed sample on each call, with an empty image field.
     */
    public static ShareEntity getTestData(){

        return new ShareEntity("分享标题","分享内容","","http://www.baidu.com");
    }

}

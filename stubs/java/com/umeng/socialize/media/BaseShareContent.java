// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.media.BaseShareContent): the content
// of one platform's share.
package com.umeng.socialize.media;

public class BaseShareContent {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public void setShareImage(UMImage image) {
        this.shareImage = image;
    }
}

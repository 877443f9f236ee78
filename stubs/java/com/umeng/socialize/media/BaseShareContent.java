// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.media.BaseShareContent): the content
// of one platform's share; nothing is shared here, so none is kept.
package com.umeng.socialize.media;

public class BaseShareContent {

    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}

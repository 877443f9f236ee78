// Stand-in for the Umeng share SDK 6.x (com.umeng.socialize.media.UMWeb): a link to share; nothing
// is shared here, so none is kept.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}

// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.controller.UMSocialService): no share
// server or share app here. postShare tells the listener, on the main looper, onStart and then
// onComplete with an error code: nothing was shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** The SDK's general share error; 200 would mean shared. */
    private static final int ST_CODE_ERROR = 40002;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity();
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public void setShareMedia(BaseShareContent media) {
    }

    public void postShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, ST_CODE_ERROR, entity);
            }
        });
    }
}

// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.weixin.controller.UMWXHandler): the
// WeChat platform entry; the stand-in share service reaches no platform.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}

// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.controller.UMServiceFactory).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }

    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService(descriptor);
    }
}

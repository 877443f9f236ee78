// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), used by both its 4.x
// and 6.x APIs.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ
}

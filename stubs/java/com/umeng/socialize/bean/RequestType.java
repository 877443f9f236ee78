// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.bean.RequestType).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}

// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushMessage): a pushed message. No
// push server reaches this app here, so none is ever delivered.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;
    private String description;

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}

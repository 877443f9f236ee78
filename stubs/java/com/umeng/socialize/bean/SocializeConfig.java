// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize.bean.SocializeConfig).
package com.umeng.socialize.bean;

public class SocializeConfig {

    /** Turns off the SDK's own result toasts; the stand-in shows none anyway. */
    public void closeToast() {
    }
}

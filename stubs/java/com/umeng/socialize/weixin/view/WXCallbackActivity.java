// Stand-in for the Umeng share SDK 6.x WeChat callback screen
// (com.umeng.socialize.weixin.view.WXCallbackActivity): a plain Activity; the app's subclass
// hands the intent to the WeChat SDK itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

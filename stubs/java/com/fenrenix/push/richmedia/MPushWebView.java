// Stand-in for the push library's rich-media screen (com.fenrenix.push.richmedia.MPushWebView):
// a WebView showing the URL given in the "mpushwebview-intent" extra.
package com.fenrenix.push.richmedia;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MPushWebView extends Activity {

    public static final String EXTRA_URL = "mpushwebview-intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }
}

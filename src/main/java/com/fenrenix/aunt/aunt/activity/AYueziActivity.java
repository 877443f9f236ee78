/*
 * Shows one of two job-seeking web pages, chosen by the int extra passed to toMe. TYPE_YUEZI
 * selects the yuezi URL and title; any other value selects the yangLao ones. The page loads in a
 * WebView with scripts enabled and with the request headers from OkHttpUtils, which are also
 * applied to main-frame navigation to the app's own pages. The share icon and contact button act
 * on the same type, with the share key differing by type.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.ShareUtils;
import com.telnonix.BaseActivity;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

public class AYueziActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type values carried in the PARAMS_NAME extra. Only TYPE_YUEZI is tested for, so TYPE_YANGLAO
     * and any other number take the second branch.
     */
    public static final int TYPE_YUEZI = 1;
    public static final int TYPE_YANGLAO = 2;

    public static final String PARAMS_NAME = "type";

    int curType = TYPE_YUEZI;
    String url;
    String title;

    RelativeLayout topbar;
    TextView btn_left, nav_title;
    WebView webView_yuezi;
    ImageView iv_share;

    TextView tv_contract_yuezi;

    public static void toMe(Context context,int type) {
        Intent intent = new Intent(context, AYueziActivity.class);
        intent.putExtra(PARAMS_NAME,type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuezi);

        // A missing extra falls back to TYPE_YUEZI.
        curType = getIntent().getIntExtra(PARAMS_NAME, TYPE_YUEZI);
        url = curType == TYPE_YUEZI ? AUrlManager.getManger().yuezi() : AUrlManager.getManger().yangLao();
        title = curType == TYPE_YUEZI ? "月子会所找活" : "养老院找活";

        initView();
        initWebView(url);
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // Pads the top bar by the status bar height so its content sits below the status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this),0,0);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        webView_yuezi = (WebView) findViewById(R.id.webView_yuezi);
        tv_contract_yuezi = (TextView) findViewById(R.id.tv_contract_yuezi);

        nav_title.setText(title);

        btn_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_contract_yuezi.setOnClickListener(this);
    }

    private void initWebView(String url){
        // Registers this activity with page scripts under the name android.
        webView_yuezi.addJavascriptInterface(this,"android");

        WebSettings localSettings = webView_yuezi.getSettings();
        localSettings.setJavaScriptEnabled(true);
        localSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localSettings.setAllowFileAccess(true);
        // A wide viewport with overview mode fits the page to the screen width. Both zoom settings
        // are turned off further down.
        localSettings.setUseWideViewPort(true);
        localSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        localSettings.setLoadWithOverviewMode(true);
        localSettings.setDomStorageEnabled(true);
        localSettings.setSupportZoom(false);
        localSettings.setBuiltInZoomControls(false);

        webView_yuezi.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Main-frame links to the app's own pages (H5 and API hosts) load here with the
                // app's headers; other links load in the WebView as before.
                if (request.isForMainFrame() && AUrlManager.getManger().isAppPage(request.getUrl())) {
                    // Returning true tells the WebView the app handled this navigation. Reloading
                    // through loadUrl attaches the headers, which a navigation followed by the
                    // WebView itself would not carry.
                    view.loadUrl(request.getUrl().toString(), OkHttpUtils.getInstance().getHeaders());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors are only logged, and the WebView's default handling stays in place.
                L.e("error = " + error.getDescription().toString());
            }
        });

        webView_yuezi.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // The headers are sent on this first request as well.
        webView_yuezi.loadUrl(url, OkHttpUtils.getInstance().getHeaders());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_share:
                // The share key is chosen by type; the last argument is passed as null.
                if(curType == TYPE_YUEZI)
                    ShareUtils.shara(this,getSupportFragmentManager(), "app_month_club",null);
                else
                    ShareUtils.shara(this,getSupportFragmentManager(), "app_homie",null);

                break;
            case R.id.tv_contract_yuezi:
                // Both types call the number in R.string.phone through callNow.
                if(curType == TYPE_YUEZI){
                    new GoPhoneUtils(this,getResources().getString(R.string.phone)).callNow();
                }else {
                    new GoPhoneUtils(this,getResources().getString(R.string.phone)).callNow();
                }

                break;
        }
    }
}

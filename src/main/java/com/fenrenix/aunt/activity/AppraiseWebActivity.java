package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.utils.JS_AndroidUtil;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseWebActivity extends BaseActivity {

    TextView nav_title;
    TextView btn_left;
    ProgressBar pb_webview;
    WebView webview_wv;
    String url;
    ImageView iv_share;//分享按钮
    RelativeLayout topbar;
    AppraiseListBean.DataBean data;

    TextView tv_book_webview;

    String shareType=null;//分享类型
    String shareId=null;//分享id



    public static void toMe(Context context,String title,String url,AppraiseListBean.DataBean data){
        Intent intent = new Intent(context, AppraiseWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        context.startActivity(intent);
}



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this)+5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
        webview_wv = (WebView) findViewById(R.id.webview_wv);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_book_webview = (TextView)findViewById(R.id.tv_book_webview);
        tv_book_webview.setVisibility(View.VISIBLE);
        tv_book_webview.setText("追加评价");

        if (getIntent().hasExtra("title") && getIntent().hasExtra("url")) {
            String title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            data = (AppraiseListBean.DataBean)getIntent().getSerializableExtra("data");

            tv_book_webview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.clearActivity();
                    MyApplication.addActivity(AppraiseWebActivity.this);
                    // type=2 in the url marks a broker's (manager's) comments.
                    if (url.contains("&type=2")) {
                        AppraiseManagerActivity.tome(AppraiseWebActivity.this, data);
                    } else {
                        AppraiseAuntActivity.tome(AppraiseWebActivity.this, data);
                    }
                }
            });

            nav_title.setText(title);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            pb_webview.setMax(100);

            // 页面在onResume中加载
            if (null == url || 0 == url.length() ) {
                Toast.makeText(this, "链接错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "缺少标题或链接", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /*表示之前是否初始化过WebView*/
    boolean hasInit = false;

    private void initWebView(String url) {
        if (hasInit) {
            webview_wv.loadUrl(url, OkHttpUtils.getInstance().getHeaders());
        } else {
            webview_wv.addJavascriptInterface(AppraiseWebActivity.this, "android");
            WebSettings webSettings = webview_wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);

            //设置自适应屏幕大小
            webSettings.setUseWideViewPort(true);//将图片调整到适合WebView的大小

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小
            webSettings.setLoadWithOverviewMode(true);//适应屏幕大小布局

            /*支持DOM存储*/
            webSettings.setDomStorageEnabled(true);

            //设置是否支持缩放
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);

            webview_wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Main-frame links to the app's own pages (H5 and API hosts) load here with the
                    // app's headers; other links load in the WebView as before.
                    if (request.isForMainFrame() && UrlManager.getInstance().isAppPage(request.getUrl())) {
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
                    // 这里就是网页加载完成时候要执行的代码
                    pb_webview.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    L.e("error = " + error.getDescription().toString());
                }
            });
            webview_wv.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        // 隐藏进度条
                        pb_webview.setVisibility(View.GONE);
                    } else {
                        // 更新进度
                        pb_webview.setProgress(newProgress);
                    }
                }
            });
            webview_wv.loadUrl(url, OkHttpUtils.getInstance().getHeaders());
            LogE.LogCs("webview_wv "+webview_wv.getUrl());
            hasInit = true;
        }
    }

    @JavascriptInterface
    public void getClient(String data) {
        L.e("交互数据：" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.getString("action");
            if (jsonObject.optJSONObject("data") != null) {
                if (action.equals("shareInvite")) {
                    ShareUtils.shara(this,getSupportFragmentManager(),"app_share",null);
                } else {
                    JS_AndroidUtil.operation(this, data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWebView(url);
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}

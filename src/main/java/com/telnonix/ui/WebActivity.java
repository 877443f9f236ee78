/*
 * Shows a web page under a title bar with a back button, and can close itself after a countdown.
 * The toMe overloads put the URL, the title and, optionally, a time in seconds into the intent.
 * initView reads these, starts a CountDownTimer when the time is nonzero, and loads the URL with
 * JavaScript enabled. The back key steps through the WebView history before leaving the screen,
 * and onDestroy cancels the timer so it cannot finish an activity that is already gone.
 */
package com.telnonix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnonix.BaseActivity;
import com.telnonix.R;
import com.telnonix.utils.CommonMethod;

public class WebActivity extends BaseActivity {
    private String weburl, titlename;
    private int time;
    private WebView home_Webview;
    private Button btn_left;
    private TextView nav_title, time_txt;
    private LinearLayout topbar;
    private CountDownTimer timer;

    public static void toMe(Context mContext, String url, String title) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("titlename", title);
        mContext.startActivity(intent);

    }

    public static void toMe(Context mContext, String url, String title, int time) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("weburl", url);
        intent.putExtra("titlename", title);
        intent.putExtra("time", time);
        mContext.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // The status bar height is added to the top padding because BaseActivity makes the status
        // bar transparent, so content is drawn underneath it.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 10);
        Intent intent = this.getIntent();
        weburl = intent.getStringExtra("weburl");
        titlename = intent.getStringExtra("titlename");
        // This is 0 when the three-argument toMe was used, which hides the countdown.
        time = intent.getIntExtra("time", 0);
        home_Webview = (WebView) findViewById(R.id.home_Webview);
        btn_left = (Button) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        time_txt = (TextView) findViewById(R.id.time_txt);
        nav_title.setText(titlename);
        if (time != 0) {
            time_txt.setVisibility(View.VISIBLE);
            // 倒计时结束后关闭页面
            timer = new CountDownTimer((time + 1) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    time_txt.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    WebActivity.this.finish();
                }
            };
            timer.start();
        } else {
            time_txt.setVisibility(View.GONE);
        }


        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        WebSettings settings = home_Webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        home_Webview.loadUrl(weburl);
        home_Webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false makes the WebView load every navigated link itself instead of
                // passing it on.
                return false;
            }
        });

        home_Webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                // Returning true marks each console message as handled, so the WebView's default
                // logging is skipped.
                return true;
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With page history the back key goes to the previous page and the event is consumed;
            // with no history the screen is left.
            if (home_Webview.canGoBack()) {
                home_Webview.goBack();//返回上个页面
                return true;
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

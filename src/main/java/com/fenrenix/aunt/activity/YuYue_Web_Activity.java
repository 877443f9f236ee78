/*
 * Shows a booking web page in a WebView and lets that page trigger native actions through a
 * JavaScript bridge. Both tome entry points send the user to login when the stored token is empty,
 * and otherwise start the activity with extras; onCreate reads the weburl extra, and initVebView
 * loads it or shows the 404 page. onPageStarted stores each page URL in currentPageUrl, and
 * getClient acts on bridge messages only when that URL's host matches the base URL host or the
 * launch URL host. Those messages either open a booking-success dialog or fetch a manager's phone
 * number and offer to dial it. A floating menu offers a call, online chat and messages, and
 * getMessage refreshes its unread badge on every resume.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.AuntDetailBean;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YuYue_Web_Activity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {
    private TextView btn_left, nav_title, collect_btn, collect_num;
    private LinearLayout topbar;
    private WebView webview_aunt_detail;
    /**
     * Booking id, read by the booking and share buttons in onClick.
     */
    private String id;
    private ImageView iv_coolect;
    private boolean isSelect = false;
    ImageView btn_right_img;
    private TextView yuyue_aunt;
    String type = "";
    /**
     * Error page URL built from the base URL; onReceivedError compares failing URLs against it so
     * a failure to load the error page does not load it again.
     */
    String error = UrlManager.getInstance().baseUrl() + "/app/v5/404.html";
    String weburl = "";
    private LinearLayout bottom_ll;
    AuntDetailBean detailBean;
    ViewGroup contentParentView;
    /**
     * Written by onPageStarted on the UI thread and read by getClient on the bridge thread;
     * volatile makes the latest page URL visible to the bridge.
     */
    private volatile String currentPageUrl;

    /**
     * An empty stored token opens LoginActivity and starts nothing else; otherwise the URL travels
     * as the weburl extra that onCreate reads.
     */
    public static void tome(Context context, String weburl) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
            return;
        }
        Intent intent = new Intent(context, YuYue_Web_Activity.class);
        intent.putExtra("weburl", weburl);
        context.startActivity(intent);
    }

    /**
     * Passes id and type but no weburl extra, so onCreate reads null and initVebView loads the
     * error page.
     */
    public static void tome(Context context, String id, String type) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
            return;
        }
        Intent intent = new Intent(context, YuYue_Web_Activity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue_web);
        // getStringExtra returns null when the extra is absent; initVebView treats null as a
        // reason to show the error page.
        weburl = getIntent().getStringExtra("weburl");
        initView();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        // Adds the status bar height to the top padding so the bar's content sits below it; a 24
        // px status bar gives 29 px of top padding.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        collect_btn = findViewById(R.id.collect_btn);
        collect_num = findViewById(R.id.collect_num);
        webview_aunt_detail = findViewById(R.id.webview_aunt_detail);
        iv_coolect = findViewById(R.id.iv_coolect);
        yuyue_aunt = findViewById(R.id.yuyue_aunt);
        btn_right_img = findViewById(R.id.btn_right_img);
        bottom_ll = findViewById(R.id.bottom_ll);
        btn_right_img.setVisibility(View.VISIBLE);
        btn_right_img.setImageResource(R.mipmap.share_img);

        contentParentView = findViewById(android.R.id.content);
        btn_left.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        collect_num.setOnClickListener(this);
        iv_coolect.setOnClickListener(this);
        yuyue_aunt.setOnClickListener(this);
        btn_right_img.setOnClickListener(this);
        // Must run after the lookups above, because initVebView sets nav_title and btn_right_img
        // and may hide bottom_ll through showError.
        initVebView(webview_aunt_detail);
        uDeskUtils = new UDeskUtils(this);
        initFloat();
    }


    private void initVebView(WebView webView) {
        // Hides the share button made visible just above, so sharing is not offered on this
        // screen.
        btn_right_img.setVisibility(View.GONE);
        nav_title.setText("立即预约");
        Log.e("devlog", "weburl  " + weburl);
        if (weburl != null) {
            webview_aunt_detail.loadUrl(weburl);
        } else {
            showError();
        }
        //监听对象
        webView.addJavascriptInterface(this, "android");
        WebSettings webSettings = webView.getSettings();
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        //设置适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //缓存模式
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        //显示放大缩小按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDatabaseEnabled(true);

        webView.resumeTimers();
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        webView.buildLayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure sub-resources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The base implementation forwards to the String overload below, so both callback
                // paths share its scheme check.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the page URL before it loads, so bridge calls made by this page are
                // checked against its host.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Reacts only to main-frame failures, and skips failures of the error page itself
                // so that page cannot reload itself endlessly; about:blank clears the broken page
                // before the error page loads.
                if (request.isForMainFrame() && !request.getUrl().toString().equals(YuYue_Web_Activity.this.error)) {
                    view.loadUrl("about:blank");
                    showError(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in the WebView by returning false; any other scheme is
                // passed to an ACTION_VIEW intent.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Otherwise allow the OS to handle it
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can handle the intent, the exception is swallowed, and true is
                    // still returned so the WebView does not try to load the link itself.
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                Bitmap bitmap;
                try {
                    // A new ARGB_8888 bitmap starts fully transparent, so videos show a blank 1x1
                    // poster instead of the default one.
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    bitmap = super.getDefaultVideoPoster();
                }
                return bitmap;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                //将WebView显示区域设置为全屏
                fullView = view;
                contentParentView.addView(fullView);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                contentParentView.removeView(fullView);
            }
        });
    }

    View fullView;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread-message badge each time the screen returns to the foreground.
        getMessage();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.collect_btn:
            case R.id.iv_coolect:
            case R.id.collect_num:
                // With no token these buttons open login; with a token they do nothing more here.
                if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
                    LoginActivity.tome(this);
                    return;
                }
                break;
            case R.id.yuyue_aunt:
                // Sends id, type and the person's name to the booking screen; detailBean and its
                // data must be set before this button is tapped.
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", type);
                bundle.putString("person_name", detailBean.getData().getName());
                YuYueActivity.tome(YuYue_Web_Activity.this, bundle);
                break;
            case R.id.btn_right_img:
                // Shares the person view page for the current id.
                ShareUtils.shara(this, getSupportFragmentManager(), "app_person_view", id);
                break;
        }
    }


    private void showOK() {
        // Booking-success dialog; both the confirm and close callbacks finish this activity, and
        // call2 does nothing.
        new GoPhoneUtils(this).NormalShow("预约反馈", "预约成功！稍后会有工作人员联系您，请保持电话畅通！", "知道了", null, false, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String tel) {
                finish();
            }

            @Override
            public void call2() {

            }

            @Override
            public void close() {
                finish();
            }
        });
    }

    /**
     * Expects JSON with an action field and ignores actions it does not know; malformed JSON is
     * only logged, and pages from other hosts are ignored before any parsing.
     */
    @JavascriptInterface
    public void getClient(String data) {
        //html页面通过 window.android.getClient(数据) 回传参数值
        LogE.LogCs("交互数据" + data);
        if (!isAppPage(currentPageUrl)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.getString("action");
            if (action.equals("wantayiNavigateBack")) {
                // Bridge calls arrive off the main thread; the dialog opens on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOK();
                    }
                });
            }
            if (action.equals("ayidetailJingjirenTel")) {
                jsonObject.optJSONObject("data");
                // manager_id changes only when data is a JSON object; otherwise the previous
                // value, at first an empty string, is sent to getPhone.
                if (jsonObject.has("data"))
                    if (jsonObject.opt("data") instanceof JSONObject) {
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        manager_id = jsonObject2.getString("id");
                    }
                // getPhone shows a loading dialog through the fragment manager, so it runs on the
                // UI thread like the dialog above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPhone(manager_id);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    String manager_id = "";

    /**
     * Compares hosts only, ignoring case, scheme, port and path; a null URL, a URL without a host,
     * or a null weburl on the launch side never matches.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String baseHost = Uri.parse(UrlManager.getInstance().baseUrl()).getHost();
        String webHost = weburl == null ? null : Uri.parse(weburl).getHost();
        return host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(webHost);
    }

    /**
     * Posts the user's mobile number and manager_id; a data field in the reply is shown in a dial
     * dialog, and a missing field or unparsable reply shows a failure toast.
     */
    private void getPhone(final String manager_id) {
        LogE.LogAllE("经纪人id  " + manager_id);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", SpUtils.getInstance(this).getPhone());
        params.put("manager_id", manager_id);
        String url = UrlManager.getInstance().getManagerPhone();
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);

                // Lets TokenUtil handle token-related failures; when it reports the token fixed,
                // the same request is sent again with the same manager_id.
                TokenUtil.tokenproblem(YuYue_Web_Activity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone(manager_id);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        String phone = jsonObject.getString("data");
                        new GoPhoneUtils(YuYue_Web_Activity.this, phone).show();
                    } else {
                        Toast.makeText(YuYue_Web_Activity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(YuYue_Web_Activity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 浮窗：一键呼叫，在线客服，消息
     */
    RelativeLayout rl_message_main;
    ImageView iv_one_main, iv_two_main, iv_float_main, iv_read_point, iv_three_main;
    TextView tv_one_point, tv_two_point, tv_three_point;
    UDeskUtils uDeskUtils;

    /**
     * Wires the floating menu: the main button toggles the three action buttons, and the other
     * three each start an action and then update the read dot.
     */
    private void initFloat() {
        rl_message_main = (RelativeLayout) findViewById(R.id.rl_message_main);
        iv_one_main = (ImageView) findViewById(R.id.iv_one_main);
        iv_two_main = (ImageView) findViewById(R.id.iv_two_main);
        iv_float_main = (ImageView) findViewById(R.id.iv_float_main);
        iv_read_point = (ImageView) findViewById(R.id.iv_read_point);
        iv_three_main = (ImageView) findViewById(R.id.iv_three_main);
        tv_one_point = (TextView) findViewById(R.id.tv_one_point);
        tv_two_point = (TextView) findViewById(R.id.tv_two_point);
        tv_three_point = (TextView) findViewById(R.id.tv_three_point);
        //浮窗的显示
        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility of iv_one_main decides whether the menu opens or closes; opening
                // shows a count badge only if it has text, closing hides everything.
                if (iv_one_main.getVisibility() == View.GONE) {
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);
                    if (tv_one_point.getText().toString().length() > 0)
                        tv_one_point.setVisibility(View.VISIBLE);
                    if (tv_two_point.getText().toString().length() > 0)
                        tv_two_point.setVisibility(View.VISIBLE);
                    if (tv_three_point.getText().toString().length() > 0) {
                        tv_three_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_one_main.setVisibility(View.GONE);
                    iv_two_main.setVisibility(View.GONE);
                    iv_three_main.setVisibility(View.GONE);
                    tv_one_point.setVisibility(View.GONE);
                    tv_two_point.setVisibility(View.GONE);
                    tv_three_point.setVisibility(View.GONE);
                }
            }
        });
        iv_one_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
                // Places a call right away to the fixed number given here.
                new GoPhoneUtils(YuYue_Web_Activity.this, "4000000000").callNow();
            }
        });
        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uDeskUtils.toChat();
                hidePoint();
            }
        });
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.tome(YuYue_Web_Activity.this);
                hidePoint();
            }
        });
    }

    /**
     * 获取消息
     */
    public void getMessage() {
        // Does nothing without a token; with one, MessageModel delivers the unread count and any
        // error message.
        if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
        } else {
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String errorMsg) {
                    // errorMsg goes to TokenUtil first; if it reports the token fixed, getMessage
                    // runs again and fetches the count anew.
                    TokenUtil.tokenproblemNoLogin(YuYue_Web_Activity.this, errorMsg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            getMessage();
                        }
                    });
                    // Counts above 99 show 99+, so 150 shows 99+ and 7 shows 7; the badge itself
                    // appears only when the menu is opened, because it now has text. Zero or less
                    // clears its text and hides it and the read dot.
                    if (count > 0) {
                        if (count > 99) {
                            tv_three_point.setText("99+");
                        } else {
                            tv_three_point.setText(count + "");
                        }

                        iv_read_point.setVisibility(View.VISIBLE);
                    } else {
                        tv_three_point.setText("");
                        tv_three_point.setVisibility(View.GONE);
                        iv_read_point.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    //隐藏小圆点
    private void hidePoint() {
        // The read dot on the main button stays visible while any of the three count badges is
        // shown.
        if (tv_one_point.getVisibility() == View.GONE && tv_two_point.getVisibility() == View.GONE && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on a JSON status field: error and unknown statuses show the error page, token saves the
     * new user_token and puts it in the User-Token request header, and login clears the stored
     * token and opens login; unparsable input also shows the error page.
     */
    private void stateOperation(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String status = jsonObject.getString("status");
            switch (status) {
                case "error":
                    //系统错误
                    showError();
                    break;
                case "token":   //更新token
                    // The token is changed only when data is a JSON object; a missing or
                    // differently typed data leaves both the stored token and the header
                    // unchanged.
                    if (jsonObject.has("data"))
                        if (jsonObject.opt("data") instanceof JSONObject) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            SpUtils.getInstance(this).setToken(jsonObject1.getString("user_token"));
                            OkHttpUtils.getInstance().getHeaders().put("User-Token", jsonObject1.getString("user_token"));
                        }
                    break;
                case "login":
                    SpUtils.getInstance(this).setToken("");
                    LoginActivity.tome(this);
                    break;
                default:
                    showError();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Loads the error page into the main WebView and hides the bottom bar.
     */
    private void showError() {
        webview_aunt_detail.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }

    /**
     * Same as showError but targets the given WebView, as onReceivedError passes it in.
     */
    private void showError(WebView webView) {
        webView.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume so the analytics session ends when the
        // screen leaves the foreground.
        MobclickAgent.onPause(this);
    }

    /**
     * Required by TokenUtil.StatusCallBack; the token callbacks above use their own anonymous
     * listeners instead of this one.
     */
    @Override
    public void tokensuccess() {

    }
}

/*
 * Shows a job's detail screen: the activity reads a job id from its intent, loads an H5 page for
 * that id into a WebView with the shared HTTP headers, and separately fetches the job's JSON
 * detail to drive a bottom bar of favorite, share and apply controls. The page's JavaScript calls
 * back into getClient through the "android" interface, and the manager-phone action goes through a
 * Handler to getPhone, which needs the detail that getData stored. Adding or removing a favorite
 * posts the id and, on success, calls getData again, so isSelect and the count shown always come
 * from the server. On failure, each request hands the message to TokenUtil, whose success callback
 * sends the same request again.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.ManagerDetailActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.AJobDetail;
import com.fenrenix.aunt.aunt.utils.APostResumeUtils;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.JS_AndroidUtil;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AJobDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key: toMe uses it to pass the job id and initData uses it to read the id back.
     */
    public static final String PARAMS_NAME = "id";
    TextView btn_left;
    TextView nav_title;
    ImageView iv_share_job_detail;
    ImageView iv_collect_job_detail;
    TextView collect_btn_job_detail;
    TextView collect_num_job_detail;
    TextView mianshi_job_detail;
    WebView webview_a_job_detail;
    LinearLayout ll_bottom;
    RelativeLayout topbar;

    /**
     * Job id from the intent. It is appended to the H5 address and sent as "id" in the detail,
     * favorite, share and apply calls.
     */
    String id;
    /**
     * Latest parsed detail response. It is null until the first getData response, and getPhone
     * refuses to run while it or its inner data is null.
     */
    AJobDetail data;
    /**
     * Favorite state as last reported by the server. Only setData writes it, and onClick reads it
     * to choose between removing and adding.
     */
    boolean isSelect = false;

    /**
     * Fallback page for load errors. onReceivedError compares the failing URL with it, so a
     * failure while loading this page does not trigger another load of the same page.
     */
    String error=UrlManager.getInstance().baseUrl()+"/app/v5/404.html";

    /**
     * Without a stored token (null or empty) this opens the login screen instead, so the detail
     * screen is only started for a logged-in user.
     */
    public static void toMe(Context context, String id) {
        if (SpUtils.getInstance(context).getToken() == null || SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, AJobDetailActivity.class);
            intent.putExtra(PARAMS_NAME, id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before setContentView, so a missing id finishes the activity without
        // inflating the layout or sending any request.
        if (!initData()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_a_job_detail);

        initView();
        // getData comes after initView because its callback writes into the views that initView
        // looks up.
        getData();
    }

    private boolean initData() {
        // hasExtra only checks that the key is present, so an extra stored as null still returns
        // true and leaves id null.
        if (getIntent().hasExtra(PARAMS_NAME)) {
            id = getIntent().getStringExtra(PARAMS_NAME);

            return true;
        } else {
            Toast.makeText(this, "缺少id", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        iv_share_job_detail = (ImageView) findViewById(R.id.iv_share_job_detail);
        iv_collect_job_detail = (ImageView) findViewById(R.id.iv_collect_job_detail);
        collect_btn_job_detail = (TextView) findViewById(R.id.collect_btn_job_detail);
        collect_num_job_detail = (TextView) findViewById(R.id.collect_num_job_detail);
        mianshi_job_detail = (TextView) findViewById(R.id.mianshi_job_detail);
        webview_a_job_detail = (WebView) findViewById(R.id.webview_a_job_detail);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // Pads the top bar by the status bar height so that its content starts below the status
        // bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this), 0, 0);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));

        nav_title.setText("订单详情");

        btn_left.setOnClickListener(this);
        iv_share_job_detail.setOnClickListener(this);
        collect_btn_job_detail.setOnClickListener(this);
        collect_num_job_detail.setOnClickListener(this);
        iv_collect_job_detail.setOnClickListener(this);
        mianshi_job_detail.setOnClickListener(this);

        // The WebView is configured before loadUrl, so the JavaScript interface and the clients
        // are already in place for the first page.
        initVebView(webview_a_job_detail);

        L.e("接口地址：" + AUrlManager.getManger().JobDetailH5() + id);

        //只记录请求头的名称，不输出其中的凭证
        Map<String, String> headers = OkHttpUtils.getInstance().getHeaders();
        L.e("接口地址请求头：" + (headers == null ? null : headers.keySet()));

        // Sends the same shared OkHttp headers as the API calls. The address is JobDetailH5 with
        // the raw id appended, for example id "57" gives JobDetailH5() + "57".
        webview_a_job_detail.loadUrl(AUrlManager.getManger().JobDetailH5() + id,OkHttpUtils.getInstance().getHeaders());

        L.e("H5地址：" + webview_a_job_detail.getUrl());
    }

    //初始化webview
    private void initVebView(WebView webview) {
        //添加js交互
        webview.addJavascriptInterface(this, "android");

        WebSettings webSettings = webview.getSettings();
        //能够和js交互
        webSettings.setJavaScriptEnabled(true);
        //能开启js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许文件访问
        webSettings.setAllowFileAccess(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        // 设置默认的布局算法。
        // NARROW_COLUMNS算法将所有元素宽度调整到屏幕宽度，即使不能够进行水平滚动。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // Lets the page use localStorage and sessionStorage.
        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false);

        //设置webviewclient属性
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Main-frame links are loaded again with the API headers. Other cases return the
                // default decision, so the WebView loads the link itself.
                Map<String, String> headers = OkHttpUtils.getInstance().getHeaders();
                // When the headers map is null, main-frame links also fall through to the default
                // handling and load without the extra headers.
                if (headers != null && request.isForMainFrame()) {
                    view.loadUrl(request.getUrl().toString(), headers);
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
                // Failed subresources are ignored, so only a failed main page swaps to the
                // fallback. about:blank is loaded first, then showError loads the error page and
                // hides the bottom bar.
                if (request.isForMainFrame() && !request.getUrl().toString().equals(AJobDetailActivity.this.error)){
                    view.loadUrl("about:blank");
                    showError(view);
                }
            }

        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    //客户端交互
    @JavascriptInterface
    public void getClient(String json) {
        // Page scripts call this on a WebView background thread, not the UI thread. A message
        // without a "data" object is dropped for every action, and malformed JSON or a missing
        // "action" only prints the stack trace.
        L.e("交互数据：" + json);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            String action = jsonObject.getString("action");
            JSONObject data=jsonObject.optJSONObject("data");
            if (data != null) {

                // The manager id from data.id is passed through the handler, so getPhone and its
                // dialogs run on the thread that owns the handler rather than the JavaScript
                // thread.
                if (action.equals("ayiworkdetailJingjirenTel")){
                    Message msg=new Message();
                    msg.obj=data.getString("id");
                    handler.sendMessage(msg);
                }else if (action.equals("ayiworkdetailToJingjiren")){
                    // Opens the manager detail screen with data.id directly from the JavaScript
                    // thread, without going through the handler.
                    ManagerDetailActivity.tome(this,data.getString("id"));
                }else {
                    // Any other action passes the full original JSON, not just its data object, to
                    // JS_AndroidUtil.
                    JS_AndroidUtil.operation(this,json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity. It checks the token again because the stored token can change after the screen
     * opened.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (SpUtils.getInstance(AJobDetailActivity.this).getToken() == null || SpUtils.getInstance(AJobDetailActivity.this).getToken().length() == 0) {
                LoginActivity.tome(AJobDetailActivity.this);
                return true;
            }else {
                getPhone((String) msg.obj);
                return false;
            }
        }
    });

    private void showError() {
        webview_a_job_detail.loadUrl(error);
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * Also hides the bottom bar, so the favorite and apply controls are not shown over the error
     * page.
     */
    private void showError(WebView view) {
        view.loadUrl(error);
        ll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_share_job_detail:
                // Shares with the key "app_order_view" and this job's id.
                ShareUtils.shara(this, getSupportFragmentManager(), "app_order_view", id);
                break;
            case R.id.collect_btn_job_detail:
            // The text, the count and the heart icon all act as one favorite toggle.
            case R.id.collect_num_job_detail:
            case R.id.iv_collect_job_detail:
                if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
                    LoginActivity.tome(this);
                    break;
                }
                // isSelect is not flipped here. The icon and label change only after the follow-up
                // getData returns the new state.
                if (isSelect) {
                    RemoveAunt();
                } else {
                    collectPerson();
                }
                break;
            case R.id.mianshi_job_detail:
                // The apply action posts this job id through APostResumeUtils.
                new APostResumeUtils(this).post(id);
                break;
        }
    }

    private void getData() {
        // The id is appended as a query parameter without URL encoding.
        String url = AUrlManager.getManger().jobDetail() + "?id=" + id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // TokenUtil inspects the failure message, and on tokensuccess the same detail
                // request is issued again.
                TokenUtil.tokenproblem(AJobDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                // The field is assigned before the checks, so a response that fails them still
                // replaces the detail held earlier.
                data = new Gson().fromJson(result, AJobDetail.class);

                if (data == null || data.getData() == null || !data.getStatus().equals("success")) {
                    Toast.makeText(AJobDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                setData();
            }
        });
    }

    private void setData() {
        // Only is_favorite == 1 counts as favorited. Any other value shows the grey, unfavorited
        // state.
        isSelect = data.getData().getIs_favorite() == 1;
        // A count of 12 shows "(12)", while a null count shows an empty string.
        String num = data.getData().getFavorite_count() == null ? "" : "(" + data.getData().getFavorite_count() + ")";

        collect_num_job_detail.setText(num);

        setCollectStatus();
    }

    /**
     * Switches the heart icon, the text colors and the label together, so the three views always
     * show the same state.
     */
    private void setCollectStatus() {
        if (isSelect) {
            iv_collect_job_detail.setImageResource(R.mipmap.pink_xin);
            collect_btn_job_detail.setTextColor(getResources().getColor(R.color.pink2));
            collect_num_job_detail.setTextColor(getResources().getColor(R.color.pink2));
            collect_btn_job_detail.setText("已收藏");
        } else {
            iv_collect_job_detail.setImageResource(R.mipmap.gray_xin);
            collect_btn_job_detail.setTextColor(getResources().getColor(R.color.grey_c));
            collect_num_job_detail.setTextColor(getResources().getColor(R.color.grey_c));
            collect_btn_job_detail.setText("收藏");
        }
    }

    private void collectPerson() {
        // The body holds only "id". A success response is followed by getData, so the heart and
        // the count are refreshed from the server.
        String url = UrlManager.getInstance().addFavorite();

        Map<String, String> maps = new HashMap();
        maps.put("id", id);

        OkHttpUtils.getInstance().post(url, maps
                , new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        TokenUtil.tokenproblem(AJobDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                collectPerson();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);

                        try {
                            JSONObject object = new JSONObject(result);

                            // Any status other than "success" shows the failure toast. A missing
                            // "status" or a body that is not JSON ends in the catch block with the
                            // same toast.
                            if (object.getString("status").equals("success")) {
                                TShow.makeText(AJobDetailActivity.this, "收藏成功");
                                getData();
                            } else {
                                TShow.makeText(AJobDetailActivity.this, "收藏失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TShow.makeText(AJobDetailActivity.this, "收藏失败");
                        }
                    }
                });
    }

    /**
     * Mirrors collectPerson but posts the same "id" body to the remove-favorite URL.
     */
    private void RemoveAunt() {
        String url = UrlManager.getInstance().removeFavorite();

        Map<String, String> maps = new HashMap();
        maps.put("id", id);

        OkHttpUtils.getInstance().post(url, maps
                , new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        TokenUtil.tokenproblem(AJobDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                RemoveAunt();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);

                        try {
                            JSONObject object = new JSONObject(result);

                            // The server's "message" is shown before the status is checked, so a
                            // successful removal shows two toasts in a row.
                            TShow.makeText(AJobDetailActivity.this, object.getString("message"));


                            if (object.getString("status").equals("success")) {
                                TShow.makeText(AJobDetailActivity.this, "取消收藏");
                                getData();
                            } else {
                                TShow.makeText(AJobDetailActivity.this, "取消收藏失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TShow.makeText(AJobDetailActivity.this, "收藏成功失败");
                        }
                    }
                });
    }

    /**
     * job_id is read from data, so this needs a successful getData first. A null local mobile, a
     * null manager id or missing detail data stops here with a toast.
     */
    private void getPhone(final String managerId) {
        String mobile = SpUtils.getInstance(this).getPhone();
        if (mobile == null || managerId == null || data == null || data.getData() == null) {
            TShow.makeText(this, "暂时无法拨打");
            return;
        }
        // The body holds the local user's mobile, the manager id from the page and the job id
        // taken from the loaded detail.
        HashMap maps = new HashMap();
        maps.put("mobile", mobile);
        maps.put("manager_id", managerId);
        maps.put("job_id", data.getData().getId());

        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), maps,
                new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        TokenUtil.tokenproblem(AJobDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                // managerId is final, so the retry after a token refresh sends the
                                // same manager id, while job_id is read again from the current
                                // data.
                                getPhone(managerId);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);

                        try {
                            JSONObject object = new JSONObject(result);
                            // Whenever the response has a "data" key, its value is taken as the
                            // phone number and passed to GoPhoneUtils for the call dialog.
                            // Otherwise the server's "message" is added to the failure toast.
                            if (object.has("data")) {
                                String phone = object.getString("data");
                                new GoPhoneUtils(AJobDetailActivity.this, phone).show();
                            } else {
                                String msg = object.getString("message");
                                Toast.makeText(AJobDetailActivity.this, "获取经纪人电话失败:" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Covers a body that is not JSON, or a response that has neither
                            // "data" nor "message".
                            e.printStackTrace();
                            Toast.makeText(AJobDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}

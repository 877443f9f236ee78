/*
 * Shows one domestic worker's detail page, fetched by the id passed in the intent, inside a
 * WebView, with a native top bar, a bottom bar for favoriting and booking, and a floating
 * customer-service menu. onCreate calls getData and getMessage before initView, so their callbacks
 * rely on initView having assigned the views by the time they run. getData parses the reply into
 * detailBean, loads the page URL it contains, and sets the favorite state; the add and remove
 * favorite calls both end by calling getData again to refresh that state. The page talks back
 * through getClient, which stores manager_id for later actions. Failed calls go through TokenUtil,
 * whose callbacks retry the same request.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.activity.WorkOrganiPersonActivity;
import com.fenrenix.aunt.bean.AuntDetailBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.JS_AndroidUtil;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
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

/**
 * Description：阿姨详情界面
 */
public class AuntDetailActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {


    /**
     * Worker id taken from the intent; it is the query value for the detail request, the "id" body
     * field for adding and removing favorites, and it goes into the booking URL, the share call
     * and the bundle passed on by getClient.
     */
    private String id;
    private TextView nav_title;
    private WebView webview_aunt_detail;

    private TextView btn_left;
    private ImageView iv_coolect;
    private TextView collect_btn;
    private TextView collect_num;
    private TextView yuyue_aunt;
    TextView btn_right_text, btn_right_img;
    private LinearLayout bottom_ll;

    private LinearLayout topbar;
    /**
     * Favorite state, true when the detail's is_favorite equals 1; decides whether a tap on the
     * favorite controls removes or adds.
     */
    private boolean isSelect = false;
    /**
     * Null until the first successful detail response; the favorite and booking click paths check
     * it before reading the worker's name.
     */
    AuntDetailBean detailBean;
    /**
     * Root content view plus the fullscreen view the WebChromeClient adds to it while a page shows
     * custom fullscreen content.
     */
    ViewGroup contentParentView;
    View fullView;
    /**
     * Empty unless the caller used the three-argument tome; forwarded unchanged in the bundle for
     * WorkOrganiPersonActivity.
     */
    String type = "";

    UDeskUtils uDeskUtils;

    /**
     * Fallback page loaded by showError; onReceivedError compares against it so a failure of this
     * page does not reload it again and again.
     */
    String error = UrlManager.getInstance().baseUrl() + "/app/v5/404.html";
    RelativeLayout rl_message_main;
    //悬浮按钮控件
    ImageView iv_one_main, iv_two_main;
    ImageView iv_float_main;
    ImageView iv_read_point;
    ImageView iv_three_main;
    TextView tv_one_point, tv_two_point, tv_three_point;

    /**
     * Opens the detail page only when a token is stored; with an empty token the user is sent to
     * the login screen and the id is dropped.
     */
    public static void tome(Context context, String id) {
        String token = SpUtils.getInstance(context).getToken();
        if (token.equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, AuntDetailActivity.class);
            intent.putExtra("id", id);
            LogE.LogCs("跳转阿姨来了的id " + id);
            context.startActivity(intent);
        }
    }

    /**
     * Same check as the two-argument version, but also puts the "type" extra that onCreate copies
     * into the type field.
     */
    public static void tome(Context context, String id, String type) {
        String token = SpUtils.getInstance(context).getToken();
        if (token.equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, AuntDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_detail);
        id = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");
        // Requests are started before initView; the detail callback writes to the WebView and
        // favorite views that initView assigns.
        getData();
        getMessage();
        initView();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        // Pushes the top bar below the status bar: top padding is the status bar height plus 5
        // pixels.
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
        btn_right_text = findViewById(R.id.btn_right_text);

        // android.R.id.content is the activity's root container, so views added here cover the
        // whole layout; used for fullscreen video.
        contentParentView = (ViewGroup) findViewById(android.R.id.content);

        nav_title.setText("家政员信息");

        btn_left.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        collect_num.setOnClickListener(this);
        iv_coolect.setOnClickListener(this);
        yuyue_aunt.setOnClickListener(this);
        btn_right_img.setOnClickListener(this);
        btn_right_text.setOnClickListener(this);

        initVebView(webview_aunt_detail);

        uDeskUtils = new UDeskUtils(this);
        initFloat();
        // Back presses that reach the WebView first step back through its page history; returning
        // false when there is no history lets the activity handle the key.
        webview_aunt_detail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webview_aunt_detail.canGoBack()) {
                            webview_aunt_detail.goBack();//返回上一页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview_aunt_detail.canGoBack()) {
                webview_aunt_detail.goBack();//返回上一页面
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initVebView(WebView webview) {
        // Exposes this activity's @JavascriptInterface methods, here only getClient, to page
        // scripts under the name "android".
        webview.addJavascriptInterface(this, "android");
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true);
        //设置可以访问文件
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // No HTTP cache, so each load of the detail page fetches it again, such as after getData
        // runs following a favorite change.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //设置适应Html5
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDatabaseEnabled(true);
        webview.resumeTimers();
        webview.setDrawingCacheEnabled(true);//启用View的绘制缓存功能
        webview.buildDrawingCache();
        webview.buildLayer();
        // Mixed-content mode only exists from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Main-frame links to the app's own pages (H5 and API hosts) load here with the
                // app's headers; other links keep the handling below.
                if (request.isForMainFrame() && UrlManager.getInstance().isAppPage(request.getUrl())) {
                    // Returning true tells the WebView this navigation is handled, since it was
                    // reloaded here with the headers.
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
                if (request.isForMainFrame() && !request.getUrl().toString().equals(AuntDetailActivity.this.error)) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                    showError(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //非http链接交给系统处理,如拨打电话
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                // Returns true even when no app could open the link, so the WebView never tries to
                // load the unsupported scheme itself.
                return true;

            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                try {
                    // A 1x1 bitmap replaces the default video poster; if creating it throws, the
                    // platform default is used.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                super.onShowCustomView(view, callback);
                // Keeps the fullscreen view so onHideCustomView can remove the same instance from
                // the content root.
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


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; paired with the onPause call at the end of the class.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // The top-left button behaves like back: web history first, then finish.
                if (webview_aunt_detail.canGoBack()) {
                    webview_aunt_detail.goBack();//返回上一页面
                } else {
                    finish();
                }
                break;
            case R.id.collect_btn:
            case R.id.collect_num:
            case R.id.iv_coolect:
                //收藏
                if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
                    LoginActivity.tome(this);
                    return;
                } else {
                    // Already favorited removes the favorite; otherwise adding waits until
                    // detailBean has loaded, so taps before the first response do nothing.
                    if (isSelect)
                        RemoveAunt();
                    else if (detailBean != null)
                        getCollectData(id, detailBean.getData().getName());
                }
                break;
            case R.id.yuyue_aunt:
                //预约当前阿姨
                if (detailBean == null)
                    break;
                Log.e("cjn", "id   " + id);
                Log.e("cjn", "name   " + detailBean.getData().getName());
                // Booking page URL carries the worker id and name, an empty manager_id,
                // agent=agent, the current token and tokentype=2.
                YuYue_Web_Activity.tome(this, UrlManager.getInstance().baseWebUrl() + "/pages/ayis/wantayi?id=" + id +
                        "&ayiname=" + detailBean.getData().getName() + "&manager_id=&agent=agent" + "&apptoken=" +
                        SpUtils.getInstance(this).getToken() + "&tokentype=2");
                break;
            case R.id.btn_right_img:
                //家政员分享
                ShareUtils.shara(this, getSupportFragmentManager(), "app_person_view", id);
                break;
            case R.id.btn_right_text:
                CollectActivity.tome(this);
                break;
        }

    }

    /**
     * 获取收藏阿姨总数
     */
    private void getCollectData(final String id, final String name) {
        String url = UrlManager.getInstance().getFavoritePerson();
        url = url + "?page_size=10";
        url = url + "&page_index=1";
        url = url + "&type=6";
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onResponse(String result) {
                LogE.LogAllE("看看 阿姨总数   " + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    if (jsonObject.getString("status").equals("success")) {
                        //收藏阿姨
                        collectPerson();

                        int total = jsonObject.getInt("data");
                        // 总数为0时不弹框
                        if (total == 0) {
                            return;
                        }
                        ShouCang_Dialog shouCang_dialog = new ShouCang_Dialog(AuntDetailActivity.this, total, id, name);
                        shouCang_dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msa) {
                TShow.makeText(AuntDetailActivity.this, "收藏失败");
                // After the failure toast, TokenUtil decides from the message whether a token
                // problem occurred; its success callback repeats the whole lookup with the same id
                // and name.
                TokenUtil.tokenproblem(AuntDetailActivity.this, msa, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCollectData(id, name);
                    }
                });
            }
        });

    }


    // 监听H5的调用
    @JavascriptInterface
    public void getClient(String json) {
        L.e("交互数据：" + json);
        LogE.LogCs("交互数据：" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String action = jsonObject.getString("action");
            if (jsonObject.has("data") && jsonObject.opt("data") instanceof JSONObject) {
                JSONObject data_obj = jsonObject.getJSONObject("data");
                manager_id = data_obj.getString("id");
            }
            if (action.equals("ayiDetailDangqi")) {
                //当期
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("type", type);
                // The worker name comes from the loaded detail, so this action reads detailBean.
                bundle.putString("person_name", detailBean.getData().getName());
                WorkOrganiPersonActivity.toMe(this, false, bundle);
            } else if (action.equals("ayidetailJingjirenTel")) {
                //拨打经纪人的电话
                // Bridge calls arrive off the main thread; the loading dialog opens on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPhone(manager_id);
                    }
                });
            } else if (action.equals("agent")) {
                //管理师详情
                ManagerDetailActivity.tome(this, manager_id);
            } else {
                JS_AndroidUtil.operation(this, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            JS_AndroidUtil.operation(this, json);
        }
    }

    /**
     * Manager id last received from the page; stays empty until a bridge message carries data.id.
     */
    String manager_id = "";

    /**
     * Posts the user's stored mobile number and the manager id; a reply with a "data" field shows
     * that value as a phone number in GoPhoneUtils, anything else shows a failure toast. On
     * request failure, a successful token refresh repeats the call with the same manager id.
     */
    private void getPhone(String manager_id) {
        LogE.LogAllE("经纪人id  " + manager_id);
        HashMap<String, String> params = new HashMap<>();
        // 管理师id
        params.put("mobile", SpUtils.getInstance(this).getPhone());
        params.put("manager_id", manager_id);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(AuntDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone(manager_id);

                    }
                });


            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        String phone = jsonObject.getString("data");
                        new GoPhoneUtils(AuntDetailActivity.this, phone).show();
                    } else {
                        Toast.makeText(AuntDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AuntDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the worker detail by id. On "success" the reply is parsed with Gson into detailBean;
     * any other status goes to stateOperation. A failure message that is JSON with a string
     * "status" also goes to stateOperation, any other failure shows the error page.
     */
    private void getData() {
        String url = UrlManager.getInstance().getPersonDetail();
        url = url + "?id=" + id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String msa) {
                super.onFailure(msa);
                try {
                    JSONObject object = new JSONObject(msa);
                    if (object.has("status") && object.opt("status") instanceof String) {
                        stateOperation(msa);
                    } else
                        showError();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();

                }
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if (status.equals("success")) {
                        detailBean = new Gson().fromJson(result, AuntDetailBean.class);

                        // Only a URL containing "http" is loaded; a null or other value shows the
                        // error page, yet the favorite state below is still applied.
                        if (detailBean.getData().getUrl() != null &&
                                detailBean.getData().getUrl().contains("http")) {
                            String url = detailBean.getData().getUrl();
                            Log.e("cjn", "前面的url" + url);
                            // The token parameters are appended with "&", so they join the query
                            // string already present in the returned URL.
                            webview_aunt_detail.loadUrl(url + "&apptoken=" + SpUtils.getInstance(AuntDetailActivity.this).getToken() + "&tokentype=2");

                        } else
                            showError();

                        // Example: is_favorite 1 and favorite_count 12 give isSelect true and the
                        // label "(12)"; setCollectStatus then paints the pink state.
                        isSelect = detailBean.getData().getIs_favorite() == 1;
                        collect_num.setText("(" + detailBean.getData().getFavorite_count() + ")");
                        setCollectStatus();

                    } else
                        stateOperation(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        });
    }

    /**
     * 收藏方法
     */
    private void collectPerson() {
        String url = UrlManager.getInstance().addFavorite();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(AuntDetailActivity.this, msg, AuntDetailActivity.this);
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        //收藏成功
                        TShow.makeText(AuntDetailActivity.this, "收藏成功");
                        //收藏成功以后重新获取数据
                        getData();
                    } else {
                        TShow.makeText(AuntDetailActivity.this, "收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(AuntDetailActivity.this, "收藏失败");
                }
            }
        });
    }

    /**
     * 取消收藏
     */

    private void RemoveAunt() {

        String url = UrlManager.getInstance().removeFavorite();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(AuntDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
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
                    JSONObject jsonObject = new JSONObject(result);
                    TShow.makeText(AuntDetailActivity.this, jsonObject.getString("message"));
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        //取消收藏成功
                        TShow.makeText(AuntDetailActivity.this, "取消收藏");

                        getData();
                    } else {
                        TShow.makeText(AuntDetailActivity.this, "取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(AuntDetailActivity.this, "收藏成功失败");
                }
            }
        });

    }

    /**
     * Pink heart, pink text and "已收藏" when favorited; grey heart, grey text and "收藏" otherwise.
     */
    private void setCollectStatus() {
        if (isSelect) {
            iv_coolect.setImageResource(R.mipmap.pink_xin);
            collect_btn.setTextColor(getResources().getColor(R.color.pink2));
            collect_num.setTextColor(getResources().getColor(R.color.pink2));
            collect_btn.setText("已收藏");
        } else {
            iv_coolect.setImageResource(R.mipmap.gray_xin);
            collect_btn.setTextColor(getResources().getColor(R.color.grey_c));
            collect_num.setTextColor(getResources().getColor(R.color.grey_c));
            collect_btn.setText("收藏");
        }
    }

    @Override
    public void tokensuccess() {
        collectPerson();
    }

    /**
     * @Description: 初始化悬浮按钮
     */
    private void initFloat() {
        rl_message_main = findViewById(R.id.rl_message_main);
        iv_one_main = findViewById(R.id.iv_one_main);
        iv_two_main = findViewById(R.id.iv_two_main);
        iv_float_main = findViewById(R.id.iv_float_main);

        iv_read_point = findViewById(R.id.iv_read_point);
        iv_three_main = findViewById(R.id.iv_three_main);
        tv_one_point = findViewById(R.id.tv_one_point);
        tv_two_point = findViewById(R.id.tv_two_point);
        tv_three_point = findViewById(R.id.tv_three_point);
        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_one_main.getVisibility() == View.GONE) {
                    //显示
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);
                    if (tv_one_point.getText().toString().length() > 0) {
                        tv_one_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_two_point.getText().toString().length() > 0) {
                        tv_two_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_three_point.getText().toString().length() > 0) {
                        tv_three_point.setVisibility(View.VISIBLE);
                    }

                } else {
                    //隐藏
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
            public void onClick(View view) {
                hidePoint();
                //拨打客服热线
                new GoPhoneUtils(AuntDetailActivity.this, "4000000000").callNow();

            }
        });
        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在线客服
                uDeskUtils.toChat();
                hidePoint();
            }
        });
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.tome(AuntDetailActivity.this);
                hidePoint();
            }
        });

    }

    /**
     * @Description: 获取消息未读总数
     */
    public void getMessage() {
        //判断是否登录
        if (!(SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0)) {
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String error) {
                    //用户被踢掉了.需要重新登录,
                    TokenUtil.tokenproblemNoLogin(AuntDetailActivity.this, error, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            getMessage();
                        }
                    });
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

    /**
     * @Description: 隐藏消息未读总数圆点
     */
    private void hidePoint() {
        // The dot stays while any badge is visible, so it clears only after all three badges are
        // gone, for example after the menu is closed.
        if (tv_one_point.getVisibility() == View.GONE
                && tv_two_point.getVisibility() == View.GONE
                && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a non-success status. "login" clears the stored token and opens login; "token" stores
     * the new user_token, puts it into the HTTP header map and repeats getData; "error", any other
     * status and unparsable text show the error page. A "token" reply without a data object does
     * nothing.
     */
    private void stateOperation(String result) {
        try {
            JSONObject object = new JSONObject(result);
            String status = object.getString("status");
            switch (status) {
                case "login":
                    //登录过期或者在其他设备登录,跳转到登录页面
                    SpUtils.getInstance(this).setToken("");
                    LoginActivity.tome(this);
                    break;
                case "error":
                    showError();
                    break;
                case "token":
                    if (object.has("data") && object.opt("data") instanceof JSONObject) {
                        JSONObject jsonObject = object.getJSONObject("data");
                        SpUtils.getInstance(this).setToken(jsonObject.getString("user_token"));
                        OkHttpUtils.getInstance().getHeaders().put("User-Token", jsonObject.getString("user_token"));
                        getData();
                    }
                    break;
                default:
                    showError();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Shows the fallback page and hides the bottom bar, so favorite and booking controls are not
     * offered without a loaded worker.
     */
    private void showError() {
        webview_aunt_detail.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }

    /**
     * Same as above for the WebView passed in by the error callback.
     */
    private void showError(WebView webView) {
        webView.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }
}

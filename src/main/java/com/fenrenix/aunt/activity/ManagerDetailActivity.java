/*
 * Shows one broker's detail page, whose id arrives as an Intent extra, inside a WebView, with
 * native buttons around it. onCreate checks the id, then getData fetches the detail record,
 * appends the stored location to the page URL it returns and loads that URL with the app's request
 * headers. Status replies that fail go through stateOperation, which can force a login, store a
 * refreshed token and retry, or load the local error page. The page talks back through getClient,
 * which picks an action by the saved role. The navigation action hops through the handler to fetch
 * a store's coordinates and show them in the map dialog. A floating menu with an unread-message
 * badge is built only for roles other than "app_person".
 */
package com.fenrenix.aunt.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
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
import com.fenrenix.aunt.aunt.activity.ABeAuntActivity;
import com.fenrenix.aunt.aunt.activity.AJobDetailActivity;
import com.fenrenix.aunt.aunt.activity.AManagerWeiTuoActivity;
import com.fenrenix.aunt.bean.ManagerBean;
import com.fenrenix.aunt.bean.ShopDetailBean;
import com.fenrenix.aunt.dialog.MapDialogFragment;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.JS_AndroidUtil;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerDetailActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    WebView webview_manager_detail;
    private String id;
    /**
     * Local error page under the app's base URL. showError loads it, and onReceivedError compares
     * against it so that a failure of this page does not trigger loading it again.
     */
    String error= UrlManager.getInstance().baseUrl()+ "/app/v5/404.html";
    private LinearLayout bottom_ll;
    private TextView nav_title;
    private TextView btn_left;
    TextView tv_book_manager_detail;
    TextView btn_right_img;
    TextView btn_right_text;
    TextView phone;
    RelativeLayout rl_message_main;
    ImageView iv_one_main, iv_two_main, iv_float_main,iv_three_main,iv_read_point;
    TextView tv_one_point,tv_two_point,tv_three_point;
    UDeskUtils uDeskUtils;
    ManagerBean managerBean;
    private LinearLayout topbar;
    MapDialogFragment mapDialogFragment;
    /**
     * Pair read once in initView: index 0 is sent as latitude and index 1 as longitude. If either
     * is 0, getData adds no location to the page URL.
     */
    double[] location;
    /**
     * Built in a field initializer, so it belongs to the thread that constructs the activity.
     * getClient posts store ids here so the store lookup and map dialog run on that thread rather
     * than the JavaScript bridge thread. message.obj must be the store id String.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            getData((String) message.obj);
            return false;
        }
    });

    /**
     * Opens this screen only when a token is stored; an empty token opens the login screen instead
     * and the id is not passed on.
     */
    public static void tome(Context context,String id){
        if(SpUtils.getInstance(context).getToken().equals("")){
            LoginActivity.tome(context);
        }else {
            Intent intent=new Intent(context,ManagerDetailActivity.class);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_detail);
        id=getIntent().getStringExtra("id");

        // A missing or empty id ends the activity at once, and the return skips the requests and
        // initView.
        if(id==null||id.length()==0){
            Toast.makeText(this, "缺少Id", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // These calls only start requests. Their callbacks use webview_manager_detail, location
        // and tv_three_point, which initView assigns just after.
        getData();
        getMessage();
        initView();
    }

    private void initView() {
        topbar= (LinearLayout) findViewById(R.id.topbar);
        // Pads the top bar by the status bar height plus 5, so its content starts below the status
        // bar.
        int statusHeight= CommonMethod.getStatusBarHeight(this);
        topbar.setPadding(10,statusHeight+5,10,5);
        nav_title= (TextView) findViewById(R.id.nav_title);
        btn_left= (TextView) findViewById(R.id.btn_left);
        webview_manager_detail= (WebView) findViewById(R.id.webview_manager_detail);
        tv_book_manager_detail= (TextView) findViewById(R.id.tv_book_manager_detail);
        phone= (TextView) findViewById(R.id.phone);
        bottom_ll= (LinearLayout) findViewById(R.id.bottom_ll);
        btn_right_text=  (TextView) findViewById(R.id.btn_right_text);
        nav_title.setText("经纪人详情");
        btn_left.setOnClickListener(this);
        tv_book_manager_detail.setOnClickListener(this);
        phone.setOnClickListener(this);

        initVebView(webview_manager_detail);
        btn_right_img= (TextView) findViewById(R.id.btn_right_img);
        btn_right_img.setVisibility(View.VISIBLE);
        btn_right_img.setOnClickListener(this);
        btn_right_text.setOnClickListener(this);
        uDeskUtils=new UDeskUtils(this);
        // Read here, before any detail response is handled, because onResponse in getData indexes
        // this array.
        location=SpUtils.getInstance(this).getLocation();
        initFloat();
        mapDialogFragment=new MapDialogFragment();
    }

    /**
     * Back walks the WebView history first. The default handling, which closes the activity, runs
     * only when there is no page to go back to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(webview_manager_detail.canGoBack()){
                webview_manager_detail.goBack();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initVebView(final WebView wv_mian_web) {
        // Exposes this activity to page scripts as the object "android". Scripts can reach only
        // methods marked @JavascriptInterface, which here means getClient.
        wv_mian_web.addJavascriptInterface(this,"android");
        WebSettings websettings = wv_mian_web.getSettings();
        websettings.setJavaScriptEnabled(true);// 支持JS
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setAllowFileAccess(true);
        websettings.setUseWideViewPort(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
        websettings.setLoadWithOverviewMode(true);
        websettings.setDomStorageEnabled(true);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Handles back on ACTION_DOWN while the WebView has focus. Returning true consumes the
        // key, so the activity does not step back a second time. Returning false lets the activity
        // close the screen when the history is empty.
        wv_mian_web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK ) {
                        if (wv_mian_web.canGoBack()) {
                            wv_mian_web.goBack();
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        wv_mian_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                // Sub-frame navigations keep the WebView's default loading.
                if (!request.isForMainFrame()) {
                    return false;
                }
                // The app's own pages (H5 and API hosts) load here with the app's headers; any
                // other link opens outside this WebView and its JS bridge.
                Uri uri = request.getUrl();
                // App pages are reloaded explicitly with the headers from OkHttpUtils. Other URLs
                // go to whatever app handles ACTION_VIEW, and a missing handler is only logged.
                if (UrlManager.getInstance().isAppPage(uri)) {
                    view.loadUrl(uri.toString(), OkHttpUtils.getInstance().getHeaders());
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // True stops the WebView's own load of the request in both branches. Without it,
                // app pages would load twice, once without headers, and outside links would also
                // open in here.
                return true;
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
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Reacts only to main-frame failures, so a broken image or script does not replace
                // the page. Skipping the error URL itself stops an endless loop when that page
                // also fails to load. about:blank clears the failed content before the error page
                // loads.
                if(request.isForMainFrame() && !request.getUrl().toString().equals(ManagerDetailActivity.this.error)) {
                    view.loadUrl("about:blank");
                    showError(view);
                }
            }
        });
        wv_mian_web.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ManagerDetailActivity.this);
    }

    /**
     * Bridge entry for page scripts. The payload is JSON with a required "action" and an optional
     * "data" object. Example: {"action":"jingjirenDetailToDaohang","data":{"id":"12"}} posts "12"
     * to the handler, which calls getData("12") and shows that store on the map. Missing data, or
     * a role other than the two checked, does nothing. Actions not matched here are passed
     * unchanged to JS_AndroidUtil.operation. A missing action or data id throws JSONException,
     * which is only logged.
     */
    @JavascriptInterface
    public void getClient(String s) {
        L.e("交互数据："+s);
        try {
            JSONObject jsonObject=new JSONObject(s);
            String action=jsonObject.getString("action");
            JSONObject data=jsonObject.optJSONObject("data");
            if("app_person".equals(SpUtils.getInstance(this).getRole())){
                if(data!=null){
                    if(action.equals("ayiJingjirenWorkDetail")||action.equals("ayiJingjirenWorkDetail")){
                        AJobDetailActivity.toMe(this,data.getString("id"));
                    }else if(action.equals("ayiJingjirenMoreWorks")){
                        // Opens the full job list for this broker's id, with the list title "全部工作"
                        // and the filter "all".
                        ABeAuntActivity.toMeFromManagerDetail(this,"全部工作","all",id);
                    }else if(action.equals("jingjirenDetailToDaohang")){
                        Message message=new Message();
                        message.obj=data.getString("id");
                        handler.sendMessage(message);
                    }else {
                        JS_AndroidUtil.operation(this,s);
                    }
                }
            }else if("app_customer".equals(SpUtils.getInstance(this).getRole())){
                if(data!=null){
                    if(action.equals("jingjirenDetailToDaohang")){
                        Message message=new Message();
                        message.obj=data.getString("id");
                        handler.sendMessage(message);
                    }else {
                        JS_AndroidUtil.operation(this,s);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the broker record by id. On success, ManagerBean supplies the page URL. Any other
     * reply goes through stateOperation, and a body that is not JSON, or has no string status,
     * shows the error page.
     */
    private void getData() {
        String url=UrlManager.getInstance().getMangerDetail()+"?id="+id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String response) {
                super.onFailure(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.has("status")&&jsonObject.opt("status") instanceof  String){
                        stateOperation(response);
                    }else {
                        showError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
            @Override
            public void onResponse(String response) {
                LogE.LogAllE("AAAAAAAAAAAAAAAAAAAAAAAAAAAAA        "+response);
                super.onResponse(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    if(status.equals("success")){
                        managerBean = new Gson().fromJson(response, ManagerBean.class);
                        String url=managerBean.getData().getUrl();
                        if(location[0]!=0&&location[1]!=0){
                            url+="&latitude="+location[0];
                            url+="&longitude="+location[1];
                        }
                        L.e("经纪人加载地址:"+url);
                        // Only a URL containing "http" is loaded, with the request headers.
                        // Anything else shows the error page.
                        if(url!=null&&url.contains("http"))
                        webview_manager_detail.loadUrl(url, OkHttpUtils.getInstance().getHeaders());
                        else {
                            showError();
                        }
                        managerBean.getData().getStore();
                    }else {
                        stateOperation(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError();
                }
            }
        });
    }

    /**
     * Routes clicks from the top bar and bottom bar. The left button behaves like Back.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;

        switch (v.getId()){
            case R.id.btn_left:
                if(webview_manager_detail.canGoBack()){
                    webview_manager_detail.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.phone:
                getPhone();
                break;
            case R.id.tv_book_manager_detail:
                // Booking needs the loaded ManagerBean, so taps made before the detail response
                // arrives only show a wait message.
                if(managerBean==null||managerBean.getData()==null){
                    TShow.makeText(this,"数据加载中，请稍后再试");
                    break;
                }
                // Customers open the booking screen with the broker id and name. "app_person"
                // users open the commission screen, which also gets the broker's store id and
                // name. Other roles get no action.
                if("app_customer".equals(SpUtils.getInstance(this).getRole())){
                    bundle=new Bundle();
                    bundle.putString("id",id);
                    bundle.putString("person_name",managerBean.getData().getName());
                    ManagerYuyueActivity.tome(this,bundle);
                }else if("app_person".equals(SpUtils.getInstance(this).getRole())){
                        AManagerWeiTuoActivity.toMe(this, id, managerBean.getData().getName(), managerBean.getData().getStore().getId(), managerBean.getData().getStore().getName());
                }
                break;
            case R.id.btn_right_img:
                // Shares this broker page, using the key "app_manager_view" and the broker id.
                ShareUtils.shara(this,getSupportFragmentManager(),"app_manager_view",id);
                break;
            case R.id.btn_right_text:
                CollectActivity.tome(this);
                break;
        }
    }

    /**
     * For "app_person" the whole floating group is hidden and its views are never looked up, so
     * those fields stay null. getMessage and hidePoint are safe only because getMessage returns
     * early for that role and hidePoint is called only from these listeners.
     */
    private void initFloat() {
        rl_message_main= (RelativeLayout) findViewById(R.id.rl_message_main);
        if("app_person".equals(SpUtils.getInstance(this).getRole())){
            rl_message_main.setVisibility(View.GONE);
        }else {
            iv_one_main= (ImageView) findViewById(R.id.iv_one_main);
            iv_two_main= (ImageView) findViewById(R.id.iv_two_main);
            iv_float_main= (ImageView) findViewById(R.id.iv_float_main);
            iv_read_point= (ImageView) findViewById(R.id.iv_read_point);
            iv_three_main= (ImageView) findViewById(R.id.iv_three_main);
            tv_one_point= (TextView) findViewById(R.id.tv_one_point);
            tv_two_point= (TextView) findViewById(R.id.tv_two_point);
            tv_three_point= (TextView) findViewById(R.id.tv_three_point);
            iv_float_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility of the first icon decides the toggle. Expanding shows the
                    // three icons, and shows each badge only if its text is non-empty. Collapsing
                    // hides all six.
                    if(iv_one_main.getVisibility()==View.GONE){
                        iv_one_main.setVisibility(View.VISIBLE);
                        iv_two_main.setVisibility(View.VISIBLE);
                        iv_three_main.setVisibility(View.VISIBLE);
                        if(tv_one_point.getText().toString().length()>0)
                        tv_one_point.setVisibility(View.VISIBLE);
                        if(tv_two_point.getText().toString().length()>0)
                        tv_two_point.setVisibility(View.VISIBLE);
                        if(tv_three_point.getText().toString().length()>0)
                            tv_three_point.setVisibility(View.VISIBLE);
                    }else {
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
                    // Dials a fixed number right away, unlike getPhone, which shows the broker's
                    // number through show().
                    new GoPhoneUtils(ManagerDetailActivity.this,"4000123456").callNow();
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
                    MessageActivity.tome(ManagerDetailActivity.this);
                    hidePoint();
                }
            });
        }
    }


    /**
     * Gets the unread message count only when a token exists and the role is not "app_person".
     * tokenproblemNoLogin receives every result's error text, and a token refresh reported as
     * success calls getMessage again. Example: 150 sets "99+", 7 sets "7", 0 clears the text and
     * hides both badge and dot. A positive count sets only the text and the red dot; the badge
     * itself becomes visible when the menu expands.
     */
    public void getMessage(){
        if(SpUtils.getInstance(this).getToken()==null||SpUtils.getInstance(this).getToken().length()==0){
            return;
        }
        if("app_person".equals(SpUtils.getInstance(this).getRole())){
            return;
        }
        MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
            @Override
            public void onResult(int count, String errorMsg) {
                TokenUtil.tokenproblemNoLogin(ManagerDetailActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getMessage();
                    }
                });
                if(count>0){
                    if(count>99){
                        tv_three_point.setText("99+");
                    }else {
                        tv_three_point.setText(""+count);
                    }
                    iv_read_point.setVisibility(View.VISIBLE);
                }else {
                    tv_three_point.setText("");
                    tv_three_point.setVisibility(View.GONE);
                    iv_read_point.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the red dot on the menu button only after all three item badges are gone.
     */
    private void hidePoint() {
        if(tv_one_point.getVisibility()==View.GONE&&tv_two_point.getVisibility()==View.GONE&&tv_three_point.getVisibility()==View.GONE){
            iv_read_point.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up a store by the id from the page's navigation action and opens the map dialog at its
     * coordinates. A failed request goes to TokenUtil.tokenproblem, whose success callback repeats
     * the lookup with the same id.
     */
    private void getData(String id) {
        String url=UrlManager.getInstance().storeDetail()+"?id="+id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String response) {
                super.onFailure(response);
                TokenUtil.tokenproblem(ManagerDetailActivity.this, response, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData(id);
                    }
                });
            }
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                ShopDetailBean shopDetailBean = new Gson().fromJson(response, ShopDetailBean.class);
                if (shopDetailBean==null||!shopDetailBean.getStatus().equals("success") || shopDetailBean.getData() == null) {
                    Toast.makeText(ManagerDetailActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty or missing coordinates stop here with a toast before parseDouble is
                    // reached.
                    if(shopDetailBean.getData().getLatitude()==null||shopDetailBean.getData().getLatitude().length()==0||shopDetailBean.getData().getLongitude()==null||shopDetailBean.getData().getLongitude().length()==0){
                        Toast.makeText(ManagerDetailActivity.this, "经纬度错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    double lat= Double.parseDouble(shopDetailBean.getData().getLatitude());
                    double lng=Double.parseDouble(shopDetailBean.getData().getLongitude());
                    // Checks isShowing before setLocation, so a second navigation tap does not
                    // show the same fragment twice.
                    if(mapDialogFragment.isShowing()){
                        return;
                    }
                    mapDialogFragment.setLocation(lat,lng,shopDetailBean.getData().getAddress());
                    mapDialogFragment.show(getSupportFragmentManager(),"daohang");
                }
            }
        });

    }

    /**
     * Requests the broker's number using the user's stored phone and the loaded broker id. It
     * stops with a toast until both are known. A failure may refresh the token and then call
     * getPhone again. A reply with "data" is taken as the number, and any other reply shows its
     * "message".
     */
    private void getPhone() {
        String managerId=(managerBean==null||managerBean.getData()==null)?null:managerBean.getData().getId();
        String mPhone=SpUtils.getInstance(this).getPhone();
        if(mPhone==null||managerId==null){
            TShow.makeText(this,"暂时无法拨打");
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",mPhone);
        params.put("manager_id",managerId);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), params, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {

            @Override
            public void onFailure(String response) {
                super.onFailure(response);
                TokenUtil.tokenproblem(ManagerDetailActivity.this, response, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object=new JSONObject(response);
                    if(object.has("data")){
                        String phone=object.getString("data");
                        new GoPhoneUtils(ManagerDetailActivity.this,phone).show();
                    }else {
                            String message=object.getString("message");
                        Toast.makeText(ManagerDetailActivity.this, "获取经纪人电话失败:"+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ManagerDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Handles a non-success status. "login" clears the token and opens the login screen. "token"
     * with an object "data" saves the new user_token to preferences and to the request header map,
     * then calls getData again so the retry carries it. For example,
     * {"status":"token","data":{"user_token":"t2"}} retries with User-Token t2. A "token" reply
     * without object data does nothing. Every other status, or unparsable JSON, shows the error
     * page.
     */
    private void stateOperation(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            String status=jsonObject.getString("status");
            switch (status){
                case "login":
                    SpUtils.getInstance(this).setToken("");
                    LoginActivity.tome(this);
                    break;
                case "token":
                    if(jsonObject.has("data")&&jsonObject.opt("data") instanceof JSONObject){
                        JSONObject data=jsonObject.getJSONObject("data");
                        String xtoken=data.getString("user_token");
                        SpUtils.getInstance(this).setToken(xtoken);
                        OkHttpUtils.getInstance().getHeaders().put("User-Token", xtoken);
                        getData();
                    }
                    break;
                case "error":
                    showError();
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
     * Loads the error page into this screen's WebView and hides the bottom bar, so booking and
     * phone buttons are not shown next to it.
     */
    private void showError(){
        webview_manager_detail.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }
    /**
     * Same as showError() but for the WebView passed in by the WebViewClient callback.
     */
    private void showError(WebView webView){
        webView.loadUrl(error);
        bottom_ll.setVisibility(View.GONE);
    }

    @Override
    public void tokensuccess() {

    }

    /**
     * Pairs with the analytics call in onResume, so the analytics agent sees each visible period
     * of this page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ManagerDetailActivity.this);
    }
}

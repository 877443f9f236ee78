/*
 * Shows a titled screen whose first pager page is a WebView loading the passed link and, when the
 * show flag is set, a second page listing service staff fetched from the server one page at a
 * time. onCreate reads the extras that toMe puts, wires the top bar, share and booking buttons,
 * builds the pager 200 ms later in initVp, and sets up a floating contact menu. getPerson and a
 * touch listener on the list share page, per, canGetMore and listData; the listener stretches an
 * end-of-list label once no more pages can load. onResume refreshes an unread-message badge, and a
 * favourite request runs getCollectData and then collectPerson.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.bean.SearchAuntParamsBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.JS_AndroidUtil;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.viewholder.PersonListViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployerMeetingActivity extends BaseActivity {

    WebView contentWeb;
    /**
     * URL loaded into the WebView; initVp builds the pages only when this is non-empty.
     */
    String linkContent = null;
    String title = "";
    /**
     * Craft code sent as the list filter and as the booking craft; the value "meeting" selects the
     * native booking screen.
     */
    String type = "";
    String typeName = "";
    /**
     * Optional id handed to the share call; it stays null when the launch did not pass it.
     */
    String shreId;
    TextView nav_title;
    TextView btn_left;
    /**
     * Whether the staff-list tab exists; initVp turns it into count.
     */
    boolean show = false;
    /**
     * Page count returned by the pager adapter: 1 for the web page only, 2 with the staff list.
     * initVp sets it before the adapter is attached.
     */
    int count = 1;
    UDeskUtils uDeskUtils;
    /**
     * Page size sent as page_size; a response with fewer rows than this marks the last page.
     */
    private int per = 15;
    /**
     * Index of the last requested page, starting at 1. getPerson increments it before sending, so
     * 0 means nothing has been requested yet. Failures and an empty first result decrement it
     * again.
     */
    private int page = 0;
    /**
     * Cleared once a page returns fewer than per rows; the list's touch listener stretches the end
     * label only while this is false.
     */
    boolean canGetMore = true;
    CustomMultiTypeAdapter adapter;
    /**
     * Rows gathered across all loaded pages; the adapter is refilled from the whole list after
     * each page.
     */
    List<PersonBean.DataBean> listData = new ArrayList<>();
    LinearLayout topbar;
    ViewPager vp_content_meeting;
    TextView tv_book_meeting;
    RadioGroup rg_tab;
    RadioButton rb_content_employer;
    RadioButton rb_person_employer;
    /**
     * Controls whether the share button is visible and which share key is used.
     */
    String shareType;
    RefreshRecyclerView recyclerView;
    /**
     * 分享按钮
     **/
    private ImageView btn_right_img;
    RelativeLayout rl_message_main;

    ImageView iv_one_main;
    ImageView iv_two_main;
    ImageView iv_float_main;
    ImageView iv_read_point;//消息未读点
    ImageView iv_three_main;

    /**
     * Badge texts for the three menu buttons; each is shown only when the menu expands and its
     * text is non-empty.
     */
    TextView tv_one_point;
    TextView tv_two_point;
    TextView tv_three_point;

    /**
     * Starts this screen with every extra that onCreate checks. A key added with a null value
     * still counts for hasExtra, so onCreate's presence check passes even when linkContent or
     * title is null.
     */
    public static void toMe(Context context, String type, String typeName, String title, String linkContent, String shareType, boolean show) {
        Intent intent = new Intent(context, EmployerMeetingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typeName", typeName);
        intent.putExtra("title", title);
        intent.putExtra("shareType", shareType);
        intent.putExtra("linkContent", linkContent);
        intent.putExtra("show", show);
        context.startActivity(intent);
    }

    /**
     * Same as the other toMe, but also passes the share id that onCreate stores in shreId.
     */
    public static void toMe(Context context, String type, String typeName, String title, String linkContent, String shareType,boolean show, String shreId) {
        Intent intent = new Intent(context, EmployerMeetingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("typeName", typeName);
        intent.putExtra("title", title);
        intent.putExtra("shareType", shareType);
        intent.putExtra("linkContent", linkContent);
        intent.putExtra("shreId", shreId);
        intent.putExtra("show", show);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_meeting);
        // Both linkContent and title must be present; otherwise the screen shows a toast and
        // closes without building any views.
        if (getIntent().hasExtra("linkContent") && getIntent().hasExtra("title")) {
            linkContent = getIntent().getStringExtra("linkContent");
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
            typeName = getIntent().getStringExtra("typeName");
            shareType = getIntent().getStringExtra("shareType");
            show = getIntent().getBooleanExtra("show", false);
            Log.e("dev", "拿到数据 type   " + type);
            if(getIntent().hasExtra("shreId")){
                shreId = getIntent().getStringExtra("shreId");
            }
            topbar = findViewById(R.id.topbar);
            // Pushes the top bar's content down by the status bar height plus 5 px.
            topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
            nav_title = findViewById(R.id.nav_title);
            btn_left = findViewById(R.id.btn_left);
            vp_content_meeting = findViewById(R.id.vp_content_meeting);
            tv_book_meeting = findViewById(R.id.tv_book_meeting);
            rg_tab = findViewById(R.id.rg_tab);
            rb_content_employer = findViewById(R.id.rb_content_employer);
            rb_person_employer = findViewById(R.id.rb_person_employer);
            btn_right_img = (ImageView) findViewById(R.id.btn_right_img);
            // The share button becomes visible only for a non-empty shareType; its image is set in
            // every case.
            if (shareType != null && shareType.length() > 0) {
                btn_right_img.setVisibility(View.VISIBLE);
            }
            btn_right_img.setImageResource(R.mipmap.share_img);
            //分享的动作监听
            btn_right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //按模块映射分享类型
                    String shareKey = "app_meeting";
                    switch (shareType) {
                        case "1":
                            shareKey = "app_fee";
                            break;
                        case "0":
                            shareKey = "app_company";
                            break;
                        case "2":
                        case "meeting":
                            break;
                        case "nursing":
                            shareKey = "app_homie";
                            break;
                        case "mother":
                            shareKey = "app_mother";
                            break;
                        case "baby":
                            shareKey = "app_baby";
                            break;
                        case "old":
                            shareKey = "app_old";
                            break;
                        case "house":
                            shareKey = "app_house";
                            break;
                        case "club":
                            shareKey = "app_month_club";
                            break;
                        case "hourly":
                            shareKey = "app_hourly";
                            break;
                        default:
                            shareKey = shareType;
                            break;
                    }
                    ShareUtils.shara(EmployerMeetingActivity.this, getSupportFragmentManager(), shareKey, shreId);
                }
            });
            nav_title.setText(title);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tv_book_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "meeting" type opens the native booking screen. Any other type opens the
                    // web booking page with craft, the stored token and tokentype=2 in the query.
                    if (type != null && type.equals("meeting")) {
                        MetingYuYueActivity.tome(EmployerMeetingActivity.this);
                    } else {
                        YuYue_Web_Activity.tome(EmployerMeetingActivity.this, UrlManager.getInstance().baseWebUrl() + "/pages/ayis/wantayi?craft=" + type + "&apptoken=" + SpUtils.getInstance(EmployerMeetingActivity.this).getToken() + "&tokentype=2");
                    }
                }
            });
            // initVp runs on the main thread after 200 ms, so the pager has no adapter until then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initVp();
                }
            }, 200);

            //初始化UDesk联系客服
            uDeskUtils = new UDeskUtils(this);
            // The menu's second button uses uDeskUtils, which is assigned just above.
            initFloat();
        } else {
            Toast.makeText(this, "缺少链接或标题", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Builds the web page and, in two-tab mode, the staff list, then sets count and attaches the
     * pager adapter. count must be set before setAdapter because getCount reads it. An empty link
     * only shows a toast and leaves the pager without an adapter.
     */
    private void initVp() {
        if (linkContent != null && linkContent.length() != 0) {
            contentWeb = new WebView(this);
            contentWeb.setBackgroundColor(getResources().getColor(R.color.white));
            contentWeb.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            // Every touch on the web page stops the pager from intercepting, so horizontal drags
            // scroll the page instead of switching tabs. Returning false lets the WebView still
            // handle the event.
            contentWeb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    vp_content_meeting.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            init(contentWeb);
            contentWeb.loadUrl(linkContent);
            // Two-tab mode: shows the tab group, selects the content tab and starts loading the
            // first page of staff.
            if (show) {
                count = 2;
                rg_tab.setVisibility(View.VISIBLE);
                rb_content_employer.setChecked(true);
                rb_content_employer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_content_meeting.setCurrentItem(0);
                    }
                });
                rb_person_employer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_content_meeting.setCurrentItem(1);
                        // The tab still switches when the list is empty, but a toast reports that
                        // no staff are available.
                        if (listData == null || listData.size() == 0) {
                            Toast.makeText(EmployerMeetingActivity.this, "暂无服务人员", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                vp_content_meeting.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Keeps the radio buttons in step with swipes, since page changes can come
                        // from either a swipe or a tab tap.
                        if (arg0 == 0) {
                            rb_content_employer.setChecked(true);
                        } else {
                            rb_person_employer.setChecked(true);
                        }
                    }
                });
                recyclerView = new RefreshRecyclerView(this);

                // 15 dp side padding, converted to pixels for the current screen density.
                recyclerView.setPadding(CommonMethod.dip2px(this, 15), 0, CommonMethod.dip2px(this, 15), 0);
                adapter = new CustomMultiTypeAdapter(this);
                adapter.setViewHolderFactory(new IViewHolderFactory() {
                    @Override
                    public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                        // Every row is a PersonListViewHolder. Booking passes the row's id and
                        // name together with this screen's type, rather than the row's own craft.
                        return (V) new PersonListViewHolder(parent, EmployerMeetingActivity.this, false, new PersonListViewHolder.AppraiseAuntCallBack() {
                            @Override
                            public void appraiseAunt(String id, String craft, String name) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("person_name", name);
                                bundle.putString("type", type);
                                YuYueActivity.tome(EmployerMeetingActivity.this, bundle);
                            }

                            @Override
                            public void operation(int position, boolean isChecked) {

                            }

                            @Override
                            public void openAuntDetail(String id) {
                                AuntDetailActivity.tome(EmployerMeetingActivity.this, id);
                            }

                            @Override
                            public void shoucang(String id, String name) {
                                getCollectData(id, name);
                            }
                        });
                    }
                });

                // Pull-to-refresh resets page to 0 and re-enables paging, so getPerson asks for
                // page 1 and clears listData when the response arrives.
                recyclerView.addRefreshAction(new Action() {
                    @Override
                    public void onAction() {
                        page = 0;
                        canGetMore = true;
                        getPerson();
                    }
                });
                // Load-more just calls getPerson, which moves on to the next page index.
                recyclerView.setmMoreDataListener(new Action() {
                    @Override
                    public void onAction() {
                        getPerson();
                    }
                });
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                SpaceItemDecoration divider = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 1));
                divider.setColor("#f2f2f2");
                recyclerView.addItemDecoration(divider);
                // 列表到底后继续上拉时显示"到底了"，松手后回弹
                recyclerView.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    // Gesture state: valueAnimator runs the rebound, lastY is the last raw Y with
                    // 0 meaning no reference yet, and cha is the latest drag delta.
                    ValueAnimator valueAnimator;
                    int lastY = 0;
                    int cha = 0;

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // When every item already fits on screen, the stretch effect is skipped.
                        if (RecyclerViewUtils.isAllShow(EmployerMeetingActivity.this.recyclerView.getRecyclerView())) {
                            return false;
                        }
                        // On finger up, the label's bottom margin animates from its current value
                        // to 0 over 200 ms and the label is hidden at 0. A rebound already in
                        // progress is left alone. Resetting lastY makes the next gesture set a new
                        // reference point first.
                        if (MotionEvent.ACTION_UP == e.getAction()) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    lastY = 0;
                                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
                                    if (valueAnimator != null && valueAnimator.isRunning()) {
                                        return;
                                    }
                                    valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
                                    valueAnimator.setDuration(200);
                                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            params.bottomMargin = (int) animation.getAnimatedValue();
                                            recyclerView.getNoMoreView().setLayoutParams(params);
                                            if (params.bottomMargin == 0) {
                                                recyclerView.dismissNoMore();
                                            }
                                        }
                                    });
                                    valueAnimator.start();
                                }
                            });
                        } else {
                            // New movement cancels any rebound so the margin follows the finger
                            // again.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                valueAnimator.cancel();
                            }
                            // The first event of a gesture only records its Y position.
                            if (lastY == 0) {
                                lastY = (int) e.getRawY();
                                return false;
                            }
                            // While more pages may still load, the label is neither shown nor
                            // stretched.
                            if (canGetMore == true) {
                                return false;
                            }
                            if (recyclerView.getNoMoreView().getVisibility() == View.GONE) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.getNoMoreView().setText("到底了");
                                        recyclerView.showNoMore();
                                    }
                                });
                            }
                            final int rawY = (int) e.getRawY();
                            // At the bottom of the list, the margin grows by the upward drag. For
                            // example, lastY 800 and rawY 760 give cha 40, so the margin rises by
                            // 40 px; dragging down gives a negative cha and shrinks it. When the
                            // list can still scroll, only the reference point moves.
                            if (!recyclerView.getRecyclerView().canScrollVertically(1)) {
                                recyclerView.getNoMoreView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cha = lastY - rawY;
                                        lastY = rawY;
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
                                        layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                        recyclerView.getNoMoreView().setLayoutParams(layoutParams);
                                    }
                                });
                            } else {
                                lastY = rawY;
                            }
                        }
                        // Always false, so the RecyclerView keeps all scrolling; this listener
                        // only watches events.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });
                getPerson();
            } else {
                count = 1;
                rg_tab.setVisibility(View.GONE);
            }
            // Position 0 is the WebView and any other position is the list; count decides whether
            // position 1 exists.
            vp_content_meeting.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return count;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    if (position == 0) {
                        container.addView(contentWeb);
                        return contentWeb;
                    } else {
                        container.addView(recyclerView);
                        return recyclerView;
                    }
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // instantiateItem returns the view itself, so identity is the match.
                    return arg0 == arg1;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    if (position == 0) {
                        return "服务内容";
                    } else {
                        return "服务人员";
                    }
                }
            });
        } else {
            Toast.makeText(this, "链接错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Increments page, then posts the craft filter with page_size and page_index. A response for
     * page 1 stops the refresh spinner and drops old rows. Example with per 15: 15 rows keep
     * canGetMore true, 7 rows set it false.
     */
    private void getPerson() {
        page++;
        SearchAuntParamsBean bean = new SearchAuntParamsBean();
        bean.craft = type;
        String url = UrlManager.getInstance().getPersonList();
        Map<String, String> params = bean.getParams();
        params.put("page_size", "" + per);
        params.put("page_index", "" + page);
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Parses the whole response body into PersonBean and reads its data list and
                // status.
                PersonBean bean = new Gson().fromJson(response, PersonBean.class);
                if (page == 1) {
                    recyclerView.dismissSwipeRefresh();
                    listData.clear();
                }
                adapter.setViewVisible(false);
                recyclerView.getMoreDataFinish();
                // An empty or error result with nothing loaded yet hides the list and decrements
                // page, so the next call asks for the same index again. When rows already exist,
                // an empty page keeps them and the size check below stops further paging.
                if ((bean == null || bean.getData() == null || bean.getData().size() == 0 || bean.getStatus().equals("error")) && listData.size() == 0) {
                    adapter.clear();
                    adapter.addAll(listData, 1);
                    recyclerView.setVisibility(View.GONE);
                    page--;
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                if (bean != null && bean.getData() != null && bean.getData().size() < per) {
                    canGetMore = false;
                }
                // The adapter is cleared and refilled with all of listData under view type 1, not
                // only the new rows.
                if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                    listData.addAll(bean.getData());
                    adapter.clear();
                    adapter.addAll(listData, 1);
                }
            }

            @Override
            public void onFailure(final String message) {
                super.onFailure(message);
                // Rolls page back and re-enables paging so the same page can be requested again.
                // Both loading indicators are stopped, and the token check may call getPerson
                // again once the token is resolved.
                page--;
                canGetMore = true;
                recyclerView.getMoreDataFinish();
                recyclerView.dismissSwipeRefresh();
                TokenUtil.tokenproblem(EmployerMeetingActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPerson();
                    }
                });
            }
        });
    }

    /**
     * Registers this activity under the script name "android" so page scripts can call getClient.
     * It also enables scripts, DOM storage and wide-viewport fitting, and turns zoom off. Both
     * clients only call their super methods.
     */
    private void init(WebView webView) {
        webView.addJavascriptInterface(this, "android");
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(false);// 不支持缩放
        mWebSettings.setBuiltInZoomControls(false); // 关闭内置的缩放控件
        mWebSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebSettings.setDomStorageEnabled(true); // 设置适应Html5 的一些方法

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Called from page script through the "android" object; WebView invokes such methods on its
     * own bridge thread, not the main thread. The message is passed on to
     * JS_AndroidUtil.operation.
     */
    @JavascriptInterface
    public void getClient(String msg) {
        JS_AndroidUtil.operation(this, msg);
    }

    /**
     * Binds the floating menu: the main button opens and closes three action buttons, which call a
     * number, open the chat through uDeskUtils, or open the message list.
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
        //展开/收起悬浮菜单
        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button's visibility decides between expand and collapse. On expand, a
                // badge appears only if it has text; on collapse, every badge is hidden.
                if (iv_one_main.getVisibility() == View.GONE) {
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
                // Each action first tries to hide the main unread dot and then does its work.
                hidePoint();
                GoPhoneUtils goPhoneUtils = new GoPhoneUtils(EmployerMeetingActivity.this, "4000000000");
                goPhoneUtils.callNow();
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
                //跳转消息列表
                MessageActivity.tome(EmployerMeetingActivity.this);
                hidePoint();
            }
        });
    }

    /**
     * Runs only when a non-empty token is stored. It fetches the unread count and runs the token
     * check, which can call getMessage again. A count of 150 shows "99+" and 5 shows "5"; 0 hides
     * and clears the badge so expanding the menu will not show it. A positive count sets only the
     * text; the badge appears when the menu expands.
     */
    public void getMessage() {
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String message) {
                    TokenUtil.tokenproblemNoLogin(EmployerMeetingActivity.this, message, new TokenUtil.StatusCallBack() {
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
                        tv_three_point.setVisibility(View.GONE);
                        tv_three_point.setText("");
                        iv_read_point.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Hides the main unread dot only when all three badges are gone.
     */
    private void hidePoint() {
        if (tv_one_point.getVisibility() == View.GONE && tv_two_point.getVisibility() == View.GONE && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the unread badge each time the screen returns to the front; the analytics resume
     * call pairs with the one in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMessage();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Requests the first favourites page (size 10, type 6). On a success status it adds the person
     * through collectPerson. A failure shows a toast and may retry after the token check.
     */
    private void getCollectData(final String id, final String name) {
        String url = UrlManager.getInstance().getFavoritePerson();
        url = url + "?page_size=10";
        url = url + "&page_index=1";
        url = url + "&type=6";
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String message) {
                TShow.makeText(EmployerMeetingActivity.this, "收藏失败");
                TokenUtil.tokenproblem(EmployerMeetingActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCollectData(id, name);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        collectPerson(id);
                        // A non-zero data value opens the dialog with that number together with
                        // the row's id and name.
                        if (jsonObject.getInt("data")!=0) {
                            new ShouCang_Dialog(EmployerMeetingActivity.this, jsonObject.getInt("data"), id, name).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the id to the add-favourite endpoint and shows a toast based on the status field. Both
     * a request failure and an unreadable response count as failure.
     */
    private void collectPerson(String id) {
        String url = UrlManager.getInstance().addFavorite();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String message) {
                TShow.makeText(EmployerMeetingActivity.this, "收藏失败");
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("收藏阿姨是否成功"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        TShow.makeText(EmployerMeetingActivity.this, "收藏成功");
                    }else{
                        TShow.makeText(EmployerMeetingActivity.this, "收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(EmployerMeetingActivity.this, "收藏失败");
                }
            }
        });
    }
}

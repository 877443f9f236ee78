/*
 * Shows the signed-in user's messages in a pull-to-refresh, load-more list, 15 at a time, parsed
 * into MessageBean items. Refresh, load-more and onResume all reach getData, and the shared page
 * and canGetMore fields decide which page is requested and whether another one is allowed. An
 * item-touch listener also reads canGetMore: once no more pages may load, dragging past the list
 * end pulls up an end-of-list view, and releasing animates it back and hides it. The top bar can
 * also open a support chat or dial a fixed phone number.
 */
package com.fenrenix.aunt.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.viewholder.AMsgViewHolder;
import com.fenrenix.aunt.bean.MessageBean;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMessageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout topbar;
    private TextView btn_left;
    private TextView nav_title;
    private RefreshRecyclerView recy_list;
    /**
     * Holds every message loaded since the last first-page response; after each page the adapter
     * is refilled from this whole list.
     */
    private List<MessageBean> dataList = new ArrayList<>();
    CustomMultiTypeAdapter adapter;
    /**
     * Number of the last requested page, where 0 means none yet; getData increments it before each
     * request, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Page size sent as page_size, and also the count below which loading more stops.
     */
    private int per = 15;
    /**
     * Cleared once the list holds fewer than per items or a page comes back empty; the touch
     * listener only drags the end-of-list view while this is false.
     */
    boolean canGetMore = true;
    private ImageView iv_zixun_message;
    private ImageView iv_phone_message;
    UDeskUtils udeskUtils;

    /**
     * Opens this screen only when a token is stored; an empty token sends the user to the login
     * screen instead.
     */
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            context.startActivity(new Intent(context, AMessageActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amessage_activity);
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Adds the status bar height to the top padding so the bar's content sits below the status
        // bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        iv_zixun_message = (ImageView) findViewById(R.id.iv_zixun_message);
        iv_phone_message = (ImageView) findViewById(R.id.iv_phone_message);

        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // A refresh starts over from page 1 and allows loading more again, because getData
                // increments page and returns early while canGetMore is false.
                page = 0;
                canGetMore = true;
                getData();
            }
        });

        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                // Load-more keeps the current page counter, so getData asks for the next page.
                getData();
            }
        });
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // Returns the same holder type for every view type.
                return (V) new AMsgViewHolder(parent);
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        recy_list.setAdapter(adapter);

        // Watches every touch on the inner RecyclerView but never intercepts it, since each path
        // returns false, so normal scrolling is untouched.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Raw screen Y of the last handled move; 0 means no move has been recorded since the
            // last release.
            int lastY = 0;
            // Vertical drag since the last move, which is added to the end-of-list view's bottom
            // margin.
            int cha = 0;
            ValueAnimator valueAnimator;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {//抬起时
                    L.e("1");
                    // The reset runs in a posted runnable, after the current touch dispatch
                    // finishes.
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {

                            // Resetting lastY makes the next touch only record its start position.
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();

                            // A return animation that is already running is left to finish rather
                            // than restarted from its current margin.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // Animates the bottom margin from its dragged value back to 0 over 200
                            // ms; for example, a margin of 60 steps down to 0, and the view is
                            // dismissed when it reaches 0.
                            valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    recy_list.getNoMoreView().setLayoutParams(params);
                                    if (params.bottomMargin == 0) {
                                        recy_list.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                            L.e("2");
                        }
                    });
                } else {
                    // Any new touch stops a running return animation so the drag can take over the
                    // margin.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    L.e("3");
                    // The first event after a release only records its position, which gives later
                    // moves a reference point.
                    if (lastY == 0) {
                        lastY = (int) event.getRawY();
                        return false;
                    }
                    L.e("4");
                    // While more pages may load, the drag effect is skipped and the list's own
                    // load-more handles the end.
                    if (canGetMore) {
                        return false;
                    }
                    // Shows the end-of-list view with its text the first time a drag reaches past
                    // the last page.
                    if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                        L.e("5");
                        recy_list.post(new Runnable() {
                            @Override
                            public void run() {
                                recy_list.getNoMoreView().setText("到底了");
                                recy_list.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) event.getRawY();
                    // The drag moves the end-of-list view only when the list cannot scroll further
                    // down; otherwise lastY just follows the finger.
                    if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                        recy_list.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                L.e("6");
                                // Dragging up lowers raw Y, so lastY 800 and rawY 770 give cha 30
                                // and the margin grows by 30, lifting the view with the finger.
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recy_list.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        L.e("能够继续上滑动");
                        lastY = rawY;
                    }
                }
                return false;

            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        nav_title.setText("消息中心");
        udeskUtils = new UDeskUtils(this);

        btn_left.setOnClickListener(this);
        iv_zixun_message.setOnClickListener(this);
        iv_phone_message.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause, so on return to this screen without a stored token the
        // activity closes instead of loading.
        if (toLogin) {

            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }
        // Each resume reloads from page 1, so messages that changed while the screen was away show
        // up.
        page = 0;
        canGetMore = true;
        getData();
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen has left the foreground, so the next onResume checks the token.
        toLogin = true;
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_zixun_message:
                udeskUtils.toChat();
                break;
            case R.id.iv_phone_message:
                // Dials a fixed number through GoPhoneUtils.
                new GoPhoneUtils(this, "4000000000").callNow();
                break;
        }
    }

    /**
     * Requests the next page and merges it into dataList; while canGetMore is false it only stops
     * the refresh and load-more indicators.
     */
    public void getData() {
        if (!canGetMore) {
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        // Hides the end-of-list view before a new request starts.
        recy_list.dismissNoMore();
        page++;
        String url = UrlManager.getInstance().getMsgList() + "?page_size=" + per + "&page_index=" + page;
        // Captures the page number at request time, so the response knows whether it was the first
        // page even if page changes meanwhile.
        final int finalPage = page;
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String message) {
                // A failed request rolls back the page so a retry asks for the same one, and
                // passes the message to TokenUtil, whose success callback runs getData again.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(AMessageActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A first-page response replaces the list instead of appending to it,
                        // which is how a refresh drops old messages.
                        if (finalPage == 1) {
                            recy_list.dismissSwipeRefresh();
                            dataList.clear();
                        }
                        recy_list.getMoreDataFinish();
                        // An empty first result with nothing loaded hides the list, rolls back the
                        // page and stops further loads.
                        if (jsonArray.length() == 0 && dataList.size() == 0) {
                            recy_list.setVisibility(View.GONE);
                            page--;
                            canGetMore = false;
                            return;
                        }
                        recy_list.setVisibility(View.VISIBLE);
                        // An empty later page marks the end: the page is rolled back and loading
                        // more stops.
                        if (jsonArray.length() == 0) {
                            page--;
                            canGetMore = false;
                            return;
                        }
                        // Each item must have all six fields as strings; otherwise getString
                        // throws JSONException, which the catch below logs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MessageBean mb = new MessageBean();
                            mb.setId(jsonArray.getJSONObject(i).getString("id"));
                            mb.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            mb.setContent(jsonArray.getJSONObject(i).getString("content"));
                            mb.setLink(jsonArray.getJSONObject(i).getString("link"));
                            mb.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                            mb.setRead_status(jsonArray.getJSONObject(i).getString("read_status"));
                            dataList.add(mb);
                        }
                        // Empties the adapter and refills it with the whole accumulated list,
                        // passing 1 as the second argument.
                        adapter.clear();
                        adapter.addAll(dataList, 1);
                        // Compares the total count with per, not this page's count; for example, a
                        // first page of 10 stops loading, while 15 allows another request.
                        if (dataList.size() < per) {
                            canGetMore = false;
                        }
                    } else {
                        // A non-success status rolls back the page and stops both indicators
                        // without changing the list.
                        page--;
                        recy_list.getMoreDataFinish();
                        recy_list.dismissSwipeRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    L.e(e.toString());
                }
            }
        });
    }
}

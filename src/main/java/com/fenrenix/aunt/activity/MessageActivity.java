/*
 * Shows the user's messages as a paged list with pull-to-refresh, plus buttons to go back, open a
 * chat and place a phone call. getData fetches each page. It raises page before the request, adds
 * the parsed MessageBean items to dataList and refills the adapter with the whole list. A refresh
 * or onResume first sets page to 0 and canGetMore to true. A touch listener also reads canGetMore:
 * once no pages remain and the list is at its bottom, it drags a no-more label up with the finger
 * and animates it back down on release.
 */
package com.fenrenix.aunt.activity;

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
import com.fenrenix.aunt.bean.MessageBean;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.viewholder.MsgViewHolder;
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

public class MessageActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout topbar;

    private TextView nav_title;
    private TextView btn_left;
    private RefreshRecyclerView recy_list;

    private ImageView iv_zixun_message;
    private ImageView iv_phone_message;

    /**
     * Opens the login screen instead of this one when the stored token is the empty string; any
     * other token value starts this activity.
     */
    public static void tome(Context context) {
        if(SpUtils.getInstance(context).getToken().equals("")){
            LoginActivity.tome(context);
        }else{
            context.startActivity(new Intent(context, MessageActivity.class));
        }

    }


    CustomMultiTypeAdapter adapter;

    UDeskUtils udeskUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
    }

    private List<MessageBean> dataList = new ArrayList<>();

    private void initView() {

        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Adds the status bar height to the top padding, so the bar's content starts below a strip
        // as tall as the status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        iv_zixun_message = (ImageView) findViewById(R.id.iv_zixun_message);
        iv_phone_message = (ImageView) findViewById(R.id.iv_phone_message);

        // Pull-to-refresh restarts paging: page 0 makes the next getData request page 1, and page
        // 1 clears dataList before new items are added.
        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                page = 0;
                canGetMore = true;
                getData();
            }
        });

        // Load-more just calls getData; when canGetMore is false, getData only ends the loading
        // indicators.
        recy_list.setmMoreDataListener(new Action() {
            @Override

            public void onAction() {
                getData();
            }
        });


        adapter = new CustomMultiTypeAdapter(this);

        // Every view type gets a MsgViewHolder, so the type number passed to addAll does not
        // change which holder is built.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new MsgViewHolder(parent);
            }
        });

        recy_list.setLayoutManager(new LinearLayoutManager(this));
        recy_list.setAdapter(adapter);
        // Runs before the RecyclerView sees each touch and always returns false, so normal
        // scrolling keeps working; the listener only moves the no-more label alongside it.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // lastY is the raw screen Y of the last handled touch, and 0 means no drag is in
            // progress; cha is the last change in Y.
            int lastY = 0;
            int cha = 0;
            ValueAnimator valueAnimator;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // On release, the label's bottom margin is animated back to 0 in a posted
                // runnable, and lastY is cleared so the next touch starts a fresh drag.
                if(MotionEvent.ACTION_UP==e.getAction()){
                    L.e("1");
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY=0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                            // The check skips starting a second animation if one is already
                            // running.
                            if(valueAnimator!=null&&valueAnimator.isRunning()){
                                return;
                            }
                            // The animation goes from the current margin down to 0 in 200 ms; for
                            // example, a 60 px margin falls to 0 and the label is dismissed on the
                            // last frame.
                            valueAnimator=ValueAnimator.ofInt(layoutParams.bottomMargin,0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams.bottomMargin= (Integer) animation.getAnimatedValue();
                                    recy_list.getNoMoreView().setLayoutParams(layoutParams);
                                    if(layoutParams.bottomMargin==0){
                                        recy_list.dismissNoMore();
                                    }

                                }
                            });
                            valueAnimator.start();
                            L.e("2");


                        }
                    });

                }else{
                    // A new touch stops any return animation, so the finger controls the margin
                    // from wherever the animation left it.
                    if(valueAnimator!=null&&valueAnimator.isRunning()){
                        valueAnimator.cancel();
                    }
                    L.e("3");
                    // The first event of a drag only records its position; there is no earlier Y
                    // yet to subtract from.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    L.e("4");

                    // While more pages may still load, the bottom belongs to load-more, so the
                    // label is not dragged.
                    if (canGetMore) {
                        return false;
                    }
                    // Shows the label with its text the first time it is needed; the later drag
                    // steps only move it.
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

                    final int rawY = (int) e.getRawY();
                    // canScrollVertically(1) is false once the list cannot scroll further down,
                    // meaning the user is pulling past the end.
                    if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                        recy_list.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                L.e("6");

                                // An upward finger gives a positive cha and raises the label. For
                                // example, lastY 800 and rawY 770 give cha 30, so a bottom margin
                                // of 0 becomes 30.
                                cha = lastY - rawY;
                                lastY = rawY;
                                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recy_list.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });

                    } else {
                        // Above the bottom, only the reference point is tracked, so the first
                        // overscroll step measures from the latest position.
                        lastY = rawY;
                        L.e("能够继续上滑动");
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

    /**
     * Returns true only when the layout manager's child count equals its item count plus two.
     */
    public boolean isAllShow(RecyclerView recyclerView) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();

        return layoutManager.getChildCount() == layoutManager.getItemCount() + 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause, so after the screen comes back, an empty or null token closes
        // this activity.
        if (toLogin) {
            if (SpUtils.getInstance(this).getToken() != null && !SpUtils.getInstance(this).getToken().equals("")) {
            } else {
                finish();
                return;
            }
        }
        // Every resume reloads from page 1, and that load replaces the list.
        page = 0;
        canGetMore = true;
        getData();
        MobclickAgent.onResume(this);       //友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen was left, so the next onResume checks the token again.
        toLogin = true;
        MobclickAgent.onPause(this);        //友盟统计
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
                GoPhoneUtils goPhoneUtils=new GoPhoneUtils(this,"4000000000");
                goPhoneUtils.callNow();
                break;
        }
    }


    /**
     * page is the last page index requested; per is the page size sent as page_size.
     */
    private int page = 0;
    private int per = 15;


    /**
     * canGetMore turns false once a page comes back empty or shorter than per. Refresh, resume and
     * failure set it back to true.
     */
    boolean canGetMore = true;

    public void getData() {
        // When nothing is left to load, getData still clears the refresh and load-more indicators,
        // so they do not keep spinning.
        if (!canGetMore) {
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        recy_list.dismissNoMore();
        // Page numbers sent to the server start at 1. With page 0 and per 15, the query is
        // page_size=15&page_index=1.
        page++;
        String url = UrlManager.getInstance().getMsgList()+"?page_size=" + per + "&page_index=" + page;

        // The page number is captured now because page may change before the response arrives.
        final int finalPage = page;
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                // A failed request rolls page back, so the next try asks for the same page again.
                // The callback calls getData once tokensuccess fires.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(MessageActivity.this, msg, new TokenUtil.StatusCallBack() {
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
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Only page 1 clears the old items, so a refresh replaces the list while
                        // later pages add to it.
                        if (finalPage == 1) {
                            recy_list.dismissSwipeRefresh();
                            dataList.clear();
                        }
                        recy_list.getMoreDataFinish();
                        // An empty first page leaves nothing to show, so the list view is hidden
                        // and paging stops.
                        if (jsonArray.length() == 0 && dataList.size() == 0) {
                            recy_list.setVisibility(View.GONE);
                            page--;
                            canGetMore = false;
                            return;
                        } else {
                            recy_list.setVisibility(View.VISIBLE);
                        }
                        // An empty later page means the end was reached. page is rolled back so it
                        // still names the last page that had data.
                        if (jsonArray.length() == 0) {
                            page--;
                            canGetMore = false;
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MessageBean item = new MessageBean();
                            item.setId(jsonArray.getJSONObject(i).getString("id"));
                            item.setTitle(jsonArray.getJSONObject(i).getString("title"));
                            item.setContent(jsonArray.getJSONObject(i).getString("content"));
                            item.setLink(jsonArray.getJSONObject(i).getString("link"));
                            item.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                            item.setRead_status(jsonArray.getJSONObject(i).getString("read_status"));
                            dataList.add(item);
                        }
                        // The adapter is emptied and refilled with all of dataList, not just the
                        // new page, so it matches dataList exactly.
                        adapter.clear();
                        adapter.addAll(dataList, 1);
                        // A page shorter than per is the last one.
                        if (jsonArray.length() < per) {
                            canGetMore = false;
                        }
                    } else {
                        // A status other than success rolls page back and ends the indicators, but
                        // leaves canGetMore unchanged.
                        page--;
                        recy_list.getMoreDataFinish();
                        recy_list.dismissSwipeRefresh();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    L.e(e.toString());
                    // A response that cannot be parsed, or that lacks a field read above, is
                    // treated like a failed status: page is rolled back and the indicators are
                    // cleared.
                    page--;
                    recy_list.getMoreDataFinish();
                    recy_list.dismissSwipeRefresh();
                }
            }
        });

    }
}

/*
 * Shows the signed-in user's money records, 15 per page, in a pull-to-refresh, load-more list,
 * with two radio buttons choosing record type 1 or 2. Refresh, load-more, the radio buttons and
 * onResume all call getData. getData builds the request from the shared page, per and data_type
 * fields, parses the reply with Gson into MoneyRecordBean and refills the adapter from the
 * accumulated listData. When no more pages may load, an item-touch listener lets a drag past the
 * list end pull up an end-of-list view, then animates it back on release. Token failures go to
 * TokenUtil with this activity as the callback, and its tokensuccess retries the load.
 */
package com.fenrenix.aunt.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.viewholder.AMoneyRecordViewHolder;
import com.fenrenix.aunt.bean.MoneyRecordBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMoneyDetailActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack{
    private RelativeLayout topbar;
    private TextView btn_left;
    private TextView nav_title;
    private RefreshRecyclerView recy_list;
    /**
     * Holds the records loaded for the current type since the last first-page response; the
     * adapter is refilled from all of it.
     */
    private List<MoneyRecordBean.DataBean> listData = new ArrayList<>();
    private RadioButton in_record;
    private RadioButton out_record;
    private CustomMultiTypeAdapter adapter;
    private int per = 15;
    /**
     * Last requested page, where 0 means none yet; getData increments it before each request, so
     * the first request is page 1.
     */
    private int page = 0;
    /**
     * Cleared when a page returns fewer than per records; the touch listener only moves the
     * end-of-list view while this is false.
     */
    boolean canGetMore = true;
    /**
     * Sent as the type query parameter: 1 by default and after tapping in_record, 2 after tapping
     * out_record.
     */
    private int data_type = 1;

    /**
     * Launches this screen only when a token is stored; an empty token opens the login screen
     * instead.
     */
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            context.startActivity(new Intent(context, AMoneyDetailActivity.class));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amoney_detail);
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top padding includes the status bar height, and the bar and its first child share
        // the grey background.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        in_record = (RadioButton) findViewById(R.id.in_record);
        out_record = (RadioButton) findViewById(R.id.out_record);
        nav_title.setText("明细");
        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                // Load-more continues from the current page counter.
                getData();
            }
        });
        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Refresh resets the counters so getData requests page 1, whose response clears
                // listData.
                canGetMore = true;
                page = 0;
                getData();
            }
        });
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // Uses one holder type for every view type; it receives the activity as well as
                // the parent.
                return (V) new AMoneyRecordViewHolder(AMoneyDetailActivity.this, parent);
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        // Adds 2 dp of space below each item, painted #f2f2f2.
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        decoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(decoration);
        recy_list.setAdapter(adapter);
        DefaultItemAnimator animator = (DefaultItemAnimator) recy_list.getRecyclerView().getItemAnimator();
        // Turns off change animations, so changed items are rebound without the change animation.
        animator.setSupportsChangeAnimations(false);
        // Gives the end-of-list view and its FrameLayout parent white backgrounds.
        recy_list.getNoMoreView().setBackgroundColor(Color.WHITE);
        ((FrameLayout) recy_list.getNoMoreView().getParent()).setBackgroundColor(Color.WHITE);

        // Watches touches on the inner RecyclerView and always returns false, so scrolling itself
        // is never taken over.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            int lastY = 0;
            int cha = 0;
            ValueAnimator valueAnimator;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent event) {

                // When every item fits on screen, the drag effect is skipped entirely, including
                // the release animation.
                if (RecyclerViewUtils.isAllShow(recy_list.getRecyclerView())) {
                    return false;
                }
                if (MotionEvent.ACTION_UP == event.getAction()) {//抬起时
                    // On release, the margin is reset in a posted runnable that runs after the
                    // current touch dispatch.
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting lastY makes the next touch only record its start position.
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();

                            // Leaves a running return animation alone instead of restarting it.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // Animates the bottom margin back to 0 over 200 ms, for example from
                            // 45 down to 0, then dismisses the view.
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
                        }
                    });
                } else {
                    // A new touch cancels the return animation so the finger controls the margin
                    // again.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first move after a release only stores its raw Y as a reference; 0 marks
                    // that nothing is recorded.
                    if (lastY == 0) {
                        lastY = (int) event.getRawY();
                        return false;
                    }
                    // While more pages may load, the end of the list is left to load-more.
                    if (canGetMore) {
                        return false;
                    }
                    // The first drag past the last page shows the end-of-list view with its text.
                    if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                        recy_list.post(new Runnable() {
                            @Override
                            public void run() {
                                recy_list.getNoMoreView().setText("到底了");
                                recy_list.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) event.getRawY();
                    // The margin follows the finger only when the list cannot scroll further down;
                    // otherwise lastY just tracks the finger.
                    if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                        recy_list.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Moving up lowers raw Y, so lastY 900 and rawY 880 give cha 20
                                // and the bottom margin grows by 20.
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recy_list.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                    } else {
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
        btn_left.setOnClickListener(this);
        in_record.setOnClickListener(this);
        out_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.in_record:
                // Choosing a type starts over at page 1 with loading allowed again; the first-page
                // response then replaces the other type's records.
                data_type = 1;
                page = 0;
                canGetMore = true;
                getData();
                break;
            case R.id.out_record:
                data_type = 2;
                page = 0;
                canGetMore = true;
                getData();
                break;
        }
    }

    /**
     * Requests the next page of the current type; while canGetMore is false it only stops the
     * refresh and load-more indicators.
     */
    private void getData() {
        if (!canGetMore) {
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        // Hides the end-of-list view before a new request starts.
        recy_list.dismissNoMore();
        page++;
        String url = UrlManager.getInstance().getRecordList() + "?page_index=" + page + "&page_size=" + per + "&type=" + data_type;
        Map map = new HashMap();
        // HasLoadingListener gets the inherited loadingDialogFragment and this activity's fragment
        // manager; each override calls its super method before the list handling.
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // A failure rolls back the page for the retry, allows loading again, stops both
                // indicators and passes the message to TokenUtil with this activity as the
                // callback.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(AMoneyDetailActivity.this, message, AMoneyDetailActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // A success response whose data is not an array hides the list if nothing
                        // is loaded and rolls back the page before Gson parsing is attempted.
                        if (!(jsonObject.opt("data") instanceof JSONArray)) {
                            recy_list.getMoreDataFinish();
                            recy_list.dismissSwipeRefresh();
                            if (listData.size() == 0) {
                                recy_list.setVisibility(View.GONE);
                            }
                            page--;
                            return;
                        }
                        // Gson maps the whole response onto MoneyRecordBean; the check above has
                        // confirmed that data is an array.
                        MoneyRecordBean recordBean = new Gson().fromJson(response, MoneyRecordBean.class);
                        // Uses the current page field rather than a value captured at request time
                        // to detect a first-page reply, which clears listData so records are
                        // replaced rather than appended.
                        if (page == 1) {
                            recy_list.dismissSwipeRefresh();
                            listData.clear();
                        }
                        adapter.setViewVisible(false);
                        recy_list.getMoreDataFinish();
                        // With nothing loaded yet, a missing, empty or error result hides the list
                        // and rolls back the page; canGetMore stays as it was.
                        if ((recordBean == null || recordBean.getData() == null || recordBean.getData().size() == 0 || recordBean.getStatus().equals("error")) && listData.size() == 0) {
                            recy_list.setVisibility(View.GONE);
                            page--;
                            return;
                        }
                        recy_list.setVisibility(View.VISIBLE);
                        // Checks this page's size, not the total: 15 records keep loading allowed,
                        // while 7 stop it.
                        if (recordBean != null && recordBean.getData() != null && recordBean.getData().size() < per) {
                            canGetMore = false;
                        }
                        // Only a non-empty page touches the adapter, which is cleared and refilled
                        // with all of listData, passing 1 as the second argument.
                        if (recordBean != null && recordBean.getData() != null && recordBean.getData().size() != 0) {
                            listData.addAll(recordBean.getData());
                            adapter.clear();
                            adapter.addAll(listData, 1);
                        }
                    } else {
                        // A non-success status hides the list if nothing is loaded and rolls back
                        // the page, so the same page is asked for again.
                        recy_list.getMoreDataFinish();
                        recy_list.dismissSwipeRefresh();
                        if (listData.size() == 0) {
                            recy_list.setVisibility(View.GONE);
                        }
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable response rolls back the page and stops both indicators,
                    // leaving the list as it was.
                    page--;
                    recy_list.getMoreDataFinish();
                    recy_list.dismissSwipeRefresh();
                }
            }
        });
    }

    @Override
    public void tokensuccess() {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause, so returning to this screen without a stored token closes it.
        if (toLogin) {

            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }
        // Loads without resetting page, so a resume continues from the current page counter; if
        // canGetMore is false it only stops the indicators.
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
}

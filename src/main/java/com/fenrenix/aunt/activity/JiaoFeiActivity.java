/*
 * Shows a paged, pull-to-refresh list of HeTongBean.DataBean items loaded from UrlManager's
 * contract-list URL, lets the user check exactly one, and passes that item's sn to
 * HeTongToPayActivity. getData is the single loader; the refresh action, the load-more action and
 * onResume all call it, and they share pageIndex, canGetMore and allData. Every response rebuilds
 * the adapter from allData. When there are no more pages, a touch listener lets the user drag the
 * list's no-more footer upward, and the footer springs back on release. The next button stays
 * disabled until an item is checked.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.HeTongBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.HeTongViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class JiaoFeiActivity extends BaseActivity implements View.OnClickListener {

    TextView btn_left;
    TextView nav_title;
    TextView tv_name_company;
    ImageView iv_empty_jf;
    RefreshRecyclerView recycler_view_jf;
    LinearLayout topbar;

    TextView tv_next_jf;

    /**
     * Holds every page loaded so far. The adapter is always refilled from this list, and
     * curCheckPosition indexes into it.
     */
    List<HeTongBean.DataBean> allData = new ArrayList<>();
    int pageSize = 10;
    /**
     * Number of the last page requested. getData increments it before sending, so a value of 0
     * makes the next request ask for page 1. It is rolled back on failure or on an empty result.
     */
    int pageIndex = 0;
    String status = "1";
    /**
     * Set to false once a page returns fewer than pageSize items. It stops further requests and
     * enables the footer drag. Refresh and onResume set it back to true.
     */
    boolean canGetMore = true;

    CustomMultiTypeAdapter recyclerAdapter;

    /**
     * A value of -1 means nothing is checked yet. The next button then shows a toast instead of
     * navigating.
     */
    int curCheckPosition = -1;

    public static void toMe(Context context) {
        context.startActivity(new Intent(context, JiaoFeiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_fei);
        initView();
    }

    private void initView() {
        // Empties MyApplication's activity list before registering this activity.
        MyApplication.clearActivity();
        MyApplication.addActivity(this);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_name_company = (TextView) findViewById(R.id.tv_name_company);
        iv_empty_jf = (ImageView) findViewById(R.id.iv_empty_jf);
        recycler_view_jf = (RefreshRecyclerView) findViewById(R.id.recycler_view_jf);
        tv_next_jf = (TextView) findViewById(R.id.tv_next_jf);

        // Adds the status bar height to the top padding so the bar's content sits below the status
        // bar. The other values are raw pixels.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title.setText("自助缴费");
        tv_name_company.setText("示例公司");

        btn_left.setOnClickListener(this);

        tv_next_jf.setOnClickListener(this);

        // Load-more keeps the current pageIndex, so getData fetches the following page.
        recycler_view_jf.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                getData();
            }
        });
        // Resetting the state here makes getData request page 1, and onResponse then replaces
        // allData instead of appending to it.
        recycler_view_jf.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                canGetMore = true;
                pageIndex = 0;
                getData();
            }
        });
        recyclerAdapter = new CustomMultiTypeAdapter(this);
        recyclerAdapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // Every view type gets the same holder; viewType is not used.
                return (V) new HeTongViewHolder(parent, JiaoFeiActivity.this, new HeTongViewHolder.OnClickItemListener() {
                    @Override
                    public void onClick(int checkPosition) {
                        curCheckPosition = checkPosition;
                        for (int i = 0; i < allData.size(); i++) {
                            if (allData.get(i).isCheck()) {
                                allData.get(i).setCheck(false);
                            }
                            if (i == checkPosition) {
                                allData.get(i).setCheck(true);
                                tv_next_jf.setEnabled(true);
                                tv_next_jf.setBackgroundColor(getResources().getColor(R.color.pink1));
                            }
                        }
                        // Refills the adapter from allData (with type 1) so the new check states
                        // are redrawn.
                        recyclerAdapter.clear();
                        recyclerAdapter.addAll(allData, 1);

                    }
                });
            }
        });
        recycler_view_jf.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 2dp gap in #f2f2f2 below each item.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        spaceItemDecoration.setColor("#f2f2f2");
        recycler_view_jf.addItemDecoration(spaceItemDecoration);
        recycler_view_jf.setAdapter(recyclerAdapter);
        ((DefaultItemAnimator) recycler_view_jf.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Pulling up past the end drags the "no more" footer; releasing animates it back
        recycler_view_jf.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Springs the footer's bottom margin back to 0. It is kept in a field so the next move
            // event can cancel it.
            ValueAnimator valueAnimator;
            // A value of 0 means no reference Y has been recorded. The first non-up event only
            // records its position.
            int lastY = 0;
            int cha = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every item already fits on screen, no footer drag is offered.
                if (RecyclerViewUtils.isAllShow(recycler_view_jf.getRecyclerView()))
                    return false;
                // On release, the handler resets the reference and animates bottomMargin from its
                // current value to 0 over 200 ms, then hides the footer once the margin reaches 0.
                // A spring-back that is already running is left alone.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    recycler_view_jf.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) recycler_view_jf.getNoMoreView().getLayoutParams();
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            valueAnimator = ValueAnimator.ofInt(temp.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    temp.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_jf.getNoMoreView().setLayoutParams(temp);
                                    if (temp.bottomMargin == 0) {
                                        recycler_view_jf.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // Any new touch movement stops a running spring-back, so the drag continues
                    // from the current margin.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages may still arrive, the footer is not dragged.
                    if (canGetMore) {
                        return false;
                    }
                    // The footer is shown on the first drag after it was hidden.
                    if (recycler_view_jf.getNoMoreView().getVisibility() == View.GONE)
                        recycler_view_jf.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_jf.getNoMoreView().setText("到底了");
                                recycler_view_jf.showNoMore();
                            }
                        });
                    final int rawY = (int) e.getRawY();
                    // Dragging only happens when the list cannot scroll down any further. For
                    // example, lastY 500 and rawY 470 give cha 30, so bottomMargin grows by 30 and
                    // the footer rises with the finger. Otherwise only the reference is updated.
                    if (!recycler_view_jf.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_jf.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                cha = lastY - rawY;
                                lastY = rawY;
                                final FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) recycler_view_jf.getNoMoreView().getLayoutParams();
                                temp.setMargins(0, 0, 0, temp.bottomMargin + cha);
                                recycler_view_jf.getNoMoreView().setLayoutParams(temp);
                            }
                        });
                    } else {
                        lastY = rawY;
                    }
                }
                // Always returns false, so the RecyclerView still receives every event; the
                // listener only observes them.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The button starts disabled and grey until an item is checked.
        tv_next_jf.setEnabled(false);
        tv_next_jf.setBackgroundColor(getResources().getColor(R.color.grey_e6));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause. On the next resume, a missing or empty token closes the
        // screen. Otherwise the list reloads from page 1 on every resume.
        if (toLogin && (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals(""))) {
            finish();
            return;
        }
        canGetMore = true;
        pageIndex = 0;
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    private void getData() {
        // Each load disables the button. Only a new tap on an item enables it again.
        tv_next_jf.setEnabled(false);
        tv_next_jf.setBackgroundColor(getResources().getColor(R.color.grey_e6));
        // With no more pages, this call only stops the load-more and refresh indicators.
        if (!canGetMore) {
            recycler_view_jf.getMoreDataFinish();
            recycler_view_jf.dismissSwipeRefresh();
            return;
        }
        recycler_view_jf.dismissNoMore();
        // Starting from 0, this step sends ?page_size=10&page_index=1&status=1.
        pageIndex++;
        String listURL = UrlManager.getInstance().getContractList();
        String dataURL = listURL + "?page_size=" + pageSize + "&page_index=" + pageIndex + "&status=" + status;
        OkHttpUtils.getInstance().get(dataURL, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String exceptionStr) {
                super.onFailure(exceptionStr);
                // Rolls back the page so a retry asks for the same one. TokenUtil.tokenproblem
                // calls getData again through tokensuccess.
                pageIndex--;
                canGetMore = true;
                recycler_view_jf.getMoreDataFinish();
                recycler_view_jf.dismissSwipeRefresh();
                TokenUtil.tokenproblem(JiaoFeiActivity.this, exceptionStr, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                HeTongBean heTongBean = new Gson().fromJson(result, HeTongBean.class);
                // A response for page 1 replaces the accumulated list.
                if (pageIndex == 1) {
                    recycler_view_jf.dismissSwipeRefresh();
                    allData.clear();
                }
                recyclerAdapter.setViewVisible(false);
                recycler_view_jf.getMoreDataFinish();
                // Because && binds tighter than ||, the list stays visible when this page has data
                // and a status other than "error", or when earlier items exist. Otherwise the list
                // is hidden and the page number is rolled back.
                if (heTongBean != null && heTongBean.getData() != null && heTongBean.getData().size() != 0 &&
                        !heTongBean.getStatus().equals("error") || allData.size() != 0) {
                    recycler_view_jf.setVisibility(View.VISIBLE);
                } else {
                    recycler_view_jf.setVisibility(View.GONE);
                    pageIndex--;
                    return;
                }
                // A short page ends paging. For example, 7 items with pageSize 10 set canGetMore
                // to false. An empty page after earlier items also ends paging.
                if (heTongBean != null && heTongBean.getData() != null && heTongBean.getData().size() < pageSize) {
                    canGetMore = false;
                }
                // New items are appended, and the adapter is rebuilt from the whole list.
                if (heTongBean != null && heTongBean.getData() != null && heTongBean.getData().size() != 0) {
                    allData.addAll(heTongBean.getData());
                    recyclerAdapter.clear();
                    recyclerAdapter.addAll(allData, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Requires a checked item, then opens the payment screen with that item's sn.
            case R.id.tv_next_jf:
                if (curCheckPosition < 0) {
                    Toast.makeText(this, "请勾选合同", Toast.LENGTH_SHORT).show();
                    return;
                }
                HeTongToPayActivity.toMe(JiaoFeiActivity.this, allData.get(curCheckPosition).getSn());
                break;
        }
    }
}

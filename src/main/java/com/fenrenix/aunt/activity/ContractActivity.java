/*
 * Shows the signed-in user's contract list, paged 15 rows at a time, with pull-to-refresh,
 * load-more and a bottom overscroll hint. tome opens the screen only when a token is stored and
 * otherwise opens login. Every onResume resets paging and calls getData, which advances page,
 * posts page_size and page_index to the contract-list URL, and appends the parsed OrderListBean
 * rows to listData. page and canGetMore are shared state: failures and empty pages roll page back,
 * and a short page clears canGetMore, which stops further requests and turns on the touch
 * listener's "到底了" pull effect.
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
import android.widget.LinearLayout;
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
import com.fenrenix.aunt.bean.OrderListBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.ContractListViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.LoadingDialogFragment;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    /**
     * An empty stored token sends the user to LoginActivity instead of this screen.
     */
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, ContractActivity.class);
            context.startActivity(intent);
        }
    }
    private LinearLayout topbar;
    private TextView nav_title;
    private TextView btn_left;
    private RefreshRecyclerView recycler_view_contract;
    private CustomMultiTypeAdapter adapter;
    /**
     * Rows from every loaded page; the adapter is refilled from this list on each response.
     */
    private List<OrderListBean.DataBean> listData=new ArrayList<>();
    /**
     * per is both the page size sent to the server and the threshold for spotting the last page;
     * page is the last page requested, with 0 meaning none yet.
     */
    private int per=15;
    private int page=0;
    boolean canGetMore=true;
    LoadingDialogFragment loadingDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        loadingDialogFragment = new LoadingDialogFragment();
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recycler_view_contract = (RefreshRecyclerView) findViewById(R.id.recycler_view_contract);

        nav_title.setText("合同");
        btn_left.setOnClickListener(this);

        // Load-more only calls getData, which checks canGetMore and advances page itself.
        recycler_view_contract.setmMoreDataListener(new Action(){
            @Override
            public void onAction() {
                getData();
            }
        });
        // Refresh restarts from page 1; page is reset to 0 because getData increments it before
        // requesting.
        recycler_view_contract.addRefreshAction(new Action(){
            @Override
            public void onAction() {
                canGetMore=true;
                page = 0;
                getData();
            }
        });

        adapter=new CustomMultiTypeAdapter(this);
        // viewType is ignored, so every row uses ContractListViewHolder.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new ContractListViewHolder(ContractActivity.this,parent);
            }
        });
        recycler_view_contract.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        spaceItemDecoration.setColor("#f2f2f2");
        recycler_view_contract.addItemDecoration(spaceItemDecoration);
        recycler_view_contract.setAdapter(adapter);
        // The cast relies on the inner RecyclerView using a DefaultItemAnimator; turning off
        // change animations stops the crossfade when rows are rebound in place.
        DefaultItemAnimator animator = (DefaultItemAnimator) recycler_view_contract.getRecyclerView().getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // Watches drags to stretch the no-more footer when the list is at its end. Every path
        // returns false, so scrolling is never taken from the RecyclerView. lastY holds the
        // previous raw Y, with 0 meaning unset, and cha holds the last finger delta.
        recycler_view_contract.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            ValueAnimator valueAnimator;
            int lastY = 0, cha = 0;
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
                if (RecyclerViewUtils.isAllShow(recycler_view_contract.getRecyclerView())) {
                    //条目全部显示时不拦截事件
                    return false;
                } else {
                    // On release the footer's bottom margin animates back to 0 over 200 ms and the
                    // footer is then hidden. Posting runs this after the current event, and an
                    // animation already running is not restarted.
                    if (MotionEvent.ACTION_UP == e.getAction()) {//手指抬起
                        recycler_view_contract.post(new Runnable() {
                            @Override
                            public void run() {
                                lastY = 0;
                                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                                        recycler_view_contract.getNoMoreView().getLayoutParams();
                                if (valueAnimator != null && valueAnimator.isRunning()) {
                                    return;
                                }
                                valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                                valueAnimator.setDuration(200);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                                        recycler_view_contract.getNoMoreView().setLayoutParams(layoutParams);
                                        if (layoutParams.bottomMargin == 0) {
                                            recycler_view_contract.dismissNoMore();
                                        }
                                    }
                                });
                                valueAnimator.start();
                            }
                        });
                        return false;
                    } else {
                        // A new move stops any spring-back so the margin follows the finger again;
                        // the first event only records its Y.
                        if (valueAnimator != null && valueAnimator.isRunning()) {
                            valueAnimator.cancel();
                        }
                        if (lastY == 0) {
                            lastY = (int) e.getRawY();
                            return false;
                        } else {
                            // While more pages may exist, the pull effect stays off and load-more
                            // handles the end of the list.
                            if (canGetMore) {
                                return false;
                            }
                        }
                    }

                    // Shows the "到底了" footer once the last page is loaded and the user keeps
                    // dragging.
                    if (recycler_view_contract.getNoMoreView().getVisibility() == View.GONE) {
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_contract.getNoMoreView().setText("到底了");
                                recycler_view_contract.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) e.getRawY();
                    // Only at the bottom does the finger delta grow the margin. Dragging up from Y
                    // 800 to 770 gives cha 30, so bottomMargin rises by 30 and the footer lifts;
                    // dragging down shrinks it.
                    if (!recycler_view_contract.getRecyclerView().canScrollVertically(1)) {//滑动到底部
                        recycler_view_contract.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_contract.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recycler_view_contract.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                        return false;
                    } else {
                        // Away from the bottom only lastY is tracked, so the first delta at the
                        // bottom stays small.
                        lastY = rawY;
                        return false;
                    }
                }
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause; if the token is gone on return, the screen closes instead of
        // loading.
        if (toLogin) {
            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }

        // Reloads from page 1 on every resume, including the first one after onCreate, so there is
        // no separate initial load.
        canGetMore=true;
        page = 0;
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
        // With no more pages the load-more and refresh indicators are stopped and no request is
        // sent.
        if (!canGetMore) {//没有更多
            recycler_view_contract.getMoreDataFinish();
            recycler_view_contract.dismissSwipeRefresh();
            return;
        }
        // Incremented before the request so the first call asks for page_index 1; it is rolled
        // back on failure or an empty result so the same page is asked for again.
        page++;
        recycler_view_contract.dismissNoMore();
        String path = UrlManager.getInstance().getContractList();
        Map<String,String> params=new HashMap<>();
        params.put("page_size",per+"");
        params.put("page_index",""+page);
        OkHttpUtils.getInstance().post(path, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                // Rolling page back and turning canGetMore back on lets a retry or tokensuccess
                // request the same page.
                page--;
                canGetMore = true;
                recycler_view_contract.getMoreDataFinish();
                recycler_view_contract.dismissSwipeRefresh();
                TokenUtil.tokenproblem(ContractActivity.this, e, ContractActivity.this);
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                OrderListBean bean=new Gson().fromJson(s,OrderListBean.class);
                // Page 1 means a fresh load, so earlier rows are dropped before the new ones are
                // added.
                if(page==1) {
                    recycler_view_contract.dismissSwipeRefresh();
                    listData.clear();
                }

                adapter.setViewVisible(false);
                recycler_view_contract.getMoreDataFinish();
                // The list stays visible if this page brought rows or earlier rows exist. Page 3
                // returning an empty list keeps pages 1 and 2 shown, rolls page back to 2, and
                // ends paging because 0 < 15.
                if((bean!=null && bean.getData()!=null && bean.getData().size()!=0 && !bean.getStatus().equals("error")) || listData.size()!=0) {
                    recycler_view_contract.setVisibility(View.VISIBLE);
                    if (bean == null || bean.getData() == null || bean.getData().size() == 0 || bean.getStatus().equals("error")) page--;
                    // A short page marks the last one: 15 rows then 7 rows leaves 22 in listData
                    // and canGetMore false.
                    if (bean != null && bean.getData()!=null && bean.getData().size() < per) canGetMore = false;
                    if(bean!=null && bean.getData()!=null && bean .getData().size()!=0) {
                        listData.addAll(bean.getData());
                        // The adapter is cleared and refilled with the whole of listData, not only
                        // the new rows.
                        adapter.clear();
                        adapter.addAll(listData,1);
                    }
                }else{
                    // With nothing to show at all, the list is hidden and the page increment is
                    // undone.
                    recycler_view_contract.setVisibility(View.GONE);
                    page--;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing before the activity goes away, then
        // drops the reference.
        if (null != loadingDialogFragment && loadingDialogFragment.isShowing()) {
            loadingDialogFragment.dismiss();
        }
        loadingDialogFragment = null;
    }

    @Override
    public void tokensuccess() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }
}

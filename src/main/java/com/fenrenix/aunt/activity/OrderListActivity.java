/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh and load-more, fetching
 * pages of `per` items from the order-list endpoint. `page`, `canGetMore` and `listData` are
 * shared by the refresh action, the load-more action, `onResume` and the network callbacks. Each
 * successful reply appends to `listData` and the adapter is rebuilt from it. A touch listener lets
 * the user drag a "no more" footer up once the last page is loaded, and animates it back on
 * release. Token errors go to `TokenUtil`, which calls `tokensuccess` to retry.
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
import com.fenrenix.aunt.viewholder.OrderListViewHolder;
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

public class OrderListActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    private TextView btn_left;
    private TextView nav_title;
    private LinearLayout topbar;

    private RefreshRecyclerView recy_list;


    private CustomMultiTypeAdapter adapter;
    private List<OrderListBean.DataBean> listData = new ArrayList<>();


    /**
     * Page size sent as `page_size`; a reply shorter than this marks the last page.
     */
    private int per = 15;
    /**
     * Number of the last page requested; 0 means nothing is loaded yet, so the next `getData` asks
     * for page 1.
     */
    private int page = 0;
    /**
     * Cleared once a short page arrives; `getData` then only stops the spinners and the drag
     * footer becomes active.
     */
    boolean canGetMore = true;

    public static void tome(Context context) {
        // An empty stored token sends the user to the login screen instead of opening this list.
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            context.startActivity(new Intent(context, OrderListActivity.class));
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);

        nav_title.setText("订单");


        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                getData();
            }
        });
        recy_list.addRefreshAction(new Action() {

            @Override
            public void onAction() {
                // A refresh starts over from page 1 and re-enables paging that a short last page
                // had switched off.
                canGetMore = true;
                page = 0;
                getData();
            }
        });

        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new OrderListViewHolder(OrderListActivity.this, parent);
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        spaceItemDecoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(spaceItemDecoration);
        recy_list.setAdapter(adapter);
        ((DefaultItemAnimator) recy_list.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);


        // Drives the "no more" footer by changing its bottom margin; it always returns false, so
        // the list still gets every touch and scrolls normally.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Kept across events so a new touch can cancel a return animation that is still
            // running.
            ValueAnimator valueAnimator;
            // Raw Y of the previous event; 0 means "not tracking", so the next event only records
            // a start point.
            int lastY = 0;
            int cha = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When `RecyclerViewUtils` reports that all items are shown, there is nothing to
                // overscroll, so the footer logic is skipped.
                if (RecyclerViewUtils.isAllShow(recy_list.getRecyclerView())) {
                    return false;
                }
                if (MotionEvent.ACTION_UP == e.getAction()) {

                    //松手动画
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing `lastY` makes the next gesture start with a fresh reference
                            // point instead of a jump from the old finger position.
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();

                            if (valueAnimator != null && valueAnimator.isRunning()) {

                            } else {
                                // Animates from the current dragged margin back to 0 over 200 ms.
                                // The footer is hidden only when the margin reaches 0, so a
                                // cancelled animation leaves it visible.
                                valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                                valueAnimator.setDuration(200);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator va) {
                                        layoutParams.bottomMargin = (int) va.getAnimatedValue();
                                        recy_list.getNoMoreView().setLayoutParams(layoutParams);
                                        if (layoutParams.bottomMargin == 0) {
                                            recy_list.dismissNoMore();
                                        }
                                    }
                                });
                                valueAnimator.start();
                            }

                        }
                    });


                } else {
                    // A new touch stops the return animation so the footer follows the finger
                    // again from its current margin.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    if (lastY == 0) {

                        lastY = (int) e.getRawY();
                    } else {
                        // Dragging only moves the footer after the last page is loaded; before
                        // that the load-more action handles the bottom of the list.
                        if (!canGetMore) {
                            if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                                rv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recy_list.getNoMoreView().setText("到底了");
                                        recy_list.showNoMore();
                                    }
                                });

                            }
                            final int rawY = (int) e.getRawY();
                            // The margin grows only when the list cannot scroll further down.
                            // Otherwise `lastY` just follows the finger, so the drag starts from
                            // where the bottom was reached.
                            if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                                recy_list.getNoMoreView().post(new Runnable() {
                                    @Override
                                    public void run() {


                                        // A finger moving up gives a positive difference. For
                                        // example, with `lastY` 800 and `rawY` 770, `cha` is 30
                                        // and the footer's bottom margin grows by 30 px, pushing
                                        // it up.
                                        cha = lastY - rawY;

                                        lastY = rawY;
                                        FrameLayout.LayoutParams afterlayoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                        afterlayoutParams.setMargins(0, 0, 0, (afterlayoutParams.bottomMargin + cha));
                                        recy_list.getNoMoreView().setLayoutParams(afterlayoutParams);
                                    }
                                });


                            } else {
                                lastY = rawY;
                            }
                        }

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


    }


    @Override
    protected void onResume() {
        super.onResume();
        // `toLogin` is set in `onPause`. If the user comes back from the login screen still
        // without a token, the screen closes instead of requesting orders.
        if (toLogin && (SpUtils.getInstance(this).getToken()==null || SpUtils.getInstance(this).getToken().equals(""))) {
            finish();
            return;
        }
        // Every resume reloads from page 1, so orders changed on other screens show up.
        canGetMore = true;
        page = 0;



        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toLogin=true;
        MobclickAgent.onPause(this);
    }

    private void getData() {
        // Past the last page nothing is requested, but both spinners must still be stopped or they
        // keep spinning.
        if (!canGetMore){
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        recy_list.dismissNoMore();
        page++;
        // A snapshot of the page this request is for, so the callbacks can tell whether a refresh
        // has reset `page` in the meantime.
        final int requestPage = page;
        String url = UrlManager.getInstance().getOrderList();
        Map<String, String> params = new HashMap<>();
        params.put("page_size", per + "");
        params.put("page_index", page + "");


        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Same stale check as in `onResponse`: a failed later-page request that finishes
                // after a reset only stops the load-more spinner and leaves the new list alone.
                if (requestPage != 1 && page < requestPage) {
                    recy_list.getMoreDataFinish();
                    return;
                }

                // Rolls back the increment so the retry triggered through `tokensuccess` asks for
                // the same page again.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(OrderListActivity.this, error, OrderListActivity.this);
            }

            @Override
            public void onResponse(String message) {
                super.onResponse(message);
                // A later-page reply or failure that arrives after a reset to page 1 belongs to the
                // old list.
                if (requestPage != 1 && page < requestPage) {
                    recy_list.getMoreDataFinish();
                    return;
                }
                OrderListBean bean = new Gson().fromJson(message, OrderListBean.class);
                // Page 1 replaces the list; later pages are appended below.
                if (page == 1) {
                    recy_list.dismissSwipeRefresh();
                    listData.clear();

                }
                adapter.setViewVisible(false);
                recy_list.getMoreDataFinish();
                // An empty or error reply hides the list only if nothing is loaded. `page` is
                // rolled back so the next load asks for the same page again.
                if ((bean == null || bean.getData() == null || bean.getData().size() == 0 || bean.getStatus().equals("error")) && listData.size() == 0) {
                    recy_list.setVisibility(View.GONE);
                    page--;
                    return;
                }
                recy_list.setVisibility(View.VISIBLE);
                // With 15 per page and 37 orders, pages 1 and 2 return 15 each and page 3 returns
                // 7. Since 7 < 15, paging stops and later load-more calls return early.
                if (bean != null && bean.getData() != null && bean.getData().size() < per) {
                    canGetMore = false;

                }
                if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                    listData.addAll(bean.getData());


                    // The adapter is cleared and refilled with the whole `listData`, all as view
                    // type 1, rather than just adding the new rows.
                    adapter.clear();
                    adapter.addAll(listData, 1);

                }

            }
        });
    }

    @Override
    public void tokensuccess() {
        // Called by `TokenUtil` after it has dealt with a token error; it repeats the last request
        // with the current paging state.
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

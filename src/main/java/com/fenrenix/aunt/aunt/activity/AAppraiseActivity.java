/*
 * Screen that shows a paged list of appraisals fetched from the comment-manager endpoint, with
 * pull-to-refresh and load-more on a RefreshRecyclerView. onResume resets paging and calls
 * getData. getData posts page_size/page_index and merges each successful page into listData, which
 * is re-fed whole to the adapter. The fields page and canGetMore are shared by the refresh action,
 * the load-more listener, the network callbacks and a touch listener. That touch listener drags a
 * "no more" footer up when the user pulls past the last item and animates it back down on release.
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
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.AppraiseMangerListViewHolder;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AAppraiseActivity extends BaseActivity implements View.OnClickListener , TokenUtil.StatusCallBack{

    private RelativeLayout topbar;
    private TextView nav_title, btn_left;
    private RefreshRecyclerView recy_list;
    private List<AppraiseListBean.DataBean> listData = new ArrayList<>();
    private CustomMultiTypeAdapter adapter;
    /**
     * per is the page size sent to the server; page counts pages already requested, so 0 means
     * nothing loaded yet and the first request sends page_index 1.
     */
    private int per = 15, page = 0;
    /**
     * Becomes false once a page comes back with fewer than per items; while false, getData makes
     * no request.
     */
    boolean canGetMore = true;
    private String showurl = UrlManager.getInstance().getCommentManagerList();

    /**
     * Opens this screen only when a token is stored; an empty token sends the user to
     * LoginActivity instead.
     */
    public static void tome (Context ctx){
        String token = SpUtils.getInstance(ctx).getToken();
        if (token.equals("")){
            LoginActivity.tome(ctx);
        }else {
            Intent intent = new Intent(ctx, AAppraiseActivity.class);
            ctx.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aappraise);
        // No data is requested here; the first load happens in onResume, which runs after
        // onCreate.
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        nav_title.setText("评价");
        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                getData();
            }
        });
        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // A refresh resets paging so getData requests page 1 again, and onResponse then
                // clears listData before adding the new items.
                canGetMore = true;
                page = 0;
                getData();
            }
        });
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup group, int viewType) {
                // viewType is ignored, so every row is an AppraiseMangerListViewHolder.
                return (V) new AppraiseMangerListViewHolder(AAppraiseActivity.this, group);
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 1dp bottom gap between rows, painted #f2f2f2 to act as a divider.
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(AAppraiseActivity.this, 1));
        decoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(decoration);
        recy_list.setAdapter(adapter);
        ((DefaultItemAnimator) recy_list.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        recy_list.getNoMoreView().setBackgroundColor(Color.WHITE);
        ((FrameLayout) recy_list.getNoMoreView().getParent()).setBackgroundColor(Color.WHITE);
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
                // When every item already fits on screen there is nothing to overscroll, so the
                // footer effect is skipped.
                if (RecyclerViewUtils.isAllShow(recy_list.getRecyclerView())) {
                    return false;
                }
                // On release, the footer's bottom margin is animated from its current value back
                // to 0 over 200 ms, and the footer is hidden when it reaches 0.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting lastY makes the next drag start a fresh delta measurement
                            // instead of jumping from the old finger position.
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                            if (null != valueAnimator) {
                                if (valueAnimator.isRunning()) {
                                    return;
                                }
                            }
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
                    // A new touch stops any return animation so the drag controls the margin from
                    // where it is.
                    if (null != valueAnimator && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // lastY of 0 marks the first move of a gesture: only the position is recorded,
                    // and no delta is applied.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    } else {
                        // While more pages may exist, the load-more mechanism handles the bottom,
                        // so the "no more" footer is not shown.
                        if (canGetMore) {
                            return false;
                        }
                        if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                            recy_list.post(new Runnable() {
                                @Override
                                public void run() {
                                    recy_list.getNoMoreView().setText("到底了");
                                    recy_list.showNoMore();
                                }
                            });
                        }
                    }
                    final int rawY = (int) e.getRawY();
                    // The footer is moved only when the list cannot scroll further down; otherwise
                    // lastY just follows the finger, so the drag delta starts from the moment the
                    // bottom is reached.
                    if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                        recy_list.getNoMoreView().post(new Runnable() {
                            int cha = 0;

                            @Override
                            public void run() {
                                // lastY is read when the runnable runs, while rawY was captured at
                                // event time; e.g. lastY 800 and rawY 770 give cha 30, raising the
                                // footer's bottom margin by 30px.
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                params.setMargins(0, 0, 0, params.bottomMargin + cha);
                                recy_list.getNoMoreView().setLayoutParams(params);
                            }
                        });
                    } else {
                        lastY = rawY;
                    }
                }
                // Always returning false leaves every event to the RecyclerView, so scrolling and
                // clicks keep working while the footer moves.
                return false;
            }

            int lastY = 0;
            ValueAnimator valueAnimator;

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
        // toLogin is set in onPause, so after the screen has been left once, coming back without a
        // stored token closes it.
        if (toLogin){
            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")){
                finish();
                return;
            }
        }
        // Every resume reloads from page 1, which replaces the list with fresh data.
        canGetMore = true;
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
        // With no more pages, only the load-more and refresh indicators are stopped, so the
        // spinners do not stay visible.
        if (!canGetMore) {
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        recy_list.dismissNoMore();
        // page is advanced before the request; every failure path below decrements it so the same
        // page is asked for again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + per);
        params.put("page_index", "" + page);
        OkHttpUtils.getInstance().post(showurl, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Rolls paging back and re-enables loading, then passes the message to TokenUtil
                // with this activity as callback; tokensuccess retries through getData.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(AAppraiseActivity.this,msg,AAppraiseActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    recy_list.dismissSwipeRefresh();
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("status").equals("success")) {
                        AppraiseListBean bean = new Gson().fromJson(response,AppraiseListBean.class);
                        // Page 1 means a refresh or first load, so previously shown items are
                        // dropped.
                        if (page == 1) {
                            listData.clear();
                        }
                        adapter.setViewVisible(false);
                        recy_list.getMoreDataFinish();
                        // An empty or error result with nothing already shown hides the list; page
                        // is rolled back so the next attempt asks for page 1 again.
                        if ((bean == null || bean.getData() == null || bean.getData().size() == 0
                                || bean.getStatus().equals("error")) && listData.size() == 0) {
                            recy_list.setVisibility(View.GONE);
                            page--;
                            return;
                        }
                        recy_list.setVisibility(View.VISIBLE);
                        // A short page ends paging: with per 15, a reply of 9 items stops further
                        // loads, and if the last full page had exactly 15, the next reply of 0
                        // items stops it.
                        if (bean != null && bean.getData() != null && bean.getData().size() < per) {
                            canGetMore = false;
                        }

                        if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                            listData.addAll(bean.getData());
                            // The adapter is cleared and refilled with the whole accumulated
                            // listData, not just the new page.
                            adapter.clear();
                            adapter.addAll(listData, 0);
                        }
                    } else {
                        // A non-success status rolls back page and ends the load-more state; the
                        // swipe indicator was already dismissed above.
                        page--;
                        recy_list.getMoreDataFinish();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is handled like a failed page: page is rolled back so a
                    // retry requests it again.
                    page--;
                    recy_list.getMoreDataFinish();
                }
            }
        });
    }

    @Override
    public void tokensuccess() {
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left top-bar button closes the screen.
            case R.id.btn_left:
                finish();
                break;
        }
    }
}

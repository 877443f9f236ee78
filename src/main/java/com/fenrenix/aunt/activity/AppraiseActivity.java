/*
 * Shows paged review lists in two tabs on a RefreshRecyclerView that supports pull-to-refresh and
 * load-more. The selected tab sets showurl and data_type. getData posts page_size and page_index
 * to showurl, appends the parsed items to listData and rebuilds the adapter with data_type, and
 * the view holder factory then picks one of two holder classes. Refresh, load-more, tab changes
 * and onResume all share page and canGetMore: a reset sets page to 0 and canGetMore to true, each
 * request increments page first and rolls it back on failure, and a short page turns canGetMore
 * off. A touch listener stretches a bottom "到底了" footer when the user drags past the end and
 * animates it back on release.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.AppraiseAuntListViewHolder;
import com.fenrenix.aunt.viewholder.AppraiseMangerListViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class AppraiseActivity extends BaseActivity implements View.OnClickListener,TokenUtil.StatusCallBack{
    private TextView nav_title,btn_left;
    private LinearLayout topbar;
    private RefreshRecyclerView recy_list;
    private CustomMultiTypeAdapter adapter;
    /**
     * Holds every page loaded for the current tab; it is cleared on a tab change and when page 1
     * comes back successfully.
     */
    private List<AppraiseListBean.DataBean> listData = new ArrayList<>();
    private TabLayout tab;
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            context.startActivity(new Intent(context, AppraiseActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(10,CommonMethod.getStatusBarHeight(this)+5,10,5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        tab = (TabLayout) findViewById(R.id.tab);
        nav_title.setText("评价");

        // Load-more calls getData without resetting, so the next page is requested; once
        // canGetMore is false it only closes the indicators.
        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                getData();
            }
        });
        // Refresh resets paging, so getData's increment asks for page 1 again and the reply
        // handler drops the old items.
        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                canGetMore = true;
                page = 0;
                getData();
            }
        });
        adapter = new CustomMultiTypeAdapter(this);
        // View type 1 gets the aunt holder and any other type gets the manager holder.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(final ViewGroup parent, int type) {
                if (type==1){
                    return (V) new AppraiseAuntListViewHolder(AppraiseActivity.this,parent);
                }else{
                    return (V) new AppraiseMangerListViewHolder(AppraiseActivity.this,parent);
                }
            }
        });

        recy_list.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decoration = new SpaceItemDecoration(0,0,0, CommonMethod.dip2px(this,1));
        decoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(decoration);
        recy_list.setAdapter(adapter);
        ((DefaultItemAnimator) recy_list.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        recy_list.getNoMoreView().setBackgroundColor(Color.WHITE);
        ((FrameLayout)recy_list.getNoMoreView().getParent()).setBackgroundColor(Color.WHITE);
        // The listener only watches touches: every path returns false, so scrolling itself is
        // never taken over.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The single spring-back animation, kept so a new drag can cancel it and a second
            // release does not start another.
            ValueAnimator valueAnimator;
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                if (RecyclerViewUtils.isAllShow(recy_list.getRecyclerView())) {//如果刚开始就是全屏显示
                    return false;
                }
                // On release, lastY is reset so the next drag starts fresh, and the footer's
                // bottom margin animates from its current value to 0 over 200 ms, for example from
                // 120 to 0; at 0 the footer is dismissed.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    recy_list.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                            // A running spring-back is left to finish instead of restarting from a
                            // mid value.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                                    recy_list.getNoMoreView().setLayoutParams(layoutParams);
                                    if (layoutParams.bottomMargin == 0) {
                                        recy_list.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // Any other event cancels the spring-back so the finger controls the margin
                    // again.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first event of a drag only records its start Y; no stretch is applied
                    // yet.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages can still load, the end of the list is left to load-more;
                    // the footer only appears once canGetMore is false.
                    if (canGetMore) {
                        return false;
                    }
                    // Sets the footer text and shows it once if it is hidden, posted so it runs
                    // after the current event.
                    if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                        recy_list.post(new Runnable() {
                            @Override
                            public void run() {
                                recy_list.getNoMoreView().setText("到底了");
                                recy_list.showNoMore();
                            }
                        });
                    }
                    // Read before posting because a MotionEvent can be recycled after dispatch, so
                    // the runnable must not read e.
                    final float rawY = e.getRawY();
                    // The margin grows only when the list cannot scroll further down: with lastY
                    // 800 and rawY 770, cha is 30 and the footer is lifted by 30 more pixels.
                    // Otherwise lastY just follows the finger, so the stretch starts from where
                    // the end was reached.
                    if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                        recy_list.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                cha = (int) (lastY - rawY);
                                lastY = (int) rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recy_list.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        lastY = (int) rawY;
                    }
                }
                return false;
            }
            // Listener state: cha is the last per-event stretch, and a lastY of 0 means no drag is
            // in progress.
            int cha = 0;
            int lastY = 0;

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        tab.addTab(tab.newTab().setTag(0).setText("家政员"));
        tab.addTab(tab.newTab().setTag(1).setText("经纪人"));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                page = 1;
                L.e("选择列表："+tab.getPosition());
                // Position 0 selects data_type 1 and the aunt list URL; position 1 selects
                // data_type 2 and the manager list URL.
                if (tab.getPosition()==0){
                    data_type = 1;
                    showurl = UrlManager.getInstance().getCommentAuntList();
                }else if (tab.getPosition()==1){
                    data_type = 2;
                    showurl = UrlManager.getInstance().getCommentManagerList();
                }
                canGetMore = true;
                page = 0;
                // Cleared before the fetch so the new tab's items are not appended to the old
                // tab's items.
                listData.clear();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btn_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (toLogin)
            if (SpUtils.getInstance(this).getToken()==null||SpUtils.getInstance(this).getToken().equals("")) {//未登录
                finish();
                return;
            }
        // Every resume restarts from page 1, and because a successful page 1 clears listData,
        // returning to the screen replaces the items rather than duplicating them.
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

    /**
     * Sent as page_size and also used to detect the last page.
     */
    private int per = 15;
    /**
     * The last requested page index; 0 means nothing has been requested since the last reset.
     */
    private int page = 0;
    /**
     * Becomes false after a page returns fewer than per items; refresh, tab changes and resume set
     * it back to true.
     */
    boolean canGetMore = true;
    /**
     * showurl and data_type start on the first tab's values.
     */
    private String showurl = UrlManager.getInstance().getCommentAuntList();//默认加载雇员评价
    private int data_type = 1;
    private void getData() {
        // When no more pages are available, this only stops the load-more and refresh indicators.
        if (!canGetMore){
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        recy_list.dismissNoMore();
        // Incremented before the request, for example from 0 to 1 after a reset; every failure
        // path decrements it, so a retry asks for the same page.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "" + per);
        params.put("page_index", "" + page);
        OkHttpUtils.getInstance().post(showurl, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Rolls the page back and re-enables loading so the next load-more retries the
                // same page.
                page--;
                canGetMore = true;
                recy_list.getMoreDataFinish();
                recy_list.dismissSwipeRefresh();
                TokenUtil.tokenproblem(AppraiseActivity.this,error,AppraiseActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    recy_list.dismissSwipeRefresh();
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")){
                        AppraiseListBean appraiseListBean = new Gson().fromJson(response, AppraiseListBean.class);
                        // Page 1 means a refresh, tab change or resume, so earlier items are
                        // dropped before appending.
                        if (page == 1) {listData.clear();}

                        adapter.setViewVisible(false);
                        recy_list.getMoreDataFinish();
                        // With nothing already shown, an empty or missing result hides the list
                        // and rolls page back. With earlier pages present it falls through: for
                        // example, page 3 returning 0 items keeps the 30 items already shown, and
                        // the size check below sets canGetMore to false.
                        if (appraiseListBean == null || appraiseListBean.getData() == null || appraiseListBean.getData().size() == 0||appraiseListBean.getStatus().equals("error")) {
                            if (listData.size()==0){
                                recy_list.setVisibility(View.GONE);
                                page--;
                                return;
                            }
                        }
                        recy_list.setVisibility(View.VISIBLE);
                        // A short page marks the end; with per at 15, a reply of 9 items stops any
                        // further requests.
                        if (appraiseListBean!=null&&appraiseListBean.getData()!=null&&appraiseListBean.getData().size()<per)
                            canGetMore = false;
                        if (appraiseListBean!=null&&appraiseListBean.getData()!=null&&appraiseListBean.getData().size()!=0) {
                            listData.addAll(appraiseListBean.getData());
                            // The adapter is cleared and refilled with all of listData and
                            // data_type rather than being appended to.
                            adapter.clear();
                            adapter.addAll(listData,data_type);
                        }
                    } else {
                        // A non-success status rolls page back; the refresh spinner was already
                        // dismissed at the top of the handler.
                        page--;
                        recy_list.getMoreDataFinish();
                    }
                } catch (JSONException e) {
                    // On a parse failure, page is rolled back and both indicators are closed.
                    e.printStackTrace();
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}

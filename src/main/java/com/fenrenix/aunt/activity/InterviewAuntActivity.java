/*
 * Paged list of aunts the user has either booked for an interview (type 1) or hired (type 2),
 * chosen by the "type" extra. onCreate closes the screen if the type is missing or 0; initView
 * then sets the titles, the adapter factory, the refresh and load-more actions, and a touch
 * listener that stretches a "no more" footer at the bottom. getData (GET) and getOtherData (POST)
 * share page, per, canGetMore and data. Each one moves page forward before its request and moves
 * it back on failure or on an empty first page; page 1 clears the list that has built up. onResume
 * resets paging and reloads, so every return to the screen fetches again from the first page.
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
import com.fenrenix.aunt.bean.InterviewBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.InterviewViewHolder;
import com.fenrenix.aunt.viewholder.ServicedViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterviewAuntActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_left;
    private TextView nav_title;
    private RelativeLayout top_bar;

    private RefreshRecyclerView rv_list_interview;

    private CustomMultiTypeAdapter adapter;
    /**
     * 0 means no type given; only TYPE_INTERVIEW and TYPE_SERVICE are handled, and these same
     * values are the view types the adapter factory checks.
     */
    private int curType = 0; //当前类型

    private TextView nodata_txt;

    /**
     * Holds every page loaded so far; after each non-empty page the adapter is cleared and
     * refilled from this whole list.
     */
    private List<InterviewBean.DataBean> data = new ArrayList<>();


    public final static int TYPE_INTERVIEW = 1; //预约过的阿姨列表
    public final static int TYPE_SERVICE = 2; //聘用过的阿姨列表

    /**
     * per is the page size sent to the server; page is the last index requested, 0 before any
     * load, so the first request sends page_index=1.
     */
    private int per = 15;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_aunt);
        // A missing extra and a value of 0 are both rejected, and initView is not called.
        if (getIntent().hasExtra("type")) {
            curType = getIntent().getIntExtra("type", 0);
            if (curType == 0) {
                Toast.makeText(this, "缺少必要参数", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                initView();
            }
        } else {
            Toast.makeText(this, "缺少必要参数", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initView() {
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        rv_list_interview =  (RefreshRecyclerView) findViewById(R.id.rv_list_interview);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        nodata_txt = (TextView) findViewById(R.id.nodata_txt);

        btn_left.setOnClickListener(this);

        if (curType == TYPE_INTERVIEW) {
            nav_title.setText("预约过的阿姨");
            nodata_txt.setText("您还没预约过阿姨，快去预约吧");
        } else if (curType == TYPE_SERVICE) {
            nav_title.setText("聘用过的阿姨");
            nodata_txt.setText("您还没聘用过阿姨，快去预约吧");
        } else {
            // Reached for any other non-zero value, such as 3.
            Toast.makeText(this, "类型错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        // Posted so it runs after layout, when top_bar has layout params; the top margin becomes
        // the status bar height plus 5 px.
        top_bar.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) top_bar.getLayoutParams();
                topParams.setMargins(0, CommonMethod.getStatusBarHeight(InterviewAuntActivity.this) + 5, 0, 0);
                top_bar.setLayoutParams(topParams);
            }
        });

        adapter = new CustomMultiTypeAdapter(this);
        //对与不同的item进行不同的处理
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                if (TYPE_INTERVIEW == viewType) {
                    return (V) new InterviewViewHolder(parent);
                } else if (TYPE_SERVICE == viewType) {
                    return (V) new ServicedViewHolder(parent);
                }
                return null;
            }
        });


        //刷新事件
        rv_list_interview.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Pull-to-refresh resets paging, so the next request asks for page 1 and its
                // response clears the old items.
                page = 0;
                canGetMore = true;
                if (TYPE_INTERVIEW == curType) {
                    getData();
                } else if (TYPE_SERVICE == curType) {
                    getOtherData();
                }
            }
        });

        //加载事件
        rv_list_interview.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                // Load-more is skipped while a refresh is running, so two requests do not both
                // move page forward.
                if (rv_list_interview.getSwipeRefreshLayout().isRefreshing()) {
                    return;
                }
                if (TYPE_INTERVIEW == curType) {
                    getData();
                } else if (TYPE_SERVICE == curType) {
                    getOtherData();
                }
            }
        });

        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 1));
        dividerItemDecoration.setColor("#f2f2f2");
        rv_list_interview.addItemDecoration(dividerItemDecoration);
        rv_list_interview.setLayoutManager(new LinearLayoutManager(this));
        rv_list_interview.setAdapter(adapter);

        //去除item刷新时的闪烁问题
        DefaultItemAnimator animator = (DefaultItemAnimator) rv_list_interview.getRecyclerView().getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        //因为有上拉加载更多,所以当已经加载到底端时如果用户继续上拉会显示一块空间出来
        //所以这里设置一个监听事件，判断当前是否已经在底端，如果在底端时就判断用户是否继续向上滑动
        //如果是向上滑动，就按滑动的距离变动noMoreView的底部边距
        //手指抬起时再用动画把边距收回，并去除加载更多这个view
        rv_list_interview.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // lastY of 0 means no drag baseline yet; cha is the finger movement between two
            // events, positive when moving up.
            private int lastY = 0;
            private int cha = 0;

            ValueAnimator valueAnimator;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every item already fits on screen the listener does nothing.
                if (RecyclerViewUtils.isAllShow(rv_list_interview.getRecyclerView())) {
                    return false;
                }
                // On release, the footer's bottom margin animates back to 0
                // over 200 ms, and the footer is hidden once the margin reaches 0.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    rv_list_interview.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rv_list_interview.getNoMoreView().getLayoutParams();

                            // A retract that is already running is left alone rather than
                            // restarted.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // For example, a bottom margin of 60 animates to 0 over 200 ms, and
                            // the footer is dismissed when it reaches 0.
                            valueAnimator = ValueAnimator.ofInt(lp.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    lp.bottomMargin = (int) animation.getAnimatedValue();
                                    rv_list_interview.getNoMoreView().setLayoutParams(lp);
                                    if (lp.bottomMargin == 0) {
                                        rv_list_interview.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();

                        }
                    });
                } else {
                    // Any new non-release event stops a running retract, so the footer follows the
                    // finger again.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first event of a drag only records the baseline.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                    } else {
                        // While more pages may exist, the footer does not stretch; reaching the
                        // bottom is left to the load-more action.
                        if (canGetMore) {
                            return false;
                        }
                        // Shows the footer with the text "到底了" if it is hidden, setting the text
                        // before making it visible.
                        if (rv_list_interview.getNoMoreView().getVisibility() == View.GONE) {
                            rv_list_interview.post(new Runnable() {
                                @Override
                                public void run() {
                                    rv_list_interview.getNoMoreView().setText("到底了");
                                    rv_list_interview.showNoMore();
                                }
                            });
                        }

                        final int rawY = (int) e.getRawY();
                        // The footer grows only when the list cannot scroll further down; for
                        // example, lastY 800 and rawY 760 give cha 40, so the bottom margin grows
                        // by 40, and dragging back down shrinks it.
                        if (!rv_list_interview.getRecyclerView().canScrollVertically(1)) {
                            rv_list_interview.getNoMoreView().post(new Runnable() {
                                @Override
                                public void run() {

                                    cha = lastY - rawY;
                                    lastY = rawY;
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rv_list_interview.getNoMoreView().getLayoutParams();
                                    lp.setMargins(0, 0, 0, lp.bottomMargin + cha);
                                    rv_list_interview.getNoMoreView().setLayoutParams(lp);
                                }
                            });
                        } else {
                            // While the list can still scroll, only the baseline moves, so no jump
                            // builds up.
                            lastY = rawY;
                        }
                    }
                }
                // Events are never intercepted, so the RecyclerView keeps normal scrolling.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    public static void toMe(Context context, int curType) {
        Intent intent = new Intent(context, InterviewAuntActivity.class);
        intent.putExtra("type", curType);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause, so this check runs only when the user comes back to the
        // screen; if the token is gone by then, the screen closes instead of loading.
        if (toLogin && (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals(""))) {
            finish();
            return;
        }
        // Each resume restarts from page 1 and replaces the list.
        page = 0;
        canGetMore = true;
        if (curType == TYPE_INTERVIEW) {
            getData();
        } else if (curType == TYPE_SERVICE) {
            getOtherData();
        }

        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * Set to false once a page returns fewer than per items; refresh, resume and request failure
     * set it back to true.
     */
    boolean canGetMore = true;

    private void getData() {

        // When no pages are left, only the load-more and refresh indicators are stopped.
        if (!canGetMore) {
            rv_list_interview.getMoreDataFinish();
            rv_list_interview.dismissSwipeRefresh();
            return;
        }

        rv_list_interview.getMoreDataFinish();
        rv_list_interview.dismissNoMore();


        // Incremented before the request; onFailure undoes it, so a failed page 2 sets page back
        // to 1 and the next load asks for 2 again.
        page++;
        String url = UrlManager.getInstance().getAuntInterview() + "?page_size=" + per + "&page_index=" + page;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);

                // Rolling back page and re-enabling canGetMore lets the same page be requested
                // again.
                page--;
                canGetMore = true;

                rv_list_interview.getMoreDataFinish();
                rv_list_interview.dismissSwipeRefresh();

                TokenUtil.tokenproblem(InterviewAuntActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        if (curType == TYPE_INTERVIEW) {
                            getData();
                        } else if (curType == TYPE_SERVICE) {
                            getOtherData();
                        }
                    }
                });

            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                InterviewBean interviewBean = new Gson().fromJson(s, InterviewBean.class);

                // Page 1 is a fresh load, so the refresh spinner stops and the old items are
                // dropped before any are added.
                if (page == 1) {
                    rv_list_interview.dismissSwipeRefresh();

                    data.clear();

                }
                adapter.setViewVisible(false);
                rv_list_interview.getMoreDataFinish();

                // If nothing has been loaded and this response has no items or an "error" status,
                // the list is hidden and page is rolled back, so the next attempt asks for the
                // same index.
                if ((interviewBean == null || interviewBean.getData() == null || interviewBean.getData().size() == 0 || interviewBean.getStatus().equals("error")) && !(data.size() != 0)) {
                    rv_list_interview.setVisibility(View.GONE);
                    page--;
                } else {
                    rv_list_interview.setVisibility(View.VISIBLE);
                    // With items already shown, null data rolls page back, but an empty list does
                    // not.
                    if (interviewBean == null || interviewBean.getData() == null) {
                        page--;
                    }

                    // A short page, for example 7 items when per is 15, marks the end, so later
                    // load-more calls return early.
                    if (!(interviewBean == null || interviewBean.getData() == null) && interviewBean.getData().size() < per) {
                        canGetMore = false;
                    }
                    if (interviewBean == null || interviewBean.getData() == null || interviewBean.getData().size() == 0) {

                    } else {
                        data.addAll(interviewBean.getData());


                        // The adapter is rebuilt from the full list, tagged with curType as its
                        // item type.
                        adapter.clear();
                        adapter.addAll(data, curType);
                    }

                }
            }
        });
    }

    /**
     * Same paging as getData, but for the hired-aunt list, sent as a POST with an empty form map.
     */
    private void getOtherData() {

        if (!canGetMore) {
            rv_list_interview.getMoreDataFinish();
            rv_list_interview.dismissSwipeRefresh();
            return;
        }

        rv_list_interview.getMoreDataFinish();

        rv_list_interview.dismissNoMore();

        page++;

        HashMap<String, String> map = new HashMap<>();

        String url = UrlManager.getInstance().getCommentAuntList() + "?page_size=" + per + "&page_index=" + page;

        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);

                // Same rollback as in getData, so the failed page can be requested again.
                page--;
                canGetMore = true;

                rv_list_interview.getMoreDataFinish();
                rv_list_interview.dismissSwipeRefresh();

                TokenUtil.tokenproblem(InterviewAuntActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        if (curType == TYPE_INTERVIEW) {
                            getData();
                        } else if (curType == TYPE_SERVICE) {
                            getOtherData();
                        }
                    }
                });

            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                InterviewBean interviewBean = new Gson().fromJson(s, InterviewBean.class);

                // Page 1 drops the old items, just as in getData.
                if (page == 1) {
                    rv_list_interview.dismissSwipeRefresh();

                    data.clear();

                }
                adapter.setViewVisible(false);
                rv_list_interview.getMoreDataFinish();

                // Same rules as getData: an empty or error first page hides the list and rolls
                // page back; otherwise a short page ends paging and any items are added.
                if ((interviewBean == null || interviewBean.getData() == null || interviewBean.getData().size() == 0 || interviewBean.getStatus().equals("error"))
                        && !(data.size() != 0)) {
                    rv_list_interview.setVisibility(View.GONE);
                    page--;
                } else {
                    rv_list_interview.setVisibility(View.VISIBLE);
                    if (interviewBean == null || interviewBean.getData() == null) {
                        page--;
                    }

                    if (!(interviewBean == null || interviewBean.getData() == null) && interviewBean.getData().size() < per) {
                        canGetMore = false;
                    }
                    if (interviewBean == null || interviewBean.getData() == null || interviewBean.getData().size() == 0) {

                    } else {
                        data.addAll(interviewBean.getData());

                        adapter.clear();
                        adapter.addAll(data, curType);
                    }


                }
            }
        });
    }

}

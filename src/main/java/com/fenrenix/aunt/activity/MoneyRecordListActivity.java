/*
 * Shows a paged list of money records from a remote endpoint in a pull-to-refresh list and lets
 * the user leave with a back button. Opening the screen, resuming it, pulling to refresh and
 * scrolling for more all end in getData. getData requests the next page and appends the records to
 * listData, then refills the adapter from that list. The fields page, canGetMore and listData are
 * shared between these callbacks and the network responses. page is raised before each request and
 * lowered again on every failed or unusable response. A touch listener stretches the "no more"
 * footer when the last page has been reached and the list is at its bottom, then animates it back
 * when the finger lifts.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.fenrenix.aunt.bean.MoneyRecordBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.MoneyRecordViewHolder;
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

/**
 * Implements TokenUtil.StatusCallBack so TokenUtil can call tokensuccess to retry loading after a
 * failed request.
 */
public class MoneyRecordListActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {
    private TextView nav_title, btn_left;
    private RefreshRecyclerView recy_list;
    private CustomMultiTypeAdapter adapter;
    /**
     * Records from every page loaded since the last reset to page 1; the adapter is rebuilt from
     * this whole list after each page arrives.
     */
    private List<MoneyRecordBean.DataBean> listData = new ArrayList<>();
    private LinearLayout topbar;

    /**
     * Sent as page_size, and also the last-page test: a response with fewer than this many records
     * means there is nothing further to load.
     */
    private int per = 15;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet, so the first
     * request, after the increment in getData, is page 1.
     */
    private int page = 0;
    /**
     * Cleared when a page comes back short; while false, getData only stops the indicators, and
     * the touch listener may stretch the footer.
     */
    boolean canGetMore = true;


    /**
     * Starts this screen from the given activity.
     */
    public static void tome(Activity mActivity) {
        mActivity.startActivity(new Intent(mActivity, MoneyRecordListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record_list);
        initView();
    }

    private void initView() {
        //沉浸式状态栏设置高度
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Adds the status bar height to the top padding so the bar's content sits below the system
        // status bar, plus 5px of spacing.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RefreshRecyclerView) findViewById(R.id.recy_list);
        nav_title.setText("账单");

        // Load-more asks for the page after the current one; getData stops on its own once
        // canGetMore is false.
        recy_list.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                getData();
            }
        });
        // Resets the page counter and the flag before fetching, so the response arrives as page 1
        // and replaces the old list instead of appending to it.
        recy_list.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                canGetMore = true;
                page = 0;
                getData();
            }
        });

        // The factory returns the same view holder whatever the view type, and the records are
        // added with type 1.
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new MoneyRecordViewHolder(MoneyRecordListActivity.this,
                        parent);
            }
        });
        recy_list.setLayoutManager(new LinearLayoutManager(this));
        // Leaves a 2dp gap below each item, drawn in a light grey.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        spaceItemDecoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(spaceItemDecoration);
        recy_list.setAdapter(adapter);
        ((DefaultItemAnimator) recy_list.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Paints the footer and its FrameLayout parent white so the space uncovered while the
        // footer is stretched matches it.
        recy_list.getNoMoreView().setBackgroundColor(Color.WHITE);
        ((FrameLayout) recy_list.getNoMoreView().getParent()).setBackgroundColor(Color.WHITE);
        // Only watches gestures: every path returns false, so scrolling and clicks still reach the
        // list unchanged.
        recy_list.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                                                               // lastY is the raw Y of the previous event during a
                                                               // drag, and 0 means no start point has been recorded
                                                               // yet; cha is the distance moved between two events.
                                                               int lastY = 0;
                                                               int cha = 0;
                                                               ValueAnimator valueAnimator;

                                                               @Override
                                                               public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                                                                   // When every item already fits on screen there is
                                                                   // nothing to stretch, so the gesture is ignored.
                                                                   boolean allshow = RecyclerViewUtils.isAllShow(recy_list.
                                                                           getRecyclerView());
                                                                   if (allshow)
                                                                       return false;
                                                                   // When the finger lifts, the start point is cleared
                                                                   // and the footer's bottom margin is animated back to
                                                                   // 0 over 200ms; the work is posted so it runs after
                                                                   // the current event.
                                                                   if (MotionEvent.ACTION_UP == e.getAction()) {
                                                                       recy_list.post(new Runnable() {
                                                                           @Override
                                                                           public void run() {
                                                                               lastY = 0;
                                                                               final FrameLayout.LayoutParams layoutParams =
                                                                                       (FrameLayout.LayoutParams) recy_list.getNoMoreView().
                                                                                               getLayoutParams();
                                                                               // A return animation already in progress is left
                                                                               // alone rather than started a second time.
                                                                               if (valueAnimator != null && valueAnimator.isRunning()) {
                                                                                   return;
                                                                               }
                                                                               valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                                                                               valueAnimator.setDuration(200);
                                                                               valueAnimator.addUpdateListener(new ValueAnimator.
                                                                                       AnimatorUpdateListener() {
                                                                                   @Override
                                                                                   public void onAnimationUpdate(ValueAnimator animation) {
                                                                                       layoutParams.bottomMargin = (int) animation.getAnimatedValue();

                                                                                       recy_list.getNoMoreView().setLayoutParams(layoutParams);
                                                                                       // The footer is hidden only once the margin has
                                                                                       // reached 0, at the end of the animation.
                                                                                       if (layoutParams.bottomMargin == 0) {
                                                                                           recy_list.dismissNoMore();
                                                                                       }
                                                                                   }
                                                                               });
                                                                               valueAnimator.start();

                                                                           }
                                                                       });

                                                                   } else {
                                                                       // Any other action, such as a press or a move,
                                                                       // cancels a running return animation so the finger
                                                                       // takes control of the footer again.
                                                                       if (valueAnimator != null && valueAnimator.isRunning()) {
                                                                           valueAnimator.cancel();
                                                                       }
                                                                       // The first event of a drag only records its start
                                                                       // point, so the footer does not jump on the first
                                                                       // move.
                                                                       if (lastY == 0) {
                                                                           lastY = (int) e.getRawY();
                                                                           return false;
                                                                       }
                                                                       // While more pages may still load, the bottom of the
                                                                       // list belongs to load-more, so the footer is not
                                                                       // stretched.
                                                                       if (canGetMore) {
                                                                           return false;
                                                                       }
                                                                       // Shows the footer with its end-of-list text the
                                                                       // first time the user drags past the last page.
                                                                       if (recy_list.getNoMoreView().getVisibility() == View.GONE) {
                                                                           recy_list.post(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   recy_list.getNoMoreView().setText("到底了");
                                                                                   recy_list.showNoMore();
                                                                               }
                                                                           });
                                                                       }
                                                                       final int rawY = (int) e.getRawY();
                                                                       // At the bottom, the margin grows by how far the
                                                                       // finger moved up. For example, lastY 800 and rawY
                                                                       // 760 give cha 40, which adds 40px to bottomMargin
                                                                       // and lifts the footer; moving down makes cha
                                                                       // negative and shrinks it.
                                                                       if (!recy_list.getRecyclerView().canScrollVertically(1)) {
                                                                           recy_list.getNoMoreView().post(new Runnable() {
                                                                               @Override
                                                                               public void run() {
                                                                                   cha = lastY - rawY;
                                                                                   lastY = rawY;
                                                                                   FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recy_list.
                                                                                           getNoMoreView().getLayoutParams();
                                                                                   layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);

                                                                                   recy_list.getNoMoreView().setLayoutParams(layoutParams);
                                                                               }
                                                                           });

                                                                       } else {
                                                                           // While the list can still scroll, only the start
                                                                           // point is updated, so a later stretch starts from
                                                                           // the current finger position.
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
                                                           }

        );
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin comes from the base class and is set in onPause. If the user comes back with no
        // stored token, the screen closes; otherwise the list is reloaded from page 1 each time
        // the screen resumes.
        if (toLogin && (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals(""))) {
            finish();
        } else {
            page = 0;
            canGetMore = true;
            getData();
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen was left, so the next onResume checks whether a token is still
        // stored.
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    private void getData() {
        // Once the last page is reached, only the load-more and refresh indicators are stopped and
        // no request is made.
        if (!canGetMore) {
            recy_list.getMoreDataFinish();
            recy_list.dismissSwipeRefresh();
            return;
        }
        recy_list.dismissNoMore();
        // Raised before the request; every failed or unusable response lowers it again through
        // restorePage, onFailure or the empty-list branch.
        page++;
        // For page 2 with per 15, the query string is "?page_index=2&page_size=15".
        String url = UrlManager.getInstance().getRecordList() + "?page_index=" + page + "&page_size=" + per;
        Map<String, String> param = new HashMap<String, String>();
        OkHttpUtils.getInstance().get(url,
                new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
                    @Override
                    public void onResponse(String json) {
                        super.onResponse(json);
                        try {
                            JSONObject object = new JSONObject(json);
                            String status = object.getString("status");
                            if (status.equals("success")) {
                                // A successful status whose data is not a JSON array is treated
                                // like a failure and the page number is rolled back.
                                if (object.opt("data") instanceof JSONArray) {
                                    MoneyRecordBean listBean = new Gson().
                                            fromJson(json, MoneyRecordBean.class);
                                    // The list is cleared only here, once page 1 has arrived, so
                                    // the old rows stay on screen until new ones replace them.
                                    if (page == 1) {
                                        recy_list.dismissSwipeRefresh();
                                        listData.clear();
                                    }
                                    adapter.setViewVisible(false);
                                    recy_list.getMoreDataFinish();
                                    // An empty or error result hides the list only when nothing
                                    // has been loaded yet, and rolls the page back. If rows are
                                    // already loaded, it falls through; an empty array then clears
                                    // canGetMore because 0 is less than per.
                                    if (listBean == null || listBean.getData() == null || listBean.getData().size() == 0 || listBean.getStatus().equals("error")) {
                                        if (listData.size() == 0) {
                                            recy_list.setVisibility(View.GONE);
                                            page--;
                                            return;
                                        }
                                    }
                                    recy_list.setVisibility(View.VISIBLE);
                                    // With per 15, a page of 9 records ends paging. A page of
                                    // exactly 15 leaves it on, so one more request may return
                                    // nothing before paging stops.
                                    if (listBean != null && listBean.getData() != null && listBean.getData().size() < per) {
                                        canGetMore = false;
                                    }
                                    if (listBean != null && listBean.getData() != null && listBean.getData().size() != 0) {

                                        listData.addAll(listBean.getData());
                                        // The adapter is emptied and refilled with the whole
                                        // accumulated list, so it always matches listData.
                                        adapter.clear();
                                        adapter.addAll(listData, 1);

                                    }
                                } else {
                                    restorePage();
                                }
                            } else {
                                restorePage();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            restorePage();
                        }
                    }

                    @Override
                    public void onFailure(String json) {
                        super.onFailure(json);
                        // Rolls back the page and re-enables loading so a retry asks for the same
                        // page, then hands the response to TokenUtil, which may call tokensuccess.
                        page--;
                        canGetMore = true;
                        recy_list.getMoreDataFinish();
                        recy_list.dismissSwipeRefresh();
                        TokenUtil.tokenproblem(MoneyRecordListActivity.this, json, MoneyRecordListActivity.this);
                    }
                });
    }

    /**
     * Undoes the increment from getData and stops both indicators; canGetMore is left as it was.
     */
    private void restorePage() {
        page--;
        recy_list.getMoreDataFinish();
        recy_list.dismissSwipeRefresh();
    }

    @Override
    public void tokensuccess() {
        getData();
    }

    @Override
    public void onClick(View v) {
        // The left button in the top bar closes the screen.
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }
}

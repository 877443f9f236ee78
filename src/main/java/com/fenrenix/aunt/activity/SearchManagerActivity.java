/*
 * Lets the user enter a keyword, fetch matching managers from the server page by page, and show
 * them in a list with pull-to-refresh and load-more. A new search (keyboard search key or right
 * button) and a pull-down refresh both reset page to 0 and canGetMore to true, then call getData.
 * getData increments page, posts page_size, page_index and keyword, and appends the parsed beans
 * to listData, which is then pushed in full into the adapter. A page shorter than per ends paging,
 * and a touch listener then lets the user drag a no-more hint up from the bottom, animating it
 * back on release. Row actions come back through entrustManger and managerDetail, which open
 * login, booking, a phone lookup or a detail screen depending on token and role.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.ManagerListAdapter;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.FindManagerViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for both top-bar buttons and as the callback handed to every row view
 * holder, so all row actions land back here.
 */
public class SearchManagerActivity extends BaseActivity implements View.OnClickListener, ManagerListAdapter.EntrustManagerCallBack {

    TextView btn_left, btn_right;
    EditText word;
    LinearLayout topbar;

    /**
     * Never updated item by item: getData clears it and re-adds the whole of listData after each
     * page.
     */
    CustomMultiTypeAdapter adapter;
    //搜索关键字
    String keyword;

    /**
     * Starts this screen with no extras; the search state always begins empty.
     */
    public static void tome(Context context) {
        Intent intent = new Intent(context, SearchManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private LinearLayout nodata_ll;
    private RefreshRecyclerView recycler_view_findaunt;
    /**
     * Page size sent as page_size and also the end-of-data test: a page with fewer than 15 rows
     * means no further pages.
     */
    private int per = 15;
    /**
     * Index of the last page requested, 0 meaning none yet; getData increments before posting, so
     * the first request sends 1, and failures decrement to roll it back.
     */
    private int page = 0;
    //是否能获取更多
    boolean canGetMore = true;
    /**
     * Accumulates every page fetched for the current keyword; it is cleared only when a page-1
     * response succeeds.
     */
    private List<HomeBean.DataBean.ManagerBean> listData = new ArrayList<>();

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Pushes the bar's content down by the status bar height plus 5 px.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);

        word = (EditText) findViewById(R.id.word);
        recycler_view_findaunt = (RefreshRecyclerView) findViewById(R.id.recycler_view_findaunt);
        word.setHint("搜索经纪人");

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false leaves other actions and the
                // empty-keyword case unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonMethod.closeInput(SearchManagerActivity.this);
                    // The keyword is kept in a field so refresh and load-more reuse it; later
                    // edits to the box have no effect until the next search.
                    keyword = word.getText().toString().trim();
                    if (keyword.equals("")) {
                        TShow.makeText(SearchManagerActivity.this, "请输入搜索内容");
                        return false;
                    } else {
                        //调用接口，实现搜索功能
                        page = 0;
                        canGetMore = true;
                        getData();
                        return true;
                    }

                }
                return false;
            }
        });
        //设置上拉加载更多接口回调
        recycler_view_findaunt.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                adapter.openLoadMore();
                getData();
            }
        });
        //下拉刷新回调
        recycler_view_findaunt.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                page = 0;
                canGetMore = true;
                getData();
            }
        });

        adapter = new CustomMultiTypeAdapter(this);
        // Every view type gets a FindManagerViewHolder, with this activity as its callback; the
        // unchecked cast to V depends on callers expecting that holder type.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new FindManagerViewHolder(SearchManagerActivity.this, parent, SearchManagerActivity.this);
            }
        });

        recycler_view_findaunt.setLayoutManager(new LinearLayoutManager(this));
        // Only the bottom inset is set, giving a 2 dp divider under each row in the given colour.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        itemDecoration.setColor("#f2f2f2");
        recycler_view_findaunt.addItemDecoration(itemDecoration);//分割线
        recycler_view_findaunt.setAdapter(adapter);
        ((DefaultItemAnimator) recycler_view_findaunt.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        // Always returns false, so it never steals touches from scrolling; it only watches motion
        // to move the no-more view's bottom margin.
        recycler_view_findaunt.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // lastY of 0 means no drag start is recorded yet; cha holds the latest vertical delta;
            // the animator field lets a running retract be detected and cancelled.
            int lastY = 0;
            int cha = 0;
            ValueAnimator valueAnimator;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every item already fits on screen there is nothing to pull past, so the
                // hint logic is skipped.
                if (RecyclerViewUtils.isAllShow(recycler_view_findaunt.getRecyclerView())) {
                    return false;
                }

                // On release, the posted runnable clears lastY and animates bottomMargin back to 0
                // in 200 ms, e.g. from 120 down to 0, hiding the view when it reaches 0; a retract
                // already running is left alone.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    // 松手后将底部提示动画收回
                    recycler_view_findaunt.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    lastY = 0;
                                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                                    if (valueAnimator != null && valueAnimator.isRunning()) {
                                        return;
                                    }
                                    valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);

                                    valueAnimator.setDuration(200);
                                    valueAnimator.addUpdateListener
                                            (new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    params.bottomMargin = (Integer) animation.getAnimatedValue();
                                                    recycler_view_findaunt.getNoMoreView().setLayoutParams(params);
                                                    if (params.bottomMargin == 0) {
                                                        recycler_view_findaunt.dismissNoMore();
                                                    }
                                                }
                                            });
                                    valueAnimator.start();
                                }
                            });
                } else {
                    // Any other event stops a retract in progress so dragging resumes from the
                    // current margin.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }

                    // The first event of a drag only records its start position, since a delta
                    // needs two points.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }


                    // While more pages can load, the end hint is never shown or moved.
                    if (canGetMore) {
                        return false;
                    }

                    // Shows the no-more view with its end text if it is hidden; posting defers the
                    // view change out of touch dispatch.
                    if (recycler_view_findaunt.getNoMoreView().getVisibility() == View.GONE) {
                        recycler_view_findaunt.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        recycler_view_findaunt.getNoMoreView().setText("到底了");
                                        recycler_view_findaunt.showNoMore();
                                    }
                                }
                        );
                    }

                    // 到底了
                    final int rawY = (int) e.getRawY();
                    // At the very bottom each move adds lastY minus rawY to bottomMargin: with
                    // lastY 800 and rawY 770, cha is 30 and a margin of 0 becomes 30, so dragging
                    // upward lifts the hint.
                    if (!recycler_view_findaunt.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_findaunt.getNoMoreView().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // lastY is read and updated when the runnable runs, so
                                        // queued moves chain their deltas in order.
                                        cha = lastY - rawY;
                                        lastY = rawY;
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                                        params.setMargins(0, 0, 0, params.bottomMargin + cha);
                                        recycler_view_findaunt.getNoMoreView().setLayoutParams(params);
                                    }
                                }
                        );
                    } else {
                        // While the list can still scroll, only the position is tracked, so the
                        // margin grows only from motion after the end is reached.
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
        // getData hides this view, so initView must finish before any request is made.
        ll_search_tips = (LinearLayout) findViewById(R.id.ll_search_tips);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.btn_right://搜索
                // Same flow as the keyboard search key: empty input gives a toast, otherwise
                // paging restarts from page 1.
                keyword = word.getText().toString().trim();
                if (keyword.equals("")) {
                    TShow.makeText(this, "请输入搜索内容");
                } else {
                    //调用接口，实现搜索功能
                    CommonMethod.closeInput(this);
                    page = 0;
                    canGetMore = true;
                    getData();
                }
                break;

        }
    }

    @Override
    public void entrustManger(String id, String name) {
        // An empty stored token sends the user to login; with a token, role chooses booking or
        // phone lookup, and any other role does nothing.
        if (SpUtils.getInstance(this).getToken().length() == 0) {
            LoginActivity.tome(this);
        } else {
            if ("app_customer".equals(SpUtils.getInstance(this).getRole())) {
                //业主身份直接跳转预约
                Bundle bundle = new Bundle();
                // The booking screen receives the manager id and name under the keys id and
                // person_name.
                bundle.putString("id", id);
                bundle.putString("person_name", name);
                ManagerYuyueActivity.tome(this, bundle);
            } else if ("app_person".equals(SpUtils.getInstance(this).getRole())) {
                //经纪人身份获取经纪人电话
                getPhone(id);
            }
        }
    }

    /**
     * Posts the current user's stored phone and the manager id; on failure TokenUtil may call
     * tokensuccess, which repeats the same request for the same id.
     */
    private void getPhone(final String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", SpUtils.getInstance(this).getPhone());
        map.put("manager_id", id);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                TokenUtil.tokenproblem(SearchManagerActivity.this, s, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone(id);
                    }
                });
            }

            @Override
            public void onResponse(String data) {
                super.onResponse(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The phone number is read from the data field and shown through GoPhoneUtils;
                    // a missing field or bad JSON gives the same failure toast.
                    if (jsonObject.has("data")) {
                        String phone = jsonObject.getString("data");
                        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(SearchManagerActivity.this, phone);
                        goPhoneUtils.show();
                    } else {
                        Toast.makeText(SearchManagerActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SearchManagerActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void managerDetail(String id) {
        // Row taps on a manager's details open the detail screen with only the id.
        ManagerDetailActivity.tome(this, id);
    }

    /**
     * Guard first: with canGetMore false it only stops both spinners, so load-more at the end and
     * refresh while blocked return without a request.
     */
    private void getData() {

        if (!canGetMore) {//如果不能再加载了，就返回
            recycler_view_findaunt.getMoreDataFinish();
            recycler_view_findaunt.dismissSwipeRefresh();
            return;
        }
        // Hides the search tips and any end hint before every request, including the first.
        ll_search_tips.setVisibility(View.GONE);
        recycler_view_findaunt.dismissNoMore();
        page++;

        String url = UrlManager.getInstance().getFindManagerList();
        Map<String, String> params = new HashMap<>();
        params.put("page_size", per + "");
        params.put("page_index", page + "");
        params.put("keyword", keyword);
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                // Network failure rolls page back and re-enables paging; a retry from TokenUtil
                // then increments page to the same index again.
                page--;
                canGetMore = true;
                recycler_view_findaunt.getMoreDataFinish();
                recycler_view_findaunt.dismissSwipeRefresh();
                TokenUtil.tokenproblem(SearchManagerActivity.this, s, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Page 1 replaces old results: listData is cleared here, and an empty
                        // first page shows the no-data view and returns early with canGetMore
                        // still true.
                        if (page == 1) {
                            recycler_view_findaunt.dismissSwipeRefresh();
                            listData.clear();
                            if (jsonArray.length() == 0) {
                                adapter.clear();
                                adapter.addAll(listData, 1);
                                //调用接口，没有数据，就显示没有数据的提示
                                recycler_view_findaunt.setVisibility(View.GONE);
                                nodata_ll.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        //判断是否可以继续加载
                        adapter.setViewVisible(false);
                        recycler_view_findaunt.getMoreDataFinish();
                        recycler_view_findaunt.setVisibility(View.VISIBLE);
                        nodata_ll.setVisibility(View.GONE);
                        // With per 15, a page of 12 sets canGetMore false; a full page of 15 keeps
                        // it true, and a following empty page then ends paging without changing
                        // the list.
                        if (jsonArray.length() < per) {
                            canGetMore = false;
                        }

                        // New rows are appended to listData and the adapter is refilled with the
                        // whole list under view type 1.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                HomeBean.DataBean.ManagerBean managerBean = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), HomeBean.DataBean.ManagerBean.class);
                                listData.add(managerBean);
                            }
                            adapter.clear();
                            adapter.addAll(listData, 1);
                        }
                    } else {
                        // A non-success status on the first page shows the no-data view; on later
                        // pages the loaded rows stay and only page is rolled back.
                        if (page == 1) {
                            //调用接口，没有数据，就显示没有数据的提示
                            recycler_view_findaunt.setVisibility(View.GONE);
                            nodata_ll.setVisibility(View.VISIBLE);
                        }
                        page--;
                        recycler_view_findaunt.dismissSwipeRefresh();
                        recycler_view_findaunt.getMoreDataFinish();
                        Toast.makeText(SearchManagerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        L.e(jsonObject.getString("message") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is treated like a non-success status: no-data on page 1, page
                    // rolled back, spinners stopped, toast shown.
                    if (page == 1) {
                        //调用接口，没有数据，就显示没有数据的提示
                        recycler_view_findaunt.setVisibility(View.GONE);
                        nodata_ll.setVisibility(View.VISIBLE);
                    }
                    page--;
                    recycler_view_findaunt.dismissSwipeRefresh();
                    recycler_view_findaunt.getMoreDataFinish();
                    Toast.makeText(SearchManagerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    L.e(e.toString() + "");
                }
            }
        });
    }

    /**
     * Search tips view, looked up at the end of initView and hidden by getData.
     */
    LinearLayout ll_search_tips;

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics session calls are paired with the lifecycle here and in onPause so each
        // visit is timed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

/*
 * Search screen that sends a trimmed keyword to a paged person-list endpoint and shows the
 * accumulated rows in a refreshable list, with a no-data layout when nothing comes back. A new
 * search, the right button and pull-to-refresh all reset page and canGetMore and then call
 * getData; load-more calls getData directly, and getData only stops the loaders once canGetMore is
 * false. The fields page, canGetMore, keyword and listData hold the paging state between those
 * calls and the network callbacks. A touch listener on the inner RecyclerView stretches a "no
 * more" footer when the user drags past the last page and springs it back on release. Row
 * callbacks open the booking or detail screen, or start a favorite flow: a GET check, then a POST
 * add, then a reload from page 1.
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

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.SpaceItemDecoration;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.PersonListViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack, PersonListViewHolder.AppraiseAuntCallBack {

    /**
     * Row checkbox callback from PersonListViewHolder; it is ignored on this screen.
     */
    @Override
    public void operation(int position, boolean isChecked) {

    }

    /**
     * Starts the search screen with no extras.
     */
    public static void tome(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    LinearLayout ll_search_tips;
    LinearLayout topbar;
    TextView btn_left;
    TextView btn_right;
    private LinearLayout nodata_ll;
    EditText word;
    private RefreshRecyclerView recycler_view_findaunt;
    CustomMultiTypeAdapter<PersonBean.DataBean> adapter;
    /**
     * Sent as page_size; a reply with fewer rows than this marks the last page.
     */
    private int per = 15;
    /**
     * Index of the last page requested. getData increments it before sending, so 0 means nothing
     * is loaded yet and the first request sends page_index 1.
     */
    private int page = 0;
    /**
     * Set to false once a short page arrives. getData then only stops the spinners, and the touch
     * listener only stretches the footer while this is false.
     */
    boolean canGetMore = true;
    /**
     * Rows from every page loaded so far. The adapter is cleared and refilled from this list after
     * each page.
     */
    private List<PersonBean.DataBean> listData = new ArrayList<>();
    /**
     * Last submitted trimmed text. Load-more and refresh reuse it, so they keep the same query
     * even if the field is edited afterwards.
     */
    String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Adds the status bar height plus 5 px on top so the bar sits below the status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);//Toolbar 预留顶部空间
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);
        word = (EditText) findViewById(R.id.word);
        recycler_view_findaunt = (RefreshRecyclerView) findViewById(R.id.recycler_view_findaunt);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. It returns true when a search starts
                // and false otherwise, so empty input is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonMethod.closeInput(SearchActivity.this);
                    keyword = word.getText().toString().trim();
                    if (keyword.equals("")) {
                        TShow.makeText(SearchActivity.this, "请输入搜索内容");
                        return false;
                    } else {
                        // Resetting to 0 makes getData send page 1 and makes onResponse clear the
                        // previous results.
                        page = 0;
                        canGetMore = true;
                        getData();
                        return true;
                    }
                }
                return false;
            }
        });
        recycler_view_findaunt.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                // When canGetMore is already false, getData just finishes the load-more state
                // without sending a request.
                adapter.openLoadMore();
                getData();

            }
        });
        recycler_view_findaunt.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Pull-to-refresh restarts from page 1 with the stored keyword, not with the
                // current field text.
                page = 0;
                canGetMore = true;
                getData();

            }
        });
        adapter = new CustomMultiTypeAdapter<>(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // There is one view type. Every row is a PersonListViewHolder that reports back to
                // this activity through appraiseAunt, openAuntDetail and shoucang.
                return (V) new PersonListViewHolder(parent, SearchActivity.this, false, SearchActivity.this);
            }
        });
        recycler_view_findaunt.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 2));
        decoration.setColor("#f2f2f2");
        recycler_view_findaunt.addItemDecoration(decoration);
        recycler_view_findaunt.setAdapter(adapter);
        ((DefaultItemAnimator) recycler_view_findaunt.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Never intercepts touches, since every path returns false. It only watches the gesture to
        // move the footer's bottom margin.
        recycler_view_findaunt.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            ValueAnimator valueAnimator;
            // Raw Y of the previous move event; 0 means no baseline has been recorded for this
            // drag yet.
            int lastY = 0;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When all items fit on screen, nothing is stretched.
                if (RecyclerViewUtils.isAllShow(recycler_view_findaunt.getRecyclerView())) {
                    return false;
                }
                // On release, the bottom margin animates back to 0 over 200 ms and the footer is
                // dismissed when it reaches 0. If a spring-back is already running, it is left to
                // finish.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    recycler_view_findaunt.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // For example, a margin of 120 animates 120 down to 0, and each frame
                            // writes the value back into the footer's layout params.
                            valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_findaunt.getNoMoreView().setLayoutParams(layoutParams);
                                    if (layoutParams.bottomMargin == 0) {
                                        recycler_view_findaunt.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // Any non-release event cancels the spring-back, so the finger takes control
                    // of the margin again.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first move of a drag only records the baseline and does not move the
                    // footer.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages may still load, the footer stays hidden and the normal
                    // load-more handles the bottom.
                    if (canGetMore) {
                        return false;
                    }
                    // Shows the footer with its end-of-list text the first time a drag happens
                    // after the last page; the change is posted to run after the current event.
                    if (recycler_view_findaunt.getNoMoreView().getVisibility() == View.GONE) {
                        recycler_view_findaunt.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_findaunt.getNoMoreView().setText("到底了");
                                recycler_view_findaunt.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) e.getRawY();
                    // canScrollVertically(1) is false only at the bottom. The drag delta is then
                    // added to the margin: if lastY is 800 and rawY is 760, cha is 40 and the
                    // margin grows by 40 as the finger moves up, while moving down subtracts.
                    if (!recycler_view_findaunt.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_findaunt.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                int cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recycler_view_findaunt.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        // When not at the bottom, only the baseline moves, so earlier movement is
                        // not added once the list reaches the end.
                        lastY = rawY;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });
        ll_search_tips = (LinearLayout) findViewById(R.id.ll_search_tips);
        // Shows the tip icons and texts; getData hides their container when the first search runs.
        findViewById(R.id.iv_search_a).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_search_b).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_search_c).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_search_a).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_search_b).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_search_c).setVisibility(View.VISIBLE);
    }


    private void getData() {
        // After the last page, this only stops the load-more and refresh indicators.
        if (!canGetMore) {
            recycler_view_findaunt.getMoreDataFinish();
            recycler_view_findaunt.dismissSwipeRefresh();
            return;
        }
        ll_search_tips.setVisibility(View.GONE);
        recycler_view_findaunt.dismissNoMore();
        // Incremented before the request; failure and empty-result paths decrement it again.
        page++;
        String url = UrlManager.getInstance()
                .getPersonList();
        Map<String, String> map = new HashMap<>();
        map.put("page_size", per + "");
        map.put("page_index", page + "");
        map.put("keyword", keyword);
        // Posts page_size, page_index and keyword; the callbacks below update the shared paging
        // state.
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Rolls back the page and re-enables paging so a retry asks for the same page.
                // tokenproblem receives the message and a callback that reruns getData.
                page--;
                canGetMore = true;
                recycler_view_findaunt.getMoreDataFinish();
                recycler_view_findaunt.dismissSwipeRefresh();
                TokenUtil.tokenproblem(SearchActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                PersonBean bean = new Gson().fromJson(response, PersonBean.class);

                // Page 1 means a new search or a refresh, so earlier rows are dropped before the
                // new ones are appended.
                if (page == 1) {
                    recycler_view_findaunt.dismissSwipeRefresh();
                    listData.clear();
                }
                adapter.setViewVisible(false);
                recycler_view_findaunt.getMoreDataFinish();
                // The no-data layout appears only when nothing at all is loaded. An empty later
                // page goes to the else branch, keeps the existing rows and only turns off
                // canGetMore. The page-- here undoes the increment.
                if ((bean == null || bean.getData() == null || bean.getData().size() == 0 || bean.getStatus().equals("error")) && listData.size() == 0) {
                    //你的业务代码最外层回调标识此处为有缺省数据，或请求错误的逻辑、
                    adapter.clear();
                    adapter.addAll(listData, 1);
                    recycler_view_findaunt.setVisibility(View.GONE);
                    nodata_ll.setVisibility(View.VISIBLE);
                    page--;
                } else {
                    //你的业务代码最外层回调标识此处为正常有数据逻辑、
                    recycler_view_findaunt.setVisibility(View.VISIBLE);
                    nodata_ll.setVisibility(View.GONE);
                    // With per at 15, a page of 15 keeps paging on, a page of 7 turns it off, and
                    // an empty page also turns it off.
                    if (bean != null && bean.getData() != null && bean.getData().size() < per) {
                        canGetMore = false;
                    }
                    if (bean != null && bean.getData() != null && bean.getData().size() != 0) {
                        listData.addAll(bean.getData());
                        adapter.clear();
                        adapter.addAll(listData, 1);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The left button closes the screen; the right button behaves like the keyboard search
        // action.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                keyword = word.getText().toString().trim();
                if (keyword.equals("")) {
                    TShow.makeText(this, "请输入搜索内容");
                    return;
                } else {
                    CommonMethod.closeInput(this);
                    page = 0;
                    canGetMore = true;
                    getData();
                }
                break;
        }
    }

    @Override
    public void tokensuccess() {
        // Decrements page and then calls getData, which increments it again before sending.
        page--;
        getData();
    }

    @Override
    public void appraiseAunt(String id, String craft, String person_name) {
        // Passes only the id and person_name to the booking screen; craft is not forwarded.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("person_name", person_name);
        YuYueActivity.tome(this, bundle);
    }

    @Override
    public void openAuntDetail(String id) {
        // Opens the detail screen for the tapped row's id.
        AuntDetailActivity.tome(this, id);
    }

    @Override
    public void shoucang(String id, String name) {
        getCollectData(id, name);
    }

    /**
     * 是否可以收藏阿姨接口
     */
    private void getCollectData(final String id, final String name) {
        // GET with a fixed page_size of 10, page_index of 1 and type of 6 appended as a query
        // string.
        String url = UrlManager.getInstance().getFavoritePerson() +
                "?page_size=" + 10 +
                "&page_index=" + 1 +
                "&type=" + 6;
        OkHttpUtils.getInstance().get(url, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                // Shows a failure toast; after a token refresh, the same check reruns with the
                // same id and name.
                TShow.makeText(SearchActivity.this, "收藏失败");
                TokenUtil.tokenproblem(SearchActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCollectData(id, name);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    // A response that is not JSON is logged and ignored, with no toast.
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // A success status triggers collectPerson immediately. A ShouCang_Dialog is
                    // then shown with the integer data value only when that value is nonzero.
                    // Missing keys are caught below and only logged.
                    if (jsonObject.getString("status").equals("success")) {
                        //可以收藏
                        collectPerson(id);

                        if (jsonObject.getInt("data") == 0) {
                            return;
                        }
                        ShouCang_Dialog shouCang_dialog = new ShouCang_Dialog(SearchActivity.this, jsonObject.getInt("data"), id, name);
                        shouCang_dialog.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 收藏阿姨方法
     */
    private void collectPerson(String person_id) {
        // Posts the person id. On success the search list is reloaded from page 1 with the same
        // keyword.
        String url = UrlManager.getInstance().addFavorite();
        Map<String, String> params = new HashMap<>();
        params.put("id", person_id);
        OkHttpUtils.getInstance().post(url, params, new BaseListener() {
            @Override
            public void onFailure(String msg) {
                TShow.makeText(SearchActivity.this, "收藏失败");
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("收藏阿姨是否成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-success status or unparsable JSON both show the failure toast.
                    if (jsonObject.getString("status").equals("success")) {
                        TShow.makeText(SearchActivity.this, "收藏成功");
                        // Resets paging so getData clears and refetches the list, not just appends
                        // to it.
                        page = 0;
                        canGetMore = true;
                        getData();
                    } else {
                        TShow.makeText(SearchActivity.this, "收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(SearchActivity.this, "收藏失败");
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }
}

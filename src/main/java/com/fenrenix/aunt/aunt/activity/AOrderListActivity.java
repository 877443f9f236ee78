/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list with a batch mode for
 * selecting and removing orders, plus per-row actions to open an order's detail or call its
 * manager. getOrderData requests pages by page_size and page_index, appends each reply to
 * dataBeanList and refills the adapter from that list, while a first-page reply replaces the list.
 * The selection lives in checkMap, keyed by list position and fed by the row callbacks and the
 * select-all button; removeOrder sends it as a comma-joined id string, then resets paging and
 * reloads from page 1. A touch listener drags the no-more view and springs it back once every page
 * is loaded. Network and token failures go to TokenUtil, whose success callback repeats the same
 * call.
 */
package com.fenrenix.aunt.aunt.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.AOrderBean;
import com.fenrenix.aunt.aunt.viewholder.AOrderHolder;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AOrderListActivity extends BaseActivity implements View.OnClickListener {
    private RefreshRecyclerView recycler_view_collect;
    private CustomMultiTypeAdapter adapter;
    /**
     * btn_left closes the screen and operation toggles batch mode; delete and checkall are made
     * visible when batch mode turns on and hidden when it turns off.
     */
    private TextView btn_left, nav_title, operation, delete, checkall;//编辑、全选
    /**
     * isoperation is read when each row holder is built and picks the second addAll argument (2
     * while on, 1 while off); isCheckAll tracks which label checkall shows.
     */
    private boolean isoperation = false, isCheckAll = false;
    /**
     * page is the last page index requested, so 0 means the next request asks for page 1; a reply
     * with fewer than per rows marks the last page.
     */
    private int page = 0, per = 10;
    /**
     * Once false, getOrderData only stops the load-more and refresh indicators, and the touch
     * listener starts dragging the no-more view.
     */
    boolean canGetMore = true;
    String DeleteId = "";
    /**
     * Every row loaded so far, in display order; the adapter is cleared and refilled from this
     * list rather than patched, except for single-row check changes.
     */
    List<AOrderBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Only true values are stored, so size() is the number of selected rows; keys are positions in
     * dataBeanList and are valid only until page 1 reloads.
     */
    Map<Integer,Boolean> checkMap = new HashMap<>();

    /**
     * With a blank stored token the user is sent to LoginActivity instead of this screen.
     */
    public static void tome(Context context){
        if(SpUtils.getInstance(context).getToken().equals("")){//未登录
            LoginActivity.tome(context);
            return;
        }
        Intent it=new Intent(context,AOrderListActivity.class);
        context.startActivity(it);
    }

    private RelativeLayout topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_order);
        // initView must run first because getOrderData uses recycler_view_collect and adapter.
        initView();
        getOrderData();
    }

    private void initView() {
        topbar= (RelativeLayout) findViewById(R.id.topbar);
        // The top padding adds the status bar height so the bar's content clears the status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this)+5,10,5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));

        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        operation = (TextView) findViewById(R.id.operation);
        delete = (TextView) findViewById(R.id.delete);
        checkall = (TextView) findViewById(R.id.checkall);
        recycler_view_collect = (RefreshRecyclerView) findViewById(R.id.recycler_view_collect);
        nav_title.setText("订单");
        btn_left.setOnClickListener(this);
        operation.setOnClickListener(this);
        delete.setOnClickListener(this);
        checkall.setOnClickListener(this);
        // Load-more asks for page + 1, or only closes the indicator once canGetMore is false.
        recycler_view_collect.setmMoreDataListener(new Action() {
            @Override public void onAction() {
                getOrderData();
            }
        });
        // Resetting page to 0 and canGetMore makes the next request fetch page 1, whose reply
        // clears the list and the selection.
        recycler_view_collect.addRefreshAction(new Action() {
            @Override public void onAction() {
                page = 0;
                canGetMore = true;
                getOrderData();
            }
        });
        adapter = new CustomMultiTypeAdapter(AOrderListActivity.this);
        // The factory ignores viewType and passes isoperation as it stands when each holder is
        // created.
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new AOrderHolder(parent, isoperation).setListener(new AOrderHolder.AOrderListener() {
                    @Override
                    public void toOrderDetail(AOrderBean.DataBean dataBean) {
                        AJobDetailActivity.toMe(AOrderListActivity.this,dataBean.getId());
                    }

                    @Override
                    public void toOperation(int position,boolean ischeck) {
                        // Removing first and putting back only when checked keeps false values
                        // out, so size() stays a count of selected rows.
                        if (checkMap.containsKey(position)) {
                            checkMap.remove(position);
                        }
                        if (ischeck) {
                            checkMap.put(position, ischeck);
                        }
                        if (!ischeck) {
                            isCheckAll = false;
                            checkall.setText("全选");
                            checkall.setTextColor(AOrderListActivity.this.getResources().getColor(R.color.gray4));
                        }
                        if (checkMap.size() == dataBeanList.size()) {
                            isCheckAll = true;
                            checkall.setText("取消全选");
                            checkall.setTextColor(AOrderListActivity.this.getResources().getColor(R.color.pink2));
                        }

                        dataBeanList.get(position).setChecked(ischeck);
                        adapter.changeData(position, dataBeanList.get(position));
                    }

                    @Override public void toPhone(AOrderBean.DataBean dataBean) {
                        goPhone(dataBean.getManager_id());
                    }

                });
            }
        });
        recycler_view_collect.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_collect.setAdapter(adapter);

        // The cast assumes the default item animator; turning off change animations lets the
        // single-row rebind at the end of toOperation update without the change animation.
        DefaultItemAnimator animator = (DefaultItemAnimator) recycler_view_collect.getRecyclerView().getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        // Every path returns false, so scrolling and clicks are never taken over; the listener
        // only watches raw Y positions to move the no-more view.
        recycler_view_collect.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // valueAnimator is the spring-back animation, kept so a new touch can cancel it; lastY
            // of 0 means no baseline yet, and cha is the latest drag step.
            ValueAnimator valueAnimator;
            int lastY = 0, cha = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every item already fits on screen there is nothing to drag.
                if(RecyclerViewUtils.isAllShow(recycler_view_collect.getRecyclerView())){//不能滚动
                    return false;
                }
                // On release the margin is animated from its current value back to 0 over 200 ms,
                // and the no-more view is hidden when it reaches 0; a spring-back already running
                // is left to finish.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    recycler_view_collect.post(new Runnable() {
                        @Override public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            valueAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override public void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_collect.getNoMoreView().setLayoutParams(layoutParams);
                                    if (layoutParams.bottomMargin == 0) {
                                        recycler_view_collect.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first move only records a baseline, so a drag step is measured from the
                    // second event on.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }

                    // While more pages may still load, the no-more view stays out of the way.
                    if(canGetMore) return false;
                    //到底了
                    if (recycler_view_collect.getNoMoreView().getVisibility() == View.GONE) {
                        recycler_view_collect.post(new Runnable() {
                            @Override public void run() {
                                recycler_view_collect.getNoMoreView().setText("到底了");
                                recycler_view_collect.showNoMore();
                            }
                        });
                    }
                    final int rawY = (int) e.getRawY();
                    // At the bottom, the distance the finger moved up is added to the no-more
                    // view's bottom margin. Example: lastY 800 and rawY 770 give cha 30, so a
                    // margin of 0 becomes 30. When the list can still scroll, only the baseline
                    // follows the finger.
                    if (!recycler_view_collect.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_collect.getNoMoreView().post(new Runnable() {
                            @Override public void run() {
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_collect.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recycler_view_collect.getNoMoreView().setLayoutParams(layoutParams);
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


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Flips isCheckAll and its label, sets every bean's checked flag, and fills checkMap
            // with every position or empties it, then refills the adapter with 2 as the second
            // argument, the value batch mode uses.
            case R.id.checkall:
                //点击全选：
                if (isCheckAll) {
                    checkall.setTextColor(getResources().getColor(R.color.gray4));
                    checkall.setText("全选");
                } else {
                    checkall.setTextColor(getResources().getColor(R.color.pink2));
                    checkall.setText("取消全选");
                }
                isCheckAll = !isCheckAll;
                for (int i = 0; i < dataBeanList.size(); i++) {
                    dataBeanList.get(i).setChecked(isCheckAll);

                    if (isCheckAll) {
                        checkMap.put(i, true);
                    } else {
                        checkMap.remove(i);
                    }
                }
                adapter.clear();
                adapter.addAll(dataBeanList, 2);
                break;
            // An empty selection only shows a toast; otherwise a confirmation dialog collects the
            // ids of the checked positions.
            case R.id.delete:
                if (checkMap.size() == 0) {
                    TShow.makeText(this, "您还未选中任何订单，无法为您移除");
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定移除选中的订单吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String removeOrder = "";
                        Iterator iterable = checkMap.keySet().iterator();
                        while (iterable.hasNext()) {
                            // Example: checkMap keys 0 and 2 over rows with ids a, b and c give
                            // "a,c"; the order follows HashMap key iteration, not the list.
                            int i1 = (int) iterable.next();
                            if (removeOrder.equals("")) {
                                removeOrder = dataBeanList.get(i1).getId();
                            } else {
                                removeOrder += "," + dataBeanList.get(i1).getId();
                            }
                        }

                        removeOrder(removeOrder);
                    }
                });

                builder.setNegativeButton("取消", null);
                //显示
                builder.create().show();
                break;
            // Toggles batch mode and refills the adapter with the matching argument; with no rows
            // it does nothing. removeOrder also calls it through performClick to flip the mode
            // after a removal.
            case R.id.operation:
                if (dataBeanList == null || dataBeanList.size() == 0) {
                    return;
                }
                //点击目标位置为批量编辑 或 调用 performClick() 方法
                if (!isoperation) {
                    operation.setText("取消批量操作");
                    delete.setVisibility(View.VISIBLE);
                    checkall.setVisibility(View.VISIBLE);
                    checkall.setTextColor(getResources().getColor(R.color.gray4));
                } else {
                    operation.setText("批量操作");
                    delete.setVisibility(View.GONE);
                    checkall.setVisibility(View.GONE);
                }
                isoperation = !isoperation;
                checkall.setTextColor(getResources().getColor(R.color.gray4));
                if (dataBeanList.size() > 0) {
                    adapter.clear();
                    adapter.addAll(dataBeanList, isoperation ? 2 : 1);
                }
                break;
        }
    }


    /**
     * Requests page + 1. requestPage keeps the page this call asked for, so its callbacks can tell
     * whether a refresh or removal has reset paging in the meantime. Example: page 3 is in flight,
     * a refresh sets page to 0 and requests page 1, so page becomes 1, below 3, and the page-3
     * reply is dropped.
     */
    private void getOrderData() {

        if (!canGetMore) {//没有更多数据
            recycler_view_collect.getMoreDataFinish();
            recycler_view_collect.dismissSwipeRefresh();
            return;
        }
        // Any "reached bottom" view left from the last drag is hidden before loading.
        recycler_view_collect.dismissNoMore();
        page++;
        final int requestPage = page;
        String url = AUrlManager.getManger().getOrder() + "?page_size=" + per;
        url += "&page_index=" + page;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Same stale-reply check as in onResponse; otherwise the page counter is rolled
                // back so the same page is asked for again.
                if (requestPage != 1 && page < requestPage) {
                    recycler_view_collect.getMoreDataFinish();
                    return;
                }
                page--;
                canGetMore = true;//突然没网了就重试
                recycler_view_collect.getMoreDataFinish();
                recycler_view_collect.dismissSwipeRefresh();
                // TokenUtil gets the failure message; on token success getOrderData asks again for
                // the rolled-back page.
                TokenUtil.tokenproblem(AOrderListActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getOrderData();
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A later-page reply or failure that arrives after a reset to page 1 belongs to the
                // old list.
                if (requestPage != 1 && page < requestPage) {
                    recycler_view_collect.getMoreDataFinish();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        Gson gson = new Gson();
                        AOrderBean datas = gson.fromJson(response, AOrderBean.class);
                        // Only the first page clears the list, which covers pull-to-refresh and
                        // the reload after removal. Later pages append.
                        // Positions in checkMap refer to the list before a refresh, so page 1
                        // drops the selection; later pages append and keep it.
                        if (page == 1) {
                            recycler_view_collect.dismissSwipeRefresh();
                            dataBeanList.clear();
                            checkMap.clear();
                            isCheckAll = false;
                            checkall.setText("全选");
                            checkall.setTextColor(getResources().getColor(R.color.gray4));
                        }
                        adapter.setViewVisible(false);
                        recycler_view_collect.getMoreDataFinish();

                        // Applies only while no rows are held: the list and the batch button are
                        // hidden and page goes back to 0, so the next load asks for page 1 again.
                        // An empty later page with rows already shown falls through instead.
                        if ((datas == null || datas.getData() == null || datas.getData().size() == 0 || datas.getStatus().equals("error")) && dataBeanList.size() == 0) {
                            operation.setVisibility(View.GONE);
                            recycler_view_collect.setVisibility(View.GONE);
                            page--;
                            return;
                        }
                        recycler_view_collect.setVisibility(View.VISIBLE);
                        operation.setVisibility(View.VISIBLE);
                        // Example: with per 10, a page of 4 rows sets canGetMore to false. A full
                        // page of 10 leaves it true, so one more request is made; that page comes
                        // back empty, clears canGetMore here and returns just below without
                        // touching the list.
                        if (datas != null && datas.getData() != null && datas.getData().size() < per) {
                            //没有更多
                            canGetMore = false;
                        }
                        if (datas == null || datas.getData() == null || datas.getData().size() == 0 ) {
                            return;
                        }

                        //将得到 Bean 添加到集合中
                        dataBeanList.addAll(datas.getData());

                        adapter.clear();
                        adapter.addAll(dataBeanList, isoperation ? 2 : 1);
                    } else {
                        // A non-success status rolls back the page and stops both indicators;
                        // TokenUtil gets the whole response.
                        page--;
                        recycler_view_collect.getMoreDataFinish();
                        recycler_view_collect.dismissSwipeRefresh();
                        //token相关情况处理
                        TokenUtil.tokenproblem(AOrderListActivity.this, response, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                getOrderData();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also rolls back the page, so the next load
                    // asks for it again.
                    page--;
                    recycler_view_collect.getMoreDataFinish();
                    recycler_view_collect.dismissSwipeRefresh();
                    Toast.makeText(AOrderListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the comma-joined ids as "id" and shows the reply's message for any parseable reply. On
     * success, the selection is cleared and page reset before performClick flips batch mode; that
     * refill still uses the old rows, and getOrderData then loads page 1, which replaces them. On
     * failure, TokenUtil may retry with the same ids.
     */
    private void removeOrder(final String id) {
        DeleteId = id;
        String removeUrl = AUrlManager.getManger().removeOrder();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(removeUrl, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override public void onFailure(String message) {
                super.onFailure(message);
                TokenUtil.tokenproblem(AOrderListActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        removeOrder(id);
                    }
                });
            }

            @Override public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    TShow.makeText(AOrderListActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getString("status").equals("success")) {
                        checkMap.clear();
                        page=0;
                        operation.performClick();
                        canGetMore = true;
                        getOrderData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AOrderListActivity.this, "操作失败：" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both the stored phone and the manager id are needed; if either is null a toast is shown and
     * nothing is sent.
     */
    private void goPhone(final String managerId) {
        String mobile =SpUtils.getInstance(this).getPhone();

        if(mobile==null||managerId==null){
            TShow.makeText(this,"暂时无法拨打");
            return;
        }

        Map<String,String> map=new HashMap<>();
        map.put("mobile",mobile);
        map.put("manager_id",managerId);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(),map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AOrderListActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        goPhone(managerId);
                    }
                });
            }


            @Override public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A "data" field holds the number passed to GoPhoneUtils; without it the
                    // server's message is shown instead.
                    if(jsonObject.has("data")){
                        String phone=jsonObject.getString("data");
                        GoPhoneUtils goPhoneUtils=new GoPhoneUtils(AOrderListActivity.this,phone);
                        goPhoneUtils.show();
                    }else{
                        String msg=jsonObject.getString("message");
                        Toast.makeText(AOrderListActivity.this, "获取经纪人电话失败:"+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AOrderListActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Shows a paged list of managers loaded by POST from the find-manager URL, 15 rows per page. The
 * list can be narrowed by a district grid, by three option grids built from flat key/label/flag
 * arrays, by three sort checkboxes and by a category popup. Every filter change ends in
 * refreshData, which resets paging and calls getData. getData merges searchManagerParamsBean's
 * params, the order value and the category ids into the request, then appends the parsed rows to
 * listData. Each chosen filter is mirrored as a removable chip in seletedList, and deleting a chip
 * clears its bean field and array flags before reloading. For the app_person role, a floating
 * button opens message shortcuts, and the unread count is refreshed on every resume.
 */
package com.fenrenix.aunt.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.ManagerListAdapter;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.aunt.utils.ShowCategroyPopWin;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.bean.SearchManagerParamsBean;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.FindManagerViewHolder;
import com.fenrenix.aunt.viewholder.SelectedParamHolder;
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
 * 找经纪人页面
 */
public class FindManagerActivity extends BaseActivity implements View.OnClickListener, ManagerListAdapter.EntrustManagerCallBack, ShowCategroyPopWin.CategroyCallBack {


    private TextView btn_left;//返回键
    private TextView nav_title;//标题
    ImageView search;//搜索跳转
    private RefreshRecyclerView recycler_view_findaunt;//列表
    private LinearLayout nodata_ll;//nodata
    private LinearLayout ll_choose_area;//区域筛选
    private LinearLayout ll_choose_from;//人脉筛选
    private LinearLayout ll_choose_experience;//经验筛选
    private LinearLayout ll_choose_more;//更多筛选
    /**
     * Overlay that holds recyclerView_more. Its tag stores the int id of the tab that last filled
     * it, so onClick can tell whether a tap on a tab should close the overlay or refill it with
     * that tab's options.
     */
    private LinearLayout ll_more_find_aunt;
    private RecyclerView recyclerView_more;
    private RecyclerView rv_select_find;//已选筛选参数
    /**
     * Overlay that holds the district grid (rv_district_find_aunt). Tapping the overlay itself
     * closes it and resets every tab arrow.
     */
    private LinearLayout ll_area_find_aunt;
    private RecyclerView rv_district_find_aunt;
    private TextView location_shop_list;
    private RelativeLayout topbar;
    /**
     * adapter feeds the manager list from listData. adapterSelected shows seletedList as chips in
     * rv_select_find.
     */
    CustomMultiTypeAdapter adapter, adapterSelected;
    /**
     * Page size sent as page_size. It is also the end test: a response with fewer rows than this
     * (for example 12) sets canGetMore to false.
     */
    private int per = 15;
    /**
     * 1-based index of the last page requested, 0 before the first request. getData increments it
     * before posting and the failure paths decrement it again, so a failed page is requested again
     * next time.
     */
    private int page = 0;
    /**
     * False once a short page arrived. While false, getData only shows the "到底了" footer, and the
     * touch listener lets the footer be dragged.
     */
    boolean canGetMore = true;
    /**
     * Every row loaded since the last page-1 response. The adapter is cleared and refilled from
     * the whole list after each page.
     */
    private List<HomeBean.DataBean.ManagerBean> listData = new ArrayList<>();
    /**
     * At most one chip per paramsName ("resource", "experience", "order", "district"). New chips
     * are inserted at index 0, and a chip for an existing name replaces it in place.
     */
    private List<SelectedParamHolder.ShowSeleted> seletedList = new ArrayList<>();
    /**
     * Triples of request value, label and checked flag. Option i uses indexes 3i, 3i+1 and 3i+2,
     * so these 12 entries give 4 grid cells. The string "true" marks the chosen cell.
     */
    private String[] dataSort = new String[]{"score", "综合评价", "false", "level", "信用等级", "false", "year", "从业年限", "false", "hot", "收藏人气", "false"};
    /**
     * Same triple layout as dataSort. The first element of a triple becomes
     * searchManagerParamsBean.experience, for example "2" for 熟手.
     */
    private String[] dataExperience = {"1", "新手", "false", "2", "熟手", "false", "3", "资深", "false", "4", "有涉外经验", "false"};
    /**
     * Null until getCraft succeeds. It is then filled with tag, name, "false" triples from the
     * server, and the 人脉 tab shows a toast while it is still null.
     */
    private String[] dataRenMai = null;
    /**
     * Holds the resource, experience, district and city choices. getData copies its getParams()
     * into every list request.
     */
    private SearchManagerParamsBean searchManagerParamsBean;
    /**
     * Passed to ShowCategroyPopWin together with the list view when the popup is first built.
     */
    RecyclerView all_check_data;
    /**
     * District names for the current city. getDistrict replaces the whole list on success, and
     * setDistrictData binds one radio cell per name.
     */
    List<String> districtList = new ArrayList<>();
    RelativeLayout rl_message_main;
    ImageView iv_one_main;
    ImageView iv_two_main;
    ImageView iv_float_main;
    ImageView iv_three_main;
    ImageView iv_read_point;
    TextView tv_one_point;
    TextView tv_two_point;
    TextView tv_three_point;
    LinearLayout toolbar;
    CheckBox all_check;
    CheckBox year_check;
    CheckBox xy_check;
    CheckBox search_categroy;
    /**
     * Built lazily on the first category tap, then reused so its selections survive between
     * showings.
     */
    ShowCategroyPopWin showCategroyPopWin;
    /**
     * Sort key sent as "order". It is set by the sort checkboxes or the sort grid, and an empty
     * string means no order parameter is sent.
     */
    String orerType = "";

    /**
     * Starts the activity without extras. All state is rebuilt from SpUtils and the server in
     * onCreate.
     */
    public static void toMe(Context context) {
        Intent intent = new Intent(context, FindManagerActivity.class);
        context.startActivity(intent);

    }

    /**
     * Name of the selected district, or "" for none. The district grid compares each cell with it
     * to decide which radio is checked.
     */
    String district = "";

    /**
     * The district and 人脉 requests start before initView. Their success paths write to views and
     * arrays that initView and the filter tabs read later. initView ends by checking all_check and
     * calling searchData(0), which issues the first list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_manager);
        getDistrict(SpUtils.getInstance(this).getAddress());
        getCraft();
        initView();
        initFloat();
    }

    /**
     * Binds the views, wires the tab and overlay clicks, sets up the list with pull-to-refresh and
     * load-more, the drag-past-end footer and the chip grid, then selects the "score" sort to load
     * page 1.
     */
    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        recycler_view_findaunt = (RefreshRecyclerView) findViewById(R.id.recycler_view_findaunt);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);
        search = (ImageView) findViewById(R.id.search);
        all_check = (CheckBox) findViewById(R.id.all_check);
        year_check = (CheckBox) findViewById(R.id.year_check);
        xy_check = (CheckBox) findViewById(R.id.xy_check);
        search_categroy = (CheckBox) findViewById(R.id.search_categroy);
        all_check_data = (RecyclerView) findViewById(R.id.all_check_data);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        ll_more_find_aunt = (LinearLayout) findViewById(R.id.ll_more_find_aunt);
        ll_choose_area = (LinearLayout) findViewById(R.id.ll_choose_area);
        ll_choose_from = (LinearLayout) findViewById(R.id.ll_choose_from);
        ll_choose_experience = (LinearLayout) findViewById(R.id.ll_choose_experience);
        ll_choose_more = (LinearLayout) findViewById(R.id.ll_choose_more);
        recyclerView_more = (RecyclerView) findViewById(R.id.recyclerView_more);
        rv_select_find = (RecyclerView) findViewById(R.id.rv_select_find);
        ll_area_find_aunt = (LinearLayout) findViewById(R.id.ll_area_find_aunt);
        rv_district_find_aunt = (RecyclerView) findViewById(R.id.rv_district_find_aunt);
        location_shop_list = (TextView) findViewById(R.id.location_shop_list);
        // Pushes the top bar below the status bar, plus 5 px.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        nav_title.setText("找经纪人");
        btn_left.setOnClickListener(this);
        ll_choose_area.setOnClickListener(this);
        ll_choose_from.setOnClickListener(this);
        ll_choose_experience.setOnClickListener(this);
        ll_choose_more.setOnClickListener(this);
        search.setOnClickListener(this);
        ll_more_find_aunt.setOnClickListener(this);
        ll_area_find_aunt.setOnClickListener(this);
        // Both the visible city label and the bean's city start from the address stored in
        // SpUtils.
        location_shop_list.setText(SpUtils.getInstance(this).getAddress());
        searchManagerParamsBean = new SearchManagerParamsBean();
        searchManagerParamsBean.city = SpUtils.getInstance(this).getAddress();
        // Opens the city picker with 1. onActivityResult handles request code 1 and reads the
        // "city" extra.
        location_shop_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否在找经纪人页面1
                CityListActivity.tome(FindManagerActivity.this, 1);
            }
        });
        // Load-more path: page is not reset, so getData asks for page + 1 and appends to listData.
        recycler_view_findaunt.setmMoreDataListener(new Action() {

            @Override
            public void onAction() {
                adapter.openLoadMore();
                getData();
            }
        });
        // Pull-to-refresh path: the same reset as refreshData, so the next response is page 1 and
        // clears listData.
        recycler_view_findaunt.addRefreshAction(new Action() {

            @Override
            public void onAction() {
                page = 0;
                canGetMore = true;
                getData();
            }
        });
        // Every row uses FindManagerViewHolder. The activity is passed as its callback, so row
        // actions arrive in entrustManger and managerDetail.
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new FindManagerViewHolder(FindManagerActivity.this, parent, FindManagerActivity.this);
            }
        });
        recycler_view_findaunt.setLayoutManager(new LinearLayoutManager(FindManagerActivity.this));
        // Adds a 1 dp spacing painted #f2f2f2 between list rows.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(FindManagerActivity.this, 1));
        spaceItemDecoration.setColor("#f2f2f2");
        recycler_view_findaunt.addItemDecoration(spaceItemDecoration);
        recycler_view_findaunt.setAdapter(adapter);
        ((DefaultItemAnimator) recycler_view_findaunt.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        //显示没有更多数据页面
        recycler_view_findaunt.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Drives the "到底了" footer when the user drags past the last page. lastY is the
            // previous raw Y, 0 meaning no drag is being tracked. cha is the last movement added
            // to the footer's bottom margin, and valueAnimator is the release animation. Every
            // branch returns false, so the RecyclerView still receives and scrolls with every
            // event.
            int lastY = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every row already fits on screen there is nothing to drag past, so the
                // footer logic is skipped.
                if (RecyclerViewUtils.isAllShow(recycler_view_findaunt.getRecyclerView()))
                    return false;
                // On finger up, the stretched footer springs back instead of staying where the
                // drag left it.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    //手指抬起动画
                    recycler_view_findaunt.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing lastY makes the next drag start fresh rather than jumping
                            // by the distance since the old drag ended.
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                            // A release animation already running is left alone, so repeated
                            // ACTION_UP posts do not restart it from a partial margin.
                            if (null != valueAnimator && valueAnimator.isRunning()) {
                                return;
                            }
                            // Animates bottomMargin from its current value to 0 over 200 ms. For
                            // example, a 120 px stretch shrinks back in steps.
                            valueAnimator = ValueAnimator.ofInt(layoutParams1.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    layoutParams1.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_findaunt.getNoMoreView().setLayoutParams(layoutParams1);
                                    // The footer is hidden only once the margin reaches exactly 0,
                                    // at the end of the spring-back.
                                    if (layoutParams1.bottomMargin == 0) {
                                        recycler_view_findaunt.dismissNoMore();
                                    }

                                }
                            });
                            valueAnimator.start();
                        }
                    });


                } else {
                    // A new move cancels any spring-back in flight, so the drag continues from the
                    // margin it reached.
                    if (null != valueAnimator && valueAnimator.isRunning())
                        valueAnimator.cancel();

                    // The first move event of a drag only records its position, because there is
                    // no previous Y to measure against yet.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages may exist, the drag is left to normal scrolling and
                    // load-more.
                    if (canGetMore)
                        return false;
                    // Forces the footer state through setNoData when it is hidden, before it is
                    // shown below.
                    if (recycler_view_findaunt.getNoMoreView().getVisibility() == View.GONE) {
                        setNoData();
                    }
                    //显示没有更多提示
                    recycler_view_findaunt.post(new Runnable() {
                        @Override
                        public void run() {
                            recycler_view_findaunt.getNoMoreView().setText("到底了");
                            recycler_view_findaunt.showNoMore();
                        }
                    });
                    final int rawY = (int) e.getRawY();
                    // While the list can still scroll down, the finger is only tracked and the
                    // footer margin is not changed.
                    if (recycler_view_findaunt.getRecyclerView().canScrollVertically(1)) {
                        lastY = rawY;
                        return false;
                    }

                    // At the real bottom, the finger's travel grows the footer margin. For
                    // example, lastY 800 and rawY 760 give cha 40, adding 40 px to bottomMargin,
                    // while a downward move gives a negative cha and shrinks it.
                    recycler_view_findaunt.getNoMoreView().post(new Runnable() {
                        @Override
                        public void run() {
                            cha = lastY - rawY;
                            lastY = rawY;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                            recycler_view_findaunt.getNoMoreView().setLayoutParams(layoutParams);
                        }
                    });
                }
                return false;

            }


            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            // Shared by the ACTION_UP and move branches, so a move can cancel the release
            // animation that an earlier ACTION_UP started.
            ValueAnimator valueAnimator;
            int cha = 0;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The chip grid's holders call back into onDelete, which edits seletedList, the bean, the
        // flag arrays and the selected district, and then reloads.
        adapterSelected = new CustomMultiTypeAdapter(this);
        adapterSelected.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new SelectedParamHolder(parent, FindManagerActivity.this, new SelectedParamHolder.OnDeleteListener() {
                    @Override
                    public void onDelete(SelectedParamHolder.ShowSeleted seletedItem) {
                        //删除选中
                        for (int i = 0; i < seletedList.size(); i++) {
                            // Chips are matched by their display text. Only the first match is
                            // removed, and the bean field named by its paramsName is cleared.
                            if (seletedItem.showStr.equals(seletedList.get(i).showStr)) {
                                seletedList.remove(i);
                                searchManagerParamsBean.clear(seletedItem.paramsName);
                                break;
                            }
                        }
                        // Resets every checked flag in the array that belongs to the deleted chip,
                        // so the grid reopens with nothing checked.
                        if (seletedItem.paramsName.equals("resource")) {
                            for (int i = 0; i < dataRenMai.length / 3; i++) {
                                dataRenMai[3 * i + 2] = "false";
                            }
                        } else if (seletedItem.paramsName.equals("experience")) {
                            for (int i = 0; i < dataExperience.length / 3; i++) {
                                dataExperience[3 * i + 2] = "false";
                            }
                        } else if (seletedItem.paramsName.equals("order")) {
                            // Clearing orerType drops the order parameter from the next request
                            // until a sort is chosen again.
                            orerType = "";
                            for (int i = 0; i < dataSort.length / 3; i++) {
                                dataSort[3 * i + 2] = "false";
                            }
                        } else if (seletedItem.paramsName.equals("district")) {
                            // Both the field and the bean are cleared, and a new grid adapter is
                            // built so no district radio stays checked.
                            district = "";
                            searchManagerParamsBean.district="";
                            setDistrictData();
                        }
                        // With no chips left the chip row is hidden. Otherwise the adapter is
                        // refilled from seletedList. Both branches reload from page 1.
                        if (seletedList.size() == 0) {
                            //重置
                            rv_select_find.setVisibility(View.GONE);
                            refreshData();
                        } else {
                            adapterSelected.clear();
                            adapterSelected.addAll(seletedList, 1);
                            refreshData();
                        }
                    }
                });
            }
        });
        // Chips are laid out four per row.
        rv_select_find.setLayoutManager(new GridLayoutManager(this, 4));
        rv_select_find.setAdapter(adapterSelected);
        ((DefaultItemAnimator) rv_select_find.getItemAnimator()).setSupportsChangeAnimations(false);
        // The category checkbox opens the popup through searchData(3). cateSearchData unchecks it
        // again when the popup reports its result.
        search_categroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchData(3);
            }
        });
        // The three sort checkboxes act as one radio group: each handler checks itself, unchecks
        // the other two and sends its index to searchData.
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                all_check.setChecked(true);
                year_check.setChecked(false);
                xy_check.setChecked(false);
                searchData(0);
            }
        });
        xy_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xy_check.setChecked(true);
                all_check.setChecked(false);
                year_check.setChecked(false);
                searchData(2);
            }
        });
        year_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                year_check.setChecked(true);
                all_check.setChecked(false);
                xy_check.setChecked(false);
                searchData(1);
            }
        });
        all_check_data = (RecyclerView) findViewById(R.id.all_check_data);
        all_check_data.setItemAnimator(null);
        all_check_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with the "score" sort selected. searchData(0) makes the first request.
        all_check.setChecked(true);
        searchData(0);
    }

    /**
     * Indexes 0, 1 and 2 map to the sort keys "score", "year" and "level", and each one reloads
     * from page 1. Index 3 shows the category popup anchored to toolbar and does not reload until
     * the popup reports back.
     */
    public void searchData(int index) {
        L.e("点击条件：" + index);

        switch (index) {
            case 0:
                orerType = "score";
                refreshData();
                break;
            case 1:
                orerType = "year";
                refreshData();
                break;
            case 2:
                orerType = "level";
                refreshData();
                break;
            case 3:
                if (showCategroyPopWin == null) {
                    int loc[] = new int[2];
                    all_check_data.getLocationOnScreen(loc);
                    showCategroyPopWin = new ShowCategroyPopWin(this, all_check_data, recycler_view_findaunt, this, "manager");
                }
                showCategroyPopWin.showPop(toolbar);
                break;
        }

    }

    /**
     * Category key mapped to a comma-joined id string. getData adds each non-empty entry as a
     * request parameter.
     */
    HashMap<String, String> cateSearchData = new HashMap<>();

    /**
     * Receives the popup's choice as category key → (id → value). It rebuilds cateSearchData from
     * scratch, so categories no longer chosen disappear.
     */
    @Override
    public void cateSearchData(HashMap<String, HashMap<String, String>> allcate, boolean isRefresh) {
        cateSearchData.clear();
        search_categroy.setChecked(false);
        for (String cate : allcate.keySet()) {
            String cates = "";
            // Joins the id keys with commas. For example, ids "3" and "7" give "3,7", in HashMap
            // key order. A category with no ids keeps an empty string and is left out.
            for (String id : allcate.get(cate).keySet()) {
                if(cates.equals("")){
                    cates =id;
                }else {
                    cates+=","+id;
                }
            }
            if(!cates.equals("")){
                cateSearchData.put(cate,cates);
                L.e("选择类别："+cate +"("+cates+")");
            }
        }
        // The popup decides whether this change reloads the list now.
        if(isRefresh){
            refreshData();
        }
    }

    /**
     * Shows how many categories may be chosen, using the limit the popup passes in.
     */
    @Override
    public void mostCheck(int maxNum) {
        TShow.makeText(this,"最多可以选择"+maxNum+"个");
    }



    /**
     * Only the app_person role gets the floating message buttons. For other roles these views are
     * never looked up or shown, and the methods that use them return or are not called.
     */
    private void initFloat() {
        if (!"app_person".equals(SpUtils.getInstance(this).getRole()))
            return;
        rl_message_main = (RelativeLayout) findViewById(R.id.rl_message_main);
        iv_one_main = (ImageView) findViewById(R.id.iv_one_main);
        iv_two_main = (ImageView) findViewById(R.id.iv_two_main);
        iv_float_main = (ImageView) findViewById(R.id.iv_float_main);
        iv_read_point = (ImageView) findViewById(R.id.iv_read_point);
        iv_three_main = (ImageView) findViewById(R.id.iv_three_main);
        tv_one_point = (TextView) findViewById(R.id.tv_one_point);
        tv_two_point = (TextView) findViewById(R.id.tv_two_point);
        tv_three_point = (TextView) findViewById(R.id.tv_three_point);
        rl_message_main.setVisibility(View.VISIBLE);

        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the three shortcut icons together. A count bubble is shown only if its
                // text is non-empty, so a count set while collapsed appears on the next expand.
                if (iv_one_main.getVisibility() == View.GONE) {
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);
                    if (tv_one_point.getText().toString().length() > 0) {
                        tv_one_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_two_point.getText().toString().length() > 0) {
                        tv_two_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_three_point.getText().toString().length() > 0) {
                        tv_three_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_one_main.setVisibility(View.GONE);
                    iv_two_main.setVisibility(View.GONE);
                    iv_three_main.setVisibility(View.GONE);
                    tv_one_point.setVisibility(View.GONE);
                    tv_two_point.setVisibility(View.GONE);
                    tv_three_point.setVisibility(View.GONE);
                }
            }
        });
        // The first shortcut only updates the red dot.
        iv_one_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
            }
        });

        // The second shortcut opens the message screen. Its count comes from getMessage, which
        // runs again in onResume when the user comes back.
        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMessageActivity.tome(FindManagerActivity.this);
                hidePoint();
            }
        });
        // The third shortcut opens the same tips dialog that may appear automatically on first
        // visit.
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
                TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
                tipsDialogFragment.setType(TipsDialogFragment.TYPE_FIND_MANAGER);
                tipsDialogFragment.show(getSupportFragmentManager(), "tips");
            }
        });

        // The tips dialog is shown on entry whenever the stored "page4" value is "0".
        if (SpUtils.getInstance(this).getdata("page4").equals("0")) {
            TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
            tipsDialogFragment.setType(TipsDialogFragment.TYPE_FIND_MANAGER);
            tipsDialogFragment.show(getSupportFragmentManager(), "tips");
        }

    }

    /**
     * This needs a non-empty token and the "app_person" role. If the result reports a token
     * problem, tokensuccess runs the request again.
     */
    public void getMessage() {
        if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(FindManagerActivity.this).getToken().length() == 0) {
            return;
        }
        if (!"app_person".equals(SpUtils.getInstance(this).getRole()))
            return;

        // The count arrives through the MessageModel listener. Only the second bubble
        // (tv_two_point) and the red dot are updated here.
        MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {

            @Override
            public void onResult(int count, String result) {
                TokenUtil.tokenproblemNoLogin(FindManagerActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getMessage();
                    }
                });
                // Counts above 99 are capped for display, for example 120 shows "99+" and 5 shows
                // "5".
                if (count > 0) {
                    if (count > 99) {
                        tv_two_point.setText("99+");
                    } else {
                        tv_two_point.setText(count + "");
                    }
                    iv_read_point.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text also keeps the bubble hidden on the next expand, because
                    // the float toggle shows only non-empty bubbles.
                    tv_two_point.setText("");
                    tv_two_point.setVisibility(View.GONE);
                    iv_read_point.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The red dot on the float button is removed only when all three count bubbles are hidden.
     */
    private void hidePoint() {
        if (tv_one_point.getVisibility() == View.GONE && tv_two_point.getVisibility() == View.GONE && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the city picker's result. A different city resets district, removes the district
     * chip, fetches that city's districts and reloads page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null && data.hasExtra("city")) {
                String city = data.getStringExtra("city");
                // Choosing the city already shown changes nothing and skips the reload.
                if (city.equals(location_shop_list.getText().toString().trim()))
                    return;
                // Removes at most one district chip, the first one found, since districts belong
                // to the old city.
                for (int i = 0; i < seletedList.size(); i++) {
                    if ("district".equals(seletedList.get(i).paramsName)) {
                        seletedList.remove(i);
                        break;
                    }
                }
                location_shop_list.setText(city);
                district = "";
                searchManagerParamsBean.city = city;
                searchManagerParamsBean.district = "";
                // The new district list replaces districtList and the grid when its response
                // arrives.
                getDistrict(city);
                if (seletedList.size() == 0) {
                    //重置
                    rv_select_find.setVisibility(View.GONE);
                    refreshData();
                } else {
                    adapterSelected.clear();
                    adapterSelected.addAll(seletedList, 1);
                    refreshData();
                }
            }
        }
    }

    /**
     * Handles the back button, the search icon, the four filter tabs and taps on the two overlays.
     * Opening one overlay hides the other, and setCheck keeps each tab's colour and arrow in step
     * with what is open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.search:
                SearchManagerActivity.tome(this);
                break;
            // The area tab toggles its own overlay by visibility. The grid is rebuilt on every
            // open, so the checked radio follows the current district.
            case R.id.ll_choose_area:
                if (ll_area_find_aunt.getVisibility() == View.GONE) {
                    setDistrictData();
                    ll_more_find_aunt.setVisibility(View.GONE);
                    ll_area_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_area);
                    setCheck(ll_choose_area, true);
                    setCheck(ll_choose_from, false);
                    setCheck(ll_choose_experience, false);
                    setCheck(ll_choose_more, false);
                } else {
                    ll_area_find_aunt.setVisibility(View.GONE);
                    setCheck(ll_choose_area, false);
                }
                break;
            case R.id.ll_choose_from:
                // 人脉 options come from getCraft. Until that request has filled dataRenMai, this
                // tab only shows a toast.
                if (dataRenMai == null) {
                    Toast.makeText(this, "暂无人脉资源数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ll_more_find_aunt.getVisibility() == View.GONE) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_from, true);
                    ll_area_find_aunt.setVisibility(View.GONE);
                    ll_more_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_from);
                    initMore(ll_choose_from);
                } else {
                    // The tag is always set by a tab case before the overlay becomes visible, so
                    // the int cast reads the id of the tab showing now. The same id means close,
                    // and a different id means switch the grid to this tab.
                    if ((int) ll_more_find_aunt.getTag() == R.id.ll_choose_from) {
                        setCheck(ll_choose_from, false);
                        ll_more_find_aunt.setVisibility(View.GONE);
                    } else {
                        setCheck(ll_choose_from, true);
                        setCheck(ll_choose_area, false);
                        setCheck(ll_choose_experience, false);
                        setCheck(ll_choose_more, false);
                        ll_more_find_aunt.setTag(R.id.ll_choose_from);
                        ll_area_find_aunt.setVisibility(View.GONE);
                        initMore(ll_choose_from);
                    }
                }
                break;
            case R.id.ll_choose_experience:
                if (ll_more_find_aunt.getVisibility() == View.GONE) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_experience, true);
                    ll_area_find_aunt.setVisibility(View.GONE);
                    ll_more_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_experience);
                    initMore(ll_choose_experience);
                } else {
                    if ((int) ll_more_find_aunt.getTag() == R.id.ll_choose_experience) {
                        setCheck(ll_choose_experience, false);
                        ll_more_find_aunt.setVisibility(View.GONE);
                    } else {
                        setCheck(ll_choose_experience, true);
                        setCheck(ll_choose_area, false);
                        setCheck(ll_choose_from, false);
                        setCheck(ll_choose_more, false);
                        ll_more_find_aunt.setTag(R.id.ll_choose_experience);
                        ll_area_find_aunt.setVisibility(View.GONE);
                        initMore(ll_choose_experience);
                    }
                }
                break;
            case R.id.ll_choose_more:
                if (ll_more_find_aunt.getVisibility() == View.GONE) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_more, true);
                    ll_area_find_aunt.setVisibility(View.GONE);
                    ll_more_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_more);
                    initMore(ll_choose_more);
                } else {
                    if ((int) ll_more_find_aunt.getTag() == R.id.ll_choose_more) {
                        setCheck(ll_choose_more, false);
                        ll_more_find_aunt.setVisibility(View.GONE);
                    } else {
                        setCheck(ll_choose_more, true);
                        setCheck(ll_choose_area, false);
                        setCheck(ll_choose_from, false);
                        setCheck(ll_choose_experience, false);
                        ll_more_find_aunt.setTag(R.id.ll_choose_more);
                        ll_area_find_aunt.setVisibility(View.GONE);
                        initMore(ll_choose_more);
                    }
                }
                break;
            // Tapping the overlay background closes it and resets all four tab arrows.
            case R.id.ll_more_find_aunt:
                ll_more_find_aunt.setVisibility(View.GONE);
                setCheck(ll_choose_area, false);
                setCheck(ll_choose_from, false);
                setCheck(ll_choose_experience, false);
                setCheck(ll_choose_more, false);
                break;
            case R.id.ll_area_find_aunt:
                ll_area_find_aunt.setVisibility(View.GONE);
                setCheck(ll_choose_area, false);
                setCheck(ll_choose_from, false);
                setCheck(ll_choose_experience, false);
                setCheck(ll_choose_more, false);
                break;
        }
    }


    /**
     * The triple array the options grid currently shows. It is the same array object as
     * dataExperience, dataRenMai or dataSort, so writing flags through it changes that field's
     * array.
     */
    String[] data;

    /**
     * Points data at the tab's array and builds a new 4-column adapter over it. The cell count is
     * data.length / 3.
     */
    private void initMore(View view) {
        switch (view.getId()) {
            case R.id.ll_choose_experience:
                data = dataExperience;
                break;
            case R.id.ll_choose_from:
                data = dataRenMai;
                break;
            case R.id.ll_choose_more:
                data = dataSort;
                break;
        }
        recyclerView_more.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView_more.setAdapter(new RecyclerView.Adapter<MyHolder>() {

            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false);
                MyHolder holder = new MyHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                // Cell i shows label 3i+1 and is checked when flag 3i+2 is "true".
                holder.rb_find_aunt_holder.setText(data[position * 3 + 1]);
                holder.rb_find_aunt_holder.setChecked(data[position * 3 + 2].equals("true"));
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: the tapped cell's flag becomes "true" and every other
                        // flag in the array becomes "false".
                        for (int i = 0; i < data.length / 3; i++) {
                            if (position == i) {
                                data[i * 3 + 2] = "true";
                            } else {
                                data[i * 3 + 2] = "false";
                            }

                        }
                        if (data == dataRenMai) {
                            dataRenMai = data;
                            // The triple's first element is the request value, and its label
                            // becomes the chip text. An existing resource chip is replaced in
                            // place, otherwise the new chip goes to the front.
                            searchManagerParamsBean.resource = data[position * 3];
                            int i = 0;
                            //替换或新增已选条件
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("resource")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("resource", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            // i equals the list size only when the loop found no chip with this
                            // paramsName.
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("resource", data[position * 3 + 1]));
                            }
                        } else if (data == dataExperience) {
                            dataExperience = data;
                            searchManagerParamsBean.experience = data[position * 3];
                            int i = 0;
                            //替换或新增已选条件
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("experience")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("experience", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("experience", data[position * 3 + 1]));
                            }
                        } else if (data == dataSort) {
                            dataSort = data;
                            // Sort choices go to orerType, not the bean, and getData sends it as
                            // "order".
                            orerType = data[position * 3];
                            int i = 0;
                            //替换或新增已选条件
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("order")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("order", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("order", data[position * 3 + 1]));
                            }
                        }
                        // After a pick, the tabs are reset, the overlay is closed, the chip row is
                        // shown and refilled, the grid is rebound with the new flags, and the list
                        // reloads from page 1.
                        setCheck(ll_choose_from, false);
                        setCheck(ll_choose_experience, false);
                        setCheck(ll_choose_more, false);
                        ll_more_find_aunt.setVisibility(View.GONE);
                        rv_select_find.setVisibility(View.VISIBLE);
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        notifyDataSetChanged();
                        refreshData();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // One cell per triple, for example 12 entries give 4 cells.
                return data.length / 3;
            }
        });
    }

    //选项重置
    private void refreshData() {
        // Every filter change comes through here. It resets paging so the next response is treated
        // as page 1, which clears the old rows.
        page = 0;
        canGetMore = true;
        getData();
    }

    //获取数据
    private void getData() {
        // When the last page has already arrived, no request is sent and only the end footer is
        // shown.
        if (!canGetMore) {
            setNoData();
            return;
        }
        // Incremented before the request, so the first call after a reset sends page_index 1.
        page++;
        String url = UrlManager.getInstance().getFindManagerList();
        //增加请求头
        Map<String, String> headers = new HashMap<>();
        // Headers go onto the shared OkHttpUtils instance before each post, so the current token
        // is used.
        headers.put("appid", MyApplication.appid);
        headers.put("User-Token", SpUtils.getInstance(this).getToken());
        OkHttpUtils.getInstance().setHeaders(headers);

        Map<String, String> paramsMap = new HashMap<>();
        // The district, 人脉, experience and sort grids keep their choice in searchManagerParamsBean.
        paramsMap.putAll(searchManagerParamsBean.getParams());
        // Paging parameters go in after the bean's params.
        paramsMap.put("page_size", per + "");
        paramsMap.put("page_index", page + "");
        // Put after putAll, so the stored address replaces any "city" key taken from the bean's
        // params.
        paramsMap.put("city", SpUtils.getInstance(this).getAddress());
        // orerType and each non-empty category entry go in only when set. Empty values are never
        // sent.
        if(!orerType.equals("")){
            paramsMap.put("order",orerType);
        }
        if(cateSearchData.size()>0){
            for(String key :cateSearchData.keySet()){
                if(!cateSearchData.get(key).equals("")){
                paramsMap.put(key, cateSearchData.get(key));
                }
            }
        }
        // One response handler covers page 1 (refresh) and later pages (append). page still holds
        // the number of the page requested.
        OkHttpUtils.getInstance().post(url, paramsMap, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String error) {
                super.onFailure(error);
                // Rolls page back and re-enables paging, so the same page is requested on the next
                // load-more. If TokenUtil reports a token problem it resolved, tokensuccess
                // repeats getData.
                page--;
                canGetMore = true;
                recycler_view_findaunt.getMoreDataFinish();
                //刷新功能
                recycler_view_findaunt.dismissSwipeRefresh();
                TokenUtil.tokenproblem(FindManagerActivity.this, error, new TokenUtil.StatusCallBack() {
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
                    JSONObject jsonobject = new JSONObject(response);
                    // A "success" status means "data" is an array of manager objects.
                    if (jsonobject.getString("status").equals("success")) {
                        JSONArray jsonarray = jsonobject.getJSONArray("data");
                        // A page-1 response ends the refresh spinner and drops the old rows before
                        // new ones are appended.
                        if (page == 1) {
                            //刷新功能
                            recycler_view_findaunt.dismissSwipeRefresh();
                            listData.clear();
                            // An empty first page swaps the list for the no-data view and stops
                            // here.
                            if (jsonarray.length() == 0) {
                                adapter.clear();
                                adapter.addAll(listData, 1);
                                recycler_view_findaunt.setVisibility(View.GONE);
                                nodata_ll.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        recycler_view_findaunt.setVisibility(View.VISIBLE);
                        nodata_ll.setVisibility(View.GONE);
                        // A short page, for example 12 rows against per 15, marks the last page.
                        if (jsonarray.length() < per) {
                            //数据不足一页，则没有更多了
                            canGetMore = false;
                        }
                        // Each object is parsed into a ManagerBean. The adapter is then cleared
                        // and refilled with the whole listData, not only the new rows.
                        if (jsonarray.length() != 0) {
                            for (int i = 0; i < jsonarray.length(); ++i) {
                                Gson gson = new Gson();
                                listData.add(gson.fromJson(jsonarray.getJSONObject(i).toString(), HomeBean.DataBean.ManagerBean.class));
                            }
                            adapter.clear();
                            adapter.addAll(listData, 1);
                        }
                        // Load-more is finished after the layout pass. If that was the last page,
                        // the end footer is shown too.
                        recycler_view_findaunt.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_findaunt.getMoreDataFinish();
                                if (!canGetMore) {
                                    setNoData();
                                }
                            }
                        });


                    } else {
                        // On a non-success status a failed first page shows the no-data view, and
                        // page is rolled back so the same page is requested again.
                        if (page == 1) {
                            recycler_view_findaunt.setVisibility(View.GONE);
                            nodata_ll.setVisibility(View.VISIBLE);
                        }
                        page--;
                        //刷新功能
                        recycler_view_findaunt.dismissSwipeRefresh();
                        recycler_view_findaunt.getMoreDataFinish();
                        Toast.makeText(FindManagerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        L.e("" + jsonobject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON is handled like a non-success status: the no-data view on
                    // page 1, page rolled back, loaders stopped and a toast shown.
                    if (page == 1) {
                        recycler_view_findaunt.setVisibility(View.GONE);
                        nodata_ll.setVisibility(View.VISIBLE);
                    }
                    page--;
                    recycler_view_findaunt.dismissSwipeRefresh();
                    recycler_view_findaunt.getMoreDataFinish();
                    Toast.makeText(FindManagerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    L.e("" + e.toString());
                }
            }
        });


    }

    /**
     * Loads the 人脉 options with appid in the query string. On success it replaces dataRenMai with
     * fresh all-false triples. On a non-success status or bad JSON, dataRenMai keeps its old
     * value.
     */
    private void getCraft() {
        String url = UrlManager.getInstance().getCraftList();
        url += "?appid=" + MyApplication.appid;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(FindManagerActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCraft();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Each server item fills one triple: "tag" is the request value, "name" is
                        // the label, and the flag starts "false". For example, 4 items give an
                        // array of 12.
                        dataRenMai = new String[jsonArray.length() * 3];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataRenMai[i * 3] = jsonArray.getJSONObject(i).getString("tag");
                            dataRenMai[i * 3 + 1] = jsonArray.getJSONObject(i).getString("name");
                            dataRenMai[i * 3 + 2] = "false";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取区域
    private void getDistrict(String city) {
        Map<String, String> paramsMap = new HashMap<>();
        // A trailing 市 is stripped before the lookup, for example "北京市" becomes "北京".
        if (city.substring(city.length() - 1).equals("市")) {
            city = city.substring(0, city.length() - 1);
        }
        paramsMap.put("city", city);
        // The stripped city is kept for the token retry, so a repeat call strips nothing more.
        final String finalCity = city;
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getDistrict(), paramsMap, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(FindManagerActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getDistrict(finalCity);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // A new list replaces the old one, so districts of a previous city never
                        // mix in.
                        districtList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            districtList.add(jsonArray.getJSONObject(i).getString("district"));
                        }
                        // Rebuilds the district grid so it shows the new list at once.
                        setDistrictData();
                    } else {
                        Toast.makeText(FindManagerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new 4-column adapter over districtList on each call. Both clearing and changing
     * district call it again, so the checked radio follows district.
     */
    private void setDistrictData() {
        rv_district_find_aunt.setLayoutManager(new GridLayoutManager(this, 4));
        rv_district_find_aunt.setAdapter(new RecyclerView.Adapter<MyHolder>() {

            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false);
                MyHolder holder = new MyHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                holder.rb_find_aunt_holder.setText(districtList.get(position));
                // A cell is checked when its name equals district, so at most one cell is checked,
                // and none when district is "".
                holder.rb_find_aunt_holder.setChecked(district.equals(districtList.get(position)));
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen name goes into both the bean (sent with the request) and
                        // district (drives the radio). The chip is replaced in place or inserted
                        // at the front.
                        searchManagerParamsBean.district = districtList.get(position);
                        district = districtList.get(position);
                        int i = 0;
                        //替换或新增已选条件
                        for (i = 0; i < seletedList.size(); i++) {
                            if (seletedList.get(i).paramsName.equals("district")) {
                                seletedList.set(i, new SelectedParamHolder.ShowSeleted("district", district));
                                break;
                            }
                        }
                        // i equals the list size only when no district chip was found.
                        if (i == seletedList.size()) {
                            seletedList.add(0, new SelectedParamHolder.ShowSeleted("district", district));
                        }
                        setCheck(ll_choose_area, false);
                        ll_more_find_aunt.setVisibility(View.GONE);
                        ll_area_find_aunt.setVisibility(View.GONE);
                        rv_select_find.setVisibility(View.VISIBLE);
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        refreshData();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Reports 0 cells when districtList is null.
                return districtList == null ? 0 : districtList.size();
            }
        });
    }

    /**
     * Holds the single radio button of a grid cell, used by both the option grids and the district
     * grid.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        public RadioButton rb_find_aunt_holder;

        public MyHolder(View itemView) {
            super(itemView);
            rb_find_aunt_holder = (RadioButton) itemView.findViewById(R.id.rb_find_aunt_holder);
        }
    }

    /**
     * Requires each tab layout to have a TextView as child 0 and an ImageView arrow as child 1.
     * The open state is pink text with the arrow turned -180°, the closed state is gray4 text with
     * the arrow at 0°.
     */
    private void setCheck(LinearLayout ll, boolean check) {
        TextView textView = (TextView) ll.getChildAt(0);
        ImageView imageView = (ImageView) ll.getChildAt(1);
        if (check) {
            textView.setTextColor(getResources().getColor(R.color.pink));
            imageView.setRotation(-180);
        } else {
            textView.setTextColor(getResources().getColor(R.color.gray4));
            imageView.setRotation(0);
        }
    }

    //点击委托
    @Override
    public void entrustManger(String id, String person_name) {
        // Without a token the user is sent to login. With one, app_customer opens the booking
        // screen with id and person_name, app_person fetches the manager's phone, and any other
        // role gets no action.
        if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
            LoginActivity.tome(this);
            return;
        }
        if ("app_customer".equals(SpUtils.getInstance(this).getRole())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("person_name", person_name);
            ManagerYuyueActivity.tome(FindManagerActivity.this, bundle);
        } else if ("app_person".equals(SpUtils.getInstance(this).getRole())) {
            getPhone(id);
        }
    }

    //获取经纪人电话
    private void getPhone(final String id) {
        // Sends the user's stored mobile and the manager id. A "data" field in the reply is taken
        // as the number and shown in a GoPhoneUtils popup. A missing field or bad JSON shows a
        // toast, and a token problem TokenUtil resolves repeats the call.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", SpUtils.getInstance(this).getPhone());
        paramsMap.put("manager_id", id);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), paramsMap, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(FindManagerActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone(id);
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        String mobile = jsonObject.getString("data");
                        GoPhoneUtils popwindow = new GoPhoneUtils(FindManagerActivity.this, mobile);
                        popwindow.show();
                    } else {
                        Toast.makeText(FindManagerActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FindManagerActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //经纪人详情
    @Override
    public void managerDetail(String id) {
        // Manager details require a token. Without one the login screen opens instead.
        if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().length() == 0) {
            LoginActivity.tome(this);
            return;
        }
        ManagerDetailActivity.tome(this, id);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread count on every resume, so the badge is current after returning from
        // the message screen.
        getMessage();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can time the visit.
        MobclickAgent.onPause(this);
    }

    /**
     * Runs after the next layout pass. If isVisBottom is true, the adapter's no-more view is
     * dismissed. Otherwise the list's footer is set to "到底了" and shown.
     */
    private void setNoData() {
        recycler_view_findaunt.post(new Runnable() {
            @Override
            public void run() {
                if (recycler_view_findaunt.isVisBottom()) {
                    adapter.dismissNoMore();
                } else {
                    recycler_view_findaunt.getNoMoreView().setText("到底了");
                    recycler_view_findaunt.showNoMore();
                }
            }
        });
    }
}

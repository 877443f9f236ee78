/*
 * Shows a paged list of service workers from the server and lets the user narrow it with drop-down
 * panels, sort boxes and a category popup. The panel filters are written into
 * searchAuntParamsBean, and each one is mirrored as a removable chip in seletedList, at most one
 * chip per parameter name. Every filter change, chip removal, city change or favorite change calls
 * refreshData(), which restarts paging so getData() asks for page 1 and rebuilds the list.
 * Load-more calls getData() directly, which asks for the next page. Panel options are kept as flat
 * string triples (value, label, checked flag), and the flags survive between openings of a panel.
 * Row callbacks open the booking or detail screen, or add or remove a favorite and then reload.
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
import android.widget.RadioGroup;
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
import com.fenrenix.aunt.aunt.utils.ShowCategroyPopWin;
import com.fenrenix.aunt.bean.PersonBean;
import com.fenrenix.aunt.bean.SearchAuntParamsBean;
import com.fenrenix.aunt.dialog.ShouCang_Dialog;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.PersonListViewHolder1;
import com.fenrenix.aunt.viewholder.SelectedParamHolder;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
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

/**找阿姨*/
public class FindAuntActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack, PersonListViewHolder1.AppraiseAuntCallBack, ShowCategroyPopWin.CategroyCallBack {
    private LinearLayout ll_area_find_aunt;
    private LinearLayout ll_more_find_aunt;
    private LinearLayout ll_choose_area;
    private LinearLayout ll_choose_from;
    private LinearLayout ll_choose_experience;
    private LinearLayout ll_choose_more;
    private RecyclerView recyclerView_more;
    private RadioButton rb_education_find_aunt;
    private RadioButton rb_age_find_aunt;
    private RadioButton rb_sort_find_aunt;
    private RadioGroup rg_more_find_aunt;
    private RecyclerView rv_district_find_aunt;
    private RecyclerView rv_select_find;
    private RefreshRecyclerView recycler_view_findaunt;
    private ImageView search;
    private TextView nav_title;
    private TextView btn_left;
    private RelativeLayout topbar;
    private LinearLayout nodata_ll;
    private TextView location_shop_list;
    /**
     * Holds the panel filter values; getParams() gives the base request map in getData(), and
     * clear(name) is called with a chip's paramsName when that chip is deleted.
     */
    private SearchAuntParamsBean searchAuntParamsBean;
    /**
     * Page size sent as page_size; a response with fewer rows than this marks the last page, e.g.
     * 7 rows against 15 sets canGetMore to false.
     */
    private int per = 15;
    /**
     * Index of the last page requested; 0 means nothing has been requested since the last reset,
     * so the next getData() asks for page 1.
     */
    private int page = 0;
    /**
     * Becomes false once a short page arrives; getData() then makes no request and only shows the
     * end marker, and the touch listener only stretches the footer in this state.
     */
    boolean canGetMore = true;
    /**
     * Rows from every page loaded since the last reset; a page-1 response clears it, and the
     * adapter is always rebuilt from the whole list.
     */
    private List<PersonBean.DataBean> listData = new ArrayList<>();
    /**
     * Chips for the active filters; entries are replaced in place by paramsName, and new ones are
     * inserted at index 0, so the latest new filter shows first.
     */
    private List<SelectedParamHolder.ShowSeleted> seletedList = new ArrayList<>();
    /**
     * Points at whichever option array the options grid is showing; click handlers compare it by
     * reference with the five arrays below to tell which filter was picked.
     */
    String[] data;
    CustomMultiTypeAdapter adapter;
    CustomMultiTypeAdapter adapterSelected;
    /**
     * Each option takes three slots: the value sent to the server, the label shown, and a
     * "true"/"false" checked flag. For option p these are indexes 3p, 3p+1 and 3p+2, so this array
     * has 12 / 3 = 4 options.
     */
    private String[] dataEdu = {"1", "小学", "false", "2", "初中", "false", "3", "高中", "false", "5", "大专以上", "false"};
    private String[] dataAge = {"1-35", "35岁以下", "false", "35-45", "35～45岁", "false", "45-0", "45岁以上", "false"};
    /**
     * Values here go into orerType (the order parameter), not into searchAuntParamsBean.
     */
    private String[] dataSort = {"level", "信用等级", "false", "year", "从业年限", "false", "hot", "收藏人气", "false"};
    private String[] dataExperience = {"1", "新手", "false", "2", "熟手", "false", "3", "资深", "false", "4", "有涉外经验", "false"};
    private String[] dataNativeStr = {"东北", "东北", "false", "华北", "华北", "false", "华东", "华东", "false", "西南", "西南", "false", "西北", "西北", "false", "南方", "南方", "false"};
    /**
     * District names for the current city; replaced by a new list on each successful getDistrict()
     * response and read on every bind of the district grid.
     */
    List<String> districtList = new ArrayList<>();
    String district = ""; //所选区域什么都没有选择
    RecyclerView all_check_data;
    CheckBox renqi_check, xueli_check, age_check, search_categroy;
    /**
     * Craft filter from the launching intent; sent as craft only when non-empty, and passed on to
     * the booking and detail screens.
     */
    String craft_page = "";
    /**
     * Value of the order parameter; defaults to "year", is set by the sort boxes and the sort
     * panel, and goes back to "year" when the order chip is deleted.
     */
    String orerType = "year";
    /**
     * Category key mapped to a comma-joined list of chosen option keys from the popup; getData()
     * copies each entry into the request, over any key of the same name.
     */
    HashMap<String, String> cateSearchData = new HashMap<>();
    LinearLayout toolbar;
    /**
     * Created on the first category click and reused after that, so the popup keeps its own state
     * between openings.
     */
    ShowCategroyPopWin showCategroyPopWin;

    /**
     * Opens the screen with no craft extra, so craft_page stays "" and no craft parameter is sent.
     */
    public static void tome(Context context) {
        Intent intent = new Intent(context, FindAuntActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with a craft extra; onCreate copies it into craft_page.
     */
    public static void tome(Context context, String craft_page) {
        Intent intent = new Intent(context, FindAuntActivity.class);
        intent.putExtra("craft_page", craft_page);
        context.startActivity(intent);
    }

    /**
     * Reads the optional craft extra, starts the district request for the stored address, then
     * binds the views; initView() ends with the first getData().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_aunt);
        Intent intent = getIntent();
        if (intent.hasExtra("craft_page")) {
            craft_page = intent.getStringExtra("craft_page");
        }
        getDistrict(SpUtils.getInstance(this).getAddress());
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // Adds the status bar height plus 5 px of top padding, so the top bar's contents sit below
        // the status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        recycler_view_findaunt = (RefreshRecyclerView) findViewById(R.id.recycler_view_findaunt);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);
        search = (ImageView) findViewById(R.id.search);
        ll_more_find_aunt = (LinearLayout) findViewById(R.id.ll_more_find_aunt);
        ll_choose_area = (LinearLayout) findViewById(R.id.ll_choose_area);
        ll_choose_from = (LinearLayout) findViewById(R.id.ll_choose_from);
        ll_choose_experience = (LinearLayout) findViewById(R.id.ll_choose_experience);
        ll_choose_more = (LinearLayout) findViewById(R.id.ll_choose_more);
        rb_education_find_aunt = (RadioButton) findViewById(R.id.rb_education_find_aunt);
        rb_age_find_aunt = (RadioButton) findViewById(R.id.rb_age_find_aunt);
        rb_sort_find_aunt = (RadioButton) findViewById(R.id.rb_sort_find_aunt);
        recyclerView_more = (RecyclerView) findViewById(R.id.recyclerView_more);
        rv_select_find = (RecyclerView) findViewById(R.id.rv_select_find);
        rg_more_find_aunt = (RadioGroup) findViewById(R.id.rg_more_find_aunt);
        ll_area_find_aunt = (LinearLayout) findViewById(R.id.ll_area_find_aunt);
        rv_district_find_aunt = (RecyclerView) findViewById(R.id.rv_district_find_aunt);
        all_check_data = (RecyclerView) findViewById(R.id.all_check_data);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        search_categroy = (CheckBox) findViewById(R.id.search_categroy);
        renqi_check = (CheckBox) findViewById(R.id.renqi_check);
        xueli_check = (CheckBox) findViewById(R.id.xueli_check);
        age_check = (CheckBox) findViewById(R.id.age_check);

        location_shop_list = (TextView) findViewById(R.id.location_shop_list);
        // The city label and the bean's city both start from the stored address; onActivityResult
        // updates both when another city is chosen.
        location_shop_list.setText(SpUtils.getInstance(this).getAddress());
        searchAuntParamsBean = new SearchAuntParamsBean();
        searchAuntParamsBean.city = SpUtils.getInstance(this).getAddress();
        // The city list is opened with request code 1, and its result is handled in case 1 of
        // onActivityResult.
        location_shop_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityListActivity.tome(FindAuntActivity.this, 1);
            }
        });
        nav_title.setText("找阿姨");
        btn_left.setOnClickListener(this);
        ll_choose_area.setOnClickListener(this);
        ll_choose_from.setOnClickListener(this);
        ll_choose_experience.setOnClickListener(this);
        ll_choose_more.setOnClickListener(this);
        rb_education_find_aunt.setOnClickListener(this);
        rb_age_find_aunt.setOnClickListener(this);
        rb_sort_find_aunt.setOnClickListener(this);
        ll_more_find_aunt.setOnClickListener(this);
        ll_area_find_aunt.setOnClickListener(this);
        search.setOnClickListener(this);
        // Load-more opens the adapter's footer and fetches page + 1; if canGetMore is already
        // false, getData() only shows the end marker.
        recycler_view_findaunt.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                adapter.openLoadMore();
                getData();
            }
        });
        // Pull-to-refresh does the same reset as refreshData(): back to page 0 with paging
        // re-enabled, so the next response replaces the list.
        recycler_view_findaunt.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                page = 0;
                canGetMore = true;
                getData();
            }
        });
        // Every row is a PersonListViewHolder1, with this activity as its callback for booking,
        // detail and favorite actions.
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new PersonListViewHolder1(parent, FindAuntActivity.this, false, FindAuntActivity.this);
            }
        });
        recycler_view_findaunt.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 1 dp bottom gap under each row, painted #f2f2f2 so it works as a divider.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, 0, 0, CommonMethod.dip2px(this, 1));
        itemDecoration.setColor("#f2f2f2");
        recycler_view_findaunt.addItemDecoration(itemDecoration);
        // Change animations are switched off on the list's item animator, so rows rebound after
        // adapter.clear()/addAll() do not cross-fade.
        recycler_view_findaunt.setAdapter(adapter);
        ((DefaultItemAnimator)recycler_view_findaunt.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        // Builds a stretchy "no more" footer. Once no more pages can load and the list is at its
        // bottom, dragging up grows the footer's bottom margin by the finger's travel. On release
        // the margin springs back to 0 over 200 ms and the footer is dismissed. The listener
        // always returns false, so the list keeps getting every touch.
        recycler_view_findaunt.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // valueAnimator runs the spring-back; cha is the travel of one move event; lastY is
            // the previous raw Y, where 0 means no drag start has been recorded yet.
            ValueAnimator valueAnimator;
            int cha = 0;
            int lastY = 0;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent motionEvent) {
                // When every item already fits on screen, there is nothing to pull past, so the
                // gesture is ignored.
                if (RecyclerViewUtils.isAllShow(recycler_view_findaunt.getRecyclerView())) {
                    return false;
                }
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    recycler_view_findaunt.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing lastY makes the next drag record a fresh starting point
                            // instead of jumping by the old distance.
                            lastY = 0;
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                            // A spring-back already running is left alone rather than restarted
                            // from its current margin.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // Animates from the current margin down to 0; e.g. a margin of 120
                            // goes to 0 in 200 ms, and dismissNoMore() runs once the margin
                            // reaches 0.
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
                    // A new move stops any spring-back, so the finger takes control of the margin
                    // again.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first event of a drag only records the position, since there is no
                    // earlier Y to measure against.
                    if (lastY == 0) {
                        lastY = (int) motionEvent.getRawY();
                        return  false;
                    }
                    // While more pages can still load, the bottom is handled by load-more, so no
                    // stretching happens.
                    if (canGetMore) {
                        return false;
                    }
                    // Makes the end marker visible through setNoData() before its margin is
                    // stretched.
                    if (recycler_view_findaunt.getNoMoreView().getVisibility() == View.GONE) {
                         setNoData();
                    }
                    final float rawY = motionEvent.getRawY();
                    // canScrollVertically(1) is false at the bottom of the list. The delta is
                    // lastY - rawY, which is positive when the finger moves up; e.g. lastY 900 and
                    // rawY 860 give cha 40, and the margin grows by 40.
                    if (!recycler_view_findaunt.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_findaunt.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                cha = (int) (lastY - rawY);
                                lastY = (int) rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_findaunt.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recycler_view_findaunt.getNoMoreView().setLayoutParams(layoutParams);

                            }
                        });
                    } else {
                        // Away from the bottom, only the position is tracked, so stretching starts
                        // from where the bottom is reached.
                        lastY = (int) rawY;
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


        // Chip adapter; deleting a chip removes it, clears its parameter and option flags, and
        // reloads.
        adapterSelected = new CustomMultiTypeAdapter(this);
        adapterSelected.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                return (V) new SelectedParamHolder(parent, FindAuntActivity.this, new SelectedParamHolder.OnDeleteListener() {
                    @Override
                    public void onDelete(SelectedParamHolder.ShowSeleted delete) {
                        // Matches on the chip's label (showStr), not on paramsName; only the first
                        // match is removed, and only that one clears its bean parameter.
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (delete.showStr.equals(seletedList.get(i).showStr)) {
                                seletedList.remove(i);
                                searchAuntParamsBean.clear(delete.paramsName);
                                break;
                            }
                        }
                        // Resets every checked flag of the matching option array, so the panel
                        // shows nothing selected the next time it opens.
                        if (delete.paramsName.equals("education")) {
                            for (int i = 0; i < dataEdu.length / 3; i++) {
                                dataEdu[i * 3 + 2] = "false";
                            }
                        } else if (delete.paramsName.equals("age")) {
                            for (int i = 0; i < dataAge.length / 3; i++) {
                                dataAge[i * 3 + 2] = "false";
                            }
                        } else if (delete.paramsName.equals("order")) {
                            // Deleting the order chip returns to the default "year" order, as well
                            // as clearing the sort flags.
                            orerType = "year";
                            for (int i = 0; i < dataSort.length / 3; i++) {
                                dataSort[i * 3 + 2] = "false";
                            }
                        } else if (delete.paramsName.equals("experience")) {
                            for (int i = 0; i < dataExperience.length / 3; i++) {
                                dataExperience[i * 3 + 2] = "false";
                            }
                        } else if (delete.paramsName.equals("native_str")) {
                            for (int i = 0; i < dataNativeStr.length / 3; i++) {
                                dataNativeStr[i * 3 + 2] = "false";
                            }
                        } else if (delete.paramsName.equals("keyword")) {
                            // The keyword chip holds the chosen district; clearing district and
                            // keyword and rebinding the grid leaves no district checked.
                            district = "";
                            searchAuntParamsBean.keyword = "";
                            setDistrictData();
                        }

                        // The chip row is hidden once empty; either way refreshData() reloads from
                        // page 1 without the removed filter.
                        if (seletedList.size() == 0) {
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
        rv_select_find.setLayoutManager(new GridLayoutManager(this, 4));
        // Chips are laid out four per row; change animations are off here too, so rebound chips do
        // not cross-fade.
        rv_select_find.setAdapter(adapterSelected);
        ((DefaultItemAnimator)rv_select_find.getItemAnimator()).setSupportsChangeAnimations(false);
        // The category box only opens the popup; cateSearchData() unchecks it again when the popup
        // reports choices.
        search_categroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData(3);
            }
        });

        // The three sort boxes act as one radio set: each click checks its own box and unchecks
        // the other two. They map through searchData(): renqi to "hot", xueli to "education", and
        // age to "year".
        renqi_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renqi_check.setChecked(true);
                xueli_check.setChecked(false);
                age_check.setChecked(false);
                searchData(2);
            }
        });

        xueli_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renqi_check.setChecked(false);
                xueli_check.setChecked(true);
                age_check.setChecked(false);
                searchData(1);
            }
        });

        age_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renqi_check.setChecked(false);
                xueli_check.setChecked(false);
                age_check.setChecked(true);
                searchData(0);
            }
        });
        // Horizontal strip, with no item animator, that is handed to the category popup as one of
        // its views.
        all_check_data.setItemAnimator(null);
        all_check_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // First load: page is 0 and canGetMore is true, so this requests page 1.
        getData();
    }

    /**
     * Handles the city list result (request code 1). Picking the city already shown does nothing.
     * A new city drops the keyword chip, since districts belong to the old city, resets district
     * and keyword, sets the bean's city, fetches the new districts and reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null && data.hasExtra("city")) {
                    String cityName = data.getStringExtra("city");
                    if (cityName.equals(location_shop_list.getText().toString().trim())) {
                        return;
                    }
                    // Removes at most one chip, the first with paramsName "keyword"; the loop
                    // stops right after removing it.
                    for (int i = 0; i < seletedList.size(); i++) {
                        if ("keyword".equals(seletedList.get(i).paramsName)) {
                            seletedList.remove(i);
                            break;
                        }
                    }
                    location_shop_list.setText(cityName);
                    district = "";
                    searchAuntParamsBean.city = cityName;
                    searchAuntParamsBean.keyword = "";
                    getDistrict(cityName);
                    // Same chip-row update as in chip deletion: hide the row when empty, otherwise
                    // rebuild it, and reload either way.
                    if (seletedList.size() == 0) {
                        rv_select_find.setVisibility(View.GONE);
                        refreshData();
                    } else {
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        refreshData();
                    }
                    return;
                }
                break;
        }
    }

    /**
     * Index 0, 1 and 2 set the order to "year", "education" and "hot" and reload from page 1;
     * index 3 opens the category popup under the toolbar. Any other index does nothing.
     */
    public void searchData(int index) {
        L.e("点击条件：" + index);
        switch (index) {
            case 0:
                orerType = "year";
                refreshData();
                break;
            case 1:
                orerType = "education";
                refreshData();
                break;
            case 2:
                orerType = "hot";
                refreshData();
                break;
            case 3:
                // The popup is built once, with this activity as its callback and "person" as its
                // last argument, then shown again on each later click.
                if (showCategroyPopWin == null) {
                    int[] location = new int[2];
                    all_check_data.getLocationOnScreen(location);
                    showCategroyPopWin = new ShowCategroyPopWin(this, all_check_data, recycler_view_findaunt, FindAuntActivity.this, "person");
                }
                showCategroyPopWin.showPop(toolbar);
                break;
        }

    }

    /**
     * Rebuilds cateSearchData from the popup's choices. For each category, the inner map's keys
     * are joined with commas, e.g. keys a and b give "a,b", in HashMap iteration order. Categories
     * with no chosen keys are left out. When refresh is false the choices are only stored and used
     * by the next load.
     */
    @Override
    public void cateSearchData(HashMap<String, HashMap<String, String>> chioces, boolean refresh) {
        cateSearchData.clear();
        search_categroy.setChecked(false);
        for (String key : chioces.keySet()) {
            String result = "";
            for (String parent : chioces.get(key).keySet()) {
                if (result.equals("")) {
                    result = parent;
                } else {
                    result = result + "," + parent;
                }
            }
            if (!result.equals("")) {
                cateSearchData.put(key, result);
                L.e("选择类别：" + key + "(" + result + ")");
            }
        }
        if (refresh) {
            refreshData();
        }
    }

    /**
     * The popup calls this when the user goes past its selection limit; the limit is shown in a
     * toast.
     */
    @Override
    public void mostCheck(int max) {
        TShow.makeText(this, "最多可以选择" + max + "个");
    }

    /**
     * The four header tabs open and close two panels. The area tab has its own panel. The origin,
     * experience and more tabs share ll_more_find_aunt, whose tag records which tab filled it.
     * Clicking the tab that filled the open shared panel closes it, and clicking another tab
     * refills it. The highlighted tab follows whichever panel is open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rb_education_find_aunt:
            case R.id.rb_age_find_aunt:
            case R.id.rb_sort_find_aunt:
                initMore(v);
                break;
            case R.id.ll_choose_area:
                // Opening the area panel rebinds the district grid so the current district shows
                // checked, and closes the shared panel.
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
                // When the shared panel is closed, it opens with the origin options and without
                // the education/age/sort radio row.
                if (ll_more_find_aunt.getVisibility() == View.GONE) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_from, true);
                    ll_area_find_aunt.setVisibility(View.GONE);
                    ll_more_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_from);
                    rg_more_find_aunt.setVisibility(View.GONE);
                    initMore(ll_choose_from);
                } else {
                    // The tag is always set before the shared panel becomes visible in these
                    // branches, so the int cast reads a tab id.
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
                        rg_more_find_aunt.setVisibility(View.GONE);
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
                    rg_more_find_aunt.setVisibility(View.GONE);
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
                        rg_more_find_aunt.setVisibility(View.GONE);
                        initMore(ll_choose_experience);
                    }
                }
                break;
            case R.id.ll_choose_more:
                // The more tab is the only one that shows the radio row, and it always starts on
                // the education options.
                if (ll_more_find_aunt.getVisibility() == View.GONE) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_more, true);
                    ll_area_find_aunt.setVisibility(View.GONE);
                    ll_more_find_aunt.setVisibility(View.VISIBLE);
                    ll_more_find_aunt.setTag(R.id.ll_choose_more);
                    rg_more_find_aunt.setVisibility(View.VISIBLE);
                    initMore(rb_education_find_aunt);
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
                        rg_more_find_aunt.setVisibility(View.VISIBLE);
                        initMore(rb_education_find_aunt);
                    }
                }
                break;
            // A tap on the area panel view itself closes it and clears every tab highlight.
            case R.id.ll_area_find_aunt:
                ll_area_find_aunt.setVisibility(View.GONE);
                setCheck(ll_choose_area, false);
                setCheck(ll_choose_from, false);
                setCheck(ll_choose_experience, false);
                setCheck(ll_choose_more, false);
                break;
            // A tap on the shared panel view itself closes it and clears every tab highlight.
            case R.id.ll_more_find_aunt:
                ll_more_find_aunt.setVisibility(View.GONE);
                setCheck(ll_choose_area, false);
                setCheck(ll_choose_from, false);
                setCheck(ll_choose_experience, false);
                setCheck(ll_choose_more, false);
                break;
            case R.id.search:
                SearchActivity.tome(this);
                break;
        }
    }


    /**
     * Picks the option array for the clicked view; the three radio ids also check their radio
     * button. Any other id keeps the current data. A new four-column adapter is then set on each
     * call, so cells bind from the chosen array.
     */
    private void initMore(View view) {
        switch (view.getId()) {
            case R.id.rb_education_find_aunt:
                ((RadioButton) view).setChecked(true);
                data = dataEdu;
                break;
            case R.id.rb_age_find_aunt:
                ((RadioButton) view).setChecked(true);
                data = dataAge;
                break;
            case R.id.rb_sort_find_aunt:
                ((RadioButton) view).setChecked(true);
                data = dataSort;
                break;
            case R.id.ll_choose_experience:
                data = dataExperience;
                break;
            case R.id.ll_choose_from:
                data = dataNativeStr;
                break;
        }
        recyclerView_more.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView_more.setAdapter(new RecyclerView.Adapter<MyHolder>() {
            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MyHolder holder = new MyHolder(getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false));
                return holder;
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                // Cell p shows the label at 3p+1 and is checked when the flag at 3p+2 is "true";
                // e.g. in dataAge, p = 2 reads "45岁以上" at index 7, and its value "45-0" sits at
                // index 6.
                holder.rb_find_aunt_holder.setText(data[position * 3 + 1]);
                holder.rb_find_aunt_holder.setChecked(data[position * 3 + 2].equals("true") ? true : false);
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single choice: the clicked option's flag becomes "true" and all others
                        // "false", written into the shared array so the choice stays when the
                        // panel is reopened.
                        for (int i = 0; i < data.length / 3; i++) {
                            if (position == i) {
                                data[i * 3 + 2] = "true";
                            } else {
                                data[i * 3 + 2] = "false";
                            }
                        }

                        // Reference comparison tells which filter this is. The option value goes
                        // into the matching bean field, or into orerType for sorting, and the chip
                        // with that paramsName is replaced, or added at the front.
                        if (data == dataEdu) {
                            dataEdu = data;
                            searchAuntParamsBean.education = data[position * 3 + 0];
                            int i = 0;
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("education")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("education", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            // The loop ending without a break means no chip for this parameter
                            // exists yet.
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("education", data[position * 3 + 1]));
                            }
                        } else if (data == dataAge) {
                            dataAge = data;
                            searchAuntParamsBean.age = data[position * 3 + 0];
                            int i = 0;
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("age")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("age", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("age", data[position * 3 + 1]));
                            }
                        } else if (data == dataSort) {
                            dataSort = data;
                            orerType = data[position * 3 + 0];
                            int i = 0;
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("order")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("order", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("order", data[position * 3 + 1]));
                            }
                        } else if (data == dataExperience) {
                            dataExperience = data;
                            searchAuntParamsBean.experience = data[position * 3 + 0];
                            int i = 0;
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("experience")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("experience", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("experience", data[position * 3 + 1]));
                            }
                        } else if (data == dataNativeStr) {
                            dataNativeStr = data;
                            searchAuntParamsBean.native_str = data[position * 3 + 0];
                            int i = 0;
                            for (i = 0; i < seletedList.size(); i++) {
                                if (seletedList.get(i).paramsName.equals("native_str")) {
                                    seletedList.set(i, new SelectedParamHolder.ShowSeleted("native_str", data[position * 3 + 1]));
                                    break;
                                }
                            }
                            if (i == seletedList.size()) {
                                seletedList.add(0, new SelectedParamHolder.ShowSeleted("native_str", data[position * 3 + 1]));
                            }
                        }

                        // After a pick: close the panel, clear the tab highlights, show and
                        // rebuild the chip row, rebind the options, and reload from page 1.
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
                // Option count is the array length divided by three, e.g. 18 / 3 = 6 for
                // dataNativeStr.
                return data.length / 3;
            }
        });
    }

    /**
     * One radio button per grid cell; used by both the option grid and the district grid.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        public RadioButton rb_find_aunt_holder;

        public MyHolder(View itemView) {
            super(itemView);
            rb_find_aunt_holder = (RadioButton) itemView.findViewById(R.id.rb_find_aunt_holder);
        }
    }

    /**
     * Resetting page to 0 makes getData() request page 1, and the page-1 response clears the rows
     * already loaded; re-enabling paging lets a list that had ended load again.
     */
    private void refreshData() {
        page = 0;
        canGetMore = true;
        getData();
    }

    /**
     * Loads one page of the person list. page is incremented before the request, so after
     * refreshData() (page 0) the first request sends page_index 1. When canGetMore is false no
     * request is made and only the end marker is shown. The panel filters (district, origin,
     * experience, education, age) come from searchAuntParamsBean; city, craft, the sort boxes'
     * order and the category choices are put over them. The city always comes from the stored
     * address.
     */
    private void getData() {
        if (canGetMore) {
            page++;
        } else {
            setNoData();
            return;
        }
        String url = UrlManager.getInstance().getPersonList();
        // Starts from the bean's filter map, then adds the paging parameters, e.g. page_size 15
        // and page_index 1.
        Map<String, String> params = searchAuntParamsBean.getParams();
        params.put("page_size", "" + per);
        params.put("page_index", "" + page);
        params.put("city", SpUtils.getInstance(this).getAddress());
        if (!craft_page.equals("")) {
            params.put("craft", craft_page);
        }
        if (!orerType.equals("")) {
            params.put("order", orerType);
        }
        // Category entries go in last, so they replace any filter of the same key.
        if (cateSearchData.size() > 0) {
            for (String key : cateSearchData.keySet()) {
                params.put(key, cateSearchData.get(key));
            }
        }

        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String errorMsg) {
                super.onFailure(errorMsg);
                // A failed request undoes the page increment, so the next attempt asks for the
                // same page again; load-more and the refresh spinner are stopped.
                page--;
                canGetMore = true;
                recycler_view_findaunt.getMoreDataFinish();
                recycler_view_findaunt.dismissSwipeRefresh();
                // If TokenUtil reports a token success, the same request is made again.
                TokenUtil.tokenproblem(FindAuntActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("找阿姨数据  " + response);
                super.onResponse(response);
                PersonBean bean = new Gson().fromJson(response, PersonBean.class);
                // A first-page response clears the rows already loaded and ends the
                // pull-to-refresh spinner.
                if (page == 1) {
                    recycler_view_findaunt.dismissSwipeRefresh();
                    listData.clear();
                }
                // The list stays visible when this page has rows and status is not "error", or
                // when earlier rows exist. Otherwise listData is empty, so the adapter is emptied,
                // the empty view is shown, and page drops back to 0 so load-more retries page 1.
                if ((bean != null && bean.getData() != null && bean.getData().size() != 0 && !bean.getStatus().equals("error"))
                        || listData.size() != 0) {
                    recycler_view_findaunt.setVisibility(View.VISIBLE);
                    nodata_ll.setVisibility(View.GONE);
                } else {
                    adapter.clear();
                    adapter.addAll(listData, 1);
                    recycler_view_findaunt.setVisibility(View.GONE);
                    nodata_ll.setVisibility(View.VISIBLE);
                    page--;
                    return;
                }
                // A short page ends paging. For example, with 15 per page, 7 rows stop it. A full
                // page of 15 allows one more request; if that request returns 0 rows, the list
                // stays and paging ends.
                if (null != bean && bean.getData() != null && bean.getData().size() < per) {
                    canGetMore = false;
                }
                // Rows from this page are added to the list so far, and the adapter is rebuilt
                // from the whole list.
                if (null != bean && bean.getData() != null && bean.getData().size() != 0) {
                    listData.addAll(bean.getData());
                    adapter.clear();
                    adapter.addAll(listData, 1);
                }

                // Ends the load-more state and, when this was the last page, shows the end marker.
                recycler_view_findaunt.post(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view_findaunt.getMoreDataFinish();
                        if (!canGetMore) {
                            setNoData();
                        }
                    }
                });
            }
        });


    }

    /**
     * Requests the district list for a city. One trailing "市" is removed before sending, so a name
     * ending in it is sent without it. city_ must be non-empty, because substring(length - 1)
     * needs at least one character.
     */
    private void getDistrict(final String city_) {
        HashMap<String, String> map = new HashMap<>();
        String city = city_;
        if(city.substring(city.length() - 1).equals("市")){
            city = city.substring(0, city.length() - 1);
        }
        map.put("city", city);
        // The retry after a token success sends the already shortened name.
        final String finalCity = city;
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getDistrict(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(FindAuntActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getDistrict(finalCity);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // On "success", each data element's "district" string fills a new list and the
                    // grid is rebound. Any other status shows a toast; malformed JSON is only
                    // printed.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        districtList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            districtList.add(jsonArray.getJSONObject(i).getString("district"));
                        }

                        setDistrictData();
                    } else {
                        Toast.makeText(FindAuntActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets a new four-column adapter over districtList. The cell equal to district is checked. A
     * click stores that district as both keyword and district, replaces or adds the "keyword"
     * chip, closes both panels and reloads from page 1.
     */
    private void setDistrictData() {

        rv_district_find_aunt.setLayoutManager(new GridLayoutManager(this, 4));
        rv_district_find_aunt.setAdapter(new RecyclerView.Adapter<MyHolder>() {
            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                MyHolder holder = new MyHolder(getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false));
                return holder;
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                holder.rb_find_aunt_holder.setText(districtList.get(position));
                holder.rb_find_aunt_holder.setChecked(district.equals(districtList.get(position)));
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchAuntParamsBean.keyword = districtList.get(position);
                        district = districtList.get(position);
                        int i = 0;
                        for (i = 0; i < seletedList.size(); i++) {
                            if (seletedList.get(i).paramsName.equals("keyword")) {
                                seletedList.set(i, new SelectedParamHolder.ShowSeleted("keyword", district));
                                break;
                            }
                        }
                        if (i == seletedList.size()) {
                            seletedList.add(0, new SelectedParamHolder.ShowSeleted("keyword", district));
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
                // Guards against a null list, so the grid binds empty.
                return districtList == null ? 0 : districtList.size();
            }
        });
    }

    /**
     * Expects a TextView as the tab's first child and an ImageView as its second. Active tabs get
     * pink text and the arrow turned -180 degrees; inactive ones get gray text and the arrow at 0.
     */
    private void setCheck(LinearLayout ll, boolean ischeck) {
        TextView tv = (TextView) ll.getChildAt(0);
        ImageView iv = (ImageView) ll.getChildAt(1);
        if (ischeck) {
            tv.setTextColor(getResources().getColor(R.color.pink));
            iv.setRotation(-180);
        } else {
            tv.setTextColor(getResources().getColor(R.color.gray4));
            iv.setRotation(0);
        }
    }

    /**
     * Steps page back by one before getData() increments it again, so the same page is requested
     * again.
     */
    @Override
    public void tokensuccess() {
        page--;
        getData();
    }

    /**
     * Opens booking with the row's id and name, and with craft_page as the type.
     */
    @Override
    public void appraiseAunt(String personId, String craft, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("id", personId);
        bundle.putString("person_name", name);
        bundle.putString("type", craft_page);
        YuYueActivity.tome(this, bundle);
    }

    /**
     * Opens the detail screen for the row, passing craft_page along.
     */
    @Override
    public void openAuntDetail(String id) {
        AuntDetailActivity.tome(this, id, craft_page);
    }

    /**
     * Adding a favorite goes through getCollectData(), which reads the favorites list before
     * adding.
     */
    @Override
    public void shoucang(String id, String name) {
        getCollectData(id, name);
    }

    @Override
    public void quxiao(String id) {
        RemoveAunt(id);
    }

    //取消收藏阿姨
    private void RemoveAunt(final String id) {
        // Sends the removal. The server's message is shown first, then a fixed toast; on success
        // the list reloads from page 1 so rows show the new state.
        String removeFavorite = UrlManager.getInstance().removeFavorite();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance().post(removeFavorite, params, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    TShow.makeText(FindAuntActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getString("status").equals("success")) {
                        TShow.makeText(FindAuntActivity.this, "取消收藏");
                        refreshData();
                    } else {
                        TShow.makeText(FindAuntActivity.this, "取消收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(FindAuntActivity.this, "收藏成功失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                TShow.makeText(FindAuntActivity.this, "取消收藏失败");
            }
        });
    }

    /**
     * Sends a GET for the favorites list with page_size 10, page_index 1 and type 6 in the query
     * string. A "success" status always triggers collectPerson(id) first. After that, a non-zero
     * numeric "data" opens ShouCang_Dialog with that number, while 0 shows nothing more.
     */
    private void getCollectData(final String id, final String name) {
        String getFavoritePerson = UrlManager.getInstance().getFavoritePerson();
        getFavoritePerson += "?page_size=10";
        getFavoritePerson += "&page_index=1";
        getFavoritePerson += "&type=6";
        OkHttpUtils.getInstance().get(getFavoritePerson, new BaseListener() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        collectPerson(id);
                        // getInt throws JSONException when "data" is not a number; the add request
                        // has already been sent by then.
                        if (jsonObject.getInt("data") == 0) {
                            return;
                        }
                        new ShouCang_Dialog(FindAuntActivity.this, jsonObject.getInt("data"), id, name).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure a toast is shown, and after a token success the whole check-then-add
                // sequence runs again.
                TShow.makeText(FindAuntActivity.this, "收藏失败");
                TokenUtil.tokenproblem(FindAuntActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCollectData(id, name);
                    }
                });
            }
        });
    }

    //收藏阿姨
    private void collectPerson(String id) {
        // Sends the add request; on "success" the list reloads from page 1 so the row shows the
        // new state, and any other answer or bad JSON shows a failure toast.
        String addFavorite = UrlManager.getInstance().addFavorite();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        OkHttpUtils.getInstance().post(addFavorite, params, new BaseListener() {
            @Override
            public void onResponse(String response) {
                LogE.LogAllE("收藏阿姨是否成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        TShow.makeText(FindAuntActivity.this, "收藏成功");
                        refreshData();
                    } else {
                        TShow.makeText(FindAuntActivity.this, "收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TShow.makeText(FindAuntActivity.this, "收藏失败");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                TShow.makeText(FindAuntActivity.this, "收藏失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resumed screen to the analytics agent; onPause() reports the pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * This callback is ignored; nothing happens when it is called.
     */
    @Override
    public void operation(int pos, boolean check) {

    }

    /**
     * Posted to the list's queue. When isVisBottom() reports true, the adapter's end marker is
     * dismissed; otherwise the footer view gets the text "到底了" and is shown.
     */
    private void setNoData() {
        recycler_view_findaunt.post(new Runnable() {
            @Override
            public void run() {
                if(recycler_view_findaunt.isVisBottom()){
                    adapter.dismissNoMore();
                } else {
                    recycler_view_findaunt.getNoMoreView().setText("到底了");
                    recycler_view_findaunt.showNoMore();
                }
            }
        });
    }
}

/*
 * Shows the logged-in worker's appointment lists in four tabs (hour work, home aunt, common
 * service, interview) that share one ListView and fetch their rows page by page through
 * AuntLoading. Tab clicks and the tab restored from preferences go through changeState, which
 * restyles the tab bar, installs a fresh adapter and requests page 1 through getData, getCSData or
 * getInterViewData. Scrolling to the footer requests the next page through the same methods. All
 * loaders share pageIndex, isLoading, isHaveMore and the listRequest counter, so only the newest
 * request's reply is applied. onStop saves the current tab under LEAVING_PAGE and starts a
 * five-minute countdown that resets the saved tab to hour work, and onResume reloads page 1 when
 * the static need_change flag was raised.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuditionEntity;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.entity.OrderHourWorkEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.aunt.AuditionInfoActivity;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.activity.orderrecord.CSDetailActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.OrderDetailAuntActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.OrderDetailWorkerActivity;
import com.fenrenix.aunt.ui.adapter.AuditionListAdapter;
import com.fenrenix.aunt.ui.adapter.FraCSAdapter;
import com.fenrenix.aunt.ui.adapter.FraHomeAuntAdapter;
import com.fenrenix.aunt.ui.adapter.FraHourWorkAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述 : 预约
 *
 * @FileName : OrderFragment.java
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**全局变量是否需要刷新页面*/
    public static  boolean need_change = false;

    /**关于离开当前界面的标签*/
    private final String LEAVING_PAGE = "leaving_page";

    /**小时工*/
    private final String HOURWORKPAGE = "hourworkpage";
    /**住家阿姨*/
    private final String HOMEAUNTPAGE = "homeauntpage";
    /**全能家政*/
    private final String COMMONSERPAGE = "commonserpage";
    /**面试预约*/
    private final String INTERVIEWPAGE= "interviewpage";

    /**是否是第一次进入页面存储页面状态*/
    private boolean FIRST_IN = true;

    /**入职类型*/
    private final int HOURWORK = 1,HOMEAUNT = 2,COMMONSER = 3,INTERVIEW = 4;
    /**当前界面所在状态*/
    private String curstate = HOURWORKPAGE;

    /**
     * Live lists for the four tabs: non-cached replies append each page here, and the item click
     * handler reads rows from these by position. Each loader's reply clears the other three tabs'
     * lists, so the current tab's list is the one that keeps its rows.
     */
    private List<OrderHourWorkEntity> hourWorkList = new ArrayList<OrderHourWorkEntity>();
    private List<CommonServiceEntity> commonSerList = new ArrayList<CommonServiceEntity>();
    private List<AuntDetailsEntity> homeAuntList = new ArrayList<AuntDetailsEntity>();
    private List<AuditionEntity> auditionList = new ArrayList<AuditionEntity>();

    /**
     * Hold the page from the latest reply flagged isCache for each tab; a cached page replaces the
     * whole cache list and is handed to the adapter instead of the live list.
     */
    private List<OrderHourWorkEntity> hourWorkList_cache = new ArrayList<OrderHourWorkEntity>();
    private List<CommonServiceEntity> commonSerList_cache = new ArrayList<CommonServiceEntity>();
    private List<AuntDetailsEntity> homeAuntList_cache = new ArrayList<AuntDetailsEntity>();
    private List<AuditionEntity> auditionList_cache = new ArrayList<AuditionEntity>();

    /**
     * True while a list request is pending; onScroll will not ask for another page while it is
     * set.
     */
    private boolean isLoading = false;
    /**
     * Cleared when a page comes back empty or shorter than PAGE_SIZE; tab clicks and onResume set
     * it back to true.
     */
    private boolean isHaveMore = true;
    /**
     * One-based number of the last page requested, shared by all tabs; onScroll increments it
     * before fetching, changeState resets it to 1 and a failed reply rolls it back.
     */
    private int pageIndex = 1;
    /** Numbers the list requests; a reply to any but the latest one is ignored. */
    private int listRequest = 0;

    /**
     * Mark which tab is already selected so that tapping it again does not restyle and reload;
     * onClick sets the tapped one and clears the other three.
     */
    private boolean hourWorkClicked = false,homeAuntClicked = false,commonSerClicked = false,interviewClicked = false;

    /**
     * Countdown started in onStop and cancelled by stopTimer; its task runs on the Timer's own
     * background thread.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * The what value of the countdown messages posted to handler.
     */
    private final int TIMER_FLAG = 0x0000;
    /**
     * Seconds left in the countdown, 300 at the start; stopTimer resets it and every tick of
     * GetCodeTimerTask decrements it.
     */
    private int codenum = 5*60;

    private LinearLayout fra_order_hourwork_ll,fra_order_cs_ll,fra_order_homeaunt_ll,fra_order_interview_ll;
    private View fra_order_hourwork_sign_v,fra_order_commonser_sign_v,fra_order_homeaunt_sign_v,fra_order_interview_sign_v;
    private TextView fra_order_hourwork_tv,fra_order_commonser_tv,fra_order_homeaunt_tv,fra_order_interview_tv;
    private ListView fra_order_lv;
    /**
     * Loading row added below the list: made visible when a next page is requested and hidden when
     * any reply to the latest request arrives.
     */
    private View view_footer;

    /**
     * Rows asked for per page; a reply with fewer rows than this is taken to be the last page.
     */
    private final int PAGE_SIZE = 10;

    /**
     * A new adapter of the matching type is created each time a tab is shown, so the previous
     * tab's rows leave the list at once.
     */
    private FraHomeAuntAdapter fraHomeAuntAdapter;
    private FraCSAdapter fraCSAdapter;
    private FraHourWorkAdapter fraHourWorkAdapter;
    private AuditionListAdapter auditionListAdapter;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public OrderFragment() {}

    /**
     * Creates a new fragment with no arguments.
     */
    public static OrderFragment getInstance() {
        OrderFragment orderFragment = new OrderFragment();
        return orderFragment;
    }

    @Override
    public View onCreateView() {
        // Inflates the fra_order layout with no parent view.
        View view = View.inflate(getActivity(), R.layout.fra_order, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 only for the hour work and common service tabs, and only when need_change
        // was raised while the fragment was away. FIRST_IN skips the first resume, since
        // changeState in initWidget has already requested page 1.
        if (curstate.equals(HOURWORKPAGE) && !FIRST_IN && need_change)
        {
            fraHourWorkAdapter = new FraHourWorkAdapter(getActivity());
            fra_order_lv.setAdapter(fraHourWorkAdapter);
            isHaveMore = true;
            // The tab's own list is cleared here because replies only clear the other tabs' lists;
            // without this, page 1 would be appended after the rows already shown.
            hourWorkList.clear();
            pageIndex = 1;
            curstate = HOURWORKPAGE;
            getData(pageIndex, true);
            // Cleared so that later resumes do not reload again unless the flag is raised anew.
            need_change = false;
        }
        else if (curstate.equals(COMMONSERPAGE) && !FIRST_IN && need_change)
        {
            fraCSAdapter = new FraCSAdapter(getActivity());
            fra_order_lv.setAdapter(fraCSAdapter);
            isHaveMore = true;
            commonSerList.clear();
            pageIndex = 1;
            curstate = COMMONSERPAGE;
            getCSData(pageIndex, true);
            need_change = false;
        }

        // Any later resume counts as a return to the page, so the need_change reload can run.
        FIRST_IN = false;
    }

    private void initHeader(View view){
        // Sets the header title to the order page name.
        showTitle(view, R.string.fra_order_name_str);
    }

    /* 初始化控件 */
    @Override
    public void initWidget(View view) {

        initHeader(view);

        fra_order_hourwork_ll = (LinearLayout) view.findViewById(R.id.fra_order_hourwork_ll);
        fra_order_cs_ll = (LinearLayout)view.findViewById(R.id.fra_order_cs_ll);
        fra_order_homeaunt_ll = (LinearLayout) view.findViewById(R.id.fra_order_homeaunt_ll);
        fra_order_interview_ll = (LinearLayout)view.findViewById(R.id.fra_order_interview_ll);

        fra_order_hourwork_sign_v = view.findViewById(R.id.fra_order_hourwork_sign_v);
        fra_order_hourwork_tv = (TextView) view.findViewById(R.id.fra_order_hourwork_tv);

        fra_order_commonser_sign_v = view.findViewById(R.id.fra_order_commonser_sign_v);
        fra_order_commonser_tv = (TextView)view.findViewById(R.id.fra_order_commonser_tv);

        fra_order_homeaunt_sign_v = view.findViewById(R.id.fra_order_homeaunt_sign_v);
        fra_order_homeaunt_tv = (TextView) view.findViewById(R.id.fra_order_homeaunt_tv);

        fra_order_interview_sign_v = view.findViewById(R.id.fra_order_interview_sign_v);
        fra_order_interview_tv = (TextView)view.findViewById(R.id.fra_order_interview_tv);

        fra_order_lv = (ListView) view.findViewById(R.id.fra_order_lv);

        // The footer is added before any adapter is set on the list, which older ListView versions
        // require, and starts hidden until a next page is requested.
        view_footer = View.inflate(getActivity(),R.layout.common_listview_footer,null);
        RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
        view_footer.setVisibility(View.GONE);
        fra_order_lv.addFooterView(view_footer);

        // Restores the tab that onStop saved under LEAVING_PAGE; an empty or unknown value falls
        // back to hour work. For example, leaving on the interview tab reopens interview, unless
        // the countdown has since rewritten the value to hour work.
        hourWorkClicked = true;
        if (PreferencesUtil.getPreferences(LEAVING_PAGE,"").equals(HOMEAUNTPAGE))
        {
            curstate = HOMEAUNTPAGE;
            hourWorkClicked = false;
            commonSerClicked = false;
            interviewClicked = false;
        }
        else if (PreferencesUtil.getPreferences(LEAVING_PAGE,"").equals(COMMONSERPAGE))
        {
            curstate = COMMONSERPAGE;
            hourWorkClicked = false;
            homeAuntClicked = false;
            interviewClicked = false;
        }
        else if (PreferencesUtil.getPreferences(LEAVING_PAGE,"").equals(INTERVIEWPAGE))
        {
            curstate = INTERVIEWPAGE;
            hourWorkClicked = false;
            commonSerClicked = false;
            homeAuntClicked = false;
        }
        else
        {
            curstate = HOURWORKPAGE;
            commonSerClicked = false;
            homeAuntClicked = false;
            interviewClicked = false;
        }

        // Styles the restored tab and requests its first page with the loading bar.
        changeState();
    }

    /* 添加事件监听器 */
    @Override
    public void addListener() {
        // All four tab containers route to onClick.
        fra_order_hourwork_ll.setOnClickListener(this);
        fra_order_cs_ll.setOnClickListener(this);
        fra_order_homeaunt_ll.setOnClickListener(this);
        fra_order_interview_ll.setOnClickListener(this);
        // Opens the detail screen for the tapped row of the current tab. Each branch checks i
        // against the live list size, so a tap on the footer row, whose position equals that size,
        // does nothing.
        fra_order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 预约详情
                if (curstate.equals(HOURWORKPAGE) && i < hourWorkList.size())
                {
                    Intent intent = new Intent();
                    // Hour work and home aunt detail screens receive only the order id under
                    // order_id.
                    intent.putExtra("order_id",hourWorkList.get(i).OrderId);
                    startActivity(intent.setClass(getActivity().getApplicationContext(), OrderDetailWorkerActivity.class));
                }
                else if (curstate.equals(HOMEAUNTPAGE) && i < homeAuntList.size())
                {
                    Intent intent = new Intent();
                    intent.putExtra("order_id",homeAuntList.get(i).OrderId);
                    startActivity(intent.setClass(getActivity().getApplicationContext(), OrderDetailAuntActivity.class));
                }
                else if (curstate.equals(COMMONSERPAGE) && i < commonSerList.size())
                {
                    Intent intent = new Intent();
                    // The whole entity goes into the intent, so this putExtra overload needs
                    // CommonServiceEntity to be Serializable or Parcelable; the same holds for
                    // AuditionEntity below.
                    intent.putExtra("order_info_entity", commonSerList.get(i));
                    startActivity(intent.setClass(getActivity().getApplicationContext(), CSDetailActivity.class));
                }
                else if (curstate.equals(INTERVIEWPAGE) && i < auditionList.size())
                {
                    Intent intent = new Intent();
                    intent.putExtra("audition_entity", auditionList.get(i));
                    startActivity(intent.setClass(getActivity().getApplicationContext(), AuditionInfoActivity.class));
                }
            }
        });

        // Requests the next page when the last row, footer included, comes into view. With 10 rows
        // plus the footer, totalItemCount is 11, so firstVisibleItem 5 with visibleItemCount 6
        // reaches 11 and triggers the load.
        fra_order_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Tabs are compared by reference here; curstate is only ever assigned one of the
                // four constant fields, so this gives the same result as the equals checks used
                // elsewhere.
                if ((curstate != HOURWORKPAGE) && (curstate != HOMEAUNTPAGE)) {
                    if (curstate == COMMONSERPAGE) {
                        if (!(CheckUtil.isEmpty(commonSerList))) {
                            if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (commonSerList.size() > 0) && (!isLoading) && (isHaveMore)) {
                                view_footer.setVisibility(View.VISIBLE);
                                // The page number is advanced before the request is sent; the
                                // reply callback rolls it back if the request fails.
                                pageIndex++;
                                getCSData(pageIndex,false);
                            }
                        }
                    }
                    else if (curstate == INTERVIEWPAGE)
                    {
                        if (!(CheckUtil.isEmpty(auditionList))) {
                            if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (auditionList.size() > 0) && (!isLoading) && (isHaveMore)) {
                                view_footer.setVisibility(View.VISIBLE);
                                pageIndex++;
                                getInterViewData(pageIndex,false);
                            }
                        }
                    }
                }
                else {
                    // Hour work and home aunt share getData, so either of their lists being
                    // non-empty allows paging.
                    if ((!(CheckUtil.isEmpty(hourWorkList)) || !(CheckUtil.isEmpty(homeAuntList)))) {
                        if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (hourWorkList.size() > 0 || homeAuntList.size() > 0) && (!isLoading) && (isHaveMore)) {
                            view_footer.setVisibility(View.VISIBLE);
                            pageIndex++;
                            getData(pageIndex,false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab sets curstate and re-enables paging even when already selected, but restyles
        // and reloads only when its clicked flag was not yet set, so a second tap on the selected
        // tab keeps the rows shown.
        switch (view.getId()) {
            //小时工
            case R.id.fra_order_hourwork_ll:
                curstate = HOURWORKPAGE;
                isHaveMore = true;
                homeAuntClicked = commonSerClicked = interviewClicked = false;
                if (!hourWorkClicked)
                {
                    hourWorkClicked = true;
                    changeState();
                }
                break;
            //全能保姆
            case R.id.fra_order_cs_ll:
                curstate = COMMONSERPAGE;
                isHaveMore = true;
                hourWorkClicked = homeAuntClicked = interviewClicked = false;
                if (!commonSerClicked)
                {
                    commonSerClicked = true;
                    changeState();
                }
                break;
            //住家阿姨
            case R.id.fra_order_homeaunt_ll:
                curstate = HOMEAUNTPAGE;
                isHaveMore = true;
                hourWorkClicked = commonSerClicked = interviewClicked = false;
                if (!homeAuntClicked)
                {
                    homeAuntClicked = true;
                    changeState();
                }
                break;
            case R.id.fra_order_interview_ll:
                curstate = INTERVIEWPAGE;
                isHaveMore = true;
                hourWorkClicked = homeAuntClicked = commonSerClicked = false;
                if (!interviewClicked)
                {
                    interviewClicked = true;
                    changeState();
                }
                break;
        }
    }

    @Override
    public void initData() {}

    /**
     * Highlights the tab in curstate with white text, a green background and its clicked icon, and
     * gives the other three the unselected colours and plain icons. It then puts a new empty
     * adapter on the list and requests page 1 with the loading bar. pageIndex has to be reset here
     * because all tabs share it. If curstate holds none of the four values, nothing changes.
     */
    private void changeState(){

        if (curstate == HOURWORKPAGE)
        {
            fra_order_hourwork_tv.setTextColor(getResources().getColor(R.color.white));
            fra_order_hourwork_ll.setBackgroundColor(getResources().getColor(R.color.greens));
            fra_order_homeaunt_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_cs_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_interview_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_hourwork_sign_v.setBackgroundResource(R.drawable.fra_order_hourwork_sign_clicked_png);

            fra_order_commonser_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_commonser_sign_v.setBackgroundResource(R.drawable.fra_order_cs_sign_png);

            fra_order_homeaunt_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_homeaunt_sign_v.setBackgroundResource(R.drawable.fra_order_homeaunt_sign_png);

            fra_order_interview_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_interview_sign_v.setBackgroundResource(R.drawable.fra_order_interviewrecord_sign_png);

            // A new adapter empties the list at once, before the first page of this tab arrives.
            fraHourWorkAdapter = new FraHourWorkAdapter(getActivity());
            fra_order_lv.setAdapter(fraHourWorkAdapter);
            pageIndex = 1;
            // Hour work and home aunt both load through getData, which picks the service type from
            // curstate.
            getData(pageIndex,true);
        }
        else if (curstate == HOMEAUNTPAGE)
        {
            fra_order_homeaunt_tv.setTextColor(getResources().getColor(R.color.white));
            fra_order_homeaunt_ll.setBackgroundColor(getResources().getColor(R.color.greens));
            fra_order_hourwork_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_cs_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_interview_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_homeaunt_sign_v.setBackgroundResource(R.drawable.fra_order_homeaunt_sign_clicked_png);

            fra_order_commonser_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_commonser_sign_v.setBackgroundResource(R.drawable.fra_order_cs_sign_png);

            fra_order_hourwork_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_hourwork_sign_v.setBackgroundResource(R.drawable.fra_order_hourwork_sign_png);

            fra_order_interview_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_interview_sign_v.setBackgroundResource(R.drawable.fra_order_interviewrecord_sign_png);

            // Same steps as the hour work branch, with the home aunt adapter.
            fraHomeAuntAdapter = new FraHomeAuntAdapter(getActivity());
            fra_order_lv.setAdapter(fraHomeAuntAdapter);
            pageIndex = 1;
            getData(pageIndex,true);
        }
        else if (curstate == COMMONSERPAGE)
        {
            fra_order_cs_ll.setBackgroundColor(getResources().getColor(R.color.greens));
            fra_order_hourwork_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_homeaunt_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_interview_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_commonser_tv.setTextColor(getResources().getColor(R.color.white));
            fra_order_commonser_sign_v.setBackgroundResource(R.drawable.fra_order_cs_sign_clicked_png);

            fra_order_hourwork_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_hourwork_sign_v.setBackgroundResource(R.drawable.fra_order_hourwork_sign_png);

            fra_order_homeaunt_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_homeaunt_sign_v.setBackgroundResource(R.drawable.fra_order_homeaunt_sign_png);

            fra_order_interview_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_interview_sign_v.setBackgroundResource(R.drawable.fra_order_interviewrecord_sign_png);

            // Common service pages come from getCSData, which needs no phone number.
            fraCSAdapter = new FraCSAdapter(getActivity());
            fra_order_lv.setAdapter(fraCSAdapter);
            pageIndex = 1;
            getCSData(pageIndex, true);
        }
        else if (curstate == INTERVIEWPAGE)
        {
            fra_order_interview_ll.setBackgroundColor(getResources().getColor(R.color.greens));
            fra_order_hourwork_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_homeaunt_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_cs_ll.setBackgroundColor(getResources().getColor(R.color.fra_order_homeaunt_unselected1_clr));
            fra_order_interview_tv.setTextColor(getResources().getColor(R.color.white));
            fra_order_interview_sign_v.setBackgroundResource(R.drawable.fra_order_interviewrecord_sign_clicked_png);
            fra_order_commonser_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_commonser_sign_v.setBackgroundResource(R.drawable.fra_order_cs_sign_png);
            fra_order_hourwork_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_hourwork_sign_v.setBackgroundResource(R.drawable.fra_order_hourwork_sign_png);
            fra_order_homeaunt_tv.setTextColor(getResources().getColor(R.color.act_main_item_font_selected1));
            fra_order_homeaunt_sign_v.setBackgroundResource(R.drawable.fra_order_homeaunt_sign_png);
            // Interview pages come from getInterViewData, which needs the stored aunt user id.
            auditionListAdapter = new AuditionListAdapter(getActivity());
            fra_order_lv.setAdapter(auditionListAdapter);
            pageIndex = 1;
            getInterViewData(pageIndex,true);
        }
    }

    /**
     * 获取小时工,住家阿姨列表
     * @param _pageIndex 页索引
     * @param _isShowBar 是否显示加载动画
     * */
    private void getData(final int _pageIndex, final boolean _isShowBar)
    {

        // Reads the logged-in phone number stored in Db4o and sends it with the request.
        final String mobile = (String) Db4o.get("login_phone_number");
        // Set before the request so onScroll cannot start a second page while this one is pending.
        isLoading = true;

        // Maps the tab to the service type sent to myOrder: 1 for hour work, 2 for home aunt, and
        // 0 if curstate is neither.
        int whichpage = 0;
        if (curstate == HOMEAUNTPAGE){
            whichpage = HOMEAUNT;
        }
        else if (curstate == HOURWORKPAGE)
        {
            whichpage = HOURWORK;
        }
        // Each call takes a new request number, and the callback drops any reply whose number is
        // no longer the latest, for example page 2 of hour work answered after the user switched
        // to common service.
        final int request = ++listRequest;
        AuntLoading.getInstance().myOrder(getActivity(), mobile, whichpage, _pageIndex, PAGE_SIZE, _isShowBar, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (request != listRequest) return;

                // Any reply to the latest request hides the footer, whether it succeeded or not.
                view_footer.setVisibility(View.GONE);

                // 处理网络连接异常
                if (!CheckUtil.isEmpty(e)) {
                    isLoading = false;
                    // A failed next page is undone so the following scroll asks for the same page
                    // again: page 3 failing turns pageIndex from 3 back to 2, and the next scroll
                    // sends 3 again. Page 1 is never rolled back, and the equality check leaves
                    // pageIndex alone if it has moved since the request.
                    if (_pageIndex > 1 && pageIndex == _pageIndex) pageIndex--;
                }
                else if (!CheckUtil.isEmpty(result))
                {
                    // curstate at reply time decides which list receives the page.
                    if (curstate == HOURWORKPAGE)
                    {
                        // The other tabs' rows are dropped, while the hour work list itself is
                        // kept so that pages accumulate.
                        homeAuntList_cache.clear();
                        homeAuntList.clear();
                        commonSerList_cache.clear();
                        commonSerList.clear();
                        auditionList_cache.clear();
                        auditionList.clear();

                        Map map = OrderHourWorkEntity.getHourWorkResult(result);
                        // The parser's map carries the status under resuest_state and the rows
                        // under request_data; status 1 means success, anything else shows a server
                        // error toast. A missing or non-numeric status throws here.
                        int state = Integer.parseInt(map.get("resuest_state").toString());
                        if (state == 1)
                        {
                            List<OrderHourWorkEntity> templist = (List<OrderHourWorkEntity>)map.get("request_data");
                            if (!(CheckUtil.isEmpty(templist)))
                            {
                                // ***************************判断是否还有下页************************************//*
                                if (templist.size() < PAGE_SIZE) {
                                    isHaveMore = false;
                                }
                                // **************************************************************************//*

                                if(isCache){
                                    hourWorkList_cache.clear();
                                    hourWorkList_cache.addAll(templist);
                                    fraHourWorkAdapter.resetData(hourWorkList_cache);

                                }
                                else {
                                    hourWorkList.addAll(templist);
                                    fraHourWorkAdapter.resetData(hourWorkList);
                                }
                            }
                            else
                            {
                                isHaveMore = false;
                                isLoading = false;

                            }
                        }
                        else {
                            ToastUtil.toast("服务器访问出错");
                        }

                        // Cleared after every parsed reply, the error toast path included.
                        isLoading = false;
                    }
                    else if(curstate == HOMEAUNTPAGE)
                    {
                        // Same flow as the hour work branch, but for home aunt rows, which are
                        // parsed with AuntDetailsEntity and shown through fraHomeAuntAdapter.
                        hourWorkList_cache.clear();
                        hourWorkList.clear();
                        commonSerList_cache.clear();
                        commonSerList.clear();
                        auditionList_cache.clear();
                        auditionList.clear();

                        Map map = AuntDetailsEntity.getAuntEntityList(result);
                        int state = Integer.parseInt(map.get("resuest_state").toString());
                        if (state == 1)
                        {
                            List<AuntDetailsEntity> templist = (List<AuntDetailsEntity>)map.get("request_data");
                            if (!(CheckUtil.isEmpty(templist)))
                            {
                                if (templist.size() < PAGE_SIZE) {
                                    isHaveMore = false;
                                }

                                if(isCache){
                                    homeAuntList_cache.clear();
                                    homeAuntList_cache.addAll(templist);
                                    fraHomeAuntAdapter.resetData(homeAuntList_cache);

                                }else{
                                    homeAuntList.addAll(templist);
                                    fraHomeAuntAdapter.resetData(homeAuntList);
                                }
                            }
                            else
                            {
                                isHaveMore = false;
                                isLoading = false;
                            }
                        }
                        else {
                            ToastUtil.toast("服务器访问出错");
                        }

                        isLoading = false;
                    }
                }
            }
        });

    }

    /**
     * 获取全能家政列表
     * @param _pageIndex 页索引
     * @param _isShowbar 是否显示加载动画
     * */

    private void getCSData(final int _pageIndex,final boolean _isShowbar)
    {
        // Same paging rules as getData, but for common service rows.
        isLoading = true;
        final int request = ++listRequest;

        AuntLoading.getInstance().getOrderList(getActivity(), PAGE_SIZE, _pageIndex, _isShowbar, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // A reply to an older request is dropped before it can touch any shared state.
                if (request != listRequest) return;

                // Cleared as soon as the latest reply arrives, before the result is checked.
                isLoading = false;

                view_footer.setVisibility(View.GONE);
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                    // Clears the other three tabs' lists before parsing, as the other loaders do.
                    hourWorkList_cache.clear();
                    hourWorkList.clear();
                    homeAuntList_cache.clear();
                    homeAuntList.clear();
                    auditionList_cache.clear();
                    auditionList.clear();

                    Map map = CommonServiceEntity.getCommonSerList(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    if (state == 1)
                    {
                        List<CommonServiceEntity> templist = (List<CommonServiceEntity>)map.get("request_data");
                        if (!CheckUtil.isEmpty(templist))
                        {
                            // A page shorter than PAGE_SIZE marks the last page.
                            if (templist.size() < PAGE_SIZE)
                            {
                                isHaveMore = false;
                            }

                            // Cached pages replace commonSerList_cache; live pages are appended to
                            // commonSerList.
                            if (isCache)
                            {
                                commonSerList_cache.clear();
                                commonSerList_cache.addAll(templist);
                                fraCSAdapter.resetData(commonSerList_cache);
                            }
                            else
                            {
                                commonSerList.addAll(templist);
                                fraCSAdapter.resetData(commonSerList);
                            }
                        }
                        else
                        {
                            isHaveMore = false;
                            isLoading = false;
                        }
                    }
                    else {
                        ToastUtil.toast("服务器访问出错");
                    }

                    isLoading = false;
                }
                else if (!CheckUtil.isEmpty(e) && _pageIndex > 1 && pageIndex == _pageIndex) pageIndex--;
            }
        });
    }

    /**
     * 获取面试预约列表
     * @param _pageIndex 页索引
     * @param _isShowBar 是否显示加载动画
     * */
    private void getInterViewData(final int _pageIndex,final boolean _isShowBar)
    {
        // Reads the aunt user id. Without one, no request is sent and isLoading is left unchanged,
        // but a request number is still taken, so any earlier reply that is still pending is
        // ignored.
        String user_id = (String)Db4o.get("aunt_user_id");
        final int request = ++listRequest;
        if (!CheckUtil.isEmpty(user_id)) {
            isLoading = true;
            AuntLoading.getInstance().GetMyInterviewList1(getActivity(), user_id, _pageIndex, PAGE_SIZE, _isShowBar, new AuntRequest.AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception e, String result, boolean isCache) {
                    if (request != listRequest) return;
                    view_footer.setVisibility(View.GONE);
                    // A failed request clears isLoading and rolls back a next-page number in the
                    // same way as getData.
                    if (!CheckUtil.isEmpty(e)) {
                        isLoading = false;
                        if (_pageIndex > 1 && pageIndex == _pageIndex) pageIndex--;
                    } else if (!CheckUtil.isEmpty(result)) {
                        // Drops the other three tabs' rows and keeps the interview list so that
                        // pages accumulate.
                        hourWorkList_cache.clear();
                        hourWorkList.clear();
                        homeAuntList_cache.clear();
                        homeAuntList.clear();
                        commonSerList_cache.clear();
                        commonSerList.clear();

                        Map map = AuditionEntity.getAuditionList(result);
                        int state = Integer.parseInt(map.get("resuest_state").toString());
                        if (state == 1) {
                            List<AuditionEntity> templist = (List<AuditionEntity>) map.get("request_data");
                            if (!CheckUtil.isEmpty(templist)) {
                                // Fewer than PAGE_SIZE rows marks the last interview page.
                                if (templist.size() < PAGE_SIZE) {
                                    isHaveMore = false;
                                }

                                if (isCache) {
                                    auditionList_cache.clear();
                                    auditionList_cache.addAll(templist);
                                    // AuditionListAdapter takes its rows through resData, not
                                    // resetData as the other adapters do.
                                    auditionListAdapter.resData(auditionList_cache);
                                } else {
                                    auditionList.addAll(templist);
                                    auditionListAdapter.resData(auditionList);
                                }
                            } else {
                                isHaveMore = false;
                                isLoading = false;

                            }
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }

                        isLoading = false;
                    }
                }
            });
        }

    }

    /**
     * Asks the server to clear orders of workType for the logged-in phone number. On status 1 it
     * hands the current tab's adapter a new empty list, which empties the screen but leaves the
     * fragment's own lists as they were.
     */
    private void clrOrder(int workType)
    {
        final String mobile = (String)Db4o.get("login_phone_number");
        AuntLoading.getInstance().clearOreder(getActivity(), mobile, workType, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {

                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                    Map map = StateEntity.getResult(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());

                    if (state == 1)
                    {
                        if (curstate.equals(HOURWORKPAGE))
                        {
                            List<OrderHourWorkEntity> emptydata = new ArrayList<OrderHourWorkEntity>();
                            fraHourWorkAdapter.resetData(emptydata);
                        }
                        else if (curstate.equals(HOMEAUNTPAGE))
                        {
                            List<AuntDetailsEntity> emptydata = new ArrayList<AuntDetailsEntity>();
                            fraHomeAuntAdapter.resetData(emptydata);
                        }
                        else if (curstate.equals(COMMONSERPAGE))
                        {
                            List<CommonServiceEntity> emptydata = new ArrayList<CommonServiceEntity>();
                            fraCSAdapter.resetData(emptydata);
                        }
                        else if (curstate.equals(INTERVIEWPAGE))
                        {
                            List<AuditionEntity> emptydata = new ArrayList<AuditionEntity>();
                            auditionListAdapter.resData(emptydata);
                        }
                    }

                }

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves the current tab so initWidget can reopen it later.
        if (curstate.equals(HOURWORKPAGE))
            PreferencesUtil.putPreferences(LEAVING_PAGE, HOURWORKPAGE);
        else if (curstate.equals(HOMEAUNTPAGE))
            PreferencesUtil.putPreferences(LEAVING_PAGE, HOMEAUNTPAGE);
        else if (curstate.equals(COMMONSERPAGE))
            PreferencesUtil.putPreferences(LEAVING_PAGE, COMMONSERPAGE);
        else if (curstate.equals(INTERVIEWPAGE))
            PreferencesUtil.putPreferences(LEAVING_PAGE,INTERVIEWPAGE);

        // The running countdown is cancelled first, so each stop restarts a full five minutes and
        // only one timer runs.
        stopTimer();
        startTimer();
    }

    /**
     * Schedules GetCodeTimerTask with no delay and a one-second period, so the first tick comes at
     * once.
     */
    private void startTimer() {
        //创建一个新的计时器
        timer = new Timer();
        //创建计时任务
        timerTask = new GetCodeTimerTask();
        //设置计时器开始计时的延迟时间，并且设置该计时器每秒执行一次；
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Resets the countdown to 300 and cancels both the task and the timer; when none is running,
     * only the reset takes effect.
     */
    private void stopTimer() {
        /*重置倒计时*/
        codenum = 5*60;
        if (timerTask != null) {
            /*取消计时任务和计时器*/
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so ticks are handled
     * there. Counting down from 300, the ticks send 299, 298 and so on, and 0 arrives on the 300th
     * tick, about 299 seconds after onStop. At that point the saved tab becomes hour work and the
     * countdown stops.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_FLAG:
                    int time = msg.arg1;
                    if (time <= 0){
                        PreferencesUtil.putPreferences(LEAVING_PAGE, HOURWORKPAGE);
                        stopTimer();
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the Timer thread: decrements codenum and posts the new value as arg1, so the
     * preference change happens on the handler's thread.
     */
    private class GetCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            codenum--;
            Message msg = new Message();
            msg.what = TIMER_FLAG;
            msg.arg1 = codenum;
            handler.sendMessage(msg);
        }
    }

}

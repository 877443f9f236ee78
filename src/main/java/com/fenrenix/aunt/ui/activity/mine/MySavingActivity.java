/*
 * Shows the logged-in user's saved aunts and agents in one ListView with two tabs, and fetches
 * pages of 10 rows through AuntLoading.mySave. setWidgetState opens the aunt tab. A tab click
 * calls changeState, which puts in a new adapter, resets paging and asks getData for page 1, and
 * scrolling to the end asks for the next page. The reply callback appends rows to per-tab lists,
 * keeps cached and live rows apart, and drops replies for a tab that is no longer shown. onResume
 * reloads the shown tab from page 1 when need_change is set.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AgentEntity;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntDetailsActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AgentListAdapter;
import com.fenrenix.aunt.ui.adapter.AuntListAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 *
 */
public class MySavingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab ids; curpage is only ever assigned these two constants, which is what lets getData
     * compare it with == by reference.
     */
    public final static String AUNTPAGE = "auntpage";
    public final static String AGENTPAGE = "agentpage";

    /**
     * Type codes sent to mySave, 2 for the aunt tab and 1 for the agent tab.
     */
    public final int AUNTTYPE = 2;
    public final int AGENTTYPE = 1;

    private String curpage;// 当前的页面

    private LinearLayout act_mysaving_aunt_ll;// 阿姨tab
    private LinearLayout act_mysaving_agent_ll;// 中介tab
    private TextView act_mysaving_aunt_tv;
    private TextView act_mysaving_aunt_selectline_tv;// 家政选中的线
    private TextView act_mysaving_agent_tv;
    private TextView act_mysaving_agent_selectline_tv;// 中介选中的线

    private ListView act_mysaving_list_lv;// 收藏对应的listview
    private AuntListAdapter auntAdapter;
    private AgentListAdapter agentAdapter;

    private List<AuntDetailsEntity> auntEntityList = new ArrayList<AuntDetailsEntity>();// 阿姨数据集合
    private List<AgentEntity> agentEntityList = new ArrayList<AgentEntity>();// 中介数据集合

    /**
     * Filled only from replies flagged isCache, and kept apart from the live lists so cached and
     * live pages never go into one list.
     */
    private List<AuntDetailsEntity> auntEntityList_cache = new ArrayList<AuntDetailsEntity>();// 阿姨数据缓存集合
    private List<AgentEntity> agentEntityList_cache = new ArrayList<AgentEntity>();// 中介数据缓存集合

    /**
     * 当前数据获取的页码(默认从第一页开始获取),每次重新选择都要重新清零
     */
    private int pageIndex = 1;

    /**
     * Public and static so it can be set from outside this screen; onResume clears it after every
     * resume, whether or not a reload happened.
     */
    public static boolean need_change = false;// 如果在其他界面已经删除了，返回时候判断如果处于相应的界面，要对相应的页面进行刷新

    /**
     * The first resume skips the reload, because the first load is started by changeState from
     * setWidgetState.
     */
    private boolean FIRST_IN = true;// 标识是否是第一次进入此页面

    /**
     * Set by getData and cleared by the callback; onScroll checks it so no second page request is
     * sent while one is pending.
     */
    private boolean isLoading = false;// 是否正在加载数据,默认没有进行加载
    /**
     * Turns false once a page returns fewer than 10 rows or none, and is set true again on a tab
     * change or a reload.
     */
    private boolean isHaveMore = true;

    /**
     * Added as the last ListView row, so it is counted in totalItemCount and takes the position
     * just after the data rows.
     */
    private View view_footer;// 到达底部时候的显示的加载界面

    /**
     * These flags stop a repeat click on the tab already shown from reloading it; clicking one tab
     * clears the other tab's flag, so switching back always reloads.
     */
    private boolean homeAuntClicked = false;// 家政阿姨是否已经被点击过
    private boolean agentClicked = false;// 中介数据是否被点击过?

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mysaving);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断如果在其他界面对数据做了改变，则需要对界面的数据进行刷新
        if (curpage.equals(AUNTPAGE) && (!FIRST_IN) && need_change) {
            // curpage must already be set, which setWidgetState does. A reload empties both lists
            // of the shown tab, starts again at page 1 with the bar shown, and keeps the current
            // adapter.
            auntEntityList_cache.clear();
            auntEntityList.clear();
            isHaveMore = true;
            pageIndex = 1;
            curpage = AUNTPAGE;
            getData(pageIndex, true);
        } else if (curpage.equals(AGENTPAGE) && (!FIRST_IN) && need_change) {
            agentEntityList_cache.clear();
            agentEntityList.clear();
            isHaveMore = true;
            pageIndex = 1;
            curpage = AGENTPAGE;
            getData(pageIndex, true);
        }
        FIRST_IN = false;// 第一次进入改成false
        need_change = false;
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.framine_mysave_str);// 我的收藏
    }

    @Override
    protected void initWidget() {
        act_mysaving_aunt_ll = (LinearLayout) findViewById(R.id.act_mysaving_aunt_ll);
        act_mysaving_agent_ll = (LinearLayout) findViewById(R.id.act_mysaving_agent_ll);
        act_mysaving_aunt_tv = (TextView) findViewById(R.id.act_mysaving_aunt_tv);
        act_mysaving_aunt_selectline_tv = (TextView) findViewById(R.id.act_mysaving_aunt_selectline_tv);
        act_mysaving_agent_tv = (TextView) findViewById(R.id.act_mysaving_agent_tv);
        act_mysaving_agent_selectline_tv = (TextView) findViewById(R.id.act_mysaving_agent_selectline_tv);
        act_mysaving_list_lv = (ListView) findViewById(R.id.act_mysaving_list_lv);

        // Inflated with no parent and hidden until a next-page load starts; the reply callback
        // hides it again.
        view_footer = View.inflate(this, R.layout.common_listview_footer, null);
        RelayoutViewTool.relayoutViewWithScale(view_footer,
                Aunt.screenWidthScale);// 做自适应处理
        view_footer.setVisibility(View.GONE);
        act_mysaving_list_lv.addFooterView(view_footer);

    }

    @Override
    protected void setWidgetState() {
        // The screen opens on the aunt tab; homeAuntClicked is set first so that a click on that
        // tab does not load it a second time.
        curpage = AUNTPAGE;
        homeAuntClicked = true;
        changeState(AUNTPAGE);
        act_mysaving_aunt_ll.setOnClickListener(this);
        act_mysaving_agent_ll.setOnClickListener(this);
        act_mysaving_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // Positions past the list size belong to the footer; with 10 rows the footer is at
                // position 10 and a click on it is ignored.
                if (curpage.equals(AGENTPAGE) && position < agentEntityList.size()) {// 跳转到中介详情界面
                    Intent intent = new Intent();
                    intent.putExtra("agent_id", agentEntityList.get(position).Id);
                    startActivity(intent.setClass(MySavingActivity.this,
                            AgentInfoActivity.class));
                } else if(curpage.equals(AUNTPAGE) && position < auntEntityList.size()){// 跳转到阿姨详情界面
                    Intent intent = new Intent(MySavingActivity.this,AuntDetailsActivity.class);
                    intent.putExtra("from_page", "MySavingActivity");
                    intent.putExtra("pass_data_aunt_id", auntEntityList.get(position).Id);
                    startActivity(intent);
                }
            }
        });

        // 给收藏的内容列表添加监听器，判断是否可以上拉加载更多
        act_mysaving_list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row, footer included, is on screen: with 10 rows plus the
                // footer, first 5 and visible 6 give 11, equal to the total, so page 2 is
                // requested. pageIndex is raised before the call, and the error branch winds it
                // back.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && (!isLoading) && (isHaveMore)) {// 当数据没有加载时候并且可能还有更多的数据的时候，才去获取数据
                    view_footer.setVisibility(View.VISIBLE);
                    pageIndex++;
                    getData(pageIndex, false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_mysaving_aunt_ll:// 点击阿姨的收藏
                // curpage is set before changeState because getData reads it to pick the type and
                // to tag the reply.
                curpage = AUNTPAGE;
                agentClicked = false;
                if (!homeAuntClicked) {
                    homeAuntClicked = true;
                    isHaveMore = true;
                    changeState(AUNTPAGE);
                }
                break;
            case R.id.act_mysaving_agent_ll:// 点击中介的收藏
                curpage = AGENTPAGE;
                homeAuntClicked = false;
                if (!agentClicked) {
                    agentClicked = true;
                    isHaveMore = true;
                    changeState(AGENTPAGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen tab, gives the list a new empty adapter and loads page 1 of that tab
     * with the bar shown.
     */
    private void changeState(String page) {
        if (page.equals(AUNTPAGE)) {
            act_mysaving_aunt_tv.setTextColor(getResources().getColor(
                    R.color.agentlist_item_green_clr));
            act_mysaving_agent_tv.setTextColor(getResources().getColor(
                    R.color.fra_order_homeaunt_unselected_clr));
            act_mysaving_aunt_selectline_tv.setVisibility(View.VISIBLE);
            act_mysaving_agent_selectline_tv.setVisibility(View.INVISIBLE);
            // A new adapter clears the other tab's rows from the screen at once; the rows for this
            // tab arrive later in the callback.
            auntAdapter = new AuntListAdapter(MySavingActivity.this);
            act_mysaving_list_lv.setAdapter(auntAdapter);
            pageIndex = 1;
            isHaveMore = true;
            getData(pageIndex, true);// 从服务器获取数据(阿姨)
        } else {
            act_mysaving_aunt_tv.setTextColor(getResources().getColor(
                    R.color.fra_order_homeaunt_unselected_clr));
            act_mysaving_agent_tv.setTextColor(getResources().getColor(
                    R.color.agentlist_item_green_clr));
            act_mysaving_aunt_selectline_tv.setVisibility(View.INVISIBLE);
            act_mysaving_agent_selectline_tv.setVisibility(View.VISIBLE);
            agentAdapter = new AgentListAdapter(MySavingActivity.this);
            act_mysaving_list_lv.setAdapter(agentAdapter);
            pageIndex = 1;
            isHaveMore = true;
            getData(pageIndex, true);// 从服务器获取数据(中介)
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData(int _pageIndex, boolean _isShowBar) {
        // The stored login phone number identifies the user to the server.
        String mobile = (String) Db4o.get("login_phone_number");
        isLoading = true;// 标记正在获取数据
        int type = AUNTTYPE;
        if (curpage == AGENTPAGE) {
            type = AGENTTYPE;
        }
        // Kept as they were when the request was sent, so the callback can tell whether the tab
        // and the page still match when the reply comes.
        final String requestPage = curpage;
        final int requestIndex = _pageIndex;
        // Asks for one page of 10 rows; the 10 must match the size checks in the callback.
        AuntLoading.getInstance().mySave(this, mobile, type, _pageIndex, 10, _isShowBar, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // Compared by reference. A dropped reply leaves isLoading and the footer to the
                // newer tab's request, which set isLoading when it was sent.
                if (requestPage != curpage) {
                    return;// 已切换到其他页面，忽略此结果
                }
                view_footer.setVisibility(View.GONE);// 第一次进来或是网络请求都要先将view_footer隐藏
                // A non-empty e is taken as a failed request.
                if (!CheckUtil.isEmpty(e)) {
                    //网络错误
                    if (requestIndex > 1 && pageIndex == requestIndex) {
                        pageIndex = requestIndex - 1;
                    }
                    isLoading = false;
                } else if(!CheckUtil.isEmpty(result)){
                    // Replies for a tab no longer shown are dropped above, so the branch follows
                    // curpage. Each branch empties the other tab's lists, so only the shown tab
                    // keeps data.
                    if (curpage == AUNTPAGE) {
                        agentEntityList_cache.clear();
                        agentEntityList.clear();
                        Map<String, Object> map = AuntDetailsEntity
                                .getAuntEntityList(result);
                        // The parsed map must hold a numeric resuest_state; 1 means success, and
                        // any other value shows the error toast.
                        int state = Integer.parseInt(map.get("resuest_state").toString());
                        if (state == 1) {
                            List<AuntDetailsEntity> templist = (List<AuntDetailsEntity>) map
                                    .get("request_data");
                            if((!CheckUtil.isEmpty(templist))){
                                // Fewer than 10 rows marks the last page; with 7 rows isHaveMore
                                // turns false and onScroll stops asking.
                                if (templist.size() < 10) {
                                    isHaveMore = false;
                                }
                                // Cached pages go to the cache list and live pages to the main
                                // list, and the adapter is reset with whichever list just grew.
                                if (isCache) {
                                    auntEntityList_cache.addAll(templist);
                                    auntAdapter.resetData(auntEntityList_cache);
                                } else {
                                    auntEntityList.addAll(templist);
                                    auntAdapter.resetData(auntEntityList);
                                }
                            }else{
                                // An empty page ends paging, and the adapter is not reset, so rows
                                // already shown stay.
                                isHaveMore = false;
                                isLoading = false;
                            }
                        } else {// 数据访问出错
                            ToastUtil.toast("服务器访问出错");
                        }
                        isLoading = false;
                    } else {
                        // Same flow as the aunt branch, using the agent parser, lists and adapter.
                        auntEntityList_cache.clear();
                        auntEntityList.clear();
                        Map<String, Object> map = AgentEntity.getAgentData(result);
                        int state = Integer.parseInt(map.get("resuest_state")
                                .toString());
                        if (state == 1) {
                            List<AgentEntity> templist = (List<AgentEntity>) map
                                    .get("request_data");
                            if((!CheckUtil.isEmpty(templist))){
                                if (templist.size() < 10) {
                                    isHaveMore = false;
                                }
                                if (isCache) {
                                    agentEntityList_cache.addAll(templist);
                                    agentAdapter.resetData(agentEntityList_cache);
                                } else {
                                    agentEntityList.addAll(templist);
                                    agentAdapter.resetData(agentEntityList);
                                }
                            }else{
                                isHaveMore = false;
                                isLoading = false;
                            }
                        } else {// 数据访问出错
                            ToastUtil.toast("服务器访问出错");
                        }
                        isLoading = false;
                    }
                } else {
                    // An empty result with no error only clears isLoading; the paging state stays
                    // as it was.
                    isLoading = false;
                }
            }
        });
    }
}

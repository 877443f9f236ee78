/*
 * Shows the user's account records in two tabs, recharge and consume, loaded from the server ten
 * per page and appended as the list is scrolled to its end. Choosing a tab goes through
 * changeState, which resets paging, empties both record lists, installs a fresh adapter, raises
 * loadGeneration and requests page one. The getData callback adds each page to list, or to
 * list_cache when the reply is a cached one, and hands that list to the adapter. Replies that
 * belong to an earlier generation are dropped. The header's right button, once confirmed in a
 * dialog, asks the server to clear every record of the shown tab's type.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AccountRecordEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AccountRecordAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final String RECHARGEPAGE = "recharge";
    public static final String CONSUMEPAGE = "consume";
    /**
     * Trade-type codes sent to the server, paired with the RECHARGEPAGE and CONSUMEPAGE keys that
     * the adapter receives.
     */
    private final int RECHARGE = 1;
    private final int CONSUME = 2;

    /**
     * Network pages build up in list and cached pages in list_cache; the adapter shows whichever
     * one the latest reply went into, and changeState empties both.
     */
    private List<AccountRecordEntity> list = new ArrayList<AccountRecordEntity>();
    private List<AccountRecordEntity> list_cache = new ArrayList<AccountRecordEntity>();

    private String curpage = RECHARGEPAGE; //当前页
    /**
     * isLoading stops onScroll from starting a second request while one is in flight; isHaveMore
     * becomes false after a short or empty page and is set back to true on every tab tap.
     */
    private boolean isLoading = false;
    private boolean isHaveMore = true;
    /**
     * Tapping the tab that is already shown does not reload it, and tapping a tab clears the other
     * tab's flag. Both flags start false, so the first tap on the recharge tab reloads it even
     * though setWidgetState has already loaded it.
     */
    private boolean reCharegeClicked = false; //充值是否已经点击过
    private boolean consumeClicked = false; //消费是否已经点击过
    private LinearLayout act_accountrecord_recharge_ll;
    private LinearLayout act_accountrecord_consume_ll;
    private TextView act_accountrecord_recharge_tv;
    private TextView act_accountrecord_consume_tv;
    private TextView act_accountrecord_selectline_left_tv;
    private TextView act_accountrecord_selectline_right_tv;
    private ListView act_accountrecord_list_lv;
    private AccountRecordAdapter adapter;
    private View view_footer;
    /**
     * pageIndex is 1-based; onScroll raises it before it asks for the next page, and a failed
     * request lowers it again.
     */
    private int pageIndex = 1;//当前的页码（第几页）
    private boolean FIRST_IN = true;
    /**
     * Raised by changeState so replies to requests made before the last tab switch are ignored.
     */
    private int loadGeneration = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accountrecord);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_accountrecord_title_str);
        // The clear action uses curpage as it stands when the user confirms, not as it stood when
        // the dialog opened.
        showRightBtn(R.string.fra_order_pagerightbtn_str, new BtnListener() {
            @Override
            public void doClickBtn() {
                DialogUtil.getInstance().showDialog(AccountRecordActivity.this, "清空列表",
                        "清空的数据将无法还原，是否确认清空？", "取消", "清空",
                        new DialogUtil.DialogUtilListener() {
                            @Override
                            public void leftBtn() {
                            }

                            @Override
                            public void rightBtn() {
                                if (curpage.equals(RECHARGEPAGE)) {
                                    clrTrade(RECHARGE);
                                } else {
                                    clrTrade(CONSUME);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected void initWidget() {
        act_accountrecord_recharge_ll = (LinearLayout) findViewById(R.id.act_accountrecord_recharge_ll);
        act_accountrecord_consume_ll = (LinearLayout) findViewById(R.id.act_accountrecord_consume_ll);
        act_accountrecord_recharge_tv = (TextView) findViewById(R.id.act_accountrecord_recharge_tv);
        act_accountrecord_consume_tv = (TextView) findViewById(R.id.act_accountrecord_consume_tv);
        act_accountrecord_selectline_left_tv = (TextView) findViewById(R.id.act_accountrecord_selectline_left_tv);
        act_accountrecord_selectline_right_tv = (TextView) findViewById(R.id.act_accountrecord_selectline_right_tv);
        act_accountrecord_list_lv = (ListView) findViewById(R.id.act_accountrecord_list_lv);

        // The footer is added once and starts hidden; onScroll shows it while a next page loads,
        // and the getData callback hides it again.
        view_footer = View.inflate(this, R.layout.common_listview_footer, null);
        RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
        view_footer.setVisibility(View.GONE);
        act_accountrecord_list_lv.addFooterView(view_footer);
    }

    @Override
    protected void setWidgetState() {
        // changeState puts in another new adapter straight away, so this adapter only matters
        // until that call.
        adapter = new AccountRecordAdapter(this);
        act_accountrecord_list_lv.setAdapter(adapter);
        changeState(RECHARGEPAGE);

        act_accountrecord_recharge_ll.setOnClickListener(this);
        act_accountrecord_consume_ll.setOnClickListener(this);

        act_accountrecord_list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end of the list is reached when the last visible row is the last row,
                // counting the footer. For example, 10 records plus the footer give totalItemCount
                // 11, and first 5 with 6 visible gives 11, so pageIndex goes from 1 to 2. onScroll
                // fires many times, so the isLoading check is what keeps this to a single request.
                if (firstVisibleItem + visibleItemCount == totalItemCount && list.size() > 0 && !isLoading && isHaveMore) {
                    view_footer.setVisibility(View.VISIBLE);
                    pageIndex++;
                    if (curpage.equals(RECHARGEPAGE)) {
                        // Page loads send empty start and end times and pass false so that no
                        // progress bar is shown.
                        getData(pageIndex, RECHARGEPAGE, RECHARGE, "", "", false);
                    } else {
                        getData(pageIndex, CONSUMEPAGE, CONSUME, "", "", false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_accountrecord_recharge_ll:
                curpage = RECHARGEPAGE;
                isHaveMore = true;
                consumeClicked = false;
                if (!reCharegeClicked) {
                    reCharegeClicked = true;
                    changeState(RECHARGEPAGE);
                }
                break;
            case R.id.act_accountrecord_consume_ll:
                curpage = CONSUMEPAGE;
                isHaveMore = true;
                reCharegeClicked = false;
                if (!consumeClicked) {
                    consumeClicked = true;
                    changeState(CONSUMEPAGE);
                }
                break;
        }
    }

    /**
     * Resets the view and data for the given tab key and loads its first page with a progress bar.
     */
    private void changeState(String page) {
        pageIndex = 1; //翻页从第一页开始
        // Raising the generation makes every reply still in flight for the other tab be ignored.
        loadGeneration++;
        list.clear(); //清空列表数据
        list_cache.clear();//清空缓存数据
        if (page.equals(RECHARGEPAGE)) {
            act_accountrecord_recharge_tv.setTextColor(getResources().getColor(R.color.agentlist_item_green_clr));
            act_accountrecord_consume_tv.setTextColor(getResources().getColor(R.color.fra_order_homeaunt_unselected_clr));
            act_accountrecord_selectline_left_tv.setVisibility(View.VISIBLE);
            act_accountrecord_selectline_right_tv.setVisibility(View.INVISIBLE);

            // A fresh adapter is set, so the previous tab's rows are dropped from the view before
            // the new data comes in.
            adapter = new AccountRecordAdapter(this);
            act_accountrecord_list_lv.setAdapter(adapter);
            getData(pageIndex, page, RECHARGE, "", "", true);
        } else {
            act_accountrecord_recharge_tv.setTextColor(getResources().getColor(R.color.fra_order_homeaunt_unselected_clr));
            act_accountrecord_consume_tv.setTextColor(getResources().getColor(R.color.agentlist_item_green_clr));
            act_accountrecord_selectline_left_tv.setVisibility(View.INVISIBLE);
            act_accountrecord_selectline_right_tv.setVisibility(View.VISIBLE);

            adapter = new AccountRecordAdapter(this);
            act_accountrecord_list_lv.setAdapter(adapter);
            getData(pageIndex, page, CONSUME, "", "", true);
        }
    }

    /**
     * Requests one page of 10 records of tradeType. The reply is applied only if no tab switch has
     * happened since the request was made.
     */
    private void getData(int _pageIndex, final String page, int tradeType, String startTime, String endTime, boolean _isShowBar) {
        isLoading = true;
        // The generation and the page number are captured now, because the fields may have changed
        // by the time the callback runs.
        final int generation = loadGeneration;
        final int requestedPage = _pageIndex;
        String mobile = (String) Db4o.get("login_phone_number");
        // The page size of 10 here must match the size < 10 check below that decides whether this
        // is the last page.
        AuntLoading.getInstance().accountRecord(this, mobile, startTime, endTime, tradeType, _pageIndex, 10, _isShowBar, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // A stale reply returns without touching isLoading, which the newer request owns.
                if (generation != loadGeneration) {
                    return;
                }
                // On error the footer is hidden, the page index restored and loading re-allowed;
                // isHaveMore is kept, so scrolling can try again.
                if (!CheckUtil.isEmpty(e)) {
                    view_footer.setVisibility(View.GONE);
                    // Page 1 is never rolled back. If page 3 fails, pageIndex goes back to 2 and
                    // the next scroll asks for page 3 again.
                    if (requestedPage > 1) {
                        pageIndex = requestedPage - 1;
                    }
                    isLoading = false;
                } else if (!CheckUtil.isEmpty(result)) {
                    Map map = AccountRecordEntity.getAccountResult(result);
                    // The key is spelled as the parser stores it, and a state of 1 means the
                    // request succeeded.
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        List<AccountRecordEntity> templist = (List<AccountRecordEntity>) map.get("request_data");
                        if (!CheckUtil.isEmpty(templist)) {
                            // A page shorter than 10 is the last one, for example 7 items. A full
                            // page of exactly 10 leaves paging open, so the next request may come
                            // back empty.
                            if (templist.size() < 10) {
                                isHaveMore = false;
                            }
                            // Cached and network pages are kept apart, so a cached reply followed
                            // by a live reply does not show the same records twice.
                            if (isCache) {
                                list_cache.addAll(templist);
                                adapter.resetData(page, list_cache);
                            } else {
                                list.addAll(templist);
                                adapter.resetData(page, list);
                            }
                        } else {
                            // An empty page ends paging for this tab until the next tab tap.
                            isHaveMore = false;
                            isLoading = false;
                            view_footer.setVisibility(View.GONE);
                        }
                    } else {
                        // On a non-success state a toast is shown and the page number rolled back,
                        // but isHaveMore is left as it was.
                        ToastUtil.toast("服务器访问出错");
                        if (requestedPage > 1) {
                            pageIndex = requestedPage - 1;
                        }
                    }
                    // Every reply that could be parsed ends here, so the next scroll may load
                    // again.
                    isLoading = false;
                    view_footer.setVisibility(View.GONE);
                } else {
                    // An empty result without an exception only re-allows loading.
                    isLoading = false;
                    view_footer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Asks the server to delete all records of the given type, then shows an empty list if that
     * type's tab is still shown.
     */
    private void clrTrade(final int tradeType) {
        String mobile = (String) Db4o.get("login_phone_number");
        AuntLoading.getInstance().clearTrade(this, mobile, tradeType, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // Only success is handled; on an exception or an empty result nothing is shown.
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result)) {
                        if (Integer.parseInt(StateEntity.getResult(result).get("resuest_state").toString()) == 1) {
                            // The message follows the cleared trade type; the list is emptied only
                            // if that type's tab is still shown.
                            if (tradeType == RECHARGE) {
                                ToastUtil.toast("充值记录已清空");
                                // curpage is checked when the reply arrives. Only the adapter gets
                                // an empty list; list and list_cache keep their records until the
                                // next changeState.
                                if (curpage.equals(RECHARGEPAGE)) {
                                    List<AccountRecordEntity> emptydata = new ArrayList<AccountRecordEntity>();
                                    adapter.resetData("empty", emptydata);
                                }
                            } else {
                                ToastUtil.toast("消费记录已清空");
                                if (curpage.equals(CONSUMEPAGE)) {
                                    List<AccountRecordEntity> emptydata = new ArrayList<AccountRecordEntity>();
                                    adapter.resetData("empty", emptydata);
                                }
                            }
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            }
        });
    }
}

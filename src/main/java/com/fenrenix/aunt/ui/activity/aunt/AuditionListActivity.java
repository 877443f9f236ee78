/*
 * Shows the current user's interview records in a pull-to-refresh list that loads pages of 20
 * entries from the server. Pulling down resets the list, the end flag and the page number, then
 * fetches page one. Reaching the last row shows the footer and fetches the next page. getData
 * reads the stored user id and sends the request. Its callback appends the returned entries to the
 * shared list, hands the list to the adapter and decides whether more pages remain. Tapping a row
 * opens the detail screen with that record.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AuditionEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AuditionListAdapter;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 面试列表
 */
public class AuditionListActivity extends BaseActivity {
    private PullToRefreshListView lv_audition;
    private ListView lv;
    private AuditionListAdapter adpater;
    private View view_footer;
    /**
     * 1-based page number sent with each request; reset to 1 on refresh and raised by one before
     * each next-page load.
     */
    private int page = 1;
    /**
     * Page size sent to the server; a page shorter than this marks the end of the data.
     */
    private int count = 20;
    /**
     * True while a request is in flight, so the last-item listener does not start a second one.
     */
    private boolean isLoading;
    /**
     * Set once a short, empty or failed page arrives; blocks further page loads until a refresh
     * clears it.
     */
    private boolean isEnd;
    /**
     * Holds every loaded entry across pages; a refresh replaces the object, and the request
     * callback uses that to spot stale responses.
     */
    private List<AuditionEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_audition_list);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(R.string.fra_home_txt_dtdinterview);

        showRightBtn("type_right_btn_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhone();
            }
        });
    }

    @Override
    protected void initWidget() {
        lv_audition = (PullToRefreshListView) findViewById(R.id.lv_audition);
        lv = lv_audition.getRefreshableView();
        registerForContextMenu(lv);

        view_footer = View.inflate(this, R.layout.common_listview_footer, null);
        RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
        // Hidden until a next-page load starts; the request callback hides it again.
        view_footer.setVisibility(View.GONE);
        lv.addFooterView(view_footer);

        adpater = new AuditionListAdapter(this);
        lv.setAdapter(adpater);
    }

    @Override
    protected void setWidgetState() {
        lv_audition.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A new list object, rather than clearing the old one, lets an older in-flight
                // callback see that it no longer owns the list and drop its result.
                list = new ArrayList<AuditionEntity>();
                isEnd = false;
                page = 1;

                getData();
            }
        });

        lv_audition.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // list.size() > 0 keeps paging from starting before the first page has loaded.
                if (!isLoading && !isEnd && list.size() > 0) {
                    view_footer.setVisibility(View.VISIBLE);
                    page += 1;
                    getData();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one past list indices, as list.get(position - 1) shows; with
                // 20 entries, a position of 21 or more, such as the footer, is ignored.
                if (position > list.size()) {
                    return;
                }
                AuditionEntity entity = list.get(position - 1);
                // Gives the entity a numbered title before it is passed on, e.g. position 3 gives
                // 面试记录3.
                entity.title = "面试记录" + position;
                Intent intent = new Intent(AuditionListActivity.this, AuditionInfoActivity.class);
                intent.putExtra("audition_entity", entity);
                startActivity(intent);
            }
        });

        // First load, for page one, since page still holds its initial 1.
        getData();
    }

    // 打电话
    private void toPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550000000"));
        startActivity(intent);
    }

    private void getData() {
        // Cleared in the request callback whatever the result, or here when no request is sent.
        isLoading = true;
        String userId = (String) Db4o.get("aunt_user_id");

        // Without a stored user id no request is sent, and the refresh spinner is stopped so a
        // pull does not hang.
        if (CheckUtil.isEmpty(userId)) {
            isLoading = false;
            lv_audition.onRefreshComplete();
            return;
        }

        // Captures which list this request belongs to; if a refresh replaces list before the reply
        // arrives, the reply is discarded.
        final List<AuditionEntity> requestList = list;

        AuntLoading.getInstance().GetMyInterviewList(this, userId, page, count, new AuntRequest.AuntRequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (requestList != list) {
                    return;
                }
                isLoading = false;
                lv_audition.onRefreshComplete();

                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    List<AuditionEntity> temp = (List<AuditionEntity>) AuditionEntity.getAuditionList(result).get("request_data");

                    if (!CheckUtil.isEmpty(temp)) {
                        list.addAll(temp);
                        // A short page ends paging: with count 20, a page of 13 entries sets
                        // isEnd, while a full page of 20 leaves it false.
                        if (temp.size() < count) {
                            isEnd = true;
                        }

                        adpater.resData(list);
                    } else {
                        // An empty page, an error or an empty result all stop further page loads
                        // until the next refresh.
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }

                adpater.resData(list);
                view_footer.setVisibility(View.GONE);
            }
        });
    }
}

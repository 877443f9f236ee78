// Stand-in for cn.lemon.view.RefreshRecyclerView of the RefreshRecyclerView library (a customised
// fork, not served here). A FrameLayout holding a SwipeRefreshLayout around a RecyclerView, and a
// "no more" TextView laid over the bottom edge (hidden until shown). Pull-down runs the refresh
// actions; scrolling to the last row runs the more-data listener once, until getMoreDataFinish() is
// called.
package cn.lemon.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;

public class RefreshRecyclerView extends FrameLayout {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView noMoreView;
    private CustomMultiTypeAdapter adapter;
    private final List<Action> refreshActions = new ArrayList<>();
    private Action moreDataListener;
    private boolean loadingMore;

    public RefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        noMoreView = new TextView(context);
        noMoreView.setText("到底了");
        noMoreView.setGravity(Gravity.CENTER);
        noMoreView.setTextColor(0xff999999);
        noMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        noMoreView.setPadding(pad, pad, pad, pad);
        noMoreView.setVisibility(View.GONE);
        addView(noMoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                for (Action action : new ArrayList<>(refreshActions)) {
                    action.onAction();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0) {
                    checkMoreData();
                }
            }
        });
    }

    /**
     * Runs the more-data listener when the last row (before the adapter's footer) is in view.
     */
    private void checkMoreData() {
        if (moreDataListener == null || loadingMore || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.Adapter current = recyclerView.getAdapter();
        if (current == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int rows = current.getItemCount() - (current == adapter ? 1 : 0);
        if (rows <= 0) {
            return;
        }
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (last >= rows - 1) {
            loadingMore = true;
            if (adapter != null && current == adapter && !adapter.dismissLoadMore) {
                adapter.setViewVisible(true);
            }
            moreDataListener.onAction();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter instanceof CustomMultiTypeAdapter ? (CustomMultiTypeAdapter) adapter : null;
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * Adds an action run on pull-down; pull-down is possible once one is added.
     */
    public void addRefreshAction(Action action) {
        refreshActions.add(action);
        swipeRefreshLayout.setEnabled(true);
    }

    public void setSwipeRefreshColors(int... colors) {
        swipeRefreshLayout.setColorSchemeColors(colors);
    }

    public void showSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    public void dismissSwipeRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setmMoreDataListener(Action action) {
        moreDataListener = action;
    }

    /**
     * Ends the current load-more: hides the adapter's loading footer and lets the next arrival at
     * the end run the more-data listener again.
     */
    public void getMoreDataFinish() {
        loadingMore = false;
        if (adapter != null) {
            adapter.setViewVisible(false);
        }
    }

    public TextView getNoMoreView() {
        return noMoreView;
    }

    public void showNoMore() {
        noMoreView.setVisibility(View.VISIBLE);
    }

    public void dismissNoMore() {
        noMoreView.setVisibility(View.GONE);
    }

    /**
     * True when the list is at rest and its last position (the adapter's footer included) is in
     * view.
     */
    public boolean isVisBottom() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        return layoutManager.getChildCount() > 0
                && last == layoutManager.getItemCount() - 1
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }
}

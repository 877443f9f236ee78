/*
 * Shows a training screen: a pull-to-refresh list whose rows are a banner, a menu grid, a catalog
 * tab row and paged article items, plus a floating tab bar that replaces the tab row once the user
 * scrolls past the header. getTopData loads the column payload into data, picks the first catalog
 * and calls getArtical, and setData rebuilds the header rows and floating tabs from it; getArtical
 * fetches one page for articalId at curPage, and setArtical places those rows after the header.
 * The in-list tab row and the floating TabLayout share articalPostion, articalId, curPage and
 * canGetMore, and both reset paging to page 1 on a new choice. Scrolling past the second row
 * removes the banner and menu rows and shows the floating tabs, the back button restores them
 * through resetTop, and canDelete gates that swap. A touch listener drags and springs back a "no
 * more" label once the list is at its end and no further page exists.
 */
package com.fenrenix.aunt.aunt.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.AArticalBean;
import com.fenrenix.aunt.aunt.bean.ATeachBean;
import com.fenrenix.aunt.aunt.viewholder.AArticalHodler;
import com.fenrenix.aunt.aunt.viewholder.ABannerHolder;
import com.fenrenix.aunt.aunt.viewholder.ATabHolder;
import com.fenrenix.aunt.aunt.viewholder.ATeachMenuHolder;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IViewHolderFactory so the adapter calls getViewHolder to build the holder for each
 * row type.
 */
public class ATeachFragment extends Fragment implements IViewHolderFactory {

    /**
     * View types passed to adapter.add and addToTop and matched in getViewHolder.
     */
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_MENU = 2;
    public static final int TYPE_TAB = 3;
    public static final int TYPE_ITEM = 4;

    public static ATeachFragment getInstance() {
        return new ATeachFragment();
    }

    TextView btn_left;       //返回按钮
    TextView nav_title;      //标题
    ImageView iv_share;      //分享按钮
    RelativeLayout topbar;   //标题栏

    RefreshRecyclerView recycler_view_ateach;
    TabLayout tab_ateach;

    /**
     * Created lazily in setData and reused afterwards; setData clears it on every rebuild.
     */
    CustomMultiTypeAdapter adapter;

    /**
     * Last top payload whose status was "success"; null until the first one arrives, and setData
     * returns early while it is null. getHeaderCount and the menu click read it without checking.
     */
    ATeachBean data;

    /**
     * Horizontal scroll of the in-list tab row, captured just before the header rows are removed
     * and applied to the floating tabs so both bars show the same tabs.
     */
    int tabScrollX = 0;

    /**
     * True while the floating tabs are being rebuilt, so their selection is not taken as a user
     * choice.
     */
    boolean rebuildingTabs = false;

    /**
     * ATabHolder reads this through getSelectPosition when it binds, so the in-list tabs show the
     * same catalog as the floating ones.
     */
    private int getArticalPostion() {
        return articalPostion;
    }

    /**
     * Counts the header rows above the tab row from the current data: one for a non-null banner
     * (even an empty one) and one for a non-empty menu. With both present it is 2, the number of
     * rows onScrolled removes from index 0 and the offset setArtical uses to find where the
     * articles start.
     */
    private int getHeaderCount() {
        int count = 0;
        if (data.getData().getBanner() != null)
            count++;
        if (data.getData().getMenu() != null && data.getData().getMenu().size() > 0)
            count++;
        return count;
    }

    /**
     * True while the banner and menu rows are in the list. onScrolled sets it to false when it
     * removes them; setData sets it back at once and resetTop on the next frame. setArtical uses
     * it to know how many header rows remain.
     */
    private boolean canDelete = true;

    /**
     * Every article loaded for the current catalog across pages. It is cleared when page 1
     * arrives, and its size tells getArtical whether anything is loaded yet.
     */
    List<AArticalBean.DataBean> articalList = new ArrayList<>();

    /**
     * Index of the selected catalog, in the same order as the catalog list and both tab bars.
     */
    int articalPostion = 0;
    /**
     * Sent as page_size; a page with fewer items than this is treated as the last one.
     */
    int pageSize = 15;
    /**
     * 1-based page_index. Load-more advances it before the request, and failure or an empty result
     * steps it back.
     */
    int curPage = 1;
    /**
     * Set to false once a short page arrives; only then does the touch listener show the "到底了"
     * drag.
     */
    boolean canGetMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only views and listeners are set up here; rows come from setData in onActivityCreated
        // and from the request in onHiddenChanged.
        View v = inflater.inflate(R.layout.fragment_ateach, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        //初始化titlebar布局
        topbar = (RelativeLayout) v.findViewById(R.id.topbar);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(getActivity()), 0, 0);

        btn_left = (TextView) v.findViewById(R.id.btn_left);
        nav_title = (TextView) v.findViewById(R.id.nav_title);
        iv_share = (ImageView) v.findViewById(R.id.iv_share);

        recycler_view_ateach = (RefreshRecyclerView) v.findViewById(R.id.recycler_view_ateach);
        tab_ateach = (TabLayout) v.findViewById(R.id.tab_ateach);

        // Pull-to-refresh reloads only the current catalog's articles from page 1; the top payload
        // is not fetched again.
        recycler_view_ateach.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                curPage = 1;
                canGetMore = true;
                getArtical(articalId);
            }
        });

        // Load-more advances curPage before the request; getArtical's failure handler steps it
        // back, never below 1.
        recycler_view_ateach.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                curPage = curPage + 1;
                getArtical(articalId);
            }
        });

        // Every branch returns false, so the listener never consumes touches; it only drives the
        // no-more label.
        recycler_view_ateach.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                // When every item fits on screen there is no overscroll feedback.
                if (RecyclerViewUtils.isAllShow(recycler_view_ateach.getRecyclerView()))
                    return false;
                // 到底后拖动显示"到底了"提示，松手时回弹
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    // On release the spring-back is posted, so the layout change runs after this
                    // event has been dispatched.
                    recycler_view_ateach.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing lastY makes the next gesture start by recording a new
                            // baseline.
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recycler_view_ateach.getNoMoreView().getLayoutParams();
                            // A spring-back already running is left alone rather than restarted.
                            if (valueAnimator != null && valueAnimator.isRunning()) {
                                return;
                            }
                            // Animates the label's bottom margin from its dragged value down to 0
                            // over 200 ms; reaching 0 dismisses the label.
                            valueAnimator = ValueAnimator
                                    .ofInt(params.bottomMargin, 0);

                            valueAnimator.setDuration(200);

                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    recycler_view_ateach.getNoMoreView().setLayoutParams(params);
                                    if (params.bottomMargin == 0)
                                        recycler_view_ateach.dismissNoMore();
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // Any new movement cancels the spring-back, so the drag continues from the
                    // current margin.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    // The first event of a gesture only records the baseline Y.
                    if (lastY == 0) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages can be loaded, the label is not shown.
                    if (canGetMore)
                        return false;
                    if (recycler_view_ateach.getNoMoreView().getVisibility() == View.GONE)
                        recycler_view_ateach.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_ateach.getNoMoreView().setText("到底了");
                                recycler_view_ateach.showNoMore();
                            }
                        });
                    final int rawY = (int) e.getRawY();
                    // At the bottom, each move adds the upward finger travel to the label's bottom
                    // margin: lastY 800 and rawY 770 give cha 30, so the label rises 30 px, and
                    // moving down by the same amount lowers it again.
                    if (!recycler_view_ateach.getRecyclerView().canScrollVertically(1)) {
                        recycler_view_ateach.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                // Worked out inside the posted task, so it uses whatever lastY
                                // holds when the task runs.
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recycler_view_ateach.getNoMoreView()
                                        .getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                recycler_view_ateach.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });

                    } else {
                        // Away from the bottom the finger is only tracked, so a later drag starts
                        // from the right place.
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

            // Per-listener state: cha is the last drag step, lastY the previous raw Y (0 means no
            // baseline), and valueAnimator the spring-back.
            int cha = 0;
            int lastY = 0;
            ValueAnimator valueAnimator;
        });
        // Selection on the floating bar is ignored until the in-list tab row exists, and while
        // setData is rebuilding the tabs, because adding tabs can select one.
        tab_ateach.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (aTabHolder == null || aTabHolder.getTabLayout() == null || rebuildingTabs)
                    return;
                // Mirrors the choice onto the in-list tab row so both agree when the header comes
                // back, then loads page 1 of the chosen catalog.
                articalPostion = tab.getPosition();
                aTabHolder.getTabLayout().getTabAt(tab.getPosition()).select();
                // The id comes from the holder's data, which is the catalog list setData gave the
                // adapter, in the same order as the floating tabs.
                articalId = aTabHolder.getData().get(tab.getPosition()).getId();
                L.e("out -- selected = " + tab.getPosition());
                curPage = 1;
                canGetMore = true;
                getArtical(articalId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shares under the same "app_teach" column key that the top request uses.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.shara(getContext(),
                        getChildFragmentManager(),
                        "app_teach", null);
            }
        });
    }

    /**
     * The whole top payload is fetched again each time the fragment is shown after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilds from any data kept from an earlier load; on first creation data is null and
        // nothing happens. In this class only onHiddenChanged and token retries start the top
        // request.
        setData();
    }

    private void getData() {
        getTopData();
    }

    private void getTopData() {
        // Index endpoint with column=app_teach; when a saved address is set it is appended as the
        // city parameter.
        String columnUrl = UrlManager.getInstance().index() + "?column=" + "app_teach";
        if (!SpUtils.getInstance(getContext()).getAddress().equals(""))
            columnUrl = columnUrl + "&city=" + SpUtils.getInstance(getContext()).getAddress();

        OkHttpUtils.getInstance().get(columnUrl,
                new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {
                    @Override
                    public void onFailure(String e) {
                        super.onFailure(e);
                        recycler_view_ateach.dismissSwipeRefresh();
                        // On a token problem the callback retries this same request.
                        TokenUtil.tokenproblem(getContext(), e,
                                new TokenUtil.StatusCallBack() {
                                    @Override
                                    public void tokensuccess() {
                                        getTopData();
                                    }
                                });
                    }

                    @Override
                    public void onResponse(String s) {
                        super.onResponse(s);
                        recycler_view_ateach.dismissSwipeRefresh();
                        // The no-more label is hidden after the layout pass, because a fresh
                        // payload starts paging over.
                        recycler_view_ateach.post(new Runnable() {
                            @Override
                            public void run() {
                                recycler_view_ateach.getNoMoreView().setVisibility(View.GONE);
                            }
                        });
                        ATeachBean bean = new Gson().fromJson(s, ATeachBean.class);
                        // A missing body or a status other than "success" shows a toast and keeps
                        // the previous data and rows.
                        if (bean == null || !bean.getStatus().equals("success")) {
                            String msg = bean == null ? "获取数据失败" : bean.getMessage();
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        data = bean;
                        articalPostion = 0;
                        // A new top payload always restarts at the first catalog and page 1. With
                        // no catalog there are no articles to load.
                        if (data.getData().getCatalog() == null || data.getData().getCatalog().size() == 0) {
                            setData();
                            return;
                        }
                        // The first catalog is chosen, and page 1 is requested before setData
                        // rebuilds the header rows synchronously; setArtical later counts those
                        // rows to place the articles.
                        articalId = data.getData().getCatalog().get(0).getId();
                        curPage = 1;
                        canGetMore = true;
                        getArtical(articalId);
                        setData();
                    }
                });
    }

    /**
     * Requests one page of the "hot" column for the given catalog. The response is handled against
     * curPage as it stands when the response arrives.
     */
    private void getArtical(String id) {
        String articalListUrl = AUrlManager.getManger().getArticalList() + "?column=hot&catalog=" + id;
        articalListUrl = articalListUrl + "&page_size=" + pageSize + "&page_index=" + curPage;
        OkHttpUtils.getInstance().get(articalListUrl, new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                // Failure steps the page back but never below 1: page 3 becomes 2 and page 1 stays
                // 1. It also reopens paging and stops both spinners.
                curPage = curPage - 1 == 0 ? 1 : curPage - 1;
                canGetMore = true;
                recycler_view_ateach.getMoreDataFinish();
                recycler_view_ateach.dismissSwipeRefresh();
                TokenUtil.tokenproblem(getContext(), e,
                        new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                // A token retry reloads the whole top payload, which restarts at
                                // the first catalog.
                                getData();
                            }
                        });
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                AArticalBean articalBean = new Gson().fromJson(s, AArticalBean.class);

                // Page 1 replaces earlier results, so the accumulated list is cleared and the
                // refresh spinner stops.
                if (curPage == 1) {
                    recycler_view_ateach.dismissSwipeRefresh();
                    articalList.clear();
                }
                adapter.setViewVisible(false);
                recycler_view_ateach.getMoreDataFinish();
                // An empty or error page with nothing loaded yet undoes a later page step, or
                // clears the old rows on page 1, and shows a toast.
                if ((articalBean == null || articalBean.getData() == null
                        || articalBean.getData().size() == 0
                        || articalBean.getStatus().equals("error")) && articalList.size() == 0) {
                    if (curPage > 1)
                        curPage--;
                    else
                        setArtical(new ArrayList<AArticalBean.DataBean>());
                    Toast.makeText(getContext(), "无数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A page shorter than pageSize ends paging. With 15 per page, 9 items set
                // canGetMore to false; so does an empty page that arrives after items are already
                // loaded, which then returns below.
                if (articalBean != null && articalBean.getData() != null && articalBean.getData().size() < pageSize)
                    canGetMore = false;
                // With items already loaded, an empty or missing page keeps the existing rows
                // unchanged.
                if (articalBean == null || articalBean.getData() == null || articalBean.getData().size() == 0)
                    return;

                // The page is added to the accumulated list, but only this page goes to
                // setArtical; on page 1 the two match because the list was cleared.
                articalList.addAll(articalBean.getData());
                setArtical(articalBean.getData());
            }
        });
    }

    /**
     * Last tab-row holder built by getViewHolder; null until the list first binds a tab row. Both
     * tab listeners read catalog ids and selection through it.
     */
    ATabHolder aTabHolder;

    @Override
    public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                ABannerHolder aBannerHolder = new ABannerHolder(parent).setListener(new ABannerHolder.OnBannerClickListener() {
                    @Override
                    public void onClick(HomeBean.DataBean.BannerBean bean) {
                        // A banner opens the web view only when its link is non-empty.
                        if (bean.getLink() != null && bean.getLink().length() > 0)
                            WebViewActivity.toMe(getContext(), bean.getTitle(), bean.getLink());
                    }
                });
                return (V) aBannerHolder;
            case TYPE_MENU:
                ATeachMenuHolder aTeachMenuHolder = new ATeachMenuHolder(parent).setListener(new ATeachMenuHolder.OnGridItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The position indexes the menu of the current data, the same list given
                        // to the menu row.
                        WebViewActivity.toMe(getContext(), data.getData().getMenu().get(position).getTitle(), data.getData().getMenu().get(position).getLink());
                    }
                });
                return (V) aTeachMenuHolder;
            case TYPE_TAB:
                // Each new tab holder replaces the field, so both listeners use the most recently
                // created one.
                aTabHolder = new ATabHolder(parent)
                        .setListener(new ATabHolder.OnTabItemClickListener() {
                            @Override
                            public void onTabItemClick(int position) {
                                // Tapping the catalog that is already selected does nothing;
                                // otherwise the floating bar is set to the same tab so both bars
                                // agree.
                                if (tab_ateach.getTabAt(position).isSelected()) {
                                    return;
                                }
                                L.e("in -- selected = " + position);
                                tab_ateach.getTabAt(position).select();
                                articalId = aTabHolder.getData().get(position).getId();
                                articalPostion = position;
                                curPage = 1;
                                canGetMore = true;
                                getArtical(articalId);
                            }

                            @Override
                            public int getSelectPosition() {
                                int postion = getArticalPostion();
                                L.e("out give in  = " + postion);
                                return postion;
                            }
                        });

                return (V) aTabHolder;
            case TYPE_ITEM:
                AArticalHodler aAirticalHodler = new AArticalHodler(parent).setListener(new AArticalHodler.OnItemClickListener() {
                    @Override
                    public void onClickArtical(AArticalBean.DataBean bean) {
                        String title = "" + bean.getTitle();
                        // The detail page URL is the detail base plus the article id; the id is
                        // also passed with the "app_article_view" share key.
                        String url = AUrlManager.getManger().getArticleDetail() + bean.getId();
                        WebViewActivity.toMeHasShare(getContext(),title, url, "app_article_view",""+bean.getId());
                    }
                });
                return (V) aAirticalHodler;
            default:
                break;

        }
        return null;
    }

    /**
     * Back-button action that puts the banner and menu rows back at the top. The menu is added
     * before the banner, the reverse of setData's order, because each is added at the top.
     */
    private void resetTop() {
        // The floating tabs are hidden because the in-list tab row is shown again.
        tab_ateach.setVisibility(View.GONE);
        if (data.getData().getMenu() != null && data.getData().getMenu().size() > 0) {
            adapter.addToTop(data.getData().getMenu(), TYPE_MENU);
        }
        if (data.getData().getBanner() != null) {
            // The banner is copied into HomeBean banner beans, the type ABannerHolder's click
            // listener receives, exactly as setData does.
            List<HomeBean.DataBean.BannerBean> bannerBeanList = new ArrayList<>();
            for (int j = 0; j < data.getData().getBanner().size(); j++) {
                HomeBean.DataBean.BannerBean bannerBean = new HomeBean.DataBean.BannerBean();
                bannerBean.setId(data.getData().getBanner().get(j).getId());
                bannerBean.setImage(data.getData().getBanner().get(j).getImage());
                bannerBean.setLink(data.getData().getBanner().get(j).getLink());
                bannerBean.setTitle(data.getData().getBanner().get(j).getTitle());
                bannerBean.setLink(data.getData().getBanner().get(j).getLink());
                bannerBeanList.add(bannerBean);
            }
            adapter.addToTop(bannerBeanList, TYPE_BANNER);
        }
        recycler_view_ateach.getRecyclerView().scrollToPosition(0);
        // canDelete is re-enabled on a later frame, after the scroll to the top, so the scroll
        // listener does not remove the rows again while the first visible position is still 2 or
        // more.
        recycler_view_ateach.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                canDelete = true;
            }
        });
    }

    /**
     * Rebuilds the adapter rows, the floating tabs and the scroll listener from data; does nothing
     * while data is null.
     */
    private void setData() {
        if (data == null)
            return;
        // Returns to the full-header state: swap allowed again, floating tabs and back button
        // hidden.
        canDelete = true;
        tab_ateach.setVisibility(View.GONE);
        btn_left.setVisibility(View.GONE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_left.setVisibility(View.GONE);
                resetTop();
            }
        });
        nav_title.setText("培训");

        if (adapter == null)
            adapter = new CustomMultiTypeAdapter(getContext());

        // All rows, articles included, are removed here; article rows come back only through
        // setArtical.
        adapter.clear();

        recycler_view_ateach.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view_ateach.setAdapter(adapter);
        adapter.setViewHolderFactory(this);
        // Without an item animator, row removals and inserts show no animation.
        recycler_view_ateach.getRecyclerView().setItemAnimator(null);

        if (data.getData().getBanner() != null) {
            List<HomeBean.DataBean.BannerBean> bannerBeanList = new ArrayList<>();
            for (int j = 0; j < data.getData().getBanner().size(); j++) {
                HomeBean.DataBean.BannerBean bannerBean = new HomeBean.DataBean.BannerBean();
                bannerBean.setId(data.getData().getBanner().get(j).getId());
                bannerBean.setImage(data.getData().getBanner().get(j).getImage());
                bannerBean.setLink(data.getData().getBanner().get(j).getLink());
                bannerBean.setTitle(data.getData().getBanner().get(j).getTitle());
                bannerBean.setLink(data.getData().getBanner().get(j).getLink());
                bannerBeanList.add(bannerBean);
            }
            // Rows go in as banner, menu, then tab, the order getHeaderCount and the removals at
            // index 0 rely on.
            adapter.add(bannerBeanList, TYPE_BANNER);
        }
        if (data.getData().getMenu() != null && data.getData().getMenu().size() > 0) {
            adapter.add(data.getData().getMenu(), TYPE_MENU);
        }
        if (data.getData().getCatalog() != null && data.getData().getCatalog().size() > 0) {
            // The catalog list becomes the tab row's data, which ATabHolder.getData later returns
            // for ids.
            adapter.add(data.getData().getCatalog(), TYPE_TAB);
            //添加文章类型切换
            tab_ateach.setVisibility(View.GONE);
            // Guards the floating-tab listener while the tabs are removed and added again.
            rebuildingTabs = true;
            tab_ateach.removeAllTabs();
            tab_ateach.setAnimation(null);
            for (int j = 0; j < data.getData().getCatalog().size(); j++) {
                tab_ateach.addTab(tab_ateach.newTab());
            }
            rebuildingTabs = false;
            for (int j = 0; j < data.getData().getCatalog().size(); j++) {
                tab_ateach.getTabAt(j).setText(data.getData().getCatalog().get(j).getName());
            }

            // The first child of a TabLayout is its tab strip; a 0.2 dp by 20 dp divider with 10
            // dp padding is drawn between tabs.
            LinearLayout linearLayout = (LinearLayout) tab_ateach.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.divider_tablayout);
            drawable.setSize(CommonMethod.dip2px(getContext(), 0.2f), CommonMethod.dip2px(getContext(), 20));
            linearLayout.setDividerDrawable(drawable);
            linearLayout.setDividerPadding(CommonMethod.dip2px(getContext(), 10));
        }

        // Clearing first keeps repeated setData calls from stacking scroll listeners.
        recycler_view_ateach.getRecyclerView().clearOnScrollListeners();
        recycler_view_ateach.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 上拉后移除顶部banner和菜单，显示悬浮的tab
                LinearLayoutManager manager = (LinearLayoutManager) recycler_view_ateach.getRecyclerView().getLayoutManager();
                // Once the first visible position reaches 2 (past the banner and menu when both
                // exist), the header is swapped for the floating tabs, only once until canDelete
                // is true again.
                if (manager.findFirstVisibleItemPosition() >= 2) {
                    if (canDelete) {
                        canDelete = false;
                        tabScrollX = 0;
                        if (aTabHolder != null) {
                            // The tab row's horizontal scroll is read before its neighbours are
                            // removed, so the floating bar can match it.
                            tabScrollX = aTabHolder.getTabLayout().getScrollX();
                        }
                        btn_left.setVisibility(View.VISIBLE);
                        // One removal at index 0 per header row drops the banner and menu rows,
                        // leaving the tab row on top.
                        for (int i = 0; i < getHeaderCount(); i++)
                            adapter.remove(0);
                        tab_ateach.setVisibility(View.VISIBLE);
                        tab_ateach.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted so the scroll is applied after the floating bar has been
                                // laid out.
                                tab_ateach.scrollTo(tabScrollX, 0);
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * On page 1 the old article rows are replaced while the header rows stay; later pages are
     * appended.
     */
    private void setArtical(final List<AArticalBean.DataBean> list) {

        if (curPage == 1) {
            // On a first page the old article rows are replaced but the header rows stay. The
            // header rows present (banner, menu, tab) are counted while canDelete is true, and only
            // the tab once banner and menu have been removed.
            int l = canDelete ? getHeaderCount() + 1 : 1;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recycler_view_ateach.getRecyclerView().getLayoutManager();
            // One less than the layout manager's item count. With 19 items and l = 3, size is 18,
            // so 15 rows are removed, each at index itemCount - 2, taking rows from the end while
            // leaving the last position.
            int size = linearLayoutManager.getItemCount() - 1;

            // When size does not exceed l there are no old article rows, so the accumulated list
            // is added as is.
            if (l >= size)
                adapter.addAll(articalList, TYPE_ITEM);
            else {
                for (int i = 0; i < size - l; i++) {
                    adapter.remove(linearLayoutManager.getItemCount() - 1 - 1);
                }
                // The new page is added on a later frame, after the removals.
                recycler_view_ateach.getRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(list, TYPE_ITEM);
                    }
                });

            }
        } else
            adapter.addAll(list, TYPE_ITEM);
    }

    /**
     * Id of the selected catalog; null until a top payload or a tab choice sets it.
     */
    String articalId;

    public void setLocation(String location) {
    }
}

/*
 * Builds the home list for the aunt side: a pull-to-refresh list with a multi-type adapter holding
 * a banner block, a menu block, a type header and job rows. getData makes one index request and,
 * on success, adds those blocks in that order. Each block is tagged with a view-type constant that
 * getViewHolder maps back to a holder. The location label mirrors the address stored in SpUtils
 * and doubles as the request's city filter. setLocation, onResume and onHiddenChanged resync the
 * label and reload when it differs from the stored address. Request failures are passed to
 * TokenUtil.tokenproblem with this fragment as its StatusCallBack, and tokensuccess reloads.
 */
package com.fenrenix.aunt.aunt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;
import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.CustomMultiTypeAdapter;
import cn.lemon.view.adapter.IViewHolderFactory;

import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.CityListActivity;
import com.fenrenix.aunt.activity.FindManagerActivity;
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.activity.ABeAuntActivity;
import com.fenrenix.aunt.aunt.activity.AJobDetailActivity;
import com.fenrenix.aunt.aunt.bean.AFindJobBean;
import com.fenrenix.aunt.aunt.bean.AHomeBean;
import com.fenrenix.aunt.aunt.bean.WebViewDataBean;
import com.fenrenix.aunt.aunt.bean.YuYueClickEvent;
import com.fenrenix.aunt.aunt.utils.APostResumeUtils;
import com.fenrenix.aunt.aunt.viewholder.ABannerHolder;
import com.fenrenix.aunt.aunt.viewholder.AFindJobHolder;
import com.fenrenix.aunt.aunt.viewholder.AHomeTypeHolder;
import com.fenrenix.aunt.aunt.viewholder.AMenuHolder;
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AHomeFragment extends Fragment implements IViewHolderFactory, TokenUtil.StatusCallBack, View.OnClickListener,
        AMenuHolder.OnMenuClick, ABannerHolder.OnBannerClickListener {

    RefreshRecyclerView recycler_view;
    private CustomMultiTypeAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    TextView location;
    RelativeLayout topbar;
    ImageView iv_share;
    /**
     * getData resets this to 1 on refresh and increments it otherwise; the request URL it builds
     * carries no page value.
     */
    int page = 0;
    private boolean canGetMore = false;

    /**
     * Keys passed with every adapter add and switched on in getViewHolder; they must stay distinct
     * so each block gets its own holder.
     */
    private final int VIEW_TYPE_HEADER = 0x100;
    private final int VIEW_TYPE_MENU = 0x200;
    private final int VIEW_TYPE_JOB = 0x400;
    private final int VIEW_TYPE_TYPE = 0x800;

    public static AHomeFragment getInstance() {
        AHomeFragment fragment = new AHomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ahome, container, false);
        initView(view);
        return view;
    }

    /**
     * Persisting first keeps the onResume and onHiddenChanged comparisons equal, so they do not
     * reload a second time. The label text then becomes the city filter that getData reads.
     */
    public void setLocation(String location) {
        SpUtils.getInstance(getContext()).setAddress(location);
        this.location.setText(location);
        getData(true);
    }

    public void scrollTop() {
        recycler_view.getRecyclerView().scrollToPosition(0);
    }

    private void initView(View view) {
        topbar = (RelativeLayout) view.findViewById(R.id.topbar_ahome);
        // Top padding equal to the status bar height pushes the bar's content below the status
        // bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(getActivity()), 0, 0);
        recycler_view = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        location = (TextView) view.findViewById(R.id.location);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        recycler_view.setSwipeRefreshColors(0xff437845, 0xffe44f98, 0xff2fac21);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CustomMultiTypeAdapter(getContext());
        mAdapter.setViewHolderFactory(this);
        recycler_view.setAdapter(mAdapter);
        recycler_view.addRefreshAction(new Action() {

            @Override
            public void onAction() {
                mAdapter.dismissLoadMore = true;
                // getData(true) sets page to 1 straight away, so this reset has no lasting effect.
                page = 0;
                getData(true);
            }
        });

        // Posted so it runs after the view is attached. It shows and then immediately hides the
        // refresh indicator, setting dismissLoadMore as in the refresh action.
        recycler_view.post(new Runnable() {
            @Override
            public void run() {
                recycler_view.showSwipeRefresh();
                mAdapter.dismissLoadMore = true;
                recycler_view.dismissSwipeRefresh();
            }
        });

        // The load-more action only ends the loading state and never calls getData(false), so
        // scrolling to the end fetches nothing more.
        recycler_view.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                recycler_view.getMoreDataFinish();
            }
        });

        // The label must be filled before the first getData, because getData takes the city from
        // it.
        location.setText(SpUtils.getInstance(getContext()).getAddress());
        location.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        getData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloads only when the stored address changed while the fragment was hidden, for
            // example after a city was chosen elsewhere. An unchanged address causes no request.
            if (!location.getText().toString().equals(SpUtils.getInstance(getContext()).getAddress())) {
                location.setText(SpUtils.getInstance(getContext()).getAddress());
                getData(true);
            }
            location.setText(SpUtils.getInstance(getContext()).getAddress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!location.getText().toString().equals(SpUtils.getInstance(getContext()).getAddress())) {
            location.setText(SpUtils.getInstance(getContext()).getAddress());
            getData(true);
        }
        location.setText(SpUtils.getInstance(getContext()).getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                CityListActivity.tome(getActivity(), 0xa);
                break;
            case R.id.iv_share:
                ShareUtils
                        .shara(getContext(), getChildFragmentManager(), "app_person",
                                null);
                break;
        }
    }

    @Override
    public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return (V) new ABannerHolder(parent).setListener(this);
            case VIEW_TYPE_JOB:
                return (V) new AFindJobHolder(parent).setListener(new AFindJobHolder.OnBtnClickListener() {

                    @Override
                    public void onBtnClick(AFindJobBean.DataBean data) {
                        new APostResumeUtils(getContext()).post(data.getId());
                    }

                    @Override
                    public void onItemClick(AFindJobBean.DataBean data) {
                        AJobDetailActivity.toMe(getContext(), data.getId());
                    }
                });
            case VIEW_TYPE_TYPE:
                return (V) new AHomeTypeHolder(parent).setListener(new AHomeTypeHolder.OnTypeClickListener() {

                    @Override
                    public void onClickMore() {
                        // The more link opens the job list with the category key "all".
                        ABeAuntActivity.toMe(getContext(), "全部工作", "all");
                    }
                });
            case VIEW_TYPE_MENU:
                return (V) new AMenuHolder(parent).setOnMenuClick(this);
            default:
                return (V) new ABannerHolder(parent).setListener(this);
        }
    }

    @Override
    public void clickItem(int type, String title) {
        switch (type) {
            case 1:
                ABeAuntActivity.toMe(getContext(), title, "mother");
                break;
            case 2:
                ABeAuntActivity.toMe(getContext(), title, "baby");
                break;
            case 3:
                ABeAuntActivity.toMe(getContext(), title, "old");
                break;
            case 4:
                ABeAuntActivity.toMe(getContext(), title, "house");
                break;
            case 5:
                FindManagerActivity.toMe(getContext());
                break;
            case 6:
                ShopListActivity.tome(getContext());
                break;
        }
    }

    @Override
    public void onClick(HomeBean.DataBean.BannerBean data) {
        // Banners without a link are ignored. The banner id is passed as a string by
        // concatenation.
        if (data.getLink() != null) {
            WebViewDataBean webViewDataBean = new WebViewDataBean();
            webViewDataBean.clickEvent = new YuYueClickEvent();
            L.e("banner链接:" + data.getLink());
            WebViewActivity.toMeHasShareAndBtn(getContext(), data.getTitle(), data.getLink(), "app_banner", "" + data.getId(), webViewDataBean);
        }
    }

    @Override
    public void tokensuccess() {
        getData(true);
    }

    public void getData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        // The column parameter is fixed. A label of X gives "...?column=app_person&city=X", while
        // an empty label leaves the city out.
        String url = UrlManager.getInstance().index() + "?column=app_person";
        if (!location.getText().toString().equals("")) {
            url = url + "&city=" + location.getText().toString();
        }
        Map<String, String> map = new HashMap<>();
        map.put("appid", MyApplication.appid);
        map.put("User-Token", SpUtils.getInstance(getActivity()).getToken());

        // Context and headers are set on the shared instance just before get, so this request
        // carries the current app id and token.
        OkHttpUtils.getInstance().setContext(getActivity());
        OkHttpUtils.getInstance().setHeaders(map);
        // The cast requires the host activity to be a BaseActivity, whose loadingDialogFragment
        // drives the loading listener.
        OkHttpUtils.getInstance().get(url,new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {

            @Override
            public void onFailure(String errror) {
                super.onFailure(errror);
                // isRefresh selects which indicator to stop: the swipe spinner for a refresh, the
                // load-more footer otherwise.
                if (isRefresh) {
                    recycler_view.dismissSwipeRefresh();
                } else {
                    recycler_view.getMoreDataFinish();
                }
                TokenUtil.tokenproblem(getContext(), errror, AHomeFragment.this);
            }

            @Override
            public void onResponse(final String result) {
                Log.e("dev", "阿姨端：首页数据   " + result);
                super.onResponse(result);
                if (isRefresh) {
                    // A refresh clears the adapter before adding, so the blocks replace the old
                    // list; a non-refresh appends to it.
                    mAdapter.clear();
                    recycler_view.dismissSwipeRefresh();
                } else {
                    recycler_view.getMoreDataFinish();
                }

                // Posting defers hiding the no-more footer until after the pending layout pass.
                recycler_view.post(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.getNoMoreView().setVisibility(View.GONE);
                    }
                });
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status") && "success".equals(jsonObject.getString("status"))) {
                        // The same JSON is parsed twice: HomeBean supplies the banner and menu,
                        // and AHomeBean supplies the job orders.
                        AHomeBean beans = new Gson().fromJson(result, AHomeBean.class);
                        HomeBean bannerBean = new Gson().fromJson(result, HomeBean.class);
                        if (bannerBean.getData().getBanner() != null) {
                            mAdapter.add(bannerBean.getData().getBanner(), VIEW_TYPE_HEADER);
                        }
                        if(bannerBean.getData().getMenu() != null){
                            // drop menu entries that do not apply to the aunt side
                            for(int i = 0; i < bannerBean.getData().getMenu().size();i++){
                                if(bannerBean.getData().getMenu().get(i).getTitle().equals("服务月子中心")){
                                    bannerBean.getData().getMenu().remove(i);
                                    // Stepping i back after a removal re-examines the element that
                                    // shifted into slot i. For [A, X, B] with X matching, X is
                                    // removed at 1, i drops to 0, and the loop then checks B at 1.
                                    // The continue skips the second title check, which would
                                    // otherwise read index i after it may have dropped to -1.
                                    i--;
                                    continue;
                                }
                                if(bannerBean.getData().getMenu().get(i).getTitle().equals("找高薪岗位")){
                                    bannerBean.getData().getMenu().remove(i);
                                    i--;
                                }
                            }
                            mAdapter.add(bannerBean.getData().getMenu(), VIEW_TYPE_MENU);
                        }
                        // Without orders the method returns early, so the banner and menu stay but
                        // no type header or job rows are added.
                        if (beans == null || beans.getData() == null || beans.getData().getOrder() == null || beans.getData().getOrder().size() <= 0)
                            return;

                        // A single type-header item with the value 1 sits directly above the job
                        // rows.
                        mAdapter.add(1, VIEW_TYPE_TYPE);
                        mAdapter.addAll(beans.getData().getOrder(), VIEW_TYPE_JOB);
                    } else if (jsonObject.has("message")) {
                        TShow.makeText(getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This catch covers failures from the JSONObject parsing and getString calls
                    // in the block above.
                    Toast.makeText(getContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}

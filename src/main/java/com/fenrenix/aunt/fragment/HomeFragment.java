/*
 * Builds a scrolling home screen from a single GET request, reached by pull-to-refresh, a change
 * of city, or a token retry. The JSON reply is parsed into sections, each added to a multi-type
 * adapter under its own view type. A touch listener watches drags past the end of the list,
 * stretching a "到底了" label and springing it back on release. The displayed location text is shared
 * state: it supplies the city filter and is compared with the stored address to decide when to
 * reload.
 */
package com.fenrenix.aunt.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fenrenix.aunt.bean.HomeBean;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.ShareUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.viewholder.AuntViewHolder;
import com.fenrenix.aunt.viewholder.BannerViewHolder;
import com.fenrenix.aunt.viewholder.HolderMenu;
import com.fenrenix.aunt.viewholder.ImageGradViewholder;
import com.fenrenix.aunt.viewholder.ImageViewHolder;
import com.fenrenix.aunt.viewholder.ManagerViewHolder;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements IViewHolderFactory, TokenUtil.StatusCallBack, View.OnClickListener {
    /**
     * Each section of the list has its own distinct constant, so getViewHolder can switch on the
     * type that onResponse attached when adding the section.
     */
    private final int VIEW_TYPE_HEADER = 0x0100;
    private final int VIEW_TYPE_MENU = 0x0200;
    private final int VIEW_TYPE_IMAGE = 0x0400;
    private final int VIEW_TYPE_IMAGEGRAD = 0x0800;
    private final int VIEW_TYPE_AUNT = 0x1000;
    private final int VIEW_TYPE_MANAGER = 0x2000;

    /**
     * Holds every section in the order onResponse adds them; a refresh clears it before the new
     * sections are added.
     */
    private CustomMultiTypeAdapter mAdapter;
    RefreshRecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private int page = 0;
    private int per = 30;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Context context;

    private RelativeLayout topbar;
    private TextView location;
    private ImageView iv_share;
    /**
     * While true, drag handling returns early, before it would show or stretch the bottom label.
     */
    private boolean canGetMore = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle rather than the constructor so the system can recreate the
        // fragment with the empty constructor and still restore them in onCreate.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    UDeskUtils udeskUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        udeskUtils = new UDeskUtils(getContext());
        initView(view);

        return view;
    }

    private void initView(View view) {
        topbar = (RelativeLayout) view.findViewById(R.id.topbar);
        // Top padding equal to the status bar height pushes the bar's contents below the status
        // bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(context), 0, 0);
        recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        location = (TextView) view.findViewById(R.id.location);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        recyclerView.setSwipeRefreshColors(-12355515, -1814632, -13652959);
        mLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CustomMultiTypeAdapter(context);
        mAdapter.setViewHolderFactory(this);
        recyclerView.setAdapter(mAdapter);

        // Pull-to-refresh hides the load-more footer and reloads from the first page; getData
        // clears the adapter only once the reply arrives.
        recyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                mAdapter.dismissLoadMore = true;
                page = 0;
                getData(true);
            }
        });
        // Posted so it runs after the view is laid out; it briefly shows the refresh indicator,
        // marks load-more as dismissed and hides the indicator again.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.showSwipeRefresh();
                mAdapter.dismissLoadMore = true;
                recyclerView.dismissSwipeRefresh();
            }
        });
        // Only advances the page counter and immediately reports the load as finished.
        recyclerView.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                page++;
                recyclerView.getMoreDataFinish();
            }
        });
        // Always returns false, so the RecyclerView still scrolls normally while this listener
        // follows the drag to move the bottom label. When every item fits on screen it does
        // nothing.
        recyclerView.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            int lastY = 0;
            ValueAnimator valueAnimator;
            int cha = 0;
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent motionEvent) {
                if (RecyclerViewUtils.isAllShow(recyclerView.getRecyclerView())){
                    return false;
                }
                // On release, the posted runnable resets lastY so the next gesture starts fresh,
                // then animates the label's bottom margin from its current value back to 0 over
                // 200 ms. If a spring-back is already running, no second one starts.
                if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
                            if (valueAnimator != null && valueAnimator.isRunning()){
                                return;
                            }
                            valueAnimator = ValueAnimator.ofInt(params.bottomMargin,0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    recyclerView.getNoMoreView().setLayoutParams(params);
                                    // The label is hidden only when the animation reaches 0. For
                                    // example, a margin of 60 animates 60→0, and the label
                                    // disappears on the last frame.
                                    if (params.bottomMargin == 0){
                                        recyclerView.dismissNoMore();
                                    }
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // Any new touch cancels a running spring-back, so the label follows the finger
                    // from its current margin instead of jumping.
                    if (valueAnimator != null && valueAnimator.isRunning()){
                        valueAnimator.cancel();
                    }
                    // Zero means "no reference point yet". The first event of a gesture only
                    // records its raw Y, and the margin changes only from the next event on.
                    if (lastY == 0){
                        lastY = (int) motionEvent.getRawY();
                    }else {
                        if (canGetMore)return false;
                        if (recyclerView.getNoMoreView().getVisibility() == View.GONE){
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.getNoMoreView().setText("到底了");
                                    recyclerView.showNoMore();
                                }
                            });
                        }
                        final int rawY = (int) motionEvent.getRawY();
                        // When the list cannot scroll further down, the finger's upward movement
                        // is added to the label's bottom margin. For example, lastY 800 and rawY
                        // 780 give cha = 20, so a margin of 0 becomes 20. Moving down gives a
                        // negative cha and lowers the label. Otherwise lastY just follows the
                        // finger, so a stretch starts from where the end was reached.
                        if (!recyclerView.getRecyclerView().canScrollVertically(1)){
                            recyclerView.getNoMoreView().post(new Runnable() {
                                @Override
                                public void run() {
                                    cha = lastY - rawY;
                                    lastY = rawY;
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getNoMoreView().getLayoutParams();
                                    layoutParams.setMargins(0,0,0,layoutParams.bottomMargin+cha);
                                    recyclerView.getNoMoreView().setLayoutParams(layoutParams);
                                }
                            });

                        }else {
                            lastY = rawY;
                        }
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

        // The stored address is shown before the first getData call, because getData reads the
        // city from this text.
        location.setText(SpUtils.getInstance(context).getAddress());

        location.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        getData(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!location.getText().toString().equals(SpUtils.getInstance(context).getAddress())) {
                location.setText(SpUtils.getInstance(context).getAddress());
                getData(true);
            }
            //检测定位信息是否改变
            location.setText(SpUtils.getInstance(context).getAddress());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!location.getText().toString().equals(SpUtils.getInstance(context).getAddress())) {
            location.setText(SpUtils.getInstance(context).getAddress());
            getData(true);
        }
        //检测定位信息是否改变
        location.setText(SpUtils.getInstance(context).getAddress());
    }


    //首页接口
    public void getData(final boolean isRefresh) {
        // A refresh resets the counter to 1; any other call advances it by one.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }

        String url = UrlManager.getInstance().index() + "?column=app_customer";
        // An empty label leaves out the city parameter, so the request has no city filter.
        if (!location.getText().toString().equals("")) {
            url = url + "&city=" + location.getText().toString();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        headers.put("User-Token", SpUtils.getInstance(context).getToken());

        // Context and headers are set on the shared OkHttpUtils instance right before get, so this
        // call goes out with the current app id and stored user token. The host activity must be a
        // BaseActivity, because its loading dialog is passed to the listener, or the cast throws
        // ClassCastException.
        OkHttpUtils.getInstance().setContext(getActivity());
        OkHttpUtils.getInstance().setHeaders(headers);
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(((BaseActivity) getActivity()).loadingDialogFragment, getFragmentManager()) {

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Stops whichever indicator this call started: the swipe spinner for a refresh,
                // the load-more footer otherwise.
                if (isRefresh) {
                    recyclerView.dismissSwipeRefresh();
                } else {
                    recyclerView.getMoreDataFinish();
                }
                // The error goes to TokenUtil with this fragment as its callback; tokensuccess
                // reloads the first page.
                TokenUtil.tokenproblem(context, error, HomeFragment.this);

            }

            @Override
            public void onResponse(String response) {
                LogE.LogAllE("首页数据  " + response);
                super.onResponse(response);
                // The adapter is cleared before the status check, so on a refresh a non-success
                // reply or a JSONException leaves the list empty instead of keeping the old
                // sections.
                if (isRefresh) {
                    mAdapter.clear();
                    recyclerView.dismissSwipeRefresh();
                } else {
                    recyclerView.getMoreDataFinish();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "success" status is parsed into sections. Otherwise the server's
                    // message, if present, is shown as a toast, and a reply with neither field is
                    // ignored.
                    if (jsonObject.has("status") && "success".equals(jsonObject.getString("status"))) {
                        Gson gson = new Gson();
                        HomeBean bean = gson.fromJson(response, HomeBean.class);

                        if (bean.getData().getBanner() != null) {
                            mAdapter.add(bean.getData().getBanner(), VIEW_TYPE_HEADER);
                        }

                        // The 育儿嫂 entry splits the menu into three sections. If the title appears
                        // more than once, the last match wins. With no match, position 4 is used,
                        // and the single image is skipped when the menu has fewer than five entries.
                        int index = 4;
                        for (int i = 0; bean.getData().getMenu() != null && i < bean.getData().getMenu().size(); i++) {
                            if (bean.getData().getMenu().get(i).getTitle().equals("育儿嫂")) {
                                index = i;
                            }
                        }
                        // For example, seven menu entries with 育儿嫂 at position 2 put entries 0–1
                        // in list, show entry 2 as the single image, and put entries 3–6 in list2.
                        // The matching entry itself goes into neither list.
                        List<HomeBean.DataBean.MenuBean> list = new ArrayList<>();
                        List<HomeBean.DataBean.MenuBean> list2 = new ArrayList<>();
                        for (int i = 0; bean.getData().getMenu() != null && i < bean.getData().getMenu().size(); i++) {
                            if (i < index) {
                                list.add(bean.getData().getMenu().get(i));
                            } else if (i > index) {
                                list2.add(bean.getData().getMenu().get(i));
                            }

                        }

                          // The sections are added in a fixed order: banner, first menu grid,
                          // single image, second grid, persons, managers. This order is the order
                          // they appear on screen.
                          if (bean.getData().getMenu() != null) {
                            mAdapter.add(list, VIEW_TYPE_MENU);
                        }

                        if (bean.getData().getMenu() != null && index < bean.getData().getMenu().size()) {
                            mAdapter.add(bean.getData().getMenu().get(index), VIEW_TYPE_IMAGE);
                        }

                        if (bean.getData().getMenu() != null) {
                            mAdapter.add(list2, VIEW_TYPE_IMAGEGRAD);
                        }

                        if (bean.getData().getPerson() != null) {
                            mAdapter.add(bean.getData().getPerson(), VIEW_TYPE_AUNT);
                        }

                        if (bean.getData().getManager() != null) {
                            mAdapter.add(bean.getData().getManager(), VIEW_TYPE_MANAGER);
                        }

                    } else if (jsonObject.has("message")) {
                        TShow.makeText(context, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
        // Each view type set in onResponse maps to its own holder. An unknown type falls back to a
        // banner holder instead of failing. The cast to V is unchecked.
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                return (V) new BannerViewHolder(parent);//轮播图
            }
            case VIEW_TYPE_MENU: {
                return (V) new HolderMenu(parent);// 首页 服务标签
            }
            case VIEW_TYPE_IMAGE: {
                return (V) new ImageViewHolder(parent);

            }
            case VIEW_TYPE_IMAGEGRAD: {
                return (V) new ImageGradViewholder(parent);
            }
            case VIEW_TYPE_AUNT: {
                return (V) new AuntViewHolder(parent, getActivity());// 首页 阿姨
            }

            case VIEW_TYPE_MANAGER: {
                return (V) new ManagerViewHolder(parent);
            }
            default: {
                return (V) new BannerViewHolder(parent);
            }
        }
    }

    @Override
    public void tokensuccess() {
        getData(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location:
                // Opens the city list from the host activity with request code 10. The host must
                // be an Activity, because context is cast to one.
                CityListActivity.tome((Activity) context, 10);
                break;
            case R.id.iv_share:
                Share();
                break;
        }
    }

    /**
     * The address is stored before the label is set and the reload runs, so getData uses the new
     * city, and the next onResume finds the label already matching and does not reload again.
     */
    public void setLocation(String address) {
        L.e("结果：" + address);
        SpUtils.getInstance(getContext()).setAddress(address);
        location.setText(address);
        getData(true);
    }

    /**
     * Opens the share flow for the "app_company" column through this fragment's FragmentManager,
     * passing null as the last argument.
     */
    private void Share() {
        ShareUtils.shara(getContext(), getFragmentManager(), "app_company", null);
    }
}

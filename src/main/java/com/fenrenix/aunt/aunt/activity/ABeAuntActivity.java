package com.fenrenix.aunt.aunt.activity;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.fenrenix.aunt.activity.CityListActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.AFindJobBean;
import com.fenrenix.aunt.aunt.bean.AFindJobParamsBean;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.aunt.utils.APostResumeUtils;
import com.fenrenix.aunt.aunt.viewholder.AFindJobHolder;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.RecyclerViewUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.viewholder.SelectedParamHolder;
import com.telnonix.BaseActivity;
import com.telnonix.network.BaseListener;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABeAuntActivity extends BaseActivity implements View.OnClickListener, IViewHolderFactory, AFindJobHolder.OnBtnClickListener {

    public static final String PARAM_NAME = "staff";
    public static final String PARAM_NAME_ID = "id";
    public static final String TITLE_NAME = "name";

    public static final String STAFF_AUNT = "mother"; //月嫂/育婴师
    public static final String STAFF_OLD = "old";//养老护理
    public static final String STAFF_BABY = "baby"; //母婴护理
    public static final String STAFF_HOUSE = "house"; //钟点住家
    public static final String STAFF_HEIGHT_SALARY = "heightSalary"; //高薪资 这是虚拟的一种类型
    public static final String STAFF_ALL = "all"; //全部

    private String staff = "";
    private String title = "";

    String managerId="";

    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView location_be_aunt;
    LinearLayout ll_choose_area;
    LinearLayout ll_choose_order;
    RefreshRecyclerView rv_data;
    RecyclerView rv_selected;
    LinearLayout ll_choose;
    RecyclerView rv_choose;

    AFindJobParamsBean aFindJobParamsBean;
    TreeMap<String, String> orderList;
    CustomMultiTypeAdapter adapter, adapterSelected;

    int pageSize = 10;
    int curPage = 0;
    boolean canGetMore = true;
    List<String> districtList = new ArrayList<>();
    String district = "";
    String order = "";
    private List<SelectedParamHolder.ShowSeleted> seletedList = new ArrayList<>();
    List<AFindJobBean.DataBean> listData = new ArrayList<>();

    ImageView iv_one_main;
    ImageView iv_two_main;
    ImageView iv_read_point;
    ImageView iv_three_main;
    ImageView iv_float_main;
    RelativeLayout rl_message_main;
    TextView tv_one_point;
    TextView tv_two_point;
    TextView tv_three_point;

    public static void toMe(Context context, String title, String params) {
        Intent intent = new Intent(context, ABeAuntActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(PARAM_NAME, params);
        context.startActivity(intent);
    }
    public static void toMeFromManagerDetail(Context context, String title, String params, String managerId) {
        Intent intent = new Intent(context, ABeAuntActivity.class);
        intent.putExtra(TITLE_NAME, title);
        intent.putExtra(PARAM_NAME, params);
        intent.putExtra(PARAM_NAME_ID, managerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the title and staff extras are required. Without them the activity closes before
        // any layout is set.
        if (getIntent() == null || (!getIntent().hasExtra(TITLE_NAME) || !getIntent().hasExtra(PARAM_NAME))) {
            Toast.makeText(this, "缺少参数", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        staff = getIntent().getStringExtra(PARAM_NAME);
        title = getIntent().getStringExtra(TITLE_NAME);
        if(getIntent().hasExtra(PARAM_NAME_ID))managerId = getIntent().getStringExtra(PARAM_NAME_ID);

        setContentView(R.layout.activity_a_be_aunt);

        aFindJobParamsBean = new AFindJobParamsBean();
        // The high-salary entry is not a craft. It filters by a minimum salary of 7000 and leaves
        // craft unset; every other staff value is sent as craft.
        if (staff.equals(STAFF_HEIGHT_SALARY)) aFindJobParamsBean.min_salary = "7000";
        else aFindJobParamsBean.craft = staff;
        // A manager id is sent only when one was passed in and it is non-empty.
        if(managerId!=null&&managerId.length()>0)aFindJobParamsBean.manager_id=managerId;

        // A TreeMap keeps its keys sorted, so the order panel lists them as distance, hot, new,
        // salary rather than in the order they are put here. The keys are sent as the order
        // parameter; the values are the labels shown.
        orderList = new TreeMap<>();
        orderList.put("salary", "工资最高");
        orderList.put("hot", "收藏最多");
        orderList.put("new", "最新发布");
        orderList.put("distance", "距离最近");

        initView();
        initFloat();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        btn_left = findViewById(R.id.btn_left);
        nav_title = findViewById(R.id.nav_title);
        location_be_aunt = findViewById(R.id.location_be_aunt);
        ll_choose_area = findViewById(R.id.ll_choose_area);
        ll_choose_order = findViewById(R.id.ll_choose_order);
        rv_data = findViewById(R.id.rv_data);
        rv_selected = findViewById(R.id.rv_selected);
        ll_choose = findViewById(R.id.ll_choose);
        rv_choose = findViewById(R.id.rv_choose);

        // Top padding equal to the status bar height keeps the title bar below the status bar.
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this), 0, 0);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        nav_title.setText(title);
        location_be_aunt.setText(SpUtils.getInstance(this).getAddress());
        // The stored address is both displayed and used as the city filter for the first load.
        aFindJobParamsBean.city = SpUtils.getInstance(this).getAddress();
        btn_left.setOnClickListener(this);
        location_be_aunt.setOnClickListener(this);
        ll_choose_area.setOnClickListener(this);
        ll_choose_order.setOnClickListener(this);
        ll_choose.setOnClickListener(this);

        // The colors are ARGB values written as signed ints.
        rv_data.setSwipeRefreshColors(-12355515, -1814632, -13652959);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomMultiTypeAdapter(this);
        adapter.setViewHolderFactory(this);
        rv_data.setAdapter(adapter);
        rv_data.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                refreshData();
            }
        });
        rv_data.setmMoreDataListener(new Action() {
            @Override
            public void onAction() {
                // Load-more is reopened before each next-page request.
                adapter.openLoadMore();
                getData();
            }
        });
        rv_data.getRecyclerView().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            ValueAnimator valueAnimator;
            int lastY = 0;
            int cha = 0;

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, final MotionEvent e) {
                if (RecyclerViewUtils.isAllShow(rv_data.getRecyclerView())) return false;
                // On release the stretched "到底了" footer springs
                // back: its bottom margin animates to 0 over 200 ms, and the footer is hidden once
                // the margin reaches 0.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    rv_data.post(new Runnable() {
                        @Override
                        public void run() {
                            lastY = 0;
                            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rv_data.getNoMoreView().getLayoutParams();
                            // A spring-back that is already running is left alone rather than
                            // restarted from the current margin.
                            if (valueAnimator != null && valueAnimator.isRunning()) return;
                            valueAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
                            valueAnimator.setDuration(200);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    params.bottomMargin = (int) animation.getAnimatedValue();
                                    rv_data.getNoMoreView().setLayoutParams(params);
                                    if (params.bottomMargin == 0) rv_data.dismissNoMore();
                                }
                            });
                            valueAnimator.start();
                        }
                    });
                } else {
                    // For down and move events, a new touch stops any spring-back so the footer
                    // follows the finger again.
                    if (valueAnimator != null && valueAnimator.isRunning()) valueAnimator.cancel();
                    // A lastY of 0 means there is no reference point yet. The first event only
                    // records it, and measuring starts with the next one. It is reset to 0 on each
                    // release.
                    if (0 == lastY) {
                        lastY = (int) e.getRawY();
                        return false;
                    }
                    // While more pages may still load, the footer stays hidden and the drag does
                    // nothing.
                    if (canGetMore) return false;
                    if (rv_data.getNoMoreView().getVisibility() == View.GONE) {
                        rv_data.post(new Runnable() {
                            @Override
                            public void run() {
                                rv_data.getNoMoreView().setText("到底了");
                                rv_data.showNoMore();
                            }
                        });
                    }
                    // Only at the very bottom does a drag stretch the footer: each move adds the
                    // finger travel to its bottom margin. For example, lastY 800 and rawY 770 give
                    // cha 30, so a margin of 40 becomes 70. Dragging back down gives a negative
                    // cha and shrinks it.
                    final int rawY = (int) e.getRawY();
                    if (!rv_data.getRecyclerView().canScrollVertically(1)) {
                        rv_data.getNoMoreView().post(new Runnable() {
                            @Override
                            public void run() {
                                cha = lastY - rawY;
                                lastY = rawY;
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rv_data.getNoMoreView().getLayoutParams();
                                layoutParams.setMargins(0, 0, 0, layoutParams.bottomMargin + cha);
                                rv_data.getNoMoreView().setLayoutParams(layoutParams);
                            }
                        });
                    } else {
                        lastY = rawY;
                    }
                }
                // Always false, so the RecyclerView keeps handling the gesture itself and still
                // scrolls.
                return false;
            }
        });
        adapterSelected = new CustomMultiTypeAdapter(this);
        adapterSelected.setViewHolderFactory(new IViewHolderFactory() {
            @Override
            public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
                // Chips are matched by their shown text. Removing one clears that filter in the
                // request bean. For district or order it also clears the local selection, so the
                // panel shows nothing checked. The list is reloaded in every case.
                return (V) new SelectedParamHolder(parent, ABeAuntActivity.this, new SelectedParamHolder.OnDeleteListener() {
                    @Override
                    public void onDelete(SelectedParamHolder.ShowSeleted showSeleted) {
                        for (int i = 0; i < seletedList.size(); i++) {
                            if (showSeleted.showStr.equals(seletedList.get(i).showStr)) {
                                seletedList.remove(i);
                                aFindJobParamsBean.clear(showSeleted.paramsName);
                                if (showSeleted.paramsName.equals("district")) district = "";
                                else if (showSeleted.paramsName.equals("order")) order = "";
                                break;
                            }
                        }
                        // With no chips left, the chip row is hidden instead of being refilled.
                        if (seletedList.size() == 0) {
                            rv_selected.setVisibility(View.GONE);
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
        rv_selected.setLayoutManager(new GridLayoutManager(this, 4));
        // Change animations are turned off below, so replacing the chip list does not cross-fade
        // the chips.
        rv_selected.setAdapter(adapterSelected);
        ((DefaultItemAnimator) rv_selected.getItemAnimator()).setSupportsChangeAnimations(false);
        ll_choose.setTag("0");//0选中都不展示

        // Until the district request succeeds, districtList is empty and the area panel has
        // nothing to show.
        getDistrict(SpUtils.getInstance(this).getAddress());
        refreshData();
        // The tips dialog opens by itself when the stored page3 flag is "0". The third float
        // button opens it on demand.
        if (SpUtils.getInstance(this).getdata("page3").equals("0")) {
            TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
            tipsDialogFragment.setType(TipsDialogFragment.TYPE_BE_AUNT);
            tipsDialogFragment.show(getSupportFragmentManager(), "tips");
        }

    }

    private void initFloat() {
        rl_message_main = findViewById(R.id.rl_message_main);
        iv_one_main = findViewById(R.id.iv_one_main);
        iv_two_main = findViewById(R.id.iv_two_main);
        iv_float_main = findViewById(R.id.iv_float_main);
        iv_read_point = findViewById(R.id.iv_read_point);
        iv_three_main = findViewById(R.id.iv_three_main);

        tv_one_point = findViewById(R.id.tv_one_point);
        tv_two_point = findViewById(R.id.tv_two_point);
        tv_three_point = findViewById(R.id.tv_three_point);

        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_one_main.getVisibility() == View.GONE) {
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);

                    // A counter is shown only if it has text, so an empty count stays hidden.
                    if (tv_one_point.getText().toString().length() > 0)
                        tv_one_point.setVisibility(View.VISIBLE);
                    if (tv_two_point.getText().toString().length() > 0)
                        tv_two_point.setVisibility(View.VISIBLE);
                    if (tv_three_point.getText().toString().length() > 0)
                        tv_three_point.setVisibility(View.VISIBLE);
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

        iv_one_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
            }
        });

        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMessageActivity.tome(ABeAuntActivity.this);
                hidePoint();
            }
        });

        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
                TipsDialogFragment tipsDialogFragment = new TipsDialogFragment();
                tipsDialogFragment.setType(TipsDialogFragment.TYPE_BE_AUNT);
                tipsDialogFragment.show(getSupportFragmentManager(), "tips");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessage();
    }

    public void getMessage() {
        // The count is requested only when a token is stored; otherwise the badges keep their
        // current state.
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String msg) {
                    // Once a token issue is resolved, the count is requested again.
                    TokenUtil.tokenproblemNoLogin(ABeAuntActivity.this, msg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            getMessage();
                        }
                    });

                    // A count above 99 is shown as 99+. The red dot on the float button shows only
                    // while there are unread messages.
                    if (count > 0) {
                        if (count > 99) {
                            tv_two_point.setText("99+");
                        } else {
                            tv_two_point.setText(count + "");
                        }
                        iv_read_point.setVisibility(View.VISIBLE);
                    } else {
                        tv_two_point.setText("");
                        tv_two_point.setVisibility(View.GONE);
                        iv_read_point.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The red dot is cleared only when all three counters are hidden.
     */
    private void hidePoint() {
        if (tv_one_point.getVisibility() == View.GONE
                && tv_two_point.getVisibility() == View.GONE
                && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_choose:
                // A tap on ll_choose itself closes the panel and resets both header arrows.
                ll_choose.setVisibility(View.GONE);
                setCheck(ll_choose_area, false);
                setCheck(ll_choose_order, false);
                break;
            case R.id.ll_choose_area:
                // The tag records which panel is open: "1" for area, "2" for order. A tap opens
                // the area panel when none is open or the order panel is showing. A tap while the
                // area panel is open closes it.
                if (ll_choose.getVisibility() == View.GONE || ll_choose.getTag().equals("2")) {
                    setCheck(ll_choose_area, true);
                    setCheck(ll_choose_order, false);
                    showArea();
                } else {
                    setCheck(ll_choose_area, false);
                    ll_choose.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_choose_order:
                // The same toggle applies to the order panel.
                if (ll_choose.getVisibility() == View.GONE || ll_choose.getTag().equals("1")) {
                    setCheck(ll_choose_area, false);
                    setCheck(ll_choose_order, true);
                    showOrder();
                } else {
                    setCheck(ll_choose_order, false);
                    ll_choose.setVisibility(View.GONE);
                }
                break;
            case R.id.location_be_aunt:
                CityListActivity.tome(this, 10);
                break;


        }
    }

    private void showArea() {
        ll_choose.setVisibility(View.VISIBLE);
        ll_choose.setTag("1");//1选中区域的状态
        rv_choose.setLayoutManager(new GridLayoutManager(this, 4));
        rv_choose.setAdapter(new RecyclerView.Adapter<MyHolder>() {
            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                holder.rb_find_aunt_holder.setText(districtList.get(position));
                holder.rb_find_aunt_holder.setChecked(district.equals(districtList.get(position)));
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aFindJobParamsBean.district = districtList.get(position);
                        district = districtList.get(position);

                        // At most one district chip exists. An existing one is replaced in place;
                        // otherwise a new one goes to the front of the row.
                        int currentLocation;
                        for (currentLocation = 0; currentLocation < seletedList.size(); currentLocation++) {
                            if (seletedList.get(currentLocation).paramsName.equals("district")) {
                                seletedList.set(currentLocation, new SelectedParamHolder.ShowSeleted("district", district));
                                break;
                            }
                        }
                        if (currentLocation == seletedList.size())
                            seletedList.add(0, new SelectedParamHolder.ShowSeleted("district", district));

                        setCheck(ll_choose_area, false);
                        ll_choose.setVisibility(View.GONE);
                        rv_selected.setVisibility(View.VISIBLE);
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        refreshData();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return districtList == null ? 0 : districtList.size();
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public RadioButton rb_find_aunt_holder;

        public MyHolder(View itemView) {
            super(itemView);
            rb_find_aunt_holder = itemView.findViewById(R.id.rb_find_aunt_holder);
        }
    }

    /**
     * Expects the header to hold a TextView at index 0 and an ImageView at index 1. A checked
     * header turns pink and flips its arrow by 180 degrees.
     */
    private void setCheck(LinearLayout ll_choose, boolean checked) {
        TextView tv = (TextView) ll_choose.getChildAt(0);
        ImageView iv = (ImageView) ll_choose.getChildAt(1);
        if (checked) {
            tv.setTextColor(getResources().getColor(R.color.pink));
            iv.setRotation(-180);
        } else {
            tv.setTextColor(getResources().getColor(R.color.gray4));
            iv.setRotation(0);
        }
    }

    /**
     * Starts over from page 1, because getData increments curPage from 0 before the request.
     */
    private void refreshData() {
        rv_data.showSwipeRefresh();
        canGetMore = true;
        curPage = 0;
        getData();
    }

    private void showOrder() {
        ll_choose.setVisibility(View.VISIBLE);
        ll_choose.setTag("2");//2选中整理的状态
        final List<String> data = new ArrayList<>();
        final Iterator<Map.Entry<String, String>> iter = orderList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            data.add(entry.getKey());
        }
        rv_choose.setLayoutManager(new GridLayoutManager(this, 4));
        rv_choose.setAdapter(new RecyclerView.Adapter<MyHolder>() {
            @Override
            public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = getLayoutInflater().inflate(R.layout.layout_fint_aunt_holder, parent, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindViewHolder(MyHolder holder, final int position) {
                holder.rb_find_aunt_holder.setText(orderList.get(data.get(position)));
                holder.rb_find_aunt_holder.setChecked(order.equals(data.get(position)));
                holder.rb_find_aunt_holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aFindJobParamsBean.order = data.get(position);
                        order = data.get(position);

                        // The same single-chip rule applies to order. The chip shows the label,
                        // while the bean and order hold the key.
                        int currentLocation;
                        for (currentLocation = 0; currentLocation < seletedList.size(); currentLocation++) {
                            if (seletedList.get(currentLocation).paramsName.equals("order")) {
                                seletedList.set(currentLocation, new SelectedParamHolder.ShowSeleted("order", orderList.get(data.get(position))));
                                break;
                            }
                        }
                        if (currentLocation == seletedList.size())
                            seletedList.add(0, new SelectedParamHolder.ShowSeleted("order", orderList.get(data.get(position))));
                        setCheck(ll_choose_order, false);
                        rv_selected.setVisibility(View.VISIBLE);
                        ll_choose.setVisibility(View.GONE);
                        adapterSelected.clear();
                        adapterSelected.addAll(seletedList, 1);
                        refreshData();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data == null ? 0 : data.size();
            }
        });
    }

    /**
     * Loads the next page with the current filters. When canGetMore is false, it only stops the
     * refresh and load-more indicators.
     */
    private void getData() {
        if (!canGetMore) {//已经没有更多
            rv_data.getMoreDataFinish();
            rv_data.dismissSwipeRefresh();
            return;
        } else {
            rv_data.dismissNoMore();
        }
        // The page number is advanced before the request. A failure or an empty first page steps
        // it back, so the next call asks for the same page again.
        curPage++;

        String url = AUrlManager.getManger().findJob();
        Map<String, String> params = aFindJobParamsBean.getParams();
        params.put("page_size", pageSize + "");
        params.put("page_index", curPage + "");
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String msg) {
                super.onFailure(msg);
                // Undo the increment and allow loading again, so a pull or a scroll retries the
                // page that failed. Once a token problem is handled, the request is repeated.
                curPage--;
                canGetMore = true;
                rv_data.getMoreDataFinish();
                rv_data.dismissSwipeRefresh();

                TokenUtil.tokenproblem(ABeAuntActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                AFindJobBean aFindJobBean = new Gson().fromJson(response, AFindJobBean.class);
                if (curPage == 1) {//第一页要重新刷新
                    rv_data.dismissSwipeRefresh();
                    listData.clear();
                }
                // The empty branch below is taken only when nothing has been loaded at all. An
                // error or an empty later page keeps the list already shown.
                adapter.setViewVisible(false);
                rv_data.getMoreDataFinish();
                //错误或者没有数据
                if ((aFindJobBean == null || aFindJobBean.getData() == null || aFindJobBean.getData().size() == 0 || aFindJobBean.getStatus().equals("error"))&&listData.size()==0) {
                    adapter.clear();
                    adapter.addAll(listData, 1);
                    rv_data.setVisibility(View.GONE);
                    // Back to 0, so a later load starts again from page 1.
                    curPage--;
                    Toast.makeText(ABeAuntActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                } else {//有数据
                    // A page shorter than pageSize is the last one. For example, 7 items with
                    // pageSize 10 stop further loads. Exactly 10 items allow one more request; if
                    // that comes back empty, its size 0 also ends loading.
                    rv_data.setVisibility(View.VISIBLE);
                    //缺少一页数据
                    if(aFindJobBean!=null&&aFindJobBean.getData()!=null&& aFindJobBean.getData().size()<pageSize) canGetMore = false;
                    //有数据
                    if(aFindJobBean != null && aFindJobBean.getData() != null && aFindJobBean.getData().size() != 0) {
                        listData.addAll(aFindJobBean.getData());
                        adapter.clear();
                        adapter.addAll(listData, 1);
                    }
                }
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10 is the request code passed to CityListActivity.tome, and 11 is the result code for a
        // picked city. The new city is saved and its districts are reloaded. The district filter
        // is dropped and the list is refreshed.
        if (requestCode == 10 && resultCode == 11) {
            String city = data.getStringExtra("city");
            location_be_aunt.setText(city);
            SpUtils.getInstance(ABeAuntActivity.this).setAddress(city);
            getDistrict(city);

            aFindJobParamsBean.city = city;
            aFindJobParamsBean.district = "";
            refreshData();
        }
    }

    @Override
    public <V extends BaseViewHolder> V getViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets an AFindJobHolder, and this activity handles its button and item
        // taps.
        return (V) new AFindJobHolder(parent).setListener(this);
    }

    @Override
    public void onBtnClick(AFindJobBean.DataBean dataBean) {
        new APostResumeUtils(this).post(dataBean.getId());
    }

    @Override
    public void onItemClick(AFindJobBean.DataBean dataBean) {
        AJobDetailActivity.toMe(this, dataBean.getId());
    }

    /**
     * Expects a non-empty city, since its last character is checked. A trailing 市 is dropped
     * before the request, so 北京市 is sent as 北京.
     */
    private void getDistrict(String city) {
        Map<String, String> params = new HashMap<>();
        if (city.substring(city.length() - 1).equals("市"))
            city = city.substring(0, city.length() - 1);
        params.put("city", city);
        final String finalCity = city;
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getDistrict(), params, new BaseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("status").equals("success")) {
                        Toast.makeText(ABeAuntActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    // The list is replaced only after a success status. On any other status, or a
                    // failed request, the previous districts stay.
                    districtList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        districtList.add(data.getJSONObject(i).getString("district"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final String msg) {
                TokenUtil.tokenproblem(ABeAuntActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        // Retries with the same trimmed city once the token problem is handled.
                        getDistrict(finalCity);
                    }
                });
            }
        });
    }
}

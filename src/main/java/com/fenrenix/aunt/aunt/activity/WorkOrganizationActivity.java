/*
 * Lists the signed-in user's own schedule entries, fetched from the timeline endpoint without an
 * id parameter, and lets the user add, edit or open them. onResume calls getData each time the
 * screen returns, so anything changed in WorkEditActivity or WorkDetailActivity appears on return.
 * The reply goes through shownum for the header count, is padded with a synthetic free slot
 * reaching ten months ahead, and is handed to an always-editable WorkTimeLineAdapter, whose row
 * taps come back through workdDeit.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.adapter.WorkTimeLineAdapter;
import com.fenrenix.aunt.aunt.bean.OrganizationListBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>用户档期</h1>
 */
public class WorkOrganizationActivity extends BaseActivity implements View.OnClickListener, WorkTimeLineAdapter.WorkOpeCallBack {
    //标题栏
    RelativeLayout topbar;
    ImageView iv_share;
    TextView nav_title, btn_left;
    //中间
    TextView text_content, add,addwork;
    ImageView nodata_img;
    RecyclerView recy;
    //adapter
    WorkTimeLineAdapter adapter;

    /**
     * <h2>主页跳转</h2>
     */
    public static void toMe(Context context) {
        // Same empty-token gate as WorkOrganiPersonActivity.toMe: without a token the login screen
        // opens instead.
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            context.startActivity(new Intent(context, WorkOrganizationActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_organization);
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);

        iv_share = (ImageView) findViewById(R.id.iv_share);

        recy = (RecyclerView) findViewById(R.id.recy);

        addwork = (TextView) findViewById(R.id.addwork);
        text_content = (TextView) findViewById(R.id.text_content);
        nodata_img = (ImageView) findViewById(R.id.nodata_img);
        add = (TextView) findViewById(R.id.add);

        nav_title.setText("我的档期");
        // The float overload is in scaled pixels, so this header text follows the user's font size
        // setting.
        text_content.setTextSize(14f);
        recy.setLayoutManager(new LinearLayoutManager(this));
        // true makes the rows editable unconditionally, whereas WorkOrganiPersonActivity takes the
        // flag from its caller.
        adapter = new WorkTimeLineAdapter(this, this,true);
        recy.setAdapter(adapter);

        btn_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        addwork.setOnClickListener(this);
        add.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.add:
            // Both the empty-state add button and the addwork button open WorkEditActivity with
            // "0", the same id the synthetic free slot carries.
            case R.id.addwork:
                WorkEditActivity.toMe(this,"0");
                break;
        }
    }

    /**
     * A synthetic slot (id "0") opens WorkEditActivity with the two strings the adapter passes on;
     * any other id opens WorkDetailActivity for that entry.
     */
    @Override
    public void workdDeit(String id, String s, String s2) {
        if (id.equals("0")){
            WorkEditActivity.toMe(this,id,s,s2);
        }else{
            WorkDetailActivity.toMe(this,id);
        }
    }


    /**
     * <h2>获取用户档期</h2>
     */
    private void getData() {
        String url = AUrlManager.getManger().getTimeLine();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // When TokenUtil reports tokensuccess, the request is sent again from scratch.
                TokenUtil.tokenproblem(WorkOrganizationActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Other statuses leave the screen as it was.
                    if (status.equals("success")) {
                        OrganizationListBean bean = new Gson().fromJson(response, OrganizationListBean.class);
                        // Called before the empty check, so an empty reply still sets the header,
                        // with a count of 0.
                        shownum(bean);
                        if (bean.getData().size() != 0) {
                            Calendar calendarMax = Calendar.getInstance();
                            calendarMax.add(Calendar.MONTH, 10);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
                            try {
                                // Only the last entry's end_date decides whether padding is
                                // needed; if it lies ten or more months away, nothing is appended.
                                Date dateMax = format.parse(bean.getData().get(bean.getData().size()-1).getEnd_date());
                                if (dateMax.getTime() < calendarMax.getTimeInMillis()) {
                                    OrganizationListBean.DataBean bean1 = new OrganizationListBean.DataBean();
                                    bean1.setId(0);
                                    bean1.setPlace("");
                                    bean1.setCraft("");
                                    bean1.setStatus(2);
                                    bean1.setFree(0);
                                    bean1.setDays("300天");

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(dateMax);
                                    // The free slot starts the day after that end and ends ten
                                    // months later, with start_date and end_date in the same
                                    // yyyy-MM-dd form used to parse end_date.
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                    Date date = calendar.getTime();
                                    calendar.add(Calendar.MONTH, 10);

                                    bean1.setDate(format2.format(date) + "~" + format2.format(calendar.getTime()));
                                    bean1.setStart_date(format.format(date));
                                    bean1.setEnd_date(format.format(calendar.getTime()));
                                    bean.getData().add(bean1);
                                }
                            } catch (ParseException e) {
                                // An unparsable end_date only skips the padding, and the fetched
                                // entries are still shown.
                                L.e("报错：" + e.getMessage());
                                e.printStackTrace();
                            }
                            adapter.setData(bean.getData());
                            recy.setVisibility(View.VISIBLE);
                            add.setVisibility(View.GONE);
                            nodata_img.setVisibility(View.GONE);
                        } else {
                            // With no entries the list is hidden and the add button and
                            // empty-state image take its place, instead of the single free slot
                            // WorkOrganiPersonActivity shows.
                            recy.setVisibility(View.GONE);
                            add.setVisibility(View.VISIBLE);
                            nodata_img.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * <h2>统计 非闲余，非团队 的订单数量</h2>
     */
    String str1 = "最近10个月您有";

    private void shownum(OrganizationListBean bean) {
        int num = 0;
        for (OrganizationListBean.DataBean dataBean : bean.getData()) {
            // id 0 matches the synthetic slots, and type 1 entries are left out as well; four
            // entries with one of type 1 give a count of 3.
            if (dataBean.getId() != 0 && dataBean.getType() != 1)//非闲余、非团队
                num++;
        }
        text_content.setText(str1 + num + "个订单需要服务");
    }
}

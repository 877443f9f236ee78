/*
 * Displays the booking timeline of the person whose id arrives in the launch bundle, for a
 * signed-in user. toMe gates entry on a stored token, and onCreate reads the edit flag and id.
 * onResume calls getPersonData every time the screen comes back, so the list is refetched rather
 * than kept. The reply becomes OrganizationListBean entries, which shownum counts for the header,
 * a synthetic free slot pads out to ten months ahead, and WorkTimeLineAdapter displays. Tapping a
 * slot with id "0" comes back through workdDeit and forwards the same bundle to YuYueActivity.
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
import com.fenrenix.aunt.activity.YuYueActivity;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>家政员档期</h1>
 */
public class WorkOrganiPersonActivity extends BaseActivity implements View.OnClickListener, WorkTimeLineAdapter.WorkOpeCallBack {
    //标题栏
    RelativeLayout topbar;
    ImageView iv_share;
    TextView nav_title, btn_left;
    //中间
    TextView text_content, add, addwork;
    ImageView nodata_img;
    RecyclerView recy;
    //adapter
    WorkTimeLineAdapter adapter;
    //data
    String personId = "";//家政员id
    //家政员预约前页面
    boolean canEdit;
    /**
     * Kept from the launch intent so workdDeit can hand the same extras on to YuYueActivity; stays
     * null when the intent carried none.
     */
    Bundle bundle;
    /**
     * <h2>主页跳转 及 家政员预约，过渡页面 </h2>
     */
    public static void toMe(Context context, boolean canEdit, Bundle bundle) {
        // An empty stored token is treated as not signed in, so the login screen opens instead and
        // canEdit and the bundle are dropped.
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, WorkOrganiPersonActivity.class);
            intent.putExtra("canEdit", canEdit);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_organization);
        // Defaults to false when the extra is absent, and that value is what the adapter receives.
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        if (getIntent().hasExtra("bundle")) {
            bundle = getIntent().getBundleExtra("bundle");
            // personId stays "" when no bundle came, and the request then goes out with an empty
            // id query value.
            personId = bundle.getString("id");
        }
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
        // This view of another's schedule adds nothing, so the shared layout's add button goes.
        addwork.setVisibility(View.GONE);

        nav_title.setText("家政员档期");
        recy.setLayoutManager(new LinearLayoutManager(this));
        // canEdit is passed through to the adapter, and row taps come back to this activity
        // through workdDeit.
        adapter = new WorkTimeLineAdapter(this, this, canEdit);
        recy.setAdapter(adapter);

        btn_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the timeline each time the activity
        // returns to the foreground.
        getPersonData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Only id "0", the id given to the synthetic free slot built in getPersonData, leads anywhere;
     * the two strings and every other id are ignored here.
     */
    @Override
    public void workdDeit(String id, String s, String s2) {
        switch (id) {
            case "0":
                YuYueActivity.tome(this, bundle);
                break;
        }
    }


    /**
     * <h2>获取家政员档期</h2>
     */
    private void getPersonData() {
        // personId is appended as the only query parameter.
        String url = AUrlManager.getManger().getPersonTimeline() + "?id=" + personId;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // TokenUtil examines the error, and on its tokensuccess callback the same request
                // is sent again from scratch.
                TokenUtil.tokenproblem(WorkOrganiPersonActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPersonData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any other status leaves the previous list and header text untouched.
                    if (status.equals("success")) {
                        OrganizationListBean bean = new Gson().fromJson(response, OrganizationListBean.class);
                        if (bean.getData().size() != 0) {
                            // Counts before the synthetic slot is appended, and shownum skips id 0
                            // rows anyway.
                            shownum(bean);
                            Calendar calendarMax = Calendar.getInstance();
                            calendarMax.add(Calendar.MONTH, 10);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
                            try {
                                // Only the last entry's end_date is read, so the list is treated
                                // as ending with the latest booking.
                                Date dateMax = format.parse(bean.getData().get(bean.getData().size() - 1).getEnd_date());
                                // Pads the timeline to ten months from now: if the last booking
                                // ends three months ahead, that is before the cutoff and a free
                                // slot is appended; if it ends eleven months ahead, nothing is
                                // added.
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
                                    // The slot starts the day after the last end and ends ten
                                    // calendar months after that start; Calendar clamps the day,
                                    // so a start on the 31st whose end month has 30 days ends on
                                    // the 30th, and the span need not equal the fixed "300天"
                                    // label.
                                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                                    Date date = calendar.getTime();
                                    calendar.add(Calendar.MONTH, 10);

                                    bean1.setDate(format2.format(date) + "~" + format2.format(calendar.getTime()));
                                    bean1.setStart_date(format.format(date));
                                    bean1.setEnd_date(format.format(calendar.getTime()));
                                    bean.getData().add(bean1);
                                }
                            } catch (ParseException e) {
                                // A malformed end_date skips the padding, but the server entries
                                // are still shown below.
                                L.e("报错：" + e.getMessage());
                                e.printStackTrace();
                            }
                            adapter.setData(bean.getData());
                            recy.setVisibility(View.VISIBLE);
                            add.setVisibility(View.GONE);
                            nodata_img.setVisibility(View.GONE);
                        } else {
                            // With no entries, the str2 text replaces the count, and the list
                            // shows one free slot from today to ten months ahead.
                            text_content.setText(str2);
                            OrganizationListBean.DataBean bean1 = new OrganizationListBean.DataBean();
                            bean1.setId(0);
                            bean1.setPlace("");
                            bean1.setCraft("");
                            bean1.setStatus(2);
                            bean1.setFree(0);
                            bean1.setDays("300天");
                            // The start text drops the year while the end keeps it, and unlike the
                            // padding slot this one sets no start_date or end_date.
                            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
                            Date date = new Date(System.currentTimeMillis());
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.MONTH, 10);
                            bean1.setDate(format.format(date) + "~" + format2.format(calendar.getTime()));
                            List<OrganizationListBean.DataBean> dataBeen = new ArrayList<OrganizationListBean.DataBean>();
                            dataBeen.add(bean1);

                            adapter.setData(dataBeen);
                            recy.setVisibility(View.VISIBLE);
                            add.setVisibility(View.GONE);
                            nodata_img.setVisibility(View.GONE);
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
    String str1 = "最近10个月此家政员有";
    String str2 = "最近10个月此家政员档期充足";
    private void shownum(OrganizationListBean bean) {
        int num = 0;
        for (OrganizationListBean.DataBean dataBean : bean.getData()) {
            // id 0 matches the synthetic slots built in getPersonData, and type 1 entries are
            // excluded too; with three entries, one of type 1, the header reads str1 followed by 2
            // and the suffix.
            if (dataBean.getId() != 0 && dataBean.getType() != 1)//非闲余、非团队
                num++;
        }
        text_content.setText(str1 + num + "个订单需要服务");
    }
}

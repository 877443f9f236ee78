/*
 * Shows a week-by-week schedule table for a chosen year and month. The selection state is mYear,
 * mMonth and mWeek. The month label opens YearMonthDialog to change the year and month. A radio
 * group picks the week, and its buttons for weeks 5 and 6 are hidden or shown to fit the month.
 * Any change to the selection, and every resume, calls getData. getData sends all three values as
 * query parameters and passes the parsed list to ScheduleAdapter.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.adapter.ScheduleAdapter;
import com.fenrenix.aunt.aunt.bean.ScheduleListBean;
import com.fenrenix.aunt.aunt.dialog.YearMonthDialog;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;
    RecyclerView recy;
    TextView year_month;
    RadioGroup week_group;

    ScheduleAdapter adapter;
    ScheduleListBean scheListBean;

    /**
     * mYear and mMonth start at 0 and are set to the current date in initView. mMonth is 1-based,
     * so January is 1.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    /**
     * The week index within the month runs from 1 to 6 and always starts at 1 after a month
     * change.
     */
    int mWeek = 1;

    // A field, so onCreate can hand it again to a dialog restored after rotation.
    YearMonthDialog.OnDateCheckListener ymListener = new YearMonthDialog.OnDateCheckListener() {
        @Override
        public void onCheck(int year, int month) {
            // Stores the picked year and month, redraws the label, and moves back to week 1 before
            // reloading. A week chosen for the old month may not exist in the new one.
            mYear = year;
            mMonth = month;
            year_month.setText(mYear + "年" + mMonth + "月");
            resetWeek();
            getData();
        }
    };

    /**
     * Opens the login screen instead of this one when the saved token is empty.
     */
    public static void toMe(Context mContext) {
        if (SpUtils.getInstance(mContext).getToken().equals("")) {
            LoginActivity.tome(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, ScheduleActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        initView();
        // Looks up a dialog the fragment manager may have restored under the tag "ym", the same
        // tag used in onClick. This attaches the current listener to it.
        YearMonthDialog ym = (YearMonthDialog) getSupportFragmentManager().findFragmentByTag("ym");
        if (ym != null) ym.setListener(ymListener);
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title =  findViewById(R.id.nav_title);
        btn_left =  findViewById(R.id.btn_left);
        recy = findViewById(R.id.recy);
        year_month = findViewById(R.id.year_month);
        week_group =  findViewById(R.id.week_group);

        nav_title.setText("小时工班期表");
        recy.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleAdapter(this);
        recy.setAdapter(adapter);

        btn_left.setOnClickListener(this);
        year_month.setOnClickListener(this);
        // Calendar.MONTH is 0-based, so 1 is added. A date in March gives MONTH 2 and mMonth 3.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        Date date = new Date();
        calendar.setTime(date);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        year_month.setText(mYear + "年" + mMonth + "月");
        // Maps each radio button id to a week number from 1 to 6. Then it reloads the table for
        // that week.
        week_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        mWeek = 1;
                        break;
                    case R.id.radio2:
                        mWeek = 2;
                        break;
                    case R.id.radio3:
                        mWeek = 3;
                        break;
                    case R.id.radio4:
                        mWeek = 4;
                        break;
                    case R.id.radio5:
                        mWeek = 5;
                        break;
                    case R.id.radio6:
                        mWeek = 6;
                        break;
                }
                getData();
            }
        });
        // Called at the end of setup so the week buttons match the current month before the first
        // load.
        resetWeek();
    }

    /**
     * Selects week 1 and works out how many calendar weeks the month spans. This sets how many of
     * the optional week buttons are visible.
     */
    private void resetWeek() {
        mWeek = 1;
        week_group.check(R.id.radio1);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, mYear);
        // Converts the 1-based mMonth back to Calendar's 0-based month.
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling from day 1 by -1 wraps to the last day of the same month without changing the
        // month. For a 30-day month this lands on day 30.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        // The week-of-month of the last day is the number of weeks the month touches. A 28-day
        // February that starts on the locale's first weekday gives 4.
        int maxWeek = calendar.get(Calendar.WEEK_OF_MONTH);
        // The fifth and sixth children of the group show weeks 5 and 6. With 4 weeks both are
        // hidden, with 5 only the sixth is hidden, and with 6 both are shown. Any other result
        // leaves them as they are.
        if (maxWeek == 4) {
            week_group.getChildAt(4).setVisibility(View.GONE);
            week_group.getChildAt(5).setVisibility(View.GONE);
        } else if (maxWeek == 5) {
            week_group.getChildAt(4).setVisibility(View.VISIBLE);
            week_group.getChildAt(5).setVisibility(View.GONE);
        } else if (maxWeek == 6) {
            week_group.getChildAt(4).setVisibility(View.VISIBLE);
            week_group.getChildAt(5).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the table stays current after returning from another screen.
        getData();
    }

    private void getData() {
        // Builds the query from the current selection. For year 2024, month 3 and week 2, the URL
        // ends with "?year=2024&month=3&week=2".
        String url = AUrlManager.getManger().getScheduleCalendar() + "?year=" + mYear;
        url += "&month=" + mMonth;
        url += "&week=" + mWeek;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Hands the failure to TokenUtil.tokenproblem. If tokensuccess is called, the same
                // request is sent again with the selection current at that time.
                TokenUtil.tokenproblem(ScheduleActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String msg) {
                super.onResponse(msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    // Only a "success" status updates the table. scheListBean keeps the last
                    // parsed reply.
                    if (object.getString("status").equals("success")) {
                        scheListBean = new Gson().fromJson(msg, ScheduleListBean.class);
                        adapter.setData(scheListBean.getData());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.year_month:
                // Opens the picker on the current year and month with the shared listener. The
                // "ym" tag lets onCreate find the dialog again.
                YearMonthDialog dialog = new YearMonthDialog()
                        .setData(mYear, mMonth)
                        .setListener(ymListener);
                dialog.show(getSupportFragmentManager(), "ym");

                break;

        }
    }
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }
}

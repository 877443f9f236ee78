/*
 * Shows one schedule entry, loaded by the id the caller passes in, and lets the user delete it,
 * edit it, or open the hourly schedule table. Each time the screen resumes, getData fetches the
 * entry and stores the parsed reply in detailBean. setData then fills the views from it. The
 * delete and edit buttons appear only when the server marks the entry as editable. Delete asks for
 * confirmation before posting the id, and the screen closes once the server reports success.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.WorkDetailBean;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;
    ImageView iv_share;
    WorkDetailBean detailBean;
    TextView place;
    TextView work_content;
    TextView time_limit;
    TextView days;


    TextView rate;
    TextView time;
    TextView see_table;
    TextView delete;
    TextView edit;

    TextView txt5;
    TextView txt6;
    TextView txt7;
    TextView txt2;

    /**
     * Id of the entry shown. It is replaced in onCreate by the intent's "id" extra and used by
     * getData, deleteW and the edit screen.
     */
    String id = "";

    /**
     * Opens the login screen instead of this one when the saved token is empty. Otherwise it
     * passes the entry id as the "id" extra.
     */
    public static void toMe(Context mContext, String id) {
        if (SpUtils.getInstance(mContext).getToken().equals("")) {
            LoginActivity.tome(mContext);
        } else {
            Intent intent = new Intent(mContext, WorkDetailActivity.class);
            intent.putExtra("id", id);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        // Read before initView and the first onResume, so getData already has the id to query.
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title =  findViewById(R.id.nav_title);
        btn_left =  findViewById(R.id.btn_left);
        iv_share =  findViewById(R.id.iv_share);

        place = findViewById(R.id.place);
        work_content = findViewById(R.id.work_content);
        time_limit = findViewById(R.id.time_limit);
        days = findViewById(R.id.days);

        rate = findViewById(R.id.rate);
        time = findViewById(R.id.time);
        see_table = findViewById(R.id.see_table);
        delete = findViewById(R.id.delete);
        edit = findViewById(R.id.edit);

        txt5 = findViewById(R.id.txt5);
        txt6 = findViewById(R.id.txt6);
        txt7 = findViewById(R.id.txt7);
        txt2 = findViewById(R.id.txt2);
        nav_title.setText("档期详情");
        btn_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        see_table.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in WorkEditActivity once the user returns.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.delete:
                // Shows a confirmation dialog through GoPhoneUtils. Only its call callback goes on
                // to delete, while close just logs.
                new GoPhoneUtils(this).NormalShow(
                        "删除档期",
                        "您确定删除此档期吗？",
                        "确定",
                        null,
                        false,
                        new PhoneDialogFragment.OnOkClickListener() {
                            @Override
                            public void call(String phone) {
                                L.e("确定");
                                deleteW();
                            }

                            @Override
                            public void close() {
                                L.e("取消");
                            }

                            @Override
                            public void call2() {
                            }
                        });
                break;
            case R.id.edit:
                // Passes the id together with detailBean as it stood after the last successful
                // load.
                WorkEditActivity.toMe(this, id, detailBean);
                break;
            case R.id.see_table:
                ScheduleActivity.toMe(this);
                break;
        }
    }

    private void setData() {
        WorkDetailBean.DataBean dataBean = detailBean.getData();
        // Type 1 selects one status label, and every other type value selects the other.
        place.setText(dataBean.getType() == 1 ? "休假" : "已接单");
        work_content.setText(dataBean.getCraft());
        time_limit.setText(dataBean.getDate());
        days.setText(dataBean.getDays());
        // Only can_edit equal to 1 shows the delete and edit buttons. Any other value hides both.
        if (dataBean.getCan_edit() == 1) {
            delete.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        }
        // When the craft text contains either keyword, the rate and time rows and the table link
        // are shown and filled in. Otherwise they are hidden and their text is left unset.
        if (dataBean.getCraft().contains("小时工") ||
                dataBean.getCraft().contains("保洁")) {
            txt5.setVisibility(View.VISIBLE);
            txt6.setVisibility(View.VISIBLE);
            txt7.setVisibility(View.VISIBLE);
            see_table.setVisibility(View.VISIBLE);
            rate.setText(dataBean.getWeekday());
            // Joins start and end times with a dash. For example, "09:00" and "11:00" show as
            // "09:00-11:00".
            time.setText(dataBean.getStart_time() + "-" + dataBean.getEnd_time());
        } else {
            txt5.setVisibility(View.GONE);
            txt6.setVisibility(View.GONE);
            txt7.setVisibility(View.GONE);
            see_table.setVisibility(View.GONE);
        }
    }

    private void getData() {
        String url = AUrlManager.getManger().getWorkDetail();
        // The entry id is sent as the only query parameter.
        url += "?id=" + id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Passes the failure to TokenUtil.tokenproblem. If it reports tokensuccess, the
                // detail request is sent again.
                TokenUtil.tokenproblem(WorkDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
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
                    // setData runs only after a "success" reply has been parsed into detailBean.
                    // Other statuses leave the views unchanged.
                    if (object.getString("status").equals("success")) {
                        detailBean = new Gson().fromJson(msg, WorkDetailBean.class);
                        setData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Posts the entry id as a form field to the delete URL. The same confirmation is not shown
     * again when this runs a second time after a token callback.
     */
    private void deleteW() {
        String url = AUrlManager.getManger().deleteWorkDetail();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(WorkDetailActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        // Resends the delete request after TokenUtil reports tokensuccess.
                        deleteW();
                    }
                });
            }

            @Override
            public void onResponse(String msg) {
                super.onResponse(msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    // On success, the server's message is shown and the screen closes. Resuming
                    // the previous screen can then refresh its own data.
                    if (object.getString("status").equals("success")) {
                        TShow.makeText(WorkDetailActivity.this, object.optString("message"));
                        finish();
                    } else {
                        TShow.makeText(WorkDetailActivity.this, object.optString("message"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

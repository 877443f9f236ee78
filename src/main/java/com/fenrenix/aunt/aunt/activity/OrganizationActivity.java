/*
 * Shows a list of schedule entries fetched from the server in a RecyclerView, after making sure a
 * saved token exists. Each time the screen resumes, getData requests the timeline URL and parses
 * the JSON reply with Gson. It keeps only the entries whose id is 0 and hands them to
 * OrganizationAdapter. The back button closes the screen, and the work button opens
 * WorkOrganizationActivity. The list is refreshed when the user returns from that screen.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.adapter.OrganizationAdapter;
import com.fenrenix.aunt.aunt.bean.OrganizationListBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView work;
    RecyclerView recy;
    OrganizationAdapter adapter;

    /**
     * Entry point for other screens. If the saved token is empty, the login screen opens instead
     * of this one.
     */
    public static void toMe(Context mContext) {
        if (SpUtils.getInstance(mContext).getToken().equals("")) {
            LoginActivity.tome(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, OrganizationActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        initView();
    }

    private void initView() {
        topbar = findViewById(R.id.topbar);
        // Pads the top bar by the status bar height plus 5 pixels, so its contents sit below the
        // status bar. A status bar of 60 px gives a top padding of 65.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title =  findViewById(R.id.nav_title);
        btn_left =  findViewById(R.id.btn_left);
        work = findViewById(R.id.work);
        recy = findViewById(R.id.recy);
        nav_title.setText("我的档期");
        recy.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and is filled only by getData's response.
        adapter = new OrganizationAdapter(this);
        recy.setAdapter(adapter);
        btn_left.setOnClickListener(this);
        work.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means the list is fetched again whenever the
        // user comes back, for example from WorkOrganizationActivity.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.work:
                WorkOrganizationActivity.toMe(OrganizationActivity.this);

                break;
        }

    }

    private void getData() {
        String url = AUrlManager.getManger().getTimeLine();
        // HasLoadingListener is built with the activity's loading dialog and fragment manager. The
        // super calls in both callbacks are kept so the base listener still runs its own handling.
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // The failure message goes to TokenUtil.tokenproblem. If that calls tokensuccess,
                // the same request is sent again.
                TokenUtil.tokenproblem(OrganizationActivity.this, msg, new TokenUtil.StatusCallBack() {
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
                    // A missing status key throws JSONException, which is caught below. Any other
                    // status value leaves the list as it was.
                    if (object.getString("status").equals("success")) {
                        OrganizationListBean listBean = new Gson().fromJson(msg, OrganizationListBean.class);
                        List<OrganizationListBean.DataBean> list = new ArrayList<>();
                        // Builds a fresh list holding only entries with id 0. A reply with no such
                        // entries gives the adapter an empty list.
                        for (OrganizationListBean.DataBean dataBean : listBean.getData()) {
                            if (dataBean.getId() == 0) {
                                list.add(dataBean);
                            }
                        }
                        adapter.setData(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Lists the work-experience entries taken from the aunt detail response and routes to
 * AWorkAddActivity to add or edit one. The data is fetched again on every onResume, so returning
 * from the editor after a save or delete shows the current list.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.adapter.AWorkAdapter;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;

public class AWorkListActivity extends BaseActivity {

    RelativeLayout topbar;
    TextView btn_left, nav_title;

    ListView lv_data_a_work_list;

    TextView tv_add_a_work_list;

    /**
     * Parsed detail response from the last successful fetch; setData reads its resume list.
     */
    AAuntDetail aAuntDetail;

    public static void toMe(Context context) {
        Intent intent = new Intent(context, AWorkListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_work_list);

        initView();
    }

    private void initView() {
        int topPadding = CommonMethod.getStatusBarHeight(this);

        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10,topPadding + 5, 10,  5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);

        tv_add_a_work_list = (TextView) findViewById(R.id.tv_add_a_work_list);
        lv_data_a_work_list = (ListView) findViewById(R.id.lv_data_a_work_list);

        nav_title.setText("工作经历");

        tv_add_a_work_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the editor as a blank new entry.
                AWorkAddActivity.toMe(AWorkListActivity.this,null);
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate means each return from the editor reloads the
        // list.
        getData();
    }

    private void getData(){
        String url = AUrlManager.getManger().getAuntDetail();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);

                // A token failure handed to TokenUtil.tokenproblem retries by calling getData
                // again.
                TokenUtil.tokenproblem(AWorkListActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                // Gson maps the whole reply onto AAuntDetail; the work entries are the resume list
                // inside its data.
                aAuntDetail = new Gson().fromJson(result,AAuntDetail.class);
                setData();
            }
        });
    }

    private void setData(){

        // With no entries the list is hidden and no adapter is set, so a list emptied by a delete
        // disappears instead of showing old rows.
        if(aAuntDetail.getData().getResume() == null || aAuntDetail.getData().getResume().size() <= 0){
            lv_data_a_work_list.setVisibility(View.GONE);
            return;
        }

        lv_data_a_work_list.setVisibility(View.VISIBLE);

        // A new adapter is built on every fetch. Tapping an entry opens the editor with that entry
        // as its record.
        AWorkAdapter adapter = new AWorkAdapter(this);
        adapter.setListener(new AWorkAdapter.OnWorkClickListener() {
            @Override
            public void onWorkClick(AAuntDetail.DataBean.ResumeBean resumeBean) {
                AWorkAddActivity.toMe(AWorkListActivity.this,resumeBean);
            }
        });
        lv_data_a_work_list.setAdapter(adapter);
        adapter.setData(true,aAuntDetail.getData().getResume());
    }



}

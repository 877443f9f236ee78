/*
 * Shows the line items of one bill, identified by the id passed in the intent. Every resume
 * fetches the bill with a GET carrying the id as a query parameter and parses the reply into
 * `recordDetailBean`. `setData` then either hides the list or attaches a new `DetailAdapter` that
 * reads its rows from that field. Token problems, and replies whose status is not "success", go to
 * `TokenUtil`, which calls `tokensuccess` to fetch again.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.SpaceItemDecoration;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.RecordDetailBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    private TextView btn_left;
    private TextView nav_title;
    private RecyclerView recy_list;
    private LinearLayout topbar;

    /**
     * Bill id from the intent, appended unencoded to the request URL as `id`.
     */
    private String id ="";
    /**
     * Latest parsed reply; `DetailAdapter` reads it on every bind, so it has no list of its own.
     */
    RecordDetailBean recordDetailBean;

    public static void tome(Context context,String id){
        Intent intent = new Intent(context,RecordDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this)+5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recy_list = (RecyclerView) findViewById(R.id.recy_list);

        nav_title.setText("账单明细");


        // Vertical scrolling is switched off in the layout manager, so the list never scrolls by
        // itself.
        recy_list.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,0,0, CommonMethod.dip2px(this,2));
        spaceItemDecoration.setColor("#f2f2f2");
        recy_list.addItemDecoration(spaceItemDecoration);

        btn_left.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // `toLogin` is set in `onPause`. Returning without a token closes the screen instead of
        // sending a request that would fail.
        if (toLogin && (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals(""))) {
            finish();
            return;
        }
        getData();

        MobclickAgent.onResume(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        toLogin=true;

        MobclickAgent.onPause(this);
    }

    private void getData(){
        String url = UrlManager.getInstance().getRecordDetail()+"?id="+id;

        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(RecordDetailActivity.this,error,RecordDetailActivity.this);
            }

            @Override
            public void onResponse(String message) {
                super.onResponse(message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String code = jsonObject.getString("status");
                    // Only a "success" status is parsed into the bean; any other reply is passed
                    // whole to `TokenUtil` as the error text.
                    if (code.equals("success")){
                        recordDetailBean = new Gson().fromJson(message, RecordDetailBean.class);
                        setData();
                    }else{
                        TokenUtil.tokenproblem(RecordDetailActivity.this,message,RecordDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void setData() {
        // With no `data`, the adapter is removed so no old rows are shown.
        if (recordDetailBean.getData() == null) {
            recy_list.setAdapter(null);
            recy_list.setVisibility(View.GONE);
            return;
        }
        // The adapter is attached only when there is at least one detail, which keeps
        // `getItemCount` from reading a null list.
        if (recordDetailBean.getData().getDetail()!=null&&recordDetailBean.getData().getDetail().size()>0){
            recy_list.setVisibility(View.VISIBLE);
            recy_list.setAdapter(new DetailAdapter());
        }else{
            recy_list.setVisibility(View.GONE);
        }

    }

    @Override
    public void tokensuccess() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }


    /**
     * Takes its rows from `recordDetailBean.data.detail`, one row per detail entry. It relies on
     * `setData` having checked that list before attaching it.
     */
    class  DetailAdapter extends RecyclerView.Adapter{

        public DetailAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(RecordDetailActivity.this).inflate(R.layout.money_record_item,parent,false);
            return new DetailVH(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DetailVH detailVH = (DetailVH) holder;
            detailVH.subject.setText(recordDetailBean.getData().getDetail().get(position).getTitle());
            // The time comes from the bill, not the item, so every row shows the same time.
            detailVH.pay_time.setText(recordDetailBean.getData().getTime());
            detailVH.money.setText(recordDetailBean.getData().getDetail().get(position).getMoney());

        }

        @Override
        public int getItemCount() {
            return recordDetailBean.getData().getDetail().size();
        }

         class DetailVH extends RecyclerView.ViewHolder{

             TextView subject;
             TextView pay_time;
             TextView money;

            public DetailVH(View itemView) {
                super(itemView);
                subject = (TextView) itemView.findViewById(R.id.subject);
                pay_time = (TextView) itemView.findViewById(R.id.pay_time);
                money = (TextView) itemView.findViewById(R.id.money);
            }
        }
    }

}

/*
 * Shows the payment summary of one contract, fetched from the server by id, and hands off to
 * payment. onCreate reads the "id" extra, binds the views, then getData requests the detail. A
 * response with status "success" and non-null data goes to setData, which fills the header, the
 * total and one text row per payment entry. The pay button sends the id and the total string to
 * PayActivity and closes this screen; pay refuses while money is still empty. A failed request is
 * passed to TokenUtil, and its success callback repeats the same request.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.PayHeTongBean;
import com.fenrenix.aunt.utils.HeTongUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

public class HeTongToPayActivity extends BaseActivity {

    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;
    RelativeLayout rl_root_ht_vh;
    LinearLayout ll_money_ht_detail;
    ImageView iv_icon_ht_vh;
    TextView tv_name_ht_vh;
    TextView tv_id_ht_vh;
    TextView tv_time_ht_vh;
    TextView tv_addr_ht_vh;
    ImageView iv_state_ht_vh;
    ImageView iv_check_ht_vh;

    TextView tv_allmoney_ht_detail;
    TextView tv_pay_ht_detail;

    /**
     * id comes from the launching intent; money starts empty and is set only by setData, so pay()
     * can tell whether data has loaded.
     */
    String id = "";
    String money = "";

    PayHeTongBean payHeTongBean;

    /**
     * Launch helper; the "id" extra key here must match the one onCreate reads.
     */
    public static void toMe(Context context, String id) {
        Intent intent = new Intent(context, HeTongToPayActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong_detail);
        // Read before getData so the request url carries this id.
        id = getIntent().getStringExtra("id");
        initView();
        getData();
    }

    private void initView() {
        MyApplication.addActivity(this);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);

        rl_root_ht_vh = (RelativeLayout) findViewById(R.id.rl_root_ht_vh);
        iv_icon_ht_vh = (ImageView) findViewById(R.id.iv_icon_ht_vh);
        tv_name_ht_vh = (TextView) findViewById(R.id.tv_name_ht_vh);
        tv_id_ht_vh = (TextView) findViewById(R.id.tv_id_ht_vh);
        tv_time_ht_vh = (TextView) findViewById(R.id.tv_time_ht_vh);
        tv_addr_ht_vh = (TextView) findViewById(R.id.tv_addr_ht_vh);
        iv_state_ht_vh = (ImageView) findViewById(R.id.iv_state_ht_vh);
        iv_check_ht_vh = (ImageView) findViewById(R.id.iv_check_ht_vh);

        ll_money_ht_detail = (LinearLayout) findViewById(R.id.ll_money_ht_detail);
        tv_allmoney_ht_detail = (TextView) findViewById(R.id.tv_allmoney_ht_detail);
        tv_pay_ht_detail = (TextView) findViewById(R.id.tv_pay_ht_detail);

        rl_root_ht_vh.setBackgroundColor(getResources().getColor(R.color.white));

        // Top padding is the status bar height plus 5 px, so the bar's contents sit below the
        // status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nav_title.setText("自助缴费");

        tv_pay_ht_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void getData() {
        String url = UrlManager.getInstance().getHeTongDetail() + "?id=" + id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // TokenUtil decides what to do with the failure message; when it reports token
                // success, getData runs again with the same id.
                TokenUtil.tokenproblem(HeTongToPayActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                L.e("data : " + s);

                payHeTongBean = new Gson().fromJson(s, PayHeTongBean.class);
                // Any missing bean, a status other than "success", or null data shows a toast and
                // returns before setData, so money keeps its old value and a first load that fails
                // leaves pay blocked.
                if (payHeTongBean == null || payHeTongBean.getStatus() == null || payHeTongBean.getStatus().length() == 0 || !payHeTongBean.getStatus().equals("success") || payHeTongBean.getData() == null) {
                    Toast.makeText(HeTongToPayActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                setData();
            }
        });
    }


    private void setData() {
        // Payment rows are cleared first, so a second setData (for example after a retried
        // request) does not stack duplicate rows.
        ll_money_ht_detail.removeAllViews();
        iv_icon_ht_vh.setImageResource(HeTongUtils.getImg(payHeTongBean.getData().getCraft_flag()));
        tv_name_ht_vh.setText(payHeTongBean.getData().getCraft() + "");
        tv_id_ht_vh.setText("ID:  " + payHeTongBean.getData().getSn());
        tv_time_ht_vh.setText(payHeTongBean.getData().getWork_term() + "");
        tv_addr_ht_vh.setText(payHeTongBean.getData().getWork_addr() + "");

        iv_state_ht_vh.setImageResource(R.mipmap.order_paystatus);
        iv_check_ht_vh.setImageResource(R.mipmap.check_ed);

        money = payHeTongBean.getData().getTotal_money() + "";
        // For example, a total of 3000 shows as "合计金额 : 3000元".
        tv_allmoney_ht_detail.setText("合计金额 : " + money + "元");

        // With no payment entries the empty branch adds nothing, and only the total is shown.
        if (payHeTongBean.getData().getPayment() == null || payHeTongBean.getData().getPayment().size() == 0) {

        } else {
            for (int i = 0; i < payHeTongBean.getData().getPayment().size(); i++) {
                // One row per entry in list order; an entry with title "A" and money 500 becomes
                // "A : 500元".
                addView(payHeTongBean.getData().getPayment().get(i).getTitle() + " : " + payHeTongBean.getData().getPayment().get(i).getMoney() + "元");
            }
        }
    }


    /**
     * Builds a plain 14sp black TextView and appends it to the payment container.
     */
    private void addView(String mes) {
        TextView textView = new TextView(this);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.balck));
        textView.setText(mes);
        ll_money_ht_detail.addView(textView);
    }

    private void pay() {

        // An empty money value means setData has never completed.
        if (money == null || money.length() == 0) {
            Toast.makeText(this, "获取数据失败,不能支付", Toast.LENGTH_SHORT).show();
            return;
        }
        PayActivity.toMe(this, id, money);
        // The screen is closed, so Back from the payment screen does not return here.
        this.finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}

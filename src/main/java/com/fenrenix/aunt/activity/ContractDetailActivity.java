/*
 * Shows one contract's details, loaded from the server by the id passed to tome. onCreate checks
 * the id and binds the views, then onResume runs getData on every return to the foreground.
 * getData parses the reply with Gson into payHeTongBean, which setData draws on screen and which
 * onClick and getPhone read later. A failed request goes to TokenUtil.tokenproblem, whose
 * tokensuccess callback sends the same request again. The entrust and pay buttons get their
 * listeners only in setData, so they do nothing until valid data has been shown.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.PayHeTongBean;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.StatusIconSetUtil;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractDetailActivity extends BaseActivity implements View.OnClickListener {

    Handler handler = new Handler();
    /**
     * Contract id from the "id" extra; it is added to the detail query and passed unchanged to the
     * payment screen.
     */
    String id = "";

    /**
     * Starts this screen for one contract; an empty or null id makes onCreate show a toast and
     * finish.
     */
    public static void tome(Context context, String id) {
        Intent intent = new Intent(context, ContractDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView order_sn;
    TextView start_time;
    TextView work_address;
    TextView live_contract;
    TextView cons_person;
    TextView cos_phone;
    TextView aunt_name;
    ImageView aunt_img;
    TextView aunt_time;
    TextView aunt_money;
    TextView aunt_money_date;
    TextView aunt_status;
    ImageView manager_photo;
    TextView manager_name;
    TextView manager_title;
    TextView manager_resouse;
    TextView entrust;
    TextView pay_btn;
    ImageView status_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_detail);

        // A present but empty extra ends the activity here, and the return skips initView.
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
            if (id == null || id.length() == 0) {
                Toast.makeText(this, "缺少Id", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Read again to cover an intent with no "id" extra at all, which the check above skips; id
        // is then null.
        id = getIntent().getStringExtra("id");

        initView();
    }


    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Top padding is the status bar height plus 5 px, so the title bar content sits below the
        // status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        order_sn = (TextView) findViewById(R.id.order_sn);
        start_time = (TextView) findViewById(R.id.start_time);
        work_address = (TextView) findViewById(R.id.work_address);
        live_contract = (TextView) findViewById(R.id.live_contract);

        cons_person = (TextView) findViewById(R.id.cons_person);
        cos_phone = (TextView) findViewById(R.id.cos_phone);

        aunt_name = (TextView) findViewById(R.id.aunt_name);
        aunt_img = (ImageView) findViewById(R.id.aunt_img);
        aunt_time = (TextView) findViewById(R.id.aunt_time);
        aunt_money = (TextView) findViewById(R.id.aunt_money);
        aunt_money_date = (TextView) findViewById(R.id.aunt_money_date);
        aunt_status = (TextView) findViewById(R.id.aunt_status);
        manager_photo = (ImageView) findViewById(R.id.manager_photo);
        manager_name = (TextView) findViewById(R.id.manager_name);
        manager_title = (TextView) findViewById(R.id.manager_title);
        manager_resouse = (TextView) findViewById(R.id.manager_resouse);
        pay_btn = (TextView) findViewById(R.id.pay_btn);
        status_img = (ImageView) findViewById(R.id.status_img);
        entrust = (TextView) findViewById(R.id.entrust);

        nav_title.setText("合同详情");

        // Only back and the two photos respond at this point; entrust and pay_btn are wired in
        // setData once data exists.
        btn_left.setOnClickListener(this);
        aunt_img.setOnClickListener(this);
        manager_photo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate reloads the contract each time the screen comes
        // back, for example after the payment screen, so the status icon and pay button show
        // current data.
        getData();

        // Analytics session start, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entrust:
                getPhone();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.pay_btn:
                HeTongToPayActivity.toMe(this, id);
                break;
            case R.id.aunt_img:
                // Only the app_customer role opens the person's profile; taps from any other role
                // are ignored.
                if (!SpUtils.getInstance(this).getRole().equals("app_customer")) {
                    return;
                }
                // the photos are clickable before the contract data has loaded
                if (payHeTongBean == null || payHeTongBean.getData() == null) {
                    return;
                }
                if (payHeTongBean.getData().getPerson_id() != null)
                    AuntDetailActivity.tome(this, payHeTongBean.getData().getPerson_id());
                break;
            case R.id.manager_photo:

                if (payHeTongBean == null || payHeTongBean.getData() == null) {
                    return;
                }
                if (payHeTongBean.getData().getManager_id() != null)
                    ManagerDetailActivity.tome(this, payHeTongBean.getData().getManager_id());

                break;

        }
    }

    /**
     * Set from every successful HTTP reply before it is validated, so a reply with a bad status
     * still replaces earlier data; readers must null-check getData().
     */
    PayHeTongBean payHeTongBean;

    /**
     * Sends GET <detail url>?id=<id>, and setData runs only for a reply that passes the checks
     * below.
     */
    private void getData() {

        String url = UrlManager.getInstance().getHeTongDetail();

        url = url + "?id=" + id;

        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                // When tokenproblem calls tokensuccess, the whole fetch is repeated with the same
                // id.
                TokenUtil.tokenproblem(ContractDetailActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                L.e("data : " + response);

                payHeTongBean = new Gson().fromJson(response, PayHeTongBean.class);

                // The reply is accepted only when status is exactly "success" and data is present;
                // otherwise a toast appears and the views keep their previous text.
                if (payHeTongBean == null || payHeTongBean.getStatus() == null || payHeTongBean.getStatus().length() == 0 || !payHeTongBean.getStatus().equals("success") || payHeTongBean.getData() == null) {
                    Toast.makeText(ContractDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                setData();
            }
        });
    }

    private void setData() {

        // Concatenating with "" turns any getter value, numeric ones included, into text; a null
        // value shows as "null".
        order_sn.setText("ID:" + payHeTongBean.getData().getSn());
        start_time.setText("" + payHeTongBean.getData().getTerm());
        work_address.setText("" + payHeTongBean.getData().getWork_addr());
        live_contract.setText("" + payHeTongBean.getData().getLiving());

        cons_person.setText("" + payHeTongBean.getData().getName());
        cos_phone.setText("" + payHeTongBean.getData().getMobile());

        aunt_name.setText("" + payHeTongBean.getData().getPerson_name());

        // Glide is bound to the application context, so these loads are not tied to this
        // activity's lifecycle.
        Glide.with(MyApplication.getInstance()).load(payHeTongBean.getData().getPerson_photo()).into(aunt_img);
        Glide.with(MyApplication.getInstance()).load(payHeTongBean.getData().getManager_photo()).into(manager_photo);

        aunt_time.setText("" + payHeTongBean.getData().getWork_term());
        aunt_money.setText("" + payHeTongBean.getData().getSalary());
        aunt_money_date.setText("" + payHeTongBean.getData().getPay_day());
        aunt_status.setText("" + payHeTongBean.getData().getWork_status());

        manager_name.setText("" + payHeTongBean.getData().getManager_name());
        // The manager counts as verified only when the flag is the string "1"; setBounds is
        // required because setCompoundDrawables draws with the drawable's existing bounds, and the
        // badge sits right of the name.
        if ("1".equals(payHeTongBean.getData().getManager_verify())) {
            Drawable drawable = getResources().getDrawable(R.mipmap.zheng_pic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            manager_name.setCompoundDrawables(null, null, drawable, null);
            manager_name.setCompoundDrawablePadding(20);

        }
        manager_title.setText("" + payHeTongBean.getData().getManager_title());
        // An empty or missing resource leaves the line blank instead of showing a bare label.
        if (payHeTongBean.getData().getManager_resource() == null || payHeTongBean.getData().getManager_resource().equals(""))
            manager_resouse.setText("");
        else
            manager_resouse.setText("人脉资源：" + payHeTongBean.getData().getManager_resource());
        // Attached only after valid data is set, so getPhone and the payment screen always have a
        // loaded contract.
        entrust.setOnClickListener(this);
        pay_btn.setOnClickListener(this);
        StatusIconSetUtil.setContractIcon(status_img, payHeTongBean.getData().getStatus());

        // Pay shows only when the contract status is 1 and the role is app_customer; status 2, or
        // any other role, hides it.
        if (payHeTongBean.getData().getStatus() == 1 && SpUtils.getInstance(ContractDetailActivity.this).getRole().equals("app_customer")) {
            pay_btn.setVisibility(View.VISIBLE);
        } else {
            pay_btn.setVisibility(View.GONE);
        }
    }


    /**
     * POSTs the user's own stored phone and the contract's manager_id, then passes the returned
     * "data" string to a GoPhoneUtils dialog.
     */
    private void getPhone() {

        // Returns quietly when tapped before the contract has loaded, since manager_id comes from
        // it.
        if (payHeTongBean == null || payHeTongBean.getData() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", SpUtils.getInstance(this).getPhone());
        params.put("manager_id", payHeTongBean.getData().getManager_id());

        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                TokenUtil.tokenproblem(ContractDetailActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply without a "data" key, or one that is not JSON, ends in the same
                    // failure toast.
                    if (jsonObject.has("data")) {
                        String data = jsonObject.getString("data");

                        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(ContractDetailActivity.this, data);
                        goPhoneUtils.show();
                    } else {
                        Toast.makeText(ContractDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContractDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the analytics session started in onResume.
        MobclickAgent.onPause(this);
    }
}

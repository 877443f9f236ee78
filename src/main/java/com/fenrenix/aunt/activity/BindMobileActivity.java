package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.UserInfoBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.network.ResultReduce;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定手机号
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout topbar;
    private TextView nav_title;
    private TextView btn_left;
    EditText et_phone_login;
    EditText et_code_login;
    TextView tv_send_code_login;
    TextView tv_login_login;
    private TextView txt1;
    private LinearLayout txt2_ll;
    private TextView old_phone;

    public static void tome(Context context) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        context.startActivity(intent);
    }

    int curCount = COUNT_ALL;
    long downTime = 0;

    public static final int COUNT_ALL = 60;
    public static final String SEND_STR = "发送验证码";

    Handler handler = new Handler(Looper.getMainLooper());

    boolean isSendCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        et_phone_login = (EditText) findViewById(R.id.et_phone_login);
        et_code_login = (EditText) findViewById(R.id.et_code_login);
        tv_send_code_login = (TextView) findViewById(R.id.tv_send_code_login);
        tv_login_login = (TextView) findViewById(R.id.tv_login_login);
        txt1 = (TextView) findViewById(R.id.txt1);
        txt2_ll = (LinearLayout) findViewById(R.id.txt2_ll);
        old_phone = (TextView) findViewById(R.id.old_phone);

        nav_title.setText("修改绑定手机号");


        old_phone.setText("原手机号：" + SpUtils.getInstance(this).getPhone());
        txt1.setVisibility(View.INVISIBLE);
        txt2_ll.setVisibility(View.INVISIBLE);

        btn_left.setOnClickListener(this);
        tv_send_code_login.setOnClickListener(this);
        tv_login_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_send_code_login:
                /*发送验证码*/
                if (et_phone_login.getText().toString().trim().length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isSendCode) {
                        sendCode();
                    }

                }
                break;
            case R.id.tv_login_login:
                bindP();
                break;
        }
    }

    private void startCount() {
        tv_send_code_login.setText(curCount + "s");
        handler.postDelayed(sendCode, 1000);
    }

    private void stopCount() {
        tv_send_code_login.setText(SEND_STR);
        downTime = 0;
        isSendCode = false;
        curCount = COUNT_ALL;
    }

    Runnable sendCode = new Runnable() {
        @Override
        public void run() {
            curCount--;
            if (curCount == 0) {
                stopCount();
            } else {
                startCount();
            }
        }
    };

    private void sendCode() {

        final String mobile = et_phone_login.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);

        OkHttpUtils.getInstance().post(UrlManager.getInstance().sendsms(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                Toast.makeText(BindMobileActivity.this, "发送失败：" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                isSendCode = true;
                downTime = System.currentTimeMillis();
                curCount--;
                startCount();
            }
        });
    }

    private void bindP() {

        final String mobile = et_phone_login.getText().toString().trim();
        final String code = et_code_login.getText().toString().trim();

        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);

        OkHttpUtils.getInstance().post(UrlManager.getInstance().bindMobile(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                L.e("login:onFailure  " + msg);
                TokenUtil.tokenproblem(BindMobileActivity.this, msg, new TokenUtil.StatusCallBack() {

                    @Override
                    public void tokensuccess() {
                        bindP();
                    }

                });
            }


            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                L.e("bingMobile:success  " + response);

                if (ResultReduce.CheckNeedLogin(response)) {
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    final String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");

                    if (status.equals("success")) {
                        Toast.makeText(BindMobileActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        SpUtils.getInstance(BindMobileActivity.this).setPhone(mobile);
                        getInfoData();
                    } else {
                        TokenUtil.tokenproblem(BindMobileActivity.this, response, new TokenUtil.StatusCallBack() {

                            @Override
                            public void tokensuccess() {
                                bindP();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BindMobileActivity.this, "绑定失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(sendCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSendCode) {
            handler.removeCallbacks(sendCode);
            // 恢复倒计时：按离开期间经过的秒数计算剩余时间
            int timeSub = (int) ((System.currentTimeMillis() - downTime) / 1000);
            Log.e("login", "差值：" + timeSub);
            if (timeSub >= COUNT_ALL) {
                stopCount();
            } else {
                curCount = COUNT_ALL - timeSub;
                startCount();
            }
        }
        MobclickAgent.onResume(this); // 统计时长
    }

    private void getInfoData() {
        String url = UrlManager.getInstance().getUserInfo();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(BindMobileActivity.this, msg, new TokenUtil.StatusCallBack() {

                    @Override
                    public void tokensuccess() {
                        getInfoData();
                    }

                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsondata = new JSONObject(response);
                    String status = jsondata.getString("status");
                    if (status.equals("success")) {
                        Gson gson = new Gson();
                        UserInfoBean infoBean = gson.fromJson(response, UserInfoBean.class);
                        SpUtils.getInstance(BindMobileActivity.this).setdata("receiveMessage", "" + infoBean.getData().getAccept_push());
                        SpUtils.getInstance(BindMobileActivity.this).setdata("s_head", "" + infoBean.getData().getSex());
                        SpUtils.getInstance(BindMobileActivity.this).setPhone(infoBean.getData().getMobile());
                        BindMobileActivity.this.finish();
                    } else {
                        TokenUtil.tokenproblem(BindMobileActivity.this, response, new TokenUtil.StatusCallBack() {

                            @Override
                            public void tokensuccess() {

                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

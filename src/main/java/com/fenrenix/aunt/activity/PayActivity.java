/*
 * Takes a payment for a contract. It shows the amount passed in, asks the server for a WeChat or
 * Alipay order for that money and contract id, then hands the returned data to that payment SDK.
 * The WeChat result arrives later through `MyApplication.wxPayResult`, which `onResume` checks.
 * The Alipay result is produced on a worker thread and passed back to the main thread through
 * `handler`. On success, `MyApplication.finishActivity` is called, paired with the `addActivity`
 * registration made in `initView`.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.utils.PayResult;
import com.fenrenix.aunt.utils.TokenUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {


    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView tv_money_pay;
    RelativeLayout rl_wx_pay;
    RelativeLayout rl_zfb_pay;
    /**
     * Contract id from the launching intent, sent to the server as `contract_id`.
     */
    private String id = "";
    /**
     * Amount string from the intent; it is shown as is and sent unchanged as `money` for both
     * payment methods.
     */
    private String money = "";


    IWXAPI msgApi;

    public static void toMe(Context context, String id, String money) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");
        // The WeChat API object must be created and registered before `toWxPay` can send a request
        // through it.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void initView() {

        // Registers this screen with `MyApplication` so the `finishActivity` calls made after a
        // successful payment can close it.
        MyApplication.addActivity(this);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_money_pay = (TextView) findViewById(R.id.tv_money_pay);
        rl_wx_pay = (RelativeLayout) findViewById(R.id.rl_wx_pay);
        rl_zfb_pay = (RelativeLayout) findViewById(R.id.rl_zfb_pay);

        nav_title.setText("自助缴费");
        tv_money_pay.setText(money);

        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPay();
            }
        });

        rl_zfb_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay();
            }
        });
    }

    private void wxPay() {
        String url = UrlManager.getInstance().getWxPay();
        HashMap<String, String> map = new HashMap<>();
        map.put("money", money);
        map.put("contract_id",id);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // On a token problem, the callback repeats the whole WeChat order request once
                // `TokenUtil` reports success.
                TokenUtil.tokenproblem(PayActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        wxPay();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                try {
                    JSONObject object = new JSONObject(result);
                    // `optString` yields an empty string for a missing key, so a reply without
                    // `status` shows the server message instead of throwing.
                    if (object.optString("status").equals("success")) {
                        toWxPay(object);
                    } else {
                        String msg = object.optString("message");

                        Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PayActivity.this, "获取微信支付数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1, set outside this class after a WeChat payment, closes the payment flow. It
        // is reset first so a later resume does not act on it again.
        if (MyApplication.wxPayResult == 1){
            MyApplication.wxPayResult = -1;
            MyApplication.finishActivity();
        }
        MobclickAgent.onResume(this);
    }

    private void toWxPay(JSONObject object) {
        try {
            // Clears any earlier result before sending, so `onResume` only reacts to the outcome
            // of this request.
            MyApplication.wxPayResult = -1;
            // `data.app_data` holds the WeChat parameters as a JSON string, so it is parsed a
            // second time before the fields are copied into `PayReq`.
            String app_data = object.optJSONObject("data").optString("app_data");
            JSONObject jsonObject = new JSONObject(app_data);
            PayReq req = new PayReq();
            req.appId = jsonObject.optString("appid");
            req.partnerId = jsonObject.optString("partnerid");
            req.prepayId = jsonObject.optString("prepayid");
            req.packageValue = jsonObject.optString("package");
            req.nonceStr = jsonObject.optString("noncestr");
            req.timeStamp = jsonObject.optString("timestamp");
            req.sign = jsonObject.optString("sign");
            msgApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void aliPay() {
        String url = UrlManager.getInstance().getAlipay();
        Map<String, String> map = new HashMap<>();
        map.put("money", money);
        map.put("contract_id", id);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(PayActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        aliPay();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the WeChat path, `getString` throws on a missing key; the exception
                    // is only logged, with no toast shown.
                    if (jsonObject.getString("status").equals("success")) {
                        String data = jsonObject.getString("data");
                        toAliPay(data);
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    L.e(e.toString());
                }
            }
        });
    }

    /**
     * Tags the message carrying the Alipay result so `handler` can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * `payV2` blocks until the user finishes in the Alipay UI, so it runs on its own thread and
     * the result map is posted back as a message.
     */
    private void toAliPay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //实例化PayTask类，传入当前上下文，并传入订单信息
                PayTask aliPay = new PayTask(PayActivity.this);
                //获取阿里支付返回的数据
                Map<String, String> map = aliPay.payV2(data, true);

                //把返回数据通过Message提交给Handler处理
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = map;
                handler.sendMessage(msg);

            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created when the activity is created on the main thread, so this callback runs on the UI
     * thread where the toasts and finishing are allowed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {

                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Any status other than "9000" is reported as a failure and the screen stays
                    // open so the user can try again.
                    Toast.makeText(PayActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    MyApplication.finishActivity();
                } else {
                    Toast.makeText(PayActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
    });

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

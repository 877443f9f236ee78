/*
 * Runs a sign-in screen that uses a phone number and an SMS code. The send button posts the number
 * and, once a response arrives, starts a countdown that a main-thread Handler drives. onStop
 * cancels the pending tick, and onResume rebuilds the count from the stored send time. Login posts
 * the number, the code, the device id and a user_type derived from the stored role. On success it
 * stores the token and profile fields, installs the token as a default request header, fetches
 * user info, and lets initTips choose between a confirm dialog and simply closing. Dialog choices
 * may call chooseUserType, which posts the chosen type and routes to a home screen.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;
import com.fenrenix.aunt.bean.UserInfoBean;
import com.fenrenix.aunt.dialog.ConfirmDialog;
import com.fenrenix.aunt.utils.FastClick;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.LogoutUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.utils.XiaoMiPushUtils;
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
 * One click listener serves every view bound in initView. Every network callback is an anonymous
 * HasLoadingListener that gets the activity's loadingDialogFragment, and these callbacks read and
 * write SpUtils storage directly.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    EditText et_phone_login;//手机号
    EditText et_code_login;//验证码
    TextView tv_send_code_login;//发送验证码
    TextView tv_login_login;//登录
    TextView tv_agree_login;//用户协议
    TextView tv_agree_login1;//隐私政策
    TextView call_phone;//电话客服
    TextView kefu;//在线客服
    CheckBox login_cb;

    /**
     * Full countdown length in seconds. It is both the starting value of curCount and the
     * elapsed-seconds cutoff used in onResume.
     */
    public static final int COUNT_ALL = 60;
    /**
     * Seconds shown on the send button. Each tick decrements it, and stopCount resets it to
     * COUNT_ALL.
     */
    int curCount = COUNT_ALL;
    /**
     * Wall-clock millis when the SMS request last got a response, and 0 when no countdown runs.
     * onResume subtracts it from the current time to find how much of the countdown passed while
     * the screen was stopped.
     */
    long downTime = 0;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from a successful send until stopCount. It blocks a second send during the countdown
     * and tells onResume whether to resume counting.
     */
    boolean isSendCode = false;
    public static final String SEND_STR = "发送验证码";
    /**
     * One countdown tick: it decrements curCount and ends the countdown at zero. Otherwise it
     * redraws and reposts itself through startCount, so the chain lasts only as long as each tick
     * posts the next one.
     */
    Runnable sendCode = new Runnable() {
        @Override
        public void run() {
            curCount--;
            if (curCount == 0) {//停止计时
                stopCount();
            } else {
                startCount();
            }
        }
    };

    // 在线客服
    UDeskUtils udeskUtils;

    /**
     * Opens this screen from any context, but only when FastClick.isFastClick() returns true.
     */
    public static void tome(Context context) {
        if (FastClick.isFastClick()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        //初始化
        et_phone_login = findViewById(R.id.et_phone_login);
        et_code_login = findViewById(R.id.et_code_login);
        tv_send_code_login = findViewById(R.id.tv_send_code_login);
        tv_login_login = findViewById(R.id.tv_login_login);
        tv_agree_login = findViewById(R.id.tv_agree_login);
        tv_agree_login1 = findViewById(R.id.tv_agree_login1);
        login_cb = findViewById(R.id.login_cb);
        call_phone = findViewById(R.id.call_phone);
        kefu = findViewById(R.id.kefu);
        // Kept as a field because the online-service button and both "change role" dialog choices
        // call toChat on it.
        udeskUtils = new UDeskUtils(this);

        //设置监听
        tv_send_code_login.setOnClickListener(this);
        tv_login_login.setOnClickListener(this);
        tv_agree_login.setOnClickListener(this);
        tv_agree_login1.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        kefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code_login://发送验证码
                String phone = et_phone_login.getText().toString().trim();
                // Only the trimmed length is checked, so any 11 characters pass, and nothing is
                // sent for other lengths.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Ignores taps while a countdown is active, so at most one SMS request goes out
                // per countdown.
                if (isSendCode) return;
                sendCode();
                break;
            case R.id.tv_login_login://登录
                // The agreement checkbox gates only login; sending a code does not require it.
                if (!login_cb.isChecked()) {
                    Toast.makeText(this, "请勾选协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
                break;
            case R.id.tv_agree_login://用户协议
                WebViewActivity.toMe(this, "用户协议", UrlManager.getInstance().baseUrl() + "/app/v5/agreement.html");
                break;
            case R.id.tv_agree_login1://隐私政策
                WebViewActivity.toMe(this, "隐私政策", "https://api.service.example/app/v5/privacypo.html");
                break;
            case R.id.call_phone://电话客服
                new GoPhoneUtils(this, "4000000000").callNow();
                break;
            case R.id.kefu://在线客服
                udeskUtils.toChat();
                break;

        }
    }

    //倒计时开始
    private void startCount() {
        // Shows the current count and posts the next tick one second later. Each call queues
        // exactly one runnable, so calling it again without removeCallbacks would make the count
        // drop twice per second.
        tv_send_code_login.setText(curCount + "s");
        handler.postDelayed(sendCode, 1000);
    }

    //倒计时停止
    private void stopCount() {
        // Restores the label and clears all countdown state so the next tap can send again. It
        // does not remove queued ticks, so each caller makes sure none is pending.
        tv_send_code_login.setText(SEND_STR);
        downTime = 0;
        isSendCode = false;
        curCount = COUNT_ALL;
    }


    /**
     * Reads the phone field again instead of reusing the value checked in onClick. The countdown
     * starts only in onResponse, so a failed request leaves isSendCode false and the button
     * usable.
     */
    private void sendCode() {
        String phone = et_phone_login.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        String sendsms = UrlManager.getInstance().sendsms();
        OkHttpUtils.getInstance().post(sendsms, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                Toast.makeText(LoginActivity.this, "发送失败：", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                //开始倒计时
                isSendCode = true;
                downTime = System.currentTimeMillis();
                // Decrementing before the first draw makes the button show 59s at once. The
                // runnable then counts 58s down to 1s, one step per second. The tick that reaches
                // 0 restores the label, about 59 seconds after the send.
                curCount--;
                startCount();
            }

        });
    }

    /**
     * Posts the entered number and code with no local format check, so an empty code field goes
     * out as an empty string.
     */
    private void login() {
        String phone = et_phone_login.getText().toString().trim();
        String code = et_code_login.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", CommonMethod.getIMEI(MyApplication.getInstance()));
        map.put("mobile", phone);
        map.put("code", code);
        // Maps the stored role to the server's user_type: app_customer sends "1" and app_person
        // sends "2". Any other role leaves the field out.
        if ("app_customer".equals(SpUtils.getInstance(this).getRole())) {
            map.put("user_type", "1");
        } else if ("app_person".equals(SpUtils.getInstance(this).getRole())) {
            map.put("user_type", "2");
        }

        String login_url = UrlManager.getInstance().loginWithCode();
        OkHttpUtils.getInstance().post(login_url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                L.e("login:onFailure  " + result);
                Toast.makeText(LoginActivity.this, "登录失败：" + result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // the response carries the user token, so only the outcome is logged
                L.e("login:success");
                // When CheckNeedLogin returns true nothing else happens here: no data is stored
                // and the screen stays open.
                if (!ResultReduce.CheckNeedLogin(result)) {

                    try {
                        JSONObject resultObject = new JSONObject(result);
                        String status = resultObject.optString("status");
                        String message = resultObject.optString("message");
                        // Only the exact status "success" counts. Any other status shows the
                        // server's message, which is an empty toast when the key is absent,
                        // because optString then returns "".
                        if (status.equals("success")) {
                            JSONObject data = resultObject.optJSONObject("data");
                            String userName = data.optString("user_name");
                            String userMobile = data.optString("mobile");
                            String token = data.optString("user_token");
                            String user_type = data.optString("user_type");
                            //存储数据
                            SpUtils.getInstance(LoginActivity.this).setToken(token);
                            SpUtils.getInstance(LoginActivity.this).setPhone(userMobile);
                            SpUtils.getInstance(LoginActivity.this).setUserName(userName);

                            SpUtils.getInstance(LoginActivity.this).setdata("idcard", data.optString("idcard"));
                            SpUtils.getInstance(LoginActivity.this).setdata("auntName", data.optString("real_name"));
                            // userType is first taken from the login response; chooseUserType
                            // overwrites it if the user later picks a type in the dialog.
                            SpUtils.getInstance(LoginActivity.this).setdata("userType", user_type);


                            //设置OKhttpUtils中的头部
                            HashMap<String, String> headMap = new HashMap<>();
                            // The token header must be installed before getInfoData and any
                            // chooseUserType call, because those requests carry no token of their
                            // own.
                            headMap.put("User-Token", token);
                            headMap.put("appid", MyApplication.appid);
                            OkHttpUtils.getInstance().setHeaders(headMap);
                            XiaoMiPushUtils.getInstance().init(LoginActivity.this);
                            // initTips runs before getInfoData is started, so its dialog can
                            // appear while the user-info request is still pending.
                            initTips(data);

                            getInfoData();//获取用户信息

                            // 在自己服务器端存储的与友盟siginAPI相对应的用户ID
                            MobclickAgent.onProfileSignIn(userMobile);

                        } else {
                            Toast.makeText(LoginActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "登录失败：" + result, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    /**
     * Chooses what follows login from the stored role and the is_new, user_type and verify fields
     * of the login data. Under app_customer, is_new "1" asks for confirmation. A returning
     * user_type "1" just closes, and user_type "2" is offered a switch to AMainActivity. The
     * app_person branch mirrors this, except that a returning type "2" closes only when verify is
     * "1". Any other role shows nothing and leaves the screen open.
     */
    private void initTips(JSONObject jsonObject) throws JSONException {
        LogE.LogCs("哪个地方的人" + SpUtils.getInstance(LoginActivity.this).getRole());
        if ("app_customer".equals(SpUtils.getInstance(LoginActivity.this).getRole())) {
            if (jsonObject.optString("is_new").equals("1")) {
                // Marks the new user as not having chosen a type. chooseUserType sets it to "0"
                // only after the server accepts a choice, so closing the dialog with X leaves it
                // at "1".
                SpUtils.getInstance(LoginActivity.this).setdata("notChooseUserType", "1");
                new ConfirmDialog().setData("身份确认", "尊敬的雇主，点击确定，您将以雇主身份登录客户端", "我是阿姨", "确定", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                // The left button posts type "2" with ty 2, which stores role
                                // app_person and opens AMainActivity. The right button posts type
                                // "1" with ty 3, which only closes this screen.
                                chooseUserType("2", 2);
                            }

                            @Override
                            public void onRightClick() {
                                chooseUserType("1", 3);
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "tips");
            } else {
                if (jsonObject.optString("user_type").equals("1")) {
                    finish();
                } else if (jsonObject.optString("user_type").equals("2")) {
                    // Returning type "2" user under app_customer. Left opens online chat and logs
                    // out, right stores role app_person and opens AMainActivity. X calls
                    // finishAffinity, which finishes this activity and those below it in the task.
                    new ConfirmDialog().setData("登录成功", "亲爱的阿姨，进入阿姨端可以发现高薪工作哦！", "修改角色", "去阿姨端", false,
                            new ConfirmDialog.OnConfirmClickListener() {
                                @Override
                                public void onLeftClick() {
                                    udeskUtils.toChat();
                                    LogoutUtils.logOut(LoginActivity.this);//退出当前登录
                                }

                                @Override
                                public void onRightClick() {
                                    SpUtils.getInstance(LoginActivity.this).setRole("app_person");
                                    AMainActivity.toMe(LoginActivity.this);
                                    finish();
                                }

                                @Override
                                public void onXClick() {
                                    finishAffinity();
                                    finish();
                                }
                            }).show(getSupportFragmentManager(), "tips");
                } else {
                    finish();
                }
            }
        } else if ("app_person".equals(SpUtils.getInstance(LoginActivity.this).getRole())) {
            if (jsonObject.optString("is_new").equals("1")) {
                SpUtils.getInstance(LoginActivity.this).setdata("notChooseUserType", "1");
                new ConfirmDialog().setData("身份确认", "尊敬的阿姨，点击确定，您将以阿姨身份登录阿姨端", "我是雇主", "确定", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                // Mirrors the customer branch: left posts type "1" with ty 1 (role
                                // app_customer, MainActivity), and right posts type "2" with ty 3.
                                chooseUserType("1", 1);
                            }

                            @Override
                            public void onRightClick() {
                                chooseUserType("2", 3);
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "tips");
            } else {
                if (jsonObject.optString("user_type").equals("2")) {
                    // verify "1" closes the screen at once. Any other value, including a missing
                    // field, shows a single-button dialog whose right button opens the store
                    // booking screen.
                    if (jsonObject.optString("verify").equals("1")) {
                        finish();
                    } else {
                        new ConfirmDialog().setData("登录成功", "亲爱的阿姨，到店完善资料后才可以开始找工种哦！", null, "预约到店", true,
                                new ConfirmDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        finish();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        AShopYuYueActivity.toMeNoStore(LoginActivity.this);
                                        finish();
                                    }

                                    @Override
                                    public void onXClick() {
                                        finish();
                                    }
                                }).show(getSupportFragmentManager(), "tips");
                    }
                } else if (jsonObject.optString("user_type").equals("1")) {
                    // Same as the type "2" case above with the sides swapped: right stores role
                    // app_customer and opens MainActivity.
                    new ConfirmDialog().setData("登录成功", "亲爱的雇主，雇主端有很多优秀的待岗阿姨简历，快去雇主端看看吧！", "修改角色", "去雇主端"
                            , false,
                            new ConfirmDialog.OnConfirmClickListener() {
                                @Override
                                public void onLeftClick() {
                                    udeskUtils.toChat();
                                    LogoutUtils.logOut(LoginActivity.this);//退出当前登录
                                }

                                @Override
                                public void onRightClick() {
                                    SpUtils.getInstance(LoginActivity.this).setRole("app_customer");
                                    MainActivity.toMe(LoginActivity.this);
                                    finish();
                                }

                                @Override
                                public void onXClick() {
                                    finishAffinity();
                                    finish();
                                }
                            }).show(getSupportFragmentManager(), "tips");
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * userType is posted as "type" and stored as userType on success; ty only picks the follow-up
     * step. ty 1 stores app_customer and opens MainActivity, 2 stores app_person and opens
     * AMainActivity, and 3 just finishes. Any other ty updates storage but leaves the screen open.
     */
    private void chooseUserType(String userType, int ty) {
        String url = UrlManager.getInstance().changeUserType();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", userType);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                // The failure text goes to TokenUtil.tokenproblem; if that reports tokensuccess,
                // the same choice is posted again with the same arguments.
                TokenUtil.tokenproblem(LoginActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        chooseUserType(userType, ty);
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("status").equals("success")) {
                        // These keys are written only on a success status, so a rejected choice
                        // keeps notChooseUserType and userType as login left them.
                        SpUtils.getInstance(LoginActivity.this).setdata("notChooseUserType", "0");
                        SpUtils.getInstance(LoginActivity.this).setdata("userType", userType);
                        if (ty == 1) {
                            SpUtils.getInstance(LoginActivity.this).setRole("app_customer");
                            MainActivity.toMe(LoginActivity.this);
                            finish();
                        } else if (ty == 2) {
                            SpUtils.getInstance(LoginActivity.this).setRole("app_person");
                            AMainActivity.toMe(LoginActivity.this);
                            finish();
                        } else if (ty == 3) {
                            finish();
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        // optString returns an empty string for a missing key, so the length check
                        // is what swaps in the generic failure text.
                        if (message == null || message.length() == 0) {
                            message = "操作失败";
                        }
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "数据解析失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending tick so nothing counts while the screen is stopped. onResume restarts
        // the countdown from wall-clock time instead.
        handler.removeCallbacks(sendCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSendCode) {//验证码发送成功
            // Clears any tick still queued, because onResume can run without a preceding onStop
            // and startCount below posts a new one.
            handler.removeCallbacks(sendCode);
            // Example: sent at T and resumed at T+25.9s, integer division gives 25, so curCount
            // becomes 35 and the label shows 35s. At T+60s or later, stopCount resets the button.
            int dSecond = (int) ((System.currentTimeMillis() - downTime) / 1000);
            Log.e("login", "差值：" + dSecond);
            // COUNT_ALL is the full countdown length; once it has elapsed, the button is
            // restored instead of showing zero or a negative count.
            if (dSecond >= COUNT_ALL) {//停止计时
                stopCount();
            } else {
                curCount = COUNT_ALL - dSecond;
                startCount();
            }
        }
        // Paired with MobclickAgent.onPause in onPause so session time is measured between the two
        // calls.
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches the profile using the header set in login, then stores accept_push, sex and mobile.
     * The mobile here replaces the value stored from the login response.
     */
    private void getInfoData() {
        String get_url = UrlManager.getInstance().getUserInfo();
        OkHttpUtils.getInstance().get(get_url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                TokenUtil.tokenproblem(LoginActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getInfoData();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // getString throws JSONException when status is missing, and the catch below
                    // only prints it. Login uses optString for the same field.
                    String status = resultObject.getString("status");

                    if (status.equals("success")) {

                        // The same body is parsed again with Gson into UserInfoBean; appending ""
                        // stores accept_push and sex in their string form.
                        UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                        //保存数据
                        SpUtils.getInstance(LoginActivity.this).setdata("receiveMessage", userInfoBean.getData().getAccept_push() + "");
                        SpUtils.getInstance(LoginActivity.this).setdata("s_head", userInfoBean.getData().getSex() + "");
                        SpUtils.getInstance(LoginActivity.this).setPhone(userInfoBean.getData().getMobile());

                    } else {
                        // A non-success status also goes to tokenproblem, but the success callback
                        // is empty, so this path never retries.
                        TokenUtil.tokenproblem(LoginActivity.this, result, new TokenUtil.StatusCallBack() {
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


}

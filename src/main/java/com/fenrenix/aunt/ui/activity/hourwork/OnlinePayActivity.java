/*
 * Lets the user pay for an order passed in under ORDER_ENTITY, either from the account balance or
 * through the WeChat or Alipay helpers. Each resume re-reads the order, shows its price and
 * saving, and fetches the account balance into the balance field. Balance pay compares that cached
 * balance with the order value. It then asks the server whether a payment password exists and
 * opens the create-password or input-password screen with the order attached. WeChat and Alipay
 * first map workType to a numeric style, then request a charge id from the server and hand it with
 * the amount to the matching helper. Alipay results come back through mHandler.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AccountRecordEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.mine.CreatePwdActivity;
import com.fenrenix.aunt.ui.util.alipay.AlipayUtil;
import com.fenrenix.aunt.ui.util.alipay.Result;
import com.fenrenix.aunt.wxapi.WXPayUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.List;
import java.util.Map;

public class OnlinePayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout act_op_llayout_balance_pay, act_op_llayout_weixin_pay, act_op_llayout_alipay_pay, act_op_llayout_tenpay_pay;
    private TextView act_op_txt_price, act_op_txt_money, act_op_txt_save, act_op_txt_balance_pay_title;
    /**
     * Holds the order being paid. initData replaces this default with the intent extra on every
     * resume, and every pay path reads it.
     */
    private TradeRequestEntity entity = new TradeRequestEntity();
    /**
     * Last balance read by getBalance. It stays 0 until the server answers, so balance pay before
     * then is refused for any order value above 0.
     */
    private int balance = 0;
    public static final int PWD_STATE_DEFAULT = 0;
    public static final int PWD_STATE_EXSIT = 1;
    public static final int PWD_STATE_NO_EXSIT = 2;
    /**
     * Set only inside check's callback, so it stays PWD_STATE_DEFAULT until the first password
     * lookup returns.
     */
    private int pwdState = PWD_STATE_DEFAULT;
    /**
     * Intent extra key for the TradeRequestEntity. OnlinePayStateActivity uses it too when it
     * sends the user back here to retry.
     */
    public static final String ORDER_ENTITY = "order_entity";
    /**
     * Key for the order handed to CreatePwdActivity and InputPwdActivity. OnlinePayStateActivity
     * reads the same literal "pass_data_trade".
     */
    public static final String PASS_DATA_TRADE = "pass_data_trade";
    /**
     * What mHandler switches on: SDK_PAY_FLAG carries an Alipay result string, and SDK_CHECK_FLAG
     * carries a value that is shown as a toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_online_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the price and balance each time the
        // screen comes back to the front, for example after RechargeActivity.
        initData();
    }

    private void initData() {
        entity = (TradeRequestEntity) getIntent().getSerializableExtra(ORDER_ENTITY);
        // Price, saving and balance are filled only when the order has an id. Otherwise the text
        // views keep whatever the layout gives them.
        if (!CheckUtil.isEmpty(entity.OrderId)) {
            act_op_txt_price.setText("" + entity.value);
            act_op_txt_save.setText("" + entity.favPrice);
            getBalance();
        }
    }


    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_online_pay_title);
        showRightBtn(R.string.act_online_pay_btn_right, new BtnListener() {

            @Override
            public void doClickBtn() {
                // The recharge amount is the shown price rounded up to a whole number. A price
                // text of 35.5 gives 36, and 35 stays 35.
                float money = Float.parseFloat(act_op_txt_price.getText().toString());
                Intent intent = new Intent(OnlinePayActivity.this, RechargeActivity.class);
                intent.putExtra("from_page", "OnlinePayActivity");
                intent.putExtra("data_recharge_money", (int) Math.ceil(money));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initWidget() {
        act_op_txt_price = (TextView) findViewById(R.id.act_op_txt_price);
        act_op_txt_money = (TextView) findViewById(R.id.act_op_txt_money);
        act_op_txt_save = (TextView) findViewById(R.id.act_op_txt_save);
        act_op_llayout_balance_pay = (LinearLayout) findViewById(R.id.act_op_llayout_balance_pay);
        act_op_llayout_weixin_pay = (LinearLayout) findViewById(R.id.act_op_llayout_weixin_pay);
        act_op_llayout_alipay_pay = (LinearLayout) findViewById(R.id.act_op_llayout_alipay_pay);
        act_op_llayout_tenpay_pay = (LinearLayout) findViewById(R.id.act_op_llayout_tenpay_pay);
        act_op_txt_balance_pay_title = (TextView) findViewById(R.id.act_op_txt_balance_pay_title);
    }

    @Override
    protected void setWidgetState() {
        act_op_llayout_balance_pay.setOnClickListener(this);
        act_op_llayout_weixin_pay.setOnClickListener(this);
        act_op_llayout_alipay_pay.setOnClickListener(this);
        act_op_llayout_tenpay_pay.setOnClickListener(this);
    }

    /**
     * It is static, so it is shared across instances. doWeixinPay and doAlipay overwrite it before
     * each charge-id request.
     */
    private static int ORDER_PAY_STYLE = 1;

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.act_op_llayout_weixin_pay:
                // 调用微信支付接口
                doWeixinPay();
                break;
            case R.id.act_op_llayout_alipay_pay:
                // 调用支付宝支付接口
                if (!CheckUtil.isEmpty(entity.OrderId)) {
                    doAlipay();
                }
                break;
            case R.id.act_op_llayout_balance_pay:
                // 支付密码
                doBanlancePay();
                break;
            case R.id.act_op_llayout_tenpay_pay:
                doTenPay();
                break;
            default:
                break;
        }
    }

    // 余额支付
    private void doBanlancePay() {
        if (!CheckUtil.isEmpty(entity.OrderId)) {
            // Example: a balance of 50 with a value of 60 shows the shortage toast. A value of 50
            // passes, since an equal balance is enough, and goes on to the password check.
            if (balance < entity.value) {
                ToastUtil.toast("余额不足，请先充值！");
            } else {
                check();

            }
        }
    }

    // 微信支付
    private void doWeixinPay() {
        String mobile = (String) Db4o.get("login_phone_number");

        // 0:充值,1:小时工,2:阿姨快来
        if (entity.workType.equals("充值成功")) {
            ORDER_PAY_STYLE = 0;
        } else if (entity.workType.equals("小时工服务")) {
            ORDER_PAY_STYLE = 1;
        } else if (entity.workType.equals("阿姨快来")){
            ORDER_PAY_STYLE = 2;
        } else {
            // Any workType other than the three listed strings falls through to style 3.
            ORDER_PAY_STYLE = 3;
        }
        Lg.d("workType", entity.toString());
        // The server turns the order id and style into a charge id. The WeChat call happens only
        // when the response reports state 1 and both that id and the order value are non-empty.
        AuntLoading.getInstance().getChargeId(OnlinePayActivity.this, ORDER_PAY_STYLE, entity.OrderId, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception exception, String result, boolean isCache) {
                if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                    Map map = StateEntity.getRechargeId(result);
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        String _orderId = map.get("request_data").toString();
                        if (!CheckUtil.isEmpty(_orderId) && !CheckUtil.isEmpty(entity.value)) {
                            // The amount is sent as value times 100 in text, so a value of 35 goes
                            // out as "3500". The Alipay path sends the value itself.
                            WXPayUtil.getInstance(OnlinePayActivity.this).pay(_orderId, "交易目的:" + "充值" + "\n" + "订单号：" + _orderId, "账号：" + mobile + "\n",
                                    entity.value * 100 + "");
                        }
                    } else {
                        // A state other than 1 gives this toast. An exception or an empty result
                        // leaves the screen unchanged.
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }

    // 添加消费记录
    private void doPay() {
        // Posts the order as a trade record through addTrade. It toasts only when the response
        // state is 1; other states and errors show nothing.
        if (!CheckUtil.isEmpty(entity)) {
            AuntLoading.getInstance().addTrade(OnlinePayActivity.this, entity, new AuntRequest.AuntRequestCallback() {

                @Override
                public void requestSuccess(Exception exception, String result, boolean isCache) {
                    Map resultMap;
                    if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                        // 请求成功，解析
                        resultMap = TradeRequestEntity.getData(result);
                        if (Integer.parseInt(resultMap.get("resuest_state").toString()) == 1) {
                            ToastUtil.toast("添加消费记录成功");
                        }
                    }
                }
            });
        }
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void doAlipay() {
        String mobile = (String) Db4o.get("login_phone_number");

        // 0:充值,1:小时工,2:阿姨快来
        if (entity.workType.equals("充值成功")) {
            ORDER_PAY_STYLE = 0;
        } else if (entity.workType.equals("小时工服务")) {
            ORDER_PAY_STYLE = 1;
        } else if (entity.workType.equals("阿姨快来")){
            ORDER_PAY_STYLE = 2;
        } else {
            ORDER_PAY_STYLE = 3;
        }
        // Same style mapping and charge-id request as the WeChat path. This path is reached only
        // from onClick after its OrderId check.
        AuntLoading.getInstance().getChargeId(OnlinePayActivity.this, ORDER_PAY_STYLE, entity.OrderId, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception exception, String result, boolean isCache) {
                if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                    Map map = StateEntity.getRechargeId(result);
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        String _orderId = map.get("request_data").toString();
                        if (!CheckUtil.isEmpty(_orderId) && !CheckUtil.isEmpty(entity.value)) {
                            // mHandler is handed to the Alipay helper; SDK_PAY_FLAG messages
                            // arriving on it are decoded with Result.
                            AlipayUtil.getInstance(OnlinePayActivity.this, mHandler).pay(_orderId, "充值", "账号：" + mobile, entity.value + "");
                        }
                    } else {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }

    private void doTenPay() {

    }

    // 余额
    private void getBalance() {

        String mobile = (String) Db4o.get("login_phone_number");
        // Queries the account for the stored login phone number. An exception shows a toast and
        // returns, leaving the previous balance in place.
        AuntLoading.getInstance().balanceResult(OnlinePayActivity.this, mobile, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception exception, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(exception)) {
                    ToastUtil.toast("服务器访问出错");
                    return;

                }
                if (!CheckUtil.isEmpty(result)) {
                    Map resultMap = AccountRecordEntity.getAccountResult(result);
                    // parseInt runs on the response state, so only a numeric "resuest_state"
                    // reaches the list branch.
                    int resultStatus = Integer.parseInt(resultMap.get("resuest_state").toString());
                    if (resultStatus == 1) {
                        List<AccountRecordEntity> tempList = (List<AccountRecordEntity>) resultMap.get("request_data");

                        if (!CheckUtil.isEmpty(tempList)) {
                            // Only the first record's Money is used. An empty or missing list
                            // leaves both balance and the money text unchanged.
                            AccountRecordEntity entity1 = tempList.get(0);
                            Lg.d("pppp", "entity1" + entity1.toString());
                            balance = entity1.Money;
                            act_op_txt_money.setText(balance + "");
                            if (balance < entity.value) {
                                act_op_txt_balance_pay_title.setText(R.string.act_online_pay_txt_balance_pay);
                            } else {
                                act_op_txt_balance_pay_title.setText(R.string.act_online_pay_txt_balance_pay);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 检测支付密码
     */
    public void check() {
        String phone = (String) Db4o.get("login_phone_number");

        // No request is made when no login phone is stored, so balance pay then has no visible
        // effect.
        if (!CheckUtil.isEmpty(phone)) {
            AuntLoading.getInstance().getPwd(OnlinePayActivity.this, phone, new AuntRequest.AuntRequestCallback() {

                @Override
                public void requestSuccess(Exception exception, String result, boolean isCache) {
                    Map resultMap;
                    if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                        // 验证成功，解析
                        resultMap = StateEntity.getResultPwd(result);
                        int status = Integer.parseInt(resultMap.get("resuest_state").toString());
                        if (status == 1) {
                            // A non-empty request_data means a password exists, which sends the
                            // user to InputPwdActivity. An empty one sends them to
                            // CreatePwdActivity. Both screens get the order under PASS_DATA_TRADE.
                            String pwd = (String) resultMap.get("request_data");
                            if (!CheckUtil.isEmpty(pwd)) {
                                pwdState = PWD_STATE_EXSIT;
                            } else {
                                pwdState = PWD_STATE_NO_EXSIT;
                            }

                            if (pwdState == PWD_STATE_NO_EXSIT) { // 没有设置支付密码
                                Intent intent = new Intent(OnlinePayActivity.this, CreatePwdActivity.class);
                                intent.putExtra("from_page", "OnlinePayActivity");
                                intent.putExtra(PASS_DATA_TRADE, entity);
                                startActivity(intent);
                            } else if (pwdState == PWD_STATE_EXSIT) { // 设置过支付密码
                                // 2、输入支付密码
                                Intent intent = new Intent(OnlinePayActivity.this, InputPwdActivity.class);
                                intent.putExtra(PASS_DATA_TRADE, entity);
                                startActivity(intent);
                            } else {

                                ToastUtil.toast("未能检测到支付密码状态");
                            }

                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to the
     * main looper and may show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Result parses the raw string in msg.obj, and only its resultStatus decides
                    // the branch.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;

                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OnlinePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success the user moves to MainActivity. Pending and failed payments
                        // stay on this screen so another method can be tried.
                        Intent intents = new Intent(OnlinePayActivity.this, MainActivity.class);
                        startActivity(intents);
                    } else {
                        // "8000"代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OnlinePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OnlinePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(OnlinePayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

}

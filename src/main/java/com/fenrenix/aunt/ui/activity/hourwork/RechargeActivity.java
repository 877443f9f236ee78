/*
 * Runs the recharge screen: the user types an amount, picks one of three payment rows and taps
 * recharge. The screen first checks that a login phone number is stored. It then passes the index
 * of the selected row to doRecharge, which validates the amount and sends it down one of three
 * payment paths. The WeChat and Alipay paths ask the server for an order id and hand that id and
 * the amount to the matching payment helper. Alipay results come back through mHandler. The from
 * extra decides where the back button and the success dialog go, and whether an amount is
 * prefilled.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.main.UserFragment;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.alipay.AlipayUtil;
import com.fenrenix.aunt.ui.util.alipay.Result;
import com.fenrenix.aunt.wxapi.WXPayUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.NumberUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText act_recharge_et_money;
    private TextView act_recharge_txt_yuan;
    private LinearLayout act_recharge_llayout_weixin_pay;
    private LinearLayout act_recharge_llayout_alipay_pay;
    private LinearLayout act_recharge_llayout_tenpay_pay;
    private View act_recharge_v_weixin;
    private View act_recharge_v_alipay;
    private View act_recharge_v_tenpay;
    private TextView act_recharge_txt_recharge;

    public static final String FROM_PAGE = "from_page";
    private String from;
    private int money = 0;

    public static final String DATA_RECHARGE_MONEY = "data_recharge_money";

    private static final int PAY_TYPE_WEIXIN = 0;
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_TENPAY = 2;

    private static final int ORDER_PAY_STYLE = 0;

    /**
     * The payment-row indicators, indexed so that each position equals its PAY_TYPE_ constant (0
     * WeChat, 1 Alipay, 2 Tenpay). The recharge click turns a selected position straight into a
     * pay type.
     */
    private View[] views = new View[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before anything else so that every later comparison on from sees the caller's page
        // name. The header listener, the success dialog and initData call from.equals with no null
        // check, so callers are expected to supply FROM_PAGE.
        from = getIntent().getStringExtra(FROM_PAGE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        initData();
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When coming from CreatePwdActivity, back goes to MainActivity with CLEAR_TOP,
                // which drops the screens above it. Every other caller simply returns to the
                // previous screen through finish.
                if (from.equals("CreatePwdActivity")) {
                    Intent intent = new Intent(RechargeActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        showTitle(R.string.act_recharge_title);
    }

    @Override
    protected void initWidget() {
        act_recharge_et_money = (EditText) findViewById(R.id.act_recharge_et_money);
        act_recharge_txt_yuan = (TextView) findViewById(R.id.act_recharge_txt_yuan);
        // The yen label takes focus so the amount EditText is not focused when the screen opens.
        act_recharge_txt_yuan.setFocusable(true);
        act_recharge_txt_yuan.setFocusableInTouchMode(true);
        act_recharge_txt_yuan.requestFocus();

        act_recharge_llayout_weixin_pay = (LinearLayout) findViewById(R.id.act_recharge_llayout_weixin_pay);
        act_recharge_v_weixin = findViewById(R.id.act_recharge_v_weixin);
        // WeChat is selected at start, so the recharge loop finds a selected row even if the user
        // never taps one.
        act_recharge_v_weixin.setSelected(true);
        views[0] = act_recharge_v_weixin;
        act_recharge_llayout_alipay_pay = (LinearLayout) findViewById(R.id.act_recharge_llayout_alipay_pay);
        act_recharge_v_alipay = findViewById(R.id.act_recharge_v_alipay);
        views[1] = act_recharge_v_alipay;
        act_recharge_llayout_tenpay_pay = (LinearLayout) findViewById(R.id.act_recharge_llayout_tenpay_pay);
        act_recharge_v_tenpay = findViewById(R.id.act_recharge_v_tenpay);
        views[2] = act_recharge_v_tenpay;
        act_recharge_txt_recharge = (TextView) findViewById(R.id.act_recharge_txt_recharge);
    }

    @Override
    protected void setWidgetState() {
        act_recharge_llayout_weixin_pay.setOnClickListener(this);
        act_recharge_llayout_alipay_pay.setOnClickListener(this);
        act_recharge_llayout_tenpay_pay.setOnClickListener(this);
        act_recharge_txt_recharge.setOnClickListener(this);
        act_recharge_et_money.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Removes one leading '0' per pass. Deleting from the Editable fires afterTextChanged
        // again, so "007" becomes "07" and then "7". "0.5" becomes ".5", and a lone "0" becomes
        // empty. The empty check stops the recursion and protects subSequence(0, 1) on empty text.
        @Override
        public void afterTextChanged(Editable s) {
            if (CheckUtil.isEmpty(s.toString())) {
                return;
            }
            if (s.subSequence(0, 1).toString().equals("0")) {
                s.delete(0, 1);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.act_recharge_llayout_weixin_pay:
                doSelectPayType(PAY_TYPE_WEIXIN);
                break;

            case R.id.act_recharge_llayout_alipay_pay:
                doSelectPayType(PAY_TYPE_ALIPAY);
                break;

            case R.id.act_recharge_llayout_tenpay_pay:
                doSelectPayType(PAY_TYPE_TENPAY);
                break;

            case R.id.act_recharge_txt_recharge:
                // An empty stored phone number counts as logged out. The user is sent to login,
                // and no payment starts.
                String phone = (String) Db4o.get("login_phone_number");
                if (CheckUtil.isEmpty(phone)) {
                    ToastUtil.toast("请先登录");
                    Intent intent_a = new Intent();
                    startActivity(intent_a.setClass(this, LoginActivity.class));
                } else {
                    // Breaks at the first selected indicator. doSelectPayType leaves exactly one
                    // selected, so this runs doRecharge once.
                    for (int i = 0; i < views.length; i++) {
                        if (views[i].isSelected()) {
                            doRecharge(i);
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Selects the row whose index equals pay_type and clears the other two. This keeps the
     * single-selection rule that the recharge loop relies on.
     */
    private void doSelectPayType(int pay_type) {
        for (int i = 0; i < views.length; i++) {
            if (pay_type == i) {
                views[i].setSelected(true);
            } else {
                views[i].setSelected(false);
            }
        }
    }

    private void doRecharge(int pay_type) {
        // An invalid amount only shows a notice with no-op buttons. Nothing is charged, and the
        // pay type is ignored.
        if (!checkInput()) {
            DialogUtil.getInstance().showDialog(this, "提示", "请输入充值金额，最低可充入1元", "", "确定", new DialogUtil.DialogUtilListener() {
                @Override
                public void leftBtn() {
                }

                @Override
                public void rightBtn() {
                }
            });
        } else {
            switch (pay_type) {
                case PAY_TYPE_WEIXIN:
                    doWeixinPay();
                    break;

                case PAY_TYPE_ALIPAY:
                    doAlipay();
                    break;

                case PAY_TYPE_TENPAY:
                    doTenpay();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Valid means non-empty and not numerically zero. "0.00" parses to 0 and fails, while "1"
     * passes.
     */
    private boolean checkInput() {
        String money;
        money = act_recharge_et_money.getText().toString();

        return !(CheckUtil.isEmpty(money) || Float.parseFloat(money) == 0);
    }

    private void doWeixinPay() {  //微信接口
        // The flag is set before the server request, so it stays true even if the request fails.
        UserFragment.need_change = true;

        String mobile = (String) Db4o.get("login_phone_number");

        // Asks the server for an order id. The amount is not sent here; it is read from the field
        // only when the response arrives, so edits made in between change what is charged.
        AuntLoading.getInstance().getChargeId(this, ORDER_PAY_STYLE, "", new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String response, boolean bufferData) {

                // Proceeds only when there is no exception and the body is non-empty. Any other
                // result ends silently, with no toast.
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(response)) {
                    Map map = StateEntity.getRechargeId(response);

                    // The key is spelled "resuest_state" exactly as given. Only the value 1 is
                    // treated as success, and any other value shows the server-error toast.
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        String orderId = map.get("request_data").toString();
                        String money = act_recharge_et_money.getText().toString();
                        // Converts yuan to fen for WeChat. For "12.5", 12.5 * 100 = 1250.0, and
                        // _money + "" passes the string "1250.0".
                        float _money = Float.parseFloat(money) * 100;// 转成分
                        if (!CheckUtil.isEmpty(orderId) && !CheckUtil.isEmpty(money)) {
                            WXPayUtil.getInstance(RechargeActivity.this).pay(orderId, "交易目的:充值\n订单号：" + orderId, "账号：" + mobile + "\n", _money + "");
                        }
                    } else {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Receives the result messages from AlipayUtil, which is given this handler in doAlipay.
     * SDK_PAY_FLAG carries a raw result string that Result parses into resultStatus.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // On success MainActivity is started without flags, and this activity is
                        // not finished.
                        Intent intents = new Intent(RechargeActivity.this, MainActivity.class);
                        startActivity(intents);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows msg.obj exactly as it arrives after the fixed prefix.
                    Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Same order-id flow as doWeixinPay, except that the result comes back asynchronously through
     * mHandler.
     */
    private void doAlipay() { //支付宝接口
        UserFragment.need_change = true;

        String mobile = (String) Db4o.get("login_phone_number");

        AuntLoading.getInstance().getChargeId(this, ORDER_PAY_STYLE, "", new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String response, boolean bufferData) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(response)) {
                    Map map = StateEntity.getRechargeId(response);

                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        String orderId = map.get("request_data").toString();
                        String money = act_recharge_et_money.getText().toString();
                        if (!CheckUtil.isEmpty(orderId) && !CheckUtil.isEmpty(money)) {
                            // Unlike WeChat, Alipay gets the amount as typed, in yuan, with no
                            // conversion to fen.
                            AlipayUtil.getInstance(RechargeActivity.this, mHandler).pay(orderId, "充值", "账号：" + mobile, money);
                        }
                    } else {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }


    private void doTenpay() { //财付通接口
        // The Tenpay row calls doTestRecharge and not a payment helper.
        doTestRecharge();
    }

    private void doTestRecharge() { //测试
        // The outcome comes from getTestRechargeState, not from a server or payment response.
        if (getTestRechargeState()) {
            DialogUtil.getInstance().showDialog(this, "充值成功", "已成功充值" + act_recharge_et_money.getText().toString() + "元到账户中", "", "好的", new DialogUtil.DialogUtilListener() {
                @Override
                public void leftBtn() {

                }

                @Override
                public void rightBtn() {
                    // On success, confirming the dialog follows the same exit rule as the header
                    // back button.
                    if (from.equals("CreatePwdActivity")) {
                        Intent intent = new Intent(RechargeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            });

        } else {
            DialogUtil.getInstance().showDialog(this, "充值失败", "失败原因：XXXXXXXXXXX", "", "好的", new DialogUtil.DialogUtilListener() {
                @Override
                public void leftBtn() {
                }

                @Override
                public void rightBtn() {
                }
            });
        }
    }

    /**
     * Returns true when the random number from NumberUtil.getRandom(0, 100) is odd, so 37 gives
     * success and 42 gives failure.
     */
    private boolean getTestRechargeState() {
        int random = NumberUtil.getRandom(0, 100);
        if (random % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depends on initWidget having already assigned act_recharge_et_money. Only MemberFragment and
     * OnlinePayActivity prefill an amount.
     */
    private void initData() {
        if (from.equals("MemberFragment") || from.equals("OnlinePayActivity")) {
            // A missing extra defaults to 0, and the field is then set to "0".
            money = getIntent().getIntExtra(DATA_RECHARGE_MONEY, 0);
            act_recharge_et_money.setText(money + "");
        }
    }
}

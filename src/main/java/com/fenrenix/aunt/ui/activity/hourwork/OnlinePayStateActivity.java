/*
 * Records a payment with the server as soon as the screen is created and shows the outcome. The
 * order arrives under the "pass_data_trade" extra, which initWidget stores in tradeEntity. doPay
 * sends it through addTrade and keeps the response state in payState. changePage turns that state
 * into the success or failure layout and its reason text. The commit button later uses the same
 * payState to choose the next screen: back to OnlinePayActivity to retry, or to MainActivity.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.main.OrderFragment;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;

import java.util.Map;

public class OnlinePayStateActivity extends BaseActivity implements View.OnClickListener {
    private View act_onlinepay_success_v, act_onlinepay_failed_v;
    private TextView act_onlinepay_info_tv, act_onlinepay_money_tv, act_onlinepay_danwei_tv, act_onlinepay_failedreason_tv,
            act_onlinepay_commit_tv, act_onlinepay_message_tv;

    /**
     * These values are compared with the server's resuest_state after addTrade. Any other value
     * falls under the last failure text in changePage.
     */
    public static final int RECHARGE_FAILURE = 0;// 余额不足
    public static final int RECHARGE_SUCCESS = 1;// 付款成功
    public static final int RECHARGE_FAILURE_PAYED = -1;// 订单已支付
    public static final int RECHARGE_FAILURE_LESS = -2;// 支付金额小于订单金额
    private TradeRequestEntity tradeEntity = new TradeRequestEntity();
    /**
     * Starts as RECHARGE_FAILURE and is replaced only by a parsed response. An exception before
     * any response is therefore shown as the insufficient-balance case.
     */
    private int payState = RECHARGE_FAILURE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_onlinepay);
        // doPay reads tradeEntity, which starts as an empty entity and is replaced with the
        // intent's order only in initWidget.
        doPay();
    }

    // 添加消费记录
    private void doPay() {
        if (!CheckUtil.isEmpty(tradeEntity)) {
            Lg.d("tradeEntity", "tradeEntity" + tradeEntity.toString());
            AuntLoading.getInstance().addTrade(OnlinePayStateActivity.this, tradeEntity, new AuntRequest.AuntRequestCallback() {

                @Override
                public void requestSuccess(Exception exception, String result, boolean isCache) {
                    Map resultMap;
                    if (!CheckUtil.isEmpty(exception)) {
                        // The failure page is drawn from the current payState, because no new
                        // state was received.
                        changePage(payState, exception.toString());
                    } else if (!CheckUtil.isEmpty(result)) {
                        // 请求成功，解析
                        resultMap = TradeRequestEntity.getData(result);
                        Lg.d("tradeEntity", "result" + result.toString());
                        int state = Integer.parseInt(resultMap.get("resuest_state").toString());
                        // The server's code is kept as is, for example -1 for an already paid
                        // order, so both the page and the commit button follow it.
                        payState = state;
                        changePage(payState, "");
                    }
                }
            });
        }
    }

    /**
     * State 1 shows the amount and the success views. Any other state shows failure and picks a
     * reason: 0 is insufficient balance, -1 is already paid, and every other value, -2 included,
     * gets the amount-too-small text.
     */
    private void changePage(int state, String reason) {
        if (state == RECHARGE_SUCCESS) {
            // 成功
            act_onlinepay_success_v.setVisibility(View.VISIBLE);
            act_onlinepay_failed_v.setVisibility(View.GONE);
            act_onlinepay_info_tv.setText("付款成功！");
            act_onlinepay_money_tv.setVisibility(View.VISIBLE);
            act_onlinepay_money_tv.setText(tradeEntity.value + "");
            act_onlinepay_danwei_tv.setVisibility(View.VISIBLE);
            act_onlinepay_failedreason_tv.setVisibility(View.GONE);
            act_onlinepay_commit_tv.setText("预约已完成");
            act_onlinepay_message_tv.setText("付款成功，如有疑问请拨打我们的客服电话400-000-0000");

        } else {
            // The cancel button is added only on failure. For hourly-work orders it reopens
            // HwOrderinfoActivity with CLEAR_TOP before closing this screen; other orders just
            // close.
            showLeftBtn(R.string.common_left_cancel, new BtnListener() {

                @Override
                public void doClickBtn() {
                    if (!CheckUtil.isEmpty(tradeEntity)) {
                        if (tradeEntity.workType.equals("小时工服务")) {
                            Intent intent = new Intent(OnlinePayStateActivity.this, HwOrderinfoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                    finish();
                }
            });
            // 失败
            act_onlinepay_success_v.setVisibility(View.GONE);
            act_onlinepay_failed_v.setVisibility(View.VISIBLE);
            act_onlinepay_info_tv.setText("付款失败！");
            act_onlinepay_money_tv.setVisibility(View.GONE);
            act_onlinepay_danwei_tv.setVisibility(View.GONE);
            act_onlinepay_failedreason_tv.setVisibility(View.VISIBLE);
            if (state == RECHARGE_FAILURE) {
                act_onlinepay_failedreason_tv.setText("余额不足，请先充值！");
            } else if (state == RECHARGE_FAILURE_PAYED) {
                act_onlinepay_failedreason_tv.setText("该订单已支付！");
            } else {
                act_onlinepay_failedreason_tv.setText("支付金额小于订单金额！");
            }
            act_onlinepay_commit_tv.setText("重新付款");
            act_onlinepay_message_tv.setText("付款失败，有可能网络问题请重试，如果还失败请拨打我们的客服电话400-000-0000");
        }
    }

    @Override
    protected void initHeader() {
        showTitle(R.string.act_onlinepay_title_str);
    }

    @Override
    protected void initWidget() {
        // Same key as OnlinePayActivity.PASS_DATA_TRADE. The entity read here replaces the empty
        // default that doPay checks.
        tradeEntity = (TradeRequestEntity) getIntent().getSerializableExtra("pass_data_trade");
        act_onlinepay_success_v = findViewById(R.id.act_onlinepay_success_v);
        act_onlinepay_failed_v = findViewById(R.id.act_onlinepay_failed_v);
        act_onlinepay_info_tv = (TextView) findViewById(R.id.act_onlinepay_info_tv);
        act_onlinepay_money_tv = (TextView) findViewById(R.id.act_onlinepay_money_tv);
        act_onlinepay_danwei_tv = (TextView) findViewById(R.id.act_onlinepay_danwei_tv);
        act_onlinepay_failedreason_tv = (TextView) findViewById(R.id.act_onlinepay_failedreason_tv);
        act_onlinepay_commit_tv = (TextView) findViewById(R.id.act_onlinepay_commit_tv);
        act_onlinepay_message_tv = (TextView) findViewById(R.id.act_onlinepay_message_tv);
    }

    @Override
    protected void setWidgetState() {

        act_onlinepay_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_onlinepay_commit_tv:
                Class orderClass = MainActivity.class;
                // Only state 0 goes back to OnlinePayActivity, with the order under ORDER_ENTITY
                // so that its initData can reload it. State 1 goes to MainActivity and sets
                // OrderFragment.need_change. States -1, -2 and any others go to MainActivity
                // without that flag.
                if (payState == RECHARGE_FAILURE) {
                    // 返回重新选择页面
                    orderClass = OnlinePayActivity.class;
                } else if (payState == RECHARGE_SUCCESS) {// 充值完成
                    orderClass = MainActivity.class;
                    OrderFragment.need_change = true;
                }
                Intent intent = new Intent(OnlinePayStateActivity.this, orderClass);
                intent.putExtra(OnlinePayActivity.ORDER_ENTITY, tradeEntity);
                // CLEAR_TOP removes activities stacked above an existing instance of the target in
                // the task. finish then closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Robolectric tests cover an employer's orders and money: cancelling an order with a reason, the
 * contract list and detail, paying a contract from the wallet up to the WeChat and Alipay
 * requests, bills with their lines, and a dead token. signIn logs the employer in before every
 * test. CONTRACT is the detail reply shared by the contract and pay screens, and order builds an
 * order detail reply in which only the status varies. Each test sets replies per server path, taps
 * by text or id, and checks toasts, shown texts, started activities and the recorded requests.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrenix.aunt.activity.ContractActivity;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.activity.HeTongToPayActivity;
import com.fenrenix.aunt.activity.JiaoFeiActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.MoneyRecordListActivity;
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.activity.PayActivity;
import com.fenrenix.aunt.activity.RecordDetailActivity;
import com.fenrenix.aunt.activity.WalletActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer jobs: cancel an order, contracts, paying a contract, bills. */
public class EmployerOrderPayTest extends AppTest {

    /**
     * Contract detail whose total_money 1200 is the sum of its two payment lines, 1000 and 200;
     * the breakdown screen shows the lines and this total.
     */
    private static final String CONTRACT = "{\"status\":\"success\",\"data\":{\"sn\":\"HT2024001\",\"term\":\"2024.3.1-2025.2.28\","
            + "\"work_addr\":\"朝阳区望京街道10号\",\"living\":\"住家\",\"name\":\"李雇主\",\"mobile\":\"13800000000\","
            + "\"person_id\":\"7\",\"person_name\":\"王秀英\",\"person_photo\":\"\",\"manager_id\":\"31\",\"manager_photo\":\"\","
            + "\"manager_name\":\"张经纪\",\"manager_verify\":\"1\",\"manager_title\":\"金牌经纪人\",\"manager_resource\":\"月嫂\","
            + "\"work_term\":\"12个月\",\"salary\":\"6000\",\"pay_day\":\"每月5日\",\"work_status\":\"待上户\",\"status\":1,"
            + "\"craft\":\"育儿嫂\",\"craft_flag\":\"baby\",\"total_money\":\"1200\","
            + "\"payment\":[{\"title\":\"服务费\",\"money\":\"1000\"},{\"title\":\"保险费\",\"money\":\"200\"}]}}";

    /**
     * Runs before each test, so every test starts logged in as the employer.
     */
    @Before
    public void signIn() {
        logInEmployer();
    }

    /**
     * Order detail reply for id 42; the cancel test loads status 0, when the cancel button shows,
     * and status 5 after a successful cancel, when it is hidden.
     */
    private static String order(int status) {
        return "{\"status\":\"success\",\"data\":{\"id\":\"42\",\"sn\":\"DD0042\",\"craft\":\"育儿嫂\",\"work_addr\":\"朝阳区望京街道10号\","
                + "\"work_detail\":\"照顾一岁宝宝\",\"other_require\":\"\",\"start_date\":\"2024-03-01\",\"date_time\":\"2024-02-20 10:00\","
                + "\"status\":" + status + ",\"contract\":[],\"manager_id\":\"31\",\"manager_name\":\"张经纪\",\"manager_photo\":\"\","
                + "\"manager_verify\":\"1\",\"manager_title\":\"金牌经纪人\",\"manager_resource\":\"\","
                + "\"person\":[{\"id\":\"7\",\"name\":\"王秀英\",\"photo\":\"\",\"craft\":\"育儿嫂\"}]}}";
    }

    @Test
    public void cancelAPendingOrderWithAReason() throws Exception {
        reply("/user/order/detail", order(0));
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("id", "42"));
        assertTrue(texts(detail).toString(), texts(detail).contains("ID：DD0042"));

        click(detail, "取消订单");
        // The cancel form is a PopupWindow, reached through the application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup, "提交");
        assertEquals("未选择取消订单原因", toast());
        // No cancel request goes out while no reason is picked.
        assertTrue(requests("/user/order/cancel").isEmpty());

        // a refusal shows the server's word and leaves the order cancellable
        reply("/user/order/cancel", "{\"status\":\"error\",\"message\":\"订单已分配，不能取消\"}");
        ((RadioButton) popup.findViewById(R.id.cancel_reason_rb1)).setChecked(true);
        click(popup, "提交");
        // Reason 1 is sent as the text 不想预约了.
        assertEquals("不想预约了", form(requests("/user/order/cancel").get(0)).get("reason"));
        assertEquals("订单已分配，不能取消", toast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order).getVisibility());

        reply("/user/order/cancel", "{\"status\":\"success\",\"message\":\"取消成功\"}");
        reply("/user/order/detail", order(5));
        click(detail, "取消订单");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) popup.findViewById(R.id.cancel_reason_rb3)).setChecked(true);
        click(popup, "提交");

        // Request 1 is the second cancel, the one that succeeds.
        Map<String, String> sent = form(requests("/user/order/cancel").get(1));
        assertEquals("42", sent.get("id"));
        assertEquals("信息填写有误", sent.get("reason"));
        // The toast is the app's own success text, not the server's message 取消成功.
        assertEquals("订单取消成功", toast());
        assertEquals(View.GONE, detail.findViewById(R.id.cancel_order).getVisibility());
    }

    @Test
    public void tappingTheAuntCountOfAnOrderThatFailedToLoadOpensNothing() throws Exception {
        reply("/user/order/detail", "{\"status\":\"error\",\"message\":\"订单不存在\"}");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("id", "42"));

        detail.findViewById(R.id.aunt_count).performClick(); // still empty, but it takes taps
        settle();
        // Nothing is started, since no order data was loaded to open.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void viewAContractFromTheListAndCallItsBroker() throws Exception {
        reply("/user/contract", "{\"status\":\"success\",\"data\":[{\"id\":\"5\",\"sn\":\"HT2024001\",\"craft\":\"育儿嫂\","
                + "\"craft_flag\":\"baby\",\"date_time\":\"2024-03-01\",\"work_addr\":\"朝阳区望京街道10号\",\"status\":1}]}");
        reply("/user/contract/detail", CONTRACT);
        reply("/pub/managerPhone", "{\"status\":\"success\",\"data\":\"4000000000\"}");
        ContractActivity list = start(ContractActivity.class);
        assertTrue(texts(list).toString(), texts(list).contains("ID:HT2024001"));
        // The contract list asks for page 1 with 15 per page.
        assertEquals("page_index=1&page_size=15", sorted(requests("/user/contract").get(0)));

        list.findViewById(R.id.orderitem).performClick();
        Activity detail = next(list);

        assertEquals(ContractDetailActivity.class, detail.getClass());
        // The detail is asked for by the sn HT2024001, not by the list id 5.
        assertEquals("id=HT2024001", requests("/user/contract/detail").get(0).query);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("王秀英") && shown.contains("6000") && shown.contains("人脉资源：月嫂"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_btn).getVisibility());

        click(detail, "联系经纪人");
        Map<String, String> sent = form(requests("/pub/managerPhone").get(0));
        // The broker call sends the contract's own mobile and its manager_id 31.
        assertEquals("13800000000", sent.get("mobile"));
        assertEquals("31", sent.get("manager_id"));
    }

    /**
     * craft_flag is left out of the list item, and its title still reads the craft.
     */
    @Test
    public void aContractWithoutACraftFlagStillShowsItsCraft() throws Exception {
        reply("/user/contract", "{\"status\":\"success\",\"data\":[{\"id\":\"6\",\"sn\":\"HT2024002\",\"craft\":\"保姆\","
                + "\"date_time\":\"2024-03-02\",\"work_addr\":\"朝阳区望京街道10号\",\"status\":1}]}");
        ContractActivity list = start(ContractActivity.class);
        assertEquals("保姆", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void contractScreensRefuseMissingIdsAndFailedLoads() throws Exception {
        // (only created: Android does not resume a screen that finished in onCreate)
        ContractDetailActivity noId = org.robolectric.Robolectric.buildActivity(ContractDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContractDetailActivity.class).putExtra("id", "")).create().get();
        assertEquals("缺少Id", toast());
        assertTrue(noId.isFinishing());

        reply("/user/contract/detail", "{\"status\":\"error\",\"message\":\"合同不存在\"}");
        // The breakdown screen asks for contract HT9, which the reply refuses.
        HeTongToPayActivity pay = start(HeTongToPayActivity.class, new Intent().putExtra("id", "HT9"));
        assertEquals("获取数据失败", toast());
        click(pay, "支付");
        // Paying after the failed load only gives a toast and starts nothing.
        assertEquals("获取数据失败,不能支付", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payAContractFromTheWalletUpToThePaymentRequest() throws Exception {
        reply("/user/contract", "{\"status\":\"success\",\"data\":[{\"sn\":\"HT2024001\",\"craft\":\"育儿嫂\",\"craft_flag\":\"baby\","
                + "\"work_term\":\"12个月\",\"work_addr\":\"朝阳区望京街道10号\",\"status\":1},"
                + "{\"sn\":\"HT2024002\",\"craft\":\"月嫂\",\"craft_flag\":\"mother\",\"work_term\":\"26天\",\"work_addr\":\"海淀区\",\"status\":1}]}");
        reply("/user/contract/detail", CONTRACT);
        WalletActivity wallet = start(WalletActivity.class);
        click(wallet, "缴费");
        JiaoFeiActivity pick = (JiaoFeiActivity) next(wallet);

        // The pay list asks for status 1 contracts, 10 per page, unlike the 15 of the contract
        // list.
        assertEquals("page_index=1&page_size=10&status=1", sorted(requests("/user/contract").get(0)));
        // Next stays disabled until a contract row is picked.
        assertFalse(pick.findViewById(R.id.tv_next_jf).isEnabled());
        // findViewById returns the first rl_root_ht_vh in the tree, the row of HT2024001, as the
        // detail query below confirms.
        pick.findViewById(R.id.rl_root_ht_vh).performClick();
        settle();
        assertTrue(pick.findViewById(R.id.tv_next_jf).isEnabled());
        click(pick, "下一步");
        Activity breakdown = next(pick);

        assertEquals(HeTongToPayActivity.class, breakdown.getClass());
        assertEquals("id=HT2024001", requests("/user/contract/detail").get(0).query);
        List<String> shown = texts(breakdown);
        // Each line shows as title, spaced colon, amount and 元, and the total uses the same form.
        assertTrue(shown.toString(), shown.contains("服务费 : 1000元") && shown.contains("合计金额 : 1200元"));
        click(breakdown, "支付");
        Activity pay = next(breakdown);
        assertEquals(PayActivity.class, pay.getClass());
        assertTrue(texts(pay).contains("1200"));

        // WeChat: the server is asked for the order that WeChat pays
        reply("/user/pay/wxpay", "{\"status\":\"success\",\"data\":{\"app_data\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p1\\\","
                + "\\\"prepayid\\\":\\\"pp1\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"noncestr\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1700000000\\\",\\\"sign\\\":\\\"s1\\\"}\"}}");
        click(pay, "微信支付");
        // The WeChat order is asked for with the total as money and the contract's sn as
        // contract_id.
        Map<String, String> sent = form(requests("/user/pay/wxpay").get(0));
        assertEquals("1200", sent.get("money"));
        assertEquals("HT2024001", sent.get("contract_id"));

        // Alipay: the server refuses to make an order; its word is shown and nothing is paid
        reply("/user/pay/alipay", "{\"status\":\"error\",\"message\":\"支付未开通\"}");
        click(pay, "支付宝支付");
        assertEquals("HT2024001", form(requests("/user/pay/alipay").get(0)).get("contract_id"));
        assertEquals("支付未开通", toast());
        // A refused Alipay order leaves the pay screen open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void viewBillsAndABillsLines() throws Exception {
        reply("/user/record", "{\"status\":\"success\",\"data\":[{\"id\":\"88\",\"time\":\"2024-03-05 10:00\",\"subject\":\"育儿嫂服务费\","
                + "\"money\":\"-1200\",\"sn\":\"LS0088\"}]}");
        reply("/user/record/detail", "{\"status\":\"success\",\"data\":{\"time\":\"2024-03-05 10:00\","
                + "\"detail\":[{\"title\":\"服务费\",\"money\":\"-1000\"},{\"title\":\"保险费\",\"money\":\"-200\"}]}}");
        WalletActivity wallet = start(WalletActivity.class);
        click(wallet, "明细");
        MoneyRecordListActivity bills = (MoneyRecordListActivity) next(wallet);
        assertEquals("page_index=1&page_size=15", sorted(requests("/user/record").get(0)));
        assertTrue(texts(bills).toString(), texts(bills).contains("育儿嫂服务费") && texts(bills).contains("流水号：LS0088"));

        ((View) bills.findViewById(R.id.subject).getParent()).performClick();
        // The row is tapped through the parent of its subject text, which opens the bill's lines.
        Activity lines = next(bills);
        assertEquals(RecordDetailActivity.class, lines.getClass());
        // The lines are asked for by the record id 88, not its sn.
        assertEquals("id=88", requests("/user/record/detail").get(0).query);
        assertTrue(texts(lines).toString(), texts(lines).contains("保险费") && texts(lines).contains("-200"));
    }

    /**
     * A login status on the order detail clears the stored token and opens the login screen.
     */
    @Test
    public void aDeadTokenOnAnOrderLeadsToLogin() throws Exception {
        reply("/user/order/detail", "{\"status\":\"login\",\"message\":\"请重新登录\"}");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("id", "42"));

        assertEquals("", SpUtils.getInstance(detail).getToken());
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
    }
}

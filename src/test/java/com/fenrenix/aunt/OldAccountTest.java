package com.fenrenix.aunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.hourwork.EditHwActivity;
import com.fenrenix.aunt.ui.activity.hourwork.RechargeActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.main.MySideActivity;
import com.fenrenix.aunt.ui.activity.mine.AccountRecordActivity;
import com.fenrenix.aunt.ui.activity.mine.CreatePwdActivity;
import com.fenrenix.aunt.ui.activity.mine.ModifyPwdActivity;
import com.fenrenix.aunt.ui.activity.mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's account jobs: top up, payment password, profile, nearby, membership. */
public class OldAccountTest extends AppTest {

    private static final String MOBILE = "13800138000";

    private static final String ADDRESS = "{\"MyAddressID\":\"a-1\",\"UserID\":\"u-1\",\"RegionDetail\":\"北京市朝阳区\","
            + "\"BuildingID\":\"b-1\",\"BuildingName\":\"望京花园\",\"AdressDetail\":\"3号楼502\",\"IsDefaultAddress\":1}";

    @Before
    public void logIn() throws Exception {
        OldOrderTest.resetOld();
        Db4o.init(RuntimeEnvironment.getApplication());
        Db4o.put("login_phone_number", MOBILE);
        Db4o.put("aunt_user_id", "u-1");
    }

    /** The main screen, with the home, member or "me" tab open. */
    private MainActivity mainAtTab(int tabId) throws Exception {
        reply("/ws/homescroll.asmx/HomeImg", OldOrderTest.d("{\"Result\":1,\"ImgInfo\":[],\"Banner\":[]}"));
        reply("/WebService.asmx/GetOneDictionaryInfo", OldOrderTest.d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"北京\"}]}"));
        reply("/ws/money.asmx/Balance", OldOrderTest.d("{\"Result\":1,\"Data\":[{\"Money\":120,\"WorkType\":\"余额\",\"DateTime\":\"2015-06-01\",\"Value\":0}]}"));
        reply("/WebService.asmx/GetMyDefaultAddress", OldOrderTest.d("{\"Result\":1,\"Data\":[" + ADDRESS + "]}"));
        MainActivity main = start(MainActivity.class);
        main.findViewById(tabId).performClick();
        settle();
        return main;
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // J10
    @Test
    public void topUpFromMeAsksForAChargeIdAndStaysUnpaid() throws Exception {
        reply("/ws/trade.asmx/GetChargeId", OldOrderTest.d("{\"Result\":1,\"OrderId\":\"C1001\"}"));
        MainActivity main = mainAtTab(R.id.act_main_llayout_mine);
        main.findViewById(R.id.rl_userinfo_money).performClick();
        Activity recharge = next(main);
        assertEquals(RechargeActivity.class, recharge.getClass());

        type(recharge, R.id.act_recharge_et_money, "050");
        assertEquals("50", text(recharge, R.id.act_recharge_et_money));
        recharge.findViewById(R.id.act_recharge_llayout_alipay_pay).performClick();
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick();
        settle();

        assertEquals(1, requests("/ws/trade.asmx/GetChargeId").size());
        String body = requests("/ws/trade.asmx/GetChargeId").get(0).body;
        assertTrue(body, body.contains("\"mobile\":\"" + MOBILE + "\"") && body.contains("\"type\":0") && body.contains("\"sign\""));
        assertEquals("支付失败", toast());
    }

    @Test
    public void topUpNeedsAnAmountAndReportsARefusedChargeId() throws Exception {
        reply("/ws/trade.asmx/GetChargeId", OldOrderTest.d("{\"Result\":0}"));
        Intent intent = new Intent().putExtra("from_page", "MineFragment");
        RechargeActivity recharge = start(RechargeActivity.class, intent);

        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick();
        settle();
        assertTrue(dialogTexts().contains("请输入充值金额，最低可充入1元"));
        assertTrue(server.requests().isEmpty());

        type(recharge, R.id.act_recharge_et_money, "0");
        assertEquals("", text(recharge, R.id.act_recharge_et_money));

        type(recharge, R.id.act_recharge_et_money, "30");
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick(); // WeChat is chosen first
        settle();
        assertEquals("服务器访问出错", toast());

        reply("/ws/trade.asmx/GetChargeId", OldOrderTest.d("{\"Result\":1,\"OrderId\":\"C1002\"}"));
        type(recharge, R.id.act_recharge_et_money, "10.5");
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick();
        settle();
        assertEquals("请先安装微信客户端", toast());
    }

    // J17
    @Test
    public void membershipLevelOpensTopUpWithItsAmount() throws Exception {
        MainActivity main = mainAtTab(R.id.act_main_llayout_member);
        ListView levels = (ListView) main.findViewById(R.id.fra_member_lv_member);
        assertTrue(texts(main).contains("VIP2"));
        levels.getChildAt(1).findViewById(R.id.item_member_txt_open).performClick();
        Activity recharge = next(main);
        assertEquals(RechargeActivity.class, recharge.getClass());
        assertEquals("1000", text(recharge, R.id.act_recharge_et_money));
    }

    // J11
    @Test
    public void settingCreatesThePaymentPasswordWhenThereIsNone() throws Exception {
        reply("/ws/password.asmx/GetPwd", OldOrderTest.d("{\"Result\":1,\"Pwd\":\"\"}"));
        reply("/ws/password.asmx/SavePwd", OldOrderTest.d("{\"Result\":1}"));
        MainActivity main = mainAtTab(R.id.act_main_llayout_mine);
        main.findViewById(R.id.rl_userinfo_userset).performClick();
        Activity setting = next(main);
        assertEquals(SettingActivity.class, setting.getClass());
        setting.findViewById(R.id.act_setting_paypwd_rl).performClick();
        settle();
        Activity create = next(setting);
        assertEquals(CreatePwdActivity.class, create.getClass());

        type(create, R.id.act_createpwd_newpwd_et, "12345");
        type(create, R.id.act_createpwd_newpwdagain_et, "12345");
        create.findViewById(R.id.act_createpwd_commit_tv).performClick();
        assertEquals("密码长度是6-20位", toast());
        type(create, R.id.act_createpwd_newpwd_et, "123456");
        type(create, R.id.act_createpwd_newpwdagain_et, "123457");
        create.findViewById(R.id.act_createpwd_commit_tv).performClick();
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(requests("/ws/password.asmx/SavePwd").isEmpty());

        type(create, R.id.act_createpwd_newpwdagain_et, "123456");
        create.findViewById(R.id.act_createpwd_commit_tv).performClick();
        settle();
        String body = requests("/ws/password.asmx/SavePwd").get(0).body;
        assertTrue(body, body.contains("\"mobile\":\"" + MOBILE + "\"") && body.contains("\"pwd\":\"123456\""));
        assertEquals("创建支付密码成功", toast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void settingResetsAnExistingPaymentPasswordWithTheSmsCode() throws Exception {
        reply("/ws/password.asmx/GetPwd", OldOrderTest.d("{\"Result\":1,\"Pwd\":\"654321\"}"));
        reply("/ws/code.asmx/PwdCode", OldOrderTest.d("{\"Result\":1,\"Code\":\"4321\"}"));
        reply("/ws/password.asmx/ResetPwd", OldOrderTest.d("{\"Result\":1}"));
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.act_setting_paypwd_rl).performClick();
        settle();
        Activity modify = next(setting);
        assertEquals(ModifyPwdActivity.class, modify.getClass());

        type(modify, R.id.act_modifypwd_newpwd_et, "888888");
        type(modify, R.id.act_modifypwd_newpwdagain_et, "888888");
        type(modify, R.id.act_modifypwd_code_et, "4321");
        modify.findViewById(R.id.act_modifypwd_commit_tv).performClick(); // no code asked for yet
        assertEquals("验证码错误", toast());

        modify.findViewById(R.id.act_modifypwd_txt_get_code).performClick();
        settle();
        type(modify, R.id.act_modifypwd_code_et, "1111");
        modify.findViewById(R.id.act_modifypwd_commit_tv).performClick();
        assertEquals("验证码错误", toast());
        assertTrue(requests("/ws/password.asmx/ResetPwd").isEmpty());

        type(modify, R.id.act_modifypwd_code_et, "4321");
        modify.findViewById(R.id.act_modifypwd_commit_tv).performClick();
        settle();
        String body = requests("/ws/password.asmx/ResetPwd").get(0).body;
        assertTrue(body, body.contains("\"pwd\":\"888888\"") && body.contains("\"code\":\"4321\""));
        assertEquals("修改支付密码成功", toast());
        assertTrue(modify.isFinishing());
    }

    // J15
    @Test
    public void mePageShowsTheAccountAndRenamesTheUser() throws Exception {
        reply("/ws/user.asmx/Update", OldOrderTest.d("{\"Result\":1}"));
        MainActivity main = mainAtTab(R.id.act_main_llayout_mine);
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains(MOBILE) && shown.contains("￥120.00元") && shown.contains("北京市朝阳区望京花园3号楼502"));

        main.findViewById(R.id.tv_userinfo_name).performClick();
        Intent sent = shadowOf(main).peekNextStartedActivity();
        Activity edit = next(main);
        assertEquals(EditHwActivity.class, edit.getClass());
        type(edit, R.id.et_editinfo_txt, "王");
        OldOrderTest.touch(edit, R.id.common_title_rlayout_right);
        assertEquals("姓名或昵称字数2-12个", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_editinfo_txt, "王小姐");
        OldOrderTest.touch(edit, R.id.common_title_rlayout_right);
        assertTrue(edit.isFinishing());
        shadowOf(main).receiveResult(sent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();

        String body = requests("/ws/user.asmx/Update").get(0).body;
        assertTrue(body, body.contains("\"name\":\"王小姐\""));
        assertEquals("王小姐", text(main, R.id.tv_userinfo_name));
    }

    @Test
    public void accountRecordsListAndClearAfterConfirming() throws Exception {
        reply("/ws/money.asmx/List", OldOrderTest.d("{\"Result\":1,\"Data\":[{\"Money\":200,\"WorkType\":\"充值\",\"DateTime\":\"2015-06-02 10:00\",\"Value\":200}]}"));
        reply("/ws/trade.asmx/ClearTrade", OldOrderTest.d("{\"Result\":1}"));
        MainActivity main = mainAtTab(R.id.act_main_llayout_mine);
        main.findViewById(R.id.rl_userinfo_wallet).performClick();
        Activity records = next(main);
        assertEquals(AccountRecordActivity.class, records.getClass());
        assertTrue(texts(records).toString(), texts(records).contains("2015-06-02 10:00"));
        String body = requests("/ws/money.asmx/List").get(0).body;
        assertTrue(body, body.contains("\"tradeType\":1") && body.contains("\"pageIndex\":1"));

        OldOrderTest.touch(records, R.id.common_title_rlayout_right);
        assertTrue(dialogTexts().contains("清空的数据将无法还原，是否确认清空？"));
        assertTrue(requests("/ws/trade.asmx/ClearTrade").isEmpty());
        dialogButton(R.id.dialog_common_txt_right);

        assertTrue(requests("/ws/trade.asmx/ClearTrade").get(0).body.contains("\"tradeType\":1"));
        assertEquals("充值记录已清空", toast());
        assertFalse(texts(records).contains("2015-06-02 10:00"));
    }

    @Test
    public void anotherUserDoesNotSeeTheLastUsersCachedRecords() throws Exception {
        reply("/ws/money.asmx/List", OldOrderTest.d("{\"Result\":1,\"Data\":[{\"Money\":200,\"WorkType\":\"充值\",\"DateTime\":\"2015-06-02 10:00\",\"Value\":200}]}"));
        Activity first = start(AccountRecordActivity.class);
        assertTrue(texts(first).contains("2015-06-02 10:00"));
        first.finish();

        Db4o.put("login_phone_number", "13900139000"); // as logging out and in as another user does
        Db4o.put("aunt_user_id", "u-2");
        reply("/ws/money.asmx/List", OldOrderTest.d("{\"Result\":1,\"Data\":[]}"));
        Activity second = start(AccountRecordActivity.class);
        assertTrue(requests("/ws/money.asmx/List").get(1).body.contains("13900139000"));
        assertFalse(texts(second).contains("2015-06-02 10:00"));
    }

    @Test
    public void logoutAsksFirstThenForgetsTheUser() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_exit_ll).performClick();
        settle();
        assertTrue(dialogTexts().contains("确认退出阿姨来了？"));
        dialogButton(R.id.dialog_common_txt_left);
        assertEquals(MOBILE, Db4o.get("login_phone_number"));

        setting.findViewById(R.id.tv_exit_ll).performClick();
        settle();
        dialogButton(R.id.dialog_common_txt_right);
        assertEquals("", Db4o.get("login_phone_number"));
        assertEquals("", Db4o.get("aunt_user_id"));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    // J16
    @Test
    public void nearbyListShowsAuntAgentAndShopAndExpandsTheAunts() throws Exception {
        reply("/WebService.asmx/GetMyAroundAuntyList", OldOrderTest.d("{\"Result\":1,\"RecordCount\":2,\"Data\":["
                + "{\"AuntInfoID\":\"n-1\",\"RealName\":\"李阿姨\",\"PublicSay\":\"做饭好\",\"Distance\":300,\"Salary\":4500,\"PhoneNumber\":\"13900000001\",\"Longitude\":116.41,\"Latitude\":39.91},"
                + "{\"AuntInfoID\":\"n-2\",\"RealName\":\"赵阿姨\",\"PublicSay\":\"带孩子\",\"Distance\":800,\"Salary\":5000,\"PhoneNumber\":\"13900000002\",\"Longitude\":116.42,\"Latitude\":39.92}]}"));
        reply("/WebService.asmx/GetMyAroundBrokerList", OldOrderTest.d("{\"Result\":1,\"RecordCount\":1,\"Data\":["
                + "{\"BrokerID\":\"g-1\",\"RealName\":\"钱经理\",\"PublicSay\":\"专业\",\"Distance\":500,\"ServiceScore\":4,\"PhoneNumber\":\"13900000003\",\"Longitude\":116.43,\"Latitude\":39.93}]}"));
        reply("/WebService.asmx/GetMyAroundShopList", OldOrderTest.d("{\"Result\":1,\"RecordCount\":1,\"Data\":["
                + "{\"ShopID\":7,\"ShopName\":\"望京店\",\"ShopAddress\":\"望京西路1号\",\"ShopHomeUrl\":\"http://shop.example/7\",\"Distance\":900,\"Longitude\":116.44,\"Latitude\":39.94}]}"));
        MainActivity main = mainAtTab(R.id.act_main_llayout_home);
        main.findViewById(R.id.fra_home_myaround_ll).performClick();
        Activity side = next(main);
        assertEquals(MySideActivity.class, side.getClass());
        List<String> shown = texts(side);
        assertTrue(shown.toString(), shown.contains("李阿姨") && shown.contains("钱经理") && shown.contains("(望京店)"));
        assertFalse(shown.contains("赵阿姨"));
        String body = requests("/WebService.asmx/GetMyAroundAuntyList").get(0).body;
        assertTrue(body, body.contains("\"fLongitude\"") && body.contains("\"fLatitude\""));

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) side.findViewById(R.id.act_myside_lv)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        list.getChildAt(headers).findViewById(R.id.item_mysidelist_more_ll).performClick();
        settle();
        assertTrue(texts(side).contains("赵阿姨"));
        list.getChildAt(headers + 1).findViewById(R.id.item_mysidelist_more_ll).performClick();
        assertEquals("没有更多阿姨了", toast());

        list.getChildAt(headers).findViewById(R.id.item_mysidelist_auntposition_iv).performClick();
        Activity map = next(side);
        assertEquals(com.fenrenix.aunt.ui.activity.map.MyNearActivity.class, map.getClass());
    }
}

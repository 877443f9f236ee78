package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's account jobs: top up, payment password, profile, nearby, membership. */
public class OldAccountTest extends AppTest {

    /**
     * The logged-in user's phone number. It is expected inside request bodies and on the Me page,
     * and it is the value the logout test sees in Db4o before confirming.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Runs before every test: the reset first, then the login, so each test starts as the same
     * signed-in user.
     */
    @Before
    public void logIn() throws Exception {
        resetOld();
        logInOld();
    }

    @Test
    public void topUpFromMeAsksForAChargeIdAndStaysUnpaid() throws Exception {
        // A reply with Result 1 and an order id lets the top-up go as far as asking for a charge
        // id. The test then stops there, so nothing is ever paid.
        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":1,\"OrderId\":\"C1001\"}"));
        MainActivity main = mainAtTab("我的");
        click(main, "立即充值");
        Activity recharge = next(main);
        assertEquals(RechargeActivity.class, recharge.getClass());

        // The amount field drops a leading zero: "050" is shown as "50".
        type(recharge, R.id.act_recharge_et_money, "050");
        assertEquals("50", text(recharge, R.id.act_recharge_et_money));
        click(recharge, "支付宝");
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick(); // the title says 充值 too
        settle();

        // Exactly one charge-id request is sent. With Alipay picked, it carries the user's mobile,
        // type 0 and a sign field.
        assertEquals(1, requests("/ws/trade.asmx/GetChargeId").size());
        String body = requests("/ws/trade.asmx/GetChargeId").get(0).body;
        assertTrue(body, body.contains("\"mobile\":\"" + MOBILE + "\"") && body.contains("\"type\":0") && body.contains("\"sign\""));
    }

    @Test
    public void topUpNeedsAnAmountAndReportsARefusedChargeId() throws Exception {
        // Result 0 stands for a refused charge id.
        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":0}"));
        // from_page is set the way the Me page opens this screen.
        Intent intent = new Intent().putExtra("from_page", "MineFragment");
        RechargeActivity recharge = start(RechargeActivity.class, intent);

        // With no amount typed, only a dialog naming the 1-yuan minimum appears, and the server is
        // never called.
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick();
        settle();
        assertTrue(texts(dialog()).contains("请输入充值金额，最低可充入1元"));
        assertTrue(server.requests().isEmpty());

        // A lone "0" is wiped from the field, so an amount below 1 cannot be entered.
        type(recharge, R.id.act_recharge_et_money, "0");
        assertEquals("", text(recharge, R.id.act_recharge_et_money));

        type(recharge, R.id.act_recharge_et_money, "30");
        recharge.findViewById(R.id.act_recharge_txt_recharge).performClick(); // WeChat is chosen first
        settle();
        // A refused charge id shows the generic server-error toast, not a message of its own.
        assertEquals("服务器访问出错", toast());
    }

    @Test
    public void membershipLevelOpensTopUpWithItsAmount() throws Exception {
        MainActivity main = mainAtTab("会员");
        ListView levels = (ListView) main.findViewById(R.id.fra_member_lv_member);
        assertTrue(texts(main).contains("VIP2"));
        // The second level's open button, the child at index 1, hands its price to top-up, and the
        // amount field arrives already filled with 1000.
        levels.getChildAt(1).findViewById(R.id.item_member_txt_open).performClick();
        Activity recharge = next(main);
        assertEquals(RechargeActivity.class, recharge.getClass());
        assertEquals("1000", text(recharge, R.id.act_recharge_et_money));
    }

    @Test
    public void settingCreatesThePaymentPasswordWhenThereIsNone() throws Exception {
        // An empty Pwd means no payment password exists yet, so Settings routes to the create
        // screen rather than the modify one.
        reply("/ws/password.asmx/GetPwd", d("{\"Result\":1,\"Pwd\":\"\"}"));
        reply("/ws/password.asmx/SavePwd", d("{\"Result\":1}"));
        MainActivity main = mainAtTab("我的");
        click(main, "设置");
        Activity setting = next(main);
        assertEquals(SettingActivity.class, setting.getClass());
        click(setting, "支付密码");
        Activity create = next(setting);
        assertEquals(CreatePwdActivity.class, create.getClass());

        // Five digits fail the 6-20 length rule before the two entries are compared.
        type(create, R.id.act_createpwd_newpwd_et, "12345");
        type(create, R.id.act_createpwd_newpwdagain_et, "12345");
        click(create, "确定");
        assertEquals("密码长度是6-20位", toast());
        // Six digits that differ pass the length rule but fail the match, and neither failure
        // sends a save.
        type(create, R.id.act_createpwd_newpwd_et, "123456");
        type(create, R.id.act_createpwd_newpwdagain_et, "123457");
        click(create, "确定");
        assertEquals("两次输入的密码不一致", toast());
        assertTrue(requests("/ws/password.asmx/SavePwd").isEmpty());

        // Only the second field is retyped; the first still holds 123456 from the step before.
        type(create, R.id.act_createpwd_newpwdagain_et, "123456");
        click(create, "确定");
        String body = requests("/ws/password.asmx/SavePwd").get(0).body;
        assertTrue(body, body.contains("\"mobile\":\"" + MOBILE + "\"") && body.contains("\"pwd\":\"123456\""));
        assertEquals("创建支付密码成功", toast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void settingResetsAnExistingPaymentPasswordWithTheSmsCode() throws Exception {
        // A stored password makes Settings open the modify screen, where the change must be
        // confirmed with an SMS code.
        reply("/ws/password.asmx/GetPwd", d("{\"Result\":1,\"Pwd\":\"654321\"}"));
        reply("/ws/code.asmx/PwdCode", d("{\"Result\":1,\"Code\":\"4321\"}"));
        reply("/ws/password.asmx/ResetPwd", d("{\"Result\":1}"));
        SettingActivity setting = start(SettingActivity.class);
        click(setting, "支付密码");
        Activity modify = next(setting);
        assertEquals(ModifyPwdActivity.class, modify.getClass());

        type(modify, R.id.act_modifypwd_newpwd_et, "888888");
        type(modify, R.id.act_modifypwd_newpwdagain_et, "888888");
        type(modify, R.id.act_modifypwd_code_et, "4321");
        click(modify, "确认修改"); // no code asked for yet
        assertEquals("验证码错误", toast());

        // The code the server returns is the one later typed input is compared against, so 1111 is
        // refused and no reset is sent.
        click(modify, "获取验证码");
        type(modify, R.id.act_modifypwd_code_et, "1111");
        click(modify, "确认修改");
        assertEquals("验证码错误", toast());
        assertTrue(requests("/ws/password.asmx/ResetPwd").isEmpty());

        // A matching code lets the reset go out, carrying both the new password and the code.
        type(modify, R.id.act_modifypwd_code_et, "4321");
        click(modify, "确认修改");
        String body = requests("/ws/password.asmx/ResetPwd").get(0).body;
        assertTrue(body, body.contains("\"pwd\":\"888888\"") && body.contains("\"code\":\"4321\""));
        assertEquals("修改支付密码成功", toast());
        assertTrue(modify.isFinishing());
    }

    @Test
    public void mePageShowsTheAccountAndRenamesTheUser() throws Exception {
        reply("/ws/user.asmx/Update", d("{\"Result\":1}"));
        MainActivity main = mainAtTab("我的");
        List<String> shown = texts(main);
        // The mobile, balance and address come from the logged-in user's data.
        assertTrue(shown.toString(), shown.contains(MOBILE) && shown.contains("￥120.00元") && shown.contains("北京市朝阳区望京花园3号楼502"));

        click(main, "请输入姓名");
        // peek leaves the intent queued for next() while keeping it for the receiveResult call
        // further down.
        Intent sent = shadowOf(main).peekNextStartedActivity();
        Activity edit = next(main);
        assertEquals(EditHwActivity.class, edit.getClass());
        // One character breaks the 2-12 rule, so the editor stays open.
        type(edit, R.id.et_editinfo_txt, "王");
        touch(edit, R.id.common_title_rlayout_right);
        assertEquals("姓名或昵称字数2-12个", toast());
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_editinfo_txt, "王小姐");
        touch(edit, R.id.common_title_rlayout_right);
        assertTrue(edit.isFinishing());
        // The name is saved to the server and shown only after the editor's result reaches the Me
        // page.
        shadowOf(main).receiveResult(sent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();

        String body = requests("/ws/user.asmx/Update").get(0).body;
        assertTrue(body, body.contains("\"name\":\"王小姐\""));
        assertEquals("王小姐", text(main, R.id.tv_userinfo_name));
    }

    @Test
    public void myQrCodeReadsBackAsTheStoredCode() throws Exception {
        // The QR screen encodes this stored preference, so decoding the bitmap must give the same
        // text back.
        com.fenrenix.library.util.PreferencesUtil.putPreferences("aunt_user_scan_code", "AUNT-QR-7731-周敏");
        MainActivity main = mainAtTab("我的");
        click(main, "我的二维码");
        Activity qr = next(main);
        // ZXing's RGBLuminanceSource reads the ARGB ints that getPixels fills, one per pixel, row
        // by row.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.act_mysqrcode_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("AUNT-QR-7731-周敏", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void accountRecordsListAndClearAfterConfirming() throws Exception {
        reply("/ws/money.asmx/List", d("{\"Result\":1,\"Data\":[{\"Money\":200,\"WorkType\":\"充值\",\"DateTime\":\"2015-06-02 10:00\",\"Value\":200}]}"));
        reply("/ws/trade.asmx/ClearTrade", d("{\"Result\":1}"));
        MainActivity main = mainAtTab("我的");
        click(main, "交易明细");
        Activity records = next(main);
        assertEquals(AccountRecordActivity.class, records.getClass());
        assertTrue(texts(records).toString(), texts(records).contains("2015-06-02 10:00"));
        String body = requests("/ws/money.asmx/List").get(0).body;
        // The first load asks for tradeType 1, page 1.
        assertTrue(body, body.contains("\"tradeType\":1") && body.contains("\"pageIndex\":1"));

        // The title's right button only opens a confirmation dialog. Nothing is cleared until "清空"
        // is chosen.
        touch(records, R.id.common_title_rlayout_right);
        assertTrue(texts(dialog()).contains("清空的数据将无法还原，是否确认清空？"));
        assertTrue(requests("/ws/trade.asmx/ClearTrade").isEmpty());
        click(dialog(), "清空");

        // The clear request names the same tradeType as the list, and the row vanishes from the
        // screen.
        assertTrue(requests("/ws/trade.asmx/ClearTrade").get(0).body.contains("\"tradeType\":1"));
        assertEquals("充值记录已清空", toast());
        assertFalse(texts(records).contains("2015-06-02 10:00"));
    }

    @Test
    public void anotherUserDoesNotSeeTheLastUsersCachedRecords() throws Exception {
        reply("/ws/money.asmx/List", d("{\"Result\":1,\"Data\":[{\"Money\":200,\"WorkType\":\"充值\",\"DateTime\":\"2015-06-02 10:00\",\"Value\":200}]}"));
        Activity first = start(AccountRecordActivity.class);
        assertTrue(texts(first).contains("2015-06-02 10:00"));
        first.finish();

        // Both the phone number and the user id change, as a different login would leave them.
        Db4o.put("login_phone_number", "13900139000"); // as logging out and in as another user does
        Db4o.put("aunt_user_id", "u-2");
        reply("/ws/money.asmx/List", d("{\"Result\":1,\"Data\":[]}"));
        Activity second = start(AccountRecordActivity.class);
        // The second list request, at index 1, is made with the new user's number, and the first
        // user's row is not carried over.
        assertTrue(requests("/ws/money.asmx/List").get(1).body.contains("13900139000"));
        assertFalse(texts(second).contains("2015-06-02 10:00"));
    }

    @Test
    public void logoutAsksFirstThenForgetsTheUser() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        click(setting, "退出登录");
        assertTrue(texts(dialog()).contains("确认退出阿姨来了？"));
        // Cancel leaves the stored phone number untouched.
        click(dialog(), "取消");
        assertEquals(MOBILE, Db4o.get("login_phone_number"));

        click(setting, "退出登录");
        // Confirming blanks both stored keys to empty strings, starts login and finishes Settings.
        click(dialog(), "退出");
        assertEquals("", Db4o.get("login_phone_number"));
        assertEquals("", Db4o.get("aunt_user_id"));
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void nearbyListShowsAuntAgentAndShopAndExpandsTheAunts() throws Exception {
        // Two aunts, one agent and one shop come back.
        reply("/WebService.asmx/GetMyAroundAuntyList", d("{\"Result\":1,\"RecordCount\":2,\"Data\":["
                + "{\"AuntInfoID\":\"n-1\",\"RealName\":\"李阿姨\",\"PublicSay\":\"做饭好\",\"Distance\":300,\"Salary\":4500,\"PhoneNumber\":\"13900000001\",\"Longitude\":116.41,\"Latitude\":39.91},"
                + "{\"AuntInfoID\":\"n-2\",\"RealName\":\"赵阿姨\",\"PublicSay\":\"带孩子\",\"Distance\":800,\"Salary\":5000,\"PhoneNumber\":\"13900000002\",\"Longitude\":116.42,\"Latitude\":39.92}]}"));
        reply("/WebService.asmx/GetMyAroundBrokerList", d("{\"Result\":1,\"RecordCount\":1,\"Data\":["
                + "{\"BrokerID\":\"g-1\",\"RealName\":\"钱经理\",\"PublicSay\":\"专业\",\"Distance\":500,\"ServiceScore\":4,\"PhoneNumber\":\"13900000003\",\"Longitude\":116.43,\"Latitude\":39.93}]}"));
        reply("/WebService.asmx/GetMyAroundShopList", d("{\"Result\":1,\"RecordCount\":1,\"Data\":["
                + "{\"ShopID\":7,\"ShopName\":\"望京店\",\"ShopAddress\":\"望京西路1号\",\"ShopHomeUrl\":\"http://shop.example/7\",\"Distance\":900,\"Longitude\":116.44,\"Latitude\":39.94}]}"));
        MainActivity main = mainAtTab("首页");
        click(main, "我身边");
        Activity side = next(main);
        assertEquals(MySideActivity.class, side.getClass());
        List<String> shown = texts(side);
        // Only the first aunt is listed at first. The shop's name is shown in parentheses.
        assertTrue(shown.toString(), shown.contains("李阿姨") && shown.contains("钱经理") && shown.contains("(望京店)"));
        assertFalse(shown.contains("赵阿姨"));
        String body = requests("/WebService.asmx/GetMyAroundAuntyList").get(0).body;
        // The aunt search carries the device's coordinates as fLongitude and fLatitude.
        assertTrue(body, body.contains("\"fLongitude\"") && body.contains("\"fLatitude\""));

        // Rows are read from the pull-to-refresh view's inner ListView, and its header views shift
        // every child index.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) side.findViewById(R.id.act_myside_lv)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The first row's "more" control reveals the second aunt.
        list.getChildAt(headers).findViewById(R.id.item_mysidelist_more_ll).performClick();
        settle();
        assertTrue(texts(side).contains("赵阿姨"));
        // After both aunts are shown, "more" on the next row only reports that there are no more
        // aunts.
        list.getChildAt(headers + 1).findViewById(R.id.item_mysidelist_more_ll).performClick();
        assertEquals("没有更多阿姨了", toast());

        // The first row's position icon opens the nearby map.
        list.getChildAt(headers).findViewById(R.id.item_mysidelist_auntposition_iv).performClick();
        Activity map = next(side);
        assertEquals(com.fenrenix.aunt.ui.activity.map.MyNearActivity.class, map.getClass());
    }

    @Test
    public void nearbyWithNoAuntsShowsTheAgentsAndExpandsThem() throws Exception {
        // With no aunts at all, the agents section carries the list, and its "more agents" control
        // shows both agents.
        reply("/WebService.asmx/GetMyAroundAuntyList", d("{\"Result\":1,\"RecordCount\":0,\"Data\":[]}"));
        reply("/WebService.asmx/GetMyAroundBrokerList", d("{\"Result\":1,\"RecordCount\":2,\"Data\":["
                + "{\"BrokerID\":\"g-1\",\"RealName\":\"钱经理\",\"PublicSay\":\"专业\",\"Distance\":500,\"ServiceScore\":4,\"PhoneNumber\":\"13900000003\"},"
                + "{\"BrokerID\":\"g-2\",\"RealName\":\"孙经理\",\"PublicSay\":\"耐心\",\"Distance\":700,\"ServiceScore\":5,\"PhoneNumber\":\"13900000004\"}]}"));
        reply("/WebService.asmx/GetMyAroundShopList", d("{\"Result\":1,\"RecordCount\":1,\"Data\":["
                + "{\"ShopID\":7,\"ShopName\":\"望京店\",\"ShopAddress\":\"望京西路1号\",\"Distance\":900}]}"));
        MainActivity main = mainAtTab("首页");
        click(main, "我身边");
        Activity side = next(main);
        click(side, "更多经纪人");
        List<String> shown = texts(side);
        assertTrue(shown.toString(), shown.contains("钱经理") && shown.contains("孙经理") && shown.contains("(望京店)"));
    }
}

/*
 * Exercises the older generation's flows end to end under Robolectric: signing in by SMS code,
 * finding and viewing aunts, favouriting and booking them, ordering live-in, hourly and quick
 * services, and reaching the payment choices. Each test queues a server reply for a path before
 * the action that calls it. It then clicks views by their visible text and follows each newly
 * started screen with next. Finally it checks toasts, dialog texts, shown texts, the JSON bodies
 * of the last request to a path, or values left in Db4o and the result intents. resetOld runs
 * before every test, and tests that need a signed-in user call logInOld first.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntDetailsActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntListActivity;
import com.fenrenix.aunt.ui.activity.aunt.MyNeedActivity1;
import com.fenrenix.aunt.ui.activity.aunt.OnlineOrderActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's jobs: log in, find and book aunts, order services, pay (unpaid). */
public class OldOrderTest extends AppTest {

    /**
     * The sign-in number, 11 digits long. Later request bodies, the balance lookup and the stored
     * name key (PHONE + "user_name") are all checked against it, so changing it changes every one
     * of those expectations.
     */
    static final String PHONE = "13800138000";
    /**
     * The user id that the Reg reply hands back. The default-address, service-order and
     * quick-request bodies are expected to carry it once a user is signed in.
     */
    static final String USER = "u-1";

    /**
     * Two list records. The second has a JobTitle where the first has a Range, and the list test
     * expects the second's title and the first's salary among the shown texts.
     */
    static final String AUNTS = d("{\"Result\":1,\"RecordCount\":2,\"Data\":["
            + "{\"Id\":\"a1\",\"Name\":\"李秀兰\",\"Age\":45,\"Salary\":6500,\"School\":\"初中\",\"HomeCity\":\"安徽\",\"Range\":\"育儿嫂\",\"PicUrl\":\"\"},"
            + "{\"Id\":\"a2\",\"Name\":\"张桂芳\",\"Age\":50,\"Salary\":5800,\"School\":\"高中\",\"HomeCity\":\"四川\",\"JobTitle\":\"住家保姆\",\"PicUrl\":\"\"}]}");

    /**
     * A single detail record that carries agent fields. The agent mobile becomes the SMS target,
     * one test blanks it with replace to reach the missing-number path, and another splices a Job
     * field in front of the IsCollect key.
     */
    static final String AUNT = d("{\"Result\":1,\"Data\":[{\"Id\":\"a1\",\"Name\":\"李秀兰\",\"Age\":45,\"Salary\":6500,"
            + "\"School\":\"初中\",\"HomeCity\":\"安徽\",\"Nation\":\"汉族\",\"IdNum\":\"340101197001011234\",\"IsCollect\":0,"
            + "\"AgentId\":\"g1\",\"AgentName\":\"王经纪\",\"AgentMobile\":\"13900139000\",\"AgentImg\":\"\",\"PicUrl\":\"\"}]}");

    /**
     * A bare success reply, used where only the outgoing request matters.
     */
    static final String OK = d("{\"Result\":1}");

    /** The hour-work cities, a dictionary entry the home page and the hour-work page read. */
    static final String CITIES = d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"北京市朝阳区,北京市海淀区,上海市浦东新区\"}]}");

    /**
     * An empty Data list, so service screens open with no banners.
     */
    static final String NO_BANNER = d("{\"Result\":1,\"Data\":[]}");

    /**
     * Db4o values and singletons from one test would otherwise carry into the next. The refusal
     * test's assertNull on the stored phone relies on this reset.
     */
    @Before
    public void resetOldSingletons() throws Exception {
        resetOld();
    }

    /**
     * Both replies are queued before start because the home page asks for the banners and the
     * cities as it opens.
     */
    private MainActivity home() throws Exception {
        reply("/ws/homescroll.asmx/HomeImg", OldStartTest.BANNERS);
        reply("/WebService.asmx/GetOneDictionaryInfo", CITIES);
        return start(MainActivity.class);
    }

    /** Starts the screen `from` opened for a result; the intent is kept to hand the result back. */
    private android.content.Intent forResult;

    /**
     * peekNextStartedActivityForResult reads the pending startActivityForResult intent without
     * consuming it, so next can still open the same screen. Call this when the child is opened;
     * giveBack later needs the kept intent.
     */
    private Activity nextForResult(Activity from) {
        forResult = shadowOf(from).peekNextStartedActivityForResult().intent;
        return next(from);
    }

    /** Hands the result of the finished screen `child` back to `to`, as Android would. */
    private void giveBack(Activity child, Activity to) {
        // The child must already have called finish, otherwise its result code and intent are not
        // final.
        assertTrue(child.isFinishing());
        // receiveResult matches forResult against the pending request and delivers the child's
        // code and data, as the framework would.
        shadowOf(to).receiveResult(forResult, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs the work the parent does on receiving the result before the test goes on.
        settle();
    }

    /**
     * The shown address joins RegionDetail, BuildingName and AdressDetail in that order, which
     * forms the string the order tests look for. MyAddressID m1 is what the service order sends as
     * strMyAdressID.
     */
    static final String ADDRESS = d("{\"Result\":1,\"Data\":[{\"MyAddressID\":\"m1\",\"RegionDetail\":\"北京市朝阳区\","
            + "\"BuildingID\":\"b1\",\"BuildingName\":\"望京西园\",\"AdressDetail\":\"3号楼201\",\"IsDefaultAddress\":1,"
            + "\"RegionIDOfCity\":\"30a427e4-0b34-4049-8eff-19fcdd8b18fa\"}]}");

    @Test
    public void logInBySmsFromTheOrdersTab() throws Exception {
        MainActivity main = home();
        // With no one signed in, the orders tab toasts and opens the login screen instead of
        // showing orders.
        click(main, "订单");
        assertEquals("请先登录", toast());
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());

        // The code request must have a queued reply before its button is clicked. The request body
        // has to carry the typed mobile number.
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        click(login, "获取验证码");
        assertEquals("验证码已发送，请注意接收", toast());
        assertTrue(last("/ws/code.asmx/RegCode").body.contains("\"mobile\":\"" + PHONE + "\""));

        reply("/ws/user.asmx/Reg", d("{\"Result\":1,\"Data\":[{\"UserID\":\"" + USER
                + "\",\"QRCodeValue\":\"qr-1\",\"Mobile\":\"" + PHONE + "\",\"Name\":\"陈女士\"}]}"));
        type(login, R.id.act_login_et_code, "482913");
        login.findViewById(R.id.act_login_txt_login).performClick(); // the title says 登录 too
        settle();

        // The Reg body carries the code the user typed. After a successful reply, the phone and
        // the returned UserID are stored under these Db4o keys and the login screen closes.
        assertTrue(last("/ws/user.asmx/Reg").body.contains("\"code\":\"482913\""));
        assertEquals(PHONE, Db4o.get("login_phone_number"));
        assertEquals(USER, Db4o.get("aunt_user_id"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBadPhoneMissingOrWrongCodeAndAFailedCodeRequest() throws Exception {
        Activity login = start(LoginActivity.class);
        // Asking for a code with an empty number gives the first toast. A 7-digit number gives the
        // format toast, so only a full 11-digit number gets through.
        click(login, "获取验证码");
        assertEquals("请输入手机号！", toast());
        type(login, R.id.act_login_et_number, "1380013");
        click(login, "获取验证码");
        assertEquals("请输入正确格式的手机号！", toast());

        type(login, R.id.act_login_et_number, PHONE);
        // Signing in before any code was requested is refused locally.
        login.findViewById(R.id.act_login_txt_login).performClick();
        settle();
        assertEquals("请先点击获取验证码", toast());

        // A Result 0 reply gives the server-error toast and leaves no code in hand, so signing in
        // still draws the same refusal as before.
        reply("/ws/code.asmx/RegCode", d("{\"Result\":0}"));
        click(login, "获取验证码");
        assertEquals("服务器访问出错", toast());
        login.findViewById(R.id.act_login_txt_login).performClick();
        settle();
        assertEquals("请先点击获取验证码", toast());

        // A fresh screen starts the wrong-code case without the failed request's leftovers.
        login = start(LoginActivity.class);
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        click(login, "获取验证码");
        // 111111 differs from the 482913 the reply gave, so the check fails on the device. No Reg
        // request goes out and no phone is stored.
        type(login, R.id.act_login_et_code, "111111");
        login.findViewById(R.id.act_login_txt_login).performClick();
        settle();
        assertEquals("验证码错误", toast());
        assertTrue(requests("/ws/user.asmx/Reg").isEmpty());
        assertNull(Db4o.get("login_phone_number"));
    }

    @Test
    public void aLostNetworkWhileAskingForTheCodeLetsTheUserAskAgain() throws Exception {
        Activity login = start(LoginActivity.class);
        // Points the server at loopback port 1, where the connection fails, so the code request
        // ends in the failure toast and the button must come back for another try.
        System.setProperty("aunt.server", "http://127.0.0.1:1");
        type(login, R.id.act_login_et_number, PHONE);
        click(login, "获取验证码");
        assertEquals("获取验证码失败！", toast());
        // The countdown's first tick runs on its own timer thread and may land after the reset.
        assertTrue(login.findViewById(R.id.act_login_txt_get_code).isClickable());
    }

    @Test
    public void theLoginAsksForASecondCodeAfterTheCountdown() throws Exception {
        Activity login = start(LoginActivity.class);
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        TextView getCode = (TextView) login.findViewById(R.id.act_login_txt_get_code);
        assertEquals("获取验证码", getCode.getText().toString());
        click(login, "获取验证码");
        // Right after the request, the button stops taking clicks and shows the remaining seconds
        // as digits.
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));

        // The countdown runs on a real Timer: shorten its last seconds instead of waiting a minute.
        java.lang.reflect.Field left = LoginActivity.class.getDeclaredField("codenum");
        // Setting codenum to 2 leaves two ticks. Up to 10 settle passes then wait for the button
        // to become clickable and read 获取验证码 again.
        left.setAccessible(true);
        left.set(login, 2);
        for (int i = 0; i < 10 && !getCode.isClickable(); i++) settle();
        assertEquals("获取验证码", getCode.getText().toString());
        click(login, "获取验证码");
        // The second click sends a second RegCode request, making two in total, and restarts the
        // countdown.
        assertEquals(2, requests("/ws/code.asmx/RegCode").size());
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));
    }

    @Test
    public void findAuntsFromTheHomeTileAndOpenOne() throws Exception {
        // Queued before the home page opens so the list screen's first load finds it.
        reply("/ws/aunthomes.asmx/AllAunty", AUNTS);
        MainActivity main = home();
        click(main, "全城阿姨");
        Activity list = next(main);
        assertEquals(AuntListActivity.class, list.getClass());
        String body = last("/ws/aunthomes.asmx/AllAunty").body;
        // The first page is asked for with pageIndex 1 and an empty search text.
        assertTrue(body, body.contains("\"pageIndex\":1") && body.contains("\"searchContent\":\"\""));
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("李秀兰", "张桂芳", "6500", "住家保姆")));

        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.act_aunt_list_lv_aunt)).getRefreshableView();
        // The AuntyDetail check below ties list position 3 to the second record, a2, so the
        // position counts rows ahead of the data.
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        Activity details = next(list);
        assertEquals(AuntDetailsActivity.class, details.getClass());
        assertTrue(last("/ws/aunthomes.asmx/AuntyDetail").body.contains("\"a2\""));
    }

    @Test
    public void searchingAuntsSendsTheTextAndAnEmptyPageSaysNoneFound() throws Exception {
        // The first reply feeds the list as it opens. The second, with RecordCount 0, answers the
        // search and produces the none-found toast.
        reply("/ws/aunthomes.asmx/AllAunty", AUNTS);
        Activity list = start(AuntListActivity.class);
        reply("/ws/aunthomes.asmx/AllAunty", d("{\"Result\":1,\"RecordCount\":0,\"Data\":[]}"));
        type(list, R.id.act_aunt_list_et_content, "月嫂");
        click(list, "搜索");
        assertTrue(last("/ws/aunthomes.asmx/AllAunty").body.contains("\"searchContent\":\"月嫂\""));
        assertEquals("没有找到相关阿姨", toast());
    }

    @Test
    public void anAuntListTheServerHasNoAnswerForStaysOpenToSearch() throws Exception {
        // Starting with no reply queued for the opening load; a later search with AUNTS must still
        // fill the list.
        Activity list = start(AuntListActivity.class);
        reply("/ws/aunthomes.asmx/AllAunty", AUNTS);
        type(list, R.id.act_aunt_list_et_content, "育儿嫂");
        click(list, "搜索");
        assertTrue(texts(list).toString(), texts(list).contains("李秀兰"));
    }

    @Test
    public void viewAnAuntFavouriteHerAndOpenHerAgent() throws Exception {
        logInOld();
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        android.content.Intent intent = new android.content.Intent().putExtra("pass_data_aunt_id", "a1");
        Activity details = start(AuntDetailsActivity.class, intent);
        // The detail screen formats salary as yuan per month and age with 岁. It also shows the
        // agent's name.
        assertTrue(texts(details).toString(), texts(details).containsAll(java.util.Arrays.asList("李秀兰", "6500元/月", "45岁", "王经纪")));

        reply("/ws/myfavorite.asmx/AddMyFavorite", OK);
        click(details, "收藏");
        String fav = last("/ws/myfavorite.asmx/AddMyFavorite").body;
        // The favourite carries the stored mobile and the aunt id. Afterwards the detail is
        // fetched a second time, so two AuntyDetail requests are counted.
        assertTrue(fav, fav.contains("\"mobile\":\"" + PHONE + "\"") && fav.contains("\"a1\""));
        assertEquals(2, requests("/ws/aunthomes.asmx/AuntyDetail").size());

        reply("/ws/appoint.asmx/AddAppoint", OK);
        click(details, "立即预约");
        // The SMS choice opens an smsto intent for the agent's mobile with a body naming the aunt,
        // and records the booking with AddAppoint carrying agent id g1.
        click(dialog(), "发短信");
        android.content.Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals("smsto:13900139000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("李秀兰"));
        assertTrue(last("/ws/appoint.asmx/AddAppoint").body.contains("\"g1\""));

        reply("/ws/agent.asmx/AgentDetail", d("{\"Result\":1,\"Data\":[{\"Id\":\"g1\",\"Name\":\"王经纪\",\"Mobile\":\"13900139000\"}]}"));
        // Opening the agent requests AgentDetail with the agent id taken from the detail reply.
        click(details, "查看经纪人");
        Activity agent = next(details);
        assertEquals(AgentInfoActivity.class, agent.getClass());
        assertTrue(last("/ws/agent.asmx/AgentDetail").body.contains("\"g1\""));
    }

    @Test
    public void favouriteAndBookingNeedALogin() throws Exception {
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        // Signed out, favouriting toasts and starts LoginActivity, and booking toasts the same
        // way. No favourite request is ever sent.
        click(details, "收藏");
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details, "立即预约");
        assertEquals("请先登录", toast());
        assertTrue(requests("/ws/myfavorite.asmx/AddMyFavorite").isEmpty());
    }

    @Test
    public void bookingByPhoneNeedsTheAgentsNumber() throws Exception {
        logInOld();
        // The agent mobile is blanked, so calling has no number to dial.
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT.replace("13900139000", ""));
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, "立即预约");
        click(dialog(), "拨打电话");
        assertEquals("未能获取到经纪人的手机号码！", toast());
        // The dial attempt stops at the toast: nothing is started and no booking is recorded.
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(requests("/ws/appoint.asmx/AddAppoint").isEmpty());
    }

    @Test
    public void bookTheChosenAuntOnline() throws Exception {
        logInOld();
        // The name stored under PHONE + "user_name" is what the order screen shows and sends as
        // name.
        com.fenrenix.library.util.PreferencesUtil.putPreferences(PHONE + "user_name", "陈女士");
        // Adds a Job field that lists two work types to the detail reply.
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT.replace("IsCollect", "Job\\\":\\\"育儿嫂,住家保姆\\\",\\\"IsCollect"));
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, "立即预约");
        click(dialog(), "在线预约");
        Activity order = next(details);
        assertEquals(OnlineOrderActivity.class, order.getClass());
        assertTrue(last("/WebService.asmx/GetMyDefaultAddress").body.contains(USER));
        assertTrue(texts(order).toString(), texts(order).containsAll(java.util.Arrays.asList("李秀兰", "陈女士", PHONE, "北京市朝阳区望京西园3号楼201")));

        ListView rows = (ListView) order.findViewById(R.id.act_oo_lv_content);
        // Completing before a work type has come back shows the 请选择工种 dialog, and no order is
        // sent.
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        click(order, "完成");
        assertTrue(texts(dialog()).contains("请选择工种！"));
        assertTrue(requests("/ws/houseorder.asmx/AddHouseOrder").isEmpty());

        rows.performItemClick(rows.getChildAt(3), 3, 0);
        // Row 3 opens the work-type screen for a result. Item 1 is picked, the title's right area
        // confirms, and giveBack returns the choice to the order.
        Activity workType = nextForResult(order);
        ListView types = (ListView) workType.findViewById(R.id.act_wt_lv_work);
        assertEquals("住家保姆", ((com.fenrenix.aunt.entity.WorkTypeEntity) types.getAdapter().getItem(1)).workName);
        types.performItemClick(types.getChildAt(1), 1, 1);
        touch(workType, R.id.common_title_rlayout_right);
        giveBack(workType, order);

        // The agreement starts checked: one click unchecks it and 完成 asks for the agreement, and a
        // second click checks it again.
        click(order, "我已阅读并同意");
        click(order, "完成");
        assertTrue(texts(dialog()).contains("请先同意《服务协议》"));
        click(order, "我已阅读并同意");
        reply("/ws/houseorder.asmx/AddHouseOrder", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"H20260101\",\"PayMoney\":0,\"DateTime\":\"2026-01-01 10:00\"}]}"));
        click(order, "完成");
        // The order sends the aunt id as personId, the chosen work type, the joined default
        // address and the stored name.
        String body = last("/ws/houseorder.asmx/AddHouseOrder").body;
        assertTrue(body, body.contains("\"personId\":\"a1\"") && body.contains("\"workType\":\"住家保姆\"")
                && body.contains("\"workAddr\":\"北京市朝阳区望京西园3号楼201\"") && body.contains("\"name\":\"陈女士\""));
        // The success dialog names the aunt, and 好的 opens the order details.
        assertTrue(texts(dialog()).contains("预约李秀兰阿姨成功,稍候工作人员将联系您"));
        click(dialog(), "好的");
        Activity summary = next(order);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntOrderDetailsActivity.class, summary.getClass());
    }

    @Test
    public void bookingAnAuntWhoseProfileDidNotLoad() throws Exception {
        logInOld();
        com.fenrenix.library.util.PreferencesUtil.putPreferences(PHONE + "user_name", "陈女士");
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        // No AuntyDetail reply is queued, so the profile stays empty. Booking still works, and the
        // success text then leaves out the name.
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, "立即预约");
        click(dialog(), "在线预约");
        Activity order = next(details);

        ListView rows = (ListView) order.findViewById(R.id.act_oo_lv_content);
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        Activity workType = nextForResult(order);
        ListView types = (ListView) workType.findViewById(R.id.act_wt_lv_work);
        types.performItemClick(types.getChildAt(1), 1, 1);
        touch(workType, R.id.common_title_rlayout_right);
        giveBack(workType, order);
        reply("/ws/houseorder.asmx/AddHouseOrder", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"H20260102\",\"PayMoney\":0,\"DateTime\":\"2026-01-02 10:00\"}]}"));
        click(order, "完成");
        assertTrue(texts(dialog()).contains("预约阿姨成功,稍候工作人员将联系您"));
    }

    /**
     * Two salary levels. The live-in test submits r1 without tapping a level, so the first entry
     * is the initial choice; tapping 8k switches to r2.
     */
    static final String RANKS = d("{\"Result\":1,\"Data\":["
            + "{\"DictionaryID\":\"r1\",\"DictionaryName\":\"6k\",\"DictionaryIntro\":\"6000元/月\",\"DictionaryOther\":\"做饭保洁\"},"
            + "{\"DictionaryID\":\"r2\",\"DictionaryName\":\"8k\",\"DictionaryIntro\":\"8000元/月\",\"DictionaryOther\":\"早教护理\"}]}");

    @Test
    public void theNeedOfAnOnlineBookingSavesTheIdOfTheWordItShows() throws Exception {
        logInOld();
        reply("/ws/aunthomes.asmx/AllHomeServerContent", d("{\"Result\":1,\"Data\":[{\"HomeSerContId\":7,\"HomeSerContent\":\"做饭\"}]}"));
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        // which_page onlineorder selects the booking variant. Saving returns the chosen word's
        // HomeSerContId, 7 in the reply, as the string "7".
        Activity need = start(MyNeedActivity1.class, new android.content.Intent().putExtra("which_page", "onlineorder"));
        click(need, "做饭");
        click(need, "保存");
        assertEquals("7", shadowOf(need).getResultIntent().getStringExtra("edit_info_easyinput_id"));
    }

    @Test
    public void orderALiveInServiceFromItsHomeTileAndReachThePayChoice() throws Exception {
        logInOld();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        MainActivity main = home();
        click(main, "育婴师");
        Activity service = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class, service.getClass());
        // The tile's dictionary request carries this key, and the first level and the default
        // address are shown.
        assertTrue(last("/WebService.asmx/GetDictionaryList").body.contains("F65EFBE6-861A-47E3-B30C-54D9437777E1"));
        assertTrue(texts(service).toString(), texts(service).containsAll(java.util.Arrays.asList("6000元/月", "北京市朝阳区望京西园3号楼201")));

        click(service, "立即预约");
        // Submitting needs a date first. Confirming the picker dialog sets one.
        assertEquals("请先选择时间", toast());
        click(service, "出生日期");
        click(dialog(), "确定");

        reply("/WebService.asmx/SubmitServiceOrder", d("{\"Result\":1,\"Data\":[{\"ServiceOrderID\":\"S100\",\"SalaryRangeIntro\":\"约6000元\"}]}"));
        click(service, "立即预约");
        String body = last("/WebService.asmx/SubmitServiceOrder").body;
        // The body carries level r1, address m1, the user id and a plan start date that begins
        // with a 20xx year.
        assertTrue(body, body.contains("\"guidSalaryRangeID\":\"r1\"") && body.contains("\"strMyAdressID\":\"m1\"")
                && body.contains("\"guidUserID\":\"" + USER + "\"") && body.contains("\"strPlanStartDate\":\"20"));
        Activity success = next(service);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CSOrderSuccessActivity.class, success.getClass());
        // The success screen receives a TradeRequestEntity built from the reply, with order id
        // S100 and value 6000.
        com.fenrenix.aunt.entity.TradeRequestEntity trade = (com.fenrenix.aunt.entity.TradeRequestEntity)
                success.getIntent().getSerializableExtra("order_entity");
        assertEquals("S100", trade.OrderId);
        assertEquals(6000, trade.value);
    }

    @Test
    public void liveInOrderNeedsAnAddressAndATime() throws Exception {
        logInOld();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        // An empty address list combined with a chosen time stops the household order at the
        // address toast.
        reply("/WebService.asmx/GetMyDefaultAddress", d("{\"Result\":1,\"Data\":[]}"));
        Activity household = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_household"));
        click(household, "上岗时间");
        click(dialog(), "确定");
        click(household, "立即预约");
        assertEquals("请先填写地址", toast());

        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        // The monthly variant has an address but no time, so it stops at the time toast. Neither
        // case sends SubmitServiceOrder.
        Activity monthly = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_monthhw"));
        click(monthly, "立即预约");
        assertEquals("请先选择时间", toast());
        assertTrue(requests("/WebService.asmx/SubmitServiceOrder").isEmpty());
    }

    @Test
    public void payAnOrderWithTooLittleBalanceThenByAlipayWhichStaysUnpaid() throws Exception {
        logInOld();
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":100}]}"));
        // An order of 6000 with id S100 is handed to the screens as order_entity.
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity success = start(com.fenrenix.aunt.ui.activity.aunt.CSOrderSuccessActivity.class,
                new android.content.Intent().putExtra("order_entity", trade));
        click(success, "立即支付");
        Activity pay = next(success);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(last("/ws/money.asmx/Balance").body.contains(PHONE));
        // The pay screen shows the order amount and the balance that Balance returned for the
        // phone.
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList("6000", "100")));

        click(pay, "余额支付");
        // A balance of 100 is below 6000, so balance payment toasts and never asks for the
        // password.
        assertEquals("余额不足，请先充值！", toast());
        assertTrue(requests("/ws/password.asmx/GetPwd").isEmpty());

        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":1,\"OrderId\":\"C900\"}"));
        click(pay, "支付宝");
        String body = last("/ws/trade.asmx/GetChargeId").body;
        // This channel asks GetChargeId with type 3 for order S100. The other channel, in the
        // quick-request test, uses type 2.
        assertTrue(body, body.contains("\"orderId\":\"S100\"") && body.contains("\"type\":3"));
    }

    @Test
    public void payFromTheBalanceNeedsTheRightPasswordAndSendsTheTrade() throws Exception {
        logInOld();
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":8000}]}"));
        reply("/ws/password.asmx/GetPwd", d("{\"Result\":1,\"Pwd\":\"246810\"}"));
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity pay = start(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class,
                new android.content.Intent().putExtra("order_entity", trade));
        click(pay, "余额支付");
        // A balance of 8000 covers 6000, so balance payment opens the password screen.
        Activity input = next(pay);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.InputPwdActivity.class, input.getClass());

        click(input, "确认支付");
        // An empty password is refused, and "2468" has 4 characters, below the 6 to 20 allowed.
        // "135790" passes the length check but differs from the 246810 GetPwd returned.
        assertEquals("请输入支付密码", toast());
        type(input, R.id.act_inputpwd_pwd_et, "2468");
        click(input, "确认支付");
        assertEquals("密码长度为6-20位，请重新输入", toast());
        type(input, R.id.act_inputpwd_pwd_et, "135790");
        click(input, "确认支付");
        assertEquals("密码错误", toast());

        reply("/ws/trade.asmx/AddTrade", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"S100\"}]}"));
        type(input, R.id.act_inputpwd_pwd_et, "246810");
        click(input, "确认支付");
        Activity state = next(input);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayStateActivity.class, state.getClass());
        String body = last("/ws/trade.asmx/AddTrade").body;
        // AddTrade sends the order id and the amount as the string "6000". The state screen then
        // reports success.
        assertTrue(body, body.contains("\"orderId\":\"S100\"") && body.contains("\"value\":\"6000\""));
        assertTrue(texts(state).toString(), texts(state).contains("付款成功！"));
    }

    @Test
    public void orderHourlyCleaningAndChooseToPayOnMeeting() throws Exception {
        logInOld();
        com.fenrenix.library.util.PreferencesUtil.putPreferences(PHONE + "user_name", "陈女士");
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        MainActivity main = home();
        click(main, "小时工");
        Activity hourly = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CommonServiceHWActivity.class, hourly.getClass());
        assertTrue(texts(hourly).toString(), texts(hourly).contains("北京市朝阳区望京西园3号楼201"));

        click(hourly, "立即预约");
        assertEquals("请先选择时间", toast());
        click(hourly, "服务时间");
        click(dialog(), "确定");

        reply("/ws/ptorder.asmx/AddPtOrder", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"P300\",\"DateTime\":\"2026-12-17 09:00\",\"PayMoney\":50}]}"));
        click(hourly, "立即预约");
        String body = last("/ws/ptorder.asmx/AddPtOrder").body;
        // The request sends preMoney 60, and the reply's PayMoney is 50. The info screen shows the
        // 60 for paying on meeting and the 50 for paying online.
        assertTrue(body, body.contains("\"workAddr\":\"北京市朝阳区望京西园3号楼201\"") && body.contains("\"preMoney\":60")
                && body.contains("\"name\":\"陈女士\""));
        Activity info = next(hourly);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.HwOrderinfoActivity.class, info.getClass());
        assertTrue(texts(info).toString(), texts(info).containsAll(java.util.Arrays.asList("P300", "见面付:60元", "线上付:50元")));

        reply("/ws/ptorder.asmx/OrderPayMent", d("{\"State\":1}"));
        // Choosing pay-on-meeting and confirming sends OrderPayMent for P300. A State 1 reply
        // toasts and returns to MainActivity.
        click(info, "见面付:60元");
        click(info, "见面付款");
        assertTrue(last("/ws/ptorder.asmx/OrderPayMent").body.contains("\"orderId\":\"P300\""));
        assertEquals("成功选择了见面支付订单", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hourlyCleaningInACityNotServedIsRefused() throws Exception {
        logInOld();
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        reply("/ws/homescroll.asmx/HomeImg", OldStartTest.BANNERS);
        // The served cities leave out the default address's region, so hourly booking is refused.
        reply("/WebService.asmx/GetOneDictionaryInfo", d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"上海市浦东新区,广州市天河区\"}]}"));
        MainActivity main = start(MainActivity.class);
        click(main, "小时工");
        Activity hourly = next(main);
        bookingAtSomeTimeIsRefused(hourly);
    }

    @Test
    public void hourlyCleaningBeforeTheServedCitiesArriveIsRefused() throws Exception {
        logInOld();
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        // Opened directly rather than from the home page, the hourly screen never receives the
        // city list, and booking is refused as well.
        Activity hourly = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceHWActivity.class);
        bookingAtSomeTimeIsRefused(hourly);
    }

    /**
     * After a time is set, 立即预约 shows the unsupported-city dialog and sends no hourly order.
     */
    private void bookingAtSomeTimeIsRefused(Activity hourly) throws Exception {
        click(hourly, "服务时间");
        click(dialog(), "确定");
        click(hourly, "立即预约");
        assertTrue(texts(dialog()).contains("目前小时工服务，当前城市暂不支持，抱歉～"));
        assertTrue(requests("/ws/ptorder.asmx/AddPtOrder").isEmpty());
    }

    @Test
    public void quickRequestNeedsTheAgreementThenOpensThePayScreen() throws Exception {
        logInOld();
        // Four image buttons are returned. The fourth PhotoUrl is passed to the agreement screen
        // as protocal_img, and the request uses nType 4.
        reply("/WebService.asmx/GetImageButtonInfo", d("{\"Result\":1,\"Data\":[{\"PhotoUrl\":\"http://img.example/1.png\"},"
                + "{\"PhotoUrl\":\"http://img.example/2.png\"},{\"PhotoUrl\":\"http://img.example/3.png\"},{\"PhotoUrl\":\"http://img.example/protocol.png\"}]}"));
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":0}]}"));
        MainActivity main = home();
        click(main, "阿姨上门");
        Activity come = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntComeActivity1.class, come.getClass());
        assertTrue(last("/WebService.asmx/GetImageButtonInfo").body.contains("\"nType\":4"));

        click(come, "《服务协议》");
        Activity protocol = next(come);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntComeProtocolActivity.class, protocol.getClass());
        assertEquals("http://img.example/protocol.png", protocol.getIntent().getStringExtra("protocal_img"));

        click(come, "去支付");
        // Here the agreement starts unchecked, so paying before clicking it toasts and submits
        // nothing.
        assertEquals("请先同意协议...", toast());
        assertTrue(requests("/WebService.asmx/SubmitAuntQuickComeServiceOrder").isEmpty());

        reply("/WebService.asmx/SubmitAuntQuickComeServiceOrder", d("{\"Result\":1,\"Data\":[{\"OrderAmount\":299.0,\"ServiceOrderID\":\"Q77\",\"ReceiveAccount\":\"阿姨来了\"}]}"));
        click(come, "我已阅读并同意");
        click(come, "去支付");
        // After one click on the agreement, the order is submitted with the user id and the pay
        // screen opens with the reply's amount, 299.0 shown as 299.
        assertTrue(last("/WebService.asmx/SubmitAuntQuickComeServiceOrder").body.contains(USER));
        Activity pay = next(come);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(texts(pay).toString(), texts(pay).contains("299"));

        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":1,\"OrderId\":\"C901\"}"));
        click(pay, "微信");
        String charge = last("/ws/trade.asmx/GetChargeId").body;
        assertTrue(charge, charge.contains("\"orderId\":\"Q77\"") && charge.contains("\"type\":2"));
    }

    @Test
    public void quickRequestWithoutLoginOpensTheLogin() throws Exception {
        // A Result 0 image reply and no sign-in: even with the agreement checked, paying starts
        // LoginActivity and submits no order.
        reply("/WebService.asmx/GetImageButtonInfo", d("{\"Result\":0,\"Data\":[]}"));
        Activity come = start(com.fenrenix.aunt.ui.activity.aunt.AuntComeActivity1.class);
        click(come, "我已阅读并同意");
        click(come, "去支付");
        assertEquals(LoginActivity.class.getName(), shadowOf(come).getNextStartedActivity().getComponent().getClassName());
        assertTrue(requests("/WebService.asmx/SubmitAuntQuickComeServiceOrder").isEmpty());
    }

    @Test
    public void aBalancePaymentTheServerRefusesCanBeRetried() throws Exception {
        logInOld();
        // AddTrade is queued to fail, with a balance of 100 against 6000. The state screen, given
        // the trade, shows the failure, the top-up message and a retry button.
        reply("/ws/trade.asmx/AddTrade", d("{\"Result\":0,\"Data\":[]}"));
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":100}]}"));
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity state = start(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayStateActivity.class,
                new android.content.Intent().putExtra("pass_data_trade", trade));
        assertTrue(texts(state).toString(), texts(state).containsAll(java.util.Arrays.asList("付款失败！", "余额不足，请先充值！", "重新付款")));

        click(state, "重新付款");
        // Retrying reopens the pay screen for the same trade, showing the amount and the balance
        // again.
        Activity pay = next(state);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList("6000", "100")));
    }

    @Test
    public void tappingASalaryLevelChoosesIt() throws Exception {
        logInOld();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        Activity service = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_parental"));
        // Tapping the 8k level shows its DictionaryIntro, and the order then sends r2 instead of
        // the initial r1.
        click(service, "8k");
        assertTrue(texts(service).toString(), texts(service).contains("8000元/月"));

        click(service, "上岗时间");
        click(dialog(), "确定");
        reply("/WebService.asmx/SubmitServiceOrder", d("{\"Result\":1,\"Data\":[{\"ServiceOrderID\":\"S101\",\"SalaryRangeIntro\":\"8000元/月\"}]}"));
        click(service, "立即预约");
        assertTrue(last("/WebService.asmx/SubmitServiceOrder").body.contains("\"guidSalaryRangeID\":\"r2\""));
        // This from_parental submit ends with a toast and closes the screen. In the tile test, by
        // contrast, the submit opened CSOrderSuccessActivity.
        assertEquals("预约服务成功！", toast());
        assertTrue(service.isFinishing());
    }
}

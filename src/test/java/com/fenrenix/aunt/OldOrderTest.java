package com.fenrenix.aunt;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.agent.AgentInfoActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntDetailsActivity;
import com.fenrenix.aunt.ui.activity.aunt.AuntListActivity;
import com.fenrenix.aunt.ui.activity.aunt.OnlineOrderActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's jobs: log in, find and book aunts, order services, pay (unpaid). */
public class OldOrderTest extends AppTest {

    static final String PHONE = "13800138000";
    static final String USER = "6f1c2d3e-0000-4000-8000-000000000001";

    static final String AUNTS = d("{\"Result\":1,\"RecordCount\":2,\"Data\":["
            + "{\"Id\":\"a1\",\"Name\":\"李秀兰\",\"Age\":45,\"Salary\":6500,\"School\":\"初中\",\"HomeCity\":\"安徽\",\"Range\":\"育儿嫂\",\"PicUrl\":\"\"},"
            + "{\"Id\":\"a2\",\"Name\":\"张桂芳\",\"Age\":50,\"Salary\":5800,\"School\":\"高中\",\"HomeCity\":\"四川\",\"JobTitle\":\"住家保姆\",\"PicUrl\":\"\"}]}");

    static final String AUNT = d("{\"Result\":1,\"Data\":[{\"Id\":\"a1\",\"Name\":\"李秀兰\",\"Age\":45,\"Salary\":6500,"
            + "\"School\":\"初中\",\"HomeCity\":\"安徽\",\"Nation\":\"汉族\",\"IdNum\":\"340101197001011234\",\"IsCollect\":0,"
            + "\"AgentId\":\"g1\",\"AgentName\":\"王经纪\",\"AgentMobile\":\"13900139000\",\"AgentImg\":\"\",\"PicUrl\":\"\"}]}");

    static final String OK = d("{\"Result\":1}");

    /** The hour-work cities, a dictionary entry the home page and the hour-work page read. */
    static final String CITIES = d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"北京市朝阳区,北京市海淀区,上海市浦东新区\"}]}");

    static final String NO_BANNER = d("{\"Result\":1,\"Data\":[]}");

    /** A reply as the asmx server sends it: the method's JSON text as the string "d". */
    static String d(String json) {
        return "{\"d\":\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** The older code's singletons and static flags keep state across tests in one JVM. */
    static void resetOld() throws Exception {
        set(com.fenrenix.aunt.net.AuntLoading.class, "ionLoading", null);
        set(com.fenrenix.aunt.net.AuntRequest.class, "ionLoading", null);
        set(com.fenrenix.aunt.ui.activity.main.HomeFragment.class, "isfirst", Boolean.FALSE);
        set(com.fenrenix.aunt.ui.activity.main.LoginActivity.class, "main_finish", false);
        set(com.fenrenix.aunt.ui.activity.main.UserFragment.class, "need_change", false);
        set(com.fenrenix.aunt.ui.activity.main.OrderFragment.class, "need_change", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Before
    public void resetOldSingletons() throws Exception {
        resetOld();
        Db4o.init(RuntimeEnvironment.getApplication());
    }

    private static void logIn() {
        Db4o.put("login_phone_number", PHONE);
        Db4o.put("aunt_user_id", USER);
    }

    private MainActivity home() throws Exception {
        reply("/ws/homescroll.asmx/HomeImg", OldStartTest.BANNERS);
        reply("/WebService.asmx/GetOneDictionaryInfo", CITIES);
        return start(MainActivity.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A title-bar button that acts on touch, not on click. */
    /** The title-bar text buttons answer touches, not clicks. */
    static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    /** The message of the latest common dialog. */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_txt_content)).getText().toString();
    }

    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Starts the screen `from` opened for a result; the intent is kept to hand the result back. */
    private android.content.Intent forResult;

    private Activity nextForResult(Activity from) {
        forResult = shadowOf(from).peekNextStartedActivityForResult().intent;
        return next(from);
    }

    /** Hands the result of the finished screen `child` back to `to`, as Android would. */
    private void giveBack(Activity child, Activity to) {
        assertTrue(child.isFinishing());
        shadowOf(to).receiveResult(forResult, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    static final String ADDRESS = d("{\"Result\":1,\"Data\":[{\"MyAddressID\":\"m1\",\"RegionDetail\":\"北京市朝阳区\","
            + "\"BuildingID\":\"b1\",\"BuildingName\":\"望京西园\",\"AdressDetail\":\"3号楼201\",\"IsDefaultAddress\":1,"
            + "\"RegionIDOfCity\":\"30a427e4-0b34-4049-8eff-19fcdd8b18fa\"}]}");

    private String body(String path) {
        java.util.List<StandInServer.Request> found = requests(path);
        assertFalse(path + " not requested", found.isEmpty());
        return found.get(found.size() - 1).body;
    }

    // J1
    @Test
    public void logInBySmsFromTheOrdersTab() throws Exception {
        MainActivity main = home();
        click(main, R.id.act_main_llayout_order);
        assertEquals("请先登录", toast());
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());

        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        click(login, R.id.act_login_txt_get_code);
        assertEquals("验证码已发送，请注意接收", toast());
        assertTrue(body("/ws/code.asmx/RegCode").contains("\"mobile\":\"" + PHONE + "\""));

        reply("/ws/user.asmx/Reg", d("{\"Result\":1,\"Data\":[{\"UserID\":\"" + USER
                + "\",\"QRCodeValue\":\"qr-1\",\"Mobile\":\"" + PHONE + "\",\"Name\":\"陈女士\"}]}"));
        type(login, R.id.act_login_et_code, "482913");
        click(login, R.id.act_login_txt_login);

        assertTrue(body("/ws/user.asmx/Reg").contains("\"code\":\"482913\""));
        assertEquals(PHONE, Db4o.get("login_phone_number"));
        assertEquals(USER, Db4o.get("aunt_user_id"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBadPhoneMissingOrWrongCodeAndAFailedCodeRequest() throws Exception {
        Activity login = start(LoginActivity.class);
        click(login, R.id.act_login_txt_get_code);
        assertEquals("请输入手机号！", toast());
        type(login, R.id.act_login_et_number, "1380013");
        click(login, R.id.act_login_txt_get_code);
        assertEquals("请输入正确格式的手机号！", toast());

        type(login, R.id.act_login_et_number, PHONE);
        click(login, R.id.act_login_txt_login);
        assertEquals("请先点击获取验证码", toast());

        reply("/ws/code.asmx/RegCode", d("{\"Result\":0}"));
        click(login, R.id.act_login_txt_get_code);
        assertEquals("服务器访问出错", toast());
        click(login, R.id.act_login_txt_login);
        assertEquals("请先点击获取验证码", toast());

        login = start(LoginActivity.class);
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        click(login, R.id.act_login_txt_get_code);
        type(login, R.id.act_login_et_code, "111111");
        click(login, R.id.act_login_txt_login);
        assertEquals("验证码错误", toast());
        assertTrue(requests("/ws/user.asmx/Reg").isEmpty());
        assertNull(Db4o.get("login_phone_number"));
    }

    @Test
    public void aLostNetworkWhileAskingForTheCodeLetsTheUserAskAgain() throws Exception {
        Activity login = start(LoginActivity.class);
        System.setProperty("aunt.server", "http://127.0.0.1:1");
        type(login, R.id.act_login_et_number, PHONE);
        click(login, R.id.act_login_txt_get_code);
        assertEquals("获取验证码失败！", toast());
        TextView getCode = (TextView) login.findViewById(R.id.act_login_txt_get_code);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    /** The countdown runs on a java.util.Timer, in real seconds: this test waits its minute out. */
    @Test
    public void theLoginAsksForASecondCodeAfterTheCountdown() throws Exception {
        Activity login = start(LoginActivity.class);
        reply("/ws/code.asmx/RegCode", d("{\"Result\":1,\"Code\":\"482913\"}"));
        type(login, R.id.act_login_et_number, PHONE);
        TextView getCode = (TextView) login.findViewById(R.id.act_login_txt_get_code);
        assertEquals("获取验证码", getCode.getText().toString());
        click(login, R.id.act_login_txt_get_code);
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));

        // The countdown runs on a real Timer: shorten its last seconds instead of waiting a minute.
        java.lang.reflect.Field left = LoginActivity.class.getDeclaredField("codenum");
        left.setAccessible(true);
        left.set(login, 2);
        for (int i = 0; i < 10 && !getCode.isClickable(); i++) settle();
        assertEquals("获取验证码", getCode.getText().toString());
        click(login, R.id.act_login_txt_get_code);
        assertEquals(2, requests("/ws/code.asmx/RegCode").size());
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+"));
    }

    // J3
    @Test
    public void findAuntsFromTheHomeTileAndOpenOne() throws Exception {
        reply("/ws/aunthomes.asmx/AllAunty", AUNTS);
        MainActivity main = home();
        click(main, R.id.fra_home_allaround_ll);
        Activity list = next(main);
        assertEquals(AuntListActivity.class, list.getClass());
        String body = body("/ws/aunthomes.asmx/AllAunty");
        assertTrue(body, body.contains("\"pageIndex\":1") && body.contains("\"searchContent\":\"\""));
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("李秀兰", "张桂芳", "6500", "住家保姆")));

        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.act_aunt_list_lv_aunt)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        Activity details = next(list);
        assertEquals(AuntDetailsActivity.class, details.getClass());
        assertTrue(body("/ws/aunthomes.asmx/AuntyDetail").contains("\"a2\""));
    }

    @Test
    public void searchingAuntsSendsTheTextAndAnEmptyPageSaysNoneFound() throws Exception {
        reply("/ws/aunthomes.asmx/AllAunty", AUNTS);
        Activity list = start(AuntListActivity.class);
        reply("/ws/aunthomes.asmx/AllAunty", d("{\"Result\":1,\"RecordCount\":0,\"Data\":[]}"));
        type(list, R.id.act_aunt_list_et_content, "月嫂");
        click(list, R.id.act_aunt_list_txt_search);
        assertTrue(body("/ws/aunthomes.asmx/AllAunty").contains("\"searchContent\":\"月嫂\""));
        assertEquals("没有找到相关阿姨", toast());
    }

    // J4
    @Test
    public void viewAnAuntFavouriteHerAndOpenHerAgent() throws Exception {
        logIn();
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        android.content.Intent intent = new android.content.Intent().putExtra("pass_data_aunt_id", "a1");
        Activity details = start(AuntDetailsActivity.class, intent);
        assertTrue(texts(details).toString(), texts(details).containsAll(java.util.Arrays.asList("李秀兰", "6500元/月", "45岁", "王经纪")));

        reply("/ws/myfavorite.asmx/AddMyFavorite", OK);
        click(details, R.id.act_ad_llayout_collection);
        String fav = body("/ws/myfavorite.asmx/AddMyFavorite");
        assertTrue(fav, fav.contains("\"mobile\":\"" + PHONE + "\"") && fav.contains("\"a1\""));
        assertEquals(2, requests("/ws/aunthomes.asmx/AuntyDetail").size());

        reply("/ws/appoint.asmx/AddAppoint", OK);
        click(details, R.id.act_ad_txt_order);
        clickInDialog(R.id.dialog_order_llayout_sms);
        android.content.Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals("smsto:13900139000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("李秀兰"));
        assertTrue(body("/ws/appoint.asmx/AddAppoint").contains("\"g1\""));

        reply("/ws/agent.asmx/AgentDetail", d("{\"Result\":1,\"Data\":[{\"Id\":\"g1\",\"Name\":\"王经纪\",\"Mobile\":\"13900139000\"}]}"));
        click(details, R.id.act_ad_llayout_broker_info);
        Activity agent = next(details);
        assertEquals(AgentInfoActivity.class, agent.getClass());
        assertTrue(body("/ws/agent.asmx/AgentDetail").contains("\"g1\""));
    }

    @Test
    public void favouriteAndBookingNeedALogin() throws Exception {
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT);
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, R.id.act_ad_llayout_collection);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        click(details, R.id.act_ad_txt_order);
        assertEquals("请先登录", toast());
        assertTrue(requests("/ws/myfavorite.asmx/AddMyFavorite").isEmpty());
    }

    @Test
    public void bookingByPhoneNeedsTheAgentsNumber() throws Exception {
        logIn();
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT.replace("13900139000", ""));
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, R.id.act_ad_txt_order);
        clickInDialog(R.id.dialog_order_llayout_call);
        assertEquals("未能获取到经纪人的手机号码！", toast());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertTrue(requests("/ws/appoint.asmx/AddAppoint").isEmpty());
    }

    // J5
    @Test
    public void bookTheChosenAuntOnline() throws Exception {
        logIn();
        com.fenrenix.library.util.PreferencesUtil.putPreferences(PHONE + "user_name", "陈女士");
        reply("/ws/aunthomes.asmx/AuntyDetail", AUNT.replace("IsCollect", "Job\\\":\\\"育儿嫂,住家保姆\\\",\\\"IsCollect"));
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        Activity details = start(AuntDetailsActivity.class, new android.content.Intent().putExtra("pass_data_aunt_id", "a1"));
        click(details, R.id.act_ad_txt_order);
        clickInDialog(R.id.dialog_order_llayout_online);
        Activity order = next(details);
        assertEquals(OnlineOrderActivity.class, order.getClass());
        assertTrue(body("/WebService.asmx/GetMyDefaultAddress").contains(USER));
        assertTrue(texts(order).toString(), texts(order).containsAll(java.util.Arrays.asList("李秀兰", "陈女士", PHONE, "北京市朝阳区望京西园3号楼201")));

        ListView rows = (ListView) order.findViewById(R.id.act_oo_lv_content);
        rows.performItemClick(rows.getChildAt(3), 3, 0);
        click(order, R.id.act_oo_footer_txt_complete);
        assertEquals("请选择工种！", dialogText());
        assertTrue(requests("/ws/houseorder.asmx/AddHouseOrder").isEmpty());

        rows.performItemClick(rows.getChildAt(3), 3, 0);
        Activity workType = nextForResult(order);
        ListView types = (ListView) workType.findViewById(R.id.act_wt_lv_work);
        assertEquals("住家保姆", ((com.fenrenix.aunt.entity.WorkTypeEntity) types.getAdapter().getItem(1)).workName);
        types.performItemClick(types.getChildAt(1), 1, 1);
        touch(workType, R.id.common_title_rlayout_right);
        giveBack(workType, order);

        click(order, R.id.act_oo_footer_llayout_agreement);
        click(order, R.id.act_oo_footer_txt_complete);
        assertEquals("请先同意《服务协议》", dialogText());
        click(order, R.id.act_oo_footer_llayout_agreement);
        reply("/ws/houseorder.asmx/AddHouseOrder", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"H20260101\",\"PayMoney\":0,\"DateTime\":\"2026-01-01 10:00\"}]}"));
        click(order, R.id.act_oo_footer_txt_complete);
        String body = body("/ws/houseorder.asmx/AddHouseOrder");
        assertTrue(body, body.contains("\"personId\":\"a1\"") && body.contains("\"workType\":\"住家保姆\"")
                && body.contains("\"workAddr\":\"北京市朝阳区望京西园3号楼201\"") && body.contains("\"name\":\"陈女士\""));
        assertEquals("预约李秀兰阿姨成功,稍候工作人员将联系您", dialogText());
        clickInDialog(R.id.dialog_common_txt_right);
        Activity summary = next(order);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntOrderDetailsActivity.class, summary.getClass());
    }

    static final String RANKS = d("{\"Result\":1,\"Data\":["
            + "{\"DictionaryID\":\"r1\",\"DictionaryName\":\"6k\",\"DictionaryIntro\":\"6000元/月\",\"DictionaryOther\":\"做饭保洁\"},"
            + "{\"DictionaryID\":\"r2\",\"DictionaryName\":\"8k\",\"DictionaryIntro\":\"8000元/月\",\"DictionaryOther\":\"早教护理\"}]}");

    // J6
    @Test
    public void orderALiveInServiceFromItsHomeTileAndReachThePayChoice() throws Exception {
        logIn();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        MainActivity main = home();
        click(main, R.id.fra_home_babysister_ll);
        Activity service = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class, service.getClass());
        assertTrue(body("/WebService.asmx/GetDictionaryList").contains("F65EFBE6-861A-47E3-B30C-54D9437777E1"));
        assertTrue(texts(service).toString(), texts(service).containsAll(java.util.Arrays.asList("6000元/月", "北京市朝阳区望京西园3号楼201")));

        click(service, R.id.act_common_as_commit_tv);
        assertEquals("请先选择时间", toast());
        click(service, R.id.act_common_as_time_ll);
        clickInDialog(R.id.dialog_picker_ok_btn);

        reply("/WebService.asmx/SubmitServiceOrder", d("{\"Result\":1,\"Data\":[{\"ServiceOrderID\":\"S100\",\"SalaryRangeIntro\":\"约6000元\"}]}"));
        click(service, R.id.act_common_as_commit_tv);
        String body = body("/WebService.asmx/SubmitServiceOrder");
        assertTrue(body, body.contains("\"guidSalaryRangeID\":\"r1\"") && body.contains("\"strMyAdressID\":\"m1\"")
                && body.contains("\"guidUserID\":\"" + USER + "\"") && body.contains("\"strPlanStartDate\":\"20"));
        Activity success = next(service);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CSOrderSuccessActivity.class, success.getClass());
        com.fenrenix.aunt.entity.TradeRequestEntity trade = (com.fenrenix.aunt.entity.TradeRequestEntity)
                success.getIntent().getSerializableExtra("order_entity");
        assertEquals("S100", trade.OrderId);
        assertEquals(6000, trade.value);
    }

    @Test
    public void liveInOrderNeedsAnAddressAndATime() throws Exception {
        logIn();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", d("{\"Result\":1,\"Data\":[]}"));
        Activity household = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_household"));
        click(household, R.id.act_common_as_time_ll);
        clickInDialog(R.id.dialog_picker_ok_btn);
        click(household, R.id.act_common_as_commit_tv);
        assertEquals("请先填写地址", toast());

        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        Activity monthly = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_monthhw"));
        click(monthly, R.id.act_common_as_commit_tv);
        assertEquals("请先选择时间", toast());
        assertTrue(requests("/WebService.asmx/SubmitServiceOrder").isEmpty());
    }

    // J9
    @Test
    public void payAnOrderWithTooLittleBalanceThenByAlipayWhichStaysUnpaid() throws Exception {
        logIn();
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":100}]}"));
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity success = start(com.fenrenix.aunt.ui.activity.aunt.CSOrderSuccessActivity.class,
                new android.content.Intent().putExtra("order_entity", trade));
        click(success, R.id.act_csordersuc_paynow_tv);
        Activity pay = next(success);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(body("/ws/money.asmx/Balance").contains(PHONE));
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList("6000", "100")));

        click(pay, R.id.act_op_llayout_balance_pay);
        assertEquals("余额不足，请先充值！", toast());
        assertTrue(requests("/ws/password.asmx/GetPwd").isEmpty());

        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":1,\"OrderId\":\"C900\"}"));
        click(pay, R.id.act_op_llayout_alipay_pay);
        String body = body("/ws/trade.asmx/GetChargeId");
        assertTrue(body, body.contains("\"orderId\":\"S100\"") && body.contains("\"type\":3"));
        assertEquals("支付失败", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payFromTheBalanceNeedsTheRightPasswordAndSendsTheTrade() throws Exception {
        logIn();
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":8000}]}"));
        reply("/ws/password.asmx/GetPwd", d("{\"Result\":1,\"Pwd\":\"246810\"}"));
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity pay = start(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class,
                new android.content.Intent().putExtra("order_entity", trade));
        click(pay, R.id.act_op_llayout_balance_pay);
        Activity input = next(pay);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.InputPwdActivity.class, input.getClass());

        click(input, R.id.act_inputpwd_commit_tv);
        assertEquals("请输入支付密码", toast());
        type(input, R.id.act_inputpwd_pwd_et, "2468");
        click(input, R.id.act_inputpwd_commit_tv);
        assertEquals("密码长度为6-20位，请重新输入", toast());
        type(input, R.id.act_inputpwd_pwd_et, "135790");
        click(input, R.id.act_inputpwd_commit_tv);
        assertEquals("密码错误", toast());

        reply("/ws/trade.asmx/AddTrade", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"S100\"}]}"));
        type(input, R.id.act_inputpwd_pwd_et, "246810");
        click(input, R.id.act_inputpwd_commit_tv);
        Activity state = next(input);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayStateActivity.class, state.getClass());
        String body = body("/ws/trade.asmx/AddTrade");
        assertTrue(body, body.contains("\"orderId\":\"S100\"") && body.contains("\"value\":\"6000\""));
        assertTrue(texts(state).toString(), texts(state).contains("付款成功！"));
    }

    // J7
    @Test
    public void orderHourlyCleaningAndChooseToPayOnMeeting() throws Exception {
        logIn();
        com.fenrenix.library.util.PreferencesUtil.putPreferences(PHONE + "user_name", "陈女士");
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        MainActivity main = home();
        click(main, R.id.fra_home_hourworker_ll);
        Activity hourly = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.CommonServiceHWActivity.class, hourly.getClass());
        assertTrue(texts(hourly).toString(), texts(hourly).contains("北京市朝阳区望京西园3号楼201"));

        click(hourly, R.id.act_cshw_commit_tv);
        assertEquals("请先选择时间", toast());
        click(hourly, R.id.act_cshw_time_ll);
        clickInDialog(R.id.dialog_picker_ok_btn);

        reply("/ws/ptorder.asmx/AddPtOrder", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"P300\",\"DateTime\":\"2026-12-17 09:00\",\"PayMoney\":50}]}"));
        click(hourly, R.id.act_cshw_commit_tv);
        String body = body("/ws/ptorder.asmx/AddPtOrder");
        assertTrue(body, body.contains("\"workAddr\":\"北京市朝阳区望京西园3号楼201\"") && body.contains("\"preMoney\":60")
                && body.contains("\"name\":\"陈女士\""));
        Activity info = next(hourly);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.HwOrderinfoActivity.class, info.getClass());
        assertTrue(texts(info).toString(), texts(info).containsAll(java.util.Arrays.asList("P300", "见面付:60元", "线上付:50元")));

        reply("/ws/ptorder.asmx/OrderPayMent", d("{\"State\":1}"));
        click(info, R.id.act_hworderinfo_offlinepay_tv);
        click(info, R.id.act_hworderinfo_commit_tv);
        assertTrue(body("/ws/ptorder.asmx/OrderPayMent").contains("\"orderId\":\"P300\""));
        assertEquals("成功选择了见面支付订单", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hourlyCleaningInACityNotServedIsRefused() throws Exception {
        logIn();
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        reply("/ws/homescroll.asmx/HomeImg", OldStartTest.BANNERS);
        reply("/WebService.asmx/GetOneDictionaryInfo", d("{\"Result\":1,\"Data\":[{\"DictionaryIntro\":\"上海市浦东新区,广州市天河区\"}]}"));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.fra_home_hourworker_ll);
        Activity hourly = next(main);
        click(hourly, R.id.act_cshw_time_ll);
        clickInDialog(R.id.dialog_picker_ok_btn);
        click(hourly, R.id.act_cshw_commit_tv);
        assertEquals("目前小时工服务，当前城市暂不支持，抱歉～", dialogText());
        assertTrue(requests("/ws/ptorder.asmx/AddPtOrder").isEmpty());
    }

    // J8
    @Test
    public void quickRequestNeedsTheAgreementThenOpensThePayScreen() throws Exception {
        logIn();
        reply("/WebService.asmx/GetImageButtonInfo", d("{\"Result\":1,\"Data\":[{\"PhotoUrl\":\"http://img.example/1.png\"},"
                + "{\"PhotoUrl\":\"http://img.example/2.png\"},{\"PhotoUrl\":\"http://img.example/3.png\"},{\"PhotoUrl\":\"http://img.example/protocol.png\"}]}"));
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":0}]}"));
        MainActivity main = home();
        click(main, R.id.fra_home_auntfastcome_iv);
        Activity come = next(main);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntComeActivity1.class, come.getClass());
        assertTrue(body("/WebService.asmx/GetImageButtonInfo").contains("\"nType\":4"));

        click(come, R.id.act_auntcome1_agreement_tv);
        Activity protocol = next(come);
        assertEquals(com.fenrenix.aunt.ui.activity.aunt.AuntComeProtocolActivity.class, protocol.getClass());
        assertEquals("http://img.example/protocol.png", protocol.getIntent().getStringExtra("protocal_img"));

        click(come, R.id.act_auntcome1_paynow_tv);
        assertEquals("请先同意协议...", toast());
        assertTrue(requests("/WebService.asmx/SubmitAuntQuickComeServiceOrder").isEmpty());

        reply("/WebService.asmx/SubmitAuntQuickComeServiceOrder", d("{\"Result\":1,\"Data\":[{\"OrderAmount\":299.0,\"ServiceOrderID\":\"Q77\",\"ReceiveAccount\":\"阿姨来了\"}]}"));
        click(come, R.id.act_auntcome1_agreestate_v);
        click(come, R.id.act_auntcome1_paynow_tv);
        assertTrue(body("/WebService.asmx/SubmitAuntQuickComeServiceOrder").contains(USER));
        Activity pay = next(come);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(texts(pay).toString(), texts(pay).contains("299"));

        reply("/ws/trade.asmx/GetChargeId", d("{\"Result\":1,\"OrderId\":\"C901\"}"));
        click(pay, R.id.act_op_llayout_weixin_pay);
        String charge = body("/ws/trade.asmx/GetChargeId");
        assertTrue(charge, charge.contains("\"orderId\":\"Q77\"") && charge.contains("\"type\":2"));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void quickRequestWithoutLoginOpensTheLogin() throws Exception {
        reply("/WebService.asmx/GetImageButtonInfo", d("{\"Result\":0,\"Data\":[]}"));
        Activity come = start(com.fenrenix.aunt.ui.activity.aunt.AuntComeActivity1.class);
        click(come, R.id.act_auntcome1_agreestate_v);
        click(come, R.id.act_auntcome1_paynow_tv);
        assertEquals(LoginActivity.class.getName(), shadowOf(come).getNextStartedActivity().getComponent().getClassName());
        assertTrue(requests("/WebService.asmx/SubmitAuntQuickComeServiceOrder").isEmpty());
    }

    @Test
    public void aBalancePaymentTheServerRefusesCanBeRetried() throws Exception {
        logIn();
        reply("/ws/trade.asmx/AddTrade", d("{\"Result\":0,\"Data\":[]}"));
        reply("/ws/money.asmx/Balance", d("{\"Result\":1,\"Data\":[{\"Money\":100}]}"));
        com.fenrenix.aunt.entity.TradeRequestEntity trade = new com.fenrenix.aunt.entity.TradeRequestEntity(PHONE, 2, 6000, "月嫂服务", "S100", 0);
        Activity state = start(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayStateActivity.class,
                new android.content.Intent().putExtra("pass_data_trade", trade));
        assertTrue(texts(state).toString(), texts(state).containsAll(java.util.Arrays.asList("付款失败！", "余额不足，请先充值！", "重新付款")));

        click(state, R.id.act_onlinepay_commit_tv);
        Activity pay = next(state);
        assertEquals(com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity.class, pay.getClass());
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList("6000", "100")));
    }

    @Test
    public void tappingASalaryLevelChoosesIt() throws Exception {
        logIn();
        reply("/WebService.asmx/GetDictionaryList", RANKS);
        reply("/WebService.asmx/GetServiceOrderPageBannerInfo", NO_BANNER);
        reply("/WebService.asmx/GetMyDefaultAddress", ADDRESS);
        Activity service = start(com.fenrenix.aunt.ui.activity.aunt.CommonServiceActivity.class,
                new android.content.Intent().putExtra("from", "from_parental"));
        android.view.ViewGroup levels = (android.view.ViewGroup) service.findViewById(R.id.act_common_as_salaryrank_ll);
        TextView second = (TextView) levels.getChildAt(2).findViewById(R.id.act_cs_salaryrank_unitleft_tv);
        assertEquals("8k", second.getText().toString());
        second.performClick();
        settle();
        assertTrue(texts(service).toString(), texts(service).contains("8000元/月"));

        click(service, R.id.act_common_as_time_ll);
        clickInDialog(R.id.dialog_picker_ok_btn);
        reply("/WebService.asmx/SubmitServiceOrder", d("{\"Result\":1,\"Data\":[{\"ServiceOrderID\":\"S101\",\"SalaryRangeIntro\":\"8000元/月\"}]}"));
        click(service, R.id.act_common_as_commit_tv);
        assertTrue(body("/WebService.asmx/SubmitServiceOrder").contains("\"guidSalaryRangeID\":\"r2\""));
        assertEquals("预约服务成功！", toast());
        assertTrue(service.isFinishing());
    }
}

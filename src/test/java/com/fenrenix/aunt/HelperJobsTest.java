/*
 * Robolectric tests of the helper side. They cover choosing the helper identity or switching to
 * the employer side, tips after an upgrade, the home city, and finding, opening, favouring and
 * applying for jobs. They also cover favourites, orders with the agent's phone, and booking a
 * store visit or entrusting an agent. helper seeds the preferences of a signed-in, verified
 * helper, and each test then changes the keys it needs, queues replies per path and taps by
 * visible text. Assertions read the recorded requests, toasts, visible texts and started intents.
 * shown finds the dialog fragments the app adds, and created, rowView and row reach screens and
 * list rows that tapping alone cannot.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.activity.CityListActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.activity.ABeAuntActivity;
import com.fenrenix.aunt.aunt.activity.ACollectActivity;
import com.fenrenix.aunt.aunt.activity.AJobDetailActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.aunt.activity.AManagerWeiTuoActivity;
import com.fenrenix.aunt.aunt.activity.AOrderListActivity;
import com.fenrenix.aunt.aunt.activity.AShopYuYueActivity;
import com.fenrenix.aunt.aunt.activity.ShopYuYueSuccessActivity;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.bean.ShopDetailBean;
import com.fenrenix.aunt.dialog.ConfirmDialog;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper side: identity, home, finding, reading, favouring and applying for jobs, orders, bookings. */
public class HelperJobsTest extends AppTest {

    /**
     * Two menu entries. The first, 月嫂 at position 1, is grid item 0 in the find-jobs test.
     */
    private static final String MENU = "[{\"title\":\"月嫂\",\"image\":\"\",\"link\":\"\",\"position\":1},"
            + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":2}]";
    /**
     * One job with id 3. The digits 12 in its work_addr show as ** on the home list.
     */
    private static final String JOB = "{\"id\":\"3\",\"craft\":\"住家保姆\",\"work_addr\":\"朝阳区望京12号\",\"salary\":\"6000\",\"status_text\":\"正在找人\",\"update_time\":\"2天前\"}";
    /**
     * Home reply with no banners, the menu above, and this job as the only order.
     */
    private static final String HOME = "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"order\":[" + JOB + "]}}";
    /**
     * jobDetail reply with two %d slots, is_favorite and then favorite_count.
     * String.format(DETAIL, 0, 5) gives a job that is not favoured, with a count of 5 shown as
     * "(5)".
     */
    private static final String DETAIL = "{\"status\":\"success\",\"data\":{\"id\":\"3\",\"is_favorite\":%d,\"favorite_count\":%d}}";

    /** A signed-in, verified helper whose first-use tips were already seen. */
    private void helper() {
        // Sets up a signed-in helper: first start done, role app_person, a token, a phone, no
        // pending identity choice, user type 2, verified and active. curVersion is 539, which the
        // upgrade test shows the app writes back.
        sp().setFirstStart_F();
        sp().setRole("app_person");
        sp().setToken("t-1");
        sp().setPhone("13800000000");
        sp().setdata("notChooseUserType", "0");
        sp().setdata("userType", "2");
        sp().setdata("verify", "1");
        sp().setdata("userState", "1");
        sp().setdata("curVersion", "539");
        // page1 to page6 set to "1" mark every tip set seen, so no tips dialog covers the screens.
        for (int i = 1; i <= 6; i++) sp().setdata("page" + i, "1");
    }

    // ---- identity ----

    @Test
    public void helperConfirmsIdentityAndARefusalAsksAgain() throws Exception {
        helper();
        // A pending identity choice makes the main screen show a ConfirmDialog on start.
        sp().setdata("notChooseUserType", "1");
        reply("/pub/index", HOME);
        reply("/user/changeType", "{\"status\":\"error\",\"message\":\"请先完善资料\"}");
        AMainActivity main = start(AMainActivity.class);

        ConfirmDialog dialog = shown(main, ConfirmDialog.class);
        assertTrue(texts(dialog.getView()).contains("尊敬的阿姨，点击确定，您将以阿姨身份登录阿姨端"));
        click(dialog.getView(), "确定");

        // Confirming sends type=2. The error reply's message is toasted and a new dialog instance
        // appears, while the preference stays "1".
        assertEquals("type=2", requests("/user/changeType").get(0).body);
        assertEquals("请先完善资料", toast());
        ConfirmDialog again = shown(main, ConfirmDialog.class);
        assertTrue(again != dialog);
        assertEquals("1", sp().getdata("notChooseUserType"));

        reply("/user/changeType", "{\"status\":\"success\",\"message\":\"\"}");
        click(again.getView(), "确定");
        // After a success the pending choice is cleared, and userType and role record the helper
        // identity.
        assertEquals("0", sp().getdata("notChooseUserType"));
        assertEquals("2", sp().getdata("userType"));
        assertEquals("app_person", sp().getRole());
    }

    @Test
    public void helperWithAnEmployerAccountSwitchesToTheEmployerSide() throws Exception {
        helper();
        // userType 1 marks an employer account. The dialog then offers 去雇主端, which switches role
        // to app_customer, starts MainActivity and finishes the helper screen.
        sp().setdata("userType", "1");
        reply("/pub/index", HOME);
        AMainActivity main = start(AMainActivity.class);

        ConfirmDialog dialog = shown(main, ConfirmDialog.class);
        click(dialog.getView(), "去雇主端");

        assertEquals("app_customer", sp().getRole());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void upgradeFromAnOlderVersionShowsTheTipsAgain() throws Exception {
        helper();
        // A stored curVersion of 60, lower than 539, makes the start store 539, reset page2 to "0"
        // and show the tips fragment.
        sp().setdata("curVersion", "60");
        reply("/pub/index", HOME);
        AMainActivity main = start(AMainActivity.class);

        assertEquals("539", sp().getdata("curVersion"));
        assertEquals("0", sp().getdata("page2"));
        assertNotNull(shown(main, TipsDialogFragment.class));
    }

    // ---- home and city ----

    @Test
    public void helperPicksACityAndTheHomeAsksForIt() throws Exception {
        helper();
        reply("/pub/index", HOME);
        reply("/pub/city", "{\"status\":\"success\",\"data\":[{\"city\":\"北京\"},{\"city\":\"上海\"}]}");
        AMainActivity main = start(AMainActivity.class);
        assertTrue(texts(main).contains("住家保姆"));
        assertTrue(texts(main).contains("朝阳区望京**号"));

        // The city label opens CityListActivity. The next home reply, an error, is queued before
        // the new city is picked.
        click(main, "北京");
        Activity cities = next(main);
        assertEquals(CityListActivity.class, cities.getClass());
        reply("/pub/index", "{\"status\":\"error\",\"message\":\"上海暂未开通\"}");
        click(cities, "上海");
        // The picked city is carried back by hand: the list's result code and intent are delivered
        // to the main screen through receiveResult.
        shadowOf(main).receiveResult(new Intent(main, CityListActivity.class), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        settle();

        List<StandInServer.Request> index = requests("/pub/index");
        // The latest /pub/index request asks for 上海, percent-encoded, hence the decode. The label
        // changes even though the server answers with an error that is toasted.
        assertTrue(URLDecoder.decode(index.get(index.size() - 1).query, "UTF-8").contains("city=上海"));
        assertTrue(texts(main).contains("上海"));
        assertEquals("上海暂未开通", toast());
    }

    @Test
    public void teachTabOpensWhenTheServerHasNoCatalogs() throws Exception {
        helper();
        reply("/pub/index", HOME);
        AMainActivity main = start(AMainActivity.class);

        // HOME has no catalog field, yet the training tab still opens and shows 培训.
        click(main, "课堂");
        assertTrue(texts(main).toString(), texts(main).contains("培训"));
    }

    // ---- find jobs ----

    @Test
    public void helperFindsJobsByCategoryThenDistrict() throws Exception {
        helper();
        reply("/pub/index", HOME);
        reply("/pub/job", "{\"status\":\"success\",\"data\":[" + JOB + "]}");
        reply("/pub/district", "{\"status\":\"success\",\"data\":[{\"district\":\"朝阳区\"},{\"district\":\"海淀区\"}]}");
        AMainActivity main = start(AMainActivity.class);

        AdapterView<?> menu = main.findViewById(R.id.gridView);
        // Grid item 0 is 月嫂, which the find screen sends as craft "mother", together with the
        // default city 北京 and page 1. Districts are requested for the same city.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Activity find = next(main);
        assertEquals(ABeAuntActivity.class, find.getClass());
        Map<String, String> sent = form(requests("/pub/job").get(0));
        assertEquals("mother", sent.get("craft"));
        assertEquals("北京", sent.get("city"));
        assertEquals("1", sent.get("page_index"));
        assertEquals("北京", form(requests("/pub/district").get(0)).get("city"));
        assertTrue(texts(find).contains("住家保姆"));

        // Picking 海淀区 from the district filter sends a second job request with that district. Its
        // empty reply toasts 无数据 and clears the old row.
        reply("/pub/job", "{\"status\":\"success\",\"data\":[]}");
        click(find, "区域");
        click(find, "海淀区");
        assertEquals("海淀区", form(requests("/pub/job").get(1)).get("district"));
        assertEquals("无数据", toast());
        assertFalse(texts(find).contains("住家保姆"));

        // Started without extras, the find screen toasts 缺少参数 and finishes inside onCreate.
        Activity bare = created(ABeAuntActivity.class);
        assertEquals("缺少参数", toast());
        assertTrue(bare.isFinishing());
    }

    // ---- detail, share, favourite ----

    @Test
    public void helperOpensAJobAndSharesIt() throws Exception {
        helper();
        reply("/pub/index", HOME);
        reply("/pub/jobDetail", String.format(DETAIL, 0, 5));
        reply("/pub/share", "{\"status\":\"success\",\"data\":{\"title\":\"住家保姆\",\"summary\":\"6000\",\"image\":\"\",\"link\":\"http://h5/x\"}}");
        AMainActivity main = start(AMainActivity.class);

        // Tapping the row opens the job detail. It requests id=3 and loads server.url() followed
        // by /app/v5/workdetail?id=3 into its WebView.
        row(main, "住家保姆").performClick();
        Activity detail = next(main);
        assertEquals(AJobDetailActivity.class, detail.getClass());
        assertEquals("id=3", requests("/pub/jobDetail").get(0).query);
        assertEquals(server.url() + "/app/v5/workdetail?id=3", shadowOf((WebView) detail.findViewById(R.id.webview_a_job_detail)).getLastLoadedUrl());
        // The count "(5)" and the 收藏 label come from String.format(DETAIL, 0, 5).
        assertTrue(texts(detail).contains("(5)"));
        assertTrue(texts(detail).contains("收藏"));

        detail.findViewById(R.id.iv_share_job_detail).performClick();
        // settle lets the share request out, carrying type app_order_view and the job id.
        settle();
        assertEquals("type=app_order_view&id=3", requests("/pub/share").get(0).query);

        // With the token cleared, the same row opens LoginActivity instead of the detail.
        sp().setToken("");
        row(main, "住家保姆").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helperFavouritesAJobAndAFailedRemovalSaysSo() throws Exception {
        helper();
        reply("/pub/jobDetail", String.format(DETAIL, 0, 5));
        reply("/user/favorite/add", "{\"status\":\"success\",\"message\":\"收藏成功\"}");
        Activity detail = start(AJobDetailActivity.class, new Intent().putExtra("id", "3"));

        // The reload after favouriting is answered with is_favorite 1 and count 6. The label
        // becomes 已收藏, the count "(6)", and jobDetail has been requested twice.
        reply("/pub/jobDetail", String.format(DETAIL, 1, 6));
        click(detail, "收藏");
        assertEquals("id=3", requests("/user/favorite/add").get(0).body);
        assertEquals(2, requests("/pub/jobDetail").size());
        assertTrue(texts(detail).contains("已收藏"));
        assertTrue(texts(detail).contains("(6)"));

        // A non-JSON body for the removal produces a failure toast and leaves the label at 已收藏.
        reply("/user/favorite/remove", "<html>502</html>");
        click(detail, "已收藏");
        assertEquals("id=3", requests("/user/favorite/remove").get(0).body);
        assertEquals("收藏成功失败", toast());
        assertTrue(texts(detail).contains("已收藏"));

        // Without an id extra, the detail screen toasts 缺少id and finishes.
        Activity noId = created(AJobDetailActivity.class);
        assertEquals("缺少id", toast());
        assertTrue(noId.isFinishing());
    }

    // ---- apply ----

    @Test
    public void helperAppliesForAJobFromHome() throws Exception {
        helper();
        reply("/pub/index", HOME);
        reply("/pub/orderJob", "{\"status\":\"success\",\"message\":\"\"}");
        AMainActivity main = start(AMainActivity.class);

        // 投递 on the row sends order_id=3. With an empty server message the app toasts its own
        // 投递成功, while an error reply shows the server's message.
        click(rowView(main, "住家保姆"), "投递");
        assertEquals("order_id=3", requests("/pub/orderJob").get(0).body);
        assertEquals("投递成功", toast());

        reply("/pub/orderJob", "{\"status\":\"error\",\"message\":\"您已投递过该工作\"}");
        click(rowView(main, "住家保姆"), "投递");
        assertEquals("您已投递过该工作", toast());
    }

    @Test
    public void unverifiedHelperIsAskedToVisitAStoreInstead() throws Exception {
        helper();
        // With verify and userState at "0", applying sends no request and shows a
        // PhoneDialogFragment prompt instead. Its 预约到店 button opens the store booking screen.
        sp().setdata("verify", "0");
        sp().setdata("userState", "0");
        reply("/pub/index", HOME);
        AMainActivity main = start(AMainActivity.class);

        click(rowView(main, "住家保姆"), "投递");
        assertTrue(requests("/pub/orderJob").isEmpty());
        PhoneDialogFragment prompt = shown(main, PhoneDialogFragment.class);
        assertTrue(texts(prompt.getView()).contains("亲爱的阿姨，到店完善资料后才开始找工作哦！"));
        click(prompt.getView(), "预约到店");
        assertEquals(AShopYuYueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- favourites ----

    private static String collectRows(int from, int count) {
        // Builds a favourites page of count rows with ids from, from+1 and so on, each craft being
        // 育儿嫂 plus its id. For example, collectRows(11, 2) gives ids 11 and 12, with the comma
        // before every row after the first.
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            if (rows.length() > 0) rows.append(',');
            rows.append("{\"id\":\"" + i + "\",\"craft\":\"育儿嫂" + i + "\",\"status_text\":\"正在找人\",\"update_time\":\"今天\",\"work_addr\":\"海淀区\",\"salary\":\"7000\",\"is_posted\":0}");
        }
        return "{\"status\":\"success\",\"data\":[" + rows + "]}";
    }

    @Test
    public void helperAppliesFromAndRemovesFavourites() throws Exception {
        helper();
        // Two favourites: 21 not yet applied for, and 22 applied for (is_posted 1), which shows as
        // 已投递.
        reply("/user/favorite/job", "{\"status\":\"success\",\"data\":["
                + "{\"id\":\"21\",\"craft\":\"育儿嫂\",\"status_text\":\"正在找人\",\"update_time\":\"今天\",\"work_addr\":\"海淀区\",\"salary\":\"7000\",\"is_posted\":0},"
                + "{\"id\":\"22\",\"craft\":\"月嫂\",\"status_text\":\"已结束\",\"update_time\":\"昨天\",\"work_addr\":\"西城区\",\"salary\":\"9000\",\"is_posted\":1}]}");
        reply("/pub/orderJob", "{\"status\":\"success\",\"message\":\"\"}");
        reply("/user/favorite/remove", "{\"status\":\"success\",\"message\":\"移除成功\"}");
        Activity collect = start(ACollectActivity.class);
        // Favourites load 10 rows at a time, starting from page 1.
        assertEquals("page_size=10&page_index=1", requests("/user/favorite/job").get(0).query);
        assertTrue(texts(collect).contains("已投递"));

        click(rowView(collect, "育儿嫂"), "投递");
        assertEquals("order_id=21", requests("/pub/orderJob").get(0).body);
        assertEquals("投递成功", toast());

        // The batch buttons show only in batch mode.
        assertFalse(texts(collect).contains("删除"));
        // In batch mode, deleting or batch-applying with nothing ticked only shows a toast.
        click(collect, "批量操作");
        click(collect, "删除");
        assertEquals("您还未选中任何订单，无法为您移除", toast());
        click(collect, "批量投递");
        assertEquals("没有选中", toast());

        // Ticking 22 and confirming the AlertDialog sends id=22. The list then reloads (two
        // requests in all) and batch mode ends, with the button showing 批量操作 again.
        rowView(collect, "月嫂").findViewById(R.id.check_aunt_afind_holder).performClick();
        click(collect, "删除");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("id=22", requests("/user/favorite/remove").get(0).body);
        assertEquals(2, requests("/user/favorite/job").size());
        assertEquals("批量操作", ((TextView) collect.findViewById(R.id.operation)).getText().toString());
    }

    @Test
    public void favouritesTickedBeforeLoadingMoreStayTicked() throws Exception {
        helper();
        // A full first page of 10 rows, ids 1 to 10, lets scrolling ask for a second page. Row 1
        // is ticked before that happens.
        reply("/user/favorite/job", collectRows(1, 10));
        reply("/pub/orderJob", "{\"status\":\"success\",\"message\":\"\"}");
        ACollectActivity collect = start(ACollectActivity.class);
        click(collect, "批量操作");
        rowView(collect, "育儿嫂1").findViewById(R.id.check_aunt_afind_holder).performClick();

        reply("/user/favorite/job", collectRows(11, 2));
        RecyclerView list = ((cn.lemon.view.RefreshRecyclerView) collect.findViewById(R.id.recycler_view_collect)).getRecyclerView();
        // Scrolling far down reaches the end, which requests page_index 2 and appends ids 11 and
        // 12.
        list.scrollBy(0, 100000);
        settle();
        assertEquals("page_size=10&page_index=2", requests("/user/favorite/job").get(1).query);

        click(collect, "批量投递");
        // After the extra page loads, batch apply still sends only the ticked id 1.
        assertEquals("order_id=1", requests("/pub/orderJob").get(0).body);
    }

    // ---- orders and the agent's phone ----

    private static final String ORDERS = "{\"status\":\"success\",\"data\":["
            + "{\"id\":\"31\",\"craft\":\"住家保姆\",\"status_text\":\"正在找人\",\"update_time\":\"今天\",\"work_addr\":\"朝阳区\",\"salary\":\"6000\",\"manager_id\":\"8\"},"
            + "{\"id\":\"32\",\"craft\":\"钟点工\",\"status_text\":\"已失效\",\"update_time\":\"上周\",\"work_addr\":\"东城区\",\"salary\":\"40\",\"manager_id\":\"9\"}]}";

    @Test
    public void helperRemovesAnOrder() throws Exception {
        helper();
        reply("/user/order/job", ORDERS);
        reply("/user/order/removeJob", "{\"status\":\"success\",\"message\":\"已移除\"}");
        Activity orders = start(AOrderListActivity.class);
        assertTrue(texts(orders).contains("钟点工"));

        click(orders, "批量操作");
        // With nothing ticked, delete only shows a toast.
        click(orders, "删除");
        assertEquals("您还未选中任何订单，无法为您移除", toast());

        rowView(orders, "钟点工").findViewById(R.id.check_aunt_afind_holder).performClick();
        click(orders, "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm is clicked only when an AlertDialog is up, so the test holds whether or not
        // removal asks first.
        if (confirm != null && confirm.isShowing()) confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The ticked order 32 is removed, a toast confirms it, and the list reloads for two
        // requests in all.
        assertEquals("id=32", requests("/user/order/removeJob").get(0).body);
        assertEquals("已移除", toast());
        assertEquals(2, requests("/user/order/job").size());
    }

    @Test
    public void helperPhonesTheAgentOfAnOrder() throws Exception {
        helper();
        reply("/user/order/job", ORDERS);
        reply("/pub/managerPhone", "{\"status\":\"success\",\"data\":\"01088886666\"}");
        AOrderListActivity orders = start(AOrderListActivity.class);

        // 联系她 on the first order, whose manager_id is 8, asks for the agent's number and sends the
        // stored phone as mobile.
        click(orders, "联系她");
        Map<String, String> sent = form(requests("/pub/managerPhone").get(0));
        assertEquals("13800000000", sent.get("mobile"));
        assertEquals("8", sent.get("manager_id"));
        // The permission is granted before 拨打, so the dial intent starts at once with tel: and the
        // number from the reply.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        click(shown(orders, PhoneDialogFragment.class).getView(), "拨打");
        assertEquals("tel:01088886666", shadowOf(orders).getNextStartedActivity().getDataString());
    }

    // ---- store interview, entrusting an agent ----

    private static final String CRAFTS = "{\"status\":\"success\",\"data\":[{\"name\":\"月嫂\",\"tag\":\"mother\"},{\"name\":\"住家保姆\",\"tag\":\"house\"}]}";

    @Test
    public void helperBooksAnInterviewAtAStore() throws Exception {
        helper();
        sp().setdata("verify", "0");
        reply("/pub/craft", CRAFTS);
        reply("/pub/orderJob", "{\"status\":\"success\",\"message\":\"\"}");
        // The store is built with Gson into the bean the booking screen takes as its "data" extra.
        // Its name and address show on both the booking and the success screen.
        ShopDetailBean.DataBean store = new com.google.gson.Gson().fromJson(
                "{\"id\":\"5\",\"name\":\"望京店\",\"address\":\"望京街1号\"}", ShopDetailBean.DataBean.class);
        AShopYuYueActivity booking = start(AShopYuYueActivity.class, new Intent().putExtra("data", store));
        assertTrue(texts(booking).contains("望京店"));

        // Save checks fields in a fixed order: name, ID card present, ID card valid, job, visit
        // date. Each failure toasts and sends nothing. Of the two 18-character card numbers, only
        // the second passes the app's check.
        click(booking, "保存");
        assertEquals("请输入姓名", toast());
        ((EditText) booking.findViewById(R.id.et_name_a_wt)).setText("李秀兰");
        click(booking, "保存");
        assertEquals("请输入身份证", toast());
        ((EditText) booking.findViewById(R.id.et_card_a_wt)).setText("110101199003071234");
        click(booking, "保存");
        assertEquals("身份证号码无效", toast());
        ((EditText) booking.findViewById(R.id.et_card_a_wt)).setText("11010519491231002X");
        click(booking, "保存");
        assertEquals("请选择工作", toast());

        // The job picker maps 住家保姆 to the tag "house" from the /pub/craft reply. The dialog tagged
        // "datePick" accepts its preset date on 选择.
        click(booking, "请选择工作");
        click(dialog(), "住家保姆");
        click(booking, "保存");
        assertEquals("请选择到店时间", toast());
        click(booking, "请选择到店时间");
        click(dialog(booking, "datePick"), "选择");

        click(booking, "保存");
        Map<String, String> sent = form(requests("/pub/orderJob").get(0));
        assertEquals("5", sent.get("store_id"));
        assertEquals("house", sent.get("craft"));
        assertEquals("李秀兰", sent.get("name"));
        assertEquals("11010519491231002X", sent.get("idcard"));
        // date_time is year, month and day joined by hyphens, with one or two digits allowed for
        // month and day.
        assertTrue(sent.get("date_time").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        // A successful booking opens ShopYuYueSuccessActivity, showing the store's name and
        // address joined.
        Activity done = next(booking);
        assertEquals(ShopYuYueSuccessActivity.class, done.getClass());
        assertTrue(texts(done).toString(), texts(done).toString().contains("望京店地址：望京街1号"));
    }

    @Test
    public void verifiedHelperWithoutAStoredCardCanBook() throws Exception {
        helper();
        // verify is "1" from helper, a name is stored and no store extra is passed. The name and
        // card checks therefore do not stop the save, and the first complaint is the missing
        // store.
        sp().setdata("auntName", "李秀兰");
        reply("/pub/craft", CRAFTS);
        reply("/pub/orderJob", "{\"status\":\"success\",\"message\":\"\"}");
        AShopYuYueActivity booking = start(AShopYuYueActivity.class);
        click(booking, "请选择工作");
        click(dialog(), "月嫂");
        click(booking, "请选择到店时间");
        click(dialog(booking, "datePick"), "选择");

        click(booking, "保存");
        assertEquals("请选择预约的门店", toast());
    }

    @Test
    public void helperEntrustsAnAgent() throws Exception {
        helper();
        // verify is "0" with both name and card stored. The extras name agent 8 of store 5 and
        // fill the header line.
        sp().setdata("verify", "0");
        sp().setdata("auntName", "李秀兰");
        sp().setdata("idcard", "11010519491231002X");
        reply("/pub/craft", CRAFTS);
        reply("/pub/orderJob", "{\"status\":\"error\",\"message\":\"该经纪人暂不接受委托\"}");
        Intent intent = new Intent().putExtra("id", "8").putExtra("name", "张经理").putExtra("shopId", "5").putExtra("shop", "望京店");
        AManagerWeiTuoActivity entrust = start(AManagerWeiTuoActivity.class, intent);
        assertTrue(texts(entrust).contains("委托经纪人：张经理"));

        ((EditText) entrust.findViewById(R.id.et_name_a_wt)).setText("");
        // Clearing the prefilled name makes save toast 请输入姓名.
        click(entrust, "保存");
        assertEquals("请输入姓名", toast());
        ((EditText) entrust.findViewById(R.id.et_name_a_wt)).setText("李秀兰");
        click(entrust, "请选择工作");
        click(dialog(), "月嫂");
        click(entrust, "请选择到店时间");
        click(dialog(entrust, "datePick"), "选择");
        click(entrust, "保存");

        // The request carries manager_id 8, craft mother and the stored card even though no card
        // was typed. The error message appears in a PhoneDialogFragment, and its 知道了 closes the
        // screen.
        Map<String, String> sent = form(requests("/pub/orderJob").get(0));
        assertEquals("8", sent.get("manager_id"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("11010519491231002X", sent.get("idcard"));
        PhoneDialogFragment result = shown(entrust, PhoneDialogFragment.class);
        assertTrue(texts(result.getView()).contains("该经纪人暂不接受委托"));
        click(result.getView(), "知道了");
        assertTrue(entrust.isFinishing());
    }

    // ---- helpers ----

    /** Creates a screen only: one that finishes in onCreate goes no further on Android. */
    private static Activity created(Class<? extends Activity> type) {
        Intent intent = new Intent();
        // The class name under the app package gives the intent an explicit component. get()
        // returns the activity even when it has finished, so its toast and isFinishing can still
        // be checked.
        intent.setClassName("com.fenrenix.aunt", type.getName());
        return org.robolectric.Robolectric.buildActivity(type, intent).create().get();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        T found = null;
        // Scans every fragment and keeps the last added one of the type, so after a dialog is
        // replaced the newer instance is returned. Finding none fails the test with the type's
        // simple name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) found = type.cast(f);
        }
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    /** The row root (holder_afind_job) of the list row that shows the text. */
    private static View rowView(Activity activity, String text) {
        // Climbs from the text to the view with id ll_root_afind_holder and returns that view's
        // parent, the row root. The text must sit inside such a view, or the climb leaves the view
        // tree and fails with a cast error.
        View v = find(activity.getWindow().getDecorView(), text);
        while (v.getId() != R.id.ll_root_afind_holder) v = (View) v.getParent();
        return (View) v.getParent();
    }

    private static View row(Activity activity, String text) {
        // Returns the inner ll_root_afind_holder of that row, the view whose click opens the job
        // or, when signed out, the login screen.
        return rowView(activity, text).findViewById(R.id.ll_root_afind_holder);
    }
}

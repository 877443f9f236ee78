/*
 * Robolectric tests that walk an employer through the aunt screens: a profile opened from
 * favourites, booking from the profile, token renewal and failed loads, favouriting from a
 * profile, removing favourites, booking a favourite, and viewing or changing the aunts on an
 * order. Each test logs in, queues a JSON reply per server path, then starts an activity and
 * clicks views or dialog buttons. It then checks the recorded requests (query or form body), the
 * last toast, the visible texts and the next started activity. The builders aunt, detail and order
 * produce the payloads the screens parse, and order nests aunt rows under "person". Replies are
 * queued before the start or click that fetches them, and settle runs wherever a reply arrives
 * after a click.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.fenrenix.aunt.activity.AuntDetailActivity;
import com.fenrenix.aunt.activity.CollectActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.activity.OrderListActivity;
import com.fenrenix.aunt.activity.YuYueActivity;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer jobs around aunts: profile, favourites, booking, orders and the aunts on an order. */
public class EmployerAuntTest extends AppTest {

    /**
     * A generic success reply for the favourite add and remove endpoints and the order person
     * endpoints, where the tests only need the status to pass.
     */
    private static final String OK = "{\"status\":\"success\",\"message\":\"操作成功\"}";

    /**
     * Every aunt row built here has is_favorite and verify set to 1, so any list using it shows
     * the aunt as already marked, which the heart test relies on.
     */
    private static String aunt(String id, String name) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"photo\":\"\",\"summary\":\"做事细心\",\"special\":\"做饭\","
                + "\"craft\":\"育儿嫂|保姆\",\"identity\":\"\",\"hot\":\"12\",\"is_favorite\":1,\"verify\":1}";
    }

    /**
     * The favourite argument becomes is_favorite, and favorite_count is fixed at 3. With 1 the
     * profile shows the favourited label and "(3)"; with 0 it shows the plain favourite button.
     * The url already carries id=7, so the app has to append its token parameters with '&'.
     */
    private static String detail(int favourite) {
        return "{\"status\":\"success\",\"data\":{\"url\":\"https://h5.service.example/pages/ayis/lvli?id=7\","
                + "\"name\":\"王秀英\",\"is_favorite\":" + favourite + ",\"favorite_count\":3}}";
    }

    @Test
    public void aProfileShowsTheResumePageAndFavouriteState() throws Exception {
        logInEmployer();
        // One favourite, so row 0 exists in the favourites list.
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":[" + aunt("7", "王秀英") + "]}");
        reply("/pub/personDetail", detail(1));
        CollectActivity favourites = start(CollectActivity.class);

        // The click goes to the row's inner container view, not the whole row, because that view
        // is what opens the profile.
        row(favourites.findViewById(R.id.recycler_view_collect), 0).findViewById(R.id.aunt_item_ll).performClick();
        Activity profile = next(favourites);

        assertEquals(AuntDetailActivity.class, profile.getClass());
        // The profile fetch sends the aunt id as the query string, not as a form body.
        assertEquals("id=7", requests("/pub/personDetail").get(0).query);
        assertTrue(texts(profile).toString(), texts(profile).containsAll(java.util.Arrays.asList("家政员信息", "已收藏", "(3)")));
        WebView page = profile.findViewById(R.id.webview_aunt_detail);
        // The page loads the url from the reply with the stored token and tokentype=2 added after
        // the existing query.
        assertEquals("https://h5.service.example/pages/ayis/lvli?id=7&apptoken=tok-1&tokentype=2", shadowOf(page).getLastLoadedUrl());

        click(profile, "预约");
        Activity booking = next(profile);
        assertEquals(com.fenrenix.aunt.activity.YuYue_Web_Activity.class, booking.getClass());
        String url = shadowOf((WebView) booking.findViewById(R.id.webview_aunt_detail)).getLastLoadedUrl();
        // The booking page is built on the test server's base url, not on the url in the reply.
        // manager_id stays empty because the detail reply has no manager. startsWith allows
        // further parameters after the token.
        assertTrue(url, url.startsWith(server.url() + "/pages/ayis/wantayi?id=7&ayiname=王秀英&manager_id=&agent=agent&apptoken=tok-1"));
    }

    @Test
    public void aProfileNeedsLoginAndFollowsTokenRenewal() throws Exception {
        // A plain activity with no employer logged in, so tome must send the user to login instead
        // of opening the profile.
        Activity somewhere = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AuntDetailActivity.tome(somewhere, "7");
        assertEquals(LoginActivity.class.getName(), shadowOf(somewhere).getNextStartedActivity().getComponent().getClassName());

        logInEmployer();
        // A "token" status carries a new user_token. The screen is expected to store it and fetch
        // again, which is why a second detail reply is queued after the start and settle runs
        // before the checks.
        reply("/pub/personDetail", "{\"status\":\"token\",\"data\":{\"user_token\":\"tok2\"}}");
        android.content.Intent intent = new android.content.Intent().putExtra("id", "7");
        Activity profile = start(AuntDetailActivity.class, intent);
        reply("/pub/personDetail", detail(0));
        settle();

        // The renewed token must reach both the saved preferences and the shared HTTP client's
        // User-Token header, so later requests use it.
        assertEquals("tok2", SpUtils.getInstance(profile).getToken());
        assertEquals("tok2", OkHttpUtils.getInstance().getHeaders().get("User-Token"));
        assertTrue(texts(profile).toString(), texts(profile).contains("收藏"));

        // An error status loads the 404 page from the test server and leaves the booking button
        // hidden.
        reply("/pub/personDetail", "{\"status\":\"error\",\"message\":\"阿姨不存在\"}");
        Activity gone = start(AuntDetailActivity.class, new android.content.Intent().putExtra("id", "8"));
        assertEquals(server.url() + "/app/v5/404.html",
                shadowOf((WebView) gone.findViewById(R.id.webview_aunt_detail)).getLastLoadedUrl());
        assertTrue(texts(gone).toString(), !texts(gone).contains("预约"));
    }

    @Test
    public void bookingOnAProfileThatFailedToLoadOpensNothing() throws Exception {
        logInEmployer();
        // A "login" status opens the login screen and leaves the profile without data.
        reply("/pub/personDetail", "{\"status\":\"login\",\"message\":\"请重新登录\"}");
        Activity profile = start(AuntDetailActivity.class, new android.content.Intent().putExtra("id", "7"));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        click(profile, "预约");
        // The login intent was already taken off the queue at the earlier check, so null here
        // means the booking click started nothing new.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void heartOnAnAuntAlreadyFavouritedInResultsSaysSo() throws Exception {
        logInEmployer();
        // The search result uses aunt(), so is_favorite is already 1.
        reply("/pub/person", "{\"status\":\"success\",\"data\":[" + aunt("7", "王秀英") + "]}");
        Activity search = start(com.fenrenix.aunt.activity.SearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.word)).setText("王");
        click(search, "搜索");

        row(search.findViewById(R.id.recycler_view_findaunt), 0).findViewById(R.id.iv_xihan).performClick();
        // The heart is refused on the device: a toast appears and no add request is sent.
        assertEquals("您已预约过了", toast());
        assertEquals(0, requests("/user/favorite/add").size());
    }

    @Test
    public void favouriteFromTheProfileThenRemoveFromFavourites() throws Exception {
        logInEmployer();
        reply("/pub/personDetail", detail(0));
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":0}");
        reply("/user/favorite/add", OK);
        Activity profile = start(AuntDetailActivity.class, new android.content.Intent().putExtra("id", "7"));

        click(profile, "收藏");

        assertTrue(requests("/user/favorite/person").get(0).query.contains("type=6"));
        // The add request's form body holds only the aunt id.
        assertEquals("id=7", requests("/user/favorite/add").get(0).body);
        assertEquals("收藏成功", toast());

        // New replies for the favourites screen: two aunts, so row 1 exists, plus the remove and
        // footprint endpoints it uses.
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":[" + aunt("7", "王秀英") + "," + aunt("9", "张桂兰") + "]}");
        reply("/user/favorite/remove", OK);
        reply("/user/footprint/person", "{\"status\":\"success\",\"data\":[" + aunt("5", "赵春梅") + "]}");
        CollectActivity favourites = start(CollectActivity.class);
        assertTrue(texts(favourites).toString(), texts(favourites).containsAll(java.util.Arrays.asList("王秀英", "张桂兰")));

        // Batch mode must be on before the row checkboxes apply. Deleting with nothing checked
        // only toasts, so the first remove request recorded later is the one for row 1.
        click(favourites, "批量操作");
        click(favourites, "删除");
        assertEquals("没有选中", toast());
        row(favourites.findViewById(R.id.recycler_view_collect), 1).findViewById(R.id.chec_aunt).performClick();
        click(favourites, "删除");
        // The removal waits for the positive button of the confirmation dialog, and settle lets
        // the request finish before the body is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("id=9", requests("/user/favorite/remove").get(0).body);

        // The footprint tab fetches its own list on the click, exactly once, and replaces the
        // shown rows.
        click(favourites, "足迹");
        assertEquals(1, requests("/user/footprint/person").size());
        assertTrue(texts(favourites).toString(), texts(favourites).contains("赵春梅"));
    }

    @Test
    public void bookAFavouriteAunt() throws Exception {
        logInEmployer();
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":[" + aunt("7", "王秀英") + "]}");
        // The default address prefills the booking form, and the mobile shown comes from the
        // logged-in employer.
        reply("/user/address/default", "{\"status\":\"success\",\"data\":{\"full_address\":\"北京市朝阳区望京街1号\"}}");
        // Craft entries pair a display name with a tag. Picking the display name must send the
        // tag, e.g. the nanny entry is sent as craft=nurse.
        reply("/pub/craft", "{\"status\":\"success\",\"data\":[{\"name\":\"保姆\",\"tag\":\"nurse\"},{\"name\":\"月嫂\",\"tag\":\"yuesao\"}]}");
        // A build reply with confirm "0"; after it the test expects a dialog tagged "call".
        reply("/user/order/build", "{\"status\":\"success\",\"data\":{\"confirm\":\"0\",\"order_id\":\"88\"}}");
        CollectActivity favourites = start(CollectActivity.class);

        // The row's appraise view opens the booking form, not the profile.
        row(favourites.findViewById(R.id.recycler_view_collect), 0).findViewById(R.id.appraise).performClick();
        Activity booking = next(favourites);
        assertEquals(YuYueActivity.class, booking.getClass());
        assertTrue(texts(booking).toString(), texts(booking).containsAll(java.util.Arrays.asList(
                "预约的阿姨：王秀英", "北京市朝阳区望京街1号", "13800000000")));

        // Validation runs in order, craft before time, and each failure only toasts; no build
        // request is sent until both are set.
        click(booking, "提交");
        assertEquals("请选择工种", toast());
        click(booking, "请选择工种");
        click(dialog(), "保姆");
        click(booking, "提交");
        assertEquals("请选择预约时间", toast());
        assertEquals(0, requests("/user/order/build").size());

        click(booking, "请选择预约时间");
        // The date picker's confirm button is pressed without changing the date, so the picked
        // time is near the current day.
        click(dialog(booking, "datePick"), "选择");
        click(booking, "提交");

        String body = requests("/user/order/build").get(0).body;
        assertTrue(body, body.contains("person_id=7") && body.contains("craft=nurse") && body.contains("mobile=13800000000"));
        // datetime is pulled from the body as epoch seconds and compared with now in seconds. The
        // one-day window of 86400 keeps the test independent of the time of day picked.
        long sent = Long.parseLong(body.replaceAll(".*datetime=(\\d+).*", "$1"));
        assertTrue(Math.abs(sent - System.currentTimeMillis() / 1000) < 86400);
        assertNotNull(dialog(booking, "call"));
    }

    @Test
    public void myOrdersOpenTheOrderDetail() throws Exception {
        logInEmployer();
        // One order with status 0; the list shows its sn after "ID:".
        reply("/user/order", "{\"status\":\"success\",\"data\":[{\"id\":\"88\",\"sn\":\"D2024001\",\"craft\":\"育儿嫂\",\"craft_flag\":\"baby\","
                + "\"date_time\":\"2024-05-01\",\"start_date\":\"2024-05-03\",\"work_addr\":\"朝阳区望京街1号\",\"status\":0}]}");
        reply("/user/order/detail", order(0, aunt("7", "王秀英")));
        OrderListActivity orders = start(OrderListActivity.class);
        assertTrue(texts(orders).toString(), texts(orders).contains("ID:D2024001"));

        // The list label uses an ASCII colon, while the detail screen uses a full-width colon.
        click(orders, "ID:D2024001");
        Activity detail = next(orders);

        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals("id=88", requests("/user/order/detail").get(0).query);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList(
                "ID：D2024001", "朝阳区望京街1号", "（已选阿姨1位）", "王秀英", "张经理")));
    }

    /**
     * The aunts are joined into the "person" array, so the count label follows their number, e.g.
     * one aunt gives "（已选阿姨1位）". The manager fields are shown on the detail screen.
     */
    private static String order(int status, String... aunts) {
        return "{\"status\":\"success\",\"data\":{\"id\":\"88\",\"sn\":\"D2024001\",\"craft\":\"育儿嫂\",\"work_addr\":\"朝阳区望京街1号\","
                + "\"work_detail\":\"照顾一岁宝宝\",\"other_require\":\"\",\"start_date\":\"2024-05-03\",\"date_time\":\"2024-05-01\",\"status\":" + status
                + ",\"contract\":[],\"manager_id\":\"3\",\"manager_photo\":\"\",\"manager_name\":\"张经理\",\"manager_verify\":\"1\","
                + "\"manager_title\":\"金牌经纪人\",\"manager_resource\":\"20\",\"person\":[" + String.join(",", aunts) + "]}}";
    }

    @Test
    public void editTheAuntsOfAPendingOrder() throws Exception {
        logInEmployer();
        // A pending order (status 0) with two aunts, so each row offers a delete icon.
        reply("/user/order/detail", order(0, aunt("7", "王秀英"), aunt("9", "张桂兰")));
        reply("/user/order/removePerson", OK);
        reply("/user/order/updatePerson", OK);
        Activity detail = start(OrderDetailActivity.class, new android.content.Intent().putExtra("id", "88"));

        // The delete icon on row 1 asks for confirmation in a dialog tagged "call". sorted() makes
        // the check independent of parameter order, and the removed id is that of row 1.
        row(detail.findViewById(R.id.aunt_list), 1).findViewById(R.id.iv_del_card).performClick();
        settle();
        click(dialog(detail, "call"), "确定");
        assertEquals("id=88&person_id=9", sorted(requests("/user/order/removePerson").get(0)));

        // Nine favourites with ids 1 to 9, one more than the limit of eight the picker enforces.
        StringBuilder nine = new StringBuilder(aunt("1", "阿姨1"));
        for (int i = 2; i <= 9; i++) nine.append(",").append(aunt("" + i, "阿姨" + i));
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":[" + nine + "]}");
        // Clicking the selected-aunts count opens the favourites screen as a picker.
        click(detail, "（已选阿姨2位）");
        Activity pick = next(detail);
        assertEquals(CollectActivity.class, pick.getClass());

        // Select-all checks all nine rows, and booking is refused with a limit toast. Unchecking
        // row 0 leaves eight, which is accepted.
        click(pick, "全选");
        pick.findViewById(R.id.yue_btn).performClick(); // each row says 预约 too
        settle();
        assertEquals("同时只能预约8个阿姨", toast());
        row(pick.findViewById(R.id.recycler_view_collect), 0).findViewById(R.id.chec_aunt).performClick();
        pick.findViewById(R.id.yue_btn).performClick();
        settle();

        String body = requests("/user/order/updatePerson").get(0).body;
        assertTrue(body, body.startsWith("id=88") || body.contains("&id=88"));
        // person_id is a URL-encoded, comma-joined list of ids; decoding and splitting it must
        // give eight.
        assertEquals(8, java.net.URLDecoder.decode(body.replaceAll(".*person_id=([^&]*).*", "$1"), "UTF-8").split(",").length);
        // After a successful update the picker closes itself.
        assertTrue(pick.isFinishing());
    }
}

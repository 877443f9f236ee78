/*
 * Robolectric tests for the employer's broker and store screens: finding, filtering and searching
 * brokers, and viewing, entrusting and calling one. They also cover browsing stores by district,
 * recovering from a failed store load, navigating to a store and booking a store visit. As in the
 * aunt tests, each test logs in, queues JSON replies per path, drives activities and dialogs, then
 * checks recorded requests, toasts, texts and started intents. login() also saves a city, which
 * list and search requests carry as a URL-encoded form field. store() builds a store detail with
 * given coordinates so tests can feed empty ones, and pickToday confirms a date picker on its
 * preset date.
 */
package com.fenrenix.aunt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenrenix.aunt.activity.FindManagerActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.ManagerDetailActivity;
import com.fenrenix.aunt.activity.ManagerYuyueActivity;
import com.fenrenix.aunt.activity.MapActivity;
import com.fenrenix.aunt.activity.SearchManagerActivity;
import com.fenrenix.aunt.activity.ShopDetailActivity;
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.activity.ShopYuYueActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer jobs around brokers and stores: find, view, entrust, call, stores, navigation, store visits. */
public class EmployerBrokerStoreTest extends AppTest {

    /**
     * One broker row, used by the broker list and the search results.
     */
    private static final String MANAGERS = "{\"status\":\"success\",\"data\":[{\"id\":\"3\",\"name\":\"张经理\",\"photo\":\"\","
            + "\"title\":\"金牌经纪人\",\"summary\":\"从业八年\",\"resource\":\"20\",\"verify\":1}]}";
    /**
     * Broker detail with the url the page loads as given and a nested store.
     */
    private static final String MANAGER = "{\"status\":\"success\",\"data\":{\"id\":\"3\",\"name\":\"张经理\","
            + "\"url\":\"https://h5.service.example/pages/jjr/detail?id=3\",\"store\":{\"id\":\"11\",\"name\":\"望京店\"}}}";

    /**
     * Coordinates are strings in this reply; passing empty strings makes navigation fail with a
     * coordinate error toast. The counts and both managers are shown on the store screen.
     */
    private static String store(String latitude, String longitude) {
        return "{\"status\":\"success\",\"data\":{\"id\":\"11\",\"name\":\"望京店\",\"photo\":\"\",\"star\":\"4\",\"manager_count\":5,"
                + "\"person_count\":30,\"order_count\":120,\"address\":\"朝阳区望京街1号\",\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\","
                + "\"gallary\":[{\"large_url\":\"l.png\",\"thumb_url\":\"t.png\"}],"
                + "\"manager\":[{\"id\":\"3\",\"name\":\"张经理\",\"photo\":\"\",\"summary\":\"从业八年\"},{\"id\":\"4\",\"name\":\"刘经理\",\"photo\":\"\",\"summary\":\"月嫂专家\"}]}}";
    }

    /**
     * Besides the employer login, this saves the city and the permission flag the list screens
     * read before building their requests.
     */
    private void login() {
        SpUtils sp = logInEmployer();
        sp.setAddress("北京市");
        sp.setRequestPermission_T("LOCATION");
    }

    /**
     * Opens the field's picker, then confirms the dialog tagged "datePick" without changing the
     * preset date.
     */
    private static void pickToday(Activity activity, String field) {
        click(activity, field);
        click(dialog(activity, "datePick"), "选择");
    }

    @Test
    public void findBrokersFilterAndSearch() throws Exception {
        login();
        reply("/pub/district", "{\"status\":\"success\",\"data\":[{\"district\":\"朝阳区\"},{\"district\":\"海淀区\"}]}");
        reply("/pub/manager", MANAGERS);
        FindManagerActivity find = start(FindManagerActivity.class);

        // No /pub/craft reply is queued yet, so the resource filter has no options and only
        // toasts. A second screen is started after the reply is queued.
        click(find, "人脉");
        assertEquals("暂无人脉资源数据", toast());

        reply("/pub/craft", "{\"status\":\"success\",\"data\":[{\"tag\":\"company\",\"name\":\"家政公司\"},{\"tag\":\"hospital\",\"name\":\"医院\"}]}");
        find = start(FindManagerActivity.class);
        assertTrue(texts(find).toString(), texts(find).containsAll(Arrays.asList("张经理", "金牌经纪人")));
        // The saved city goes into the form body as UTF-8 percent-encoding.
        assertTrue(requests("/pub/manager").get(0).body.contains("city=%E5%8C%97%E4%BA%AC"));
        // Recording the count before the filter click locates the request the click adds at index
        // before.
        int before = requests("/pub/manager").size();

        click(find, "人脉");
        click(find.findViewById(R.id.recyclerView_more), "医院");
        // Choosing a filter option adds exactly one broker request, and it carries the option's
        // tag, not its display name.
        assertEquals(before + 1, requests("/pub/manager").size());
        assertTrue(requests("/pub/manager").get(before).body, requests("/pub/manager").get(before).body.contains("resource=hospital"));

        find.findViewById(R.id.search).performClick();
        Activity search = next(find);
        assertEquals(SearchManagerActivity.class, search.getClass());
        // An empty keyword only toasts; the search needs text first.
        click(search, "搜索");
        assertEquals("请输入搜索内容", toast());
        ((EditText) search.findViewById(R.id.word)).setText("张");
        click(search, "搜索");
        // The keyword is read from the last broker request, since earlier ones come from the list
        // screen.
        assertTrue(requests("/pub/manager").get(requests("/pub/manager").size() - 1).body.contains("keyword=%E5%BC%A0"));
        assertTrue(texts(search).toString(), texts(search).contains("张经理"));
    }

    @Test
    public void viewABrokerEntrustAndCall() throws Exception {
        login();
        reply("/pub/manager", MANAGERS);
        reply("/pub/managerDetail", MANAGER);
        reply("/pub/managerPhone", "{\"status\":\"success\",\"data\":\"13900000000\"}");
        reply("/user/address/default", "{\"status\":\"success\",\"data\":{\"full_address\":\"北京市朝阳区望京街1号\"}}");
        reply("/user/order/build", "{\"status\":\"success\",\"data\":0}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FindManagerActivity find = start(FindManagerActivity.class);

        // The click is aimed at the broker name inside row 0 of the list.
        click(row(find.findViewById(R.id.recycler_view_findaunt), 0), "张经理");
        Activity detail = next(find);
        assertEquals(ManagerDetailActivity.class, detail.getClass());
        assertEquals("id=3", requests("/pub/managerDetail").get(0).query);
        // Unlike the aunt profile, the broker page loads the reply's url with no token parameters
        // added.
        assertEquals("https://h5.service.example/pages/jjr/detail?id=3",
                shadowOf((WebView) detail.findViewById(R.id.webview_manager_detail)).getLastLoadedUrl());

        click(detail, "联系经纪人");
        // The phone request carries the broker id and the employer's mobile; the number it returns
        // is dialled as a tel: URI after the dialog's call button.
        assertEquals("manager_id=3&mobile=13800000000", sorted(requests("/pub/managerPhone").get(0)));
        click(dialog(detail, "call"), "拨打");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:13900000000", dial.getDataString());

        // The floating button opens its menu first; only then can the first item dial its fixed
        // number.
        detail.findViewById(R.id.iv_float_main).performClick();
        detail.findViewById(R.id.iv_one_main).performClick();
        assertEquals("tel:4000123456", shadowOf(detail).getNextStartedActivity().getDataString());

        click(detail, "委托");
        Activity booking = next(detail);
        assertEquals(ManagerYuyueActivity.class, booking.getClass());
        // Submitting without a time toasts and sends nothing.
        click(booking, "提交");
        assertEquals("请选择预约时间", toast());
        pickToday(booking, "请选择预约时间");
        click(booking, "提交");
        String body = requests("/user/order/build").get(0).body;
        assertTrue(body, body.contains("manager_id=3") && body.contains("mobile=13800000000") && body.contains("datetime="));
        // A build reply with data 0 still counts as success, and the form shows its confirmation
        // in a dialog tagged "call".
        assertTrue(texts(dialog(booking, "call")).toString(),
                texts(dialog(booking, "call")).contains("预约成功！稍后会有工作人员联系您，请保持电话畅通！"));
    }

    @Test
    public void entrustOnABrokerThatDidNotLoadAsksToWait() throws Exception {
        login();
        // A "login" status opens the login screen and leaves the broker detail unloaded.
        reply("/pub/managerDetail", "{\"status\":\"login\",\"message\":\"请重新登录\"}");
        Activity detail = start(ManagerDetailActivity.class, new Intent().putExtra("id", "3"));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Entrust needs the loaded detail. The login intent was already taken off the queue, so
        // null means this click started nothing.
        click(detail, "委托");
        assertEquals("数据加载中，请稍后再试", toast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void browseStoresByDistrictAndViewOne() throws Exception {
        login();
        reply("/pub/district", "{\"status\":\"success\",\"data\":[{\"district\":\"朝阳区\"}]}");
        // Store rows carry numeric coordinates, while the detail reply carries them as strings.
        reply("/pub/store", "{\"status\":\"success\",\"data\":[{\"id\":\"11\",\"name\":\"望京店\",\"address\":\"朝阳区望京街1号\","
                + "\"special\":\"月嫂\",\"distance\":\"1.2km\",\"latitude\":39.99,\"longitude\":116.47}]}");
        reply("/pub/storeDetail", store("39.99", "116.47"));
        ShopListActivity list = start(ShopListActivity.class);

        // The district request sends only the city.
        assertEquals("city=%E5%8C%97%E4%BA%AC", requests("/pub/district").get(0).body);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("全部", "朝阳区", "望京店", "地址：朝阳区望京街1号")));
        // The first store load sends an empty district for the "全部" tab. sorted() puts district
        // before later keys, so its empty value appears as "district=&".
        String sent = sorted(requests("/pub/store").get(0));
        assertTrue(sent, sent.contains("district=&") && sent.contains("city=%E5%8C%97%E4%BA%AC"));

        click(row(list.findViewById(R.id.shop_list_frg), 0), "望京店");
        Activity detail = next(list);
        assertEquals(ShopDetailActivity.class, detail.getClass());
        assertEquals("id=11", requests("/pub/storeDetail").get(0).query);
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("望京店", "5", "30", "120", "朝阳区望京街1号", "张经理", "刘经理")));
    }

    @Test
    public void storeListRecoversFromAFailedLoadAndSendsTheLatestKeyword() throws Exception {
        login();
        // No districts, and the first store load fails with an error status.
        reply("/pub/district", "{\"status\":\"success\",\"data\":[]}");
        reply("/pub/store", "{\"status\":\"error\",\"message\":\"服务器繁忙\"}");
        ShopListActivity list = start(ShopListActivity.class);
        int before = requests("/pub/store").size();

        reply("/pub/store", "{\"status\":\"success\",\"data\":[{\"id\":\"12\",\"name\":\"国贸店\",\"address\":\"朝阳区建国路\","
                + "\"special\":\"\",\"distance\":\"3km\",\"latitude\":39.9,\"longitude\":116.46}]}");
        ((EditText) list.findViewById(R.id.et_input)).setText("国贸");
        settle();

        assertTrue(requests("/pub/store").size() > before);
        String last = requests("/pub/store").get(requests("/pub/store").size() - 1).body;
        assertTrue(last, last.contains("keyword=%E5%9B%BD%E8%B4%B8"));
        assertTrue(texts(list).toString(), texts(list).contains("国贸店"));
    }

    @Test
    public void navigateToAStore() throws Exception {
        login();
        // The saved location becomes the start point passed to the map screen.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).saveLocation(39.98, 116.30);
        reply("/pub/storeDetail", store("39.99", "116.47"));
        Activity detail = start(ShopDetailActivity.class, new Intent().putExtra("id", "11"));

        click(detail, "导航");
        // The in-app map option starts the map activity with the store's coordinates as the
        // destination and the saved ones as the origin.
        click(dialog(detail, "daohang"), "应用内地图");
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(39.99, navi.getDoubleExtra("toLat", 0), 1e-9);
        assertEquals(116.47, navi.getDoubleExtra("toLon", 0), 1e-9);
        assertEquals(39.98, navi.getDoubleExtra("fromLat", 0), 1e-9);

        // Installing a package with this name makes the broker's navigation dialog show the
        // external-map button and hide the in-app one.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        reply("/pub/managerDetail", MANAGER);
        reply("/pub/storeDetail", store("", ""));
        ManagerDetailActivity broker = start(ManagerDetailActivity.class, new Intent().putExtra("id", "3"));
        // getClient receives the page's JSON message. Its action asks for navigation to store 11,
        // so the screen fetches that store's detail, which here has empty coordinates.
        broker.getClient("{\"action\":\"jingjirenDetailToDaohang\",\"data\":{\"id\":\"11\"}}");
        settle();
        assertEquals("经纬度错误", toast());

        reply("/pub/storeDetail", store("39.99", "116.47"));
        broker.getClient("{\"action\":\"jingjirenDetailToDaohang\",\"data\":{\"id\":\"11\"}}");
        settle();
        View gaode = dialog(broker, "daohang").findViewById(R.id.btn_gaode_map_dialog);
        assertEquals(View.VISIBLE, gaode.getVisibility());
        assertEquals(View.GONE, dialog(broker, "daohang").findViewById(R.id.btn_sdk_map_dialog).getVisibility());
        gaode.performClick();
        // The external intent is bound to the installed package, and its data holds the
        // destination as dlat and dlon.
        Intent app = shadowOf(broker).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", app.getPackage());
        assertTrue(app.getDataString(), app.getDataString().contains("dlat=39.99&dlon=116.47"));
    }

    @Test
    public void bookAStoreVisit() throws Exception {
        login();
        reply("/pub/storeDetail", store("39.99", "116.47"));
        reply("/pub/craft", "{\"status\":\"success\",\"data\":[{\"name\":\"保姆\",\"tag\":\"nurse\"},{\"name\":\"月嫂\",\"tag\":\"yuesao\"}]}");
        reply("/user/order/build", "{\"status\":\"success\",\"message\":\"预约成功\"}");
        Activity detail = start(ShopDetailActivity.class, new Intent().putExtra("id", "11"));

        click(detail, "预约到店");
        Activity visit = next(detail);
        assertEquals(ShopYuYueActivity.class, visit.getClass());
        // The visit form is prefilled with the store name and with the employer's name and mobile.
        assertTrue(texts(visit).toString(), texts(visit).containsAll(Arrays.asList("预约门店", "望京店", "老李", "13800000000")));

        click(visit, "提交");
        // Validation checks service type before visit time, and neither failure sends a build
        // request.
        assertEquals("请选择服务类型", toast());
        click(visit, "服务类型");
        click(dialog(), "月嫂");
        click(visit, "提交");
        assertEquals("请选择到店时间", toast());
        assertEquals(0, requests("/user/order/build").size());

        pickToday(visit, "到店时间");
        click(visit, "提交");
        String body = requests("/user/order/build").get(0).body;
        assertTrue(body, body.contains("store_id=11") && body.contains("craft=yuesao") && body.contains("mobile=13800000000"));
        click(dialog(visit, "call"), "知道了");
        // Dismissing the success dialog closes the visit form.
        assertTrue(visit.isFinishing());
    }
}

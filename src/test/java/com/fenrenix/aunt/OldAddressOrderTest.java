/*
 * Tests the older app's address and order screens, against canned server replies and with a user
 * who is logged in before each test. The tests walk address picking, adding and editing, then the
 * order list, order detail, payment choice and rating. For each they check the request bodies
 * sent, the toasts shown and the screens that finish or open. The UNPAID order JSON is shared by
 * several tests; one of them derives a paid order from it by rewriting its State. tapRow turns an
 * adapter position into a click on the visible child at that position.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.ui.activity.aunt.AddAddressMainActivity;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity2;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity3;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.CommentActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.OrderDetailAuntActivity;
import com.fenrenix.aunt.ui.activity.orderrecord.OrderDetailWorkerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older generation's jobs around addresses and orders: manage addresses, follow and rate orders. */
public class OldAddressOrderTest extends AppTest {

    private static final String MOBILE = "13800138000";

    /**
     * HOME is the default address left by the login; OFFICE is a second, non-default address.
     */
    private static final String HOME = OLD_HOME;
    /**
     * The default-address reply is built by rewriting the exact text "IsDefaultAddress":0 in this
     * string, so that spelling has to stay as it is.
     */
    private static final String OFFICE = "{\"MyAddressID\":\"a-2\",\"UserID\":\"u-1\",\"RegionDetail\":\"北京市海淀区\","
            + "\"BuildingID\":\"b-2\",\"BuildingName\":\"中关村大厦\",\"AdressDetail\":\"8层\",\"IsDefaultAddress\":0}";

    @Before
    public void logIn() throws Exception {
        resetOld();
        logInOld();
    }

    /**
     * The position counts header rows, but getChildAt counts only visible children, hence the
     * subtraction. For example, with the first visible position at 0, position 2 becomes child 2.
     * The position is also passed as the row id. settle() runs before returning, so the caller's
     * checks see the click's effects.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    @Test
    public void tappingAnAddressMakesItTheDefaultShownOnMe() throws Exception {
        reply("/WebService.asmx/GetMyAddressList", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[" + HOME + "," + OFFICE + "]}"));
        reply("/WebService.asmx/SetMyDefaultAddress", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[" + OFFICE.replace("\"IsDefaultAddress\":0", "\"IsDefaultAddress\":1") + "]}"));
        MainActivity main = mainAtTab("我的");
        click(main, "北京市朝阳区望京花园3号楼502");
        Intent sent = shadowOf(main).peekNextStartedActivity();
        Activity manage = next(main);
        assertEquals(AddrManageActivity3.class, manage.getClass());
        List<String> shown = texts(manage);
        assertTrue(shown.toString(), shown.toString().contains("中关村大厦") && shown.toString().contains("望京花园"));

        ListView list = (ListView) manage.findViewById(R.id.lv_addr_manage);
        // The last row adds an address. Its adapter entry is disabled, so tapping it cannot pick
        // one.
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1)); // a tap on the "add" row picks no address
        // The row just past the headers is HOME. The next one, OFFICE, is tapped, so a-2 and its
        // user id are sent.
        tapRow(list, list.getHeaderViewsCount() + 1);
        String body = requests("/WebService.asmx/SetMyDefaultAddress").get(0).body;
        assertTrue(body, body.contains("\"a-2\"") && body.contains("\"u-1\""));

        click(manage, "返回");
        assertTrue(manage.isFinishing());
        // Once the manager's result reaches Me, the address line shows OFFICE's region, building
        // and detail joined together: 北京市海淀区 + 中关村大厦 + 8层.
        shadowOf(main).receiveResult(sent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        settle();
        assertEquals("北京市海淀区中关村大厦8层", text(main, R.id.tv_userinfo_addr));
    }

    @Test
    public void newAddressNeedsStreetAndDoorNumber() throws Exception {
        reply("/WebService.asmx/GetMyAddressList", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[" + HOME + "]}"));
        reply("/WebService.asmx/GetMyDefaultAddress", d("{\"Result\":1,\"Data\":[" + HOME + "]}"));
        reply("/WebService.asmx/AddMyAddress302", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[]}"));
        // This stored city is what the add screen's city field starts with.
        RuntimeEnvironment.getApplication().getSharedPreferences("locationcitys", Context.MODE_PRIVATE)
                .edit().putString("locationcity", "北京市").commit();
        AddrManageActivity3 manage = start(AddrManageActivity3.class);
        click(manage, "添加地址");
        Activity add = next(manage);
        assertEquals(AddAddressMainActivity.class, add.getClass());
        assertTrue(manage.isFinishing());
        assertEquals("北京市", text(add, R.id.act_address_city_tv));

        // A door number without a street is refused with the detailed-address message.
        type(add, R.id.act_addr_doornumber_et, "T1-1201");
        click(add, "提交");
        assertEquals("请输入详细地址", toast());
        assertFalse(add.isFinishing());

        // The city list is stubbed here, just before the city picker is opened.
        reply("/WebService.asmx/GetALLCityList302", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":["
                + "{\"RegionID\":\"r-1\",\"RegionName\":\"北京市\",\"RegionInitial\":\"B\",\"IsHotCity\":\"1\"},"
                + "{\"RegionID\":\"r-2\",\"RegionName\":\"上海市\",\"RegionInitial\":\"S\",\"IsHotCity\":\"0\"}]}"));
        click(add, "城市");
        Intent cityIntent = shadowOf(add).peekNextStartedActivity();
        Activity cities = next(add);
        assertTrue(texts(cities).toString(), texts(cities).contains("上海市"));
        ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
        // Only visible rows are scanned, so the matching city must be on screen.
        for (int i = cityList.getHeaderViewsCount(); i < cityList.getChildCount(); i++) {
            if ("上海市".equals(((TextView) cityList.getChildAt(i).findViewById(R.id.title)).getText().toString())) tapRow(cityList, i);
        }
        assertTrue(cities.isFinishing());
        shadowOf(add).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("上海市", text(add, R.id.act_address_city_tv));

        click(add, "街道");
        Intent street = shadowOf(add).getNextStartedActivity();
        // The street picker's answer is faked with result code 10001 plus a street name and a
        // building id.
        shadowOf(add).receiveResult(street, 10001, new Intent().putExtra("locationstreet", "望京SOHO").putExtra("streetdetaileID", "B0001"));
        assertEquals("当前位置(望京SOHO)", text(add, R.id.act_address_nowstreet_tv));
        // Street present but door number empty gives a door-number message instead, and still
        // nothing is added.
        type(add, R.id.act_addr_doornumber_et, "");
        click(add, "提交");
        assertEquals("请输入详细门牌号", toast());
        assertTrue(requests("/WebService.asmx/AddMyAddress302").isEmpty());

        type(add, R.id.act_addr_doornumber_et, "T1-1201");
        click(add, "提交");
        // The add request joins the picked city, the door number, and the street result's building
        // id and name.
        String body = requests("/WebService.asmx/AddMyAddress302").get(0).body;
        assertTrue(body, body.contains("\"strRegionIDs\":\"上海市\"") && body.contains("\"strAdressDetail\":\"T1-1201\"")
                && body.contains("\"strBuildingID\":\"B0001\"") && body.contains("\"strBuildingName\":\"望京SOHO\""));
        assertTrue(add.isFinishing());
    }

    /**
     * PreMoney is 100 and PayMoney is 90. A WorkDetail of "-1" is displayed as "无". State 0 means
     * unpaid.
     */
    private static final String UNPAID = "{\"OrderId\":\"H1001\",\"DateTime\":\"2015-06-03 09:00\",\"Comment\":\"\",\"PayMoney\":90,\"PreMoney\":100,"
            + "\"Score\":-1,\"State\":0,\"Name\":\"王小姐\",\"Mobile\":\"13800138000\",\"WorkAddr\":\"望京花园3号楼502\",\"WorkTime\":\"2015-06-05 14:00\","
            + "\"WorkDetail\":\"-1\",\"WorkDesc\":[{\"name\":\"日常保洁\",\"hasMutipleItems\":false,\"items\":[{\"name\":\"日常保洁\",\"price\":\"30元/小时\",\"account\":\"3小时\",\"total\":90}]}]}";

    @Test
    public void ordersTabListsHourWorkAndTheDetailPaysOnlineOrOnSite() throws Exception {
        reply("/ws/orderlist.asmx/AllOrderList", d("{\"Result\":1,\"Data\":[{\"OrderId\":\"H1001\",\"DateTime\":\"2015-06-03 09:00\",\"Score\":-1,\"Comment\":\"\",\"State\":0}]}"));
        reply("/ws/vieworder.asmx/View", d("{\"Result\":1,\"Data\":[" + UNPAID + "]}"));
        reply("/ws/ptorder.asmx/OrderPayMent", d("{\"State\":1}"));
        MainActivity main = mainAtTab("订单");
        // A list row in State 0 is labelled "未支付".
        assertTrue(texts(main).toString(), texts(main).contains("未支付") && texts(main).contains("2015-06-03 09:00"));
        String body = requests("/ws/orderlist.asmx/AllOrderList").get(0).body;
        assertTrue(body, body.contains("\"workType\":1") && body.contains("\"mobile\":\"" + MOBILE + "\""));

        tapRow((ListView) main.findViewById(R.id.fra_order_lv), 0);
        Activity detail = next(main);
        assertEquals(OrderDetailWorkerActivity.class, detail.getClass());
        assertTrue(requests("/ws/vieworder.asmx/View").get(0).body.contains("\"orderId\":\"H1001\""));
        // The detail's total shows PreMoney (100), not PayMoney (90).
        assertEquals("共100元", text(detail, R.id.act_orderdetailworker_tv_orderprice));
        assertEquals("无", text(detail, R.id.act_orderdetailworker_tv_orderneed));

        // Online payment opens a new screen while the detail stays open, so the on-site choice
        // below is still made on the same detail screen.
        click(detail, "线上付款");
        Activity pay = next(detail);
        assertEquals(OnlinePayActivity.class, pay.getClass());

        // Choosing on-site payment relabels the commit button to "见面付款".
        click(detail, "见面付:100元");
        assertEquals("见面付款", text(detail, R.id.act_orderdetailworker_commit_tv));
        click(detail, "见面付款");
        // A reply of State 1 is enough to show the success toast and close the detail.
        assertTrue(requests("/ws/ptorder.asmx/OrderPayMent").get(0).body.contains("\"H1001\""));
        assertEquals("成功选择了见面支付订单", toast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnpaidAuntOrderIsPaidOnline() throws Exception {
        reply("/ws/vieworder.asmx/View", d("{\"Result\":1,\"Data\":[" + UNPAID + "]}"));
        // The aunt detail reads its order id from the ORDER_ID key. The worker detail below uses
        // "order_id".
        OrderDetailAuntActivity detail = start(OrderDetailAuntActivity.class, new Intent().putExtra(OrderDetailAuntActivity.ORDER_ID, "H1001"));
        click(detail, "线上付款");
        assertEquals(OnlinePayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDefaultAddressKeepsItsAreaWhenOnlyTheDetailChanges() throws Exception {
        // The default address holds only region ids. The three list replies turn p-1, c-1 and r-1
        // into names.
        reply("/WebService.asmx/GetMyDefaultAddress", d("{\"Result\":1,\"Data\":[{\"MyAddressID\":\"a-1\",\"UserID\":\"u-1\","
                + "\"RegionIDOfProvice\":\"p-1\",\"RegionIDOfCity\":\"c-1\",\"RegionIDOfArea\":\"r-1\",\"AdressDetail\":\"3号楼502\",\"IsDefaultAddress\":1}]}"));
        reply("/WebService.asmx/GetRegionProviceList", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[{\"RegionID\":\"p-1\",\"RegionName\":\"北京\"}]}"));
        reply("/WebService.asmx/GetRegionCityList", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[{\"RegionID\":\"c-1\",\"RegionName\":\"北京市\"}]}"));
        reply("/WebService.asmx/GetAreaAreaList", d("{\"Result\":1,\"ResultMessage\":\"\",\"Data\":[{\"RegionID\":\"r-1\",\"RegionName\":\"朝阳区\"}]}"));
        reply("/WebService.asmx/UpdateMyAddressDetail", d("{\"Result\":1}"));
        Activity manage = start(AddrManageActivity2.class);
        type(manage, R.id.et_addrmanage_addrinfo, "3号楼601");
        click(manage, "保存");
        // last() gives the newest request on that path. It keeps the area id r-1 even though only
        // the detail text changed.
        String body = last("/WebService.asmx/UpdateMyAddressDetail").body;
        assertTrue(body, body.contains("\"strRegionID\":\"r-1\"") && body.contains("3号楼601"));
    }

    @Test
    public void serviceOrdersTabShowsAnOrderAndItsDetail() throws Exception {
        reply("/ws/orderlist.asmx/AllOrderList", d("{\"Result\":1,\"Data\":[]}"));
        reply("/WebService.asmx/GetOrderList", d("{\"Result\":1,\"Data\":[{\"ServiceOrderID\":\"S-1\",\"OrderCode\":\"SO20150603\","
                + "\"ServiceTypeID\":\"6cfcd891-d483-4754-aa56-3276ac3aa21f\",\"ServiceTypeName\":\"居家保姆\",\"SalaryRangeIntro\":\"4000-5000元/月\","
                + "\"PlanStartDate\":\"2015-06-10T00:00:00\",\"CreateTime\":\"2015-06-03T09:30:00\",\"OtherNeed\":\"会做饭\",\"OrderStatusName\":\"待处理\","
                + "\"RegionDetail\":\"北京市朝阳区\",\"BuildingName\":\"望京花园\",\"AdressDetail\":\"3号楼502\"}]}"));
        MainActivity main = mainAtTab("订单");
        // Switching to the nanny sub-tab loads service orders by the user's id.
        click(main, "全能保姆");
        assertTrue(requests("/WebService.asmx/GetOrderList").get(0).body.contains("\"guidUserID\":\"u-1\""));
        assertTrue(texts(main).toString(), texts(main).contains("居家保姆") && texts(main).contains("4000-5000元/月"));

        ListView list = (ListView) main.findViewById(R.id.fra_order_lv);
        // The row's inner layout is clicked, not the list item itself.
        list.getChildAt(0).findViewById(R.id.item_fra_order_cs_ll).performClick();
        Activity detail = next(main);
        List<String> shown = texts(detail);
        // CreateTime appears as date plus hour:minute, with the "T" and seconds dropped.
        // PlanStartDate appears with dots between its parts. The address is region, building and
        // detail joined.
        assertTrue(shown.toString(), shown.contains("SO20150603") && shown.contains("2015-06-03 09:30")
                && shown.contains("2015.06.10") && shown.contains("北京市朝阳区望京花园3号楼502"));
    }

    @Test
    public void ordersTabAsksToLogInFirst() throws Exception {
        // An empty stored phone number counts as logged out.
        Db4o.put("login_phone_number", "");
        MainActivity main = mainAtTab("订单");
        assertEquals("请先登录", toast());
        assertEquals(com.fenrenix.aunt.ui.activity.main.LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The prompt to log in comes before any order list is fetched.
        assertTrue(requests("/ws/orderlist.asmx/AllOrderList").isEmpty());
    }

    @Test
    public void paidOrderIsRatedAndAFailedPostIsReported() throws Exception {
        // State 9 makes the commit button read "我要评价".
        String paid = UNPAID.replace("\"State\":0", "\"State\":9");
        reply("/ws/vieworder.asmx/View", d("{\"Result\":1,\"Data\":[" + paid + "]}"));
        reply("/ws/vieworder.asmx/Post", d("{\"Result\":1}"));
        OrderDetailWorkerActivity detail = start(OrderDetailWorkerActivity.class, new Intent().putExtra("order_id", "H1001"));
        assertEquals("我要评价", text(detail, R.id.act_orderdetailworker_commit_tv));
        click(detail, "我要评价");
        Intent sent = shadowOf(detail).peekNextStartedActivity();
        Activity comment = next(detail);
        assertEquals(CommentActivity.class, comment.getClass());

        // Empty text and text holding quotes are each refused before anything is posted.
        touch(comment, R.id.common_title_rlayout_right);
        assertEquals("评价内容不能为空", toast());
        type(comment, R.id.act_comment_info_et, "阿姨很\"好\"");
        touch(comment, R.id.common_title_rlayout_right);
        assertEquals("评价内容不能有引号...", toast());
        assertTrue(requests("/ws/vieworder.asmx/Post").isEmpty());

        ((android.widget.RatingBar) comment.findViewById(R.id.act_comment_ratingbar_rb)).setRating(4);
        // The rating bar's 4 is sent as the score, with workType 1 and the comment text.
        type(comment, R.id.act_comment_info_et, "阿姨很细心");
        touch(comment, R.id.common_title_rlayout_right);
        String body = requests("/ws/vieworder.asmx/Post").get(0).body;
        assertTrue(body, body.contains("\"workType\":1") && body.contains("\"score\":4") && body.contains("\"comment\":\"阿姨很细心\""));
        assertTrue(comment.isFinishing());
        // Handing the comment's result back makes the detail load the order again, so the view is
        // requested twice in total.
        shadowOf(detail).receiveResult(sent, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        settle();
        assertEquals(2, requests("/ws/vieworder.asmx/View").size());

        // a later comment that the server refuses is reported, not taken for the earlier success
        reply("/ws/vieworder.asmx/Post", d("{\"Result\":0}"));
        // The second comment is opened directly, using the "from" and "orderid" extras.
        Activity second = start(CommentActivity.class, new Intent().putExtra("from", "AuntPage").putExtra("orderid", "H1002"));
        type(second, R.id.act_comment_info_et, "还行");
        touch(second, R.id.common_title_rlayout_right);
        // A Result of 0 shows the server-error toast and leaves the comment screen open.
        assertEquals("服务器访问出错", toast());
        assertFalse(second.isFinishing());
    }
}

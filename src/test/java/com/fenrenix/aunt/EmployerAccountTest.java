package com.fenrenix.aunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.fenrenix.aunt.activity.AboutActivity;
import com.fenrenix.aunt.activity.AddAddressActivity;
import com.fenrenix.aunt.activity.AddressListActivity;
import com.fenrenix.aunt.activity.AppraiseAuntActivity;
import com.fenrenix.aunt.activity.AppraiseManagerActivity;
import com.fenrenix.aunt.activity.AppraiseWebActivity;
import com.fenrenix.aunt.activity.ChangeNikeActivity;
import com.fenrenix.aunt.activity.ContractDetailActivity;
import com.fenrenix.aunt.activity.InterviewAuntActivity;
import com.fenrenix.aunt.activity.MessageActivity;
import com.fenrenix.aunt.activity.OrderDetailActivity;
import com.fenrenix.aunt.activity.SetActivity;
import com.fenrenix.aunt.activity.StartActivity;
import com.fenrenix.aunt.activity.SuggessActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.receive.XiaoMiReceiver;
import com.telnonix.utils.SpUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer jobs: aunts booked/hired, ratings, notifications, addresses, profile, settings, support. */
public class EmployerAccountTest extends AppTest {

    /**
     * These are the two rating items; their ids 11 and 12 become the form field names under which
     * the rating screen posts each score.
     */
    private static final String ITEMS = "{\"status\":\"success\",\"data\":[{\"id\":\"11\",\"name\":\"服务态度\"},{\"id\":\"12\",\"name\":\"专业技能\"}]}";

    @Before
    public void signIn() {
        // Stores the customer role, token tok-1, a phone number and the name 老李; later assertions
        // on urls and the nickname rely on these values.
        logInEmployer();
    }

    @Test
    public void hiredAuntsListOpensTheRatingScreenAndARatingIsSent() throws Exception {
        // The reply holds one hired aunt with id 7 and sn A0007, verify 1, and crafts joined by
        // '|'. The list is expected to show 早教 as its own text, and the rating screen to show
        // ID：A0007 and the verified badge.
        reply("/user/comment/person", "{\"status\":\"success\",\"data\":[{\"id\":\"7\",\"sn\":\"A0007\",\"verify\":1,\"name\":\"王秀英\","
                + "\"photo\":\"\",\"craft\":\"育儿嫂|早教\",\"summary\":\"带过三个宝宝\",\"work_term\":\"2023.3-2024.3\",\"star\":4.5,"
                + "\"score\":\"4.5\",\"comment\":[]}]}");
        reply("/pub/evaluationItem", ITEMS);
        InterviewAuntActivity hired = start(InterviewAuntActivity.class, new Intent().putExtra("type", InterviewAuntActivity.TYPE_SERVICE));
        StandInServer.Request listed = requests("/user/comment/person").get(0);
        assertEquals("POST", listed.method);
        // The hired list is a POST whose page index travels in the query string.
        assertTrue(listed.query, listed.query.contains("page_index=1"));
        assertTrue(texts(hired).toString(), texts(hired).contains("聘用过的阿姨") && texts(hired).contains("早教"));

        click(hired, "点评");
        AppraiseAuntActivity rate = (AppraiseAuntActivity) next(hired);
        assertEquals("type=person", requests("/pub/evaluationItem").get(0).query);
        assertTrue(texts(rate).toString(), texts(rate).contains("ID：A0007"));
        assertEquals(View.VISIBLE, rate.findViewById(R.id.iv_ren_zheng).getVisibility());

        RecyclerView items = (RecyclerView) rate.findViewById(R.id.recy);
        // Only the first item is rated, so the submission must be refused with a toast and send no
        // request.
        star(items, 0, 5);
        click(rate, "提交");
        assertEquals("请全部评分", toast());
        assertTrue(requests("/user/comment/add").isEmpty());

        star(items, 1, 4);
        ((EditText) rate.findViewById(R.id.describe)).setText("  很细心  ");
        reply("/user/comment/add", "{\"status\":\"success\",\"message\":\"评价成功\"}");
        click(rate, "提交");
        Map<String, String> sent = form(requests("/user/comment/add").get(0));
        assertEquals("7", sent.get("id"));
        assertEquals("很细心", sent.get("summary"));
        // Star counts are sent as floats under each item's id: 5 stars on item 11 gives 11=5.0.
        assertEquals("5.0", sent.get("11"));
        assertEquals("4.0", sent.get("12"));
        Intent comments = shadowOf(rate).getNextStartedActivity();
        assertEquals(AppraiseWebActivity.class.getName(), comments.getComponent().getClassName());
        // After success the screen opens the comment page for aunt 7, with type 1 and the stored
        // token in its url.
        assertTrue(comments.getStringExtra("url"), comments.getStringExtra("url").contains("id=7&type=1&apptoken=tok-1"));
    }

    @Test
    public void bookedAuntsNeedATypeAndAppendingToABrokersCommentRatesTheBroker() throws Exception {
        // The screen is built and created directly rather than through start(), because without a
        // type it is expected to toast and finish at once.
        Activity noType = Robolectric.buildActivity(InterviewAuntActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewAuntActivity.class)).create().get();
        assertEquals("缺少必要参数", toast());
        assertTrue(noType.isFinishing());

        reply("/user/interview/person", "{\"status\":\"success\",\"data\":[]}");
        InterviewAuntActivity booked = start(InterviewAuntActivity.class, new Intent().putExtra("type", InterviewAuntActivity.TYPE_INTERVIEW));
        // Booked aunts are fetched with GET, unlike the hired list's POST.
        assertEquals("GET", requests("/user/interview/person").get(0).method);
        assertTrue(texts(booked).contains("预约过的阿姨"));

        AppraiseListBean.DataBean broker = new AppraiseListBean.DataBean();
        broker.setId("31");
        broker.setName("张经纪");
        Intent open = new Intent().putExtra("title", "评论").putExtra("data", broker)
                .putExtra("url", UrlManager.getInstance().MymanagerCommentList() + "31&type=2&apptoken=tok-1");
        AppraiseWebActivity comments = start(AppraiseWebActivity.class, open);
        click(comments, "追加评价");
        // Only the class of the started screen is checked; that screen is not launched.
        assertEquals(AppraiseManagerActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readANotificationAndOpenItsOrder() throws Exception {
        // This is an unread message (read_status 0) whose link order:42 should open order detail
        // 42.
        reply("/user/message", "{\"status\":\"success\",\"data\":[{\"id\":\"9\",\"title\":\"订单已受理\",\"content\":\"您的订单已分配经纪人\","
                + "\"link\":\"order:42\",\"datetime\":\"2024-03-01 10:00\",\"read_status\":\"0\"}]}");
        reply("/user/message/read", "{\"status\":\"success\",\"message\":\"ok\"}");
        MessageActivity messages = start(MessageActivity.class);
        assertTrue(requests("/user/message").get(0).query.contains("page_index=1"));
        assertTrue(texts(messages).toString(), texts(messages).contains("您的订单已分配经纪人"));
        // The red dot marks the unread message.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_red_msg).getVisibility());

        // Tapping the content should mark message 9 read and open its order; settle() lets the
        // read request go out.
        messages.findViewById(R.id.tv_content_message).performClick();
        settle();
        assertEquals("9", form(requests("/user/message/read").get(0)).get("id"));
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("id"));
    }

    @Test
    public void aShortPageEndsTheNotificationList() throws Exception {
        StringBuilder page = new StringBuilder("{\"status\":\"success\",\"data\":[");
        // The first page is full at 15 items.
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"t\",\"content\":\"c").append(i)
                    .append("\",\"link\":\"\",\"datetime\":\"2024-03-01\",\"read_status\":\"1\"}");
        }
        reply("/user/message", page + "]}");
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView list = ((cn.lemon.view.RefreshRecyclerView) messages.findViewById(R.id.recy_list)).getRecyclerView();

        // This reply is replaced before scrolling, so the second page load gets a single-item,
        // short page.
        reply("/user/message", "{\"status\":\"success\",\"data\":[{\"id\":\"20\",\"title\":\"t\",\"content\":\"last\",\"link\":\"\","
                + "\"datetime\":\"2024-03-01\",\"read_status\":\"1\"}]}");
        list.scrollBy(0, 100000);
        settle();
        // Scrolling up and back down reaches the end a second time; after the short page, this
        // must not send a third request.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        settle();

        List<String> pages = new ArrayList<>();
        for (StandInServer.Request r : requests("/user/message")) pages.add(r.query);
        assertEquals(pages.toString(), 2, pages.size());
        assertTrue(pages.get(1).contains("page_index=2"));
    }

    @Test
    public void tappingAPushWhileTheAppIsClosedOpensHomeThenTheContract() throws Exception {
        reply("/user/message/read", "{\"status\":\"success\",\"message\":\"ok\"}");
        // The push content, holding the message id and its link, is set through reflection on the
        // private field content.
        MiPushMessage message = new MiPushMessage();
        java.lang.reflect.Field content = MiPushMessage.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(message, "{\"id\":\"9\",\"link\":\"contract:HT2024001\"}");

        // The receiver is called directly, as it would be on a notification tap.
        new XiaoMiReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), message);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no screen open, the app's launch screen is started first.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());

        StartActivity start = start(StartActivity.class, launch);
        // the latest screen started is the contract, over the home started before it
        Intent contract = shadowOf(start).getNextStartedActivity();
        assertEquals(ContractDetailActivity.class.getName(), contract.getComponent().getClassName());
        assertEquals("HT2024001", contract.getStringExtra("id"));
        // getNextStartedActivity removes each intent it returns, so this second call sees the home
        // screen started before the contract.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The push's message id 9 is also marked read.
        assertEquals("9", form(requests("/user/message/read").get(0)).get("id"));
    }

    @Test
    public void addTheFirstServiceAddress() throws Exception {
        reply("/user/address", "{\"status\":\"success\",\"data\":[]}");
        // The region tree has three levels: province 北京市, city 北京市, and the districts 朝阳区 and 海淀区.
        reply("/pub/cityAll", "{\"status\":\"success\",\"data\":[{\"name\":\"北京市\",\"children\":[{\"name\":\"北京市\",\"children\":"
                + "[{\"name\":\"朝阳区\"},{\"name\":\"海淀区\"}]}]}]}");
        reply("/user/address/add", "{\"status\":\"success\",\"message\":\"添加成功\"}");
        AddressListActivity list = start(AddressListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_ll).getVisibility());
        click(list, "新增");
        AddAddressActivity add = (AddAddressActivity) next(list);

        CheckBox isDefault = (CheckBox) add.findViewById(R.id.cb_default_add);
        // The first address must be the default, with the box locked so it cannot be unchecked.
        assertTrue(isDefault.isChecked());
        assertFalse(isDefault.isEnabled());
        click(add, "保存");
        assertEquals("请选择所在地区", toast());

        click(add, "所在地区");
        ListView options = (ListView) dialog().findViewById(R.id.pickerList);
        // This picks index 0 at the first two levels and index 1 at the third, giving 北京市 北京市 海淀区
        // joined by spaces.
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 0, 0);
        options.performItemClick(null, 1, 1);
        click(dialog(), "确定");
        assertEquals("北京市 北京市 海淀区", ((android.widget.TextView) add.findViewById(R.id.tv_region_add)).getText().toString());

        click(add, "保存");
        assertEquals("请输入详细地址", toast());
        ((EditText) add.findViewById(R.id.et_address_add)).setText("中关村大街1号");
        click(add, "保存");

        // Each region level is sent as its own field, with is_default set to 1.
        Map<String, String> sent = form(requests("/user/address/add").get(0));
        assertEquals("北京市", sent.get("province"));
        assertEquals("北京市", sent.get("city"));
        assertEquals("海淀区", sent.get("area"));
        assertEquals("中关村大街1号", sent.get("address"));
        assertEquals("1", sent.get("is_default"));
        assertEquals("保存成功", toast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editAnAddressFromTheList() throws Exception {
        reply("/user/address", "{\"status\":\"success\",\"data\":[{\"id\":\"3\",\"region_id\":\"110105\",\"is_default\":1,"
                + "\"full_address\":\"北京市北京市朝阳区望京街道10号\",\"province\":\"北京市\",\"city\":\"北京市\",\"area\":\"朝阳区\",\"address\":\"望京街道10号\"}]}");
        // The edit reply is an error, so its message should be toasted and the screen should stay
        // open.
        reply("/user/address/edit", "{\"status\":\"error\",\"message\":\"地址不在服务范围\"}");
        AddressListActivity list = start(AddressListActivity.class);
        assertTrue(texts(list).contains("北京市北京市朝阳区望京街道10号"));
        list.findViewById(R.id.edit).performClick();
        AddAddressActivity edit = (AddAddressActivity) next(list);
        assertTrue(texts(edit).toString(), texts(edit).contains("编辑地址") && texts(edit).contains("北京市北京市朝阳区"));

        ((EditText) edit.findViewById(R.id.et_address_add)).setText("望京街道12号");
        click(edit, "保存");
        Map<String, String> sent = form(requests("/user/address/edit").get(0));
        assertEquals("3", sent.get("id"));
        // The stored region id 110105 is sent back unchanged.
        assertEquals("110105", sent.get("region_id"));
        assertEquals("望京街道12号", sent.get("address"));
        assertEquals("1", sent.get("is_default"));
        assertEquals("地址不在服务范围", toast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeTheNickname() throws Exception {
        reply("/user/editName", "{\"status\":\"success\",\"message\":\"修改成功\"}");
        ChangeNikeActivity nick = start(ChangeNikeActivity.class);
        EditText name = (EditText) nick.findViewById(R.id.et_nike);
        assertEquals("老李", name.getText().toString());

        name.setText("");
        click(nick, "保存");
        assertEquals("请输入昵称", toast());
        name.setText("老李");
        click(nick, "保存");
        // Both an empty name and an unchanged name are rejected locally, so neither sends a
        // request.
        assertEquals("昵称未修改", toast());
        assertTrue(requests("/user/editName").isEmpty());

        nick = start(ChangeNikeActivity.class);
        ((EditText) nick.findViewById(R.id.et_nike)).setText("李女士");
        click(nick, "保存");
        assertEquals("李女士", form(requests("/user/editName").get(0)).get("name"));
        // The new name is also kept in local settings.
        assertEquals("李女士", SpUtils.getInstance(nick).getUserName());
        assertTrue(nick.isFinishing());
    }

    @Test
    public void turnPushOnThenLogOut() throws Exception {
        // The phone permission and a fixed ANDROID_ID let the push switch read the device id that
        // it sends.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        reply("/pub/push/open", "{\"status\":\"success\",\"message\":\"ok\"}");
        // State 0 leaves the switch off when the screen opens.
        reply("/pub/push/state", "{\"status\":\"success\",\"data\":\"0\"}");
        SetActivity set = start(SetActivity.class);
        Switch push = (Switch) set.findViewById(R.id.self_switch);
        assertEquals(1, requests("/pub/push/state").size());
        assertFalse(push.isChecked());

        // This is set before the tap so the state re-read after enabling reports on.
        reply("/pub/push/state", "{\"status\":\"success\",\"data\":\"1\"}");
        push.performClick();
        settle();
        assertEquals(1, requests("/pub/push/open").size());
        assertEquals("9774d56d682e549c", form(requests("/pub/push/open").get(0)).get("device_id"));
        // Turning push on fetches the state again, which makes two state requests.
        assertEquals(2, requests("/pub/push/state").size());
        assertTrue(push.isChecked());

        assertEquals(View.VISIBLE, set.findViewById(R.id.set_exit).getVisibility());
        click(set, "退出登录");
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog should send the logout, clear the token and return to the main
        // screen.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, requests("/user/logout").size());
        assertEquals("", SpUtils.getInstance(set).getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
    }

    @Test
    public void pushSwitchFlipsBackWithoutThePhonePermission() throws Exception {
        // The phone permission is not granted here; with this stored flag the screen is expected
        // to show the dialog tagged call, and cancelling it flips the switch back without a
        // request.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).setRequestPermission_T("READ_PHONE_STATE");
        SetActivity set = start(SetActivity.class);
        Switch push = (Switch) set.findViewById(R.id.self_switch);
        push.performClick();
        settle();

        click(dialog(set, "call"), "取消");
        assertEquals("开启失败", toast());
        assertFalse(push.isChecked());
        assertTrue(requests("/pub/push/open").isEmpty());
    }

    @Test
    public void deleteTheAccount() throws Exception {
        reply("/user/remove", "{\"status\":\"success\",\"message\":\"账号已注销\"}");
        SetActivity set = start(SetActivity.class);
        click(set, "注销账号");
        click(dialog(), "确认注销");

        assertEquals(1, requests("/user/remove").size());
        // Deleting the account also logs out and clears the token.
        assertEquals(1, requests("/user/logout").size());
        assertEquals("", SpUtils.getInstance(set).getToken());
    }

    @Test
    public void feedbackAgreementAndAboutFromTheMeTab() throws Exception {
        // This is the order-count reply that the Me tab asks for.
        reply("/user/order/num", "{\"status\":\"success\",\"data\":{\"to_sign\":0,\"to_pay\":0,\"active\":0,\"interview\":2,\"service\":1}}");
        MainActivity home = start(MainActivity.class);
        click(home, "我的");

        click(home, "用户协议");
        Intent agreement = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement url is the base url plus a fixed path.
        assertEquals(UrlManager.getInstance().baseUrl() + "/app/v5/agreement.html", agreement.getStringExtra("url"));

        click(home, "关于我们");
        Activity about = next(home);
        assertEquals(AboutActivity.class, about.getClass());
        assertTrue(texts(about).toString(), texts(about).contains(about.getString(R.string.app_name)));

        click(home, "意见反馈");
        SuggessActivity feedback = (SuggessActivity) next(home);
        // Empty feedback is refused with a toast and sends no request.
        click(feedback, "提交");
        assertEquals("请写下您宝贵的意见和建议", toast());
        assertTrue(requests("/user/suggest").isEmpty());

        reply("/user/suggest", "{\"status\":\"success\",\"message\":\"感谢您的反馈\"}");
        ((EditText) feedback.findViewById(R.id.content)).setText("阿姨很好");
        click(feedback, "提交");
        assertEquals("阿姨很好", form(requests("/user/suggest").get(0)).get("content"));
        assertEquals("感谢您的反馈", toast());
        assertTrue(feedback.isFinishing());
    }

    /** Taps star n (1-5) of the rating item at this position. */
    private static void star(RecyclerView items, int position, int n) {
        // getChildAt returns the item laid out at that index; each rating bar's children are its
        // stars in order, so star n sits at index n-1.
        ViewGroup bar = (ViewGroup) items.getChildAt(position).findViewById(R.id.rating_fw);
        bar.getChildAt(n - 1).performClick();
    }
}

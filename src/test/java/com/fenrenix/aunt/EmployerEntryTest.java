/*
 * Robolectric tests drive the employer's way into the app: the guide pages, the role choice, login
 * by SMS code, the identity dialog for new accounts, the city picker and the home banner and menu.
 * Each test sets a reply per server path with reply, starts a screen, taps views by their text or
 * id, and then checks toasts, preferences read through sp(), the activity started next and the
 * form fields of the requests recorded for a path. HOME feeds the home screen in all but the
 * refusal test, and the short-menu test trims it with a string replace. clickable finds the view
 * under the banner that takes taps.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrenix.aunt.activity.ChoseOneActivity;
import com.fenrenix.aunt.activity.CityListActivity;
import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.activity.GuideActivity;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.activity.StartActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer entry: first run, login, identity, city and the home page. */
public class EmployerEntryTest extends AppTest {

    /**
     * Home reply with one meeting banner and three menu entries at positions 1, 2 and 5; the first
     * entry, 门店信息, is the one the banner test expects to open the shop list, and the last is the
     * one the short-menu test cuts out.
     */
    private static final String HOME = "{\"status\":\"success\",\"data\":{"
            + "\"banner\":[{\"id\":\"b1\",\"image\":\"\",\"link\":\"https://h5.service.example/meeting\",\"title\":\"雇主见面会\",\"type\":\"meeting\"}],"
            + "\"menu\":[{\"title\":\"门店信息\",\"image\":\"\",\"link\":\"\",\"position\":1},"
            + "{\"title\":\"收费标准\",\"image\":\"\",\"link\":\"https://h5.service.example/fee\",\"position\":2},"
            + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"https://h5.service.example/baby\",\"position\":5}],"
            + "\"person\":[],\"manager\":[]}}";

    @Test
    public void guideNextLeadsThroughTheRoleChoiceToTheEmployerHome() throws Exception {
        // The guide gets a single image URL; the home reply is set up front because picking the
        // employer role opens MainActivity later in this same test.
        reply("/pub/guide", "{\"status\":\"success\",\"data\":[\"https://img.service.example/g1.png\"]}");
        reply("/pub/index", HOME);
        Activity guide = next(start(StartActivity.class));
        TextView nextButton = guide.findViewById(R.id.tv_next_guide);
        assertEquals(View.VISIBLE, nextButton.getVisibility());

        click(guide, "下一步");
        Activity chose = next(guide);
        assertEquals(ChoseOneActivity.class, chose.getClass());
        // The first-start flag is already cleared once the role choice is open, before any role
        // has been picked.
        assertFalse(sp().getIsFirstStart());

        chose.findViewById(R.id.employer).performClick();
        Activity home = next(chose);
        assertEquals(MainActivity.class, home.getClass());
        assertEquals("app_customer", sp().getRole());
        assertTrue(chose.isFinishing());
    }

    @Test
    public void guideWithoutPagesStillLetsTheUserOnOnce() throws Exception {
        reply("/pub/guide", "{\"status\":\"success\",\"data\":[]}");
        Activity guide = start(GuideActivity.class);
        assertEquals("服务器未返回图片", toast());
        TextView nextButton = guide.findViewById(R.id.tv_next_guide);
        assertEquals(View.VISIBLE, nextButton.getVisibility());

        Thread.sleep(1000);
        nextButton.performClick();
        nextButton.performClick();
        ShadowActivity shadow = shadowOf(guide);
        // getNextStartedActivity hands out each started intent only once, so the second call
        // returning null proves the second tap started nothing.
        assertEquals(ChoseOneActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void loginWithPhoneAndSmsCode() throws Exception {
        sp().setRole("app_customer");
        LoginActivity login = start(LoginActivity.class);
        EditText phone = login.findViewById(R.id.et_phone_login);
        TextView send = login.findViewById(R.id.tv_send_code_login);

        // Ten digits, one short of the eleven-digit number used next; the send is refused with a
        // toast, and since request 0 below carries the eleven-digit number, no request went out
        // for this one.
        phone.setText("1380013800");
        click(login, "发送验证码");
        assertEquals("请输入正确的手机号", toast());

        reply("/pub/sendsms", "{\"status\":\"success\",\"message\":\"发送成功\"}");
        phone.setText("13800138000");
        click(login, "发送验证码");
        assertEquals("13800138000", form(requests("/pub/sendsms").get(0)).get("mobile"));
        // Once the send succeeds the button text ends in s; the assertion prints the actual text
        // when it does not.
        assertTrue(send.getText().toString(), send.getText().toString().endsWith("s"));

        ((EditText) login.findViewById(R.id.et_code_login)).setText("246810");
        // With the agreement box unchecked the login only shows a toast and no login request is
        // recorded.
        click(login, "登录");
        assertEquals("请勾选协议", toast());
        assertTrue(requests("/pub/loginWithCode").isEmpty());

        reply("/pub/loginWithCode", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"user_token\":\"tok-1\",\"user_name\":\"李女士\","
                + "\"mobile\":\"13800138000\",\"user_type\":\"1\",\"is_new\":\"0\",\"verify\":\"0\",\"idcard\":\"\",\"real_name\":\"\"}}");
        reply("/user/info", "{\"status\":\"success\",\"data\":{\"accept_push\":\"1\",\"sex\":\"1\",\"mobile\":\"13800138000\"}}");
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, "登录");

        // The login is checked from both ends: the code and user_type sent, the token tok-1 taken
        // from the reply, exactly one user info request and the login screen finishing.
        Map<String, String> sent = form(requests("/pub/loginWithCode").get(0));
        assertEquals("246810", sent.get("code"));
        assertEquals("1", sent.get("user_type"));
        assertEquals("tok-1", sp().getToken());
        assertEquals(1, requests("/user/info").size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void newAccountConfirmsItsIdentityAndSwitchesToTheHelperSide() throws Exception {
        sp().setRole("app_customer");
        reply("/pub/loginWithCode", "{\"status\":\"success\",\"data\":{\"user_token\":\"tok-2\",\"user_name\":\"王\","
                + "\"mobile\":\"13900139000\",\"user_type\":\"1\",\"is_new\":\"1\",\"verify\":\"0\",\"idcard\":\"\",\"real_name\":\"\"}}");
        reply("/user/changeType", "{\"status\":\"success\",\"message\":\"\"}");
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone_login)).setText("13900139000");
        ((EditText) login.findViewById(R.id.et_code_login)).setText("1234");
        ((CheckBox) login.findViewById(R.id.login_cb)).setChecked(true);
        click(login, "登录");

        // The dialog found under the tag tips carries the identity confirmation title, and
        // notChooseUserType is already 1 before the user answers.
        View dialog = dialog(login, "tips");
        assertEquals("身份确认", ((TextView) dialog.findViewById(R.id.tv_title_confirm)).getText().toString());
        assertEquals("1", sp().getdata("notChooseUserType"));
        click(dialog, "我是阿姨");

        // Choosing the aunt side sends type 2, while confirming in the next test sends type 1;
        // after success the role becomes app_person, the flag drops to 0 and AMainActivity is
        // started.
        assertEquals("2", form(requests("/user/changeType").get(0)).get("type"));
        assertEquals("app_person", sp().getRole());
        assertEquals("0", sp().getdata("notChooseUserType"));
        assertEquals(AMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedIdentityChoiceOnTheHomeAsksAgain() throws Exception {
        SpUtils sp = sp();
        sp.setRole("app_customer");
        sp.setToken("tok-3");
        sp.setdata("notChooseUserType", "1");
        reply("/pub/index", HOME);
        // The identity change fails with an error status, so the test can check what a refusal
        // leaves behind.
        reply("/user/changeType", "{\"status\":\"error\",\"message\":\"请稍后再试\"}");
        MainActivity home = start(MainActivity.class);

        View first = dialog(home, "tips");
        click(first, "确定");

        assertEquals("1", form(requests("/user/changeType").get(0)).get("type"));
        assertEquals("请稍后再试", toast());
        assertEquals("1", sp.getdata("notChooseUserType"));
        // Reference comparison: the tips dialog found after the refusal must be a new instance,
        // not the one just answered.
        assertTrue(dialog(home, "tips") != first);
    }

    @Test
    public void pickedCityReloadsTheHome() throws Exception {
        reply("/pub/index", HOME);
        reply("/pub/city", "{\"status\":\"success\",\"data\":[{\"city\":\"北京\"},{\"city\":\"上海\"}]}");
        MainActivity home = start(MainActivity.class);
        click(home, "北京");

        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the city list is built from it here and
        // its result is carried back by hand with receiveResult below.
        Activity cities = start(CityListActivity.class, new Intent(opened.intent));
        RecyclerView list = cities.findViewById(R.id.recycler_city);
        // Row 1 is the second city of the reply, 上海; it is stored as the address before the home
        // hears of it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.city_data).performClick();
        assertTrue(cities.isFinishing());
        assertEquals("上海", sp().getAddress());

        shadowOf(home).receiveResult(opened.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        settle();
        assertEquals("上海", ((TextView) home.findViewById(R.id.location)).getText().toString());
        List<StandInServer.Request> index = requests("/pub/index");
        // Only the newest index request counts, the earlier one being the first load; its query
        // holds the city URL-encoded, so it is decoded before looking for city=上海.
        assertTrue(URLDecoder.decode(index.get(index.size() - 1).query, "UTF-8").contains("city=上海"));
    }

    @Test
    public void homeBannerAndMenuOpenTheirPages() throws Exception {
        reply("/pub/index", HOME);
        MainActivity home = start(MainActivity.class);

        View banner = home.findViewById(R.id.banner);
        // clickable returns the banner itself if it has a click listener, else the first view
        // under it that has one.
        clickable(banner).performClick();
        Intent meeting = shadowOf(home).getNextStartedActivity();
        assertEquals(EmployerMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("雇主见面会", meeting.getStringExtra("title"));
        assertEquals("meeting", meeting.getStringExtra("type"));
        assertEquals("https://h5.service.example/meeting", meeting.getStringExtra("linkContent"));

        GridView menu = home.findViewById(R.id.gridView);
        // Position 1 is 收费标准, the second menu entry; it opens a page with that title and its fee
        // link as extras.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Intent fee = shadowOf(home).getNextStartedActivity();
        assertEquals("收费标准", fee.getStringExtra("title"));
        assertEquals("https://h5.service.example/fee", fee.getStringExtra("linkContent"));

        // Position 0, 门店信息, leads to the shop list instead.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals(ShopListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortMenuWithoutTheNannyEntryStillShows() throws Exception {
        // The replace removes the whole 育儿嫂 object together with its leading comma, so the menu
        // array stays valid JSON with two entries.
        reply("/pub/index", HOME.replace(",{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"https://h5.service.example/baby\",\"position\":5}", ""));
        MainActivity home = start(MainActivity.class);
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("门店信息", "收费标准")));
    }

    /**
     * An error status on the index call shows the server's message as a toast, even with banner
     * and person replies set.
     */
    @Test
    public void homeShowsTheServersRefusal() throws Exception {
        reply("/pub/index", "{\"status\":\"error\",\"message\":\"该城市暂未开通\"}");
        reply("/pub/banner", "{\"status\":\"success\",\"data\":[]}");
        reply("/pub/person", "{\"status\":\"success\",\"data\":[{\"id\":\"7\",\"name\":\"王秀英\",\"craft\":\"育儿嫂\",\"photo\":\"\",\"verify\":1}]}");
        start(MainActivity.class);
        assertEquals("该城市暂未开通", toast());
    }

    /**
     * Depth-first search, parent before children, for the first view with a click listener;
     * returns the view itself when it has one and null when nothing in the tree does.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Drives the employer side of the app under Robolectric, after the @Before hook signs an employer
 * in. Each test queues server replies by path, opens real screens and taps views by their visible
 * text. It then checks the requests that went out (query strings and form fields), along with
 * toasts, view visibility and stored preferences. The tests rebind the phone from Settings, set a
 * sex from the avatar dialog, open the share sheet for three shapes of share data, reach the
 * hotline through the runtime permission flow, and hit the per-category limit of the find-helper
 * filter. option lays out a RecyclerView so that one of its rows can be tapped.
 */
package com.fenrenix.aunt;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrenix.aunt.activity.BindMobileActivity;
import com.fenrenix.aunt.activity.FindAuntActivity;
import com.fenrenix.aunt.activity.SetActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer jobs: bound phone and avatar, sharing, hotline and chat, the category filter's limit. */
public class EmployerProfileShareTest extends AppTest {

    /**
     * Home-page reply used by the share and hotline tests. It has no banners, persons or managers,
     * and two menu entries at positions 1 and 5; only the first has a link.
     */
    private static final String HOME = "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":["
            + "{\"title\":\"收费标准\",\"image\":\"\",\"link\":\"https://h5.service.example/fee\",\"position\":1},"
            + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":5}],\"person\":[],\"manager\":[]}}";

    @Before
    public void signIn() {
        // Runs before every test, so every test here starts signed in as an employer.
        logInEmployer();
    }

    @Test
    public void changeTheBoundPhoneFromSettings() throws Exception {
        reply("/user/order/num", "{\"status\":\"success\",\"data\":{\"to_sign\":0,\"to_pay\":0,\"active\":0,\"interview\":0,\"service\":0}}");
        MainActivity home = start(MainActivity.class);
        click(home, "我的");
        click(home, "设置");
        SetActivity set = (SetActivity) next(home);
        click(set, "更换手机号");
        BindMobileActivity bind = (BindMobileActivity) next(set);
        // Before anything is typed, the bind screen must already show the current number and the
        // send-code button.
        assertTrue(texts(bind).toString(), texts(bind).contains("原手机号：13800000000") && texts(bind).contains("发送验证码"));

        ((EditText) bind.findViewById(R.id.et_phone_login)).setText("1390000000");
        // "1390000000" has ten digits, one short of a mobile number. Sending is refused with a
        // toast and no /pub/sendsms request is made.
        click(bind, "发送验证码");
        assertEquals("请输入正确的手机号", toast());
        assertTrue(requests("/pub/sendsms").isEmpty());

        // All three replies of the successful path are queued before the valid number is typed:
        // the code, the bind itself, and the user info reloaded after binding. That info's mobile
        // is what ends up stored.
        reply("/pub/sendsms", "{\"status\":\"success\",\"message\":\"发送成功\"}");
        reply("/user/bindMobile", "{\"status\":\"success\",\"message\":\"绑定成功\"}");
        reply("/user/info", "{\"status\":\"success\",\"data\":{\"accept_push\":\"1\",\"sex\":\"2\",\"mobile\":\"13900000000\"}}");
        ((EditText) bind.findViewById(R.id.et_phone_login)).setText("13900000000");
        click(bind, "发送验证码");
        // With eleven digits the request goes out carrying the typed number. The send button then
        // turns into a countdown whose label ends in "s".
        assertEquals("13900000000", form(requests("/pub/sendsms").get(0)).get("mobile"));
        assertTrue(((TextView) bind.findViewById(R.id.tv_send_code_login)).getText().toString().endsWith("s"));

        ((EditText) bind.findViewById(R.id.et_code_login)).setText("1234");
        click(bind, "确定");
        // The bind form carries both the new number and the code typed into the code field.
        Map<String, String> sent = form(requests("/user/bindMobile").get(0));
        assertEquals("13900000000", sent.get("mobile"));
        assertEquals("1234", sent.get("code"));
        assertEquals("绑定成功", toast());
        // A successful bind fetches the user info exactly once, saves its mobile through SpUtils
        // and finishes the bind screen.
        assertEquals(1, requests("/user/info").size());
        assertEquals("13900000000", SpUtils.getInstance(bind).getPhone());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void pickTheAvatarOnTheMeTab() throws Exception {
        reply("/user/order/num", "{\"status\":\"success\",\"data\":{\"to_sign\":0,\"to_pay\":0,\"active\":0,\"interview\":0,\"service\":0}}");
        reply("/user/setSex", "{\"status\":\"success\",\"message\":\"设置成功\"}");
        MainActivity home = start(MainActivity.class);
        click(home, "我的");
        ImageView head = (ImageView) home.findViewById(R.id.head_img);
        head.performClick();
        // The dialog is held here so the test can check afterwards that saving closed it.
        Dialog choose = ShadowDialog.getLatestDialog();
        click(dialog(), "女");
        click(dialog(), "确定");

        // Choosing 女 sends sex=2. After the success toast the dialog is gone and the avatar is
        // drawn from R.mipmap.head_w, which the drawable's shadow reports through
        // getCreatedFromResId.
        assertEquals("2", form(requests("/user/setSex").get(0)).get("sex"));
        assertEquals("设置成功", toast());
        assertFalse(choose.isShowing());
        assertEquals(R.mipmap.head_w, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareFromTheHomeAndNothingIsShared() throws Exception {
        reply("/pub/index", HOME);
        reply("/pub/share", "{\"status\":\"success\",\"data\":{\"title\":\"找阿姨\",\"summary\":\"放心的家政服务\",\"thumb\":\"\","
                + "\"image\":\"\",\"link\":\"https://h5.service.example/share/company\"}}");
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.iv_share).performClick();
        settle();
        // One tap on the share icon requests the share data with type=app_company. The sheet is a
        // DialogFragment registered under the tag "share".
        assertEquals("type=app_company", requests("/pub/share").get(0).query);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("share");
        View view = sheet.getView();
        // This reply has an https link and an empty image, so the image option and the save row
        // are both hidden.
        assertEquals(View.GONE, view.findViewById(R.id.rb_image_share).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_save_share).getVisibility());

        // A link without http: the sheet offers the image only; with neither, it closes.
        reply("/pub/share", "{\"status\":\"success\",\"data\":{\"title\":\"找阿姨\",\"summary\":\"\",\"thumb\":\"\","
                + "\"image\":\"https://img.service.example/share.png\",\"link\":\"www.service.example\"}}");
        // The sheet is dismissed first so that each tap opens a sheet for the reply queued just
        // before it.
        sheet.dismiss();
        home.findViewById(R.id.iv_share).performClick();
        settle();
        sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("share");
        view = sheet.getView();
        // Here the link lacks http and an image is present, so the link row hides and the save row
        // shows.
        assertEquals(View.GONE, view.findViewById(R.id.ll_link_share).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_save_share).getVisibility());

        reply("/pub/share", "{\"status\":\"success\",\"data\":{\"title\":\"找阿姨\",\"summary\":\"\",\"thumb\":\"\",\"image\":\"\",\"link\":\"\"}}");
        sheet.dismiss();
        home.findViewById(R.id.iv_share).performClick();
        settle();
        // With both link and image empty, no fragment is left under the "share" tag.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("share"));
    }

    @Test
    public void hotlineAndChatFromTheFloatingMenu() throws Exception {
        reply("/pub/index", HOME);
        MainActivity home = start(MainActivity.class);
        // Tapping the floating button unfolds its menu, which makes the hotline item visible.
        home.findViewById(R.id.iv_float_main).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_one_main).getVisibility());

        // First call: the app explains why it needs the phone permission, then asks for it.
        home.findViewById(R.id.iv_one_main).performClick();
        // idle lets the snackbar with the permission reason appear before its text is read.
        idle();
        View snack = home.findViewById(R.id.snackbar_text);
        assertEquals("需要获取您的电话权限，以拨打电话", ((TextView) snack).getText().toString());
        // Confirming the snackbar makes the activity request READ_PHONE_STATE, which the
        // activity's shadow records. Until a result arrives, no "call" fragment exists.
        click(home, "确定");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals("android.permission.READ_PHONE_STATE", asked.requestedPermissions[0]);
        // Robolectric records permission requests but does not answer them. The test therefore
        // grants the permission itself, then calls onRequestPermissionsResult with the recorded
        // request code and 0, the value of PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("call"));
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        settle();
        // After the grant a dial intent starts. ACTION_DIAL only opens the dialer with the number
        // filled in; no call is placed.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void categoryFilterAllowsOnlyItsLimit() throws Exception {
        // Empty person and district replies let the find screen load without rows, so only the
        // category reply shapes the filter.
        reply("/pub/person", "{\"status\":\"success\",\"data\":[]}");
        reply("/pub/district", "{\"status\":\"success\",\"data\":[]}");
        // Two categories: native allows two of its three options (multiple 2), and zodiac allows
        // one.
        reply("/pub/category", "{\"status\":\"success\",\"data\":[{\"key\":\"native\",\"name\":\"籍贯\",\"multiple\":2,\"option\":["
                + "{\"text\":\"四川\",\"value\":\"sc\"},{\"text\":\"湖南\",\"value\":\"hn\"},{\"text\":\"河南\",\"value\":\"ha\"}]},"
                + "{\"key\":\"zodiac\",\"name\":\"星座\",\"multiple\":1,\"option\":[{\"text\":\"白羊座\",\"value\":\"1\"}]}]}");
        // The craft_page extra "baby" turns up later as the craft field of the /pub/person
        // request.
        FindAuntActivity find = start(FindAuntActivity.class, new Intent().putExtra("craft_page", "baby"));
        click(find, "筛选");
        // Opening the filter asks for person categories in the default city. The query is
        // URL-decoded first because the city travels percent-encoded.
        assertEquals("type=person&city=北京", URLDecoder.decode(requests("/pub/category").get(0).query, "UTF-8"));

        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView options = pop.getContentView().findViewById(R.id.recy_right);
        // Positions 0 to 2 are taken to be the three native options sc, hn and ha. The third tap
        // would exceed the limit of 2, so it only shows the toast.
        option(options, 0).performClick();
        option(options, 1).performClick();
        option(options, 2).performClick();
        assertEquals("最多可以选择2个", toast());

        click(pop.getContentView(), "确定");
        // last returns the newest /pub/person request, the one sent on confirm. The two picks may
        // be joined in either order, and the list restarts at page 1.
        Map<String, String> sent = form(last("/pub/person"));
        assertTrue(sent.get("native"), "sc,hn".equals(sent.get("native")) || "hn,sc".equals(sent.get("native")));
        assertEquals("baby", sent.get("craft"));
        assertEquals("1", sent.get("page_index"));
        List<String> chips = texts(find);
        // The accepted options show as chips on the find screen; the refused third one does not.
        assertTrue(chips.toString(), chips.contains("四川") && chips.contains("湖南") && !chips.contains("河南"));
    }

    private static View option(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out. The list is
        // therefore given an exact 1080 px width and up to 1920 px of height first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a position that did not fit in the
        // laid-out height, and the chained call then throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt);
    }
}

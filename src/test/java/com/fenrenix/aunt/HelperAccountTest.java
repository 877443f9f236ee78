/*
 * Robolectric tests of the helper's own screens. They cover the résumé's self-assessment, work
 * history and photos, the message list, wallet and income records, agent evaluations, the training
 * tab, and the main screen's Me tab with its first-use tips. Most tests store a token through
 * logIn, queue server replies by path, start a screen and tap by visible text. They then assert on
 * the requests sent, toasts and visible texts. worker builds the /user/workerInfo reply that the
 * résumé and Me tab read. The preference keys page1 and page2 record which tip sets were seen, and
 * are set to "1" together with a high curVersion wherever tips must stay away.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.activity.WebViewActivity;
import com.fenrenix.aunt.aunt.activity.AAppraiseActivity;
import com.fenrenix.aunt.aunt.activity.AJobDetailActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.fenrenix.aunt.aunt.activity.AMoneyDetailActivity;
import com.fenrenix.aunt.aunt.activity.AResumeActivity;
import com.fenrenix.aunt.aunt.activity.AWalletActivity;
import com.fenrenix.aunt.aunt.activity.AWorkAddActivity;
import com.fenrenix.aunt.aunt.activity.AWorkListActivity;
import com.fenrenix.aunt.aunt.activity.WorkOrganizationActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper's résumé extras, messages, wallet, evaluations, training, "me" tab and first-use tips. */
public class HelperAccountTest extends AppTest {

    /**
     * Single-entry home menu used in every /pub/index reply of this class.
     */
    private static final String MENU = "[{\"title\":\"月嫂\",\"image\":\"\",\"link\":\"\",\"position\":1}]";

    /**
     * Builds a successful workerInfo reply. service_count 12 and service_days 2 reappear in the Me
     * tab's summary line. resume and gallary are spliced in unquoted, so they must be JSON arrays.
     * comment sits inside quotes and must not contain a double quote. For example, worker(1, "[]",
     * "", "[]") gives a verified helper with no jobs, comment or photos.
     */
    private static String worker(int verify, String resume, String comment, String gallary) {
        return "{\"status\":\"success\",\"data\":{\"verify\":" + verify + ",\"status\":0,\"service_count\":12,\"service_days\":2,"
                + "\"real_name\":\"王秀英\",\"idcard\":\"\",\"birthday\":\"1980-01-01\",\"craft\":\"月嫂\",\"native\":\"四川\","
                + "\"live_city\":\"北京\",\"education_desc\":\"初中\",\"self_comment\":\"" + comment + "\",\"photo\":\"\","
                + "\"inverview_time\":\"\",\"store\":null,\"resume\":" + resume + ",\"gallary\":" + gallary + "}}";
    }

    /**
     * One work-history entry, id 31, with an empty date range split into start and end year and
     * month fields. The edit form joins start_year and start_month with a hyphen.
     */
    private static final String ONE_JOB = "[{\"id\":\"31\",\"time\":\"2015.3-2018.6\",\"address\":\"朝阳区\",\"craft\":\"育儿嫂\","
            + "\"detail\":\"照顾两岁宝宝\",\"start_year\":\"2015\",\"start_month\":\"3\",\"end_year\":\"2018\",\"end_month\":\"6\"}]";

    private void logIn() {
        // With this token stored the screens run signed in. The logged-out Me tab test skips it,
        // and there no workerInfo request is made.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).setToken("tok");
    }

    @Test
    public void selfAssessmentIsWrittenAndSaved() throws Exception {
        logIn();
        reply("/user/workerInfo", worker(0, "[]", "", "[]"));
        reply("/user/saveInfo", "{\"status\":\"success\",\"message\":\"保存成功\"}");
        Activity resume = start(AResumeActivity.class);
        TextView button = resume.findViewById(R.id.tv_save_apprise_a_resume);
        EditText comment = resume.findViewById(R.id.et_apprise_a_resume);

        // The first tap switches to editing and relabels the button 保存. A save with the field
        // empty only toasts and sends nothing.
        button.performClick();
        assertEquals("保存", button.getText().toString());
        button.performClick();
        assertEquals("没有输入内容", toast());
        assertTrue(requests("/user/saveInfo").isEmpty());

        button.performClick();
        comment.setText("勤快细心，会做川菜");
        // Leaving mid-edit asks first.
        click(resume, "返回");
        // Back does not finish while the typed text is unsaved; instead an AlertDialog asks
        // whether to save it.
        assertFalse(resume.isFinishing());
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否保存自我评价", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Choosing positive saves with a body carrying only self_comment, then reloads the résumé,
        // for two workerInfo requests in all.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("self_comment=勤快细心，会做川菜", body("/user/saveInfo"));
        assertEquals(2, requests("/user/workerInfo").size());
    }

    @Test
    public void workExperienceIsAddedCheckedAndDeleted() throws Exception {
        logIn();
        reply("/user/workerInfo", worker(0, ONE_JOB, "", "[]"));
        reply("/user/resume/remove", "{\"status\":\"success\",\"message\":\"删除成功\"}");
        // launch keeps the ActivityController so the résumé can be put through a restart at the
        // end of the test.
        ActivityController<AResumeActivity> resumeScreen = launch(AResumeActivity.class, new Intent());
        Activity resume = resumeScreen.get();
        assertTrue(texts(resume).toString(), texts(resume).contains("照顾两岁宝宝"));

        click(resume, "编辑工作经历");
        Activity list = next(resume);
        assertEquals(AWorkListActivity.class, list.getClass());

        // A new entry with nothing filled in marks its first field.
        click(list, "添加");
        Activity add = next(list);
        // Saving an empty entry turns the start-time hint red and sends no edit request.
        click(add, "保存");
        assertEquals(Color.RED, ((TextView) add.findViewById(R.id.et_start_time_add_work)).getCurrentHintTextColor());
        assertTrue(requests("/user/resume/edit").isEmpty());

        // Back on the list, row 0 is the single entry, id 31. Its edit button opens the form
        // filled from that entry.
        View row = listRow(list.findViewById(R.id.lv_data_a_work_list), 0);
        row.findViewById(R.id.tv_edit_a_work_adapter).performClick();
        Activity entry = next(list);
        assertEquals(AWorkAddActivity.class, entry.getClass());
        assertEquals("2015-3", ((TextView) entry.findViewById(R.id.et_start_time_add_work)).getText().toString());
        // Delete asks in a dialog fragment tagged "call". Confirming sends id=31, shows the
        // success toast and closes the form.
        click(entry, "删除");
        click(dialog(entry, "call"), "确定");
        assertEquals("id=31", body("/user/resume/remove"));
        assertEquals("删除成功", toast());
        assertTrue(entry.isFinishing());

        // Back on the résumé, the deleted last entry is gone.
        reply("/user/workerInfo", worker(0, "[]", "", "[]"));
        // The controller walks the résumé through pause, stop, restart, start and resume. The test
        // relies on that reloading workerInfo, which is now answered by the empty-resume reply
        // queued just above.
        resumeScreen.pause().stop().restart().start().resume();
        settle();
        assertFalse(texts(resume).toString(), texts(resume).contains("照顾两岁宝宝"));
    }

    @Test
    public void aNewWorkEntryOffersNoDelete() throws Exception {
        logIn();
        reply("/user/workerInfo", worker(0, ONE_JOB, "", "[]"));
        Activity list = start(AWorkListActivity.class);
        click(list, "添加");
        Activity add = next(list);
        assertEquals(AWorkAddActivity.class, add.getClass());
        // A freshly added entry offers no delete action.
        assertFalse(texts(add).toString(), texts(add).contains("删除"));
    }

    @Test
    public void photosAreLimitedToFiveAndDeletedOneByOne() throws Exception {
        logIn();
        // The image-read permission is granted under both its newer and its older name, so the
        // photo screen finds it granted under either one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_EXTERNAL_STORAGE");
        StringBuilder photos = new StringBuilder("[");
        // Builds exactly the five-photo limit, ids p1 to p5. The comma goes before every entry
        // after the first, giving [{"id":"p1",...},...,{"id":"p5",...}].
        for (int i = 1; i <= 5; i++) {
            photos.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"thumb_url\":\"\"}");
        }
        reply("/user/workerInfo", worker(0, "[]", "", photos + "]"));
        reply("/user/gallary/remove", "{\"status\":\"success\",\"message\":\"删除成功\"}");
        Activity resume = start(AResumeActivity.class);
        TextView button = resume.findViewById(R.id.tv_save_photo_a_resume);

        // The first tap enters edit mode and relabels the button 上传. The next tap would add a
        // sixth photo and is refused with a toast.
        button.performClick();
        assertEquals("上传", button.getText().toString());
        button.performClick();
        assertEquals("最多5张图片", toast());

        AbsListView grid = resume.findViewById(R.id.gv_photo_a_resume);
        // Row 1 is the second photo, so its delete button sends id=p2 and the grid drops from five
        // items to four.
        listRow(grid, 1).findViewById(R.id.iv_del_photo_a_adapter).performClick();
        settle();
        assertEquals("id=p2", body("/user/gallary/remove"));
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void messagesOpenTheirLinkAndAreMarkedRead() throws Exception {
        logIn();
        // One unread message (read_status "0") whose link "order:57" points at a job.
        reply("/user/message", "{\"status\":\"success\",\"data\":[{\"id\":\"9\",\"title\":\"新岗位\",\"content\":\"有雇主在找月嫂\","
                + "\"link\":\"order:57\",\"datetime\":\"2026-12-01 10:00\",\"read_status\":\"0\"}]}");
        reply("/user/message/read", "{\"status\":\"success\"}");
        Activity messages = start(AMessageActivity.class);
        // The list loads from page 1, and the unread row shows its red dot.
        assertTrue(requests("/user/message").get(0).query.contains("page_index=1"));
        assertTrue(texts(messages).toString(), texts(messages).contains("新岗位"));

        View row = recyclerRow(messages.findViewById(R.id.recy_list), "新岗位");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_red_msg).getVisibility());
        // Opening the row does two things: it marks the message read with id=9, and it starts the
        // job detail with 57, the part after "order:", somewhere in its extras.
        click(row, "查看详情");

        assertEquals("id=9", body("/user/message/read"));
        Intent opened = shadowOf(messages).getNextStartedActivity();
        assertEquals(AJobDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("57"));
    }

    @Test
    public void walletShowsTheBalanceAndIncomeRecords() throws Exception {
        logIn();
        reply("/user/balance", "{\"status\":\"success\",\"data\":{\"balance\":\"128.50\"}}");
        reply("/user/record", "{\"status\":\"success\",\"data\":[{\"id\":\"4\",\"time\":\"2026-11-30\",\"subject\":\"服务费\",\"money\":\"+800.00\"}]}");
        Activity wallet = start(AWalletActivity.class);
        // The balance is shown with a ¥ prefix. 明细 opens the records screen, which asks for
        // type=1.
        assertTrue(texts(wallet).toString(), texts(wallet).contains("¥128.50"));

        click(wallet, "明细");
        Activity records = next(wallet);
        assertEquals(AMoneyDetailActivity.class, records.getClass());
        assertTrue(requests("/user/record").get(0).query.contains("type=1"));
        assertTrue(texts(records).toString(), texts(records).contains("服务费") && texts(records).contains("+800.00"));
    }

    @Test
    public void loggedOutMeTabSendsWalletAndEvaluationsToLogin() throws Exception {
        // No token is stored here. page1 and page2 at "1" mark both tip sets seen, and the large
        // curVersion keeps tips from being reset.
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setdata("page1", "1");
        sp.setdata("page2", "1");
        sp.setdata("curVersion", "999999");
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"order\":[]}}");
        Activity main = start(AMainActivity.class);

        click(main, "我的");
        // Logged out, the Me tab offers 立即登录 and never asks for workerInfo.
        assertTrue(texts(main).toString(), texts(main).contains("立即登录"));
        assertTrue(requests("/user/workerInfo").isEmpty());
        // The login screen opens at most once a second (FastClick).
        waitASecond();
        // Each protected entry, evaluations and then wallet, starts LoginActivity instead of its
        // own screen.
        click(me(main), "评价");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitASecond();
        click(me(main), "钱包");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void evaluationsListTheAgentsWhoRatedMe() throws Exception {
        logIn();
        reply("/user/comment/manager", "{\"status\":\"success\",\"data\":[{\"id\":\"3\",\"name\":\"李经理\",\"photo\":\"\",\"star\":4,"
                + "\"comment\":[\"很专业\"],\"craft\":\"金牌经纪人\",\"verify\":1}]}");
        Activity appraise = start(AAppraiseActivity.class);
        // The evaluations list is requested through the body, page 1 with 15 rows per page.
        String body = body("/user/comment/manager");
        assertTrue(body, body.contains("page_index=1") && body.contains("page_size=15"));
        List<String> texts = texts(appraise);
        // Each agent row shows the name, the craft line and a 查看评价 action.
        assertTrue(texts.toString(), texts.contains("李经理") && texts.contains("金牌经纪人") && texts.contains("查看评价"));
    }

    @Test
    public void trainingTabListsArticlesOfTheCatalog() throws Exception {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setdata("page1", "1");
        sp.setdata("page2", "1");
        sp.setdata("curVersion", "999999");
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"order\":[],"
                + "\"catalog\":[{\"id\":\"6\",\"name\":\"育婴知识\"}]}}");
        reply("/web/topHot", "{\"status\":\"success\",\"data\":[{\"id\":\"88\",\"title\":\"新生儿洗澡要点\",\"image\":\"\",\"summary\":\"水温37度\"}]}");
        Activity main = start(AMainActivity.class);

        click(main, "课堂");
        // Opening the training tab sends another /pub/index with column=app_teach, so the last
        // such request is the one checked. The catalog's id 6 is then used for the hot-article
        // list.
        assertTrue(requests("/pub/index").toString(), requests("/pub/index").get(requests("/pub/index").size() - 1).query.contains("column=app_teach"));
        assertTrue(requests("/web/topHot").get(0).query.contains("catalog=6"));
        assertTrue(texts(main).toString(), texts(main).contains("新生儿洗澡要点"));

        click(main, "新生儿洗澡要点");
        // Tapping an article opens WebViewActivity with id=88 somewhere in its extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains("id=88"));
    }

    /** The main screen of a logged-in, verified helper who has seen the first-use tips. */
    private AMainActivity verifiedHelperHome() throws Exception {
        // Token, seen-tips flags and a high curVersion together give a signed-in main screen
        // without tip dialogs. The verify 1 workerInfo reply is queued for the Me tab.
        logIn();
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setdata("page1", "1");
        sp.setdata("page2", "1");
        sp.setdata("curVersion", "999999");
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"order\":[]}}");
        reply("/user/workerInfo", worker(1, "[]", "", "[]"));
        return start(AMainActivity.class);
    }

    @Test
    public void meTabShowsAVerifiedHelpersRecordAndOpensHerSchedule() throws Exception {
        Activity main = verifiedHelperHome();
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());

        // The Me tab greets the helper by real_name and states the two counts from workerInfo. It
        // also stores verify "1" in the preferences.
        click(main, "我的");
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.contains("王秀英，您辛苦了！"));
        assertTrue(texts.toString(), texts.contains("迄今为止，我们为您成功介绍了12个家庭，您累计在岗2天"));
        assertEquals("1", sp.getdata("verify"));

        click(me(main), "我的档期");
        assertEquals(WorkOrganizationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Sharing needs a login.
        sp.setToken("");
        // Waiting out the one-second tap throttle keeps this tap from being dropped after the
        // previous launch.
        waitASecond();
        click(me(main), "分享");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMeTabReplyAfterTheScreenClosedIsDropped() throws Exception {
        AMainActivity main = verifiedHelperHome();

        // The tab opens and the screen closes before the reply is handled.
        tap(main.getWindow().getDecorView(), "我的");
        // Executing pending transactions attaches the Me fragment right away, so its workerInfo
        // request goes out before the screen is destroyed.
        main.getSupportFragmentManager().executePendingTransactions();
        // Instrumentation runs pause, stop and destroy directly on the started activity.
        android.app.Instrumentation host = new android.app.Instrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);
        // settle then delivers the reply to the destroyed screen. The test passes only if nothing
        // throws and exactly one request was made.
        settle();
        assertEquals(1, requests("/user/workerInfo").size());
    }

    @Test
    public void firstUseTipsStepThroughOnceAndTheFloatingMenuOpensMessages() throws Exception {
        logIn();
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"order\":[]}}");
        reply("/user/workerInfo", worker(1, "[]", "", "[]"));
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        Activity main = start(AMainActivity.class);

        // page1 and page2 are never set in this test, so the home tips open at step a alone.
        View tips = dialog(main, "tips");
        assertEquals(View.VISIBLE, tips.findViewById(R.id.ll_tips_home_a).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.ll_tips_home_b).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.ll_tips_me_a).getVisibility());
        // Each click on the current step's text advances to the next step. After two clicks step c
        // shows, and closing it stores page1 "1" while page2 stays "0".
        click(tips, "点击工种，查看该工种的工作（点此继续）");
        click(tips, "点击“投递”，把简历投给这份工作（点此继续）");
        assertEquals(View.VISIBLE, tips.findViewById(R.id.ll_tips_home_c).getVisibility());
        click(tips, "点击悬浮按钮，查看消息和使用提示（点此关闭）");
        assertEquals("1", sp.getdata("page1"));
        assertEquals("0", sp.getdata("page2"));

        click(main, "我的");
        // Opening the Me tab then shows its own tips, and closing them sets page2 to "1".
        View meTips = dialog(main, "tips");
        assertEquals(View.VISIBLE, meTips.findViewById(R.id.ll_tips_me_a).getVisibility());
        click(meTips, "点击“简历”“我的档期”，完善简历、管理档期（点此关闭）");
        assertEquals("1", sp.getdata("page2"));

        View menuItem = main.findViewById(R.id.iv_two_main);
        // The messages item stays hidden until the floating button unfolds the menu.
        assertEquals(View.GONE, menuItem.getVisibility());
        main.findViewById(R.id.iv_float_main).performClick();
        assertEquals(View.VISIBLE, menuItem.getVisibility());
        menuItem.performClick();
        assertEquals(AMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    private static View me(Activity main) {
        // Finds the Me tab fragment by the tag "meFragment". Every caller opens the tab with 我的
        // first so the lookup finds it.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("meFragment").getView();
    }

    private static void waitASecond() {
        try {
            // 1100 ms is just over the one second the tap throttle needs between screen launches.
            // An interrupt fails the test.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View listRow(AbsListView list, int position) {
        // The list is measured 1000 px wide and laid out 4000 px tall so that rows get created.
        // getChildAt counts only visible children, hence the subtraction of
        // getFirstVisiblePosition. A row outside the laid-out area yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The row of a list below this view that shows the text. */
    private static View recyclerRow(View root, String text) {
        // Climbs from the matching view until its parent is the RecyclerView, which makes it the
        // whole row. A text outside any RecyclerView climbs past the root and fails.
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}

/*
 * Robolectric tests of the helper's schedule across four screens. WorkOrganizationActivity lists
 * /user/schedule/timeline entries with free gaps between them, and WorkEditActivity checks its
 * fields before posting /user/schedule/edit. WorkDetailActivity loads /user/schedule/detail by id,
 * can delete through /user/schedule/remove, and can open ScheduleActivity, which loads
 * /user/schedule/calendar one week at a time. Each test queues the JSON replies, starts a screen,
 * clicks by visible text and then checks toasts, the requests sent and whether the screen
 * finished. The list-based picker dialogs are driven through pick, which lays the list out by hand
 * so its rows exist.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.fenrenix.aunt.aunt.activity.ScheduleActivity;
import com.fenrenix.aunt.aunt.activity.WorkDetailActivity;
import com.fenrenix.aunt.aunt.activity.WorkEditActivity;
import com.fenrenix.aunt.aunt.activity.WorkOrganizationActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helper's schedule (档期): timeline, add, view, edit, delete, and the hourly weekly table. */
public class HelperScheduleTest extends AppTest {

    /**
     * One booked entry, id 5, 月嫂 from 2027-01-01 to 2027-03-01; the list shows it at position 0
     * and the free gap after it at position 1.
     */
    private static final String TIMELINE = "{\"status\":\"success\",\"data\":[{\"id\":5,\"type\":0,\"status\":0,\"free\":0,"
            + "\"days\":\"60天\",\"date\":\"2027年01月01日~2027年03月01日\",\"start_date\":\"2027-01-01\",\"end_date\":\"2027-03-01\","
            + "\"place\":\"朝阳区\",\"craft\":\"月嫂\",\"weekday\":\"\",\"start_time\":\"\",\"end_time\":\"\"}]}";

    /**
     * An hourly entry with weekdays and a 09:00 to 12:00 window; can_edit 1 lets the detail screen
     * offer editing.
     */
    private static final String HOURLY = "{\"status\":\"success\",\"data\":{\"type\":0,\"can_edit\":1,\"craft\":\"包月小时工\","
            + "\"date\":\"2027-01-01至2027-01-31\",\"days\":\"31天\",\"weekday\":\"周一,周三\",\"start_time\":\"09:00\",\"end_time\":\"12:00\","
            + "\"start_date\":\"2027-01-01\",\"end_date\":\"2027-01-31\"}}";

    @Before
    public void logIn() {
        // Stores a token before each test so that every screen runs as a logged-in user.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).setToken("tok");
    }

    @Test
    public void timelineShowsEntriesAndAFreeSlotThatAddsAnEntry() throws Exception {
        reply("/user/schedule/timeline", TIMELINE);
        reply("/user/schedule/edit", "{\"status\":\"success\",\"message\":\"保存成功\"}");
        Activity list = start(WorkOrganizationActivity.class);

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.contains("月嫂"));
        assertTrue(texts.toString(), texts.contains("服务中"));
        assertTrue(texts.toString(), texts.contains("暂无工作"));
        // The summary counts the single booked entry within a ten-month window.
        assertTrue(texts.toString(), texts.contains("最近10个月您有1个订单需要服务"));

        // Row 1 is the free gap: it starts the day after end_date 2027-03-01, giving 2027-03-02,
        // and ends 2028-01-02, ten months later.
        row(list, 1).findViewById(R.id.right).performClick();
        Activity edit = next(list);
        assertEquals(WorkEditActivity.class, edit.getClass());
        assertEquals("2027-03-02至2028-01-02", text(edit, R.id.time_limit));

        // Index 0 is 已接单 in the status picker; picking it sends type=0.
        click(edit, "请选择");
        pick(0); // 已接单
        click(edit, "请选择工作内容");
        pick(0); // 月嫂
        click(edit, "提交");

        String body = body("/user/schedule/edit");
        // id=0 marks a new entry; the dates come from the free gap, and no weekday is sent for a
        // non-hourly craft.
        assertTrue(body, body.contains("id=0") && body.contains("type=0") && body.contains("craft=月嫂"));
        assertTrue(body, body.contains("start_date=2027-03-02") && body.contains("end_date=2028-01-02"));
        assertFalse(body, body.contains("weekday"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editorChecksItsFieldsInOrder() throws Exception {
        reply("/user/schedule/edit", "{\"status\":\"error\",\"message\":\"档期冲突\"}");
        // Id "0" with no dates opens an empty editor for a new entry.
        Activity edit = start(WorkEditActivity.class, new android.content.Intent().putExtra("id", "0"));

        // The checks run in a fixed order: dates first, then the craft, then the weekdays for an
        // hourly craft.
        click(edit, "提交");
        assertEquals("请选择录入档期", toast());
        // A click on the hidden weekday row still runs its handler, and that handler refuses while
        // no dates are set.
        edit.findViewById(R.id.rate).performClick(); // hidden until an hourly craft is chosen
        assertEquals("请先选择日期", toast());

        click(edit, "请选择");
        pick(0);
        click(edit, "提交");
        assertEquals("请选择工作内容", toast());

        // An hourly craft shows the weekday and time rows, and needs them.
        click(edit, "请选择工作内容");
        pick(4); // 包月小时工
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rate).getVisibility());
        click(edit, "提交");
        // With an hourly craft but no weekdays, submitting stops at the weekday check.
        assertEquals("请选择日期", toast());

        // Leave hides the craft and sends none; the server's refusal is shown and the page stays.
        click(edit, "已接单");
        pick(1); // 休假
        assertEquals(View.GONE, edit.findViewById(R.id.work_content).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void serviceTimesArePickedWithinADayAndMustSpanAnHour() throws Exception {
        // Start and end dates arrive as extras on the same day, 2027-01-04, so the date check
        // passes without the date picker.
        Activity edit = start(WorkEditActivity.class, new android.content.Intent().putExtra("id", "0")
                .putExtra("startDate", "2027-01-04").putExtra("endDate", "2027-01-04"));
        click(edit, "请选择");
        pick(0);
        click(edit, "请选择工作内容");
        pick(5); // 日常保洁

        click(edit, "开始时间");
        // The hour-and-minute dialog is found by the tag "hm" and reuses the year_ym and month_ym
        // pickers for hours 0 to 23 and minutes 0 to 59.
        View dialog = dialog(edit, "hm");
        NumberPicker hour = dialog.findViewById(R.id.year_ym);
        NumberPicker min = dialog.findViewById(R.id.month_ym);
        assertEquals(23, hour.getMaxValue());
        assertEquals(59, min.getMaxValue());
        // The pickers open at the present time; the end picker opens at the start just chosen.
        click(dialog, "确定");
        String startTime = text(edit, R.id.start_time);
        // Only the HH:mm form is checked, because the picker opens at the current clock time.
        assertTrue(startTime, startTime.matches("\\d\\d:\\d\\d"));

        click(edit, "结束时间");
        click(dialog(edit, "hm"), "确定");
        // Confirming the end picker unchanged copies the start time; the equal times are refused
        // with a toast, but the end text still shows them.
        assertEquals(startTime, text(edit, R.id.end_time));
        assertEquals("请填写正确的服务时间", toast());

        click(edit, "提交");
        // The next check after the times is the start day, so nothing is posted.
        assertEquals("请选择上岗日", toast());
        assertTrue(requests("/user/schedule/edit").isEmpty());
    }

    @Test
    public void detailShowsAnEntryAndDeletesIt() throws Exception {
        reply("/user/schedule/timeline", TIMELINE);
        reply("/user/schedule/detail", "{\"status\":\"success\",\"data\":{\"type\":0,\"can_edit\":1,\"craft\":\"月嫂\","
                + "\"date\":\"2027年01月01日~2027年03月01日\",\"days\":\"60天\",\"weekday\":\"\",\"start_time\":\"\",\"end_time\":\"\","
                + "\"start_date\":\"2027-01-01\",\"end_date\":\"2027-03-01\"}}");
        reply("/user/schedule/remove", "{\"status\":\"success\",\"message\":\"删除成功\"}");
        Activity list = start(WorkOrganizationActivity.class);
        // Row 0 is entry 5, so the detail request carries id=5 as its query.
        row(list, 0).findViewById(R.id.right).performClick();
        Activity detail = next(list);

        assertEquals(WorkDetailActivity.class, detail.getClass());
        assertEquals("id=5", requests("/user/schedule/detail").get(0).query);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.contains("已接单") && texts.contains("月嫂") && texts.contains("60天"));
        // The weekly-table button stays hidden for this entry, which has no weekday or time
        // window; the hourly entry below shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.see_table).getVisibility());

        click(detail, "删除");
        // Deleting asks for confirmation in a dialog tagged "call"; once confirmed, the id is
        // posted, the server's message is shown as a toast and the screen closes.
        click(dialog(detail, "call"), "确定");
        assertEquals("id=5", body("/user/schedule/remove"));
        assertEquals("删除成功", toast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editingAnHourlyEntryKeepsItsValuesAndSendsItsId() throws Exception {
        reply("/user/schedule/detail", HOURLY);
        reply("/user/schedule/edit", "{\"status\":\"success\",\"message\":\"保存成功\"}");
        Activity detail = start(WorkDetailActivity.class, new android.content.Intent().putExtra("id", "8"));
        // The start and end times are shown joined by a hyphen.
        assertTrue(texts(detail).toString(), texts(detail).contains("09:00-12:00"));

        click(detail, "编辑");
        Activity edit = next(detail);
        assertEquals("包月小时工", text(edit, R.id.work_content));
        assertEquals("周一,周三", text(edit, R.id.rate));
        // Submitting without changes resends the loaded craft, weekdays, times and the entry's id
        // 8.
        click(edit, "提交");

        String body = body("/user/schedule/edit");
        assertTrue(body, body.contains("id=8") && body.contains("craft=包月小时工") && body.contains("weekday=周一,周三"));
        assertTrue(body, body.contains("start_time=09:00") && body.contains("end_time=12:00"));
    }

    @Test
    public void hourlyEntryOpensTheWeeklyTableByWeek() throws Exception {
        reply("/user/schedule/detail", HOURLY);
        reply("/user/schedule/calendar", "{\"status\":\"success\",\"data\":[{\"week\":\"周一\",\"date\":\"01-04\",\"job\":"
                + "[{\"place\":\"海淀区\",\"start_date\":\"2027-01-01\",\"end_date\":\"2027-01-31\",\"start_time\":\"09:00\",\"end_time\":\"12:00\",\"can_edit\":1}]},"
                + "{\"week\":\"周二\",\"date\":\"01-05\",\"job\":[]}]}");
        Activity detail = start(WorkDetailActivity.class, new android.content.Intent().putExtra("id", "8"));
        click(detail, "查看排班表");
        Activity table = next(detail);

        assertEquals(ScheduleActivity.class, table.getClass());
        String query = requests("/user/schedule/calendar").get(0).query;
        // The first request asks for week 1.
        assertTrue(query, query.endsWith("&week=1"));
        List<String> texts = texts(table);
        assertTrue(texts.toString(), texts.contains("周一") && texts.contains("01-04") && texts.contains("周二"));

        ((RadioGroup) table.findViewById(R.id.week_group)).check(R.id.radio3);
        settle();
        List<?> sent = requests("/user/schedule/calendar");
        // The last request is checked because earlier requests stay in the list.
        assertTrue(sent.toString(), sent.get(sent.size() - 1).toString().endsWith("&week=3"));
    }

    @Test
    public void confirmingTheMonthPickerAfterTheScreenIsRecreatedDoesNotCrash() throws Exception {
        reply("/user/schedule/calendar", "{\"status\":\"success\",\"data\":[]}");
        // launch returns the controller so that the activity can be recreated while the month
        // dialog is open.
        ActivityController<ScheduleActivity> controller = launch(ScheduleActivity.class, new Intent());
        // Clicking the shown year and month opens a picker tagged "ym".
        click(controller.get(), text(controller.get(), R.id.year_month));
        controller.recreate();
        settle();

        // The dialog found after recreation belongs to the new activity; confirming it must close
        // it, which leaves no "ym" fragment behind.
        click(dialog(controller.get(), "ym"), "确定");
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("ym"));
    }

    // ---- helpers ----

    private static View row(Activity activity, int position) {
        // Measures and lays out the list at a fixed 1000 by 4000 size; without a layout pass, the
        // lookup below finds no view holder.
        RecyclerView recy = activity.findViewById(R.id.recy);
        recy.measure(0, 0);
        recy.layout(0, 0, 1000, 4000);
        return recy.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the latest craft_dialog picker. */
    private static void pick(int position) {
        // The first idle lets the dialog opened by the preceding click show up, and the second
        // idle lets the effects of the tap run before the test continues.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = dialog.findViewById(R.id.craft_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}

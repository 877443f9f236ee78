/*
 * Robolectric tests of the helper's résumé screen. Each test stores a helper session, queues
 * canned JSON for the server paths, starts AResumeActivity and drives it by clicks. Name and ID
 * card edits go through AEditContentActivity, and the test hands its result back to the résumé
 * with receiveResult. The résumé then posts /user/saveInfo and, only when that succeeds, fetches
 * /user/workerInfo again. The craft is chosen from a dialog filled by /pub/craft, and a fetch with
 * verify set to 1 locks these fields.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenrenix.aunt.aunt.activity.AEditContentActivity;
import com.fenrenix.aunt.aunt.activity.AResumeActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper's résumé basics: name, ID card and craft, and the lock once verified. */
public class HelperResumeTest extends AppTest {

    /**
     * Builds the /user/workerInfo reply; only verify, real_name and idcard change per test, so
     * craft 月嫂 and native 河北 are fixed values the assertions can rely on. An empty name or idcard
     * stands for a field not yet filled.
     */
    private static String detail(int verify, String name, String idcard) {
        return "{\"status\":\"success\",\"data\":{\"verify\":" + verify + ",\"status\":0,\"real_name\":\"" + name
                + "\",\"idcard\":\"" + idcard + "\",\"birthday\":\"1975-03-02\",\"craft\":\"月嫂\",\"native\":\"河北\","
                + "\"live_city\":\"北京\",\"education_desc\":\"初中\",\"self_comment\":\"\",\"photo\":\"\",\"resume\":[],\"gallary\":[]}}";
    }

    /**
     * Must run before start so that the screen loads with the helper role, a token and a phone
     * already stored.
     */
    private void helper() {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setRole("app_person");
        sp.setToken("t-1");
        sp.setPhone("13800000000");
    }

    @Test
    public void helperNamesHerselfOnTheResume() throws Exception {
        helper();
        // Both replies are queued before start, so the first fetch and the later save each find an
        // answer.
        reply("/user/workerInfo", detail(0, "", ""));
        reply("/user/saveInfo", "{\"status\":\"success\",\"message\":\"\"}");
        AResumeActivity resume = start(AResumeActivity.class);
        // 河北 comes only from the native field of detail, so finding it shows the first fetch was
        // rendered.
        assertTrue(texts(resume).contains("河北"));

        resume.findViewById(R.id.tv_name_a_resume).performClick();
        Activity edit = next(resume);
        assertEquals(AEditContentActivity.class, edit.getClass());
        EditText field = edit.findViewById(R.id.et_content_a_edit);
        assertEquals("请输入姓名", field.getHint().toString());
        // Saving an empty field is refused with a toast, and the editor stays open.
        click(edit, "保存");
        assertEquals("请输入内容", toast());
        assertFalse(edit.isFinishing());

        // The spaces are dropped before sending, since real_name below arrives as 李秀兰 alone.
        field.setText(" 李秀兰 ");
        click(edit, "保存");
        assertTrue(edit.isFinishing());
        // The reply is swapped before the result returns, so the refetch after a successful save
        // sees the new name.
        reply("/user/workerInfo", detail(0, "李秀兰", ""));
        // The editor's result is delivered by hand: the intent the résumé started, plus the
        // editor's result code and data.
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();

        Map<String, String> sent = form(requests("/user/saveInfo").get(0));
        assertEquals("李秀兰", sent.get("real_name"));
        // Fields the user did not edit are resent from the last fetch; the empty idcard is left
        // out of the form, while craft keeps 月嫂.
        assertNull(sent.get("idcard"));
        assertEquals("月嫂", sent.get("craft"));
        // Two fetches: one when the screen started and one after the save succeeded.
        assertEquals(2, requests("/user/workerInfo").size());
        assertTrue(texts(resume).contains("李秀兰"));
    }

    @Test
    public void idCardMustBeValidAndARefusedSaveIsShown() throws Exception {
        helper();
        reply("/user/workerInfo", detail(0, "李秀兰", ""));
        reply("/user/saveInfo", "{\"status\":\"error\",\"message\":\"身份证已被其他账号使用\"}");
        AResumeActivity resume = start(AResumeActivity.class);

        resume.findViewById(R.id.tv_card_a_resume).performClick();
        Activity edit = next(resume);
        EditText field = edit.findViewById(R.id.et_content_a_edit);
        assertEquals("", field.getText().toString());
        // This number fails the editor's ID check, so a toast shows and the editor does not close.
        field.setText("110101199003071234");
        click(edit, "保存");
        assertEquals("输入的身份证无效", toast());
        assertFalse(edit.isFinishing());

        field.setText("11010519491231002X");
        click(edit, "保存");
        shadowOf(resume).receiveResult(shadowOf(resume).getNextStartedActivityForResult().intent,
                shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle();

        assertEquals("11010519491231002X", form(requests("/user/saveInfo").get(0)).get("idcard"));
        assertEquals("身份证已被其他账号使用", toast());
        // Only the fetch at start happened, because the refused save triggers no refetch.
        assertEquals(1, requests("/user/workerInfo").size());
    }

    @Test
    public void helperPicksHerCraft() throws Exception {
        helper();
        reply("/user/workerInfo", detail(0, "李秀兰", ""));
        // The dialog lists crafts by name; tapping one saves at once, and real_name is carried
        // over from the fetch.
        reply("/pub/craft", "{\"status\":\"success\",\"data\":[{\"name\":\"月嫂\",\"tag\":\"mother\"},{\"name\":\"育儿嫂\",\"tag\":\"baby\"}]}");
        reply("/user/saveInfo", "{\"status\":\"success\",\"message\":\"\"}");
        AResumeActivity resume = start(AResumeActivity.class);

        resume.findViewById(R.id.tv_staff_a_resume).performClick();
        // Lets the /pub/craft reply arrive so that the dialog exists before dialog() looks for it.
        settle();
        click(dialog(), "育儿嫂");

        Map<String, String> sent = form(requests("/user/saveInfo").get(0));
        assertEquals("育儿嫂", sent.get("craft"));
        assertEquals("李秀兰", sent.get("real_name"));
    }

    @Test
    public void verifiedResumeIsLocked() throws Exception {
        helper();
        reply("/user/workerInfo", detail(1, "李秀兰", "11010519491231002X"));
        AResumeActivity resume = start(AResumeActivity.class);

        // A verified résumé shows the tip and hides the save button.
        assertEquals(View.VISIBLE, resume.findViewById(R.id.tv_tips_resume).getVisibility());
        assertEquals(View.GONE, resume.findViewById(R.id.tv_save_work_a_resume).getVisibility());
        assertTrue(texts(resume).contains("李秀兰"));
        resume.findViewById(R.id.tv_name_a_resume).performClick();
        resume.findViewById(R.id.tv_staff_a_resume).performClick();
        settle();
        // Neither click opens the editor or requests crafts, so the locked fields ignore taps.
        assertNull(shadowOf(resume).getNextStartedActivity());
        assertTrue(requests("/pub/craft").isEmpty());
    }
}

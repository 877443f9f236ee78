/*
 * Checks where StartActivity sends the user. Without stored SpUtils state it opens GuideActivity,
 * with one pager page per name in the /pub/guide reply. With a stored role "app_customer" it opens
 * MainActivity, and with "app_person" it opens AMainActivity. The role is passed as the column
 * query of /pub/index, and that role's list from the reply is shown on screen. A last test sets an
 * old one-digit curVersion and checks that start rewrites it and resets the page tips. All SpUtils
 * state and replies are set up before StartActivity is started.
 */
package com.fenrenix.aunt;

import android.app.Activity;

import com.fenrenix.aunt.activity.GuideActivity;
import com.fenrenix.aunt.activity.StartActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher: the first run opens the guide, a returning user the home of the stored role. */
public class StartTest extends AppTest {

    /**
     * The two menu entries are the same for both roles; only the person or order lists in each
     * /pub/index reply differ.
     */
    private static final String MENU = "[{\"title\":\"月嫂\",\"image\":\"\",\"link\":\"\",\"position\":1},"
            + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":2}]";

    @Test
    public void firstRunOpensTheGuideWithTheServersPages() throws Exception {
        // No SpUtils values are written in this test, so the start counts as a first run; the two
        // names in data give the pager count of 2 checked below.
        reply("/pub/guide", "{\"status\":\"success\",\"data\":[\"a.png\",\"b.png\"]}");
        Activity guide = next(start(StartActivity.class));

        assertEquals(GuideActivity.class, guide.getClass());
        assertEquals(1, requests("/pub/guide").size());
        assertEquals(2, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
    }

    @Test
    public void returningEmployerLandsOnTheEmployerHome() throws Exception {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setFirstStart_F();
        sp.setRole("app_customer");
        // One person and no managers; that person's name "王秀英" must appear on the employer home.
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU
                + ",\"person\":[{\"id\":\"7\",\"name\":\"王秀英\",\"craft\":\"育儿嫂\",\"summary\":\"带过三个宝宝\",\"education\":\"3\",\"hot\":\"12\",\"photo\":\"\",\"is_favorite\":0,\"verify\":1}],\"manager\":[]}}");

        Activity home = next(start(StartActivity.class));

        assertEquals(MainActivity.class, home.getClass());
        // The stored role string is sent unchanged as column=app_customer.
        assertTrue(requests("/pub/index").get(0).query.contains("column=app_customer"));
        assertTrue(texts(home).toString(), texts(home).contains("王秀英"));
    }

    @Test
    public void returningHelperLandsOnTheHelperHome() throws Exception {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setFirstStart_F();
        sp.setRole("app_person");
        // The helper reply carries an order list instead of persons; its craft "住家保姆" is what the
        // helper home must show.
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU
                + ",\"order\":[{\"id\":\"3\",\"craft\":\"住家保姆\",\"work_addr\":\"朝阳区\",\"salary\":\"6000\",\"status_text\":\"正在找人\"}]}}");

        Activity home = next(start(StartActivity.class));

        assertEquals(AMainActivity.class, home.getClass());
        assertTrue(requests("/pub/index").get(0).query.contains("column=app_person"));
        assertTrue(texts(home).toString(), texts(home).contains("住家保姆"));
    }

    @Test
    public void upgradeFromAOneDigitVersionResetsTheFirstUseTips() throws Exception {
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.setFirstStart_F();
        sp.setRole("app_customer");
        // Stored "9" is rewritten to "539" by the start, and the tips stored as "1" below are
        // reset; only page5 is checked, expecting "0".
        sp.setdata("curVersion", "9");
        // Writes "1" under page1 through page6.
        for (int i = 1; i <= 6; i++) sp.setdata("page" + i, "1");
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":" + MENU + ",\"person\":[],\"manager\":[]}}");

        assertEquals(MainActivity.class, next(start(StartActivity.class)).getClass());
        assertEquals("539", sp.getdata("curVersion"));
        assertEquals("0", sp.getdata("page5"));
    }
}

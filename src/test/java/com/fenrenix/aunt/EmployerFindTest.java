/*
 * Robolectric tests follow an employer finding aunts: a category page opened from the home,
 * booking a meeting session through two picker dialogs, sort and panel filters on the find lists,
 * keyword search with a favourite, and the random match screen. Each test sets replies per server
 * path, drives views by their text or id, and checks the form of the first or newest recorded
 * request for that path. Each person list reply here is PERSONS, which holds the one AUNT record.
 * pickFirst taps the first row of the newest picker dialog, option a row of a find list's more
 * panel, and all collects views of one type in tree order.
 */
package com.fenrenix.aunt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrenix.aunt.activity.EmployerMeetingActivity;
import com.fenrenix.aunt.activity.FindAuntActivity;
import com.fenrenix.aunt.activity.FindManagerActivity;
import com.fenrenix.aunt.activity.MetingYuYueActivity;
import com.fenrenix.aunt.activity.SearchActivity;
import com.fenrenix.aunt.activity.SuiYuanActivity;
import com.fenrenix.aunt.activity.YuYue_Web_Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer finding aunts: category pages, meeting booking, filters, search, random match. */
public class EmployerFindTest extends AppTest {

    /**
     * The single aunt record: its name is what the category page shows and its summary what the
     * search test finds on screen.
     */
    private static final String AUNT = "{\"id\":\"7\",\"name\":\"王秀英\",\"craft\":\"月嫂\",\"summary\":\"带过三个宝宝\",\"special\":\"\","
            + "\"identity\":\"\",\"education\":\"3\",\"hot\":\"12\",\"photo\":\"\",\"is_favorite\":0,\"verify\":1}";
    private static final String PERSONS = "{\"status\":\"success\",\"data\":[" + AUNT + "]}";

    @Test
    public void categoryPageFromTheHomeListsItsAuntsAndBooks() throws Exception {
        logInEmployer();
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":["
                + "{\"title\":\"收费标准\",\"image\":\"\",\"link\":\"https://h5.service.example/fee\",\"position\":1},"
                + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":5},"
                + "{\"title\":\"月嫂\",\"image\":\"\",\"link\":\"https://h5.service.example/mother\",\"position\":6}],"
                + "\"person\":[],\"manager\":[]}}");
        reply("/pub/person", PERSONS);
        MainActivity home = start(MainActivity.class);
        // all walks the whole window, so both GridViews on the home are found in tree order and
        // index 1 is the second.
        List<GridView> grids = all(home.getWindow().getDecorView(), GridView.class);
        grids.get(1).performItemClick(null, 0, 0);   // 月嫂 in the image grid
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("mother", intent.getStringExtra("type"));

        Activity page = start(EmployerMeetingActivity.class, intent);
        assertEquals("月嫂", ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
        // last reads the newest person request: the category page asks for page 1 of its craft,
        // taken from the type extra mother.
        Map<String, String> sent = form(last("/pub/person"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(page).toString(), texts(page).contains("王秀英"));

        click(page, "立即预约");
        Intent book = shadowOf(page).getNextStartedActivity();
        assertEquals(YuYue_Web_Activity.class.getName(), book.getComponent().getClassName());
        // The booking URL carries craft=mother and the token tok-1, which follows from
        // logInEmployer at the start; the URL itself is the failure message.
        assertTrue(book.getStringExtra("weburl"), book.getStringExtra("weburl").contains("/pages/ayis/wantayi?craft=mother&apptoken=tok-1"));
    }

    /**
     * No extras at all: the page shows a toast saying the link or title is missing and finishes.
     */
    @Test
    public void categoryPageWithoutLinkOrTitleCloses() {
        Activity page = start(EmployerMeetingActivity.class);
        assertEquals("缺少链接或标题", toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bookAnEmployerMeetingSession() throws Exception {
        logInEmployer();
        // One session with id 31 and one craft tagged mother; picking the first row of each yields
        // activity_id 31 and craft mother in the order.
        reply("/pub/activity", "{\"status\":\"success\",\"data\":[{\"id\":\"31\",\"title\":\"6月18日 朝阳门店\"}]}");
        reply("/pub/craft", "{\"status\":\"success\",\"data\":[{\"name\":\"月嫂\",\"tag\":\"mother\"}]}");
        reply("/user/order/build", "{\"status\":\"success\",\"message\":\"预约成功，顾问会尽快联系您\",\"data\":{}}");
        Intent intent = new Intent();
        intent.putExtra("type", "meeting");
        intent.putExtra("title", "雇主见面会");
        intent.putExtra("linkContent", "https://h5.service.example/meeting");
        intent.putExtra("shareType", "meeting");
        intent.putExtra("show", false);
        Activity meeting = start(EmployerMeetingActivity.class, intent);
        click(meeting, "立即预约");
        Activity form = next(meeting);
        assertEquals(MetingYuYueActivity.class, form.getClass());

        click(form, "提交");
        // Submitting before any pick only brings up the session prompt as a toast.
        assertEquals("请选择雇主见面会场次", toast());

        click(form, "请选择雇主见面会场次");
        pickFirst();
        click(form, "请选择工种");
        pickFirst();
        assertEquals("6月18日 朝阳门店", ((TextView) form.findViewById(R.id.activityTxt)).getText().toString());

        click(form, "提交");
        Map<String, String> sent = form(requests("/user/order/build").get(0));
        assertEquals("31", sent.get("activity_id"));
        assertEquals("mother", sent.get("craft"));
        // Name and mobile are never typed in this test, yet both are sent.
        assertEquals("老李", sent.get("name"));
        assertEquals("13800000000", sent.get("mobile"));
        // The success reply's message shows in the dialog tagged call.
        assertTrue(texts(dialog(form, "call")).contains("预约成功，顾问会尽快联系您"));
    }

    @Test
    public void sortAndPanelFiltersReachTheServer() throws Exception {
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":[{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":5}],\"person\":[],\"manager\":[]}}");
        reply("/pub/banner", "{\"status\":\"success\",\"data\":[]}");
        reply("/pub/person", PERSONS);
        reply("/pub/district", "{\"status\":\"success\",\"data\":[{\"district\":\"朝阳区\"},{\"district\":\"海淀区\"}]}");
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.find_rbtn).performClick(); // the home says 找阿姨 too
        settle();
        click(home, "人气");
        assertEquals("hot", form(last("/pub/person")).get("order"));

        home.findViewById(R.id.mother_txt).performClick(); // an aunt below says 月嫂 too
        Activity find = next(home);
        assertEquals(FindAuntActivity.class, find.getClass());
        assertEquals("mother", form(last("/pub/person")).get("craft"));

        click(find, "经验");
        // Row 1 of the experience options is 熟手, sent as experience 2.
        RecyclerView options = find.findViewById(R.id.recyclerView_more);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_find_aunt_holder).performClick();   // 熟手
        settle();
        click(find, "区域");
        RecyclerView districts = find.findViewById(R.id.rv_district_find_aunt);
        districts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_find_aunt_holder).performClick();   // 朝阳区
        settle();

        // The newest request holds every chosen filter at once: experience 2, the district as
        // keyword, the craft from the home, and page 1 again.
        Map<String, String> sent = form(last("/pub/person"));
        assertEquals("2", sent.get("experience"));
        assertEquals("朝阳区", sent.get("keyword"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(find).toString(), texts(find).contains("熟手"));
    }

    /**
     * Credit rank sits at a different row in each more panel: row 0 after tapping 排序 on the aunt
     * list, row 1 on the broker list without that tap; both send order=level.
     */
    @Test
    public void creditRankChosenUnderMoreIsSent() throws Exception {
        reply("/pub/person", PERSONS);
        reply("/pub/manager", "{\"status\":\"success\",\"data\":[]}");
        FindAuntActivity aunts = start(FindAuntActivity.class);
        click(aunts, "更多");
        click(aunts, "排序");
        option(aunts, 0).performClick();   // 信用等级
        settle();
        assertEquals("level", form(last("/pub/person")).get("order"));

        FindManagerActivity brokers = start(FindManagerActivity.class);
        click(brokers, "更多");
        option(brokers, 1).performClick();   // 信用等级
        settle();
        assertEquals("level", form(last("/pub/manager")).get("order"));
    }

    /**
     * Returns the radio view of the row at position in the more panel's list;
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so position must
     * be on screen.
     */
    private static View option(Activity find, int position) {
        RecyclerView options = find.findViewById(R.id.recyclerView_more);
        return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rb_find_aunt_holder);
    }

    /**
     * An empty keyword is refused before any request; a real one fetches page 1, and favouring the
     * first result adds the favourite and reloads page 1.
     */
    @Test
    public void searchByKeywordAndRefreshAfterFavouring() throws Exception {
        logInEmployer();
        reply("/pub/person", PERSONS);
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":0}");
        reply("/user/favorite/add", "{\"status\":\"success\",\"message\":\"\"}");
        SearchActivity search = start(SearchActivity.class);

        click(search, "搜索");
        assertEquals("请输入搜索内容", toast());
        assertTrue(requests("/pub/person").isEmpty());

        ((EditText) search.findViewById(R.id.word)).setText("王秀英");
        click(search, "搜索");
        Map<String, String> sent = form(requests("/pub/person").get(0));
        assertEquals("王秀英", sent.get("keyword"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(search).toString(), texts(search).contains("带过三个宝宝"));

        View list = search.findViewById(R.id.recycler_view_findaunt);
        // The rows sit in the first RecyclerView under recycler_view_findaunt, and iv_xihan in row
        // 0 is what triggers the favourite request.
        all(list, RecyclerView.class).get(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_xihan).performClick();
        settle();
        assertEquals(1, requests("/user/favorite/add").size());
        // Two person requests in all, the search and the reload after favouring, and the reload
        // again asks for page 1.
        assertEquals(2, requests("/pub/person").size());
        assertEquals("1", form(last("/pub/person")).get("page_index"));
    }

    @Test
    public void randomMatchAsksForRandomAuntsOfTheChosenCity() throws Exception {
        reply("/pub/person", PERSONS);
        SuiYuanActivity random = start(SuiYuanActivity.class);
        // No city reply is set yet, so the picker only shows that there is no city data; the
        // start-up request already asked for order 随机.
        click(random, "选择城市");
        assertEquals("暂无城市数据", toast());
        assertEquals("随机", form(requests("/pub/person").get(0)).get("order"));

        reply("/pub/city", "{\"status\":\"success\",\"data\":[{\"city\":\"北京\"},{\"city\":\"上海\"}]}");
        // A fresh screen is started so that its city picker loads with the reply just set.
        random = start(SuiYuanActivity.class);
        click(random, "选择城市");
        RecyclerView cities = random.findViewById(R.id.rv_city);
        cities.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("上海", ((TextView) random.findViewById(R.id.tv_city_sy)).getText().toString());
        assertEquals("上海", form(last("/pub/person")).get("city"));
    }

    @Test
    public void randomMatchWithNothingLoadedSaysSo() {
        SuiYuanActivity random = start(SuiYuanActivity.class);
        click(random, "选TA");
        assertEquals("暂无数据", toast());
    }

    /**
     * Taps row 0 of the newest dialog's craft_list; the session picker and the craft picker both
     * lay out their rows under that id.
     */
    private static void pickFirst() {
        RecyclerView list = dialog().findViewById(R.id.craft_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * Collects the root and every descendant of the given type, parents before children, children
     * in index order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }
}

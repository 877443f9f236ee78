package com.fenrenix.aunt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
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
import com.telnonix.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Employer finding aunts: category pages, meeting booking, filters, search, random match. */
public class EmployerFindTest extends AppTest {

    private static final String AUNT = "{\"id\":\"7\",\"name\":\"王秀英\",\"craft\":\"月嫂\",\"summary\":\"带过三个宝宝\",\"special\":\"\","
            + "\"identity\":\"\",\"education\":\"3\",\"hot\":\"12\",\"photo\":\"\",\"is_favorite\":0,\"verify\":1}";
    private static final String PERSONS = "{\"status\":\"success\",\"data\":[" + AUNT + "]}";

    private SpUtils sp() {
        return SpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void categoryPageFromTheHomeListsItsAuntsAndBooks() throws Exception {
        sp().setToken("tok-1");
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":["
                + "{\"title\":\"收费标准\",\"image\":\"\",\"link\":\"https://h5.service.example/fee\",\"position\":1},"
                + "{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":5},"
                + "{\"title\":\"月嫂\",\"image\":\"\",\"link\":\"https://h5.service.example/mother\",\"position\":6}],"
                + "\"person\":[],\"manager\":[]}}");
        reply("/pub/person", PERSONS);
        MainActivity home = start(MainActivity.class);
        List<GridView> grids = all(home.getWindow().getDecorView(), GridView.class);
        grids.get(1).performItemClick(null, 0, 0);   // 月嫂 in the image grid
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("mother", intent.getStringExtra("type"));

        Activity page = start(EmployerMeetingActivity.class, intent);
        assertEquals("月嫂", ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
        Map<String, String> sent = form(last("/pub/person"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(page).toString(), texts(page).contains("王秀英"));

        page.findViewById(R.id.tv_book_meeting).performClick();
        Intent book = shadowOf(page).getNextStartedActivity();
        assertEquals(YuYue_Web_Activity.class.getName(), book.getComponent().getClassName());
        assertTrue(book.getStringExtra("weburl"), book.getStringExtra("weburl").contains("/pages/ayis/wantayi?craft=mother&apptoken=tok-1"));
    }

    @Test
    public void categoryPageWithoutLinkOrTitleCloses() {
        Activity page = start(EmployerMeetingActivity.class);
        assertEquals("缺少链接或标题", toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bookAnEmployerMeetingSession() throws Exception {
        SpUtils sp = sp();
        sp.setToken("tok-1");
        sp.setUserName("李女士");
        sp.setPhone("13800138000");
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
        meeting.findViewById(R.id.tv_book_meeting).performClick();
        Activity form = next(meeting);
        assertEquals(MetingYuYueActivity.class, form.getClass());

        form.findViewById(R.id.commit).performClick();
        assertEquals("请选择雇主见面会场次", toast());

        form.findViewById(R.id.activityTxt).performClick();
        settle();
        pickFirst(ShadowDialog.getLatestDialog());
        form.findViewById(R.id.craft_check).performClick();
        settle();
        pickFirst(ShadowDialog.getLatestDialog());
        assertEquals("6月18日 朝阳门店", ((TextView) form.findViewById(R.id.activityTxt)).getText().toString());

        form.findViewById(R.id.commit).performClick();
        settle();
        Map<String, String> sent = form(requests("/user/order/build").get(0));
        assertEquals("31", sent.get("activity_id"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("李女士", sent.get("name"));
        assertEquals("13800138000", sent.get("mobile"));
        DialogFragment feedback = (DialogFragment) ((android.support.v4.app.FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("call");
        List<String> shown = new ArrayList<>();
        for (TextView t : all(feedback.getView(), TextView.class)) shown.add(t.getText().toString());
        assertTrue(shown.toString(), shown.contains("预约成功，顾问会尽快联系您"));
    }

    @Test
    public void sortAndPanelFiltersReachTheServer() throws Exception {
        reply("/pub/index", "{\"status\":\"success\",\"data\":{\"banner\":[],\"menu\":[{\"title\":\"育儿嫂\",\"image\":\"\",\"link\":\"\",\"position\":5}],\"person\":[],\"manager\":[]}}");
        reply("/pub/banner", "{\"status\":\"success\",\"data\":[]}");
        reply("/pub/person", PERSONS);
        reply("/pub/district", "{\"status\":\"success\",\"data\":[{\"district\":\"朝阳区\"},{\"district\":\"海淀区\"}]}");
        MainActivity home = start(MainActivity.class);
        home.findViewById(R.id.find_rbtn).performClick();
        settle();
        home.findViewById(R.id.renqi_check).performClick();
        settle();
        assertEquals("hot", form(last("/pub/person")).get("order"));

        home.findViewById(R.id.mother_txt).performClick();
        Activity find = next(home);
        assertEquals(FindAuntActivity.class, find.getClass());
        assertEquals("mother", form(last("/pub/person")).get("craft"));

        find.findViewById(R.id.ll_choose_experience).performClick();
        settle();
        RecyclerView options = find.findViewById(R.id.recyclerView_more);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rb_find_aunt_holder).performClick();   // 熟手
        settle();
        find.findViewById(R.id.ll_choose_area).performClick();
        settle();
        RecyclerView districts = find.findViewById(R.id.rv_district_find_aunt);
        districts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rb_find_aunt_holder).performClick();   // 朝阳区
        settle();

        Map<String, String> sent = form(last("/pub/person"));
        assertEquals("2", sent.get("experience"));
        assertEquals("朝阳区", sent.get("keyword"));
        assertEquals("mother", sent.get("craft"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(find).toString(), texts(find).contains("熟手"));
    }

    @Test
    public void creditRankChosenUnderMoreIsSent() throws Exception {
        reply("/pub/person", PERSONS);
        reply("/pub/manager", "{\"status\":\"success\",\"data\":[]}");
        FindAuntActivity aunts = start(FindAuntActivity.class);
        aunts.findViewById(R.id.ll_choose_more).performClick();
        aunts.findViewById(R.id.rb_sort_find_aunt).performClick();
        settle();
        option(aunts, 0).performClick();   // 信用等级
        settle();
        assertEquals("level", form(last("/pub/person")).get("order"));

        FindManagerActivity brokers = start(FindManagerActivity.class);
        brokers.findViewById(R.id.ll_choose_more).performClick();
        settle();
        option(brokers, 1).performClick();   // 信用等级
        settle();
        assertEquals("level", form(last("/pub/manager")).get("order"));
    }

    private static View option(Activity find, int position) {
        RecyclerView options = find.findViewById(R.id.recyclerView_more);
        return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rb_find_aunt_holder);
    }

    @Test
    public void searchByKeywordAndRefreshAfterFavouring() throws Exception {
        sp().setToken("tok-1");
        reply("/pub/person", PERSONS);
        reply("/user/favorite/person", "{\"status\":\"success\",\"data\":0}");
        reply("/user/favorite/add", "{\"status\":\"success\",\"message\":\"\"}");
        SearchActivity search = start(SearchActivity.class);

        search.findViewById(R.id.btn_right).performClick();
        assertEquals("请输入搜索内容", toast());
        assertTrue(requests("/pub/person").isEmpty());

        ((EditText) search.findViewById(R.id.word)).setText("王秀英");
        search.findViewById(R.id.btn_right).performClick();
        settle();
        Map<String, String> sent = form(requests("/pub/person").get(0));
        assertEquals("王秀英", sent.get("keyword"));
        assertEquals("1", sent.get("page_index"));
        assertTrue(texts(search).toString(), texts(search).contains("带过三个宝宝"));

        View list = search.findViewById(R.id.recycler_view_findaunt);
        all(list, RecyclerView.class).get(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_xihan).performClick();
        settle();
        assertEquals(1, requests("/user/favorite/add").size());
        assertEquals(2, requests("/pub/person").size());
        assertEquals("1", form(last("/pub/person")).get("page_index"));
    }

    @Test
    public void randomMatchAsksForRandomAuntsOfTheChosenCity() throws Exception {
        reply("/pub/person", PERSONS);
        SuiYuanActivity random = start(SuiYuanActivity.class);
        random.findViewById(R.id.tv_city_sy).performClick();
        assertEquals("暂无城市数据", toast());
        assertEquals("随机", form(requests("/pub/person").get(0)).get("order"));

        reply("/pub/city", "{\"status\":\"success\",\"data\":[{\"city\":\"北京\"},{\"city\":\"上海\"}]}");
        random = start(SuiYuanActivity.class);
        random.findViewById(R.id.tv_city_sy).performClick();
        settle();
        RecyclerView cities = random.findViewById(R.id.rv_city);
        cities.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals("上海", ((TextView) random.findViewById(R.id.tv_city_sy)).getText().toString());
        assertEquals("上海", form(last("/pub/person")).get("city"));
    }

    @Test
    public void randomMatchWithNothingLoadedSaysSo() {
        SuiYuanActivity random = start(SuiYuanActivity.class);
        random.findViewById(R.id.tv_xuanta_sy).performClick();
        assertEquals("暂无数据", toast());
    }

    private static void pickFirst(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.craft_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private StandInServer.Request last(String path) {
        List<StandInServer.Request> found = requests(path);
        return found.get(found.size() - 1);
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), type));
        }
        return found;
    }

    private static Map<String, String> form(StandInServer.Request request) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}

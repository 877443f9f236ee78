/*
 * Activity that lets the user pick a city and hands the chosen name back to the caller through
 * setResult with CITY_RESULT_CODE. The name goes under "checkcity_bb" from the location or
 * hot-city buttons, or under "listcity_checked" from a list row. onCreate sets the layout and
 * calls getcitylist. The network callback turns the JSON response into list and calls initViews.
 * initViews relies on the widgets and the city extra that initWidget sets up. It derives pinyin
 * sort letters, collects hot cities into header buttons laid out three per row, sorts the list,
 * attaches SortAdapter and wires the side letter bar and the search box to it.
 */
package com.fenrenix.aunt.ui.util.citysortlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitySortListMain extends BaseActivity {
    private ListView sortListView;
    /**
     * Letter index bar on the right; touching a letter scrolls the list to the first city under
     * that letter.
     */
    private SideBar sideBar;
    /**
     * Overlay text view that SideBar is given to show the touched letter.
     */
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * Cities deserialized from the server's Data array; getcitylist replaces the whole list on
     * each successful response.
     */
    private List<SortModel> list = new ArrayList<SortModel>();

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    //从老页面穿来的城市名字
    private String city;

    //获取到然后传个老页面的城市名字
    public static final int CITY_RESULT_CODE = 1200;

    //定位的城市
    private String locationcity = null;

    private int locationposition = -1;

    //定位城市处理弹窗
    private Button location;

    /**
     * Header view that holds the location button and the hot-city rows; it is added to the list as
     * position 0.
     */
    private View headview;

    /**
     * Copies of list with display names and sort letters set, sorted by pinyinComparator.
     * filterData searches these copies and shows them unchanged when the search text is empty.
     */
    private List<SortModel> SourceDateList;

    private LinearLayout hotcity_button_ll;

    /**
     * Original entries whose IsHotCity equals "1". filledData appends to this list and this class
     * never clears it.
     */
    private List<SortModel> ishotcity = new ArrayList<SortModel>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_main);
        getcitylist(true);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitySortListMain.this.finish();
            }
        });
        showTitle(R.string.act_addr_choose_city_title);
    }

    /**
     * city must be present in the intent. Comparing a missing (null) city throws
     * NullPointerException. The location button starts green when the current city equals the
     * located city and gray otherwise.
     */
    @Override
    protected void initWidget() {
        Intent it = getIntent();
        city = it.getStringExtra("city");
        locationcity = it.getStringExtra("locationcity");
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        //定位城市弹出框
        headview = View.inflate(this, R.layout.act_city_head, null);
        RelayoutViewTool.relayoutViewWithScale(headview, Aunt.screenWidthScale);
        location = (Button) headview.findViewById(R.id.location);
        // Tapping the location button returns its displayed text as the chosen city and closes the
        // screen.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                location.setTextColor(getResources().getColor(R.color.greens));
                location.setBackgroundResource(R.drawable.frame_green);
                //赋值给老页面
                Intent data = new Intent();
                data.putExtra("checkcity_bb", location.getText());
                setResult(CITY_RESULT_CODE, data);
                finish();
            }
        });
        //热门城市
        hotcity_button_ll = (LinearLayout) headview.findViewById(R.id.hotcity_button_ll);
        location.setText(locationcity);
        if (!city.equals(locationcity)) {
            location.setTextColor(getResources().getColor(R.color.act_city_hotcity_bt));
            location.setBackgroundResource(R.drawable.frame_gray);
        } else {
            location.setTextColor(getResources().getColor(R.color.greens));
            location.setBackgroundResource(R.drawable.frame_green);
        }
    }

    @Override
    protected void setWidgetState() {

    }

    //获取城市列表
    public void getcitylist(boolean isShowBar) {
        // Reads the user id from the local Db4o store and sends it with the city-list request.
        String AuntID = (String) Db4o.get("aunt_user_id");
        AuntLoading.getInstance().getCityList(this, AuntID, isShowBar, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String r, boolean isCache) {
                // Requests that report an exception, or that return an empty body, are ignored and
                // the list stays empty.
                if (CheckUtil.isEmpty(e)) { // 请求网络数据无异常

                    if (!CheckUtil.isEmpty(r)) { // 返回数据不为空
                        JsonObject jsonObject = new Gson().fromJson(r, JsonObject.class);
                        JsonObject dObject = jsonObject.getAsJsonObject("d");
                        // toString gives the raw JSON text, so a bare number such as 0 parses, but
                        // a quoted value would include its quotes and make parseInt throw
                        // NumberFormatException.
                        int Result = Integer.parseInt(dObject.get("Result").toString());
                        String ResultMessage = dObject.get("ResultMessage").getAsString();
                        // Expects {"d":{"Result":…,"ResultMessage":…,"Data":[…]}}. When Data is
                        // not an array, any non-empty ResultMessage is shown as a toast instead.
                        if (dObject.get("Data").isJsonArray()) {
                            JsonArray jsonArrayData = dObject.getAsJsonArray("Data");
                            list = new Gson().fromJson(jsonArrayData, new TypeToken<List<SortModel>>() {
                            }.getType());
                            // Views are built only for a non-empty list, so an empty Data array
                            // leaves the screen without list, header or search wiring.
                            if (!CheckUtil.isEmpty(list)) {
                                initViews();
                            }
                        } else if (!CheckUtil.isEmpty(ResultMessage)) {
                            ToastUtil.toast(ResultMessage);
                        }
                    }
                }
            }

        });

    }

    /**
     * Step order matters here. characterParser must exist before filledData uses it, and
     * filledData must run before initHeatView because it fills ishotcity. The header is added
     * before setAdapter, because older Android versions reject addHeaderView after an adapter is
     * set.
     */
    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }

            }
        });

        //根据a-z进行排序源数据
        SourceDateList = filledData(list);

        initHeatView(ishotcity);
        //热门城市
        sortListView.addHeaderView(headview);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The returned name is read from the tapped row's title view, not from the data
                // list, so it is whatever text the adapter put there.
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                String listcity_checked = tvTitle.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("listcity_checked", listcity_checked);
                setResult(CITY_RESULT_CODE, intent);
                finish();
            }
        });

        //根据a-z进行排序
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList, city);
        sortListView.setAdapter(adapter);


        // Each text change re-filters and re-sorts the list through filterData.
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    //初始化热门城市
    private void initHeatView(List<SortModel> hotcity) {
        // Builds rows of up to three buttons. The row count is rounded up: 7 hot cities give 7/3 =
        // 2 rows plus 1 for the remainder, so 3 rows. Rows 0 and 1 hold indexes 0–5 and the last
        // row holds index 6. An empty list leaves the previous header rows in place.
        if (!CheckUtil.isEmpty(hotcity)) {
            Lg.d("systems", "hotcity" + hotcity.size());
            hotcity_button_ll.removeAllViews();
            /**计算显示行数*/
            int hangshu = hotcity.size() / 3;
            int yushu = hotcity.size() % 3;
            if (yushu != 0) {
                hangshu = hangshu + 1;
            }
            int index = -1;
            //已选的城市
            for (int k = 0; k < hotcity.size(); k++) {
                if (hotcity.get(k).RegionName.equals(city)) {
                    index = k;
                    Lg.d("systems", "position" + index);
                }
            }
            //创建布局和按钮
            if (hotcity.size() < 3) {
                //布局方式
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.gravity = Gravity.CENTER;
                ll.setGravity(Gravity.CENTER);
                for (int j = 0; j < hotcity.size(); j++) {
                    View view = View.inflate(this, R.layout.act_hotcity_bb, null);
                    LinearLayout act_aunt_city_bb_lay = (LinearLayout) view.findViewById(R.id.act_aunt_city_bb_lay);
                    final Button act_hotcity_bb = (Button) view.findViewById(R.id.act_hotcity_bb);
                    String RegionName = hotcity.get(j).RegionName.trim();
                    act_hotcity_bb.setText(RegionName);
                    act_hotcity_bb.setTag(j);
                    if (index != -1 && j == index) {
                        act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                        act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                    } else {
                        act_hotcity_bb.setTextColor(getResources().getColor(R.color.act_city_hotcity_bt));
                        act_hotcity_bb.setBackgroundResource(R.drawable.frame_gray);
                    }
                    // A tap turns the button green, returns its text as "checkcity_bb" and
                    // finishes. Earlier highlights are not reset, because the screen closes.
                    act_hotcity_bb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                            act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                            String checkcity_bb = (String) act_hotcity_bb.getText();
                            Intent data = new Intent();
                            data.putExtra("checkcity_bb", checkcity_bb);
                            setResult(CITY_RESULT_CODE, data);
                            finish();
                        }
                    });
                    ll.addView(view, mLayoutParams);
                }
                // Each row is scaled by the screen-width factor before it is added to the header.
                RelayoutViewTool.relayoutViewWithScale(ll, Aunt.screenWidthScale);
                hotcity_button_ll.addView(ll);
            } else {
                for (int i = 0; i < hangshu; i++) {
                    Lg.d("systems", "k" + i);
                    //布局方式
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    final LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.gravity = Gravity.CENTER;
                    ll.setGravity(Gravity.CENTER);
                    // Only the last row can be short. It holds the remainder (size % 3) buttons,
                    // or three when the size divides evenly.
                    if (i == (hangshu - 1)) {
                        if (yushu != 0) {
                            for (int j = 0; j < yushu; j++) {
                                View view = View.inflate(this, R.layout.act_hotcity_bb, null);
                                LinearLayout act_aunt_city_bb_lay = (LinearLayout) view.findViewById(R.id.act_aunt_city_bb_lay);
                                final Button act_hotcity_bb = (Button) view.findViewById(R.id.act_hotcity_bb);
                                // Flat index of this button: row i times three plus column j. For
                                // example, row 2, column 0 gives hot city 6.
                                String RegionName = hotcity.get(i * 3 + j).RegionName.trim();
                                act_hotcity_bb.setText(RegionName);
                                act_hotcity_bb.setTag(i * 3 + j);
                                if (index != -1 && (i * 3 + j) == index) {
                                    act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                    act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                                } else {
                                    act_hotcity_bb.setTextColor(getResources().getColor(R.color.act_city_hotcity_bt));
                                    act_hotcity_bb.setBackgroundResource(R.drawable.frame_gray);
                                }
                                act_hotcity_bb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                        act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                                        String checkcity_bb = (String) act_hotcity_bb.getText();
                                        Intent data = new Intent();
                                        data.putExtra("checkcity_bb", checkcity_bb);
                                        setResult(CITY_RESULT_CODE, data);
                                        finish();
                                    }
                                });
                                ll.addView(view, mLayoutParams);
                            }
                        } else {
                            for (int j = 0; j < 3; j++) {
                                View view = View.inflate(this, R.layout.act_hotcity_bb, null);
                                LinearLayout act_aunt_city_bb_lay = (LinearLayout) view.findViewById(R.id.act_aunt_city_bb_lay);
                                final Button act_hotcity_bb = (Button) view.findViewById(R.id.act_hotcity_bb);
                                String RegionName = hotcity.get(i * 3 + j).RegionName.trim();
                                act_hotcity_bb.setText(RegionName);
                                act_hotcity_bb.setTag(i * 3 + j);
                                if (index != -1 && (i * 3 + j) == index) {
                                    act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                    act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                                } else {
                                    act_hotcity_bb.setTextColor(getResources().getColor(R.color.act_city_hotcity_bt));
                                    act_hotcity_bb.setBackgroundResource(R.drawable.frame_gray);
                                }
                                act_hotcity_bb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                        act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                                        String checkcity_bb = (String) act_hotcity_bb.getText();
                                        Intent data = new Intent();
                                        data.putExtra("checkcity_bb", checkcity_bb);
                                        setResult(CITY_RESULT_CODE, data);
                                        finish();
                                    }
                                });
                                ll.addView(view, mLayoutParams);
                            }
                        }
                    } else {
                        for (int j = 0; j < 3; j++) {
                            View view = View.inflate(this, R.layout.act_hotcity_bb, null);
                            LinearLayout act_aunt_city_bb_lay = (LinearLayout) view.findViewById(R.id.act_aunt_city_bb_lay);
                            final Button act_hotcity_bb = (Button) view.findViewById(R.id.act_hotcity_bb);
                            String RegionName = hotcity.get(i * 3 + j).RegionName.trim();
                            act_hotcity_bb.setText(RegionName);
                            act_hotcity_bb.setTag(i * 3 + j);
                            if (index != -1 && (i * 3 + j) == index) {
                                act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                            } else {
                                act_hotcity_bb.setTextColor(getResources().getColor(R.color.act_city_hotcity_bt));
                                act_hotcity_bb.setBackgroundResource(R.drawable.frame_gray);
                            }
                            act_hotcity_bb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    act_hotcity_bb.setTextColor(getResources().getColor(R.color.greens));
                                    act_hotcity_bb.setBackgroundResource(R.drawable.frame_green);
                                    String checkcity_bb = (String) act_hotcity_bb.getText();
                                    Intent data = new Intent();
                                    data.putExtra("checkcity_bb", checkcity_bb);
                                    setResult(CITY_RESULT_CODE, data);
                                    finish();
                                }
                            });
                            ll.addView(view, mLayoutParams);
                        }
                    }
                    RelayoutViewTool.relayoutViewWithScale(ll, Aunt.screenWidthScale);
                    hotcity_button_ll.addView(ll);
                }
            }


        }
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        // Builds new SortModel copies so the sort letters and display name never touch the
        // deserialized entries. The hot-city list, however, receives the original objects. Every
        // entry needs a non-null IsHotCity and a RegionName whose pinyin string is non-empty;
        // otherwise equals or substring throws.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).RegionName);
            sortModel.RegionName = date.get(i).RegionName;
            sortModel.RegionID = date.get(i).RegionID;
            sortModel.RegionInitial = date.get(i).RegionInitial;
            sortModel.IsHotCity = date.get(i).IsHotCity;
            if (date.get(i).IsHotCity.equals("1")) {
                ishotcity.add(date.get(i));
            }
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).RegionName);
            // The sort letter is the uppercased first character of the pinyin. For example,
            // "shanghai" gives "S", while a name whose pinyin starts with a digit or another
            // symbol is filed under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        Lg.d("systems", "ishotcity" + ishotcity.toString());
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Empty text restores the full sorted list. Otherwise an entry is kept when its name
        // contains the text or its pinyin starts with it, and both checks are case-sensitive. In
        // the empty case the result is SourceDateList itself, so sorting reorders that list in
        // place.
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }


}

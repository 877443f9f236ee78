/*
 * Lets the user edit a free-text service need and toggle quick-fill dictionary words, then hands
 * both back to the caller. initWidget restores earlier text and a comma-separated word selection
 * from the launching intent's extras and seeds `set` with those names. It then requests the
 * dictionary list for the page type, and addEasyInput lays the words out as tappable chips packed
 * into rows. Each tap adds or removes the word's name and id in two comma-terminated strings and
 * overwrites the text field with the name string. Save returns the trimmed text and both strings
 * as the result under EDIT_RESULT and closes the screen.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 编辑需求
 */
public class MyNeedActivity extends BaseActivity implements View.OnClickListener
{
    public static final int EDIT_RESULT = 2001;
    public static final String EDITNEED_INFO_INPUT = "editneed_info_input";                     //客服输入
    public static final String EDITNEED_INFO_EASYINPUT = "editneed_info_easyinput";             //易填服务名称
    public static final String EDITNEED_INFO_EASYINPUT_ID = "editneed_info_easyinput_id";       //易填服务id
    public static final String WHICH_PAGE = "which_page";
    private LinearLayout act_editinfo_selectone_ll;
    private EditText act_myneed_need_et;

    private TextView act_myneed_save_tv;
    /**
     * Selected names, each followed by a comma, for example "A,B,"; the removal logic in the chip
     * click handler depends on that trailing comma.
     */
    private String selectedwords = "";
    /**
     * Selected dictionary ids in the same comma-terminated form and order as selectedwords.
     */
    private String selectedwords_id = "";
    /**
     * Names currently selected; a chip tap checks membership here to decide between adding and
     * removing.
     */
    private Set set = new HashSet();
    private Bundle bundle;
    private List<CommonServiceEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myneed);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyNeedActivity.this.finish();
            }
        });

        showTitle(R.string.act_myneed_title);
        showRightBtn("type_right_btn_call", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget() {
        // The launching intent is expected to carry extras, because bundle is read below without a
        // null check.
        bundle = getIntent().getExtras();
        act_editinfo_selectone_ll = (LinearLayout) findViewById(R.id.act_editinfo_selectone_ll);
        act_myneed_need_et = (EditText) findViewById(R.id.act_myneed_need_et);
        act_myneed_save_tv = (TextView) findViewById(R.id.act_myneed_save_tv);
        // Restores earlier free text and places the cursor after its last character.
        if (!CheckUtil.isEmpty(bundle.getString(EDITNEED_INFO_INPUT))) {
            act_myneed_need_et.setText(bundle.getString(EDITNEED_INFO_INPUT));
            act_myneed_need_et.setSelection(bundle.getString(EDITNEED_INFO_INPUT).length());
        }
        selectedwords = bundle.getString(EDITNEED_INFO_EASYINPUT);
        selectedwords_id = bundle.getString(EDITNEED_INFO_EASYINPUT_ID);
        if (!CheckUtil.isEmpty(selectedwords)) {
            // Splitting on commas and skipping empty pieces turns a trailing-comma string such as
            // "A,B," into the two entries A and B.
            for (String s : selectedwords.split(",")) {
                if (!s.isEmpty()) set.add(s);
            }
        }
        // Runs after the row container is found, because the response handler adds rows to it.
        getData();
    }

    @Override
    protected void setWidgetState() {
        act_myneed_save_tv.setOnClickListener(this);

        act_myneed_need_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                        // Stops parent views from intercepting the gesture so the text field can
                        // scroll its own content; returning false still lets the EditText handle
                        // the touch.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_myneed_save_tv:
                doSave();
                break;
            default:
                break;
        }
    }

    private void doCall()
    {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * 获取常用词汇
     */
    private void getData() {
        // Requests dictionary entries for the page type passed in the extras; the callback reports
        // either an exception or the JSON body.
        AuntLoading.getInstance().getDictionaryList(this, bundle.getString(WHICH_PAGE), 1, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, String json, boolean isCache) {
                if (!CheckUtil.isEmpty(ex)) {
                    ToastUtil.toast(ex.toString());
                } else if (!CheckUtil.isEmpty(json)) {
                    Map map = CommonServiceEntity.getCommonSerList(json);
                    // The list and the chips are refreshed only when the parsed "resuest_state"
                    // equals 1.
                    if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                        // Clearing first makes the list mirror only the latest response.
                        list.clear();
                        list.addAll((List<CommonServiceEntity>) map.get("request_data"));
                        if (!CheckUtil.isEmpty(list)) {
                            addEasyInput(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Packs the trimmed names into rows greedily: words_temp holds names not yet placed, and each
     * outer pass builds one row from what is left. A name joins the current row while the row's
     * combined length plus that name stays within 21 - j, where j is its position among the
     * remaining names. With three 8-character names, j=0 gives 8 <= 21, j=1 gives 16 <= 20, and
     * j=2 gives 24 <= 19, so the third name moves to a second row. The outer loop stops once
     * words_temp is empty.
     */
    private void addEasyInput(final List<CommonServiceEntity> easylist) {
        final List<String> words = new ArrayList<>();
        final List<String> words_temp = new ArrayList<>();

        for (int i = 0; i < easylist.size(); i++) {
            words_temp.add(easylist.get(i).DictionaryName.trim());
        }
        for (int i = 0; i < easylist.size(); i++) {
            // Ends row building once every name has been placed, even if fewer passes than entries
            // were used.
            if (CheckUtil.isEmpty(words_temp)) break;
            //1.填充数据源
            words.clear();
            words.addAll(words_temp);
            //2.拼接字符串的临时变量
            String present_total = "";
            //3.每一行inflate一个linearlayout，放入act_editinfo_selectone_ll中
            View item_view = View.inflate(this, R.layout.item_aunt_serverlinear, null);
            RelayoutViewTool.relayoutViewWithScale(item_view, Aunt.screenWidthScale);
            LinearLayout linearLayout = (LinearLayout) item_view.findViewById(R.id.item_aunt_serverlinear_ll);

            /*
            遍历剩余词汇，长度未超出本行限制的加入本行，其余留到下一行，实现自动折行
            */
            for (int j = 0; j < words.size(); j++) {
                // The budget shrinks by one for each candidate examined in the row. Names that
                // don't fit are skipped and stay in words_temp for the next row.
                if ((present_total + words.get(j)).length() <= 21 - j && !CheckUtil.isEmpty(words_temp)){
                    present_total += words.get(j);//拼接字符串
                    //将word中的字符串取出并放入view，实现布局创建
                    final TextView tv = new TextView(this);
                    View _view = View.inflate(this, R.layout.item_myneed_server, null);
                    RelayoutViewTool.relayoutViewWithScale(_view, Aunt.screenWidthScale);
                    TextView tv_aunt_server_item = (TextView) _view.findViewById(R.id.tv_aunt_server_item);
                    // The tag is the word's index in easylist, matched by trimmed name, and lets
                    // the click handler look up the name and id. When names are duplicated, the
                    // first match wins.
                    tv_aunt_server_item.setTag(indexOfWord(easylist, words.get(j)));
                    final TextView txt=tv_aunt_server_item;
                    txt.setText(words.get(j));
                    linearLayout.addView(_view);
                    //add textview的onclick的监听事件
                    txt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View view) {

                            // Flips the chip's selected look. The string and set updates below
                            // work out the new state on their own, from set membership.
                            view.setSelected(!view.isSelected());
                            String ori = act_myneed_need_et.getText().toString().trim();
                            int tag = Integer.parseInt(view.getTag().toString());

                            if (set.isEmpty()) {
                                set.add(easylist.get(tag).DictionaryName);
                                selectedwords += easylist.get(tag).DictionaryName + ",";
                                selectedwords_id += easylist.get(tag).DictionaryID + ",";
                            } else {
                                if (set.contains(easylist.get(tag).DictionaryName)) {
                                    set.remove(easylist.get(tag).DictionaryName);
                                    // Prefixing a comma gives every entry a comma on both sides,
                                    // so replacing ",name," with "," removes exactly that entry,
                                    // and substring(1) drops the added comma. For example, "A,B,"
                                    // becomes ",A,B," and then ",B,", which gives "B,".
                                    selectedwords = ("," + selectedwords).replace("," + easylist.get(tag).DictionaryName + ",", ",").substring(1);
                                    selectedwords_id = ("," + selectedwords_id).replace("," + easylist.get(tag).DictionaryID + ",", ",").substring(1);
                                } else {
                                    set.add(easylist.get(tag).DictionaryName);
                                    selectedwords += easylist.get(tag).DictionaryName + ",";
                                    selectedwords_id += easylist.get(tag).DictionaryID + ",";
                                }
                            }
                            // Replaces whatever the user typed in the field with the
                            // comma-terminated name list.
                            act_myneed_need_et.setText(selectedwords);
                        }
                    });
                    //从words_temp中移除已经放入本行的str
                    for (int m = 0; m < words_temp.size(); m++) {
                        if (words_temp.get(m).equals(words.get(j))) {
                            words_temp.remove(m);//将已经放入本行的String从words_temp中移除
                            break;
                        }
                    }
                }else if (CheckUtil.isEmpty(words_temp)) break;
            }
            //4.将remove完的数组赋值给word
            words.clear();
            words.addAll(words_temp);
            //5.将填充字符串后的view添加至act_editinfo_selectone_ll中
            act_editinfo_selectone_ll.addView(item_view);
        }

    }

    /**
     * Linear search that returns the first index whose trimmed DictionaryName equals word, or -1
     * when none does.
     */
    private int indexOfWord(List<CommonServiceEntity> easylist, String word) {
        for (int k = 0; k < easylist.size(); k++) {
            if (easylist.get(k).DictionaryName.trim().equals(word)) return k;
        }
        return -1;
    }

    private void doSave() {
        Intent intent = new Intent();
        // The result keys ("edit_info_...") differ from the incoming extra keys
        // ("editneed_info_..."). The word strings are returned with their trailing commas.
        intent.putExtra("edit_info_input", act_myneed_need_et.getText().toString().trim());
        intent.putExtra("edit_info_easyinput",selectedwords);
        intent.putExtra("edit_info_easyinput_id",selectedwords_id);
        setResult(EDIT_RESULT, intent);
        finish();
    }
}

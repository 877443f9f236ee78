/*
 * Runs a screen where the user writes a free-text need and taps suggestion chips that insert their
 * labels into that text, then hands the text and the matching ids back to the caller. initWidget
 * reads the caller's extras, restores the text and calls getData. getData starts the network
 * requests whose callbacks set the tip and build the chip rows, from either the easy-input list or
 * the dictionary list. Every chip click handler shares the set of selected labels, the
 * selectedwords and selectedwords_id strings, and the edit text. doSave splits the final text on
 * ";" and matches each piece against whichever list is loaded, easy-input first, to rebuild the
 * ids. It then finishes with EDIT_RESULT.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.entity.EasyInputEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest.AuntRequestCallback;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class MyNeedActivity1 extends BaseActivity implements OnClickListener {


    /**
     * Container for the chip rows. Both chip loaders empty it first and then add one horizontal
     * LinearLayout per row of up to three chips.
     */
    private LinearLayout act_editinfo_selectone_ll;
    /**
     * Holds the manual text restored from EDITNEED_INFO_INPUT. It is set only when that extra is
     * non-empty.
     */
    String txt;
    /**
     * Labels chosen through chips, each ending in ";", for example "Cook;Clean;". It starts from
     * the caller's easy-input extra, or "" when that extra is absent, and doSave returns it
     * unchanged as edit_info_easyinput. A chip deselect replaces it with the whole edit text minus
     * the removed label.
     */
    private String selectedwords = "";
    /**
     * Starts as the caller's EDITNEED_INFO_EASYINPUT_ID extra. Chip selects append "id;" and
     * deselects remove "id;", but doSave does not send this field back; it rebuilds the ids from
     * the text instead.
     */
    private String selectedwords_id = "";//选择词条Id 以；分割
    /**
     * Labels of the chips currently shown as selected. Every click handler checks it to choose
     * between select and deselect. Because entries are keyed by label text, two chips with the
     * same label share one selected state.
     */
    private Set set = new HashSet();
    /**
     * Dictionary entries from the latest successful getDictionaryList response with state 1.
     * doSave matches against them only when onlineorderlist is empty.
     */
    private List<CommonServiceEntity> list = new ArrayList<>();
    /**
     * Easy-input entries from the "onlineorder" request. While this list is non-empty the
     * dictionary callback does not rebuild the chips, and doSave matches ids against this list
     * first.
     */
    private List<EasyInputEntity> onlineorderlist = new ArrayList<>();
    private EditText act_myneed_need_et;
    private TextView act_myneed_save_tv;
    private TextView act_myneed_tip;//老人需求说明
    public static final int EDIT_SEVER = 1003;//修改服务内容
    /**
     * Extras of the launching intent, read by initWidget and getData. The intent must carry extras
     * and a WHICH_PAGE value, because both methods call methods on them without a null check.
     */
    private Bundle bundle;
    public final static String WHICH_PAGE = "which_page";//页面信息
    public final static String EDITNEED_INFO_INPUT = "editneed_info_input";//手动输入内容
    public final static String EDITNEED_INFO_EASYINPUT = "editneed_info_easyinput";//自动输入内容
    public final static String EDITNEED_INFO_EASYINPUT_ID = "editneed_info_easyinput_id";//自动输入词条ID
    private int edit_state;
    /**
     * Result code that doSave passes to setResult, so the caller can tell a save apart from the
     * back button, which finishes without a result.
     */
    public final static int EDIT_RESULT = 2001;
    /**
     * Tip text taken from the first record of the GetOneDictionaryInfo response. It is shown in
     * act_myneed_tip.
     */
    private String intro;
    private boolean from_aunt = false;
    /**
     * Mirrors the edit text through the TextWatcher, so it already holds the new text by the time
     * a chip handler reads its length after an insert. doSave overwrites it with the trimmed text
     * before matching.
     */
    String txt_input = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets BaseActivity do its own setup before the layout is set.
        super.onCreate(savedInstanceState);

        // The views that initWidget looks up by id come from this layout, so it has to be set
        // before those lookups run.
        setContentView(R.layout.act_myneed1);
    }

    @Override
    protected void initHeader() {
        // Back button. Calling finish without setResult returns no data, so the caller keeps its
        // previous values.
        this.showLeftBtn(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.showTitle(R.string.act_myneed_title);
        // Right header button, passed by its type string, opens the phone dialer through doCall.
        this.showRightBtn("type_right_btn_call", new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget() {
        // getExtras can return null when the intent has no extras. Every later bundle call assumes
        // it is present.
        bundle = getIntent().getExtras();
        act_editinfo_selectone_ll = (LinearLayout) super.findViewById(R.id.act_editinfo_selectone_ll);
        act_myneed_need_et = (EditText) super.findViewById(R.id.act_myneed_need_et);
        act_myneed_save_tv = (TextView) super.findViewById(R.id.act_myneed_save_tv);
        act_myneed_tip = (TextView) super.findViewById(R.id.act_myneed_tip);


        // Restores only non-empty text. The cursor goes to the end so that chip inserts and typing
        // continue after the restored text.
        if (!CheckUtil.isEmpty(bundle.getString(EDITNEED_INFO_INPUT))) {
            act_myneed_need_et.setText(bundle.getString(EDITNEED_INFO_INPUT));
            txt = bundle.getString(EDITNEED_INFO_INPUT);
            act_myneed_need_et.setSelection(bundle.getString(EDITNEED_INFO_INPUT).length());
        }
        // selectedwords_id may be null when the caller leaves it out. The chip code checks
        // selectedwords_id with CheckUtil.isEmpty before searching it.
        selectedwords = bundle.getString(EDITNEED_INFO_EASYINPUT, "");
        selectedwords_id = bundle.getString(EDITNEED_INFO_EASYINPUT_ID);

        // Runs last because the chip builders read selectedwords_id to preselect chips, and that
        // field must already hold the caller's ids.
        getData();
    }

    @Override
    protected void setWidgetState() {
        act_myneed_save_tv.setOnClickListener(this);
        // Asks the parent not to steal touches, so the multi-line field can scroll inside a
        // scrolling parent. Returning false lets the EditText still handle the event itself.
        act_myneed_need_et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Places the cursor at the end of any restored text, so the first chip insert lands after
        // it.
        act_myneed_need_et.setSelection(act_myneed_need_et.getText().length());
        // Keeps txt_input in step with every edit, including the programmatic insert and setText
        // calls made by the chip handlers.
        act_myneed_need_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets txt_input here as well as in afterTextChanged, so it holds the current text
                // on either callback.
                txt_input = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                txt_input = s.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The save view is the only one that registers this activity as its click listener, so it
        // is the only id handled.
        switch (v.getId()) {
            case R.id.act_myneed_save_tv://保存
                doSave();
                break;
        }
    }

    private void doCall() {// 调用手机打电话
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. The
        // user still has to press call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        startActivity(intent);
    }

    /**
     * Starts up to three requests whose callbacks fill the chips and the tip. Easy-input chips,
     * once loaded, stay visible whichever response is handled last.
     */
    private void getData() {
        // Calls equals on the WHICH_PAGE extra, so a missing extra throws here. The easy-input
        // list is requested only for the "onlineorder" page.
        if (bundle.getString(WHICH_PAGE).equals("onlineorder")) {
            AuntLoading.getInstance().easyInputWord(this, new AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, String result, boolean isCache) {
                    // The response is used only when there is no exception and the result is
                    // non-empty. Failures are ignored silently, with no toast.
                    if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)) {
                        Map map = EasyInputEntity.getInputResult(result);
                        // Only state 1 is handled. Any other state leaves onlineorderlist and the
                        // chips as they were.
                        if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                            List<EasyInputEntity> templist = (List<EasyInputEntity>) map.get("request_data");
                            // The list is cleared before it is filled, so a second response
                            // replaces the entries instead of appending to them.
                            onlineorderlist.clear();
                            onlineorderlist.addAll(templist);
                            // An empty response still empties onlineorderlist, so the dictionary
                            // callback may build its chips again and doSave falls back to the
                            // dictionary list. The chips already shown stay until then.
                            if (!CheckUtil.isEmpty(templist)) {
                                onlineorderaddEasyInput(onlineorderlist);
                            }
                        }
                    }
                }
            });
        }

        // User id read from the local Db4o store. Without it the tip request is skipped and the
        // tip keeps the text from its layout.
        String userId = (String) Db4o.get("aunt_user_id");
        if (!CheckUtil.isEmpty(userId)) {
            // Fetches one dictionary record for the logged-in user with a fixed key argument. Only
            // DictionaryIntro from the first element of result_data is used.
            AuntLoading.getInstance().GetOneDictionaryInfo(MyNeedActivity1.this, userId, "78FEE4E2-8A80-4791-A6CF-B20D5CBAFFCE", new AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception ex, String result, boolean isCache) {

                    if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)) {
                        // Any parse problem is caught and printed, and the tip stays unchanged.
                        // This includes result_data that is not a JSON array, an empty array
                        // (get(0) throws) or a missing DictionaryIntro.
                        try {
                            Map map = StateEntity.getData(result);
                            final String data = map.get("result_data").toString();
                            // result_data is itself a JSON array in string form. For
                            // "[{\"DictionaryIntro\":\"Needs help walking\"}]", intro becomes
                            // "Needs help walking".
                            JsonObject object = new Gson().fromJson(data, JsonArray.class).get(0).getAsJsonObject();
                            intro = object.get("DictionaryIntro").getAsString();
                            act_myneed_tip.setText(intro);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }


        // Asks for the dictionary list named by the WHICH_PAGE value. This is the one request
        // started on every call of getData.
        AuntLoading.getInstance().getDictionaryList(this, bundle.getString(WHICH_PAGE), 1, new AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception ex, String result, boolean isCache) {
                // Unlike the other two callbacks, this one reports request errors to the user with
                // a toast of the exception text.
                if (!CheckUtil.isEmpty(ex)) {
                    ToastUtil.toast(ex.toString());
                } else if (!CheckUtil.isEmpty(result)) {
                    Map temp = CommonServiceEntity.getCommonSerList(result);
                    // Only state 1 replaces list. Other states keep the entries and chips from an
                    // earlier response.
                    if (Integer.parseInt(temp.get("resuest_state").toString()) == 1) {
                        List<CommonServiceEntity> templist = (List<CommonServiceEntity>) temp.get("request_data");
                        list.clear();
                        list.addAll(templist);
                        // An empty list leaves the chips from any earlier response in place, and
                        // loaded easy-input chips stay, since doSave matches those first.
                        if (!CheckUtil.isEmpty(list) && CheckUtil.isEmpty(onlineorderlist)) {
                            addEasyInput(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Lays out one chip per easy-input entry, three per row, and wires each chip to toggle its
     * label in the edit text and its id in selectedwords_id.
     */
    private void onlineorderaddEasyInput(final List<EasyInputEntity> easylist) {
        if (!CheckUtil.isEmpty(easylist)) {
            // Clears chips from any earlier response. Both chip loaders write into this one
            // container; the dictionary loader leaves it alone once these chips are loaded.
            act_editinfo_selectone_ll.removeAllViews();
            // Row count rounded up. With 7 entries, trade is 7 / 3 = 2, the remainder is 1, so
            // trade becomes 3: two full rows and a last row holding one chip.
            int trade = easylist.size() / 3;
            int remainder = easylist.size() % 3;
            if (easylist.size() % 3 != 0) {
                trade += 1;
            }
            // Fewer than three entries fit in a single row. With 2 entries, trade is 1 and the
            // remainder is 2, and this branch builds that one row directly.
            if (easylist.size() < 3) {
                LinearLayout layout = new LinearLayout(MyNeedActivity1.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER;
                layout.setGravity(Gravity.CENTER);
                for (int r = 0; r < easylist.size(); r++) {
                    View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                    final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                    final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                    // Only this single-row branch trims the shown label. The set, the inserted
                    // text and doSave's matching all use HomeSerContent as stored.
                    act_aunt_information_item_specialty.setText(easylist.get(r).HomeSerContent.trim());
                    // The tag stores the entry's index in easylist. The click handler reads it
                    // back through toString and parseInt to find the entry, so the tag must stay
                    // an Integer index.
                    act_aunt_information_item_lay.setTag(r);
                    if (!CheckUtil.isEmpty(selectedwords_id)) {
                        // Preselection looks for this entry's id among the ids passed in. When
                        // that string is empty, no background is set here and the
                        // item keeps the one from its layout.
                        if (containsId(selectedwords_id, "" + easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContId)) {
                            // Marks a preselected label in the set, so the first tap on that chip
                            // deselects it instead of inserting it again.
                            set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContent);
                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                        } else {
                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                        }
                    }
                    // Each tap toggles this chip, based on whether its label is in the shared set.
                    act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = Integer.parseInt(v.getTag().toString());
                            // An empty set means no chip is selected, so the tap can only select.
                            if (!set.isEmpty()) {
                                if (set.contains(easylist.get(tag).HomeSerContent)) {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    set.remove(easylist.get(tag).HomeSerContent);
                                    // The deselect rebuilds the text from the trimmed edit text
                                    // and removes every occurrence of "label;". For example,
                                    // "Cook;Clean;notes" with Cook tapped becomes "Clean;notes".
                                    // The same string then becomes selectedwords.
                                    selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).HomeSerContent + ";", "");
                                    // Drops this entry's "id;" from the id string, the inverse of
                                    // the append made on select.
                                    selectedwords_id = selectedwords_id.replace(easylist.get(tag).HomeSerContId + ";", "");
                                    // setText fires the TextWatcher, so txt_input follows the new
                                    // text. The cursor then goes to its end.
                                    act_myneed_need_et.setText(selectedwords);
                                    act_myneed_need_et.setSelection(selectedwords.length());
                                } else {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    set.add(easylist.get(tag).HomeSerContent);
                                    // Inserts "label;" at the cursor, not at the end. With "ab"
                                    // and the cursor after "a", tapping Cook gives "aCook;b".
                                    act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                    // Runs after the insert has updated txt_input, so the cursor
                                    // moves to the end of the whole text. In the "aCook;b" example
                                    // it goes to 7, not to just after "Cook;".
                                    act_myneed_need_et.setSelection(txt_input.length());
                                    // Each selected id ends in ";", matching the "id;" pattern
                                    // that deselect removes.
                                    selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                }
                            } else {
                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                set.add(easylist.get(tag).HomeSerContent);
                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                act_myneed_need_et.setSelection(txt_input.length());
                                selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                            }
                        }
                    });
                    // Chips are added with wrap_content size, centred in a row that is itself
                    // centred.
                    layout.addView(view, params2);
                }
                // Scales the finished row by Aunt.screenWidthScale before it is attached, so chip
                // sizes follow the screen width.
                RelayoutViewTool.relayoutViewWithScale(layout, Aunt.screenWidthScale);
                act_editinfo_selectone_ll.addView(layout);
            } else {
                // Builds one row per pass. The entry index is k * 3 + r, so row k = 2 holds
                // entries 6, 7 and 8.
                for (int k = 0; k < trade; k++) {
                    LinearLayout layout = new LinearLayout(MyNeedActivity1.this);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER;
                    layout.setGravity(Gravity.CENTER);
                    // Only the last row can be short, and it holds `remainder` chips.
                    if (k == trade - 1) {
                        if (remainder != 0) {
                            // For 7 entries, this loop on row k = 2 builds the single chip for
                            // entry 6.
                            for (int r = 0; r < remainder; r++) {
                                View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                                final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                                final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                                act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).HomeSerContent);
                                act_aunt_information_item_lay.setTag(k * 3 + r);
                                if (!CheckUtil.isEmpty(selectedwords_id)) {
                                    if (containsId(selectedwords_id, "" + easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContId)) {
                                        set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContent);
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    }
                                }
                                act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int tag = Integer.parseInt(v.getTag().toString());
                                        if (!set.isEmpty()) {
                                            if (set.contains(easylist.get(tag).HomeSerContent)) {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                                set.remove(easylist.get(tag).HomeSerContent);
                                                selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).HomeSerContent + ";", "");
                                                selectedwords_id = selectedwords_id.replace(easylist.get(tag).HomeSerContId + ";", "");
                                                act_myneed_need_et.setText(selectedwords);
                                                act_myneed_need_et.setSelection(selectedwords.length());
                                            } else {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                                set.add(easylist.get(tag).HomeSerContent);
                                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                                act_myneed_need_et.setSelection(txt_input.length());
                                                selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                            }
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).HomeSerContent);
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            // In this branch a select also appends the label to
                                            // selectedwords.
                                            selectedwords = selectedwords + easylist.get(tag).HomeSerContent + ";";
                                            selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                        }
                                    }
                                });
                                layout.addView(view, params2);
                            }
                        } else {
                            // With a remainder of 0 the last row is full. With 6 entries, row k =
                            // 1 builds entries 3, 4 and 5.
                            for (int r = 0; r < 3; r++) {
                                View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                                final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                                final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                                act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).HomeSerContent);
                                act_aunt_information_item_lay.setTag(k * 3 + r);
                                if (!CheckUtil.isEmpty(selectedwords_id)) {
                                    if (containsId(selectedwords_id, "" + easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContId)) {
                                        set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContent);
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    }
                                }
                                act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int tag = Integer.parseInt(v.getTag().toString());
                                        if (!set.isEmpty()) {
                                            if (set.contains(easylist.get(tag).HomeSerContent)) {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                                set.remove(easylist.get(tag).HomeSerContent);
                                                selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).HomeSerContent + ";", "");
                                                selectedwords_id = selectedwords_id.replace(easylist.get(tag).HomeSerContId + ";", "");
                                                act_myneed_need_et.setText(selectedwords);
                                                act_myneed_need_et.setSelection(selectedwords.length());
                                            } else {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                                set.add(easylist.get(tag).HomeSerContent);
                                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                                // Here the label and id are appended before the
                                                // cursor moves, and that order changes nothing,
                                                // because txt_input was already updated by the
                                                // insert.
                                                selectedwords = selectedwords + easylist.get(tag).HomeSerContent + ";";
                                                selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                                act_myneed_need_et.setSelection(txt_input.length());
                                            }
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).HomeSerContent);
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                        }
                                    }
                                });
                                layout.addView(view, params2);
                            }
                        }
                    } else {
                        // Every row except the last always holds three chips, so k * 3 + r stays
                        // below the size of easylist.
                        for (int r = 0; r < 3; r++) {
                            View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                            final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                            final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                            act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).HomeSerContent);
                            act_aunt_information_item_lay.setTag(k * 3 + r);
                            if (!CheckUtil.isEmpty(selectedwords_id)) {
                                if (containsId(selectedwords_id, "" + easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContId)) {
                                    set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).HomeSerContent);
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                } else {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                }
                            }
                            act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int tag = Integer.parseInt(v.getTag().toString());
                                    if (!set.isEmpty()) {
                                        if (set.contains(easylist.get(tag).HomeSerContent)) {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                            set.remove(easylist.get(tag).HomeSerContent);
                                            // Same deselect as the other branches. The whole
                                            // trimmed text, minus every "label;", becomes both the
                                            // field text and selectedwords.
                                            selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).HomeSerContent + ";", "");
                                            selectedwords_id = selectedwords_id.replace(easylist.get(tag).HomeSerContId + ";", "");
                                            act_myneed_need_et.setText(selectedwords);
                                            act_myneed_need_et.setSelection(selectedwords.length());
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).HomeSerContent);
                                            // Inserts at the cursor, then moves the cursor to the
                                            // end of the updated text.
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                        }
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                        set.add(easylist.get(tag).HomeSerContent);
                                        act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).HomeSerContent+";");
                                        act_myneed_need_et.setSelection(txt_input.length());

                                        selectedwords_id = selectedwords_id + easylist.get(tag).HomeSerContId + ";";
                                    }
                                }
                            });
                            layout.addView(view, params2);
                        }
                    }
                    RelayoutViewTool.relayoutViewWithScale(layout, Aunt.screenWidthScale);
                    act_editinfo_selectone_ll.addView(layout);
                }
            }
        }

    }

    /**
     * Same three-per-row layout as onlineorderaddEasyInput, built from dictionary entries. It uses
     * DictionaryName as the label and DictionaryID as the id. The dictionary callback calls it
     * only while onlineorderlist is empty.
     */
    private void addEasyInput(final List<CommonServiceEntity> easylist) {
        if (!CheckUtil.isEmpty(easylist)) {
            // Clears earlier chips, including any restored from an earlier dictionary response.
            act_editinfo_selectone_ll.removeAllViews();
            int trade = easylist.size() / 3;
            int remainder = easylist.size() % 3;
            if (easylist.size() % 3 != 0) {
                trade += 1;
            }
            if (easylist.size() < 3) {
                LinearLayout layout = new LinearLayout(MyNeedActivity1.this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER;
                layout.setGravity(Gravity.CENTER);
                for (int r = 0; r < easylist.size(); r++) {
                    View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                    final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                    final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                    act_aunt_information_item_specialty.setText(easylist.get(r).DictionaryName);
                    // The tag holds the index into easylist that the click handler reads back.
                    act_aunt_information_item_lay.setTag(r);
                    if (!CheckUtil.isEmpty(selectedwords_id)) {
                        // DictionaryID is searched as a substring of the passed-in ids.
                        if (selectedwords_id.indexOf(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryID) != -1) {
                            // Putting the preselected name in the set makes the first tap on this
                            // chip a deselect.
                            set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryName);
                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                        } else {
                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                        }
                    }
                    act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int tag = Integer.parseInt(v.getTag().toString());
                            // A non-empty set still has to be checked for this chip's own name
                            // before choosing the action.
                            if (!set.isEmpty()) {
                                if (set.contains(easylist.get(tag).DictionaryName)) {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    set.remove(easylist.get(tag).DictionaryName);
                                    // Deselect: removes every "name;" from the trimmed text, and
                                    // that result becomes both selectedwords and the field text.
                                    selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).DictionaryName + ";", "");
                                    selectedwords_id = selectedwords_id.replace(easylist.get(tag).DictionaryID + ";", "");
                                    act_myneed_need_et.setText(selectedwords);
                                    act_myneed_need_et.setSelection(selectedwords.length());
                                } else {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    set.add(easylist.get(tag).DictionaryName);
                                    // Inserts "name;" at the cursor. The watcher updates
                                    // txt_input, and the cursor then goes to the end.
                                    act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                    act_myneed_need_et.setSelection(txt_input.length());
                                    // In this method every select appends "name;" to selectedwords
                                    // and "id;" to selectedwords_id.
                                    selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                    selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                }
                            } else {
                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                set.add(easylist.get(tag).DictionaryName);
                                // With nothing selected yet, the tap always selects: it marks the
                                // set, appends to both strings and inserts the name at the cursor.
                                selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                act_myneed_need_et.setSelection(txt_input.length());
                                selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                            }
                        }
                    });
                    layout.addView(view, params2);
                }
                // Scales the single row to the screen width before attaching it.
                RelayoutViewTool.relayoutViewWithScale(layout, Aunt.screenWidthScale);
                act_editinfo_selectone_ll.addView(layout);
            } else {
                // trade rows in total, with the entry index k * 3 + r as in the easy-input
                // builder.
                for (int k = 0; k < trade; k++) {
                    LinearLayout layout = new LinearLayout(MyNeedActivity1.this);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params2.gravity = Gravity.CENTER;
                    layout.setGravity(Gravity.CENTER);
                    // Last row: `remainder` chips when the count is not a multiple of three,
                    // otherwise three.
                    if (k == trade - 1) {
                        if (remainder != 0) {
                            for (int r = 0; r < remainder; r++) {
                                View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                                final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                                final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                                act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).DictionaryName);
                                act_aunt_information_item_lay.setTag(k * 3 + r);
                                if (!CheckUtil.isEmpty(selectedwords_id)) {
                                    // Preselects when the id string contains this DictionaryID
                                    // anywhere in it.
                                    if (selectedwords_id.indexOf(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryID) != -1) {
                                        set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryName);
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    }
                                }
                                act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int tag = Integer.parseInt(v.getTag().toString());
                                        if (!set.isEmpty()) {
                                            if (set.contains(easylist.get(tag).DictionaryName)) {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                                set.remove(easylist.get(tag).DictionaryName);
                                                // The rebuilt text comes from the field, so any text
                                                // the user typed stays, apart from removed "name;"
                                                // occurrences.
                                                selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).DictionaryName + ";", "");
                                                selectedwords_id = selectedwords_id.replace(easylist.get(tag).DictionaryID + ";", "");
                                                act_myneed_need_et.setText(selectedwords);
                                                act_myneed_need_et.setSelection(selectedwords.length());
                                            } else {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                                set.add(easylist.get(tag).DictionaryName);
                                                // The select appends to selectedwords before
                                                // inserting into the field. Either order gives the
                                                // same result.
                                                selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                                act_myneed_need_et.setSelection(txt_input.length());
                                                selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                            }
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).DictionaryName);
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                            selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                        }
                                    }
                                });
                                layout.addView(view, params2);
                            }
                        } else {
                            // A full last row. For 9 entries, row k = 2 builds entries 6, 7 and 8.
                            for (int r = 0; r < 3; r++) {
                                View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                                final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                                final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                                act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).DictionaryName);
                                act_aunt_information_item_lay.setTag(k * 3 + r);
                                if (!CheckUtil.isEmpty(selectedwords_id)) {
                                    if (selectedwords_id.indexOf(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryID) != -1) {
                                        set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryName);
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                    }
                                }
                                act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int tag = Integer.parseInt(v.getTag().toString());
                                        if (!set.isEmpty()) {
                                            if (set.contains(easylist.get(tag).DictionaryName)) {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                                set.remove(easylist.get(tag).DictionaryName);
                                                // Removes the deselected name from the field text,
                                                // which also becomes selectedwords.
                                                selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).DictionaryName + ";", "");
                                                selectedwords_id = selectedwords_id.replace(easylist.get(tag).DictionaryID + ";", "");
                                                act_myneed_need_et.setText(selectedwords);
                                                act_myneed_need_et.setSelection(selectedwords.length());
                                            } else {
                                                act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                                set.add(easylist.get(tag).DictionaryName);
                                                act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                                selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                                // The id ends in ";", so the deselect's replace of
                                                // "id;" can find it.
                                                selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                                act_myneed_need_et.setSelection(txt_input.length());
                                            }
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).DictionaryName);
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                            selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                        }
                                    }
                                });
                                layout.addView(view, params2);
                            }
                        }
                    } else {
                        // Rows before the last are always full, so this loop builds three chips.
                        for (int r = 0; r < 3; r++) {
                            View view = View.inflate(MyNeedActivity1.this, R.layout.act_aunt_information_item1, null);
                            final LinearLayout act_aunt_information_item_lay = (LinearLayout) view.findViewById(R.id.act_aunt_information_item_lay);
                            final TextView act_aunt_information_item_specialty = (TextView) view.findViewById(R.id.act_aunt_information_item_specialty);
                            act_aunt_information_item_specialty.setText(easylist.get(k * 3 + r).DictionaryName);
                            act_aunt_information_item_lay.setTag(k * 3 + r);
                            if (!CheckUtil.isEmpty(selectedwords_id)) {
                                // Substring search of the passed-in ids, repeated for full rows.
                                if (selectedwords_id.indexOf(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryID) != -1) {
                                    set.add(easylist.get((int) act_aunt_information_item_lay.getTag()).DictionaryName);
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                } else {
                                    act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                }
                            }
                            act_aunt_information_item_lay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int tag = Integer.parseInt(v.getTag().toString());
                                    if (!set.isEmpty()) {
                                        if (set.contains(easylist.get(tag).DictionaryName)) {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.act_aunt_information_item_selector);
                                            set.remove(easylist.get(tag).DictionaryName);
                                            selectedwords = act_myneed_need_et.getText().toString().trim().replace(easylist.get(tag).DictionaryName + ";", "");
                                            // Deselect removes "id;" from the running id string.
                                            selectedwords_id = selectedwords_id.replace(easylist.get(tag).DictionaryID + ";", "");
                                            act_myneed_need_et.setText(selectedwords);
                                            act_myneed_need_et.setSelection(selectedwords.length());
                                        } else {
                                            act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                            set.add(easylist.get(tag).DictionaryName);
                                            // Select appends the name and id and inserts the name
                                            // at the cursor.
                                            selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                            act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                            act_myneed_need_et.setSelection(txt_input.length());
                                            selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                        }
                                    } else {
                                        act_aunt_information_item_lay.setBackgroundResource(R.drawable.myneed_easyinput_green_bg);
                                        set.add(easylist.get(tag).DictionaryName);
                                        // With an empty set, the tap selects and inserts "name;"
                                        // at the cursor.
                                        act_myneed_need_et.getText().insert(getEditTextCursorIndex(act_myneed_need_et), easylist.get(tag).DictionaryName+";");
                                        selectedwords = selectedwords + easylist.get(tag).DictionaryName + ";";
                                        act_myneed_need_et.setSelection(txt_input.length());
                                        selectedwords_id = selectedwords_id + easylist.get(tag).DictionaryID + ";";
                                    }
                                }
                            });
                            layout.addView(view, params2);
                        }
                    }
                    // Scales each row and attaches it below the previous one in the container.
                    RelayoutViewTool.relayoutViewWithScale(layout, Aunt.screenWidthScale);
                    act_editinfo_selectone_ll.addView(layout);
                }
            }
        }
    }

    /**
     * 获取光标
     */
    private int getEditTextCursorIndex(EditText mEditText) {
        // getSelectionStart gives the start of any selected range, so a chip insert goes there and
        // leaves the selected text in place.
        return mEditText.getSelectionStart();
    }

    /**
     * Whether id is one of the ';' or '|' separated ids.
     */
    private boolean containsId(String ids, String id) {
        // The regex splits on either ';' or '|' and compares whole tokens. For "5;12|7" the tokens
        // are 5, 12 and 7, so "1" does not match but "12" does. ids must not be null, which is why
        // callers check CheckUtil.isEmpty first.
        for (String s : ids.split("[;|]")) {
            if (s.equals(id)) {
                return true;
            }
        }
        // No whole-token match, for example for an id string made only of separators.
        return false;
    }

    private void doSave() {
        // Collects the matched ids joined by '|'. This differs from the ';' used in
        // selectedwords_id.
        String id_str = "";
        // txt_input is taken fresh from the field so that matching sees exactly the text being
        // saved.
        txt_input = act_myneed_need_et.getText().toString().trim();
        Intent intent = new Intent();
        // Returns the trimmed field text, including any words the user typed that match no chip.
        intent.putExtra("edit_info_input", act_myneed_need_et.getText().toString().trim());
        // Returns selectedwords as the chip handlers last left it. The ids below are derived from
        // the text instead.
        intent.putExtra("edit_info_easyinput", selectedwords);
        // The easy-input list takes precedence. The dictionary list is matched only when no
        // easy-input entries are loaded.
        if (!CheckUtil.isEmpty(onlineorderlist)) {
            // For each entry, the whole text is split again and every piece is compared. So ids
            // follow the list order, not the text order, and a label written twice adds its id
            // twice.
            for (int i = 0; i < onlineorderlist.size(); i++) {
                if (!CheckUtil.isEmpty(txt_input)) {
                    try {
                        // "Cook;Clean;notes" becomes ["Cook", "Clean", "notes"]. Matching uses
                        // exact equals, so a piece with spaces around the label does not match.
                        String[] chooseArray = convertStrToArray2(txt_input.trim());
                        for (int t = 0; t < chooseArray.length; t++) {
                            if (chooseArray[t].equals(onlineorderlist.get(i).HomeSerContent)) {
                                // For example, entries Cook (3) and Clean (8) both found in the
                                // text give id_str "3|8|".
                                id_str += onlineorderlist.get(i).HomeSerContId + "|";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Drops the final separator, so "3|8|" becomes "3|8". An empty string is left as it
            // is.
            if (id_str.endsWith("|")) {
                id_str = id_str.substring(0, id_str.length() - 1);
            }
            // Sent even when empty, so the caller can tell that no chip label remains in the text.
            intent.putExtra("edit_info_easyinput_id", id_str);
        } else if (!CheckUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (!CheckUtil.isEmpty(txt_input)) {
                    try {
                        String[] chooseArray = convertStrToArray2(txt_input.trim());
                        for (int t = 0; t < chooseArray.length; t++) {
                            // A piece must equal the whole DictionaryName to count.
                            if (chooseArray[t].equals(list.get(i).DictionaryName)) {
                                id_str += list.get(i).DictionaryID + "|";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Strips the trailing '|', the same as the easy-input branch.
            if (id_str.endsWith("|")) {
                id_str = id_str.substring(0, id_str.length() - 1);
            }
            // When neither list has entries, no id extra is put at all.
            intent.putExtra("edit_info_easyinput_id", id_str);
        }


        // The result has to be set before finish for the caller to receive it.
        setResult(EDIT_RESULT, intent);
        finish();
    }


    /**
     * 按 ; 分割字符串
     */
    public static String[] convertStrToArray2(String str) {
        // StringTokenizer skips empty pieces, so "a;;b;" gives ["a", "b"] and an empty string
        // gives an empty array.
        StringTokenizer st = new StringTokenizer(str, ";");
        // countTokens is read before any token is taken, so the array has exactly one slot per
        // piece.
        String[] strArray = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            // The pieces are copied in text order and are not trimmed.
            strArray[i++] = st.nextToken();
        }
        return strArray;
    }
}

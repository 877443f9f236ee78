/*
 * Edits one piece of text (a name, a phone number or a free-text service note) and hands it back
 * to the activity that started it. The launching intent picks the mode and supplies the current
 * text. initWidget reads both, and initState sets the matching title, hint, input type and length
 * limit. Both header buttons copy the trimmed text into edit_info and run checkInfo. When
 * check_state comes back true they finish with EDIT_RESULT and the text under the extra key
 * "edit_info". In note mode, when the intent also sets IS_FROM_ORDERAUNT, phrases fetched from the
 * server are laid out as tappable chips that append to the note.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.entity.EasyInputEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PhoneNumUtil;
import com.fenrenix.library.util.StringUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditHwActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key carrying one of EDIT_NAME, EDIT_MOBILE or EDIT_SEVER. When it is missing,
     * initWidget falls back to EDIT_NAME.
     */
    public static final String EDITHW_STATE = "edithw_state"; //编辑 姓名；手机号；备注服务
    public static final String EDITHW_INFO = "edithw_info";//各种信息

    public static final String FROM_FRAMINE = "from_framine"; // 当 从框下单时候进入；并且如果是由姓名进入，则页面显示改变

    public static final String IS_FROM_ORDERAUNT = "is_from_orderaunt";//用来判断是否是在点养时候live跳到编辑；是为了标识需要显示服务标签或者其他信息

    public static final int EDIT_NAME = 1001;//姓名编辑
    public static final int EDIT_MOBILE = 1002;//手机号编辑
    public static final int EDIT_SEVER = 1003;//备注服务编辑

    /**
     * Result code passed to setResult by both save paths. The text itself travels in the intent
     * extra "edit_info".
     */
    public static final int EDIT_RESULT = 1004;//完成回调

    private ImageView iv_editinfo_icon;
    private EditText et_editinfo_txt;//可输入菜单
    private EditText et_editinfo_sever;//不可输入菜单
    private TextView tv_editinfo_intro;//简介信息
    private LinearLayout ll_editinfo;//可输入布局
    private LinearLayout act_editinfo_selectone_ll;//快捷输入框

    /**
     * Trimmed text of whichever field is active. Each header button refreshes it before checkInfo
     * reads it.
     */
    private String edit_info = "";
    private String editinfo_from = "";
    private String old_editinfo = "";//判断是否发生修改

    private int edit_state;
    private String from_framine = null;
    private boolean from_aunt = false;//标识是否是从点养过来

    /**
     * The TextWatcher on et_editinfo_txt enforces this limit. initState sets it to 12 in name mode
     * and 11 in mobile mode. The note field is never limited because the watcher is not attached
     * to it.
     */
    private int maxsize = 11;//姓名最长12个字符，手机号最长11位；

    private int tag_id = 1;//服务标签添加值

    /**
     * Output of checkInfo. Both save paths read it immediately after calling checkInfo.
     */
    private boolean check_state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editinfo);
    }

    @Override
    protected void initHeader() {
        // Cancel button. It only offers to save when the text differs from what the intent brought
        // in.
        this.showLeftBtn(R.string.edit_cancle, new BtnListener() {
            @Override
            public void doClickBtn() {
                // Note mode edits the multi-line field. The name and mobile modes share the
                // single-line field.
                if (edit_state == EDIT_SEVER)
                    edit_info = et_editinfo_sever.getText().toString().trim();
                else
                    edit_info = et_editinfo_txt.getText().toString().trim();
                // Finishes without a result when the incoming text was empty, whatever has been
                // typed since, or when nothing changed. For example, incoming "Ann" with current
                // "Ann" closes at once, while current "Anna" opens the dialog.
                if (CheckUtil.isEmpty(old_editinfo) || old_editinfo.equals(edit_info)) {
                    finish();
                    return;
                }
                DialogUtil.getInstance().showDialog(EditHwActivity.this, "提示", "是否保存修改内容", "否", "是", new DialogUtil.DialogUtilListener() {
                    @Override
                    public void leftBtn() {
                        finish();
                    }

                    @Override
                    public void rightBtn() {
                        // "Yes" runs the same validation as the save button. If validation fails,
                        // only the toast appears and the activity stays open.
                        checkInfo();
                        if (check_state) {
                            Intent intent = new Intent();
                            intent.putExtra("edit_info", edit_info);
                            setResult(EDIT_RESULT, intent);
                            finish();
                        }
                    }
                });
            }
        });
        // Save button: validates the current text and returns it only when checkInfo accepts it.
        this.showRightBtn(R.string.edit_save, new BtnListener() {
            @Override
            public void doClickBtn() {
                if (edit_state == EDIT_SEVER)
                    edit_info = et_editinfo_sever.getText().toString().trim();
                else
                    edit_info = et_editinfo_txt.getText().toString().trim();
                checkInfo();
                if (check_state) {
                    Intent intent = new Intent();
                    intent.putExtra("edit_info", edit_info);
                    setResult(EDIT_RESULT, intent);
                    finish();
                }
            }
        });

    }

    @Override
    protected void initWidget() {

        // Any value other than the three mode constants matches no case in initState or checkInfo,
        // so check_state would stay false.
        edit_state = getIntent().getIntExtra(EDITHW_STATE, EDIT_NAME);
        from_aunt = getIntent().getBooleanExtra(IS_FROM_ORDERAUNT, false);
        editinfo_from = getIntent().getStringExtra(EDITHW_INFO);
        // Copy of the incoming text, kept so the cancel button can tell whether anything changed.
        old_editinfo = editinfo_from;
        from_framine = getIntent().getStringExtra(FROM_FRAMINE);

        ll_editinfo = (LinearLayout) findViewById(R.id.ll_editinfo);
        iv_editinfo_icon = (ImageView) findViewById(R.id.iv_editinfo_icon);
        et_editinfo_txt = (EditText) findViewById(R.id.et_editinfo_txt);
        et_editinfo_sever = (EditText) findViewById(R.id.et_editinfo_sever);
        tv_editinfo_intro = (TextView) findViewById(R.id.tv_editinfo_intro);
        act_editinfo_selectone_ll = (LinearLayout) findViewById(R.id.act_editinfo_selectone_ll);
        // Must run last here, because initState reads the extras and every view assigned above.
        initState();
    }

    @Override
    protected void setWidgetState() {

        //限制长度
        et_editinfo_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Trims overflow right after each change. For example, with maxsize 11, pasting 13
                // digits deletes characters 11 to 13 and puts the cursor at 11. Deleting fires
                // this callback again, but by then the length is 11, so it stops.
                if (length > maxsize) {
                    s.delete(maxsize, length);
                    et_editinfo_txt.setSelection(maxsize);
                }
            }
        });

    }

    /**
     * 根据state 初始状态
     */
    private void initState() {

        String name_info = "提示：工作人员将以此称谓来称呼您。";
        String mobile_info = "提示：您可以填写固话、手机号码，请填写常用号码，以保证工作人员可以在工作时间联系到您。";
        String sever_info = "提示：若您有特殊的服务要求，请在此处填写，让我们有更充分的准备，为您带来更满意的服务。";

        switch (edit_state) {
            case EDIT_NAME: //姓名
                showTitle(R.string.edit_title_name);
                ll_editinfo.setVisibility(View.VISIBLE);
                et_editinfo_sever.setVisibility(View.GONE);
                iv_editinfo_icon.setBackgroundResource(R.drawable.item_hourworker_user);
                et_editinfo_txt.setHint(R.string.warning_hourworker_name);
                et_editinfo_txt.setInputType(InputType.TYPE_CLASS_TEXT);
                et_editinfo_txt.setText(editinfo_from);
                // Puts the cursor after the existing name. The guard skips this when the extra was
                // null or empty.
                if (!CheckUtil.isEmpty(editinfo_from)) {
                    int last_position = editinfo_from.length();
                    et_editinfo_txt.setSelection(last_position);
                }

                // INVISIBLE hides the hint text but keeps its space in the layout.
                if (!CheckUtil.isEmpty(from_framine))//如果是由框框过来
                    tv_editinfo_intro.setVisibility(View.INVISIBLE);
                else
                    tv_editinfo_intro.setText(name_info);
                // Names allow up to 12 characters, matching the 2-12 rule in checkInfo.
                maxsize = 12;
                break;
            case EDIT_MOBILE: //手机号

                showTitle(R.string.edit_title_mobile);
                ll_editinfo.setVisibility(View.VISIBLE);
                et_editinfo_sever.setVisibility(View.GONE);
                iv_editinfo_icon.setBackgroundResource(R.drawable.item_hourworker_moblie);
                et_editinfo_txt.setHint(R.string.warning_editinfo_phone);
                et_editinfo_txt.setInputType(InputType.TYPE_CLASS_NUMBER);
                et_editinfo_txt.setText(editinfo_from);
                tv_editinfo_intro.setText(mobile_info);
                maxsize = 11;
                break;
            case EDIT_SEVER:    //备注服务

                showTitle(R.string.edit_title_sever);
                // Hides the single-line row, so the length watcher has no effect in this mode.
                ll_editinfo.setVisibility(View.GONE);
                et_editinfo_sever.setVisibility(View.VISIBLE);
                et_editinfo_sever.setText(editinfo_from);
                if (!CheckUtil.isEmpty(editinfo_from)) {
                    // The cursor goes to the length of the trimmed incoming text.
                    int last_position = editinfo_from.trim().length();
                    et_editinfo_sever.setSelection(last_position);
                }
                tv_editinfo_intro.setText(sever_info);
                // Quick-input phrases are requested only when the intent set IS_FROM_ORDERAUNT.
                if (from_aunt) {
                    getEasyInputWord();
                }
                break;
        }

    }


    /**
     * 获取 快捷 word
     */
    private void getEasyInputWord() {
        AuntLoading.getInstance().easyInputWord(this, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // Chips are added only when there is no exception, the body is non-empty, the
                // "resuest_state" value parses to 1 and the "request_data" list is non-empty. In
                // every other case the note field simply gets no chips.
                if (CheckUtil.isEmpty(e)) {
                    if (!CheckUtil.isEmpty(result)) {
                        Map map = EasyInputEntity.getInputResult(result);
                        if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                            List<EasyInputEntity> templist = (List<EasyInputEntity>) map.get("request_data");
                            if (!CheckUtil.isEmpty(templist)) {
                                addEasyInput(templist);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {


    }

    /**
     * 判断信息
     */
    private void checkInfo() {
        // Reset first so a success from an earlier attempt cannot carry over to this one.
        check_state = false;
        switch (edit_state) {
            case EDIT_NAME: //姓名
                // No upper bound is checked here because the watcher already caps names at 12
                // characters. "A" fails with the 2-12 toast, while "Ann" passes.
                if (StringUtil.isEmpty(edit_info))
                    ToastUtil.toast("姓名或昵称为空", 0);
                else if (edit_info.length() < 2)//最少2个字符(包含特殊符号或中文)
                    ToastUtil.toast("姓名或昵称字数2-12个", 0);
                else
                    check_state = true;
                return;
            case EDIT_MOBILE: //手机号
                if (StringUtil.isEmpty(edit_info))
                    ToastUtil.toast("手机号码为空", 0);
                else if (!PhoneNumUtil.isPhoneNum(edit_info))
                    ToastUtil.toast("请输入正确的手机号码", 0);
                else
                    check_state = true;
                return;
            case EDIT_SEVER:    //备注服务
                // Notes are always accepted, including an empty one.
                check_state = true;
                return;
        }
    }

    /**
     * 可点输入的文字
     *
     * @param easylist
     */
    private void addEasyInput(List<EasyInputEntity> easylist) {
        List<String> words = new ArrayList<String>();
        List<String> words_temp = new ArrayList<String>();

        // Trimmed copies of every phrase, in server order. This list shrinks as chips are placed.
        for (int i = 0; i < easylist.size(); i++)
            words_temp.add(easylist.get(i).HomeSerContent.trim());
        // A second guard: chips are built only in note mode opened with IS_FROM_ORDERAUNT.
        if (edit_state != EDIT_SEVER || !from_aunt)
            return;// 如果不是 从阿姨过来 或者不是编辑备注
        // Runs at most easylist.size() times, one row per pass, and stops early once every phrase
        // has been placed.
        for (int i = 0; i < easylist.size(); i++) {
            if (!CheckUtil.isEmpty(words_temp)) {
                words.clear();
                words.addAll(words_temp);
            } else {
                break;
            }
            View item_view = View.inflate(EditHwActivity.this, R.layout.item_aunt_serverlinear, null);
            RelayoutViewTool.relayoutViewWithScale(item_view, Aunt.screenWidthScale);
            LinearLayout linearLayout = (LinearLayout) item_view.findViewById(R.id.item_aunt_serverlinear_ll);
            String present_total = "";
            for (int j = 0; j < words.size(); j++) { // 一行21个字符
                // Each row gets a character budget of 21 minus the index j, so later candidates
                // face a tighter limit whether or not earlier ones were placed. For example, with
                // phrases of lengths 4, 3 and 15: 4 ≤ 21 fits, 7 ≤ 20 fits, and 22 > 19 is left
                // for the next row.
                if ((present_total + words.get(j)).length() <= 21 - j && !CheckUtil.isEmpty(words_temp)) {
                    present_total = present_total + words.get(j);
                    TextView tv = new TextView(this);
                    View _view = View.inflate(EditHwActivity.this, R.layout.item_aunt_server, null);
                    RelayoutViewTool.relayoutViewWithScale(_view, Aunt.screenWidthScale);
                    TextView tv_aunt_server_item1 = (TextView) _view.findViewById(R.id.tv_aunt_server_item1);
                    TextView tv_aunt_server_item2 = (TextView) _view.findViewById(R.id.tv_aunt_server_item2);
                    TextView tv_aunt_server_item3 = (TextView) _view.findViewById(R.id.tv_aunt_server_item3);
                    TextView tv_aunt_server_item4 = (TextView) _view.findViewById(R.id.tv_aunt_server_item4);
                    // Math.random()*4 lies in [0,4), so the cast gives 0 to 3 and exactly one of
                    // the four styled TextViews in the layout is shown and used.
                    int random_bg = (int) (Math.random() * 4);
                    if (random_bg == 0) {
                        tv_aunt_server_item1.setVisibility(View.VISIBLE);
                        tv = tv_aunt_server_item1;
                    } else if (random_bg == 1) {
                        tv_aunt_server_item2.setVisibility(View.VISIBLE);
                        tv = tv_aunt_server_item2;
                    } else if (random_bg == 2) {
                        tv_aunt_server_item3.setVisibility(View.VISIBLE);
                        tv = tv_aunt_server_item3;
                    } else if (random_bg == 3) {
                        tv_aunt_server_item4.setVisibility(View.VISIBLE);
                        tv = tv_aunt_server_item4;
                    }
                    tv.setTag(words.get(j));
                    tv.setText(words.get(j));
                    tv.setTextColor(getResources().getColor(R.color.easyinput_textclr_selector));
                    linearLayout.addView(_view);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Appends the chip's tag to the trimmed note, adding a comma only when
                            // the note is not empty. For example, "带工具" plus "擦玻璃" becomes
                            // "带工具,擦玻璃". The cursor then moves to the end.
                            String present_text = et_editinfo_sever.getText().toString().trim();
                            if (CheckUtil.isEmpty(present_text))
                                present_text += view.getTag(); //如果编辑框里面没有 文字的话直接附加文字
                            else
                                present_text += "," + view.getTag();
                            et_editinfo_sever.setText(present_text);
                            int lastpositon = et_editinfo_sever.length();
                            et_editinfo_sever.setSelection(lastpositon);
                        }
                    });
                    // Removes only the first matching entry, so duplicates stay available for
                    // further chips.
                    for (int m = 0; m < words_temp.size(); m++)    //去除重复的
                        if (words_temp.get(m).equals(words.get(j))) {
                            words_temp.remove(m);
                            break;
                        }
                } else if (CheckUtil.isEmpty(words_temp)) {
                    break;
                }
            }
            // The row is appended even if no phrase fitted in it.
            words.clear();
            words.addAll(words_temp);
            act_editinfo_selectone_ll.addView(item_view);
        }

    }

    //textview的样式
    private int[] res_bg =
            new int[]{
                    R.drawable.easyinput_blue_bg,
                    R.drawable.easyinput_pink_bg,
                    R.drawable.easyinput_green_bg,
                    R.drawable.easyinput_yellow_bg,};

    /**
     * 添加一个快捷输入标签
     *
     * @param _text
     * @param linearLayout
     */
    private void newTextView(String _text, LinearLayout linearLayout) {


        View item_view = View.inflate(EditHwActivity.this, R.layout.item_aunt_server, null);
        RelayoutViewTool.relayoutViewWithScale(item_view, Aunt.screenWidthScale);
        TextView tv_aunt_server_item = (TextView) item_view.findViewById(R.id.tv_aunt_server_item);
        tv_aunt_server_item.setTag(_text);
        tv_aunt_server_item.setText(_text);
        tv_aunt_server_item.setTextColor(getResources().getColor(R.color.easyinput_textclr_selector));
        int random_bg = (int) (Math.random() * 4);
        tv_aunt_server_item.setBackgroundResource(res_bg[random_bg]);
        linearLayout.addView(item_view);
        tv_aunt_server_item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String present_text = et_editinfo_sever.getText().toString().trim();
                if (CheckUtil.isEmpty(present_text))
                    present_text += view.getTag(); //如果编辑框里面没有 文字的话直接附加文字
                else
                    present_text += "," + view.getTag();
                et_editinfo_sever.setText(present_text);
                int lastpositon = et_editinfo_sever.length();
                et_editinfo_sever.setSelection(lastpositon);
            }
        });
    }


}

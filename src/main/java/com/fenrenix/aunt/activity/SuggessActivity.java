/*
 * Shows a feedback form to logged-in users, counts the typed characters against a 300-character
 * cap, and posts the trimmed text to the suggestion endpoint. The static tome entry point checks
 * the stored token first; onCreate then builds the view through initView, which wires the filters,
 * the counter and the click handlers. Submitting goes through commitContent. Its server reply
 * either closes the screen or is handed to TokenUtil, whose callback can run commitContent again.
 * onResume and onPause report the screen's session to Umeng analytics.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class SuggessActivity extends BaseActivity implements View.OnClickListener {


    private TextView nav_title;
    private TextView btn_left;
    private Button btn_right;
    private EditText content;
    private TextView words_num;

    /**
     * Sets both the LengthFilter cap on the input and the denominator shown in the counter.
     */
    private int max = 300;
    private LinearLayout topbar;

    public static void tome(Context context)
    {
        // An empty stored token means no login, so the user is sent to the login screen instead of
        // this one.
        if (SpUtils.getInstance(context).getToken().equals(""))
        {
            LoginActivity.tome(context);
        }else {
            context.startActivity(new Intent(context,SuggessActivity.class));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggess);

        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // The top padding adds the status bar height, so the bar's contents start below it with a
        // 5 px margin.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_left = (TextView) findViewById(R.id.btn_left);
        words_num = (TextView) findViewById(R.id.words_num);
        content = (EditText) findViewById(R.id.content);

        // 顶部布局
        nav_title.setText("意见反馈");

        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText("提交");
        btn_right.setTextColor(getResources().getColor(R.color.pink2));

        // 过滤
        chineseFilter();
        content.addTextChangedListener(wordCountListener());
        // setFilters replaces the field's filter array, so this LengthFilter is the only filter in
        // effect and input beyond max characters is cut off.
        InputFilter[] filters = {new InputFilter.LengthFilter(max)};
        content.setFilters(filters);


        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:

                finish();

                break;
            case R.id.btn_right:
                // 提交
                commitContent();

                break;
        }

    }

    // 提交
    private void commitContent() {
        // Trimming makes whitespace-only input count as empty, which shows the prompt and sends
        // nothing.
        final String contentStr = content.getText().toString().trim();
        if (contentStr.equals("")) {
            TShow.makeText(SuggessActivity.this, "请写下您宝贵的意见和建议");
            return;
        }

        // 请求网络
        String url = UrlManager.getInstance().addSuggest();
        Map<String, String> params = new HashMap<>();
        params.put("content", contentStr);

        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);

                // The failure text goes to TokenUtil; if its callback reports success,
                // commitContent runs again and reads the field afresh.
                TokenUtil.tokenproblem(SuggessActivity.this, e, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        commitContent();
                    }
                });
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {

                    JSONObject json = new JSONObject(s);
                    // The server's message is shown whether or not the status is success.
                    TShow.makeText(SuggessActivity.this, json.getString("message"));

                    // Only the exact status "success" closes the screen; any other status passes
                    // the raw response to TokenUtil, with the same resubmit callback as the
                    // failure path.
                    if (json.getString("status").equals("success")) {
                        finish();
                    } else {

                        TokenUtil.tokenproblem(SuggessActivity.this, s, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                commitContent();
                            }
                        });
                    }

                } catch (JSONException e) {
                    // getString throws when a key is missing, so a reply without status or message
                    // lands here too; it is only logged and the screen stays open.
                    e.printStackTrace();
                }

            }


        });
    }


    private InputFilter chineseFilter() {
        return new InputFilter() {
            private String regEx = "[\\u4e00-\\u9fa5]";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each Chinese character counts twice, once for its length and once more from
                // getChineseCount. Example: dest "ab" scores 2 and source "中" scores 1+1, so the
                // total is 4 and the source is kept. Any total above 10 returns "" and drops the
                // input.
                if ((dest.toString().length() + getChineseCount(dest.toString()))
                        + (source.toString().length() + getChineseCount(source.toString())) > 10) {
                    L.e("log:已经达到字数限制范围");
                    return "";
                }
                return source;
            }

            /* 获取字符中汉字的个数 */
            private float getChineseCount(String str) {
                // 有不只一个的话将后面的都累加起来
                float count = 0;
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(str);

                // The pattern has no groups, so groupCount() is 0 and each match adds exactly 1;
                // "汉a字" gives 2.
                while (m.find()) {
                    for (int i = 0; i <= m.groupCount(); i++) {
                        count += 1;
                    }

                }
                return count;
            }
        };
    }

    private TextWatcher wordCountListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over max, so 12 characters display
                // "12/300".
                int size = s.length();
                words_num.setText(size + "/" + max);

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng onResume and onPause calls are paired so the analytics session covers only the
        // time the screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

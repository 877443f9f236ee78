/*
 * Shows one person's details from a serialized AppraiseListBean.DataBean and lets the user score a
 * set of rating items and write a short comment. tome puts the bean in the intent, onCreate reads
 * it back and binds views, and setData fills the header and then GETs the rating items for type
 * person. The item list goes to AppraiseItemAdapter, and each star change returns through
 * xinItemClick into xinxinMap, which also refreshes the overall bar. Commit is refused until the
 * items have loaded and each one has a score; a successful POST opens AppraiseWebActivity and
 * closes this screen. Failures of either request go to TokenUtil.tokenproblem, whose tokensuccess
 * callback reruns that same request.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.AppraiseItemAdapter;
import com.fenrenix.aunt.bean.AppraiseItemBean;
import com.fenrenix.aunt.bean.AppraiseListBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraiseAuntActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack, AppraiseItemAdapter.XinItemCallBack {


    private LinearLayout topbar;
    private TextView nav_title;
    private TextView btn_left;
    private ImageView head_img;
    private TextView name;
    private TextView sum;
    private ImageView control_img;
    private TextView commit;
    private LinearLayout comment_ll;
    private EditText describe;
    private RatingBar rating_all;
    private RatingBar rating_xx;
    private RatingBar rating_fw;
    private RatingBar rating_gt;
    private RatingBar rating_wh;
    private RatingBar rating_wdx;
    private RatingBar rating_ys;
    private RatingBar rating_jy;
    private RatingBar rating_xl;
    private RatingBar rating_study;
    RecyclerView recy;
    private AppraiseListBean.DataBean showData;
    private TextView aunt_id;
    ImageView iv_ren_zheng;
    private TextView craft;
    private TextView words_num;

    private boolean isShowing = true;
    /**
     * Upper bound on comment length, used by both the LengthFilter on describe and the counter
     * text, so changing it changes both.
     */
    private int max = 150;

    /**
     * The bean travels under the "showData" key, which onCreate reads back, so the two key strings
     * must match and the bean must stay Serializable.
     */
    public static void tome(Context context, AppraiseListBean.DataBean auntBean) {
        Intent intent = new Intent(context, AppraiseAuntActivity.class);
        intent.putExtra("showData",auntBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise_aunt);
        // Null when started without the extra; setData then skips the header and never loads the
        // items, so commit stays blocked.
        showData = (AppraiseListBean.DataBean) getIntent().getSerializableExtra("showData");
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Adds the status bar height to the top padding so the bar's content clears it, with 5 px
        // more on top and bottom.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this)+5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        head_img = (ImageView) findViewById(R.id.head_img);
        name = (TextView) findViewById(R.id.name);
        sum = (TextView) findViewById(R.id.sum);
        control_img = (ImageView) findViewById(R.id.control_img);
        commit = (TextView) findViewById(R.id.commit);
        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        describe = (EditText) findViewById(R.id.describe);
        rating_all = (RatingBar) findViewById(R.id.rating_all);
        rating_xx = (RatingBar) findViewById(R.id.rating_xx);
        rating_fw = (RatingBar) findViewById(R.id.rating_fw);
        rating_gt = (RatingBar) findViewById(R.id.rating_gt);
        rating_wh = (RatingBar) findViewById(R.id.rating_wh);
        rating_wdx = (RatingBar) findViewById(R.id.rating_wdx);
        rating_ys = (RatingBar) findViewById(R.id.rating_ys);
        rating_jy = (RatingBar) findViewById(R.id.rating_jy);
        rating_xl = (RatingBar) findViewById(R.id.rating_xl);
        rating_study = (RatingBar) findViewById(R.id.rating_study);
        recy = (RecyclerView) findViewById(R.id.recy);
        iv_ren_zheng = (ImageView) findViewById(R.id.iv_ren_zheng);
        aunt_id = (TextView) findViewById(R.id.aunt_id);
        craft = (TextView) findViewById(R.id.craft);
        words_num = (TextView) findViewById(R.id.words_num);
        nav_title.setText("评价阿姨");

        // Two-column grid of rating items whose own vertical scrolling is switched off.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy.setLayoutManager(gridLayoutManager);
        // Both arguments are this activity, which implements XinItemCallBack; xinItemClick gathers
        // the per-item scores.
        adapter = new AppraiseItemAdapter(this,this);
        recy.setAdapter(adapter);

        describe.addTextChangedListener(wordCountListener());
        // The filter truncates typed or pasted text at max chars, so the counter never reads
        // beyond 150/150.
        describe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
        setData();
    }

    private void setData() {
        if (showData == null) {
            return;
        }
        // Glide is given the application context, so the load is tied to the app's lifetime
        // instead of this activity's.
        Glide.with(MyApplication.getInstance()).load(showData.getPhoto()).into(head_img);
        name.setText(showData.getName());
        sum.setText(showData.getSummary());
        // Only a verify value of exactly 1 shows iv_ren_zheng; any other value hides it.
        if (showData.getVerify() == 1) {
            iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            iv_ren_zheng.setVisibility(View.GONE);
        }
        aunt_id.setText("ID：" + showData.getSn());
        craft.setText(showData.getCraft());

        evaluationItemData();
    }

    private TextWatcher wordCountListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 chars, the same unit the LengthFilter counts, so 12 typed chars
                // show "12/150".
                int length = s.length();
                words_num.setText(length + "/" + max);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    private void CommitComment() {
        // Items must have loaded and xinxinMap must hold one entry per item. Keys are item ids, so
        // rating one item twice overwrites: with 4 items, three rated (one twice) leaves size 3
        // and the prompt. Passing this guard also means showData is non-null, since items are
        // fetched only when it exists.
        if (appraiseItemBean == null || xinxinMap.size() < appraiseItemBean.getData().size()) {
            TShow.makeText(this, "请全部评分");
            return;
        }
        String url = UrlManager.getInstance().addComment();
        Map<String, String> map = new HashMap<>();


        map.put("id", showData.getId());
        map.put("summary", describe.getText().toString().trim());


        // Each rated item becomes its own form field, id to value as text; 4.0f becomes "4.0", and
        // appending "" changes nothing.
        for (String key : xinxinMap.keySet()) {
            float value = xinxinMap.get(key);
            map.put(key, String.valueOf(value) + "");
        }

        // On failure this activity is the callback, so tokensuccess reruns CommitComment and
        // rebuilds the form from the current input.
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                TokenUtil.tokenproblem(AppraiseAuntActivity.this, errorMsg, AppraiseAuntActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Any status other than "success" also goes to tokenproblem, with the raw
                    // response in place of an error message.
                    if (object.getString("status").equals("success")) {
                        TShow.makeText(AppraiseAuntActivity.this, object.getString("message"));

                        // The list URL appends the rated id, type=1 and the saved app token to the
                        // MyauntCommentList base.
                        String url = UrlManager.getInstance().MyauntCommentList() + showData.getId() + "&type=1&apptoken=" + SpUtils.getInstance(AppraiseAuntActivity.this).getToken();
                        AppraiseWebActivity.toMe(AppraiseAuntActivity.this, "评论", url,showData);
                        MyApplication.finishActivity();
                        // Closing after starting the web screen keeps back navigation from
                        // returning to the submitted form.
                        finish();
                    } else {
                        TokenUtil.tokenproblem(AppraiseAuntActivity.this, response, AppraiseAuntActivity.this);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the user sees nothing and stays on the
                    // form.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void tokensuccess() {
        CommitComment();
    }

    @Override
    public void onClick(View v) {
        // Back closes without sending anything; commit runs the validation in CommitComment.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.commit:
                CommitComment();
                break;
            default:
                break;
        }
    }

    AppraiseItemAdapter adapter;
    /**
     * Null until the item GET succeeds; the commit guard and the overall average both use its item
     * count.
     */
    AppraiseItemBean appraiseItemBean;

    /**
     * Item id to the star value last chosen for it, written only by xinItemClick.
     */
    HashMap<String, Float> xinxinMap = new HashMap<>();

    @Override
    public void xinItemClick(String id, float value) {
        xinxinMap.put(id, value);
        // overall rating is the rounded-up average over all rating items
        float f_sum = 0;
        for (String key : xinxinMap.keySet()) {
            f_sum += xinxinMap.get(key);
        }
        // Divides by the total item count, not by how many are rated: with 3 items scored 4 and 5,
        // 9/3 = 3.0 shows 3 stars; a third score of 4 gives 13/3 ≈ 4.33, which rounds up to 5.
        float v_quan = (float) Math.ceil(f_sum / appraiseItemBean.getData().size());
        rating_all.setStar(v_quan);
    }


    private void evaluationItemData() {

        // type=person picks the rating item set for this screen.
        String url = UrlManager.getInstance().getEvaluationitem() + "?type=person";

        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // An anonymous callback is used so a recovered token refetches the items rather
                // than submitting a comment.
                TokenUtil.tokenproblem(AppraiseAuntActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        evaluationItemData();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // On any other status nothing changes, so appraiseItemBean stays null and
                    // commit keeps showing the prompt.
                    if (object.getString("status").equals("success")) {
                        // Gson parses the whole body again into the bean; its data list becomes
                        // the grid items.
                        appraiseItemBean = new Gson().fromJson(response, AppraiseItemBean.class);
                        adapter.setData(appraiseItemBean.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng analytics sees this screen's resume and pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows a manager's details from a serialized AppraiseListBean.DataBean and lets the user score
 * that manager item by item and add a short comment. tome stores the bean in the intent, onCreate
 * reads it and binds views, and setData fills the header, star rating and badge before GETting the
 * rating items for type manager. AppraiseItemAdapter shows those items, and star taps arrive in
 * xinItemClick, which records them in xinxinMap and updates the overall bar. Commit needs the item
 * list loaded and a score for each item; on success the comment list opens in AppraiseWebActivity
 * and this screen closes. Failed requests go to TokenUtil.tokenproblem, and its tokensuccess
 * callback repeats the request that failed.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class AppraiseManagerActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack, AppraiseItemAdapter.XinItemCallBack {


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
    private RatingBar rating_sq;
    private RatingBar rating_ppd;
    private RatingBar rating_hf;

    RecyclerView recy;
    private RatingBar rating_jd;
    private TextView content;
    private RatingBar star;
    ImageView iv_ren_zheng;
    private RatingBar rating_rl;
    private RatingBar rating_ms;
    private RatingBar rating_tj;
    private RatingBar rating_tg;
    private RatingBar rating_td;
    private TextView words_num;

    private boolean isShowing = true;
    /**
     * Comment length limit shared by the LengthFilter and the "n/150" counter.
     */
    private int max = 150;

    private AppraiseListBean.DataBean showData;

    /**
     * Puts the bean under "showData", the key onCreate reads, so the bean class must stay
     * Serializable.
     */
    public static void tome(Context context, AppraiseListBean.DataBean auntBean) {
        Intent intent = new Intent(context, AppraiseManagerActivity.class);
        intent.putExtra("showData", auntBean);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise_manager);
        // May be null if the extra is absent; setData then returns early and the rating items are
        // never requested.
        showData = (AppraiseListBean.DataBean) getIntent().getSerializableExtra("showData");
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Top padding adds the status bar height plus 5 px so the title bar sits below the status
        // bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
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

        rating_jd = (RatingBar) findViewById(R.id.rating_jd);
        rating_sq = (RatingBar) findViewById(R.id.rating_sq);

        rating_rl = (RatingBar) findViewById(R.id.rating_rl);

        rating_ms = (RatingBar) findViewById(R.id.rating_ms);
        rating_ppd = (RatingBar) findViewById(R.id.rating_ppd);
        rating_tj = (RatingBar) findViewById(R.id.rating_tj);
        rating_tg = (RatingBar) findViewById(R.id.rating_tg);
        rating_hf = (RatingBar) findViewById(R.id.rating_hf);
        rating_td = (RatingBar) findViewById(R.id.rating_td);


        recy = (RecyclerView) findViewById(R.id.recy);
        content = (TextView) findViewById(R.id.content);
        star = (RatingBar) findViewById(R.id.star);
        words_num = (TextView) findViewById(R.id.words_num);
        iv_ren_zheng = (ImageView) findViewById(R.id.iv_ren_zheng);
        nav_title.setText("评价经纪人");

        // Grid of two columns that never scrolls vertically on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy.setLayoutManager(gridLayoutManager);


        // This activity fills both arguments; as XinItemCallBack it receives each star change in
        // xinItemClick.
        adapter = new AppraiseItemAdapter(this, this);
        recy.setAdapter(adapter);

        describe.addTextChangedListener(wordCountListener());
        // Input stops at max chars, keeping the counter at or below 150/150.
        describe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
        setData();
    }

    private void setData() {
        if (showData == null) {
            return;
        }
        // Loads the photo with the application context, so the request does not follow this
        // activity's lifecycle.
        Glide.with(MyApplication.getInstance()).load(showData.getPhoto()).into(head_img);
        name.setText(showData.getName());
        // Here sum shows the craft text and content below shows the summary.
        sum.setText(showData.getCraft());

        if (showData.getVerify() == 1) {
            // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
            // variant, so bounds are set to the icon's minimum size first; 20 px of padding keeps
            // it off the name.
            Drawable drawable = getResources().getDrawable(R.mipmap.zheng_pic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawables(null, null, drawable, null);
            name.setCompoundDrawablePadding(20);
        }

        content.setText(showData.getSummary());
        // The existing star value from the bean is shown read-only beside the new ratings.
        star.setStar(showData.getStar());

        // Verify equal to 1 shows iv_ren_zheng as well as the icon on the name; any other value
        // hides it.
        if (showData.getVerify() == 1) {
            iv_ren_zheng.setVisibility(View.VISIBLE);
        } else {
            iv_ren_zheng.setVisibility(View.GONE);
        }

        evaluationItemData();
    }

    private TextWatcher wordCountListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts chars as LengthFilter does, so 30 typed chars read "30/150".
                int length = s.length();
                words_num.setText(length + "/" + max);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }


    private void CommitComment() {
        // The item list must be loaded and xinxinMap must hold an entry for each item id.
        // Re-rating an item replaces its entry, so 5 items with four distinct ratings still gives
        // 4 < 5 and the prompt. Passing also implies showData is set, since items load only when
        // it exists.
        if (appraiseItemBean == null || xinxinMap.size() < appraiseItemBean.getData().size()) {
            TShow.makeText(this, "请全部评分");
            return;
        }
        String url = UrlManager.getInstance().addComment();
        Map<String, String> map = new HashMap<>();


        // The form carries the manager id and the trimmed comment text, which may be empty.
        map.put("id", showData.getId());
        map.put("summary", describe.getText().toString().trim());


        // Adds one field per rated item, keyed by item id, with the value as text such as "3.0".
        for (String key : xinxinMap.keySet()) {
            float value = xinxinMap.get(key);
            map.put(key, String.valueOf(value) + "");
        }

        // A failure hands this activity to tokenproblem, so tokensuccess calls CommitComment again
        // and rereads the inputs.
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                TokenUtil.tokenproblem(AppraiseManagerActivity.this, errorMsg, AppraiseManagerActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-success status is treated like a failure and passed to tokenproblem
                    // with the full response.
                    if (object.getString("status").equals("success")) {
                        TShow.makeText(AppraiseManagerActivity.this, object.getString("message"));

                        // Builds the list URL from the MymanagerCommentList base, the manager id,
                        // type=2 and the saved app token.
                        String url = UrlManager.getInstance().MymanagerCommentList() + showData.getId() + "&type=2&apptoken=" + SpUtils.getInstance(AppraiseManagerActivity.this).getToken();
                        AppraiseWebActivity.toMe(AppraiseManagerActivity.this, "评论", url, showData);
                        MyApplication.finishActivity();
                        // Finishing after launching the web screen means back never returns to the
                        // filled-in form.
                        finish();
                    } else {
                        TokenUtil.tokenproblem(AppraiseManagerActivity.this, response, AppraiseManagerActivity.this);
                    }
                } catch (JSONException e) {
                    // Bad JSON is only logged; the form stays open with no message.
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
        // Back leaves without sending; commit goes through CommitComment's checks.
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
     * Stays null until the item request succeeds; its item count drives the commit check and the
     * average.
     */
    AppraiseItemBean appraiseItemBean;

    /**
     * Latest star value per item id, filled by xinItemClick.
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
        // The sum is divided by the full item count, so unrated items pull the average down: 4
        // items rated 5 and 4 give 9/4 = 2.25, shown as 3; all four at 5, 4, 4, 5 give 18/4 = 4.5,
        // shown as 5.
        float v_quan = (float) Math.ceil(f_sum / appraiseItemBean.getData().size());
        rating_all.setStar(v_quan);
    }

    private void evaluationItemData() {

        // type=manager selects the rating items for this screen.
        String url = UrlManager.getInstance().getEvaluationitem() + "?type=manager";

        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // A separate callback makes a recovered token refetch the items instead of
                // submitting.
                TokenUtil.tokenproblem(AppraiseManagerActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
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
                    // Other statuses are ignored, so appraiseItemBean stays null and commit keeps
                    // prompting.
                    if (object.getString("status").equals("success")) {
                        // Gson reads the full body into the bean, and its data list becomes the
                        // grid content.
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
        // Reports this screen's resume to Umeng analytics, matched by the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

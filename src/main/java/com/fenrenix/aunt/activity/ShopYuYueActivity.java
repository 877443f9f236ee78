/*
 * Collects a store booking (contact name, phone, service type and visit date) and posts it as an
 * order tied to the store id taken from the intent. The phone is read from saved preferences on
 * each resume and can only be changed through BindMobileActivity. The service type and the date
 * are kept in the tags of their TextViews, and the tags are what gets sent; the text is only for
 * display. The craft list is downloaded once and kept in craftListBean for the dialog. The submit
 * handler copies the checked values into fields, so tokensuccess, called by TokenUtil after a
 * token refresh, can post the same booking again through yuYue().
 */
package com.fenrenix.aunt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.CraftListBean;
import com.fenrenix.aunt.dialog.DataPickDialogFragment;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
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

/**
 * 预约门店
 * The employer books a visit to a store. The store comes in the Bundle (id, img, name, star:int)
 * that ShopDetailActivity builds; the booking is posted as an order with the store's id.
 */
public class ShopYuYueActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;

    ImageView iv_img_shop_yy;
    TextView tv_name_shop_yy;
    RatingBar rb_star_shop_yy;

    EditText et_name_shop_yy;
    TextView tv_phone_shop_yy;
    TextView tv_craft_shop_yy;
    TextView tv_time_shop_yy;
    EditText et_detail_shop_yy;
    TextView tv_save_shop_yy;

    /**
     * Created once in initView and reused for every tap on the time field.
     */
    DataPickDialogFragment dataPickDialogFragment;

    /**
     * Empty until the intent carries "id". Submit refuses to post while it is empty.
     */
    String id = "";
    String img = "";
    String name = "";
    /**
     * Read with getIntExtra, so the Bundle must store it as an int; any other type yields the
     * default 0.
     */
    int star = 0;

    /** Values of the last submit; tokensuccess posts them again. */
    String name_str, phone_str, craft_str, time_str, detail_str;

    /**
     * A missing token sends the user to login instead.
     */
    public static void toMe(Context context, Bundle bundle) {
        // A null or empty token opens the login screen instead, and the bundle is not used.
        if (SpUtils.getInstance(context).getToken() == null || SpUtils.getInstance(context).getToken().length() == 0) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, ShopYuYueActivity.class);
            // The keys id, img, name and star are read back in onCreate.
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_yu_yue);
        Intent intent = getIntent();
        // Without "id", the store fields stay empty and submit stops at the store check.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
            img = intent.getStringExtra("img");
            name = intent.getStringExtra("name");
            star = intent.getIntExtra("star", 0);
        }
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        iv_img_shop_yy = (ImageView) findViewById(R.id.iv_img_shop_yy);
        tv_name_shop_yy = (TextView) findViewById(R.id.tv_name_shop_yy);
        rb_star_shop_yy = (RatingBar) findViewById(R.id.rb_star_shop_yy);
        et_name_shop_yy = (EditText) findViewById(R.id.et_name_shop_yy);
        tv_phone_shop_yy = (TextView) findViewById(R.id.tv_phone_shop_yy);
        tv_craft_shop_yy = (TextView) findViewById(R.id.tv_craft_shop_yy);
        tv_time_shop_yy = (TextView) findViewById(R.id.tv_time_shop_yy);
        et_detail_shop_yy = (EditText) findViewById(R.id.et_detail_shop_yy);
        tv_save_shop_yy = (TextView) findViewById(R.id.tv_save_shop_yy);

        nav_title.setText("预约门店");
        // Loads with the application context, so the image request is tied to the app's lifecycle
        // rather than this activity's.
        Glide.with(MyApplication.getInstance()).load(img).into(iv_img_shop_yy);
        tv_name_shop_yy.setText(name);
        rb_star_shop_yy.setRating(star);
        // Prefills the contact name from the saved user name. The user may edit it.
        et_name_shop_yy.setText(SpUtils.getInstance(this).getUserName());

        dataPickDialogFragment = new DataPickDialogFragment();
        // Only today or later can be picked.
        dataPickDialogFragment.setMaxOrMin(0);
        dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
            @Override
            public void onPick(String showTime, long mTime) {
                tv_time_shop_yy.setText(showTime);
                // The server takes seconds.
                tv_time_shop_yy.setTag(mTime / 1000);
            }
        });

        btn_left.setOnClickListener(this);
        tv_phone_shop_yy.setOnClickListener(this);
        tv_craft_shop_yy.setOnClickListener(this);
        tv_time_shop_yy.setOnClickListener(this);
        tv_save_shop_yy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a number changed in BindMobileActivity shows on return.
        tv_phone_shop_yy.setText(SpUtils.getInstance(this).getPhone());
        // Paired with MobclickAgent.onPause in onPause for Umeng's screen timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_phone_shop_yy:
                // The phone cannot be edited here. Tapping opens BindMobileActivity, and onResume
                // shows the new number on return.
                BindMobileActivity.tome(this);
                break;
            case R.id.tv_craft_shop_yy:
                getCraft();
                break;
            case R.id.tv_time_shop_yy:
                // A tap while the picker is already showing is ignored, so the fragment is never
                // added twice.
                if (dataPickDialogFragment.isShowimg())
                    return;
                dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");
                break;
            case R.id.tv_save_shop_yy:
                // Each check stops at the first missing value with a toast. Values already read
                // stay in the fields until the next submit.
                name_str = et_name_shop_yy.getText().toString().trim();
                if (name_str.length() == 0) {
                    TShow.makeText(this, "请输入姓名");
                    return;
                }
                phone_str = tv_phone_shop_yy.getText().toString().trim();
                if (phone_str.length() == 0) {
                    TShow.makeText(this, "请填写手机号码");
                    return;
                }
                // Checks the tag rather than the text, because only a pick from the list sets the
                // tag, and the tag holds the value that is sent.
                if (tv_craft_shop_yy.getTag() == null) {
                    TShow.makeText(this, "请选择服务类型");
                    return;
                }
                craft_str = tv_craft_shop_yy.getTag().toString();
                // The tag holds the picked time in seconds as a Long; toString gives its decimal
                // form.
                if (tv_time_shop_yy.getTag() == null) {
                    TShow.makeText(this, "请选择到店时间");
                    return;
                }
                time_str = tv_time_shop_yy.getTag().toString();
                // Checked after the form fields, so a missing store only shows up once everything
                // else is filled.
                if (id == null || id.length() == 0) {
                    TShow.makeText(this, "请选择预约的门店");
                    return;
                }
                detail_str = et_detail_shop_yy.getText().toString().trim();
                yuYue();
                break;
        }
    }

    /**
     * Parsed craft list; null until the first successful fetch.
     */
    CraftListBean craftListBean;
    /**
     * The craft dialog now showing. The close icon and each list row dismiss it through this
     * field.
     */
    Dialog dialog;

    /**
     * The craft list is fetched once and kept; later taps reopen the dialog without a request.
     */
    private void getCraft() {
        // Reuses the kept list. A failed or unsuccessful fetch leaves it null, so the next tap
        // requests it again.
        if (craftListBean != null) {
            showCraft();
            return;
        }
        OkHttpUtils.getInstance().get(UrlManager.getInstance().getCraftList(), new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // A token problem here uses an inline callback that repeats this fetch, not the
                // booking.
                TokenUtil.tokenproblem(ShopYuYueActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getCraft();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        // Parsed only when status is "success". A JSON error is only printed, and
                        // the dialog does not open.
                        craftListBean = new Gson().fromJson(response, CraftListBean.class);
                        showCraft();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showCraft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout supplies the close icon and the RecyclerView of crafts.
        View dialogV = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancel_x = (ImageView) dialogV.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) dialogV.findViewById(R.id.craft_list);
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        craft_list.setLayoutManager(new LinearLayoutManager(this));
        craft_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is a plain TextView made in code. Layout params and padding are applied
                // when it is bound.
                TextView t = new TextView(ShopYuYueActivity.this);
                return new RecyclerView.ViewHolder(t) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TextView t = (TextView) holder.itemView;
                t.setText(craftListBean.getData().get(position).getName());
                t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Padding is 20 dp left, 15 dp top and right and 0 bottom, converted to pixels for
                // this screen.
                t.setPadding(CommonMethod.dip2px(ShopYuYueActivity.this, 20), CommonMethod.dip2px(ShopYuYueActivity.this, 15),
                        CommonMethod.dip2px(ShopYuYueActivity.this, 15), 0);
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is shown; the tag is what is sent as "craft".
                        tv_craft_shop_yy.setText(craftListBean.getData().get(position).getName());
                        tv_craft_shop_yy.setTag(craftListBean.getData().get(position).getTag());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A response without data shows an empty list.
                return craftListBean.getData() == null ? 0 : craftListBean.getData().size();
            }
        });
        builder.setView(dialogV);
        dialog = builder.create();
        // The transparent window background lets the layout's own drawing show; the dim behind is
        // set to 0.35.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        // Outside taps do not close it. Only the close icon or a pick does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The size is set after show(), with the width fixed at 220 dp and the height fitting the
        // content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = CommonMethod.dip2px(this, 220);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Posts the booking with the values of the last submit.
     */
    private void yuYue() {
        // Sends the fields set by the last passing submit, so a retry sends exactly what was
        // submitted then.
        Map<String, String> params = new HashMap<>();
        params.put("name", name_str);
        params.put("craft", craft_str);
        params.put("store_id", id);
        params.put("mobile", phone_str);
        // The picked date in seconds, as stored in the time view's tag.
        params.put("datetime", time_str);
        params.put("detail", detail_str);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().buildOrder(), params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // After a token refresh the same booking is posted again.
                TokenUtil.tokenproblem(ShopYuYueActivity.this, msg, ShopYuYueActivity.this);
            }

            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("success")) {
                        // Both the button and closing the dialog finish the screen; call2 does
                        // nothing here.
                        new GoPhoneUtils(ShopYuYueActivity.this).NormalShow("预约反馈", "预约成功！稍后会有工作人员联系您，请保持电话畅通！", "知道了", null, false, new PhoneDialogFragment.OnOkClickListener() {
                            @Override
                            public void call(String str) {
                                finish();
                            }

                            @Override
                            public void call2() {

                            }

                            @Override
                            public void close() {
                                finish();
                            }
                        });
                    } else {
                        // "error" shows the server's message, "login" opens login, "token" posts again.
                        TokenUtil.tokenproblem(ShopYuYueActivity.this, json, ShopYuYueActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void tokensuccess() {
        // Resends the stored booking values rather than reading the form again.
        yuYue();
    }
}

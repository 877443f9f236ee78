/*
 * Lets a logged-in user book a place at a meeting session. The form holds a name, a phone number,
 * an optional craft and a required session, and the result is posted to the server. The craft and
 * session pickers each fetch their list once and keep it in a field. The list is shown in a
 * dialog, and a tap on an item writes the chosen value into the picker view's tag. onClick reads
 * those tags at submit time and hands the values to YuYue through fields. YuYue posts them and
 * closes the screen once the success dialog is answered.
 */
package com.fenrenix.aunt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.bean.ActivityListBean;
import com.fenrenix.aunt.bean.CraftListBean;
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

public class MetingYuYueActivity extends BaseActivity implements View.OnClickListener {

    private TextView nav_title, btn_left, commit, craft_check, activityTxt;
    private EditText name;
    private TextView phone;
    private LinearLayout topbar;
    /**
     * Trimmed copies of the form values. onClick fills them just before YuYue runs, so a
     * token-triggered retry of YuYue resends the same values.
     */
    String name_str = "", phone_str = "", craft_str = "", activity_id = "";
    /**
     * Null until the first successful fetch. After that the picker dialog reuses it and does not
     * fetch again.
     */
    CraftListBean craftListBean;//手艺列表
    ActivityListBean activityListBean;//面会列表

    /**
     * Only a token equal to the empty string counts as logged out here; such users go to
     * LoginActivity instead of this screen.
     */
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, MetingYuYueActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meting_yu_yue);
        initeView();
    }

    private void initeView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // The top padding adds the status bar height plus 5 px, so the bar's content sits below
        // the status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        commit = (TextView) findViewById(R.id.commit);
        craft_check = (TextView) findViewById(R.id.craft_check);
        name = (EditText) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        activityTxt = (TextView) findViewById(R.id.activityTxt);
        nav_title.setText("雇主见面会");
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
        craft_check.setOnClickListener(this);
        activityTxt.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is inherited from BaseActivity. When it is set, returning here without a token
        // closes the screen before any field is refilled.
        if (toLogin) {
            //判断登录
            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }
        // Refilled on every resume so a number changed in BindMobileActivity shows up on return.
        // The name is filled only while the field is empty, so a name typed before leaving stays.
        if (name.getText().length() == 0)
            name.setText("" + SpUtils.getInstance(this).getUserName());
        phone.setText("" + SpUtils.getInstance(this).getPhone());
        // Paired with MobclickAgent.onPause in onPause for Umeng page tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five clickable views, told apart by view id.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.phone:
                BindMobileActivity.tome(this);
                break;
            case R.id.commit:
                // The checks run in order: name, phone, craft, then session. The first failing
                // check shows a toast and returns, so no request is sent.
                name_str = name.getText().toString().trim();
                if (name_str.equals("")) {
                    TShow.makeText(this, "请输入昵称");
                    return;
                }
                phone_str = phone.getText().toString().trim();
                if (phone_str.equals("")) {
                    TShow.makeText(this, "请填写手机号码");
                    return;
                }
                // The craft is optional. With no tag, craft_str keeps its earlier value, which is
                // "" until a craft has been chosen.
                if (craft_check.getTag() != null)
                    craft_str = craft_check.getTag().toString();
                // Only an item tap in the session dialog sets this tag, so null means no session
                // was picked yet.
                if (activityTxt.getTag() == null) {
                    TShow.makeText(this, "请选择雇主见面会场次");
                    return;
                }
                activity_id = activityTxt.getTag().toString();
                // toString never yields null, so in practice only the empty-string check can fail,
                // when the id turns into "".
                if (activity_id == null || activity_id.equals("")) {
                    TShow.makeText(this, "请选择雇主见面会场次");
                    return;
                }

                YuYue();
                break;
            case R.id.craft_check:
                getCraftList();
                break;
            case R.id.activityTxt:
                getActivityList();
                break;
        }
    }

    private void YuYue() {
        String url = UrlManager.getInstance().buildOrder();
        // The server receives four form fields: name, craft tag, session id and mobile.
        Map<String, String> map = new HashMap<>();
        map.put("name", name_str);
        map.put("craft", craft_str);
        map.put("activity_id", activity_id);
        map.put("mobile", phone_str);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String msg) {
                super.onFailure(msg);
                // TokenUtil decides from the failure message whether the token needs handling.
                // When it reports success, the booking is posted again with the stored field
                // values.
                TokenUtil.tokenproblem(MetingYuYueActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        //自动重新请求
                        YuYue();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    // Only status "success" shows feedback. Any other status, or a body that is
                    // not JSON, leaves the form open with nothing further shown by this method.
                    if (status.equals("success")) {
                        // The dialog shows the server's message. Both the call and close callbacks
                        // finish the screen, so answering it either way leaves the form; call2
                        // does nothing.
                        new GoPhoneUtils(MetingYuYueActivity.this).NormalShow(
                                "预约反馈", obj.getString("message"), "知道了", null,
                                false, new PhoneDialogFragment.OnOkClickListener() {

                                    @Override
                                    public void call(String phone) {
                                        finish();
                                    }

                                    @Override
                                    public void close() {
                                        finish();
                                    }

                                    @Override
                                    public void call2() {

                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCraftList() {
        // A cached list skips the network and opens the dialog at once.
        if (craftListBean != null) {
            showDialog();
            return;
        }
        String url = UrlManager.getInstance().getCraftList();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String msg) {
                super.onFailure(msg);
                // Unlike YuYue, the token callback does nothing here, so after the token is
                // handled the user has to tap the picker again.
                TokenUtil.tokenproblem(MetingYuYueActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        // The whole response is parsed into the bean and cached only on success,
                        // so a failed fetch is tried again on the next tap.
                        craftListBean = new Gson().fromJson(response, CraftListBean.class);
                        showDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getActivityList() {
        // Same caching rule as the craft list: one successful fetch per screen instance.
        if (activityListBean != null) {
            showActivityDialog();
            return;
        }
        String url = UrlManager.getInstance().getActivityList();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(MetingYuYueActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("status");
                    if (status.equals("success")) {
                        // Cached only when status is "success"; otherwise the next tap fetches
                        // again.
                        activityListBean = new Gson().fromJson(response, ActivityListBean.class);
                        showActivityDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the current craft dialog so the close icon and the row listeners can dismiss it. It is
     * assigned before show(), and those listeners can only fire after the dialog is visible.
     */
    AlertDialog dialog = null;

    /**
     * Each call builds a new dialog and adapter over the cached craftListBean, so the list must be
     * non-null before this runs.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) view.findViewById(R.id.craft_list);
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        craft_list.setLayoutManager(new LinearLayoutManager(this));
        // An inline adapter with one plain TextView row per entry in the craft list.
        craft_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(MetingYuYueActivity.this);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(craftListBean.getData().get(position).getName());
                // Layout params are set at bind time because the row TextView is created without a
                // parent. MATCH_PARENT makes the whole row width clickable.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // Padding in dp: 20 left, 15 top, 15 right, 0 bottom.
                holder.itemView.setPadding(CommonMethod.dip2px(MetingYuYueActivity.this, 20), CommonMethod.dip2px(MetingYuYueActivity.this, 15), CommonMethod.dip2px(MetingYuYueActivity.this, 15), 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        craft_check.setText(craftListBean.getData().get(position).getName());
                        // The row shows the name, but the tag keeps getTag(), and that tag value
                        // is what onClick sends as craft.
                        craft_check.setTag(craftListBean.getData().get(position).getTag());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return craftListBean.getData().size();
            }
        });
        builder.setView(view);
        dialog = builder.create();
        // A transparent window background lets the inflated layout supply its own background, with
        // a light dim behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        // Outside touches do not close the dialog, so it is left through the close icon or by
        // choosing a row.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is applied after show(), on the window's live attributes, fixing the dialog at
        // 220 dp wide with content-sized height.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = CommonMethod.dip2px(this, 220);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Separate from dialog, so each picker's listeners dismiss only their own dialog.
     */
    AlertDialog dialog2 = null;

    /**
     * Reuses the craft dialog layout but overrides its title, and binds rows from the cached
     * activityListBean.
     */
    private void showActivityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) view.findViewById(R.id.craft_list);
        title.setText("雇主见面会");
        cancel_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog2.dismiss();
            }
        });
        craft_list.setLayoutManager(new LinearLayoutManager(this));
        craft_list.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(MetingYuYueActivity.this);
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(activityListBean.getData().get(position).getTitle());
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(MetingYuYueActivity.this, 20), CommonMethod.dip2px(MetingYuYueActivity.this, 15), CommonMethod.dip2px(MetingYuYueActivity.this, 15), 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activityTxt.setText(activityListBean.getData().get(position).getTitle());
                        // The tag stores the session id. onClick requires this tag before
                        // submitting and sends it as activity_id.
                        activityTxt.setTag(activityListBean.getData().get(position).getId());
                        dialog2.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return activityListBean.getData().size();
            }
        });
        builder.setView(view);
        dialog2 = builder.create();
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog2.getWindow().setDimAmount(0.35f);
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        // Same sizing as the craft dialog: 220 dp wide, height set by content, applied after
        // show().
        WindowManager.LayoutParams p = dialog2.getWindow().getAttributes();
        p.width = CommonMethod.dip2px(this, 220);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog2.getWindow().setAttributes(p);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Umeng page session opened in onResume.
        MobclickAgent.onPause(this);
    }
}

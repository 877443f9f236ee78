/*
 * Books an appointment with one manager for a logged-in user, then posts it as an order. The
 * manager's id and name come from the "detail" bundle. The form collects a name, a phone, an
 * optional craft, a time and an address. The picked time and the craft code are kept in view tags,
 * and the craft list is cached after its first successful fetch. The address comes from a
 * default-address request at startup or from AddressListActivity. Submitting validates the form
 * into the *_str fields that YuYueAunt posts; a reply whose data is 1 starts a follow-up dialog
 * that may resubmit with confirm set to 1.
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

public class ManagerYuyueActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {
    private TextView address;
    private TextView phone;
    private EditText name;
    private EditText describ_content;
    private TextView craft_check;
    private TextView person_title;
    private TextView et_time_yuyue;
    private TextView commit;
    /**
     * Stays null until the first craft fetch returns status "success"; after that the craft dialog
     * opens with no new request.
     */
    CraftListBean craftListBean;
    private TextView nav_title;
    private LinearLayout topbar;
    private TextView btn_left;
    /**
     * Added to the order as "confirm" only once showDetailForEdit sets it to 1, and nothing resets
     * it, so any later resubmission in this activity also carries it.
     */
    int confirm = 0;
    /**
     * Sent as manager_id; it stays null when the activity was started without a "detail" extra.
     */
    private String id;
    private String person_name;
    /**
     * The commit handler copies the validated form values here, and both YuYueAunt and its token
     * retry read these copies rather than the views.
     */
    String name_str, phone_str, craft_str, time_str, address_str, describ_str;
    DataPickDialogFragment dataPickDialogFragment;

    /**
     * With an empty stored token this opens login instead; otherwise the bundle travels under
     * "detail", the key onCreate reads back.
     */
    public static void tome(Context context, Bundle bundle) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, ManagerYuyueActivity.class);
            intent.putExtra("detail", bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yu_yue);
        Intent intent = getIntent();
        if (intent.hasExtra("detail")) {
            Bundle bundle = intent.getBundleExtra("detail");
            // The fallback is the field's current value, which is still null at this point.
            id = bundle.getString("id",id);
            person_name = bundle.getString("person_name");
        }
        initView();
    }

    private void initView() {
        dataPickDialogFragment = new DataPickDialogFragment();
        // The picker gives display text and milliseconds; the tag keeps seconds, for example 90000
        // ms becomes 90. The commit handler reads only the tag, so the time counts as chosen only
        // once this listener has run.
        dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
            @Override
            public void onPick(String time, long longtime) {
                et_time_yuyue.setText(time);
                et_time_yuyue.setTag(longtime / 1000);
            }
        });
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // The top padding adds the status bar height plus 5 px, so the bar's contents sit below
        // the status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        commit = (TextView) findViewById(R.id.commit);
        craft_check = (TextView) findViewById(R.id.craft_check);
        address = (TextView) findViewById(R.id.address);
        name = (EditText) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        describ_content = (EditText) findViewById(R.id.describ_content);
        person_title = (TextView) findViewById(R.id.person_title);
        et_time_yuyue = (TextView) findViewById(R.id.et_time_yuyue);

        nav_title.setText("立即预约");
        // The manager label appears only when a name came in the bundle.
        if(person_name!=null){
            person_title.setVisibility(View.VISIBLE);
            person_title.setText("预约的经纪人："+person_name);
        }
        btn_left.setOnClickListener(this);
        commit.setOnClickListener(this);
        craft_check.setOnClickListener(this);
        address.setOnClickListener(this);
        et_time_yuyue.setOnClickListener(this);
        phone.setOnClickListener(this);

        // These sections of the activity_yu_yue layout are hidden, and nothing in this activity
        // shows them again.
        showGone();
        // The default address is requested at once; a later pick from AddressListActivity replaces
        // the text.
        getDefaultAddress();
    }

    private void showGone() {
        findViewById(R.id.level_ll).setVisibility(View.GONE);
        findViewById(R.id.detail_check_ll).setVisibility(View.GONE);
        findViewById(R.id.show_more_ll).setVisibility(View.GONE);
        findViewById(R.id.yuchan_time).setVisibility(View.GONE);
        findViewById(R.id.hospital).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin comes from BaseActivity; when it is set and the user returns still without a
        // token, the form closes instead of staying open without a login.
        if (toLogin) {
            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }
        // The phone is reloaded on every resume, so a number changed in BindMobileActivity
        // appears on return. The stored name fills the name field only while it is empty.
        if (name.getText().toString().trim().equals("")) {
            name.setText(""+SpUtils.getInstance(this).getUserName());
        }
        phone.setText(""+SpUtils.getInstance(this).getPhone());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Checks run in the order name, phone, time, address and stop at the first empty one
            // with a toast; craft and description may be empty.
            case R.id.commit:
                name_str = name.getText().toString().trim();
                if (name_str.equals("")) {
                    TShow.makeText(ManagerYuyueActivity.this, "请输入昵称");
                    return;
                }
                phone_str = phone.getText().toString().trim();
                if (phone_str.equals("")) {
                    TShow.makeText(ManagerYuyueActivity.this, "请填写手机号码");
                    return;
                }
                // The craft value is the code the craft dialog put in the tag, not the visible
                // name; it is an empty string when none was picked.
                craft_str = craft_check.getTag() == null ? "" : craft_check.getTag().toString();
                time_str = et_time_yuyue.getTag() == null ? "" : et_time_yuyue.getTag().toString();
                if (time_str.equals("")) {
                    TShow.makeText(ManagerYuyueActivity.this, "请选择预约时间");
                    return;
                }
                address_str = address.getText().toString().trim();
                if (address_str.equals("")) {
                    TShow.makeText(ManagerYuyueActivity.this, "请选择服务地址");
                    return;
                }
                describ_str = describ_content.getText().toString().trim();

                YuYueAunt();
                break;
            case R.id.craft_check:
                getCraftList();
                break;
            case R.id.address:
                // Request code 221 pairs with onActivityResult, which accepts only result code
                // 222.
                AddressListActivity.tomeForResult(ManagerYuyueActivity.this, 221);
                break;
            case R.id.et_time_yuyue:
                // Skips a second show while the picker is already up, so rapid taps don't add the
                // fragment twice.
                if (dataPickDialogFragment.isShowimg())
                    return;
                dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");
                break;
            case R.id.phone:
                // The phone is changed only through binding; onResume shows the new number on
                // return.
                BindMobileActivity.tome(ManagerYuyueActivity.this);
                break;
        }
    }

    /**
     * Opens the craft dialog from the cache when there is one; otherwise it fetches the list,
     * caches it and opens the dialog, but only on status "success". A failed status or bad JSON
     * leaves the cache null, so the next tap fetches again. After a token problem the callback
     * does nothing, so the user has to tap again.
     */
    private void getCraftList() {
        if (craftListBean != null)
            showDialog();
        else {
            String url = UrlManager.getInstance().getCraftList();
            OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
                @Override
                public void onFailure(String msg) {
                    super.onFailure(msg);
                    TokenUtil.tokenproblem(ManagerYuyueActivity.this, msg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {

                        }
                    });
                }

                @Override
                public void onResponse(String json) {
                    super.onResponse(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("status").equals("success")) {
                            craftListBean = new Gson().fromJson(json, CraftListBean.class);
                            showDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Each call builds a new AlertDialog and stores it in the dialog field, which the close button
     * and the row listeners dismiss. Each list row is a plain TextView.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancel_x;
        cancel_x = (ImageView) view.findViewById(R.id.cancel_x);
        RecyclerView craft_list;
        craft_list = (RecyclerView) view.findViewById(R.id.craft_list);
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
                TextView itemView = new TextView(ManagerYuyueActivity.this);
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView).setText(craftListBean.getData().get(position).getName());
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // Each row gets 20dp of left padding, 15dp at the top and right, and none at the
                // bottom.
                holder.itemView.setPadding(CommonMethod.dip2px(ManagerYuyueActivity.this, 20), CommonMethod.dip2px(ManagerYuyueActivity.this, 15), CommonMethod.dip2px(ManagerYuyueActivity.this, 15), 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        craft_check.setText(craftListBean.getData().get(position).getName());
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
        // The window background is made transparent, the dim is set to 0.35 and outside touches do
        // not cancel, so only the close icon or a row choice dismisses the dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // After show(), the width is fixed at 220dp through dip2px and the height wraps the list.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = CommonMethod.dip2px(this, 220);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Holds the most recent craft dialog; the listeners created in showDialog dismiss whatever
     * this field refers to at click time.
     */
    AlertDialog dialog = null;

    /**
     * Posts the form copies with the manager id. On a "success" reply whose data is the integer 1,
     * it asks whether to keep the same manager. Any other "success" reply shows a plain
     * confirmation that finishes the activity on OK or close. Other statuses get no dialog here.
     */
    private void YuYueAunt() {
        String url = UrlManager.getInstance().buildOrder();
        Map<String, String> params = new HashMap<>();
        params.put("name", name_str);
        params.put("craft", craft_str);
        params.put("manager_id", id);
        params.put("mobile", phone_str);
        params.put("datetime", time_str);
        params.put("address", address_str);
        params.put("detail", describ_str);
        // Leaving the key out is the first-submission form; only the change-manager path adds it.
        if (confirm == 1) {
            params.put("confirm", "" + confirm);
        }
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // The activity itself is the callback, so after a token refresh tokensuccess
                // resubmits the same values.
                TokenUtil.tokenproblem(ManagerYuyueActivity.this, msg, ManagerYuyueActivity.this);
            }

            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("success")) {
                        // The opt/instanceof check accepts only an integer 1; a string "1" or a
                        // missing data field takes the plain-confirmation branch.
                        if (jsonObject.has("data") && (jsonObject.opt("data") instanceof Integer)&& jsonObject.getInt("data")==1) {
                            new GoPhoneUtils(ManagerYuyueActivity.this).NormalShow("预约反馈", "预约成功！请问是否由原经纪人继续为您服务？", "委托原经纪人", "更换经纪人", false, new PhoneDialogFragment.OnOkClickListener() {
                                @Override
                                public void call(String str) {
                                    showDetailFinish();

                                }

                                @Override
                                public void call2() {
                                    showDetailForEdit();
                                }

                                @Override
                                public void close() {

                                }
                            });
                        } else {
                            new GoPhoneUtils(ManagerYuyueActivity.this).NormalShow("预约反馈", "预约成功！稍后会有工作人员联系您，请保持电话畅通！", "知道了", null, false, new PhoneDialogFragment.OnOkClickListener() {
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
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void tokensuccess() {
        YuYueAunt();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 222 for request 221 updates the address; any other result leaves the text
        // unchanged.
        if (requestCode == 221 && resultCode == 222) {
            address.setText(data.getStringExtra("address"));
        }
    }

    /**
     * OK sets confirm to 1 and reposts the same order, which can run the reply handling again;
     * close finishes the activity.
     */
    private void showDetailForEdit() {
        new GoPhoneUtils(this).NormalShow("预约反馈", "已将您的需求提交给工作人员！", "确定", null, true, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String str) {
                confirm = 1;
                YuYueAunt();
            }

            @Override
            public void call2() {


            }

            @Override
            public void close() {
                finish();
            }
        });
    }

    /**
     * Both OK and close finish the activity, ending the keep-manager path.
     */
    private void showDetailFinish() {
        new GoPhoneUtils(this).NormalShow("预约反馈", "已将您的需求提交给经纪人，请您耐心等候！", "知道了", null, false, new PhoneDialogFragment.OnOkClickListener() {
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fills the address only when the status is "success" and data is a JSON object. A data object
     * without full_address makes getString throw, which is caught and leaves the field unchanged.
     * After a token problem this request runs again.
     */
    private void getDefaultAddress() {
        String url = UrlManager.getInstance().getMAddress();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(ManagerYuyueActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getDefaultAddress();
                    }
                });
            }

            @Override
            public void onResponse(String json) {
                super.onResponse(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getString("status").equals("success") && jsonObject.has("data") && jsonObject.opt("data") instanceof JSONObject) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.getString("full_address")!=null)
                            address.setText(data.getString("full_address"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

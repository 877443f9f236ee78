/*
 * Screen where a logged-in user submits a request to entrust a given agent (manager) with finding
 * them work at a shop. The static toMe entry point checks for a stored token, then passes the
 * manager and shop identity as intent extras; onCreate reads them and builds the form. The name
 * and ID card fields are prefilled from SpUtils, and the craft (job) list is fetched once, cached
 * in craftListBean and picked from a dialog. save validates the form, posts it, and shows a result
 * dialog whose confirm button closes the screen. If a request fails, TokenUtil.tokenproblem
 * receives a callback; for save that callback repeats the submission.
 */
package com.fenrenix.aunt.aunt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.bean.CraftListBean;
import com.fenrenix.aunt.dialog.DataPickDialogFragment;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.InputChineseFilter;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AManagerWeiTuoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; toMe writes them and onCreate requires all four before building the
     * screen.
     */
    public static final String PARAMS_ID="id";
    public static final String PARAMS_NAME = "name";
    public static final String PARAMS_SHOP_ID = "shopId";
    public static final String PARAMS_SHOP = "shop";
    private boolean isShow = false;
    RelativeLayout topbar;
    TextView btn_left,tv_name_a_wt,tv_shop_a_wt,nav_title,tv_work_a_wt,tv_time_a_wt,tv_save_a_wt;
    EditText et_name_a_wt,et_card_a_wt,et_num_a_wt;
    ImageView iv_shop_a_wt,iv_work_a_wt,iv_time_a_wt;
    String managerId,managerName;
    String shopId,shopName;
    /**
     * Craft list from the first successful fetch, reused by later getCraft calls so the list is
     * requested at most once per successful load.
     */
    CraftListBean craftListBean;
    DataPickDialogFragment dataPickDialogFragment;
    /**
     * Craft picker dialog shared between showCraft and the item and cancel listeners that dismiss
     * it; it is reassigned each time the picker opens.
     */
    Dialog dialog;
    /**
     * Opens this screen for the given manager and shop, or sends the user to login instead when no
     * token is stored.
     */
    public static void toMe(Context context ,String id,String name, String shopId, String shop){
        // A null or empty token both count as logged out, and nothing is started in that case.
        if(SpUtils.getInstance(context).getToken()==null||SpUtils.getInstance(context).getToken().length()==0){
            LoginActivity.tome(context);
            return;
        }
        Intent intent = new Intent(context,AManagerWeiTuoActivity.class);
        intent.putExtra(PARAMS_ID,id);
        intent.putExtra(PARAMS_NAME,name);
        intent.putExtra(PARAMS_SHOP_ID,shopId);
        intent.putExtra(PARAMS_SHOP,shop);

        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If any of the four extras is absent, no layout is set and the activity shows a toast and
        // finishes, so initView never runs on that path.
        if(getIntent().hasExtra(PARAMS_ID)&&getIntent().hasExtra(PARAMS_NAME)&&getIntent().hasExtra(PARAMS_SHOP_ID)&&getIntent().hasExtra(PARAMS_SHOP)){
            managerId = getIntent().getStringExtra(PARAMS_ID);
            managerName = getIntent().getStringExtra(PARAMS_NAME);
            shopId = getIntent().getStringExtra(PARAMS_SHOP_ID);
            shopName = getIntent().getStringExtra(PARAMS_SHOP);
            setContentView(R.layout.activity_a_manager_wei_tuo);
            initView();
        }else{
            Toast.makeText(this,"缺少参数",Toast.LENGTH_SHORT).show();
            finish();
        }

    }



    private void initView(){
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top padding is the status bar height plus 5px, so the bar content sits below the
        // status bar; for example a 60px status bar gives a top padding of 65.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_name_a_wt = (TextView) findViewById(R.id.tv_name_a_wt);
        et_name_a_wt = (EditText) findViewById(R.id.et_name_a_wt);
        tv_work_a_wt = (TextView) findViewById(R.id.tv_work_a_wt);
        iv_work_a_wt = (ImageView) findViewById(R.id.iv_work_a_wt);
        tv_time_a_wt = (TextView) findViewById(R.id.tv_time_a_wt);
        iv_time_a_wt = (ImageView) findViewById(R.id.iv_time_a_wt);
        tv_shop_a_wt = (TextView) findViewById(R.id.tv_shop_a_wt);
        iv_shop_a_wt = (ImageView) findViewById(R.id.iv_shop_a_wt);
        tv_save_a_wt = (TextView) findViewById(R.id.tv_save_a_wt);
        et_card_a_wt = (EditText) findViewById(R.id.et_card_a_wt);
        et_num_a_wt = (EditText) findViewById(R.id.et_num_a_wt);

        nav_title.setText("委托TA");
        iv_shop_a_wt.setVisibility(View.GONE);
        tv_name_a_wt.setText("委托经纪人："+managerName);
        tv_shop_a_wt.setText(shopName);
        // Name and ID card are prefilled from values stored under "auntName" and "idcard".
        et_name_a_wt.setText(SpUtils.getInstance(this).getdata("auntName"));
        et_card_a_wt.setText(SpUtils.getInstance(this).getdata("idcard"));
        // Caps the ID card input at 18 characters; filters given here replace any set in the
        // layout.
        et_card_a_wt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        // The name accepts only what InputChineseFilter lets through, up to 20 characters.
        et_name_a_wt.setFilters(new InputFilter[]{InputChineseFilter.filter, new InputFilter.LengthFilter(20)});
        // Puts the cursor after the prefilled name.
        et_name_a_wt.setSelection(et_name_a_wt.getText().length());
        // When the stored "verify" flag is "1", the prefilled name and card cannot be edited, and
        // save also skips the empty-card check.
        if(SpUtils.getInstance(this).getdata("verify").equals("1")){
            et_card_a_wt.setEnabled(false);
            et_name_a_wt.setEnabled(false);
        }
        dataPickDialogFragment = new DataPickDialogFragment();
        dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
            @Override
            public void onPick(String value, long timestamp) {
                // The picked value has its dots replaced by dashes, so "yyyy.MM.dd" becomes
                // "yyyy-MM-dd"; this text is sent later as date_time.
                String time = value.replace(".", "-");
                tv_time_a_wt.setText(time);
            }
        });

        btn_left.setOnClickListener(this);
        tv_work_a_wt.setOnClickListener(this);
        iv_work_a_wt.setOnClickListener(this);
        tv_time_a_wt.setOnClickListener(this);
        iv_time_a_wt.setOnClickListener(this);
        tv_save_a_wt.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_save_a_wt:
                save();
                break;

            case R.id.tv_work_a_wt:
            case R.id.iv_work_a_wt:
                getCraft();
                break;
            case R.id.tv_time_a_wt:
            case R.id.iv_time_a_wt:
                // Ignores taps while the picker is already showing, so the fragment is not added
                // twice.
                if(dataPickDialogFragment.isShowimg())
                    return;
                dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");

                break;
        }
    }


    private void getCraft(){
        // Uses the cached list if one exists; otherwise it fetches, and the picker opens only
        // after a successful response.
        if(craftListBean !=null){
            showCraft();
            return;
        }
        String url = UrlManager.getInstance().getCraftList();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()){
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only a "success" status is parsed and shown; any other status leaves the
                    // picker closed and the cache empty, so the next tap fetches again.
                    if(jsonObject.getString("status").equals("success")){
                        craftListBean = new Gson().fromJson(s, CraftListBean.class);
                        showCraft();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                // The token callback is empty, so a failed craft fetch is not retried; the user
                // must tap again.
                TokenUtil.tokenproblem(AManagerWeiTuoActivity.this, s, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {

                    }
                });
            }
        });

    }

    /**
     * Builds a dialog listing craft names from craftListBean; tapping a row fills the work field
     * and closes the dialog.
     */
    private void showCraft() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.craft_dialog, null);
        ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.cancel_x);
        RecyclerView craft_list = (RecyclerView) dialogView.findViewById(R.id.craft_list);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        craft_list.setLayoutManager(new LinearLayoutManager(this));
        craft_list.setAdapter(new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Each row is a plain TextView created in code; size and padding are applied in
                // onBindViewHolder.
                TextView textView = new TextView(AManagerWeiTuoActivity.this);
               return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
                ((TextView)(viewHolder.itemView)).setText(craftListBean.getData().get(i).getName());
                viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // Padding is 20dp left, 15dp top, 15dp right and 0 bottom, converted to pixels
                // with dip2px.
                viewHolder.itemView.setPadding(CommonMethod.dip2px(AManagerWeiTuoActivity.this,20), CommonMethod.dip2px(AManagerWeiTuoActivity.this,15),CommonMethod.dip2px(AManagerWeiTuoActivity.this,15),0);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The visible name goes into the text and the craft's tag into the view's
                        // tag; save sends that tag as the craft parameter, not the name.
                        tv_work_a_wt.setText(craftListBean.getData().get(i).getName());
                        tv_work_a_wt.setTag(craftListBean.getData().get(i).getTag());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Row count follows the cached list, which only a successful fetch sets.
                return craftListBean.getData().size();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        // Transparent window background so only the inflated layout's own background shows, with a
        // light 0.35 dim behind it.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        // Touching outside does not close the picker; the cancel icon or a row tap does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is fixed to 220dp in pixels and the height wraps the content; the attributes
        // are applied after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = CommonMethod.dip2px(this,220);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Checks, in order, name, ID card, work and arrival time, stopping at the first empty one with
     * a toast, then posts the form.
     */
    private void save(){
        String name =et_name_a_wt.getText().toString().trim();
        if(name ==null||name.length()==0){
            Toast.makeText(this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        String card =et_card_a_wt.getText().toString().trim();
        // The card is required only for users whose "verify" flag is not "1"; verified users may
        // submit without it.
        if(!SpUtils.getInstance(this).getdata("verify").equals("1")){
            if(card ==null||card.length()==0){
                Toast.makeText(this,"请输入身份证",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The work check reads the displayed text, which only a picker row tap fills.
        String work =tv_work_a_wt.getText().toString();
        if(work ==null||work.length()==0){
            Toast.makeText(this,"请选择工作",Toast.LENGTH_SHORT).show();
            return;
        }
        String time =tv_time_a_wt.getText().toString();
        if(time ==null||time.length()==0){
            Toast.makeText(this,"请选择到店时间",Toast.LENGTH_SHORT).show();
            return;
        }
        String code = et_num_a_wt.getText().toString().trim();
        String url = AUrlManager.getManger().weiTuoManager();
        HashMap<String,String> params =new HashMap<>();
        // Appending "" turns the tag object into a string for the form map.
        params.put("craft",tv_work_a_wt.getTag()+"");
        params.put("name",name+"");
        params.put("date_time",time+"");
        params.put("manager_id",managerId+"");
        // ID card and invite code are sent only when non-empty, so blank optional fields are left
        // out of the request.
        if(card!=null&&card.length()>0)
            params.put("idcard",card);
        if(code !=null&&code.length()>0)
            params.put("invite_code",code);
        OkHttpUtils.getInstance().post(url,params,new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()){
            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString returns an empty string when the key is missing, so a missing
                    // status takes the failure branch instead of throwing.
                    if(jsonObject.optString("status").equals("success")){
                        showResult("感谢您选择阿姨来了！稍后经纪人会与您联系，为匹配合适的工作，请保持电话通畅");
                    }else {
                        String msg =jsonObject.optString("message");
                        // A missing or empty server message falls back to a generic failure text.
                        if(msg==null||msg.length()==0){
                            msg="操作失败";
                        }
                        showResult(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AManagerWeiTuoActivity.this,"提交结果错误",Toast.LENGTH_SHORT).show();

                    // A response that is not valid JSON closes the screen after the toast instead
                    // of showing a result dialog.
                    AManagerWeiTuoActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                // After the token is handled successfully, the same submission is sent again; save
                // re-reads and re-checks the current fields.
                TokenUtil.tokenproblem(AManagerWeiTuoActivity.this, s, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        save();
                    }
                });
            }
        });

    }

    /**
     * Shows the server's feedback in a one-button dialog; confirming finishes this activity, while
     * call2 and close do nothing.
     */
    private void showResult(String msg) {
        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(this);
         goPhoneUtils.NormalShow( "预约反馈",msg, "知道了",null,false, new PhoneDialogFragment.OnOkClickListener() {
             @Override
             public void call(String s) {
                 AManagerWeiTuoActivity.this.finish();
             }

             @Override
             public void call2() {

             }

             @Override
             public void close() {

             }
         });
    }
}

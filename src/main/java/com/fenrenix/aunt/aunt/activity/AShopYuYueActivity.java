/*
 * Runs the form for booking an in-store interview, then posts it to the server. The two static
 * launchers open the screen only when a login token is stored; otherwise they open the login
 * screen. The store comes either from the intent's "data" bean or from the shop list screen
 * through onActivityResult, and is kept in the id/name/address fields. The work type is picked
 * from a dialog built over a craft list that is fetched once and cached. The date comes from a
 * picker fragment. save() checks the fields in order, posts them, and on success opens the success
 * screen and closes this one.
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
import com.fenrenix.aunt.activity.ShopListActivity;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.utils.IdCardUtils;
import com.fenrenix.aunt.bean.CraftListBean;
import com.fenrenix.aunt.bean.ShopDetailBean;
import com.fenrenix.aunt.dialog.DataPickDialogFragment;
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

/**
 * 预约门店
 */
public class AShopYuYueActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Not read or written anywhere else in this class.
     */
    private boolean isShow = false;

    RelativeLayout topbar;
    TextView btn_left;
    TextView nav_title;


    EditText et_name_a_wt;
    EditText et_card_a_wt;
    TextView tv_work_a_wt;
    ImageView iv_work_a_wt;
    TextView tv_time_a_wt;
    ImageView iv_time_a_wt;
    TextView tv_shop_a_wt;
    ImageView iv_shop_a_wt;
    TextView tv_save_a_wt;
    EditText et_num_a_wt;//邀请码

    /**
     * Created once in initView and reused on every tap of the time row; its listener writes the
     * picked date into tv_time_a_wt.
     */
    DataPickDialogFragment dataPickDialogFragment;
    /**
     * Store passed in by toMe; stays null when the screen is opened through toMeNoStore, and
     * initView then makes the store row pickable.
     */
    ShopDetailBean.DataBean data;

    /**
     * A null or empty token sends the user to login instead, so the form is never shown without a
     * token.
     */
    public static void toMe(Context context,ShopDetailBean.DataBean bean){
        if (SpUtils.getInstance(context).getToken() == null||SpUtils.getInstance(context).getToken().length() == 0){
            LoginActivity.tome(context);
        }else {
            Intent intent = new Intent(context, AShopYuYueActivity.class);
            intent.putExtra("data",bean);
            context.startActivity(intent);
        }
    }
    /**
     * No store extra is attached, so the user must choose one from the shop list before save()
     * will accept the form.
     */
    public static void toMeNoStore(Context context){
        if (SpUtils.getInstance(context).getToken() == null||SpUtils.getInstance(context).getToken().length() == 0){
            LoginActivity.tome(context);
        }else {
            Intent intent = new Intent(context, AShopYuYueActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // id, name and address are filled before setContentView, so initView and save() already
        // have the store values.
        if (getIntent().hasExtra("data")){
            data = (ShopDetailBean.DataBean)getIntent().getSerializableExtra("data");
            id = data.getId();
            name = data.getName();
            address = data.getAddress();
        }

        setContentView(R.layout.activity_a_shop_yu_yue);
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // Top padding is the status bar height plus 5, so the title bar sits below the status bar.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);

        et_name_a_wt = (EditText) findViewById(R.id.et_name_a_wt);
        et_card_a_wt = (EditText) findViewById(R.id.et_card_a_wt);
        et_num_a_wt = (EditText) findViewById(R.id.et_num_a_wt);
        tv_work_a_wt = (TextView) findViewById(R.id.tv_work_a_wt);
        iv_work_a_wt = (ImageView) findViewById(R.id.iv_work_a_wt);
        tv_time_a_wt = (TextView) findViewById(R.id.tv_time_a_wt);
        iv_time_a_wt = (ImageView) findViewById(R.id.iv_time_a_wt);
        tv_shop_a_wt = (TextView) findViewById(R.id.tv_shop_a_wt);
        iv_shop_a_wt = (ImageView) findViewById(R.id.iv_shop_a_wt);
        tv_save_a_wt = (TextView) findViewById(R.id.tv_save_a_wt);

        // Setting the filters replaces any earlier ones: the Chinese-input filter plus a
        // 20-character cap.
        et_name_a_wt.setFilters(new InputFilter[]{InputChineseFilter.filter,new InputFilter.LengthFilter(20)});
        et_name_a_wt.setSelection(et_name_a_wt.getText().length());
        nav_title.setText("到店面试");
        // The store row's arrow is hidden whether the store is fixed or pickable.
        iv_shop_a_wt.setVisibility(View.GONE);
        if (data != null){
            tv_shop_a_wt.setText(data.getName());
        }else {
            tv_shop_a_wt.setHint("请选择门店");
            tv_shop_a_wt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100; the chosen store comes back through onActivityResult.
                    ShopListActivity.toMeWithResult(AShopYuYueActivity.this,100);
                }
            });
        }
        // Name and ID card are prefilled from stored preferences, and the card field is capped at
        // 18 characters.
        et_name_a_wt.setText(SpUtils.getInstance(this).getdata("auntName"));
        et_card_a_wt.setText(SpUtils.getInstance(this).getdata("idcard"));
        et_card_a_wt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // When "verify" is "1", name and card are locked, and save() then allows an empty card.
        if (SpUtils.getInstance(this).getdata("verify").equals("1")){
            et_card_a_wt.setEnabled(false);
            et_name_a_wt.setEnabled(false);
        }
        dataPickDialogFragment = new DataPickDialogFragment();
        dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
            @Override
            public void onPick( String showTime, long mTime) {
                // Each '.' in the picker's display string becomes '-' before it is shown; the
                // millisecond value is not used.
                String newDate = showTime.replace(".","-");
                tv_time_a_wt.setText(newDate);
            }
        });

        btn_left.setOnClickListener(this);
        tv_work_a_wt.setOnClickListener(this);
        iv_work_a_wt.setOnClickListener(this);
        tv_time_a_wt.setOnClickListener(this);
        iv_time_a_wt.setOnClickListener(this);
        tv_save_a_wt.setOnClickListener(this);
    }

    /**
     * Selected store; an empty id means no store has been chosen, and save() refuses to submit.
     * This name is the store's name, not the applicant's.
     */
    String id = "";
    String name = "";
    String address = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an "id" extra replaces the store, whatever the request or result
        // code is.
        if (data != null && data.hasExtra("id")) {
            id = data.getStringExtra("id");
            name = data.getStringExtra("name");
            address = data.getStringExtra("address");
            tv_shop_a_wt.setText(name);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_work_a_wt:
            case R.id.iv_work_a_wt:
                getCraft();
                break;
            case R.id.iv_time_a_wt:
            case R.id.tv_time_a_wt:
                // Stops the fragment being shown twice when the row is tapped again while it is
                // already open.
                if (dataPickDialogFragment.isShowimg())
                    return;
                dataPickDialogFragment.show(getSupportFragmentManager(), "datePick");
                break;
            case R.id.tv_save_a_wt:
                save();
                break;
        }
    }

    /**
     * A successful fetch is cached in craftListBean, and later taps reuse it. A non-success status
     * or unparseable reply leaves the cache null, so the next tap fetches again.
     */
    private void getCraft(){
        if (craftListBean != null){
            showCraft();
        }else {
            String URL = UrlManager.getInstance().getCraftList();
            OkHttpUtils.getInstance().get(URL, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    // The error is handed to TokenUtil; the success callback is empty, so nothing
                    // is retried here.
                    TokenUtil.tokenproblem(AShopYuYueActivity.this, error, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                        }
                    });
                }
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        String state = jsonObject1.getString("status");
                        if (state.equals("success")) {
                            Gson gson = new Gson();
                            craftListBean = gson.fromJson(response, CraftListBean.class);
                            showCraft();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
    /**
     * dialog always holds the most recently built craft dialog, which the close icon and item taps
     * dismiss.
     */
    CraftListBean craftListBean;
    Dialog dialog;
    /**
     * Builds a new dialog on each call from the cached craftListBean, which must be non-null by
     * then.
     */
    private void showCraft(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
        craft_list.setAdapter(new RecyclerView.Adapter(){
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are bare TextViews made in code; their size and padding are set in
                // onBindViewHolder.
                TextView t = new TextView(AShopYuYueActivity.this);
                RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(t) {};
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((TextView)holder.itemView).setText(craftListBean.getData().get(position).getName());
                // Rows fill the width, with 20dp left, 15dp top and right, and no bottom padding.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.itemView.setPadding(CommonMethod.dip2px(AShopYuYueActivity.this,20),CommonMethod.dip2px(AShopYuYueActivity.this,15)
                        ,CommonMethod.dip2px(AShopYuYueActivity.this,15),0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is shown, but the item's tag is kept as the view's tag; save()
                        // sends that tag as "craft".
                        tv_work_a_wt.setText(craftListBean.getData().get(position).getName());
                        tv_work_a_wt.setTag(craftListBean.getData().get(position).getTag());
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return craftListBean.getData().size();
            }
        });

        builder.setView(dialogV);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setDimAmount(0.35f);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Width (220dp) and height are applied to the window after show(); the height wraps its
        // content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = CommonMethod.dip2px(this,220);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Checks run in this order: name, card present (unless verified), card valid, work, date,
     * store. The first failure shows a toast and stops without sending anything.
     */
    private void save(){
        // This local name is the applicant's name and hides the store-name field for the rest of
        // the method.
        final String name = et_name_a_wt.getText().toString().trim();
        if (name != null && name.length() != 0){

        }else {
            Toast.makeText(AShopYuYueActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
            return;
        }

        final String card = et_card_a_wt.getText().toString().trim();
        // A verified user may leave the card empty; anyone else must enter one.
        if (SpUtils.getInstance(this).getdata("verify").equals("1")||(card != null && card.length() != 0)){

        }else {
            Toast.makeText(AShopYuYueActivity.this,"请输入身份证",Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty card (allowed when verified) is not checked and not sent.
        boolean result = card.length() == 0 || IdCardUtils.isValid(card);
        if (!result){
            Toast.makeText(AShopYuYueActivity.this,"身份证号码无效",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the label text is checked; the request uses the tag set when a craft row was
        // tapped.
        String craft = tv_work_a_wt.getText().toString();
        if (craft != null && craft.length() != 0){

        }else {
            Toast.makeText(AShopYuYueActivity.this,"请选择工作",Toast.LENGTH_SHORT).show();
            return;
        }
        String date_time = tv_time_a_wt.getText().toString();
        if (date_time != null && date_time.length() != 0){

        }else {
            Toast.makeText(AShopYuYueActivity.this,"请选择到店时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == null || id.length() == 0){
            Toast.makeText(this,"请选择预约的门店",Toast.LENGTH_SHORT).show();
            return;
        }
        String num = et_num_a_wt.getText().toString().trim();//邀请码

        String URL = AUrlManager.getManger().weiTuoManager();
        HashMap<String,String> paramas = new HashMap<>();
        paramas.put("store_id",id);
        // Appending "" turns the Object tag into a String.
        paramas.put("craft",tv_work_a_wt.getTag()+"");
        paramas.put("name",name+"");
        paramas.put("date_time",date_time+"");

        // Card and invite code are added only when non-empty, so blank values never reach the
        // server.
        if (card != null && card.length() > 0) {
            paramas.put("idcard",card);
        }
        if (num != null && num.length() > 0) {
            paramas.put("invite_code",num);
        }
        OkHttpUtils.getInstance().post(URL, paramas, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(AShopYuYueActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        // After a token refresh succeeds, the whole submit runs again and re-reads
                        // every field.
                        save();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString gives "" for a missing status, which counts as failure. The
                    // server's message is shown, or a fallback when it is empty.
                    if (!object.optString("status").equals("success")){
                        String message = object.optString("message");
                        if (message ==null || message.length() == 0){
                            message = "操作失败";
                        }
                        Toast.makeText(AShopYuYueActivity.this,message,Toast.LENGTH_SHORT).show();
                    }else {
                        // Uses the store-name field, not the local name. A store "A" at address
                        // "B" yields "A地址：B".
                        ShopYuYueSuccessActivity.toMe(AShopYuYueActivity.this,AShopYuYueActivity.this.name+"地址："+address);
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparseable reply shows an error toast and still closes the form.
                    e.printStackTrace();
                    Toast.makeText(AShopYuYueActivity.this,"提交结果错误",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });




    }
}

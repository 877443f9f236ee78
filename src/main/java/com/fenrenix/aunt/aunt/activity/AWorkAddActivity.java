/*
 * Edits one work-experience entry. Started without a record, it creates a new entry; started with
 * a record from the list, it prefills that record and updates it. The two month fields are filled
 * only through one shared date-pick dialog whose listener is swapped per field, and each pick is
 * checked with compareMonth so the start month never ends up after the end month. Saving checks
 * the five fields in order, posts them to the edit endpoint and closes the screen on success.
 * Deleting asks for confirmation first, then posts the record id to the delete endpoint.
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.aunt.AUrlManager;
import com.fenrenix.aunt.aunt.bean.AAuntDetail;
import com.fenrenix.aunt.dialog.DataPickDialogFragment;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AWorkAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record being edited; null means a new entry. It decides the id that save sends, whether
     * setData prefills the fields and shows the delete row, and it is read by realDel.
     */
    AAuntDetail.DataBean.ResumeBean data;
    /**
     * One dialog instance, created in initView and shared by both month fields. Each opening
     * replaces its listener, so a pick lands in whichever field opened it last.
     */
    DataPickDialogFragment dataPickDialogFragment;

    RelativeLayout topbar;
    TextView btn_left, nav_title;

    TextView et_start_time_add_work,et_end_time_add_work;
    EditText et_address_time_add_work,et_type_time_add_work,et_detail_time_add_work;
    ImageView iv_start_time_add_work,iv_end_time_add_work;
    TextView tv_count_add_work,tv_save_a_work_add;
    LinearLayout ll_delete_add_work;
    TextView tv_delete_add_work;

    /**
     * Intent extra key written by toMe and read back in onCreate.
     */
    public static final String PARAMS_NAME = "data";

    /**
     * AWorkListActivity calls this with null for a new entry and with a tapped list item for an
     * edit; the record travels as a Serializable extra.
     */
    public static void toMe(Context context,AAuntDetail.DataBean.ResumeBean data) {
        Intent intent = new Intent(context, AWorkAddActivity.class);
        intent.putExtra(PARAMS_NAME,data);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_work_add);

        // When the list's add button opens this screen, the extra is present but null, so data
        // stays null and the screen works as a blank new entry.
        if(getIntent().hasExtra(PARAMS_NAME)){
            data = (AAuntDetail.DataBean.ResumeBean) getIntent().getSerializableExtra(PARAMS_NAME);
        }

        initView();
        setData();
    }

    private void initView() {
        int topPadding = CommonMethod.getStatusBarHeight(this);

        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top padding adds the status bar height so the bar's content sits below the status
        // bar, plus 5 px at top and bottom.
        topbar.setPadding(10,topPadding + 5, 10,  5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);

        et_start_time_add_work = (TextView) findViewById(R.id.et_start_time_add_work);
        et_end_time_add_work = (TextView) findViewById(R.id.et_end_time_add_work);
        et_address_time_add_work = (EditText) findViewById(R.id.et_address_time_add_work);
        et_type_time_add_work = (EditText) findViewById(R.id.et_type_time_add_work);
        et_detail_time_add_work = (EditText) findViewById(R.id.et_detail_time_add_work);
        iv_start_time_add_work = (ImageView) findViewById(R.id.iv_start_time_add_work);
        iv_end_time_add_work = (ImageView) findViewById(R.id.iv_end_time_add_work);
        tv_count_add_work = (TextView) findViewById(R.id.tv_count_add_work);
        tv_save_a_work_add = (TextView) findViewById(R.id.tv_save_a_work_add);
        ll_delete_add_work = (LinearLayout) findViewById(R.id.ll_delete_add_work);
        tv_delete_add_work = (TextView) findViewById(R.id.tv_delete_add_work);

        nav_title.setText("工作经历");

        btn_left.setOnClickListener(this);
        iv_start_time_add_work.setOnClickListener(this);
        iv_end_time_add_work.setOnClickListener(this);
        tv_save_a_work_add.setOnClickListener(this);
        et_start_time_add_work.setOnClickListener(this);
        et_end_time_add_work.setOnClickListener(this);
        tv_delete_add_work.setOnClickListener(this);

        et_detail_time_add_work.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter only reports length: 12 characters show as 12/50, and nothing here
                // stops input past 50.
                int count = editable.length();
                tv_count_add_work.setText(count + "/50");
            }
        });

        dataPickDialogFragment = new DataPickDialogFragment();
        dataPickDialogFragment.setMaxOrMin(1);
    }

    private void setData(){
        if(data == null) return;

        // The delete row is made visible only here, when a record exists, which is what lets
        // realDel rely on data being set.
        ll_delete_add_work.setVisibility(View.VISIBLE);
        // Month fields are filled as year, dash, month, the same shape the pickers write, so
        // compareMonth can compare them later.
        et_start_time_add_work.setText(data.getStart_year() + "-" + data.getStart_month());
        et_end_time_add_work.setText(data.getEnd_year() + "-" + data.getEnd_month());
        et_address_time_add_work.setText(data.getAddress());
        et_type_time_add_work.setText(data.getCraft());
        et_detail_time_add_work.setText(data.getDetail());
    }

    // Compares two "yyyy-M" values as dates; falls back to plain text order if either cannot be parsed
    private static int compareMonth(String first, String second) {
        // Example: 2020-3 against 2020-11 parses to March and November and returns a negative
        // value. Plain text order would instead put 2020-3 after 2020-11, because '3' sorts after
        // '1'.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
        try {
            return sdf.parse(first).compareTo(sdf.parse(second));
        } catch (ParseException e) {
            return first.compareTo(second);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_start_time_add_work:
            case R.id.et_start_time_add_work:
                L.e("start  dataPickDialogFragment : " + (dataPickDialogFragment == null));
                // Ignores the tap while the dialog is already showing, so a second show and a
                // listener swap can't happen in the middle of a pick.
                if(dataPickDialogFragment.isShowimg()) return;
                dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
                    @Override
                    public void onPick(String data, long pickData) {
                        // Converts the picked time in milliseconds to a month string; any day in
                        // March 2021 gives 2021-3.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
                        String format = sdf.format(new Date(pickData));
                        // If the end field is still empty, any start month is accepted. A start
                        // later than the end shows a toast and leaves the field unchanged, while
                        // an equal month passes.
                        if(et_end_time_add_work.getText().toString().length() > 0){
                            if(compareMonth(format, et_end_time_add_work.getText().toString()) > 0){
                                Toast.makeText(AWorkAddActivity.this,"开始时间不能大于结束时间",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        et_start_time_add_work.setText(format);
                    }
                });
                dataPickDialogFragment.show(getSupportFragmentManager(),"datePick");
                break;
            case R.id.iv_end_time_add_work:
            case R.id.et_end_time_add_work:
                L.e("end  dataPickDialogFragment : " + (dataPickDialogFragment == null));
                if(dataPickDialogFragment.isShowimg()) return;
                dataPickDialogFragment.setListener(new DataPickDialogFragment.OnDatePickListener() {
                    @Override
                    public void onPick(String data, long pickData) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
                        String format = sdf.format(new Date(pickData));
                        // Unlike the start picker, there is no emptiness check. With an empty
                        // start field the parse fails and compareMonth falls back to text order,
                        // where 2021-3 against the empty string is positive, so the end month is
                        // accepted. An end equal to the start also passes.
                        if(compareMonth(format, et_start_time_add_work.getText().toString()) < 0){
                            Toast.makeText(AWorkAddActivity.this,"结束时间应该大于开始时间",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        et_end_time_add_work.setText(format);
                    }
                });
                dataPickDialogFragment.show(getSupportFragmentManager(),"datePick");
                break;
            case R.id.tv_save_a_work_add:
                save();
                break;
            case R.id.tv_delete_add_work:
                delete();
                break;
        }
    }

    private void save(){
        // Fields are checked in on-screen order. The first empty one gets a red hint and the
        // method stops, so later empty fields are only marked on a later tap.
        String start = et_start_time_add_work.getText().toString().trim();

        if(start == null || start.length() == 0){
            et_start_time_add_work.setHintTextColor(Color.RED);
            return;
        }

        String end = et_end_time_add_work.getText().toString().trim();

        if(end == null || end.length() == 0){
            et_end_time_add_work.setHintTextColor(Color.RED);
            return;
        }

        String adress = et_address_time_add_work.getText().toString().trim();

        if(adress == null || adress.length() == 0){
            et_address_time_add_work.setHintTextColor(Color.RED);
            return;
        }

        String type = et_type_time_add_work.getText().toString().trim();

        if(type == null || type.length() == 0){
            et_type_time_add_work.setHintTextColor(Color.RED);
            return;
        }

        String detail = et_detail_time_add_work.getText().toString().trim();

        if(detail == null || detail.length() == 0){
            et_detail_time_add_work.setHintTextColor(Color.RED);
            return;
        }

        String id;
        // 0 is sent when there is no record, otherwise the existing record's id, so the one edit
        // endpoint receives both new and changed entries.
        if(data == null) id = "0";
        else id = data.getId() + "";

        String url = AUrlManager.getManger().editWork();
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("start_date",start);
        map.put("end_date",end);
        map.put("address",adress);
        map.put("craft",type);
        map.put("detail",detail);
        // The super calls in both callbacks keep HasLoadingListener's own handling running before
        // the code here.
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);

                // Failures go to TokenUtil.tokenproblem. Its tokensuccess callback reruns save
                // from the top, which rereads and rechecks the fields before posting again.
                TokenUtil.tokenproblem(AWorkAddActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        save();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                try {
                    JSONObject resultJson = new JSONObject(result);
                    String status = resultJson.optString("status");
                    // On success the screen closes, and AWorkListActivity refetches in onResume,
                    // so the list shows the change. Any other status keeps the screen open and
                    // shows the server message, or a generic one when the message is missing or
                    // empty.
                    if(status.equals("success")){
                        Toast.makeText(AWorkAddActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        String message = resultJson.optString("message");
                        if(message == null || message.length() == 0) message = "操作失败";
                        Toast.makeText(AWorkAddActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparseable reply shows an error toast and still closes the screen.
                    e.printStackTrace();
                    Toast.makeText(AWorkAddActivity.this,"提交结果错误",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void delete(){
        // Only call2 leads on to realDel; call and close do nothing, so leaving the dialog any
        // other way deletes nothing.
        new GoPhoneUtils(this).NormalShow("删除", "确定要删除这条工作经历吗？", "取消", "确定", false, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call2() {

                realDel();
            }

            @Override
            public void call(String s) {

            }

            @Override
            public void close() {

            }
        });
    }

    private void realDel(){
        // Expects data to be set, since the delete row only becomes visible in setData; the
        // request carries just the record id.
        String url = AUrlManager.getManger().deleteWork();
        HashMap<String,String> map = new HashMap<>();
        map.put("id",data.getId() + "");
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);

                // As in save, a token failure handed to TokenUtil.tokenproblem retries by calling
                // realDel again.
                TokenUtil.tokenproblem(AWorkAddActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        realDel();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                try {
                    JSONObject resultJson = new JSONObject(result);
                    String status = resultJson.optString("status");
                    // Same reply handling as save: success closes the screen so the list
                    // refetches, other statuses show the server message or a fallback, and bad
                    // JSON shows an error and closes.
                    if(status.equals("success")){
                        Toast.makeText(AWorkAddActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        String message = resultJson.optString("message");
                        if(message == null || message.length() == 0) message = "操作失败";
                        Toast.makeText(AWorkAddActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AWorkAddActivity.this,"提交结果错误",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

}

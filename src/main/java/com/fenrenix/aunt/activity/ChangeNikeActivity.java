package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.utils.TokenUtil;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNikeActivity extends BaseActivity implements View.OnClickListener {


    TextView nav_title;
    TextView btn_left;
    EditText et_nike;
    ImageView iv_cha;
    TextView tv_save_change_nike;
    RelativeLayout topbar;

    final int maxLength = 20;
    String lastName = "";


    public static void toMe(Context context) {
        Intent intent = new Intent(context, ChangeNikeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nike);
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this)+5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        et_nike = (EditText) findViewById(R.id.et_nike);
        iv_cha = (ImageView) findViewById(R.id.iv_cha);
        tv_save_change_nike = (TextView) findViewById(R.id.tv_save_change_nike);


        nav_title.setText("更改昵称");

        lastName = SpUtils.getInstance(this).getUserName();
        et_nike.setText(lastName);

        btn_left.setOnClickListener(this);
        iv_cha.setOnClickListener(this);
        tv_save_change_nike.setOnClickListener(this);
        et_nike.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > maxLength) {
                    et_nike.setText(s.subSequence(0, s.length() - 1));
                    Toast.makeText(ChangeNikeActivity.this, "昵称最长20个字符", Toast.LENGTH_SHORT).show();
                    et_nike.setSelection(et_nike.getText().toString().length());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.iv_cha:
                et_nike.setText("");
                break;
            case R.id.tv_save_change_nike:
                //执行保存网络请求
                // 如果有改动 就执行
                // 修改成功后缓存起来
                // 没有改动就直接关闭
                String nick = et_nike.getText().toString().trim();
                if (nick.isEmpty()) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (nick.length() > maxLength) {
                    Toast.makeText(this, "昵称最长20个字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (lastName.equals(nick)) {
                    Toast.makeText(this, "昵称未修改", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    changeName(nick);
                }

                break;
        }
    }

    private void changeName(final String newName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", newName);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().editUserName(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(ChangeNikeActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        changeName(newName);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        SpUtils.getInstance(ChangeNikeActivity.this).setUserName(newName);
                        finish();
                    } else {
                        String msg = jsonObject.optString("message");
                        Toast.makeText(ChangeNikeActivity.this, "修改失败:" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(ChangeNikeActivity.this, "修改失败：" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

/*
 * Shows a wallet menu and routes taps on its rows by view id. The payment row opens
 * JiaoFeiActivity, the record row opens MoneyRecordListActivity, and the back button closes the
 * screen. toMe sends users without a stored token to the login screen instead. The status bar
 * height is added to the top bar's top padding so its content sits below the status bar.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

public class WalletActivity extends BaseActivity implements View.OnClickListener {
    TextView btn_left;
    TextView nav_title;
    RelativeLayout rl_jiaofei;
    RelativeLayout rl_mingxi;
    LinearLayout topbar;
    RelativeLayout rl_youhui;
    RelativeLayout rl_dashang;

    /**
     * An empty stored token means no login, so the login screen is opened instead of the wallet.
     */
    public static void toMe(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, WalletActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initView();
    }

    private void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        rl_jiaofei = (RelativeLayout) findViewById(R.id.rl_jiaofei);
        rl_mingxi = (RelativeLayout) findViewById(R.id.rl_mingxi);
        rl_youhui = (RelativeLayout) findViewById(R.id.rl_youhui);
        rl_dashang = (RelativeLayout) findViewById(R.id.rl_dashang);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        nav_title.setText("钱包");
        btn_left.setOnClickListener(this);
        rl_jiaofei.setOnClickListener(this);
        rl_mingxi.setOnClickListener(this);
        rl_youhui.setOnClickListener(this);
        rl_dashang.setOnClickListener(this);
        // Top padding is the status bar height plus 5 pixels, with 10 pixels on each side and 5 at
        // the bottom.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every registered row, and the view id picks the action; an id
        // without a case does nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_jiaofei:
                JiaoFeiActivity.toMe(WalletActivity.this);
                break;
            case R.id.rl_mingxi:
                MoneyRecordListActivity.tome(WalletActivity.this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the analytics SDK in matching pairs for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows the user's balance and opens the money detail screen. tome opens the wallet only when the
 * stored token is not "", otherwise it opens login. The balance is fetched again on every
 * onResume, so it updates after returning from the detail screen. The amount changes only when the
 * reply has status "success" and an object under "data".
 */
package com.fenrenix.aunt.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.LoginActivity;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AWalletActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topbar;
    private TextView btn_left;
    private TextView nav_title;
    /**
     * Row that opens the money detail screen.
     */
    RelativeLayout detail_record;
    /**
     * Shows the balance with a "¥" prefix; it keeps its layout text until a successful reply
     * arrives.
     */
    TextView money_txt;

    /**
     * Only an empty-string token counts as logged out here.
     */
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")) {
            LoginActivity.tome(context);
        } else {
            Intent intent = new Intent(context, AWalletActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awallet);
        initView();
    }

    private void initView() {
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        topbar.setBackgroundColor(getResources().getColor(R.color.grey_bg));
        topbar.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.grey_bg));
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        detail_record = (RelativeLayout) findViewById(R.id.detail_record);
        money_txt = (TextView) findViewById(R.id.money_txt);


        nav_title.setText("钱包");
        btn_left.setOnClickListener(this);
        detail_record.setOnClickListener(this);
    }

    /**
     * onResume also runs right after onCreate, so the first fetch happens here and every later
     * return refreshes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.detail_record:
                AMoneyDetailActivity.tome(this);
                break;
        }
    }

    private void getData() {
        String URL = UrlManager.getInstance().getBalance();
        OkHttpUtils.getInstance().get(URL, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager() ) {
            @Override
            public void onFailure(String error) {
                // Nothing beyond the base handling; the shown amount stays as it was.
                super.onFailure(error);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    String state = jsonObject1.getString("status");
                    if (state.equals("success")) {

                        // The instanceof check skips a missing, null or non-object "data" instead
                        // of letting getJSONObject throw. A balance of "12.50" is shown as
                        // "¥12.50".
                        if (jsonObject1.has("data") && jsonObject1.opt("data") instanceof JSONObject) {
                            JSONObject object = jsonObject1.getJSONObject("data");
                            money_txt.setText("¥" + object.getString("balance"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Lets the user add or edit a service address. onCreate fills the form from the intent extras when
 * an id is present, the region field opens a picker fed by the all-cities list, and save() checks
 * the form and posts it. The region reaches the server in one of two forms: names split from the
 * picker's text when a new region was picked, or the stored region_id when an edit keeps its
 * region. A failed post goes through TokenUtil, whose tokensuccess callback runs save() again on
 * the current form. A successful post finishes the screen.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.ui.PickerViewUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;
import com.telnonix.utils.address.AddressData;
import com.telnonix.utils.address.OnAddressClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑服务地址
 * Without a Bundle a new address is added; with one (keys id, region_id, address0, address,
 * isdefault, as AddressListAdapter fills them) that address is edited. The first address is
 * always the default.
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, TokenUtil.StatusCallBack {

    LinearLayout topbar;
    TextView btn_left;
    TextView nav_title;
    TextView tv_region_add;
    EditText et_address_add;
    CheckBox cb_default_add;
    TextView tv_save_add;

    /** Id of the edited address; null when adding. */
    String id = null;
    /** Region of the edited address; cleared when another region is picked. */
    String region_id = null;
    /** Names picked in the region picker (province, city, district...); null until picked. */
    String[] regionNames = null;
    /**
     * Set from the "isFirst" extra. When true, the default box is forced on and disabled.
     */
    boolean isFirst = false;
    boolean isShow = false;

    /**
     * Pass a null bundle to add a new address. Edit mode depends only on the bundle holding "id".
     */
    public static void tome(Context context, Bundle bundle, boolean isFirst) {
        Intent intent = new Intent(context, AddAddressActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("isFirst", isFirst);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        topbar = (LinearLayout) findViewById(R.id.topbar);
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        btn_left = (TextView) findViewById(R.id.btn_left);
        nav_title = (TextView) findViewById(R.id.nav_title);
        tv_region_add = (TextView) findViewById(R.id.tv_region_add);
        et_address_add = (EditText) findViewById(R.id.et_address_add);
        cb_default_add = (CheckBox) findViewById(R.id.cb_default_add);
        tv_save_add = (TextView) findViewById(R.id.tv_save_add);

        Intent intent = getIntent();
        isFirst = intent.getBooleanExtra("isFirst", false);
        // Only "id" decides edit mode. Other extras may be absent; they then read as null, and the
        // text views show them as empty.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
            region_id = intent.getStringExtra("region_id");
            tv_region_add.setText(intent.getStringExtra("address0"));
            et_address_add.setText(intent.getStringExtra("address"));
            // Only the exact string "1" marks the address as default. Null or any other value
            // leaves the box unchecked.
            cb_default_add.setChecked("1".equals(intent.getStringExtra("isdefault")));
            nav_title.setText("编辑地址");
        } else {
            nav_title.setText("添加地址");
        }
        // Runs after the edit values are loaded, so a first address stays default even if its
        // stored flag says otherwise.
        if (isFirst) {
            cb_default_add.setChecked(true);
            cb_default_add.setEnabled(false);
        }

        btn_left.setOnClickListener(this);
        tv_region_add.setOnClickListener(this);
        tv_save_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_region_add:
                initPicker();
                break;
            case R.id.tv_save_add:
                save();
                break;
        }
    }

    /**
     * isShow blocks a second picker while the region data loads. onFinish clears it.
     */
    private void initPicker() {
        if (isShow) {
            return;
        }
        isShow = true;
        // PickerViewUtils loads the regions from getCityAll() and reports back through the
        // listeners. Only a confirm changes the form; plain picks are ignored.
        new PickerViewUtils(this, tv_region_add, new OnAddressClickListener() {
            @Override
            public void OnPickerClick(AddressData match) {

            }

            @Override
            public void OnPickerConfirmClick(AddressData match) {
                String text = match.getSelectText();
                // An empty selection keeps the previous region text and region_id.
                if (text == null || text.length() == 0) {
                    return;
                }
                tv_region_add.setText(text);
                // The picked text is space-separated, top level first. For example, "A B C D"
                // becomes province A, city B and area "CD" in save().
                regionNames = text.split(" ");
                // Cleared so that save() sends the new names instead of the old id.
                region_id = null;
            }
        }, UrlManager.getInstance().getCityAll(), new PickerViewUtils.OnLoadDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                isShow = false;
            }
        });
    }

    private void save() {
        // A region must exist in one form: freshly picked names, or a non-empty region_id carried
        // over from edit mode.
        if (regionNames == null && (region_id == null || region_id.length() == 0)) {
            TShow.makeText(this, "请选择所在地区");
            return;
        }
        String address = et_address_add.getText().toString().trim();
        if (address.length() == 0) {
            TShow.makeText(this, "请输入详细地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        String url;
        // A non-empty id selects the edit path and sends the id; otherwise a new address is added.
        if (id != null && id.length() != 0) {
            url = UrlManager.getInstance().editAddress();
            params.put("id", id);
        } else {
            url = UrlManager.getInstance().addAddress();
        }
        if (regionNames != null) {
            // Names from the top level down; levels below the district go with the district.
            params.put("province", regionNames[0]);
            // A one-level selection sends an empty city instead of reading index 1.
            params.put("city", regionNames.length > 1 ? regionNames[1] : "");
            StringBuilder area = new StringBuilder();
            // Levels from index 2 onward are joined without separators. With one or two levels,
            // area is empty.
            for (int i = 2; i < regionNames.length; i++) {
                area.append(regionNames[i]);
            }
            params.put("area", area.toString());
        } else {
            params.put("region_id", region_id);
        }
        params.put("address", address);
        // In first-address mode this is always "1", because the box is locked on.
        params.put("is_default", cb_default_add.isChecked() ? "1" : "0");

        // The headers are rebuilt before every save with the token stored at that moment, so a
        // retry from tokensuccess carries the refreshed token.
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        headers.put("User-Token", SpUtils.getInstance(this).getToken());
        OkHttpUtils.getInstance().setHeaders(headers);
        OkHttpUtils.getInstance().post(url, params, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // After a token refresh the same address is saved again.
                TokenUtil.tokenproblem(AddAddressActivity.this, msg, AddAddressActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                L.e("saveAddress:" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A response without "status" throws JSONException, which is only printed.
                    if (json.getString("status").equals("success")) {
                        TShow.makeText(AddAddressActivity.this, "保存成功");
                        // AddressListActivity reloads the list when it resumes.
                        finish();
                    } else {
                        String message = json.optString("message");
                        // Falls back to a fixed text when the server sends no message.
                        TShow.makeText(AddAddressActivity.this, message.length() == 0 ? "保存失败" : message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void tokensuccess() {
        // Runs the checks and the post again with whatever the form holds at that moment.
        save();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for Umeng's screen timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

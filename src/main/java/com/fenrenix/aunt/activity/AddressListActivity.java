/*
 * Shows the signed-in user's saved service addresses in a list, reloaded from the server on every
 * resume, and can hand a tapped address back to the screen that opened it. Entry is through tome,
 * which sends the user to login when the stored token is empty, or through tomeForResult, whose
 * extra onCreate copies into set_rersult. getData sends the token as a header, parses a successful
 * reply with Gson into listdata, passes it to the adapter and switches between the list and the
 * empty view. Request failures go to TokenUtil, which can call tokensuccess back to fetch again.
 */
package com.fenrenix.aunt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.AddressListAdapter;
import com.fenrenix.aunt.bean.AddressListBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener,TokenUtil.StatusCallBack,AddressListAdapter.AddressClickCallBack{
    private RecyclerView address_list;
    private TextView nav_title,btn_left,addnew;
    private LinearLayout topbar;
    private LinearLayout nodata_ll;
    /**
     * Backing list reused across fetches: it is cleared and refilled on each successful reply, and
     * the add button reads its size to decide whether the new address is the first one.
     */
    private List<AddressListBean.DataBean> listdata = new ArrayList<>();
    private AddressListAdapter addressListAdapter;
    private AddressListBean addressListBean;
    public static void tome(Context context) {
        if (SpUtils.getInstance(context).getToken().equals("")){
            LoginActivity.tome(context);
        }else{
            context.startActivity(new Intent(context,AddressListActivity.class));
        }
    }
    /**
     * Only true when the screen was opened through tomeForResult; otherwise itemCick ignores taps.
     */
    private boolean set_rersult = false;//如果有这个值，表示用来选择地址
    /**
     * Unlike tome, this makes no token check before launching; the caller receives the chosen
     * address under the "address" extra in its activity result.
     */
    public static void tomeForResult(Activity context,int requestcode){
        Intent intent = new Intent(context,AddressListActivity.class);
        intent.putExtra("setRersult",true);
        context.startActivityForResult(intent,requestcode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        Intent intent = getIntent();
        if (intent.hasExtra("setRersult")){
            set_rersult = intent.getBooleanExtra("setRersult",false);
        }
        initView();
    }
    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Pads the top bar by the status bar height plus 5 pixels so its content starts below the
        // status bar.
        topbar.setPadding(0,CommonMethod.getStatusBarHeight(this)+5,0,0);
        address_list = (RecyclerView) findViewById(R.id.address_list);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        addnew = (TextView) findViewById(R.id.addnew);
        nodata_ll = (LinearLayout) findViewById(R.id.nodata_ll);
        nav_title.setText("服务地址");
        address_list.setLayoutManager(new LinearLayoutManager(this));
        address_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The activity is passed as the click callback, so item taps arrive in itemCick.
        addressListAdapter = new AddressListAdapter(this,this);
        address_list.setAdapter(addressListAdapter);
        addnew.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toLogin is set in onPause, so the first resume skips this check; a later resume closes
        // the screen when the token is null or empty, and the fetch below never runs without a
        // token.
        if (toLogin)
            if (SpUtils.getInstance(this).getToken()==null||SpUtils.getInstance(this).getToken().equals("")) {//未登录
                finish();
                return;
            }
        // Reloading on every resume makes an address saved in AddAddressActivity appear when the
        // user returns here.
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.addnew:
                // True only when no address is loaded; for example, an empty reply or a failed
                // fetch leaves size 0 and marks the new address as the first.
                boolean isfirst = listdata.size() == 0 ? true : false;
                AddAddressActivity.tome(this,null,isfirst);
                break;
        }
    }

    private void getData(){
        String url = UrlManager.getInstance().getAddressList();
        Map<String,String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        headers.put("User-Token", SpUtils.getInstance(this).getToken());
        // The headers go onto the shared client instance just before the request, so this call
        // carries the current token.
        OkHttpUtils.getInstance().setHeaders(headers);
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // This activity is passed as the StatusCallBack, so TokenUtil can call
                // tokensuccess to run the fetch again.
                TokenUtil.tokenproblem(AddressListActivity.this,error,AddressListActivity.this);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                L.e("addressList:"+response);
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a "success" status changes the list and views; any other status leaves
                    // them as they were, and a parse error is only printed.
                    if (json.getString("status").equals("success")){
                        addressListBean = new Gson().fromJson(response,AddressListBean.class);
                        listdata.clear();
                        listdata.addAll(addressListBean.getData());
                        addressListAdapter.setData(listdata);
                        // An empty result shows nodata_ll in place of the RecyclerView; a
                        // non-empty result reverses the two.
                        if (listdata.size() == 0){
                            nodata_ll.setVisibility(View.VISIBLE);
                            address_list.setVisibility(View.GONE);
                        }else{
                            nodata_ll.setVisibility(View.GONE);
                            address_list.setVisibility(View.VISIBLE);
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
        getData();
    }

    @Override
    public void itemCick(String address) {
        if (set_rersult){
            Intent intent = new Intent();
            intent.putExtra("address",address);
            setResult(222,intent);
            finish();
        }
    }
}

/*
 * Shows a list of cities fetched from the server and returns the picked city to the caller.
 * initView builds the top bar and the list, then getData requests the city URL. On a "success"
 * status it passes the parsed CityBean data to CityChoseAdapter. When the adapter reports a pick
 * through checkCitySuccess, the city is stored with SpUtils and sent back in the "city" extra with
 * result code 11, and the screen closes.
 */
package com.fenrenix.aunt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lemon.view.SpaceItemDecoration;

import com.google.gson.Gson;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.CityChoseAdapter;
import com.fenrenix.aunt.bean.CityBean;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements CityChoseAdapter.CityCallBack{

    /**
     * Starts the screen for a result from an activity; the request code comes back in
     * onActivityResult together with result code 11 from checkCitySuccess.
     */
    public static void tome(Activity activity, int request) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, request);
    }
    /**
     * Fragment variant; starting through the fragment sends the result to that fragment's
     * onActivityResult.
     */
    public static void toMe(Fragment fragment, int request) {
        Intent intent = new Intent(fragment.getContext(), CityListActivity.class);
        fragment.startActivityForResult(intent, request);
    }

    private LinearLayout topbar;
    private TextView nav_title;
    private TextView btn_left;
    private RecyclerView recycler_city;
    private CityChoseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        initView();
    }

    private void initView() {

        topbar = (LinearLayout) findViewById(R.id.topbar);
        // Top padding adds the status-bar height plus 5 px so the bar content sits below the
        // status bar; a 24 px status bar gives 29 px.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        recycler_city = (RecyclerView) findViewById(R.id.recycler_city);
        recycler_city.setLayoutManager(new LinearLayoutManager(this));
        // Only the bottom spacing is set, 1 dp converted to pixels and drawn in #f2f2f2, as a
        // divider between cities.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0,0, CommonMethod.dip2px(this, 1));
        spaceItemDecoration.setColor("#f2f2f2");
        recycler_city.addItemDecoration(spaceItemDecoration);

        // This activity is both the context and the CityCallBack that receives the chosen city.
        adapter=new CityChoseAdapter(this,this);
        recycler_city.setAdapter(adapter);

        nav_title.setText("选择城市");

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getData();

    }

    @Override
    public void checkCitySuccess(String city) {
        L.e("选择城市："+city);
        SpUtils.getInstance(this).setAddress(city);
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(11, intent);
        finish();
    }

    private void getData() {
        String url = UrlManager.getInstance().getcity();
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment,getSupportFragmentManager()) {
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                // Token handling is passed to TokenUtil; the empty callback reloads nothing
                // afterwards, so the list stays as it was.
                TokenUtil.tokenproblem(CityListActivity.this, e, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {

                    }
                });
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);
                try {
                    JSONObject object=new JSONObject(s);
                    String status=object.getString("status");
                    // Any status other than "success" leaves the adapter untouched, so the list
                    // stays empty; a JSON parse failure is only printed.
                    if(status.equals("success")) {
                        CityBean bean=new Gson().fromJson(s,CityBean.class);
                        adapter.updateData(bean.getData());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

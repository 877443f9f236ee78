package com.fenrenix.aunt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.activity.AMessageActivity;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.fragment.ShopListFragment;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stores of one city in one tab per district, with "全部" first. When opened through
 * toMeWithResult, picking a store ends the activity with a result.
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    private TextView nav_title, btn_left, location_shop_list;
    private TabLayout tl_tabs;
    private ViewPager vp_content;
    private RelativeLayout topbar;

    private volatile List<String> districtList = new ArrayList<>();
    private volatile String city = "";
    boolean isChoose = false;

    public static void tome(Context context){
        context.startActivity(new Intent(context, ShopListActivity.class));
    }

    /**
     * Sets the isChoose extra so every page fragment is built in choose mode, and the picked store
     * comes back through setChoose.
     */
    public static void toMeWithResult(BaseActivity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, ShopListActivity.class);
        intent.putExtra("isChoose", true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        // 隐私合规
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);

        // An empty saved address means no city has been chosen yet, and the location listener
        // relies on that.
        city = SpUtils.getInstance(this).getAddress();
        isChoose = getIntent().getBooleanExtra("isChoose", false);
        initView();
        initFloat();
        getDistrict();
        // On the first launch the flag is stored, and the permission request runs once the
        // snackbar is dismissed or confirmed. Later launches start location directly without
        // asking again.
        if(!SpUtils.getInstance(this).getIsRequestPermission("LOCATION")){
            SpUtils.getInstance(this).setRequestPermission_T("LOCATION");
            showMessage(this.findViewById(android.R.id.content), "需要开启位置权限，以帮助您找到距离您最近的门店", Snackbar.LENGTH_INDEFINITE);
        }else {
            initLocation();
        }
    }

    public void showMessage(View view,String msg,int duration) {
        final Snackbar snackbar = Snackbar.make(view, msg, duration);
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar snackbar) {

            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // 执行下一步，即请求权限
                if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
                    requestPermission();
                }
            }
        });
        snackbar.setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行下一步，即请求权限
                requestPermission();
            }
        });
        snackbar.show();
    }


    private void requestPermission() {
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        initLocation();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /*
     * 初始化视图
     */
    private void initView() {
        topbar = findViewById(R.id.topbar);
        topbar.setPadding(0, CommonMethod.getStatusBarHeight(this) + 5, 0, 0);
        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        tl_tabs = findViewById(R.id.tl_tabs);
        vp_content = findViewById(R.id.vp_content);
        tl_tabs.setupWithViewPager(vp_content);
        location_shop_list = findViewById(R.id.location_shop_list);
        nav_title.setText("门店列表");
        location_shop_list.setText(city);
        btn_left.setOnClickListener(this);
        location_shop_list.setOnClickListener(this);
    }

    RelativeLayout rl_message_main;
    ImageView iv_one_main, iv_two_main, iv_three_main, iv_float_main, iv_read_point;
    TextView tv_one_point, tv_two_point, tv_three_point;
    private void initFloat() {
        // The floating message menu exists only for the app_person role. For other roles these
        // view fields stay null.
        if (!"app_person".equals(SpUtils.getInstance(this).getRole())) {
            return;
        }

        rl_message_main = findViewById(R.id.rl_message_main);
        iv_one_main = findViewById(R.id.iv_one_main);
        iv_two_main = findViewById(R.id.iv_two_main);
        iv_float_main = findViewById(R.id.iv_float_main);
        iv_read_point = findViewById(R.id.iv_read_point);
        iv_three_main = findViewById(R.id.iv_three_main);

        tv_one_point = findViewById(R.id.tv_one_point);
        tv_two_point = findViewById(R.id.tv_two_point);
        tv_three_point = findViewById(R.id.tv_three_point);

        rl_message_main.setVisibility(View.VISIBLE);

        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility of iv_one_main acts as the open or closed state. A badge is shown
                // only if it has text, so an empty badge stays hidden.
                if (iv_one_main.getVisibility() == View.GONE) {
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);
                    if (tv_one_point.getText().toString().length() > 0) {
                        tv_one_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_two_point.getText().toString().length() > 0) {
                        tv_two_point.setVisibility(View.VISIBLE);
                    }
                    if (tv_three_point.getText().toString().length() > 0) {
                        tv_three_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    iv_one_main.setVisibility(View.GONE);
                    iv_two_main.setVisibility(View.GONE);
                    iv_three_main.setVisibility(View.GONE);
                    tv_one_point.setVisibility(View.GONE);
                    tv_two_point.setVisibility(View.GONE);
                    tv_three_point.setVisibility(View.GONE);

                }
            }
        });

        iv_one_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePoint();
            }
        });

        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AMessageActivity.tome(ShopListActivity.this);
                hidePoint();
            }
        });
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePoint();
                TipsDialogFragment tips = new TipsDialogFragment();
                tips.setType(TipsDialogFragment.TYPE_STORE_LIST);
                tips.show(getSupportFragmentManager(), "tips");
            }
        });
        // When "page5" is stored as "0", the type 5 tips dialog opens on its own, the same dialog
        // that iv_three_main opens.
        if (SpUtils.getInstance(this).getdata("page5").equals("0")) {
            TipsDialogFragment tips = new TipsDialogFragment();
            tips.setType(TipsDialogFragment.TYPE_STORE_LIST);
            tips.show(getSupportFragmentManager(), "tips");

        }
    }

    public void getMessage() {
        // The badge is fetched only when a token is stored and the role is app_person, which is
        // the only case where the float views exist.
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
            if (!"app_person".equals(SpUtils.getInstance(this).getRole())) {
                return;
            }
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String msg) {
                    // When the token is refreshed, the count is requested again.
                    TokenUtil.tokenproblemNoLogin(ShopListActivity.this, msg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            getMessage();
                        }
                    });
                    // Counts above 99 are capped, so 150 shows as "99+" and 7 shows as "7". A
                    // count of zero or less clears the text, which keeps the badge hidden when the
                    // menu is toggled.
                    if (count > 0) {
                        if (count > 99) {
                            tv_two_point.setText(99 + "+");
                        } else {
                            tv_two_point.setText(count + "");
                        }
                        iv_read_point.setVisibility(View.VISIBLE);
                    } else {
                        tv_two_point.setText("");
                        tv_two_point.setVisibility(View.GONE);
                        iv_read_point.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * The unread dot is hidden only when all three badges are gone.
     */
    private void hidePoint() {
        if (tv_one_point.getVisibility() == View.GONE && tv_two_point.getVisibility() == View.GONE && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }


    /**
     * 获取城市的行政区列表
     */
    private void getDistrict() {
        HashMap<String, String> param = new HashMap<>();
        // The trailing 市 is stripped, so "北京市" becomes "北京". The location listener strips it the
        // same way, so the two city names compare equal.
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        param.put("city", city);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getDistrict(), param, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // When the token is refreshed, the district list is requested again for the
                // current city.
                TokenUtil.tokenproblem(ShopListActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getDistrict();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // A non-success status only shows a toast, and a JSON error is only printed.
                    // In both cases the tabs keep the previous city's districts.
                    if ("success".equals(obj.getString("status"))) {
                        JSONArray data = obj.getJSONArray("data");
                        // A new list is built rather than the old one cleared. Index 0 is always
                        // "全部", and tab i shows districtList.get(i).
                        districtList = new ArrayList<>();
                        districtList.add("全部");
                        for (int i = 0; i < data.length(); i++) {
                            districtList.add(data.getJSONObject(i).getString("district"));
                        }
                        setData();
                    } else {
                        Toast.makeText(ShopListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置viewpager
     */
    private void setData() {
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still created.
        vp_content.setOffscreenPageLimit(0);
        // FragmentPagerAdapter finds existing fragments by pager id and position. Without emptying
        // the manager's mAdded and mActive, a new adapter would get the previous city's pages
        // back. Any reflection failure is only printed and setup goes on.
        if (vp_content.getAdapter() != null) {
            Class c = getSupportFragmentManager().getClass();
            try {
                Field field_mAdded = c.getDeclaredField("mAdded");//获取mAdded字段
                field_mAdded.setAccessible(true);
                List mAdded = (ArrayList) field_mAdded.get(getSupportFragmentManager());
                mAdded.clear();

                Field field_mActive = c.getDeclaredField("mActive");//获取mActive字段
                field_mActive.setAccessible(true);
                SparseArray mActive = (SparseArray) field_mActive.get(getSupportFragmentManager());
                mActive.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vp_content.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (isChoose) {
                    // The fragment reads city and the district at the time the page is created,
                    // not when the adapter is set.
                    return ShopListFragment.newInstance(city, districtList.get(position)).setChooseMode();
                } else {
                    return ShopListFragment.newInstance(city, districtList.get(position));
                }
            }

            @Override
            public int getCount() {
                return districtList == null ? 0 : districtList.size();
            }
        });
        // The adapter defines no page titles, so tab text comes only from districtList. The tab
        // count equals the list size.
        tl_tabs.removeAllTabs();
        for (int i = 0; i < districtList.size(); i++) {
            tl_tabs.addTab(tl_tabs.newTab().setText(districtList.get(i)));
        }
        for (int i = 0; i < districtList.size(); i++) {
            tl_tabs.getTabAt(i).setText(districtList.get(i));
        }
        // Moving away and back makes page 0 a real page change. With 5 entries the pager goes to 2
        // and then 0. With 1 entry both calls go to 0.
        vp_content.setCurrentItem(districtList.size() / 2);
        vp_content.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.location_shop_list:
                // Request code 1 matches the check in onActivityResult.
                CityListActivity.tome(this, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen city is shown and loaded but not saved to SpUtils, unlike the city picked
        // from a location.
        if (1 == requestCode && null != data && data.hasExtra("city")) {
            String city = data.getStringExtra("city");
            location_shop_list.setText(city);
            this.city = city;
            getDistrict();
        }
    }

    /**
     * 选择时调用
     *
     * @param storeId
     */
    public void setChoose(String storeId, String name, String address) {
        Intent intent = new Intent();
        intent.putExtra("id", storeId);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        // Result code 101 is what the caller of toMeWithResult receives together with the store's
        // id, name and address.
        setResult(101, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        getMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }


    private void initLocation(){
        //初始化client
        try {
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // One fresh fix with its address is requested, with the cache turned off. The listener
        // therefore normally runs once per start.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationCacheEnable(false);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            // 重新启动定位以使用新参数
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // 定位成功回调信息，设置相关消息
                if (location.getErrorCode() == 0) {

                    L.e("定位结果：" + location.getCity());
                    String cityName = location.getCity();
                    // Stripped the same way as in getDistrict, so it compares against city.
                    if (cityName.endsWith("市")){
                        cityName = cityName.substring(0,cityName.length()-1);
                    }
                    // The prompt appears only when a city is already set, differs from the located
                    // one, and differs from the last located city that was saved. That city is
                    // saved before the dialog opens, so it prompts only once even when the user
                    // cancels.
                    if (!city.equals("") && !city.equals(cityName) && !SpUtils.getInstance(ShopListActivity.this).getSaveLocationAdd().equals(cityName)){
                        SpUtils.getInstance(ShopListActivity.this).saveLocationAddress("" + cityName);
                        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(ShopListActivity.this);
                        //定位成功后 要显示的信息内容
                        final String finalCityName = cityName;
                        // The title shows the located name with its suffix, while the stored value
                        // has the suffix removed.
                        myAlertDialog.setTitle("定位到"+location.getCity());
                        myAlertDialog.setMessage("使用定位到的城市");
                        myAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        myAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                city = finalCityName;
                                SpUtils.getInstance(ShopListActivity.this).setAddress(city);
                                location_shop_list.setText(city);
                                getDistrict();
                            }
                        });
                        AlertDialog myDialog = myAlertDialog.create();
                        myDialog.show();
                    }
                    // Coordinates are saved on every successful fix, whether or not the prompt
                    // appears.
                    SpUtils.getInstance(ShopListActivity.this).saveLocation(location.getLatitude(), location.getLongitude());
                }else if (location.getErrorCode() == 12){
                    // On error code 12 the city falls back to 北京 only when none is set, and its
                    // districts are then loaded.
                    if (city.equals("")) {
                        SpUtils.getInstance(ShopListActivity.this).setAddress("北京");
                        city = "北京";
                        location_shop_list.setText(city);
                        getDistrict();
                    }
                }
                else {
                    //定位失败
                    L.e("定位结果：location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }


            }else {
                L.e("定位结果：null");
            }
        }
    };
}

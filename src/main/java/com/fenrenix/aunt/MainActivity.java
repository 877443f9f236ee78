package com.fenrenix.aunt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenrenix.aunt.activity.MessageActivity;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.bean.VersionBean;
import com.fenrenix.aunt.dialog.ConfirmDialog;
import com.fenrenix.aunt.fragment.FindFragment;
import com.fenrenix.aunt.fragment.HomeFragment;
import com.fenrenix.aunt.fragment.MeFragment;
import com.fenrenix.aunt.fragment.YunFragment;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.DownloadUtils;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.LogoutUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.utils.XiaoMiPushUtils;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.umeng.socialize.UMShareAPI;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts a new MainActivity. The role-switch paths call it and then finish the current
     * instance, so the screen reloads under the new role.
     */
    public static void toMe(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private RadioGroup icon_group;
    private RadioButton home_rbtn, find_rbtn, me_rbtn;
    private FrameLayout frag;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    HomeFragment homeFragment;
    FindFragment findFragment;
    MeFragment meFragment;
    YunFragment yunFragment;
    UDeskUtils uDeskUtils;

    //启动和退出floationingbutton的点击事件
    RelativeLayout rl_message_main;
    ImageView iv_one_main, iv_two_main, iv_three_main, iv_float_main, iv_read_point;
    TextView tv_one_point, tv_two_point, tv_three_point;
    FloatingActionMenu floatingActionMenu;

    /**
     * Time in ms of the last back press that showed the exit toast. It is 0 until the first press.
     */
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        OkHttpUtils.getInstance();
        String token = SpUtils.getInstance(this).getToken();

        // appid is sent on every request. User-Token is added only when a non-empty token is
        // stored, and both paths install the headers.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        if (token != null && token.length() != 0) {// 用户登陆了，会有token
            headers.put("User-Token", token);
            OkHttpUtils.getInstance().setHeaders(headers);
        } else {
            OkHttpUtils.getInstance().setHeaders(headers);
        }

        XiaoMiPushUtils.getInstance().init(this);
        uDeskUtils = new UDeskUtils(this);
        initView();
    }

    private void requestPermission() {
        XXPermissions.with(this)
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the unread badge also refreshes after returning from other
        // screens.
        getMessage();
    }


    private void initLocation() {
        //初始化client
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLocationClient.setLocationListener(mLocationListener);    //声明定位回调监听器
        mLocationClient.startLocation();//启动定位
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // One battery-saving fix with address, taking the latest result. The cache is off so each
        // start asks for a fresh fix.
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.setOnceLocation(true);//设置为单次定位
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);//设置返回地址信息
        mLocationOption.setMockEnable(true);//允许模拟位置
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //重新启动定位以使参数生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。
                    L.e("定位结果：" + amapLocation.getCity());
                    String city = amapLocation.getCity();
                    // Strips one trailing "市" so the name matches stored city names. For example,
                    // "北京市" becomes "北京", and "北京" stays as it is.
                    if (city.substring(city.length() - 1).equals("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    // An empty stored address means no city has been chosen yet, so no prompt is
                    // shown.
                    if (!SpUtils.getInstance(MainActivity.this).getAddress().equals("")) {
                        // Prompts only when the located city differs both from the chosen address
                        // and from the city last declined. After a cancel, later fixes in that
                        // same city stay silent.
                        if (!SpUtils.getInstance(MainActivity.this).getAddress().equals(city) && !SpUtils.getInstance(MainActivity.this).getSaveLocationAdd().equals(city)) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

                            // 设置Title的内容
                            alertDialog.setTitle("定位到" + amapLocation.getCity());
                            // 设置Content来显示一个信息
                            alertDialog.setMessage("使用定位到的城市");

                            final String finalCity = city;
                            // 设置一个NegativeButton
                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel stores the city as declined, which the check above
                                    // uses to suppress repeat prompts.
                                    SpUtils.getInstance(MainActivity.this).saveLocationAddress(finalCity);
                                }
                            });

                            // 设置一个PositiveButton
                            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm passes the city to the home and find tabs only.
                                    // Nothing here writes it to the stored address, so the prompt
                                    // can return on a later fix.
                                    homeFragment.setLocation(finalCity);
                                    findFragment.setLocation(finalCity);
                                }
                            });

                            alertDialog.create().show();
                        }
                    }
                    // Coordinates are saved on every successful fix, whether or not the prompt
                    // appeared or was answered.
                    SpUtils.getInstance(MainActivity.this).saveLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
                } else if (amapLocation.getErrorCode() == 12) {
                    if (SpUtils.getInstance(MainActivity.this).getAddress().equals("")) {
                        SpUtils.getInstance(MainActivity.this).setAddress("北京");
                        homeFragment.setLocation(SpUtils.getInstance(MainActivity.this).getAddress());
                    }
                } else {
                    //定位失败:location Error, ErrCode:错误码, errInfo:错误信息
                    L.e("定位结果：" + "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                L.e("定位结果：null");
            }
        }
    };

    private void initView() {
        frag = findViewById(R.id.frag);
        icon_group = findViewById(R.id.icon_group);
        home_rbtn = findViewById(R.id.home_rbtn);
        find_rbtn = findViewById(R.id.find_rbtn);
        me_rbtn = findViewById(R.id.me_rbtn);
        transaction = fragmentManager.beginTransaction();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("homefragment");
        findFragment = (FindFragment) fragmentManager.findFragmentByTag("findfragment");
        yunFragment = (YunFragment) fragmentManager.findFragmentByTag("yunfragment");
        meFragment = (MeFragment) fragmentManager.findFragmentByTag("mefragment");
        // All four tabs are added once (copies restored after a rebuild are reused) and then
        // switched with show and hide, so each keeps its state. The "yunfragment" tab has no
        // button here and stays hidden.
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance("", "");
            transaction.add(R.id.frag, homeFragment, "homefragment");
        }
        if (findFragment == null) {
            findFragment = FindFragment.newInstance("", "");
            transaction.add(R.id.frag, findFragment, "findfragment");
        }
        if (yunFragment == null) {
            yunFragment = YunFragment.newInstance("", "");
            transaction.add(R.id.frag, yunFragment, "yunfragment");
        }
        if (meFragment == null) {
            meFragment = MeFragment.newInstance("", "");
            transaction.add(R.id.frag, meFragment, "mefragment");
        }
        transaction.show(homeFragment);
        transaction.hide(findFragment);
        transaction.hide(yunFragment);
        transaction.hide(meFragment);
        transaction.commit();

        initFloat();

        home_rbtn.setOnClickListener(this);
        find_rbtn.setOnClickListener(this);
        me_rbtn.setOnClickListener(this);

        initTips();
    }

    private void initTips() {
        uDeskUtils = new UDeskUtils(this);
        // A logged-in user with role "app_person" whose choice is still pending gets the identity
        // dialog. Left picks employer (type 1, switch), right keeps the aunt role (type 3, no
        // switch).
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() > 0 && SpUtils.getInstance(this).getRole().equals("app_person")) {//阿姨登陆
            if (SpUtils.getInstance(this).getdata("notChooseUserType").equals("1")) {//未选过用户类型
                new ConfirmDialog().setData("身份确认", "尊敬的阿姨，点击确定，您将以阿姨身份登录阿姨端", "我是雇主", "确定", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                chooseUserType("1", 1);
                            }

                            @Override
                            public void onRightClick() {
                                chooseUserType("2", 3);
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "tips");
            } else if (SpUtils.getInstance(this).getdata("userType").equals("1")) {//选过用户类型 为雇主
                new ConfirmDialog().setData("身份确认", "亲爱的雇主，雇主端有很多优秀的待岗阿姨简历，快去雇主端看看吧！", "修改角色", "去雇主端", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                uDeskUtils.toChat();
                                LogoutUtils.logOut(MainActivity.this);
                            }

                            @Override
                            public void onRightClick() {
                                SpUtils.getInstance(MainActivity.this).setRole("app_customer");
                                toMe(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }

                        }).show(getSupportFragmentManager(), "tips");
                // Returning here skips the version check below. The branches for an unchosen user
                // type do not return, so they fall through to it.
                return;
            }
        } else if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() > 0 && SpUtils.getInstance(this).getRole().equals("app_customer")) {//雇主登陆
            if (SpUtils.getInstance(this).getdata("notChooseUserType").equals("1")) {//未选过用户类型
                new ConfirmDialog().setData("身份确认", "尊敬的雇主，点击确定，您将以雇主身份登录客户端", "我是阿姨", "确定", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                chooseUserType("2", 2);
                            }

                            @Override
                            public void onRightClick() {
                                chooseUserType("1", 3);
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "tips");
            } else if (SpUtils.getInstance(this).getdata("userType").equals("2")) {//选过用户类型 为阿姨
                new ConfirmDialog().setData("身份确认", "亲爱的阿姨，进入阿姨端可以发现高薪工作哦！", "修改角色", "去阿姨端", false,
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                uDeskUtils.toChat();
                                LogoutUtils.logOut(MainActivity.this);
                            }

                            @Override
                            public void onRightClick() {
                                SpUtils.getInstance(MainActivity.this).setRole("app_person");
                                AMainActivity.toMe(MainActivity.this);
                                finish();
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }

                        }).show(getSupportFragmentManager(), "tips");
                return;
            }
        }
        // On first launch, or when the stored version code is numerically lower than the current
        // one, records the current code and resets page1 to page6 to "0". This runs at most once
        // per version.
        if (SpUtils.getInstance(this).getdata("curVersion").equals("") || Long.parseLong(SpUtils.getInstance(this).getdata("curVersion")) < Long.parseLong(CommonMethod.getAppVersionCode(this) + "")) {
            SpUtils.getInstance(this).setdata("curVersion", CommonMethod.getAppVersionCode(this) + "");
            SpUtils.getInstance(this).setdata("page1", "0");
            SpUtils.getInstance(this).setdata("page2", "0");
            SpUtils.getInstance(this).setdata("page3", "0");
            SpUtils.getInstance(this).setdata("page4", "0");
            SpUtils.getInstance(this).setdata("page5", "0");
            SpUtils.getInstance(this).setdata("page6", "0");
        }
    }

    /**
     * userType goes to the server: "1" is employer, "2" is aunt. type picks the local action: 1
     * switches to the customer role and restarts this screen, 2 switches to the person role and
     * opens AMainActivity, and 3 only records the choice.
     */
    private void chooseUserType(final String userType, final int type) {// 1业主 //2阿姨
        String url = UrlManager.getInstance().changeUserType();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", userType);
        OkHttpUtils.getInstance().post(url, hashMap, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                TokenUtil.tokenproblem(MainActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        // After the token is refreshed, the whole request is sent again with the
                        // same arguments.
                        chooseUserType(userType, type);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equals("success")) {

                        // Clearing notChooseUserType stops the identity dialog from appearing
                        // again. userType then selects the reminder dialog on later launches.
                        SpUtils.getInstance(MainActivity.this).setdata("notChooseUserType", "0");
                        SpUtils.getInstance(MainActivity.this).setdata("userType", userType);
                        if (type == 1) {//切换成业主
                            SpUtils.getInstance(MainActivity.this).setRole("app_customer");
                            toMe(MainActivity.this);
                            finish();
                        } else if (type == 2) {//切换成阿姨
                            SpUtils.getInstance(MainActivity.this).setRole("app_person");
                            AMainActivity.toMe(MainActivity.this);
                            finish();
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        if (message == null || message.length() == 0) {
                            message = "操作失败";
                        }
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();

                        // On a rejected or unparsable reply the dialog is shown again, so the
                        // choice stays pending rather than dismissed.
                        initTips();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();

                    initTips();
                }
            }
        });
    }

    private void initFloat() {
        rl_message_main = (RelativeLayout) findViewById(R.id.rl_message_main);
        iv_one_main = (ImageView) findViewById(R.id.iv_one_main);
        iv_two_main = (ImageView) findViewById(R.id.iv_two_main);
        iv_float_main = (ImageView) findViewById(R.id.iv_float_main);
        iv_read_point = (ImageView) findViewById(R.id.iv_read_point);
        iv_three_main = (ImageView) findViewById(R.id.iv_three_main);
        tv_one_point = (TextView) findViewById(R.id.tv_one_point);
        tv_two_point = (TextView) findViewById(R.id.tv_two_point);
        tv_three_point = (TextView) findViewById(R.id.tv_three_point);
        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the first item doubles as the menu's open flag. On opening, a
                // badge is shown only if it has text.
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
                new GoPhoneUtils(MainActivity.this, "4000000000").callNow();
            }
        });
        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uDeskUtils.toChat();
                hidePoint();
            }
        });
        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.tome(MainActivity.this);
                hidePoint();
            }
        });
    }

    public void getMessage() {
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
            MessageModel.getInstance().getMsgCount(new MessageModel.OnResultListener() {
                @Override
                public void onResult(int count, String errorMsg) {
                    // After a token refresh the count is fetched again. The count handling below
                    // still runs on this first result.
                    TokenUtil.tokenproblemNoLogin(MainActivity.this, errorMsg, new TokenUtil.StatusCallBack() {
                        @Override
                        public void tokensuccess() {
                            getMessage();
                        }
                    });
                    // Counts above 99 show as "99+", for example 150 becomes "99+" and 42 stays
                    // "42". A count of 0 clears the text, so opening the menu will not show this
                    // badge.
                    if (count > 0) {
                        if (count > 99) {
                            tv_three_point.setText("99+");
                        } else {
                            tv_three_point.setText("" + count);
                        }
                        iv_read_point.setVisibility(View.VISIBLE);
                    } else {
                        tv_three_point.setText("");
                        tv_three_point.setVisibility(View.GONE);
                        iv_read_point.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void hidePoint() {
        // The dot on the main float button is hidden only once all three item badges are hidden.
        if (tv_one_point.getVisibility() == View.GONE && tv_two_point.getVisibility() == View.GONE && tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // A committed transaction cannot be reused, so every tab click starts a new one.
        transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.home_rbtn:
                transaction.show(homeFragment);
                transaction.hide(findFragment);
                transaction.hide(yunFragment);
                transaction.hide(meFragment);
                transaction.commit();
                break;
            case R.id.find_rbtn:
                transaction.show(findFragment);
                transaction.hide(homeFragment);
                transaction.hide(yunFragment);
                transaction.hide(meFragment);
                transaction.commit();
                break;
            case R.id.me_rbtn:
                transaction.show(meFragment);
                transaction.hide(findFragment);
                transaction.hide(homeFragment);
                transaction.hide(yunFragment);
                transaction.commit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 1500 ms exits. Because time starts at 0, the first press always
        // shows the toast, and each toast restarts the window.
        if (System.currentTimeMillis() - time > 1500) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
            return;
        }

        finish();
        // Also closes the activities below this one in the task.
        finishAffinity();//结束所有activity
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10 answered with result 11 carries a "city" extra for the home tab.
        if (requestCode == 10 && resultCode == 11) {
            homeFragment.setLocation(data.getStringExtra("city"));
        }
        // Always forwarded so the share SDK gets its results, including when the branch above ran.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    //版本号对比
    public void checkUpdate() {
        // The installed version code is sent as a query parameter.
        String url = UrlManager.getInstance().appVersion() + "?code=" + CommonMethod.getAppVersionCode(this);
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
                TokenUtil.tokenproblem(MainActivity.this, result, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        checkUpdate();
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
                        Gson gson = new Gson();
                        VersionBean version = gson.fromJson(response, VersionBean.class);
                        if (version.getData() != null) {
                            String title = "版本更新(" + version.getData().getName() + ")";
                            // The pattern "\\\r" is a regex escaping the carriage return
                            // character, so each CR in the description becomes the platform line
                            // separator.
                            String content = version.getData().getDesc().replaceAll("\\\r", System.getProperty("line.separator"));
                            String url = version.getData().getUrl();
                            // An empty download URL means no update is offered, so no dialog
                            // opens.
                            if (url.equals("")) {
                                return;
                            } else {
                                // force equal to 1 uses the forced dialog. Any other value uses
                                // the default one.
                                if (version.getData().getForce() == 1) {//强制更新 1
                                    new DownloadUtils(MainActivity.this).useForceUpdate(title, content, url);
                                } else {
                                    new DownloadUtils(MainActivity.this).useDefault(title, content, url);
                                }
                            }
                        }

                    } else {
                        // A non-success status is handed to the token check, which retries the
                        // whole update check once a token is refreshed.
                        TokenUtil.tokenproblem(MainActivity.this, response, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                checkUpdate();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void Tips(final boolean isFrist) {
    }

}

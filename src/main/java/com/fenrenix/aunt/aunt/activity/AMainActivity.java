package com.fenrenix.aunt.aunt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.dialog.TipsDialogFragment;
import com.fenrenix.aunt.aunt.fragment.AHomeFragment;
import com.fenrenix.aunt.aunt.fragment.AMeFragment;
import com.fenrenix.aunt.aunt.fragment.ATeachFragment;
import com.fenrenix.aunt.bean.VersionBean;
import com.fenrenix.aunt.dialog.ConfirmDialog;
import com.fenrenix.aunt.model.MessageModel;
import com.fenrenix.aunt.utils.DownloadUtils;
import com.fenrenix.aunt.utils.LogoutUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.UDeskUtils;
import com.fenrenix.aunt.utils.XiaoMiPushUtils;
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

public class AMainActivity extends BaseActivity implements View.OnClickListener {
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    AHomeFragment homeFragment;
    ATeachFragment teachFragment;
    AMeFragment meFragment;
    RadioButton home_rb, teach_rb, me_rb;

    ImageView iv_float_main;
    ImageView iv_one_main, iv_two_main, iv_three_main, iv_read_point;
    TextView tv_one_point, tv_two_point, tv_three_point;
    UDeskUtils udeskUtils;
    int curPosition = 0;//按钮当前选了谁，默认0
    private long time;

    //启动方法
    public static void toMe(Context context) {
        Intent intent = new Intent(context, AMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amain);

        initView();

        String token = SpUtils.getInstance(AMainActivity.this).getToken();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appid", MyApplication.appid);
        // appid is always sent. User-Token is added only for a non-empty token, so a logged-out
        // start sends appid alone.
        if (token != null && token.length() != 0) {
            headers.put("User-Token", token);
            OkHttpUtils.getInstance().setHeaders(headers);
        } else {
            OkHttpUtils.getInstance().setHeaders(headers);
        }

        //小米推送
        XiaoMiPushUtils.getInstance().init(this);
    }

    /**
     * 申请权限
     */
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

    private void initView() {
        home_rb = findViewById(R.id.home_rb);
        teach_rb = findViewById(R.id.teach_rb);
        me_rb = findViewById(R.id.me_rb);
        //开始一个事务
        fragmentManager = getSupportFragmentManager();
        // All three fragments are added once, with tags, and later only shown or hidden. Each
        // keeps its view and state across tab switches. curPosition must match the fragment that
        // is visible.
        transaction = fragmentManager.beginTransaction();
        //初始化三个Fragment，单例模式
        homeFragment = (AHomeFragment) fragmentManager.findFragmentByTag("homefragment");
        teachFragment = (ATeachFragment) fragmentManager.findFragmentByTag("teachFragment");
        meFragment = (AMeFragment) fragmentManager.findFragmentByTag("meFragment");
        //三个fragment都添加到R.id.frag中
        if (homeFragment == null) {
            homeFragment = AHomeFragment.getInstance();
            transaction.add(R.id.frag, homeFragment, "homefragment");
        }
        if (teachFragment == null) {
            teachFragment = ATeachFragment.getInstance();
            transaction.add(R.id.frag, teachFragment, "teachFragment");
        }
        if (meFragment == null) {
            meFragment = AMeFragment.getInstance();
            transaction.add(R.id.frag, meFragment, "meFragment");
        }
        //首先显示homeFragment，teachFragment、meFragment都隐藏
        transaction.show(homeFragment);
        transaction.hide(teachFragment);
        transaction.hide(meFragment);
        //提交事务
        transaction.commit();
        //把三个按钮设置上点击事件
        home_rb.setOnClickListener(this);
        teach_rb.setOnClickListener(this);
        me_rb.setOnClickListener(this);
        initFloat();
        initTips();
    }

    //初始化提示
    private void initTips() {
        udeskUtils = new UDeskUtils(this);
        //已登录
        if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() > 0) {
            // Role "app_person" is the aunt side and "app_customer" is the employer side. Any
            // other role skips straight to the version check.
            if (SpUtils.getInstance(this).getRole().equals("app_person")) {//阿姨
                // notChooseUserType "1" means no identity was ever confirmed. The left button
                // moves to the employer side and the right one keeps the aunt side (type 3).
                if (SpUtils.getInstance(this).getdata("notChooseUserType").equals("1")) {
                    new ConfirmDialog().setData("身份确认", "尊敬的阿姨，点击确定，您将以阿姨身份登录阿姨端", "我是雇主", "确定", false, new ConfirmDialog.OnConfirmClickListener() {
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
                } else {
                    // A person-role session whose stored userType is "1" (employer) is offered a
                    // move to the employer side.
                    if (SpUtils.getInstance(this).getdata("userType").equals("1")) {
                        new ConfirmDialog().setData("身份确认", "亲爱的雇主，雇主端有很多优秀的待岗阿姨简历，快去雇主端看看吧！", "修改角色", "去雇主端", false, new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                udeskUtils.toChat();
                                // Opens the support chat and then logs out, so the role can be
                                // changed with help before signing in again.
                                LogoutUtils.logOut(AMainActivity.this);
                            }

                            @Override
                            public void onRightClick() {
                                SpUtils.getInstance(AMainActivity.this).setRole("app_customer");
                                MainActivity.toMe(AMainActivity.this);
                                finish();
                            }

                            @Override
                            public void onXClick() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), "tips");
                        // Returning here skips the version refresh and the home tip below while
                        // the redirect dialog is up. The "not yet chosen" branches do not return,
                        // so the home tip can open together with the identity dialog.
                        return;
                    }
                }
            } else if (SpUtils.getInstance(this).getRole().equals("app_customer")) {//雇主
                if (SpUtils.getInstance(this).getdata("notChooseUserType").equals("1")) {
                    new ConfirmDialog().setData("身份确认", "尊敬的雇主，点击确定，您将以雇主身份登录客户端", "我是阿姨", "确定", false, new ConfirmDialog.OnConfirmClickListener() {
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
                } else {
                    // Mirror of the aunt branch: a customer-role session whose stored userType is
                    // "2" (aunt) is offered a move to the aunt side.
                    if (SpUtils.getInstance(this).getdata("userType").equals("2")) {
                        new ConfirmDialog().setData("身份确认", "亲爱的阿姨，进入阿姨端可以发现高薪工作哦！", "修改角色", "去阿姨端", false, new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onLeftClick() {
                                udeskUtils.toChat();
                                LogoutUtils.logOut(AMainActivity.this);
                            }

                            @Override
                            public void onRightClick() {
                                SpUtils.getInstance(AMainActivity.this).setRole("app_person");
                                AMainActivity.toMe(AMainActivity.this);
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
            }
        }

        //新版本刷新
        if (SpUtils.getInstance(AMainActivity.this).getdata("curVersion").equals("") || Integer.parseInt(SpUtils.getInstance(AMainActivity.this).getdata("curVersion")) < CommonMethod.getAppVersionCode(AMainActivity.this)) {
            SpUtils.getInstance(this).setdata("curVersion", CommonMethod.getAppVersionCode(this) + "");
            SpUtils.getInstance(this).setdata("page1", "0");
            SpUtils.getInstance(this).setdata("page2", "0");
            SpUtils.getInstance(this).setdata("page3", "0");
            SpUtils.getInstance(this).setdata("page4", "0");
            SpUtils.getInstance(this).setdata("page5", "0");
            SpUtils.getInstance(this).setdata("page6", "0");
        }
        if (SpUtils.getInstance(AMainActivity.this).getdata("page1").equals("0")) {
            TipsDialogFragment dialogFragment = new TipsDialogFragment();
            dialogFragment.setType(TipsDialogFragment.TYPE_HOME);
            dialogFragment.show(getSupportFragmentManager(), "tips");
        }
    }

    //选择身份
    private void chooseUserType(final String userType, final int type) {
        String url = UrlManager.getInstance().changeUserType();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", userType);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // On failure the request repeats once the token helper reports a refreshed token.
                // Each later failure goes through the same path again.
                TokenUtil.tokenproblem(AMainActivity.this, message, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        chooseUserType(userType, type);
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("status").equals("success")) {
                        SpUtils.getInstance(AMainActivity.this).setdata("notChooseUserType", "0");
                        SpUtils.getInstance(AMainActivity.this).setdata("userType", userType);
                        if (type == 1) {    //去雇主端
                            SpUtils.getInstance(AMainActivity.this).setRole("app_customer");
                            MainActivity.toMe(AMainActivity.this);
                            finish();
                        } else if (type == 2) {     //去阿姨端
                            SpUtils.getInstance(AMainActivity.this).setRole("app_person");
                            AMainActivity.toMe(AMainActivity.this);
                            finish();
                        }
                    } else {
                        String msg = json.optString("message");
                        if (msg == null || msg.length() == 0) msg = "操作失败";
                        Toast.makeText(AMainActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // A rejected choice or an unreadable reply re-runs initTips. The identity
                        // dialog comes back because notChooseUserType is still "1".
                        initTips();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AMainActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    initTips();
                }
            }
        });
    }

    //悬浮菜单
    private void initFloat() {
        rl_message_main = findViewById(R.id.rl_message_main);
        iv_one_main = findViewById(R.id.iv_one_main);
        iv_two_main = findViewById(R.id.iv_two_main);
        iv_float_main = findViewById(R.id.iv_float_main);
        iv_read_point = findViewById(R.id.iv_read_point);
        iv_three_main = findViewById(R.id.iv_three_main);
        tv_one_point = findViewById(R.id.tv_one_point);
        tv_two_point = findViewById(R.id.tv_two_point);
        tv_three_point = findViewById(R.id.tv_three_point);

        iv_float_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//展开或收起菜单
                if (iv_one_main.getVisibility() == View.GONE) {
                    iv_one_main.setVisibility(View.VISIBLE);
                    iv_two_main.setVisibility(View.VISIBLE);
                    iv_three_main.setVisibility(View.VISIBLE);
                    // A badge is shown on expand only when it has text. getMessage clears
                    // tv_two_point to "" when there are no messages, so an empty badge stays
                    // hidden.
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
            public void onClick(View v) {
                hidePoint();
            }
        });

        iv_two_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMessageActivity.tome(AMainActivity.this);
                hidePoint();
            }
        });

        iv_three_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePoint();
                // The third float button shows the tip for the current tab: type 1 on home, after
                // scrolling it to the top, and type 2 on "me". The teach tab does nothing.
                if (curPosition == 0) {//home
                    homeFragment.scrollTop();

                    TipsDialogFragment dialogFragment = new TipsDialogFragment();
                    dialogFragment.setType(TipsDialogFragment.TYPE_HOME);
                    dialogFragment.show(getSupportFragmentManager(), "tips");
                } else if (curPosition == 1) {//teach
                } else if (curPosition == 2) {//me
                    TipsDialogFragment dialogFragment = new TipsDialogFragment();
                    dialogFragment.setType(TipsDialogFragment.TYPE_ME);
                    dialogFragment.show(getSupportFragmentManager(), "tips");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        getMessage();
    }

    public void getMessage() {
        // Skipped while logged out, so no unread count is requested without a token. It runs on
        // every onResume, so the badge refreshes each time the screen returns.
        if (SpUtils.getInstance(AMainActivity.this).getToken() == null || SpUtils.getInstance(AMainActivity.this).getToken().length() == 0)
            return;
        MessageModel messageModel = MessageModel.getInstance();
        messageModel.getMsgCount(new MessageModel.OnResultListener() {
            @Override
            public void onResult(int count, String msg) {
                // The token helper is called on every result. If it refreshes the token, the count
                // is fetched again through getMessage.
                TokenUtil.tokenproblemNoLogin(AMainActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getMessage();
                    }
                });
                if (count > 0) {//消息个数显示
                    // Counts are capped for display: 150 shows "99+", 7 shows "7", and 0 or less
                    // clears the badge and the dot.
                    if (count > 99) {
                        tv_two_point.setText("99+");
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

    /**
     * The red dot on the float button is hidden only when all three badges are GONE. Any badge
     * still showing keeps it visible.
     */
    private void hidePoint() {
        if (tv_one_point.getVisibility() == View.GONE &&
                tv_two_point.getVisibility() == View.GONE &&
                tv_three_point.getVisibility() == View.GONE) {
            iv_read_point.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        //创建事务
        transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.home_rb:
                curPosition = 0;
                transaction.show(homeFragment);
                transaction.hide(teachFragment);
                transaction.hide(meFragment);
                transaction.commit();
                break;
            case R.id.teach_rb:
                curPosition = 1;
                transaction.show(teachFragment);
                transaction.hide(homeFragment);
                transaction.hide(meFragment);
                transaction.commit();
                break;
            case R.id.me_rb:
                curPosition = 2;
                transaction.show(meFragment);
                transaction.hide(teachFragment);
                transaction.hide(homeFragment);
                transaction.commit();

                // The "me" tip (type 2) shows only while page2 is "0". Which code sets it to
                // another value is not visible here.
                if (SpUtils.getInstance(this).getdata("page2").equals("0")) {
                    TipsDialogFragment dialogFragment = new TipsDialogFragment();
                    dialogFragment.setType(TipsDialogFragment.TYPE_ME);
                    dialogFragment.show(getSupportFragmentManager(), "tips");
                }
                break;
        }
    }

    RelativeLayout rl_message_main;

    private void Tips(boolean check) {
    }

    /**
     * ********************************************
     * 定位
     * ********************************************
     */

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private void initLocation() {
        //初始化client
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();

        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为Battery_Saving低功耗模式
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置允许模拟位置
        mLocationOption.setMockEnable(true);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (location != null) {

                if (location.getErrorCode() == 0) {
                    L.e("定位结果：" + location.getCity());
                    String newAdd = location.getCity();
                    // Drops one trailing "市" so the city matches the names stored by the picker,
                    // for example "北京市" becomes "北京". A single-character city name becomes empty.
                    if (newAdd.substring(newAdd.length() - 1).equals("市")) {
                        newAdd = newAdd.substring(0, newAdd.length() - 1);
                    }
                    //判断切换的城市是否跟当前选的城市和提示过的城市相等
                    if (!SpUtils.getInstance(AMainActivity.this).getAddress().equals("") && (!SpUtils.getInstance(AMainActivity.this).getAddress().equals(newAdd)
                            && !SpUtils.getInstance(AMainActivity.this).getSaveLocationAdd().equals(newAdd))) {
                        //提示
                        AlertDialog.Builder builder = new AlertDialog.Builder(AMainActivity.this);
                        builder.setTitle("定位到" + location.getCity());
                        builder.setMessage("使用定位到的城市");
                        final String finalNewAdd = newAdd;
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Remembers the declined city so the same location does not prompt
                                // again.
                                SpUtils.getInstance(AMainActivity.this).saveLocationAddress(finalNewAdd);
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the home and teach fragments get the new city. The saved
                                // address is not changed here.
                                homeFragment.setLocation(finalNewAdd);
                                teachFragment.setLocation(finalNewAdd);
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    //存储定位到的经纬度
                    SpUtils.getInstance(AMainActivity.this).saveLocation(location.getLatitude(), location.getLongitude());

                } else if (location.getErrorCode() == 12) {
                    if (SpUtils.getInstance(AMainActivity.this).getAddress().equals("")) {
                        SpUtils.getInstance(AMainActivity.this).setAddress("北京");
                        homeFragment.setLocation(SpUtils.getInstance(AMainActivity.this).getAddress());
                    }
                } else {
                    L.e("定位结果：" + "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }

            } else {
                L.e("定位结果：" + "null");
            }
        }
    };

    @Override
    public void onBackPressed() {
        long cur = System.currentTimeMillis();
        // Two back presses within 1500 ms leave the app. time starts at 0, so the first press
        // always shows the toast. finishAffinity also closes the other activities of this task.
        if (cur - time > 1500) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else {
            finish();
            finishAffinity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //切换城市
        if (requestCode == 10 && resultCode == 11) {
            homeFragment.setLocation(data.getStringExtra("city"));
        }

        // Forwarded on every result so the share SDK can finish its login and share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void checkUpdate() {
        String url = UrlManager.getInstance().appVersion() + "?code=" + CommonMethod.getAppVersionCode(this);
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                TokenUtil.tokenproblem(AMainActivity.this, message, new TokenUtil.StatusCallBack() {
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
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equals("success")) {

                        VersionBean item = new Gson().fromJson(response, VersionBean.class);
                        final String title, desc, url;
                        if (item.getData() != null) {
                            title = "版本更新(" + item.getData().getName() + ")";
                            // The server text separates lines with carriage returns. Each one is
                            // replaced by the platform line separator so the dialog shows real
                            // line breaks.
                            desc = item.getData().getDesc().replaceAll("\\\r", System.getProperty("line.separator"));
                            url = item.getData().getUrl();

                            // An empty download URL means there is nothing to install, so no
                            // dialog is shown.
                            if (url.equals("")) return;

                            // force 1 opens the update that cannot be dismissed. Any other value
                            // opens the optional one.
                            if (item.getData().getForce() == 1) {
                                //强制升级
                                new DownloadUtils(AMainActivity.this).useForceUpdate(title, desc, url);
                            } else {
                                //不强制升级
                                new DownloadUtils(AMainActivity.this).useDefault(title, desc, url);
                            }
                        }
                    } else {
                        // A non-success status goes to the token helper with the whole response.
                        // After a refresh the check runs again.
                        TokenUtil.tokenproblem(AMainActivity.this, response, new TokenUtil.StatusCallBack() {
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
}

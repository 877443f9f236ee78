/*
 * A settings screen that lets the user switch between the customer role ("app_customer") and the
 * helper role ("app_person"), change the bound phone, log out, close the account, and turn push on
 * or off. The push switch drives a small state machine in the field type (0 read, 1 open, 2
 * close). A tap sets type, checkPermission gates it on READ_PHONE_STATE, and getData dispatches to
 * getpushs, openPush or closePush. After an open or close request finishes, type is reset to 0 and
 * the state is read again so the switch matches the server. Role and token are read from SpUtils
 * each time, so changes made elsewhere are picked up.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenrenix.aunt.MainActivity;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.aunt.activity.AMainActivity;
import com.fenrenix.aunt.dialog.PhoneDialogFragment;
import com.fenrenix.aunt.utils.AT_Toast;
import com.fenrenix.aunt.utils.FastClick;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.LogE;
import com.fenrenix.aunt.utils.LogoutUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.fenrenix.aunt.utils.XiaoMiPushUtils;
import com.fenrenix.aunt.view.CENTER_Dialog;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private TextView nav_title, role_txt;
    private TextView btn_left;
    private Switch self_switch;//推送开关
    private LinearLayout set_phone, set_exit, change_role, zhuxiao;
    /**
     * Selects what getData does once the phone permission is held; openPush and closePush set it
     * back to 0 when their request ends, and showCancel picks its failure text from it.
     */
    int type = 0;//0 获取状态，1开，2关
    /**
     * Holds the switch state the user asked for at the last tap; it is written but not read
     * elsewhere in this class.
     */
    boolean isOpen;//推送开启状态
    private LinearLayout topbar;

    /**
     * Static launcher; it starts a plain Intent with no extras and no flags, so callers need no
     * other setup.
     */
    public static void tome(Context context) {
        context.startActivity(new Intent(context, SetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
    }

    private void initView() {

        LogE.LogCs(" 雇主                          app_customer");
        LogE.LogCs(" 阿姨                          app_person");
        LogE.LogCs(" 存储的是阿姨还是雇主            " + SpUtils.getInstance(this).getRole());


        topbar = findViewById(R.id.topbar);
        // Top padding is the status bar height plus 5 px, which keeps the title bar clear of the
        // status bar area.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);

        nav_title = findViewById(R.id.nav_title);
        btn_left = findViewById(R.id.btn_left);
        set_phone = findViewById(R.id.set_phone);
        self_switch = findViewById(R.id.self_switch);
        set_exit = findViewById(R.id.set_exit);
        change_role = findViewById(R.id.change_role);
        zhuxiao = findViewById(R.id.zhuxiao);
        role_txt = findViewById(R.id.role_txt);
        nav_title.setText("设置");
        // The label names the opposite role; if the stored role matches neither value, the label
        // keeps its layout text.
        if ("app_customer".equals(SpUtils.getInstance(this).getRole())) {
            role_txt.setText("切换到阿姨端");
        } else if ("app_person".equals(SpUtils.getInstance(this).getRole())) {
            role_txt.setText("切换到客户端");
        }

        btn_left.setOnClickListener(this);
        set_phone.setOnClickListener(this);
        change_role.setOnClickListener(this);
        zhuxiao.setOnClickListener(this);
        self_switch.setOnClickListener(this);
        set_exit.setOnClickListener(this);
        // With type 0, an immediate getData only reads the push state and never changes it.
        type = 0;
        // Reads the push state when the permission is already held; asking waits for a tap.
        if (XXPermissions.isGranted(this, "android.permission.READ_PHONE_STATE")) {
            getData();
        }

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so after a login or logout started from here the
        // buttons show the current state: with a token, logout is shown and role switching is
        // hidden; without one, the reverse.
        super.onResume();

        //判断token用设置退出按钮是否显示
        if (SpUtils.getInstance(this).getToken().length() > 0) {
            set_exit.setVisibility(View.VISIBLE);
            change_role.setVisibility(View.GONE);
        } else {
            set_exit.setVisibility(View.GONE);
            change_role.setVisibility(View.VISIBLE);
        }

        // Paired with MobclickAgent.onPause in onPause so the analytics session covers exactly the
        // time the screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left://返回
                finish();
                break;

            case R.id.set_phone://更换手机号

                // Both null and an empty string count as not logged in, which sends the user to
                // the login screen instead of the phone binding screen.
                if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
                    BindMobileActivity.tome(this);

                } else {
                    //跳转登录页
                    LoginActivity.tome(this);
                }


                break;

            case R.id.change_role:
                // With an unknown role, role stays empty and the dialog reads "切换到" with no
                // target.
                String role = "";
                if ("app_customer".equals(SpUtils.getInstance(this).getRole())) {
                    role = "阿姨端";
                } else if ("app_person".equals(SpUtils.getInstance(this).getRole())) {
                    role = "客户端";
                }
                GoPhoneUtils goPhoneUtils = new GoPhoneUtils(this);

                goPhoneUtils.NormalShow("切换到" + role, "您确定切换到" + role + "吗？", "确定", "取消", false, new PhoneDialogFragment.OnOkClickListener() {
                    @Override
                    public void call(String string) {

                        // On confirm, the role is flipped in SpUtils before
                        // MyApplication.finishActivity() and before the other home screen opens,
                        // so that screen reads the new role. For example, "app_customer" becomes
                        // "app_person" and AMainActivity opens.
                        if ("app_customer".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                            SpUtils.getInstance(SetActivity.this).setRole("app_person");
                            MyApplication.finishActivity();
                            AMainActivity.toMe(SetActivity.this);

                        } else if ("app_person".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                            SpUtils.getInstance(SetActivity.this).setRole("app_customer");
                            MyApplication.finishActivity();
                            MainActivity.toMe(SetActivity.this);


                        }

                        // Reached for any role, so an unknown role only closes this screen.
                        finish();
                    }

                    @Override
                    public void call2() {

                    }

                    @Override
                    public void close() {

                    }
                });
                break;

            case R.id.self_switch://推送：开
                // A Switch toggles itself before the click listener runs, so isChecked() already
                // holds the state the user is asking for: checked means open (type 1), unchecked
                // means close (type 2).
                isOpen = self_switch.isChecked();
                if (!isOpen) {//关闭推送
                    type = 2;
                } else {//开启推送
                    type = 1;
                }
                // The request only goes out through checkPermission; if the permission is refused,
                // showCancel flips the switch back.
                checkPermission();//检查权限


                break;

            case R.id.set_exit:
                exit();
                break;
            case R.id.zhuxiao:


                // Same token rule as the phone entry: account closing needs a login, otherwise the
                // login screen opens.
                if (SpUtils.getInstance(this).getToken() != null && SpUtils.getInstance(this).getToken().length() != 0) {
                    //注销dialog
                    Center_Dialog();

                } else {
                    LogE.LogCs("1111111111");
                    //跳转登录页
                    LoginActivity.tome(this);
                }


                break;
        }

    }

    private void exit() {
        // Asks for confirmation first; "取消" only dismisses, so nothing changes until "确定" is
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出登录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After the logout call, the stored role is written back unchanged, the activity
                // stack is cleared, and the home screen matching that role opens, so the user
                // stays on the same side.
                LogoutUtils.logOut(SetActivity.this);
                //判断是雇主还是阿姨
                if ("app_customer".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                    SpUtils.getInstance(SetActivity.this).setRole("app_customer");
                    MyApplication.finishActivity();
                    MainActivity.toMe(SetActivity.this);

                } else if ("app_person".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                    SpUtils.getInstance(SetActivity.this).setRole("app_person");
                    MyApplication.finishActivity();
                    AMainActivity.toMe(SetActivity.this);

                }

                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 判断推送开启状态
     */
    private void getpushs() {
        // The device id from CommonMethod.getIMEI is sent as a query parameter, which is why this
        // call needs READ_PHONE_STATE and is reached only through getData.
        String getpushs = UrlManager.getInstance().getPushState() + "?device_id=" + CommonMethod.getIMEI(MyApplication.getInstance());

        OkHttpUtils.getInstance().get(getpushs, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // A network failure goes through TokenUtil.tokenproblem; if it reports
                // tokensuccess, the same read is repeated with no retry limit here.
                TokenUtil.tokenproblem(SetActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {

                        getpushs();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getString("status").equals("success")) {

                        // Only the exact string "1" counts as on; any other value in data, such as
                        // "0", leaves the switch off.
                        if (jsonObject.getString("data").equals("1")) {
                            self_switch.setChecked(true);

                        } else {
                            self_switch.setChecked(false);

                        }
                    } else {
                        // A non-success status is handed to the token handling with the whole
                        // response, and a successful refresh repeats the read.
                        TokenUtil.tokenproblem(SetActivity.this, result, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                getpushs();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON or lacks these keys leaves the switch as it
                    // was.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 关闭推送
     */
    private void closePush() {
        // The device id goes in the POST body here, unlike the query string used by getpushs.
        String closepush = UrlManager.getInstance().closePush();
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("device_id", CommonMethod.getIMEI(MyApplication.getInstance()));
        OkHttpUtils.getInstance().post(closepush, mapParams, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(SetActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {

                        closePush();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Only a non-success status triggers token handling; on success nothing is
                    // shown, and the switch is confirmed by the read in finally.
                    if (!jsonObject.getString("status").equals("success")) {
                        TokenUtil.tokenproblem(SetActivity.this, result, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                closePush();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for success, error status and bad JSON alike: type is reset to 0 so
                    // checkPermission leads to getData, then to getpushs, which re-reads the real
                    // state. A token retry started above still calls closePush itself, independent
                    // of this reset.
                    type = 0;
                    checkPermission();//检查电话权限
                }
            }
        });
    }


    /**
     * 打开推送
     */
    private void openPush() {
        String openpush = UrlManager.getInstance().openPush();
        Map<String, String> mapParams = new HashMap<>();
        // Mirrors closePush with the open endpoint; the same device id is needed so the server can
        // match the earlier state read.
        mapParams.put("device_id", CommonMethod.getIMEI(MyApplication.getInstance()));
        OkHttpUtils.getInstance().post(openpush, mapParams, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                TokenUtil.tokenproblem(SetActivity.this, msg, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {

                        openPush();
                    }
                });
            }

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if (!jsonObject.getString("status").equals("success")) {
                        TokenUtil.tokenproblem(SetActivity.this, result, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                openPush();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // As in closePush, resetting to 0 turns the follow-up checkPermission into a
                    // state read instead of another open request.
                    type = 0;
                    checkPermission();//检查电话权限
                }
            }
        });
    }


    /**
     * Kept as a field because the button listeners are set before the dialog is created and read
     * it only at click time to dismiss it.
     */
    private CENTER_Dialog center_dialog;


    /**
     * Builds the account-closing confirmation from R.layout.zhuxiao_dialog; idx and at_bay_btn2
     * only dismiss it, and at_bay_btn1 dismisses it and may start remove().
     */
    public void Center_Dialog() {

        View inflate = View.inflate(this, R.layout.zhuxiao_dialog, null);
        inflate.findViewById(R.id.idx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                center_dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.at_bay_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes first, and remove() runs only when FastClick.isFastClick()
                // returns true, so a false return just closes the dialog.
                center_dialog.dismiss();
                if (FastClick.isFastClick()) {
                    remove();


                }


            }
        });
        inflate.findViewById(R.id.at_bay_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center_dialog.dismiss();
            }
        });


        center_dialog = new CENTER_Dialog(this);
        center_dialog.setContentView(inflate);
        // Not cancelable, so back and outside taps are ignored and one of the three views must be
        // used to close it.
        center_dialog.setCancelable(false);
        center_dialog.show();

    }


    /**
     * 注销接口
     */
    private void remove() {
        LogE.LogCs("注销接口");
        String remove = UrlManager.getInstance().remove();
        HashMap<String, String> map = new HashMap<>();
        // Posts an empty parameter map; the request carries only what OkHttpUtils adds itself.
        OkHttpUtils.getInstance().post(remove, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // On network failure the message is shown as a toast, with no token retry, unlike
                // the push calls.
                AT_Toast.AT_Yj("" + msg);

            }

            @Override
            public void onResponse(String result) {
                LogE.LogCs("注销接口数据" + result);
                super.onResponse(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On success the server message is shown and the logout runs at once;
                    // navigation waits for the timer below.
                    if (jsonObject.getString("status").equals("success")) {

                        AT_Toast.AT_Yj("" + jsonObject.getString("message"));
                        LogoutUtils.logOut(SetActivity.this);

                        // A new java.util.Timer runs the task once, 2000 ms later, on the Timer's
                        // own thread rather than the main thread. It sends the user to the home
                        // screen of the stored role, as exit() does.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if ("app_customer".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                                    SpUtils.getInstance(SetActivity.this).setRole("app_customer");
                                    MyApplication.finishActivity();
                                    MainActivity.toMe(SetActivity.this);

                                } else if ("app_person".equals(SpUtils.getInstance(SetActivity.this).getRole())) {
                                    SpUtils.getInstance(SetActivity.this).setRole("app_person");
                                    MyApplication.finishActivity();
                                    AMainActivity.toMe(SetActivity.this);

                                }
                                // Called from the timer task, so this screen closes two seconds
                                // after the success response, not when it arrives.
                                finish();
                            }
                        }, 2000);


                    } else {


                        // A non-success status only shows the server message; the user stays
                        // logged in and on this screen.
                        AT_Toast.AT_Yj("" + jsonObject.getString("message"));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 检查电话权限
     */
    private void checkPermission() {

        // When the permission is already granted, the pending type action runs at once with no
        // dialog.
        if (XXPermissions.isGranted(this, "android.permission.READ_PHONE_STATE")) {

            getData();

        } else {
            // The explanation dialog and the system request are offered only once per install,
            // tracked by a flag in SpUtils under the key "READ_PHONE_STATE"; after that, a missing
            // permission goes straight to showTip(true).
            if (!SpUtils.getInstance(SetActivity.this).getIsRequestPermission("READ_PHONE_STATE")) {//没有提示过，再来请求


                // The flag is set before the dialog shows, so dismissing the dialog in any way
                // still counts as the one request.
                SpUtils.getInstance(SetActivity.this).setRequestPermission_T("READ_PHONE_STATE");
                GoPhoneUtils goPhoneUtils = new GoPhoneUtils(SetActivity.this);
                // The dialog has only a confirm button, and both call and close start the same
                // system request, so the request is made however the dialog ends.
                goPhoneUtils.NormalShow("权限提示", "“阿姨来了”需要获取您的电话权限，以设置推送相关功能", "确定", null, false, new PhoneDialogFragment.OnOkClickListener() {
                    @Override
                    public void call(String string) {
                        XXPermissions.with(SetActivity.this)

                                .permission("android.permission.READ_PHONE_STATE")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {

                                        getData();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {

                                        showTip(never);
                                    }
                                });
                    }

                    @Override
                    public void call2() {

                    }

                    // Closing the explanation also requests the permission, with the same grant
                    // and deny handling as confirm.
                    @Override
                    public void close() {

                        XXPermissions.with(SetActivity.this)

                                .permission("android.permission.READ_PHONE_STATE")
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {

                                        getData();
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {

                                        showTip(never);
                                    }
                                });
                    }
                });

            } else {
                // The user was already asked, so the tip goes straight to the settings route.
                showTip(true);
            }

        }


    }


    /**
     * 权限提示去开启
     */
    private void showTip(boolean isquick) {
        // isquick chooses what "去开启" does: true opens the app's system settings page through
        // GoPhoneUtils.toSelfSetting, false only runs showCancel. The cancel and close paths
        // always run showCancel.
        GoPhoneUtils goPhoneUtils = new GoPhoneUtils(this);
        goPhoneUtils.NormalShow("权限提示", "请开启电话权限，否则影响推送相关功能的正常使用", "去开启", "取消", false, new PhoneDialogFragment.OnOkClickListener() {
            @Override
            public void call(String string) {
                if (isquick) {
                    GoPhoneUtils.toSelfSetting(SetActivity.this);
                } else {
                    showCancel();
                }
            }

            @Override
            public void call2() {
                // Declining the tip counts as a failed operation, so the switch is flipped back.
                showCancel();

            }

            @Override
            public void close() {
                showCancel();
            }
        });
    }


    /**
     * 有权限
     */
    private void getData() {
        // Any type other than 0, 1 or 2 does nothing; with type 0, XiaoMiPushUtils is set up
        // before the state is read.
        if (type == 0) {
            XiaoMiPushUtils.getInstance().init(this);
            getpushs();
        } else if (type == 1) {
            openPush();
        } else if (type == 2) {
            closePush();
        }

    }

    /**
     * The message follows type, for example type 1 gives "开启失败". Any other value gives "操作失败".
     */
    private void showCancel() {
        String msg = "";
        if (type == 0) {
            msg = "获取数据失败";
        } else if (type == 1) {
            msg = "开启失败";
        } else if (type == 2) {
            msg = "关闭失败";
        } else {
            msg = "操作失败";
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        // Flips the switch whatever its current value, which for types 1 and 2 undoes the user's
        // tap. For type 0 it also flips the state shown.
        self_switch.setChecked(!self_switch.isChecked());

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the analytics session opened in onResume.
        MobclickAgent.onPause(this);
    }
}

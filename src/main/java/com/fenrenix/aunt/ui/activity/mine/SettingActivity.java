/*
 * Settings screen with rows for the payment password, the user agreement, the service phone, about
 * us and logout, all handled by one onClick. The payment password row calls check, which asks the
 * server through AuntLoading.getPwd whether a password exists and then opens either
 * CreatePwdActivity or ModifyPwdActivity. The agreement and about rows open WebActivity with an
 * order extra naming the page, and the phone row opens the dialer. Logout asks for confirmation,
 * then clears the stored login data and push alias and tag before opening LoginActivity.
 */
package com.fenrenix.aunt.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.activity.main.WebActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;
import com.fenrenix.push.PushManager;

import java.util.Map;

/**
 * 系统设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout act_setting_paypwd_rl;// 支付密码
    private RelativeLayout act_setting_protocol_rl;// 用户协议
    private RelativeLayout act_setting_servicephone_rl;// 客服电话
    private RelativeLayout act_setting_aboutus_rl;// 关于我们
    private TextView tv_exit_ll;// 退出登录

    // 支付密码字段
    public static final int PWD_STATE_DEFAULT = 0;
    public static final int PWD_STATE_EXSIT = 1;
    public static final int PWD_STATE_NO_EXSIT = 2;
    /**
     * Set only inside check's callback, so it stays DEFAULT until a successful reply has come
     * back.
     */
    private int pwdState = PWD_STATE_DEFAULT;// 标识支付密码的状态

    // 打开网页的标识
    public static final String ORDER_USER_POTOCOL = "order_user_protocol";// 用户协议
    /**
     * These values are passed by skipWeb as the order extra to WebActivity.
     */
    public static final String ORDER_ABOUT = "order_about";// 关于我们

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_setting_title_str);
    }

    @Override
    protected void initWidget() {
        act_setting_paypwd_rl = (RelativeLayout) findViewById(R.id.act_setting_paypwd_rl);
        act_setting_protocol_rl = (RelativeLayout) findViewById(R.id.act_setting_protocol_rl);
        act_setting_servicephone_rl = (RelativeLayout) findViewById(R.id.act_setting_servicephone_rl);
        act_setting_aboutus_rl = (RelativeLayout) findViewById(R.id.act_setting_aboutus_rl);
        tv_exit_ll = (TextView) findViewById(R.id.tv_exit_ll);

    }

    @Override
    protected void setWidgetState() {
        act_setting_paypwd_rl.setOnClickListener(this);
        act_setting_protocol_rl.setOnClickListener(this);
        act_setting_servicephone_rl.setOnClickListener(this);
        act_setting_aboutus_rl.setOnClickListener(this);
        tv_exit_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_setting_paypwd_rl:// 支付密码
                check();
                break;
            case R.id.act_setting_protocol_rl:// 用户协议
                skipWeb(ORDER_USER_POTOCOL);
                break;
            case R.id.act_setting_servicephone_rl:// 客服电话
                doCall();// 拨打电话
                break;
            case R.id.act_setting_aboutus_rl:// 关于我们
                skipWeb(ORDER_ABOUT);
                break;
            case R.id.tv_exit_ll:// 退出登录
                exit();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void exit() {
        // Pressing 取消 runs nothing; all of the logout cleanup is in rightBtn.
        DialogUtil.getInstance().showDialog(this, "提示信息", "确认退出阿姨来了？",
                "取消", "退出", new DialogUtil.DialogUtilListener() {
                    @Override
                    public void leftBtn() {
                    }

                    @Override
                    public void rightBtn() {
                        // The login phone is overwritten with an empty string rather than removed,
                        // and check tests for empty and then sends no request.
                        Db4o.put("login_phone_number", "");
                        PushManager.setAlias("");
                        PushManager.tag(true, "");
                        PreferencesUtil.putPreferences("aunt_user_scan_code", "");// 清掉scan_code的数据
                        Db4o.put("aunt_user_id", "");// 清掉user_id的数据
                        Intent intent = new Intent(SettingActivity.this,
                                LoginActivity.class);
                        // LoginActivity is started before this screen finishes, and the static
                        // main_finish flag is set on the class before finish().
                        startActivity(intent);
                        LoginActivity.main_finish = true;// 用于表示要关闭首页
                        finish();
                    }
                });

    }

    /**
     * 打电话给客服
     */
    private void doCall() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to press
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    private void skipWeb(String order) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * 检测支付密码是否存在
     */
    public void check() {
        // No request is sent when no phone number is stored, as after logout, and the row click
        // then does nothing.
        final String mobile = (String) Db4o.get("login_phone_number");
        if (!CheckUtil.isEmpty(mobile)) {
            AuntLoading.getInstance().getPwd(this, mobile, new AuntRequest.AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception e, String result, boolean isCache) {
                    // A failed request or an empty reply is ignored with no toast.
                    if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                        Map<String, Object> map = StateEntity.getResultPwd(result);
                        // resuest_state must be numeric, and 1 means success.
                        int state = Integer.parseInt(map.get("resuest_state")
                                .toString());
                        if (state == 1) {
                            String pwd = (String) map.get("request_data");// 获取到pwd
                            // An empty or missing pwd means no password exists, which opens the
                            // create page with from_page set to SettingActivity; any other value
                            // opens the modify page.
                            if (!CheckUtil.isEmpty(pwd)) {// 密码存在
                                pwdState = PWD_STATE_EXSIT;
                            } else {
                                pwdState = PWD_STATE_NO_EXSIT;
                            }
                            if (pwdState == PWD_STATE_NO_EXSIT) {// 支付密码不存在,跳转到创建支付密码的界面
                                Intent intent = new Intent(SettingActivity.this, CreatePwdActivity.class);
                                intent.putExtra("from_page", "SettingActivity");
                                startActivity(intent);
                            } else if (pwdState == PWD_STATE_EXSIT) {
                                startActivity(new Intent()
                                        .setClass(SettingActivity.this,ModifyPwdActivity.class));// 跳转到修改支付密码界面
                            } else {
                                ToastUtil.toast("未能检测到支付密码状态");
                            }
                        } else {// 服务器访问出错
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            });
        }
    }

}

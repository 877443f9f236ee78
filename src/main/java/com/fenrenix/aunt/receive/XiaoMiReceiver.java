/*
 * Handles Xiaomi push callbacks. It logs arriving messages, routes notification taps into the app,
 * records the results of alias, account and topic commands, and reports the registration id to the
 * app's server. onReceiveRegisterResult stores the id in mRegID and calls register, which reads
 * that field on a background thread when it builds the request. The four string fields belong to
 * each instance and start empty; in the shown code they are only written and logged.
 */
package com.fenrenix.aunt.receive;

import android.content.Context;
import android.util.Log;

import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.activity.StartActivity;
import com.fenrenix.aunt.utils.AppUtils;
import com.fenrenix.aunt.utils.ClickNotificationUtils;
import com.fenrenix.aunt.utils.TokenUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.L;

import java.util.HashMap;
import java.util.List;

public class XiaoMiReceiver extends PushMessageReceiver {

    private String mRegID;
    private String mAlias;
    private String mAccount;
    private String mTopic;

    /**
     * Each field starts as an empty string, so none is null before its command result arrives.
     */
    public XiaoMiReceiver() {
        mRegID = "";
        mAlias = "";
        mAccount = "";
        mTopic = "";
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        L.e("onReceivePassThroughMessage:" + message.getContent() + "," + message.getDescription());
    }

    /**
     * 点击消息时执行的回调函数
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        L.e("onNotificationMessageClicked:" + message.getContent() + "," + message.getDescription());

        // If the app is not running, it launches through StartActivity with the message content.
        // Otherwise ClickNotificationUtils handles the content inside the running app.
        if (!AppUtils.isRun(context)) {
            L.e("1111");
            StartActivity.LauncherMe(context, message.getContent());
        } else {
            ClickNotificationUtils.reduce(context, message.getContent());
        }
    }

    /**
     * 通知消息到达时执行的回调函数
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        L.e("onNotificationMessageArrived:" + message.getContent() + "," + message.getDescription());
    }

    /**
     * 命令结果用来显示命令是否成功
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A value is stored only when the result code is 0. For each known command the first
        // argument is kept, and any other command is ignored.
        if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = arguments.get(0);
                Log.e("小米", "mAlias == " + mAlias);
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = arguments.get(0);
                Log.e("小米", "mAccount == " + mAccount);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = arguments.get(0);
                Log.e("小米", "mTopic == " + mTopic);
            }
        }
    }

    /**
     * 获取小米ID并且上报到阿姨服务器 regsil
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only a register command with result code 0 records the id and starts the upload; a
        // failed registration is not reported.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegID = arguments.get(0);
                Log.e("小米", "mRegId == " + mRegID);
                register();

            }
        }
    }

    /**
     * 上报小米regsil给后台
     */
    private void register() {
        // Without an IMEI there is no device_id to send, so the upload is skipped entirely.
        if (CommonMethod.getIMEI(MyApplication.getInstance()).isEmpty()) {
            L.e("没有imei，不上报小米id");
            return;
        }

        // The POST is issued from a new thread, and mRegID is read when that thread runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("device_id", CommonMethod.getIMEI(MyApplication.getInstance()));
                params.put("regid", mRegID);

                OkHttpUtils.getInstance().post(UrlManager.getInstance().register(), params, new BaseListener() {
                    @Override
                    public void onFailure(String error) {
                        L.e("小米regid上报服务器失败：" + error);

                        // On failure, TokenUtil's no-login variant handles the error. Its success
                        // callback calls register again, which checks the IMEI again and starts a
                        // fresh thread.
                        TokenUtil.tokenproblemNoLogin(MyApplication.getInstance(), error, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                register();
                            }
                        });
                    }

                    @Override
                    public void onResponse(String result) {
                        // The response is only logged; nothing stored changes because of it.
                        L.e("小米regid上报服务器结果：" + result);
                    }
                });
            }
        }).start();

    }
}

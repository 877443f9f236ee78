/*
 * Logs the user out: it posts a logout request, clears the stored token, sets the User-Token
 * header entry to null and reports the sign-off to MobclickAgent. The request's result is ignored.
 * The local clearing runs right after the post is issued, without waiting for a reply.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;

import com.fenrenix.aunt.UrlManager;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.SpUtils;

import java.util.HashMap;

public class LogoutUtils {

    public static void logOut(Context context) {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils.getInstance().post(UrlManager.getInstance().logout(), map, new BaseListener() {
            @Override
            public void onFailure(String response) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
        SpUtils.getInstance(context).setToken("");
        HashMap<String, String> headers = OkHttpUtils.getInstance().getHeaders();
        headers.put("User-Token", null);
        OkHttpUtils.getInstance().setHeaders(headers);
        MobclickAgent.onProfileSignOff();
    }
}

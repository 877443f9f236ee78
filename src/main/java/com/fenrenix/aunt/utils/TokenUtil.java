package com.fenrenix.aunt.utils;

import android.content.Context;

import com.fenrenix.aunt.activity.LoginActivity;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.L;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Handles a failed call or a reply whose status is not "success":
 * "token" - the server issued a new token in data.user_token: it is stored, sent from now on, and
 * the caller's request is repeated through tokensuccess();
 * "login" - the token is no longer valid: it is dropped and the login screen opens;
 * "error" - the server's message is shown.
 * The NoLogin variant is for background calls (unread count, push id): it renews a token the same
 * way, drops a dead one quietly and shows nothing.
 */
public class TokenUtil {

    public interface StatusCallBack {
        void tokensuccess();
    }

    public static void tokenproblem(Context context, String result, StatusCallBack callBack) {
        reduce(context, result, callBack, true);
    }

    public static void tokenproblemNoLogin(Context context, String result, StatusCallBack callBack) {
        reduce(context, result, callBack, false);
    }

    private static void reduce(Context context, String result, StatusCallBack callBack, boolean showUser) {
        JSONObject object;
        try {
            object = new JSONObject(result == null ? "" : result);
        } catch (JSONException e) {
            // Not a server reply: the request itself failed.
            L.e("请求失败：" + result);
            if (showUser && context != null) {
                TShow.makeText(context, "网络连接失败，请稍后重试");
            }
            return;
        }
        String status = object.optString("status");
        switch (status) {
            case "token":
                JSONObject data = object.optJSONObject("data");
                String token = data == null ? "" : data.optString("user_token");
                if (token.length() == 0) {
                    return;
                }
                SpUtils.getInstance(context).setToken(token);
                HashMap<String, String> headers = OkHttpUtils.getInstance().getHeaders();
                headers.put("User-Token", token);
                OkHttpUtils.getInstance().setHeaders(headers);
                if (callBack != null) {
                    callBack.tokensuccess();
                }
                break;
            case "login":
                SpUtils.getInstance(context).setToken("");
                HashMap<String, String> loginHeaders = OkHttpUtils.getInstance().getHeaders();
                loginHeaders.remove("User-Token");
                OkHttpUtils.getInstance().setHeaders(loginHeaders);
                if (showUser) {
                    LoginActivity.tome(context);
                }
                break;
            case "error":
                String message = object.optString("message");
                if (showUser && message.length() != 0) {
                    TShow.makeText(context, message);
                }
                break;
            default:
                break;
        }
    }
}

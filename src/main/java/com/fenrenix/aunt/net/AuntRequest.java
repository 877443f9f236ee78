/*
 * Sends every server request through the shared IonLoading base, with the stored session cookie
 * attached, and routes each result by HTTP status. A 200 body is reshaped by changeToJson and
 * handed to the caller. A 401 either shows a toast or opens LoginActivity, a 400 from a few
 * account endpoints shows the raw body as a toast, and other non-500 failures show a JSON
 * "Message" as a toast. Only a 200 or a network error ever reaches the caller's callback. The
 * session cookie lives in preferences under KEY_SET_COOKIE: onHeaders saves it after login or
 * registration, a successful logout clears it, and each request reads it before sending.
 */
package com.fenrenix.aunt.net;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.library.net.IonEntity;
import com.fenrenix.library.net.IonLoading;
import com.fenrenix.library.net.IonLoadingCallback;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuntRequest extends IonLoading {

    /**
     * 请求回调接口
     */
    public static abstract class AuntRequestCallback {
        /**
         * Receives a null exception and the reshaped body on a 200, or an exception and a null
         * result on a network error; isCache is false in both calls made here.
         */
        public abstract void requestSuccess(Exception e, String result, boolean isCache);

    }

    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static AuntRequest ionLoading;

    private AuntRequest() {
    }

    /**
     * 获取单实例对象
     */
    public static synchronized AuntRequest getInstance() {
        // The method is synchronized, so two threads calling it at once cannot each create their
        // own instance.
        if (ionLoading == null) {
            ionLoading = new AuntRequest();
        }

        return ionLoading;
    }

    /**
     * 返回的Headers 的key
     */
    public static final String KEY_SET_COOKIE = "key-set-cookie";

    /**
     * 网络请求
     *
     * @param activity        上下文
     * @param ionEntity       请求实体类
     * @param auntRequestCallback 回调接口
     */
    public void request(final Context activity, final IonEntity ionEntity, final AuntRequestCallback auntRequestCallback) {
        // With no callback or context, nothing is sent and nothing is reported.
        if (auntRequestCallback == null || activity == null) {
            return;
        }

        HashMap<String, String> cookieMap = new HashMap<String, String>();
        // The Cookie header is set on every request, even when the stored value is the empty
        // default.
        cookieMap.put("Cookie", PreferencesUtil.getPreferences(KEY_SET_COOKIE, ""));
        ionEntity.setCookie(cookieMap);

        super.request(activity, ionEntity, new IonLoadingCallback() {
            @Override
            public void onCompleted(Exception e, int statusCode, String result) {
                if (statusCode == 200) {// 请求成功
                    // The cookie is cleared only after logout returns 200, so a failed logout
                    // keeps the session.
                    if (ionEntity.getRequestUrl().endsWith("/api/pub/logout")) {
                        PreferencesUtil.putPreferences(KEY_SET_COOKIE, "");
                    }
                    auntRequestCallback.requestSuccess(null, changeToJson(result), false);
                } else if (statusCode == 401) {// 未登录或未找到用户,登录失败
                    // Only the login and Reg endpoints show a login-failure toast. Any other 401
                    // opens LoginActivity.
                    if (ionEntity.getRequestUrl().endsWith("/api/pub/login") || ionEntity.getRequestUrl().endsWith("user.asmx/Reg")) {
                        ToastUtil.toast("登录失败,请检查帐号和密码..");
                        
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                    }
                } else if (statusCode == 400) {
                    // A 400 from any other endpoint shows nothing, and the callback is not called.
                    if (ionEntity.getRequestUrl().endsWith("/api/pub/mobile/reg/code") || ionEntity.getRequestUrl().endsWith("/api/pub/reg") || ionEntity.getRequestUrl().endsWith("/api/me/passwd")||ionEntity.getRequestUrl().endsWith("/api/me")) {
                        ToastUtil.toast(result);
                    }
                } else {
                    // 系统异常
                    if (statusCode != 500 && !CheckUtil.isEmpty(result)) {
                        // 错误请求 提示
                        try {
                            JsonElement je = new Gson().fromJson(result, JsonElement.class);
                            if (!CheckUtil.isEmpty(je) && je.isJsonObject() && je.getAsJsonObject().has("Message")) {
                                String message = je.getAsJsonObject().get("Message").getAsString();

                                if (!CheckUtil.isEmpty(message)) {
                                    ToastUtil.toast(message);
                                }
                            }
                        } catch (RuntimeException ex) {
                            // Body is not JSON or has no readable Message: no toast.
                        }
                    }
                }
            }

            @Override
            public void netWorkError() {
                ToastUtil.toast("网络已断开，请检查您的网络设置！");
                // The caller is told through an exception with a null result, after the toast has
                // been shown.
                auntRequestCallback.requestSuccess(new Exception("网络异常"), null, false);
            }

            @Override
            public void onHeaders(Map<String, List<String>> headers) {
                // Cookies are saved only from these endpoints, so headers from other calls cannot
                // overwrite the session.
                if (ionEntity.getRequestUrl().endsWith("/api/pub/login") || ionEntity.getRequestUrl().endsWith("/api/pub/reg") ||ionEntity.getRequestUrl().endsWith("/api/pub/thirdParty/login")) {
                    List<String> lists = headers.get("Set-Cookie");
                    if (!CheckUtil.isEmpty(lists)) {
                        StringBuffer cookie = new StringBuffer();
                        // Values are joined with ";" and no trailing separator, e.g. ["a=1","b=2"]
                        // becomes "a=1;b=2".
                        for (int i = 0; i < lists.size(); i++) {
                            if (i != lists.size() - 1) {
                                cookie.append(lists.get(i) + ";");
                            } else {
                                cookie.append(lists.get(i));
                            }
                        }
                        // Replaces any cookie stored earlier.
                        PreferencesUtil.putPreferences(KEY_SET_COOKIE, cookie.toString());
                    }
                }
            }
        });
    }

    /**
     * 改变请求返回的json 样式, 剪切字符串
     */
    private String changeToJson(String result){
        // Unwraps the string-encoded "d" field. {"d":"{\"a\":1}"} is unescaped one level, loses the
        // quote after "d":, then is cut at the last quote and closed with "}", giving
        // {"d":{"a":1}}. A non-empty body with no double quote is returned as it is.
        if(!CheckUtil.isEmpty(result)){
        	result= unescapeOnce(result);
            result= result.replace("\"d\":\"","\"d\":");
            // These two replacements drop the quote before an embedded "[{" and the one after
            // "}]".
            result= result.replace("\"[{","[{");
            result= result.replace("}]\"","}]");

            int lastIndexOf=result.lastIndexOf('\"');
            if (lastIndexOf < 0) {
                return result;
            }
            return result.substring(0,lastIndexOf)+"}";
        }
        return result;
    }

    /**
     * Removes one level of JSON string escaping.
     */
    private static String unescapeOnce(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                // The pre-increment consumes the escaped character, so in \\n the second backslash
                // is not read as an escape and the result is a backslash followed by n, not a
                // newline.
                char n = s.charAt(++i);
                switch (n) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case '"': case '\\': case '/': c = n; break;
                    default: sb.append('\\'); c = n; break;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

}

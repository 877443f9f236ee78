/*
 * Holds the status code strings and a login check for a JSON reply. CheckNeedLogin only parses the
 * string and prints the stack trace when it is not valid JSON.
 */
package com.telnonix.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测json是否正常数据
 */
public class ResultReduce {
    public final static String CODE_SUCCESS = "success";
    public final static String CODE_LOGIN = "login";
    public final static String CODE_ERROR = "error";

    // 返回是否需要重新登录，目前总是返回 false
    public static boolean CheckNeedLogin(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

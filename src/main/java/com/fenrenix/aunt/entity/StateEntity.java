/*
 * Static helpers that parse a server reply string with Gson and read fields from its "d" object.
 * Each map-returning helper stores the state under the key "resuest_state". Several add
 * "request_data" only when Result equals 1, so callers must check the state before reading the
 * data. No errors are caught: malformed JSON throws from Gson, and a missing "d" or field makes
 * get return null, so the next call throws a NullPointerException.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class StateEntity {
    /**
     * 获取返回结果
     */
    public static Map getResult(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        // For example, {"d":{"Result":1}} yields a map whose resuest_state is 1.
        Integer resuest_state = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject().get("Result").getAsInt();
        map.put("resuest_state", resuest_state);
        return map;
    }

    /**
     * 获取服务器返回信息
     */
    public static Map getData(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        // toString gives the Data element as JSON text, so an object stays serialized for the
        // caller to parse again, and a string value keeps its quotes.
        String data = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject().get("Data").toString();
        map.put("result_data", data);
        return map;
    }

    public static Map getPaymentResult(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        // Reads State rather than Result, but stores it under the same resuest_state key, so
        // callers can treat both alike.
        int state = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject().get("State").getAsInt();
        map.put("resuest_state", state);
        return map;
    }

    public static Map getResultPwd(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        JsonObject jo = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject();
        Integer resuest_state = jo.get("Result").getAsInt();
        map.put("resuest_state", resuest_state);
        // Pwd is read only on success; for any other Result the map has no request_data entry.
        if(resuest_state == 1){
            String pwd = jo.get("Pwd").getAsString();
            map.put("request_data", pwd);
        }

        return map;
    }

    public static Map getResultCode(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        JsonObject jo = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject();
        Integer resuest_state = jo.get("Result").getAsInt();
        map.put("resuest_state", resuest_state);
        // Follows the same pattern as getResultPwd, using the Code field.
        if(resuest_state == 1){
            String code = jo.get("Code").getAsString();
            map.put("request_data", code);
        }

        return map;
    }

    public static Map getRechargeId(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        JsonObject jo = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject();
        int rechargeState = jo.get("Result").getAsInt();
        map.put("resuest_state", rechargeState);
        // getAsString turns a numeric OrderId into its string form, so callers always get a
        // String.
        if(rechargeState == 1) {
            String orderId = jo.get("OrderId").getAsString();
            map.put("request_data", orderId);
        }
        return map;
    }

    //提交阿姨服务订单结果
    public static Map getSubmitServiceOrderState(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        // Reads the same Result field as getResult and adds no data entry.
        Integer resuest_state = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject().get("Result").getAsInt();
        map.put("resuest_state", resuest_state);

        return map;
    }

    /**
     * 返回查询结果
     */
    public static int getIntResult(String result){
        Gson gson = new Gson();
        // Returns the bare int instead of a map, for callers that only need the state.
        int resuest_state = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject().get("Result").getAsInt();

        return resuest_state;
    }
}

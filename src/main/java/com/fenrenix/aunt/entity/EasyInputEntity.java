/*
 * Parses a response shaped as {"d":{Result, Data}} into a map. "resuest_state" always holds
 * Result. When Result is 1, "request_data" holds the Data array as EasyInputEntity items, each
 * with an int id and its text. Unlike getCommonSerList, the list is stored even when it is empty.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyInputEntity {
    public int HomeSerContId;
    /**
     * Starts as an empty string and stays that way when a JSON item lacks this key.
     */
    public String HomeSerContent = "";

    /**
     * @param jsonStr { "d": { Result:1, Data:[...] } }
     */
    public static Map getInputResult(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();

        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject jo = jsonObject.get("d").getAsJsonObject();

        //返回code
        int state = jo.get("Result").getAsInt();
        map.put("resuest_state", state);

        if (state == 1) {
            JsonElement data = jo.get("Data");
            Type type = new TypeToken<List<EasyInputEntity>>() {
            }.getType();
            List<EasyInputEntity> helpsInfo = gson.fromJson(data, type);
            map.put("request_data", helpsInfo);
        }
        return map;
    }
}

/*
 * Holds a short home-aunt record of photo url, name, age and time, plus two reply parsers that
 * follow one pattern. Each reads "Result" under "d" into "resuest_state" and, on 1, stores the
 * Data list under "request_data". getHomeAuntResult yields OrderHomeAuntEntity objects, while
 * getResult yields OrderHourWorkEntity objects. Neither parser catches exceptions.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHomeAuntEntity {
    public String url;
    public String name;
    public int age;
    public String time;

    public OrderHomeAuntEntity() {
    }

    public OrderHomeAuntEntity(String url, String name, int age, String time) {
        this.url = url;
        this.name = name;
        this.age = age;
        this.time = time;
    }

    public static Map getHomeAuntResult(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        int code = d.get("Result").getAsInt();
        map.put("resuest_state", code);
        if (code == 1) {
            JsonElement Data = d.get("Data");
            Type type = new TypeToken<List<OrderHomeAuntEntity>>() {
            }.getType();
            List<OrderHomeAuntEntity> datas = gson.fromJson(Data, type);
            // Nothing checks for an empty list here; it is stored as it is.
            map.put("request_data", datas);
        }
        return map;
    }

    /**
     * Parses Data as OrderHourWorkEntity, in the same way as
     * OrderHourWorkEntity.getHourWorkResult, so callers must cast "request_data" to a list of that
     * type.
     */
    public static Map getResult(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        int code = d.get("Result").getAsInt();
        map.put("resuest_state", code);
        if (code == 1) {
            JsonElement Data = d.get("Data");
            Type type = new TypeToken<List<OrderHourWorkEntity>>() {
            }.getType();
            List<OrderHourWorkEntity> datas = gson.fromJson(Data, type);
            map.put("request_data", datas);
        }
        return map;
    }

    /**
     * Returns a new one-element list of fixed sample data whose url is null, so any code that
     * shows it receives a null url.
     */
    public static List<OrderHomeAuntEntity> getData() {
        List<OrderHomeAuntEntity> list = new ArrayList();
        list.add(new OrderHomeAuntEntity(null, "张小芳", 44, "2014-04-20 19:00"));
        return list;
    }
}

/*
 * Holds the full detail of one order and parses it from a server reply. getOrderDetail reads the
 * integer "Result" under "d" into "resuest_state". When it is 1, it stores the whole deserialized
 * Data list under "request_data". Exceptions from Gson or from missing keys reach the caller.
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

public class OrderDetailEntity {
    public String OrderId; //订单ID
    public String DateTime;
    public String Comment;
    public int PayMoney;
    public int PreMoney;
    public String PersonName;
    public String PersonId;
    public int Score;
    public int State;
    public String Name;
    public String City;
    public String Mobile;
    public String Jobs;
    public String WorkAddr;
    public String WorkTime;
    public String WorkDetail;
    public String ServiceCotent;
    /**
     * The work items arrive as a nested JSON array and are deserialized as ServeItemForJsonEntity
     * objects.
     */
    public List<ServeItemForJsonEntity> WorkDesc;

    public static Map getOrderDetail(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        int code = d.get("Result").getAsInt();
        map.put("resuest_state", code);
        if (code == 1) {
            JsonElement Data = d.get("Data");
            Type type = new TypeToken<List<OrderDetailEntity>>() {
            }.getType();
            List<OrderDetailEntity> list = gson.fromJson(Data, type);
            // The entire list is stored, even when it is empty.
            map.put("request_data", list);
        }
        return map;
    }
}

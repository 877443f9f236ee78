/*
 * Holds an hourly-work order summary with its score, comment, state and work items.
 * getHourWorkResult reads the integer "Result" under "d" into "resuest_state". When it is 1, it
 * stores the deserialized Data list under "request_data". Gson errors and missing keys propagate
 * to the caller.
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

public class OrderHourWorkEntity {

    public String OrderId;
    public String DateTime;
    public int Score;
    public String Comment;
    public int State;
    /**
     * Filled by Gson from a nested array of ServeItemForJsonEntity objects.
     */
    public List<ServeItemForJsonEntity> WorkDesc;

    public OrderHourWorkEntity() {
    }

    /**
     * Leaves State at 0 and WorkDesc null, since only the four listed fields are set.
     */
    public OrderHourWorkEntity(String OrderId, String DateTime, int Score, String Comment) {
        this.OrderId = OrderId;
        this.DateTime = DateTime;
        this.Score = Score;
        this.Comment = Comment;
    }

    public static Map getHourWorkResult(String result) {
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
}

/*
 * Describes one filter category, with an id, a name, an image and its AuntyFilterCont entries.
 * getFilterData follows the same pattern: Result goes under "resuest_state", and only when it is 1
 * are the Data items stored under "request_data".
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterEntity {
    public String FilterId;
    public String FilterName;
    public String FilterImg;

    /**
     * Gson fills this from the AuntyFilterCont key. It stays an empty list when that key is
     * absent.
     */
    public List<AuntyFilterContEntity> AuntyFilterCont = new ArrayList<>();

    public static Map getFilterData(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();

        //{"d":{"Result":1, Data:"JsonData"} }
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject jo = jsonObject.get("d").getAsJsonObject();

        //返回code
        int state = jo.get("Result").getAsInt();
        map.put("resuest_state", state);

        if (state == 1) {
            // getAsJsonArray requires Data to be a JSON array and throws IllegalStateException
            // otherwise.
            JsonArray data = jo.get("Data").getAsJsonArray();
            Type type = new TypeToken<List<FilterEntity>>() {
            }.getType();
            List<FilterEntity> filterList = gson.fromJson(data, type);
            map.put("request_data", filterList);
        }
        return map;
    }
}

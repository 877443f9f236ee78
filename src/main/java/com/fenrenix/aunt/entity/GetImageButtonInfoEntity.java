/*
 * One image button with a picture link, an intro text and a target link. getImageData turns the
 * server reply into a map, with "resuest_state" holding "Result" from the "d" object. Only when
 * that value is 1 is the "Data" array added under "request_data" as a list of these entries.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetImageButtonInfoEntity implements Serializable{
    public String PhotoUrl;
    public String PhotoIntro;
    public String GoToUrl;

    public static Map getImageData(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();

        //{"d":{"Result":1, Data:"JsonData"}
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject jo = jsonObject.get("d").getAsJsonObject();

        //返回code
        int state = jo.get("Result").getAsInt();
        map.put("resuest_state", state);

        if (state == 1) {
            // Data must be a JSON array here, or getAsJsonArray throws, so a state of 1 with a
            // non-array Data fails instead of returning a map.
            JsonArray data = jo.get("Data").getAsJsonArray();
            Type type = new TypeToken<List<GetImageButtonInfoEntity>>() {
            }.getType();
            List<GetImageButtonInfoEntity> imgList = gson.fromJson(data, type);

            map.put("request_data", imgList);
        }
        return map;
    }
}

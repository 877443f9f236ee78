/*
 * Holds one dictionary entry that describes an aunt specialty, and parses a list of them from a
 * server response. Every field is a String except rows.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.library.util.CheckUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿姨特长分类数据
 */
public class AuntSpecialtyEntity implements Serializable {
    public String DictionaryID;
    public String DictionaryGroupID;
    public String DictionaryGroupName;
    public String OrderNumber;
    public String DictionaryName;
    public String DictionaryIntro;
    public String CreateTime;
    public String CreateUserID;
    public String DictionaryStatus;
    public String DictionaryOther;
    public int rows;
    /**
     * Reads "d", then Result, and parses Data into a typed list only when Result is 1. It adds
     * "request_data" only when CheckUtil.isEmpty reports the list as non-empty, so a successful
     * empty reply yields a map holding just "resuest_state".
     */
    public static Map getAuntSpecialtyList(String jsonStr)
    {
        Map map= new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject dataJsonObject = jsonObject.get("d").getAsJsonObject();

        int result = dataJsonObject.get("Result").getAsInt();
        map.put("resuest_state",result);
        if(result == 1)
        {
            JsonElement dataJsonElement = dataJsonObject.get("Data");
            Type listType = new TypeToken<List<AuntSpecialtyEntity>>(){}.getType();
            List<AuntSpecialtyEntity> list = gson.fromJson(dataJsonElement,listType);
            if(!CheckUtil.isEmpty(list)) map.put("request_data",list);
        }
        return  map;
    }

}

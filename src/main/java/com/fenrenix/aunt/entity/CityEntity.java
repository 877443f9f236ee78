/*
 * Holds one city with its hourly-work flag and its districts, and parses the city list response.
 * Gson fills Name, Id, IsPtOrder and District from matching keys through the shared
 * "d"/Result/Data envelope.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取城市列表数据实体
 */
public class CityEntity  implements Serializable {

    public static final int HOURWORK_SERVICE_NO = 0;   //不支持小时工
    public static final int HOURWORK_SERVICE_YES    = 1; //支持小时工

    public String Name;
    public String Id;
    public int IsPtOrder;//IsPtOrder 是否支持小时工(0：不支持，1：支持)
    /**
     * Starts as an empty list, so a default-built city never has a null District. Gson builds
     * through the no-argument constructor, so a response without District keeps this empty list.
     */
    public List<AreaEntity> District = new ArrayList<AreaEntity>();
    public CityEntity()
    {

    }
    public CityEntity(String  name,String id)
    {
        this.Name=name;
        this.Id=id;
    }
    /**
     * Stores the passed District list itself rather than a copy, so later changes made by the
     * caller show up here.
     */
    public CityEntity(String  name,String id, int isPtOrder, List<AreaEntity> District)
    {
        this.Name=name;
        this.Id=id;
        this.IsPtOrder = isPtOrder;
        this.District = District;
    }


    public static Map getCityEntityList(String jsonStr)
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
            Type listType = new TypeToken<List<CityEntity>>(){}.getType();
            List<CityEntity> list = gson.fromJson(dataJsonElement,listType);
            // Stored with no emptiness check, so a Result of 1 always adds "request_data", even
            // when the Data array is empty.
            map.put("request_data",list);
        }

        return  map;
    }

    @Override
    public String toString() {
        return "CityEntity{" +
                "Name='" + Name + '\'' +
                ", Id='" + Id + '\'' +
                ", IsPtOrder=" + IsPtOrder +
                ", selected=" + selected +
                ", District=" + District +
                '}';
    }

    public Boolean selected;
}

/*
 * Holds an aunt summary for list screens and parses a list response into such objects. The parser
 * reads the same "d"/Result/Data envelope as the other entities here. It returns a raw Map keyed
 * "resuest_state" and "request_data".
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

/**
 * 阿姨数据
 */
public class AuntEntity {
    /*test data*/
    public String id;
    public String name;
    public int age;
    public float salary;
    public String school;
    public String nowCity;
    public String range;
    public int workAge;
    public String picUrl;

    /**
     * Only these capitalised fields match response keys for Gson. The lowercase fields above are
     * set by the nine-argument constructor and are the only ones toString prints.
     */
    public String PersonId;
    public String PersonName;
    public String Desc;
    public int Age;
    public String Home;
    public int Salary;
    public String School;
    public String PicUrl;

    public AuntEntity(String id, String name, int age, float salary, String school, String nowCity, String range, int workAge, String picUrl) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.salary = salary;
        this.school = school;
        this.nowCity = nowCity;
        this.range = range;
        this.workAge = workAge;
        this.picUrl = picUrl;
    }

    public AuntEntity()
    {

    }

    @Override
    public String toString() {
        return "AuntEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", salary=" + salary +
                ", school='" + school + '\'' +
                ", nowCity='" + nowCity + '\'' +
                ", range='" + range + '\'' +
                ", workAge=" + workAge +
                ", picUrl='" + picUrl + '\'' +
                '}';
    }

    /**
     * Unlike most parsers here, this one stores the list with no emptiness check. A Result of 1
     * with an empty Data array still yields "request_data" mapped to an empty list. Callers must
     * read the keys with exactly these spellings.
     */
    public static Map getAuntEntityList(String jsonStr)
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
            Type listType = new TypeToken<List<AuntEntity>>(){}.getType();
            List<AuntEntity> list = gson.fromJson(dataJsonElement,listType);
            map.put("request_data",list);
        }

        return  map;
    }

}

/*
 * Account income and expense record, filled by Gson from the server's JSON, whose field names must
 * match these public fields exactly. getAccountResult unwraps the response envelope {"d":
 * {"Result": n, "Data": [...]}} into a map: the status always goes under "resuest_state", and the
 * parsed list goes under "request_data" only when the status is 1.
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
 * 阿姨账户的收支记录
 *
 */

public class AccountRecordEntity {
    public  int Money;        //	金额	int
    public  String WorkType;    //	工作类别	string
    public  String DateTime;    //	日期	string
    public  int Value;          //	值	int

    @Override
    public String toString() {
        return "AccountRecordEntity{" +
                "Money=" + Money +
                ", WorkType='" + WorkType + '\'' +
                ", DateTime='" + DateTime + '\'' +
                ", Value=" + Value +
                '}';
    }
    public static Map getAccountResult(String result)
    {
        Map<String,Object> map = new HashMap<String, Object>();
        Gson gson = new Gson();
        JsonObject jo1 = gson.fromJson(result, JsonObject.class);
        // The input must contain an object "d" with an integer "Result"; if either is missing, the
        // get call returns null and the next call throws.
        JsonObject jo2 = jo1.get("d").getAsJsonObject();
        int status = jo2.get("Result").getAsInt();
        map.put("resuest_state",status);
        if(status == 1)
        {
            JsonElement obj = jo2.get("Data");

            // The TypeToken keeps the List element type so that Gson builds AccountRecordEntity
            // objects instead of generic maps.
            Type type = new TypeToken<List<AccountRecordEntity>>() {}.getType();
            List<AccountRecordEntity> temp = gson.fromJson(obj,type);
            map.put("request_data",temp);
        }

        return map;
    }
}

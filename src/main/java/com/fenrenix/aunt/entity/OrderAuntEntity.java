/*
 * Holds a placed aunt order, with payment, time, and the customer and work details. getOrderId
 * parses the reply with Gson, records the integer "Result" under "resuest_state", and on 1 keeps
 * only the first element of the Data list under "request_data". No exception is caught here.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAuntEntity implements Serializable {
    public String OrderId;
    public int PayMoney;
    public String DateTime;
    public String broker;
    public String aunt;
    public String name;
    public String mobile;
    public String workType;
    public String workCity;
    public String workAddr;
    public String workDetail;
    public String auntId;

    /**
     * Returns a map rather than the entity, so callers read the state first and fetch
     * "request_data" only when it was 1.
     */
    public static Map getOrderId(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        int code = d.get("Result").getAsInt();
        map.put("resuest_state", code);
        if (code == 1) {
            JsonElement Data = d.get("Data");
            Type type = new TypeToken<List<OrderAuntEntity>>() {
            }.getType();
            List<OrderAuntEntity> datas = gson.fromJson(Data, type);
            // Only element 0 is kept; an empty Data array throws IndexOutOfBoundsException out of
            // the method, and a missing "d" or "Result" key throws as well.
            map.put("request_data", datas.get(0));
        }
        return map;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order.
        return "OrderAuntEntity{" +
                "OrderId='" + OrderId + '\'' +
                ", PayMoney=" + PayMoney +
                ", DateTime='" + DateTime + '\'' +
                ", broker='" + broker + '\'' +
                ", aunt='" + aunt + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", workType='" + workType + '\'' +
                ", workCity='" + workCity + '\'' +
                ", workAddr='" + workAddr + '\'' +
                ", workDetail='" + workDetail + '\'' +
                ", auntId='" + auntId + '\'' +
                '}';
    }
}

/*
 * Holds one service order's id, amount and status, and parses a paged order response into a list
 * of them. The parser follows the shared "d"/Result/Data envelope and also records the response's
 * total record count.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.library.util.CheckUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuntcomeorderEntity implements Serializable{
   public String ServiceOrderID;
   public String OrderAmount;
   public String OrderStatusID;
   public String OrderStatusName;
    /**
     * Takes the amount first and the order id second, the reverse of the field order, so arguments
     * must follow this parameter order.
     */
    public AuntcomeorderEntity(String OrderAmount, String ServiceOrderID, String OrderStatusID, String OrderStatusName)
    {
        this.OrderAmount = OrderAmount;
        this.ServiceOrderID = ServiceOrderID;
        this.OrderStatusID=OrderStatusID;
        this.OrderStatusName = OrderStatusName;

    }

    public AuntcomeorderEntity(){
    }

    public static Map getAuntcomeorder(String jsonStr)
    {
        Map map= new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject dataJsonObject = jsonObject.get("d").getAsJsonObject();

        int res = dataJsonObject.get("Result").getAsInt();
        map.put("resuest_state",res);
        // RecordCount is read before Result is checked, so it must be present and numeric even in
        // a failed response; otherwise the chained getAsInt throws. It is stored under
        // "resulcount".
        int recoundCount=dataJsonObject.get("RecordCount").getAsInt();
        map.put("resulcount",recoundCount);
        if(res == 1)
        {
            JsonElement dataJsonElement = dataJsonObject.get("Data");
            Type listType = new TypeToken<List<AuntcomeorderEntity>>(){}.getType();
            List<AuntcomeorderEntity> list = gson.fromJson(dataJsonElement,listType);
            if(!CheckUtil.isEmpty(list)) map.put("request_data",list);
        }

        return  map;
    }

    @Override
    public String toString() {
        return "AuntcomeorderEntity{" +
                "ServiceOrderID='" + ServiceOrderID + '\'' +
                ", OrderAmount='" + OrderAmount + '\'' +
                ", OrderStatusID='" + OrderStatusID + '\'' +
                ", OrderStatusName='" + OrderStatusName + '\'' +
                '}';
    }

    /**
     * Returns a new, empty mutable list; no sample orders are added.
     */
    public static List<AuntcomeorderEntity> getTestData() {
        List<AuntcomeorderEntity> list = new ArrayList<>();

        return list;
    }
}

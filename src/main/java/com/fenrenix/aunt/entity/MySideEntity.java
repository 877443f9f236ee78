/*
 * Models a nearby worker entry with shop details and builds a list of them from a server reply.
 * getMySideList parses the reply with Gson and reads "Result" and "RecordCount" from the object
 * under "d". On Result 1 it stores the deserialized Data list under "request_data", but only when
 * that list is non-empty. Nothing is caught, so malformed JSON or a missing key throws to the
 * caller.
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

public class MySideEntity implements Serializable {
    public String AuntInfoID;
    public String BrokerID;
    public String HeadPhoto;
    public String RealName;
    public String PublicSay;
    public int Distance;
    public int Salary;
    public int ServiceScore = 0;
    public String PhoneNumber;
    /**
     * Longitude and Latitude are boxed Floats, so they stay null when the reply omits them, and
     * unboxing them then throws.
     */
    public Float Longitude;
    public Float Latitude;
    public int ShopID;
    public String ShopName;
    public String ShopHomeUrl;
    public String HeadPhotoUrl;
    public String ShopAddress;
    /**
     * A double distance kept apart from the int Distance; Java treats the two names as different
     * fields.
     */
    public double distance;

    public MySideEntity() {
    }

    /**
     * Distance is assigned twice, so it ends holding siteDistance and the agentDistance value is
     * overwritten.
     */
    private MySideEntity(String agentName, String publicSay, int agentDistance, int salary, int ratingNum,
                         String mobile, String siteName, int siteDistance, String siteAddress) {
        RealName = agentName;
        PublicSay = publicSay;
        Distance = agentDistance;
        Salary = salary;
        ServiceScore = ratingNum;
        PhoneNumber = mobile;
        ShopName = siteName;
        Distance = siteDistance;
        ShopAddress = siteAddress;
    }

    public static Map getMySideList(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject d = jsonObject.get("d").getAsJsonObject();
        int code = d.get("Result").getAsInt();
        map.put("resuest_state", code);
        // RecordCount is read before the Result check, so it must be present even in a reply whose
        // Result is not 1.
        map.put("resulcount", d.get("RecordCount").getAsInt());
        if (code == 1) {
            JsonElement Data = d.get("Data");
            Type type = new TypeToken<List<MySideEntity>>() {
            }.getType();
            List<MySideEntity> datas = gson.fromJson(Data, type);
            // When CheckUtil.isEmpty reports the list empty, "request_data" is left out of the
            // map, so callers test for the key rather than for an empty list.
            if (!CheckUtil.isEmpty(datas)) {
                map.put("request_data", datas);
            }
        }
        return map;
    }

    @Override
    public String toString() {
        return "MySideEntity{" +
                "AuntInfoID='" + AuntInfoID + '\'' +
                ", BrokerID='" + BrokerID + '\'' +
                ", HeadPhoto='" + HeadPhoto + '\'' +
                ", RealName='" + RealName + '\'' +
                ", PublicSay='" + PublicSay + '\'' +
                ", Distance=" + Distance +
                ", Salary=" + Salary +
                ", ServiceScore=" + ServiceScore +
                ", PhoneNumber='" + PhoneNumber + '\'' +
                ", Longitude=" + Longitude +
                ", Latitude=" + Latitude +
                ", ShopID=" + ShopID +
                ", ShopName='" + ShopName + '\'' +
                ", ShopHomeUrl='" + ShopHomeUrl + '\'' +
                ", HeadPhotoUrl='" + HeadPhotoUrl + '\'' +
                ", ShopAddress='" + ShopAddress + '\'' +
                ", distance=" + distance +
                '}';
    }

    /**
     * Returns a new empty list on every call.
     */
    public static List<MySideEntity> getTestData() {
        List<MySideEntity> list = new ArrayList();
        return list;
    }
}

/*
 * Describes a trade request: a phone number, a trade type from the TRADE_TYPE constants, an
 * amount, a work type label from the WORK_TYPE strings, an order id and favPrice. getData parses a
 * server reply whose "d" object holds Result. On success it also holds a Data array of these
 * records, and getData returns the first record's OrderId.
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

public class TradeRequestEntity implements Serializable {
    /**
     * The WORK_TYPE values are display text meant for workType, so comparisons must match these
     * exact strings.
     */
    public static final String WORK_TYPE_RECHARGE="充值成功";
    public static final String WORK_TYPE_HOUR="小时工服务";
    public static final String WORK_TYPE_AUNT="住家阿姨服务";
    public static final String WORK_TYPE_AUNTCOME="阿姨快来";
    public static final String WORK_TYPE_AUNTSER="月嫂服务";
    public static final String WORK_TYPE_GOHOME="上门面试";
    public static final int TRADE_TYPE_RECHARGE = 1;//充值
    public static final int TRADE_TYPE_CONSUME = 2;//消费
    public String mobile;//手机号
    public int tradeType;//充值、消费
    public int value;//金额
    public String workType;//工种
    public String OrderId;//订单id
    public int favPrice;
    /**
     * Gson maps JSON keys to field names as they stand, so the server's key must match the
     * capitalized OrderId exactly.
     */
    public TradeRequestEntity(String mobile, int tradeType, int value, String workType, String OrderId, int favPrice) {
        this.mobile = mobile;
        this.tradeType = tradeType;
        this.value = value;
        this.workType = workType;
        this.OrderId = OrderId;
        this.favPrice = favPrice;
    }

    public TradeRequestEntity() {
    }

    @Override
    public String toString() {
        return "TradeRequestEntity{" +
                "mobile='" + mobile + '\'' +
                ", tradeType=" + tradeType +
                ", value=" + value +
                ", workType='" + workType + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", favPrice=" + favPrice +
                '}';
    }

    /**
     * 获取返回结果
     */
    public static Map getData(String result){
        Map<String,Object> map = new HashMap<String,Object>();
        Gson gson = new Gson();
        // Missing "d" or "Result" keys make get return null, and the following call throws.
        JsonObject jo = gson.fromJson(result, JsonObject.class).get("d").getAsJsonObject();
        int state = jo.get("Result").getAsInt();
        map.put("resuest_state", state);
        if(state == 1) {
            JsonElement je = jo.get("Data");
            // The anonymous TypeToken subclass keeps the generic element type, which Gson needs to
            // build TradeRequestEntity objects instead of generic maps.
            Type type = new TypeToken<List<TradeRequestEntity>>() {
            }.getType();
            List<TradeRequestEntity> data = gson.fromJson(je, type);
            // Only the first record is used, and an empty Data array makes get(0) throw
            // IndexOutOfBoundsException.
            String orderId = data.get(0).OrderId;
            map.put("request_data", orderId);
        }

        return map;
    }

}

/*
 * Holds an hourly-worker order and turns a server reply into one. getOrderResult parses the reply
 * with Gson and expects an object under "d" whose "Result" integer goes into the map under
 * "resuest_state". On 1 it deserializes "Data" as a list of this class and keeps the first element
 * under "request_data". A parse failure, missing key or empty Data ends in the catch block, which
 * toasts the reply and returns null instead of a map.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HourWorkerEntity implements Serializable {
    public String hid;
    public String hnum;
    public String htime;
    public String workCityId;
    public String workCityName;
    public String username = "";
    public String usermoblie;
    public String worktime;
    public List<ServeItemEntity> items;
    public String address = "";
    public String need = "";
    public int serveprice;
    public int allprice;
    public int favprice;
    public String intro;
    public String OrderId;
    public int PayMoney;
    public String DateTime;

    public HourWorkerEntity() {
    }

    public HourWorkerEntity(String hid, String hnum, String htime, String username, String usermoblie, String worktime, int serveprice, List<ServeItemEntity> items, String address, String need, int allprice, int favprice, String intro) {
        this.hid = hid;
        this.hnum = hnum;
        this.htime = htime;
        this.username = username;
        this.usermoblie = usermoblie;
        this.worktime = worktime;
        this.items = items;
        this.address = address;
        this.need = need;
        this.intro = intro;
        this.serveprice = serveprice;
        this.allprice = allprice;
        this.favprice = favprice;
    }

    /**
     * Callers must handle three outcomes: null after any exception, a map with only
     * "resuest_state" when Result is not 1, or a map that also holds the first parsed entity.
     */
    public static Map getOrderResult(String result) {
        Map<String, Object> map = new HashMap();
        Gson gson = new Gson();
        try {
            JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
            JsonObject d = jsonObject.get("d").getAsJsonObject();
            int code = d.get("Result").getAsInt();
            map.put("resuest_state", code);
            if (code == 1) {
                JsonElement Data = d.get("Data");
                Type type = new TypeToken<List<HourWorkerEntity>>() {
                }.getType();
                List<HourWorkerEntity> list = gson.fromJson(Data, type);
                // An empty Data array makes get(0) throw IndexOutOfBoundsException, which the
                // catch below turns into a toast and a null return.
                map.put("request_data", list.get(0));
            }
        } catch (Exception exception) {
            if (!CheckUtil.isEmpty(result)) {
                // strip the JSON wrapper so only the server's message is shown
                String jsonStartKey = "{\"d\":{\"Result\":";
                String jsonEndKey = ",\"Data\":[]} }";
                boolean jsonStartFlag = result.indexOf(jsonStartKey) != -1;
                boolean jsonEndFlag = result.indexOf(jsonEndKey) != -1;
                // Both markers must be present, or the raw text is toasted unchanged; for example
                // a reply shaped {"d":{"Result":X,"Data":[]} } is shown as just X.
                result = jsonStartFlag && jsonEndFlag ? result.replace(jsonStartKey, "").replace(jsonEndKey, "") : result;
                ToastUtil.toast(result);
            }
            map = null;
        }
        return map;
    }
}

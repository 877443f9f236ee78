/*
 * Holds the filters and sort order for a manager search and builds the request parameter map from
 * them. clear(tag) nulls one of the nine fields. getParams() replaces each null with its fallback,
 * stores it back into the field, and puts all nine values into a new map under keys equal to the
 * field names.
 */
package com.fenrenix.aunt.bean;

import java.io.Serializable;
import java.util.HashMap;

public class SearchManagerParamsBean implements Serializable{
    public String keyword = "";
    public String city = "北京";  //城市
    public String district = "";
    public String resource = "all";
    public String experience = "0";//服务经验
    public String store_id = "";//企业 id
    public String un_favorite = "0";
    public String order = "score";//排序字段
    public String order_type = "1";//排序方式


    /**
     * An unknown tag leaves every field as it was, and a null tag throws NullPointerException from
     * the String switch.
     */
    public void clear(String tag) {
        switch (tag) {
            case "city":
                city = null;
                break;
            case "keyword":
                keyword = null;
                break;
            case "store_id":
                store_id = null;
                break;
            case "resource":
                resource = null;
                break;
            case "district":
                district = null;
                break;
            case "experience":
                experience = null;
                break;
            case "un_favorite":
                un_favorite = null;
                break;
            case "order":
                order = null;
                break;
            case "order_type":
                order_type = null;
                break;
        }
    }

    /**
     * Returns a new map on each call, so changing it does not touch the bean.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        //清理
        city = city == null ? "北京" : city;
        keyword = keyword == null ? "" : keyword;
        district = district == null ? "" : district;
        resource = resource == null ? "all" : resource;
        store_id = store_id == null ? "" : store_id;
        experience = experience == null ? "0" : experience;
        un_favorite = un_favorite == null ? "0" : un_favorite;
        order = order == null ? "score" : order;
        order_type = order_type == null ? "1" : order_type;

        params.put("city", city);
        params.put("keyword", keyword);
        params.put("district", district);
        params.put("resource", resource);
        params.put("store_id", store_id);
        params.put("experience", experience);
        params.put("un_favorite", un_favorite);
        params.put("order", order);
        params.put("order_type", order_type);

        return params;
    }
}

/*
 * Holds the filter and sort values for an aunt search and turns them into a string map of request
 * parameters. Each field starts at a default, and clear(tag) sets one field to null. getParams()
 * then swaps every null for a fallback, writes that fallback back into the field, and copies all
 * twelve values into a new map. So a clear only shows up in the output once getParams runs, and
 * the bean keeps the filled-in values afterward.
 */
package com.fenrenix.aunt.bean;

import java.io.Serializable;
import java.util.HashMap;

public class SearchAuntParamsBean implements Serializable {
    public String city = "北京";  //城市
    public String keyword = "";  //姓名，工号
    public String craft = "all";//工种
    public String native_str = "all";//籍贯
    public String age = "0";//年龄
    public String experience = "0";
    public String education = "0";
    public String same_education = "0";
    public String manager_id = "";//我管理的
    public String un_favorite = "0";
    public String order = "score";
    public String order_type = "1";


    /**
     * Tags are the field names. A tag that matches no case changes nothing, and a null tag makes
     * the String switch throw NullPointerException.
     */
    public void clear(String tag) {
        switch (tag) {
            case "city":
                city = null;
                break;
            case "keyword":
                keyword = null;
                break;
            case "craft":
                craft = null;
                break;
            case "native_str":
                native_str = null;
                break;
            case "age":
                age = null;
                break;
            case "experience":
                experience = null;
                break;
            case "education":
                education = null;
                break;
            case "same_education":
                same_education = null;
                break;
            case "manager_id":
                manager_id = null;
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
     * Returns a new map on each call, so changing the map does not touch the bean.
     */
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        //清理
        city = city == null ? "北京" : city;
        keyword = keyword == null ? "" : keyword;
        craft = craft == null ? "all" : craft;
        native_str = native_str == null ? "all" : native_str;
        // The null fallback for age is "1-0", not the field's starting "0", so after clear("age")
        // the request carries "1-0".
        age = age == null ? "1-0" : age;
        experience = experience == null ? "0" : experience;
        education = education == null ? "0" : education;
        same_education = same_education == null ? "0" : same_education;
        manager_id = manager_id == null ? "" : manager_id;
        un_favorite = un_favorite == null ? "0" : un_favorite;
        order = order == null ? "score" : order;
        order_type = order_type == null ? "1" : order_type;

        params.put("city", city);
        params.put("keyword", keyword);
        params.put("craft", craft);
        // The map key is "native" while the field is native_str, so whoever reads the map must
        // look up "native".
        params.put("native", native_str);
        params.put("age", age);
        params.put("experience", experience);
        params.put("education", education);
        params.put("same_education", same_education);
        params.put("manager_id", manager_id);
        params.put("un_favorite", un_favorite);
        params.put("order", order);
        params.put("order_type", order_type);
        return params;
    }
}

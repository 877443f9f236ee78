/*
 * Holds job-search filter values as public string fields and turns them into a request parameter
 * map. clear nulls one field by name, and getParams later swaps each null back to its default,
 * writing that default into the field as well, before copying all seven fields into a new HashMap.
 */
package com.fenrenix.aunt.aunt.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 找工作 查询参数对象
 */
public class AFindJobParamsBean implements Serializable {
    public String city = "北京";
    public String district = "";/*地区*/
    public String keyword = "";/*关键字*/
    public String craft = "all";//工种
    public String manager_id = "";//经理人id
    public String order = "new";//排序
    public String min_salary = "0";


    /**
     * 重置某项为默认
     *
     * @param key 参数名
     */
    public void clear(String key) {
        // Unknown keys match no case and change nothing, while a null key throws from the string
        // switch.
        switch (key) {
            case "city":
                this.city = null;
                break;
            case "keyword":
                this.keyword = null;
                break;
            case "craft":
                this.craft = null;
                break;
            case "district":
                this.district = null;
                break;
            case "manager_id":
                this.manager_id = null;
                break;
            case "order":
                this.order = null;
                break;
            case "min_salary":
                this.min_salary = null;
                break;
        }
    }


    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();

        // city, order and min_salary also treat an empty string as unset, so either null or ""
        // gives 北京, new and 0. keyword, craft, district and manager_id keep "" as given, and craft
        // becomes "all" only when null.
        city = (city == null || city.length() == 0) ? "北京" : city;
        keyword = keyword == null ? "" : keyword;
        craft = craft == null ? "all" : craft;
        district = district == null ? "" : district;
        manager_id = manager_id == null ? "" : manager_id;
        order = (order == null || order.length() == 0) ? "new" : order;
        min_salary = (min_salary == null || min_salary.length() == 0) ? "0" : min_salary;

        params.put("city", city);
        params.put("keyword", keyword);
        params.put("craft", craft);
        params.put("district", district);
        params.put("manager_id", manager_id);
        params.put("order", order);
        params.put("min_salary", min_salary);

        return params;
    }

}

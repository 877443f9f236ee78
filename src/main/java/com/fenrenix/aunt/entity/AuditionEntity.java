/*
 * Interview record linking a person, a broker, a time and an address, filled by Gson from server
 * JSON with matching field names. getAuditionList unwraps the same {"d": {"Result", "Data"}}
 * envelope as the other entities. It stores the list only when it is non-empty, so callers must
 * check for the "request_data" key even when the status is 1.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.library.util.CheckUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户与面试的面试类
 *
 */

public class AuditionEntity implements Serializable {
    public  String InterviewOrderID;
    public  String PersonId;        //面试用户编号	string
    public  String BorkerID;        // 经纪人编号	string
    public  String BorkerName;      //经纪人姓名	string
    public  String BorderTelphone; //经纪人电话
    public  String PersonName;      //面试人姓名	string
    public  String InterviewTime;   //面试时间	string
    public  String InterviewAddress;    //面试地址	string
    public  String InterviewDetail;     //面试详情	string
    public  String CreateTime;          //创建时间	string
    /**
     * The ten-argument constructor does not set this field.
     */
    public String title; // 面试结果标题

    public AuditionEntity() {
    }

    public AuditionEntity(String interviewOrderID, String personId, String borkerID, String borkerName, String borderTelphone, String personName, String interviewTime, String interviewAddress, String interviewDetail, String createTime) {
        InterviewOrderID = interviewOrderID;
        PersonId = personId;
        BorkerID = borkerID;
        BorkerName = borkerName;
        BorderTelphone = borderTelphone;
        PersonName = personName;
        InterviewTime = interviewTime;
        InterviewAddress = interviewAddress;
        InterviewDetail = interviewDetail;
        CreateTime = createTime;
    }

    public  static Map getAuditionList(String result) {
        Map<String, Object> map = new HashMap<String, Object>();
        Gson gson = new Gson();
        JsonObject jo1 = gson.fromJson(result, JsonObject.class);
        // Requires an object "d" with an integer "Result" in the response; if either is missing,
        // the parse throws.
        JsonObject jo2 = jo1.get("d").getAsJsonObject();
        int status = jo2.get("Result").getAsInt();
        map.put("resuest_state", status);
        if (status == 1) {
            JsonElement obj = jo2.get("Data");

            Type type = new TypeToken<List<AuditionEntity>>() {}.getType();
            List<AuditionEntity> temp = gson.fromJson(obj, type);
            // An empty or missing "Data" array leaves only "resuest_state" in the map.
            if(!CheckUtil.isEmpty(temp)){
                map.put("request_data", temp);
            }
        }
        return map;
    }
}

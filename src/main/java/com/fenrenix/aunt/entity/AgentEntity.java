/*
 * Profile record for an aunt or agent, filled by Gson from server JSON whose keys must match these
 * public fields. The String overload of getAgentData unwraps the {"d": {"Result", "Data"}}
 * envelope into a map, and the no-argument overload builds sample profiles. In the map,
 * "resuest_state" always holds the status, and "request_data" holds the parsed list only when the
 * status is 1. For example, a response with Result 0 yields a one-entry map.
 */
package com.fenrenix.aunt.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阿姨/中介地图界面的数据
 *
 */

public class AgentEntity {

    public int  IsCollect; //是否收藏	int
    public String Certificate;  //所持证书	String
    public String CompanyAssess;    //公司考核	String
    public String Constellation;    //星座	String
    public String GoodAt;           //擅长	String
    public String Graduate;         //毕业院校	String
    public String Hobby;            //兴趣爱好	String
    public String HomeCity;         //籍贯	String
    public String Honor;            //所获荣誉	String
    public String Id;                //母婴员工编号	String
    public String IdNum;             //身份证号	String
    public int IsRealName;          //是否实名认证	int
    public String Job;               //工作经历	String
    public int Level;               //星级	int
    public String Living;           //所住地	String
    public String Mobile ;           //手机号码	String
    public String Nation ;           //民族	String
    public String NowCity ;          //现居住地（城市）	String
    public String PicUrl ;           //头像图片路径	String
    public String Range ;            //走动范围	String
    public String Salary ;           //工资期望	String
    public String School ;           //师傅评分	String
    public String WorkExp ;          //工作经验	String
    public String Zodiac ;           //生肖	String
    public String Name ;  //姓名	String
    public String Summary ;//阿姨评论
    public int WorkAge ;//工作年限	int
    public String JobTitle ;         //职位
    public int Age ;                 //年龄

    public AgentEntity() {
    }

    /**
     * The job argument goes into JobTitle, not Job; every field not passed in stays null or 0.
     */
    public AgentEntity(String name, int workAge, String summary, String job) {
        Name = name;
        WorkAge = workAge;
        Summary = summary;
        JobTitle = job;
    }

    public static Map getAgentData(String result)
    {
        Map<String,Object> map = new HashMap<String, Object>();
        Gson gson = new Gson();
        JsonObject jo1 = gson.fromJson(result, JsonObject.class);
        // Requires an object "d" with an integer "Result"; if either is missing, the parse throws.
        JsonObject jo2 = jo1.get("d").getAsJsonObject();
        int status = jo2.get("Result").getAsInt();
        map.put("resuest_state",status);
        if(status == 1)
        {
            // When "Data" is absent, Gson returns null for a null element, so "request_data" may
            // map to null.
            JsonElement obj = jo2.get("Data");

            Type type = new TypeToken<List<AgentEntity>>() {}.getType();
            List<AgentEntity> temp = gson.fromJson(obj,type);
            map.put("request_data",temp);
        }

        return map;

    }

    /**
     * Twenty passes of four adds give 80 sample profiles, cycling through the four names "张三1" to
     * "张三4".
     */
    public static List<AgentEntity> getAgentData()
    {
        List<AgentEntity> agentEntity = new ArrayList<AgentEntity>();
        for (int i = 0; i < 20; i++)
        {
            agentEntity.add(new AgentEntity("张三1", 1, "擅长涉外家政服务母婴护理。有高级家政管理师证。爱好喜欢休闲运动，看书，收藏。", "高级母婴顾问"));
            agentEntity.add(new AgentEntity("张三2", 1, "擅长涉外家政服务母婴护理。有高级家政管理师证。爱好喜欢休闲运动，看书，收藏。", "客服总监"));
            agentEntity.add(new AgentEntity("张三3", 1, "擅长涉外家政服务母婴护理。有高级家政管理师证。爱好喜欢休闲运动，看书，收藏。", "高级母婴顾问"));
            agentEntity.add(new AgentEntity("张三4", 1, "擅长涉外家政服务母婴护理。有高级家政管理师证。爱好喜欢休闲运动，看书，收藏。", "客服总监"));
        }
        return  agentEntity;
    }
}

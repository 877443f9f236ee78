/*
 * Holds one aunt's profile in two parallel field sets and parses server responses into it. The
 * lowercase fields are filled by the long constructor and getTestData, and they are the only ones
 * toString prints. The capitalised fields match response keys, so Gson fills them in the two
 * static parsers. Both parsers read the same envelope: an object under "d" with an integer Result
 * and a Data array. Each returns a raw Map whose "resuest_state" entry holds Result and whose
 * "request_data" entry is added only on success.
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
 * 提供月嫂的详细信息
 */
public class AuntDetailsEntity implements Serializable{

    /**
     * Flag values for isCollection; getTestData sets it to COLLECTION_YES.
     */
    public static final int COLLECTION_NO = 0;
    public static final int COLLECTION_YES = 1;

    /*test data*/
    public String aunt_header;
    public String aunt_name;
    public int salary;
    /**
     * Holds COLLECTION_NO or COLLECTION_YES and is kept apart from IsCollect, which parsed
     * responses can fill; nothing here copies one into the other.
     */
    public int isCollection;
    public String education;
    public int age;
    public String hometown;
    public String nation;
    public String zodiac;
    public String constellation;
    public String address;
    public String introducation;//简介
    public String intention;//意向专业
    public String speciality;//专业特长
    public String number;//身份证号
    public String household;//户籍
    public String broker_header;
    public String broker_name;
    public String broker_info;
    public String appraise;//服务评价

    /**
     * From here down the names match the response's Data keys case for case, which is how the
     * parsers fill them. Any key absent from a response leaves its field at null or 0.
     */
    public String Id;
    public String Name;
    public String Home;//现居
    public String Job;//工作情况
    public String Living;//生活情况
    public String Summary;   //简介
    public String GoodAt;//擅长
    public String AgentId;
    public String AgentName;
    public String AgentAssess;//经纪人评估
    public int Salary;//期望薪资
    public String PicUrl;//头像地址
    public String IdNum;//身份证号码
    public String HomeCity;//籍贯省/市
    public String NowCity;//现居省市
    public String OrderId;
    public String AgentMobile;//经纪人电话
    public String AgentImg;//经纪人头像
    public String AgentSummary;//经纪人简介

    public int IsCollect;

    public String PersonId;
    public String PersonName;
    public int Age;
    public String JobTitle;//职位
    public String IsCheck;  //认证状态
    public String IsRecord;//备案状态
    public String IsTrain;//培训状态
    public int Type;//0:月嫂 4:健康安心嫂

    public String DateTime;//存储到服务器的时间
    public String School;
    public String Nation;
    public String Zodiac;
    public String Range;
    public String Constellation;
    public int WorkAge;

    public int IsBarPrice = 0;  //是否有起价费用   0   没有 1  有
    public int IsRealName = 0;  //1 代表已实名认证，2代表审核不过
    public AuntDetailsEntity()
    {

    }

    /**
     * Sets only the lowercase profile fields. Every capitalised field stays at its default, and
     * IsBarPrice and IsRealName stay 0 from their initialisers.
     */
    public AuntDetailsEntity(String aunt_header, String aunt_name, int salary, int isCollection, String education, int age, String hometown, String nation, String zodiac, String constellation, String address, String introducation, String intention, String speciality, String number, String household, String broker_header, String broker_name, String broker_info, String appraise) {
        this.aunt_header = aunt_header;
        this.aunt_name = aunt_name;
        this.salary = salary;
        this.isCollection = isCollection;
        this.education = education;
        this.age = age;
        this.hometown = hometown;
        this.nation = nation;
        this.zodiac = zodiac;
        this.constellation = constellation;
        this.address = address;
        this.introducation = introducation;
        this.intention = intention;
        this.speciality = speciality;
        this.number = number;
        this.household = household;
        this.broker_header = broker_header;
        this.broker_name = broker_name;
        this.broker_info = broker_info;
        this.appraise = appraise;
    }

    /**
     * Prints the lowercase field set alone. An entity built by the parsers keeps its data in the
     * capitalised fields, so it prints mostly null and 0.
     */
    @Override
    public String toString() {
        return "AuntDetailsEntity{" +
                "aunt_header='" + aunt_header + '\'' +
                ", aunt_name='" + aunt_name + '\'' +
                ", salary=" + salary +
                ", isCollection=" + isCollection +
                ", education='" + education + '\'' +
                ", age=" + age +
                ", hometown='" + hometown + '\'' +
                ", nation='" + nation + '\'' +
                ", zodiac='" + zodiac + '\'' +
                ", constellation='" + constellation + '\'' +
                ", address='" + address + '\'' +
                ", introducation='" + introducation + '\'' +
                ", intention='" + intention + '\'' +
                ", speciality='" + speciality + '\'' +
                ", number='" + number + '\'' +
                ", household='" + household + '\'' +
                ", broker_header='" + broker_header + '\'' +
                ", broker_name='" + broker_name + '\'' +
                ", broker_info='" + broker_info + '\'' +
                ", appraise='" + appraise + '\'' +
                '}';
    }

    /**
     * Builds a filled sample for use without a server: salary 6000, age 32, isCollection set to
     * COLLECTION_YES, and both image fields set to empty strings. The capitalised fields are left
     * unset.
     */
    public static AuntDetailsEntity getTestData() {
        AuntDetailsEntity entity = new AuntDetailsEntity();

        entity.aunt_header = "";

        entity.aunt_name = "王语嫣";

        entity.salary = 6000;

        entity.isCollection = COLLECTION_YES;

        entity.education = "大学本科";

        entity.age = 32;

        entity.hometown = "云南大理人";

        entity.nation = "汉族";

        entity.zodiac = "龙";

        entity.constellation = "天蝎座";

        entity.address = "北京市朝阳区XX大道";

        entity.introducation = "2011年加入示例家政。";

        entity.intention = "希望从事育儿嫂工作";

        entity.speciality = "家务兼辅助育儿、一般家务、育儿嫂等";

        entity.number = "123456789009876";

        entity.household = "云南大理市";

        entity.broker_header = "";

        entity.broker_name = "张敏";

        entity.broker_info = "家政经纪人是从事家政经济的业务人员" +
                "家政经纪人是从事家政经济的业务人员";

        entity.appraise = "性格温和,有亲和力,喜欢小孩,学习能力强,应变能力";

        return entity;
    }

    /**
     * A missing "d" object or Result key makes get return null, and the chained call then throws;
     * a non-numeric Result throws from getAsInt. With Result 1 and two objects in Data, the map
     * holds "resuest_state" → 1 and "request_data" → a two-element list. With Result 0 it holds
     * only "resuest_state" → 0.
     */
    public static Map getAuntEntityList(String jsonStr)
    {
        Map map= new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject dataJsonObject = jsonObject.get("d").getAsJsonObject();

        int result = dataJsonObject.get("Result").getAsInt();
        map.put("resuest_state",result);
        if(result == 1)
        {
            JsonElement dataJsonElement = dataJsonObject.get("Data");
            // The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
            // builds AuntDetailsEntity objects rather than untyped maps.
            Type listType = new TypeToken<List<AuntDetailsEntity>>(){}.getType();
            List<AuntDetailsEntity> list = gson.fromJson(dataJsonElement,listType);
            // When CheckUtil.isEmpty reports the list as empty, "request_data" is left out
            // entirely, so callers must test for the key instead of expecting an empty list.
            if(!CheckUtil.isEmpty(list)) map.put("request_data",list);
        }
        return  map;
    }

    /**
     * Same envelope and error behaviour as getAuntEntityList, but "request_data" holds one
     * AuntDetailsEntity instead of a list, so callers must cast it to the entity type.
     */
    public static Map getAuntDetailsEntity(String result) {

        Map map= new HashMap();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(result, JsonObject.class);
        JsonObject dataJsonObject = jsonObject.get("d").getAsJsonObject();

        int res = dataJsonObject.get("Result").getAsInt();
        map.put("resuest_state",res);
        if(res == 1)
        {
            JsonElement dataJsonElement = dataJsonObject.get("Data");
            Type listType = new TypeToken<List<AuntDetailsEntity>>(){}.getType();
            List<AuntDetailsEntity> list = gson.fromJson(dataJsonElement,listType);
            // "request_data" is added only when Data is a non-empty array. Only the first element
            // is kept.
            if(!CheckUtil.isEmpty(list))
            {
                AuntDetailsEntity auntDetailsEntity = list.get(0);
                map.put("request_data",auntDetailsEntity);
            }
        }
        return  map;
    }
}

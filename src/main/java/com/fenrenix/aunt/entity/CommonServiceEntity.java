/*
 * Holds one service order as plain public fields, and turns an order-list response into a result
 * map. getCommonSerList reads the object under "d" and stores its integer "Result" under
 * "resuest_state". Only when that value is 1 does it turn the "Data" array into a list of these
 * entities, stored under "request_data". Gson fills the fields by their exact names, so renaming a
 * field changes which JSON key fills it, or leaves it unfilled. The class is Serializable, so
 * whole order objects can be written out and read back.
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

public class CommonServiceEntity implements Serializable {
    public String OrderId;                  // 用户端: 订单ID
    public int    salary;                   // 用户端: 工资
    public String time;                     // 用户端: 时间
    public String address;                  // 用户端: 地址
    /**
     * otherNeed here and OtherNeed further down differ only in case. Gson matches names with case,
     * so each one is filled from its own JSON key.
     */
    public String otherNeed;                // 其他要求

    public String OrderCode;                // 订单编号
    public String DictionaryGroupID;        // 服务类型编号
    public String DictionaryGroupName;      // 服务类型名称
    public String DictionaryID;             // 服务类型编号
    public String DictionaryName;           // 服务类型名称
    public String DictionaryIntro;          // 服务类型简介
    public String DictionaryOther;          // 服务类型其他
    public String PhotoUrl;                 // 服务的页面配图
    public String ButtonText;               // 服务定工资按钮文字

    public String ServiceOrderID;
    public String ServiceTypeID;
    public String ServiceTypeName;
    public String SalaryRangeID;            // 工资范围编号
    public String SalaryRangeIntro;         // 工资范围简介
    public String SalaryRangeOther;         // 工资范围其他
    public String SalaryRangeName;          // 工资范围名称

    public String PlanStartDate;            // 预定开始服务时间
    public String MyAdressID;               // 服务地址编号
    public String MyAdressDetail;           // 服务地址详情
    public String OtherNeed;                // 其他要求
    public String CreateTime;               // 下单时间
    /**
     * An int, so a missing key leaves it at 0 instead of null.
     */
    public int    OrderStatusID;            // 订单状态编号
    public String OrderStatusName;          // 订单状态名称
    /**
     * Also an int that defaults to 0 when the key is absent.
     */
    public int    OrderScore;               // 订单评分
    public String PlanStartTimeHour;        // 预计开始时间(小时)
    public String PlanStartTimeMimute;      // 预计开始时间(分钟)
    public String WorkDuration;             // 工作时常
    public String WorkFrequency;            // 工作轮次
    public String BuildingName;             // 楼栋名
    public String BuildingID;               // 楼栋名编号
    public String RegionDetail;             // 服务地址详情
    public String AdressDetail;             // 服务地址详情
    public String RegionIDOfArea;           // 服务区域编号
    public String RegionIDOfCity;           // 服务城市编号
    public String RegionIDOfProvice;        // 服务省份编号
    /**
     * Kept as a String, so any numeric use needs the caller to parse it.
     */
    public String payAmount;
    /**
     * Gson builds instances through this constructor, so any field whose key is missing from the
     * JSON stays null, or 0 for ints.
     */
    public CommonServiceEntity() {
    }

    /**
     * Assigns each parameter to the field of the same name. The parameters follow the field
     * declaration order, so positional callers must keep that order; the two String parameters
     * otherNeed and OtherNeed are easy to swap.
     */
    public CommonServiceEntity(String OrderId, int salary, String time, String address, String otherNeed,
                               String OrderCode, String DictionaryGroupID, String DictionaryGroupName, String DictionaryID, String DictionaryName, String DictionaryIntro, String DictionaryOther, String PhotoUrl, String ButtonText,
                               String ServiceOrderID, String ServiceTypeID, String ServiceTypeName, String SalaryRangeID, String SalaryRangeIntro, String SalaryRangeOther, String SalaryRangeName,
                               String PlanStartDate, String MyAdressID, String MyAdressDetail, String OtherNeed, String CreateTime, int OrderStatusID, String OrderStatusName, int OrderScore,
                               String PlanStartTimeHour, String PlanStartTimeMimute, String WorkDuration, String WorkFrequency, String BuildingName, String BuildingID, String RegionDetail,
                               String AdressDetail, String RegionIDOfArea, String RegionIDOfCity, String RegionIDOfProvice,String payAmount) {
        this.OrderId = OrderId;
        this.salary = salary;
        this.time = time;
        this.address = address;
        this.otherNeed = otherNeed;

        this.OrderCode = OrderCode;
        this.DictionaryGroupID = DictionaryGroupID;
        this.DictionaryGroupName = DictionaryGroupName;
        this.DictionaryID = DictionaryID;
        this.DictionaryName = DictionaryName;
        this.DictionaryIntro = DictionaryIntro;
        this.DictionaryOther = DictionaryOther;
        this.PhotoUrl = PhotoUrl;
        this.ButtonText = ButtonText;

        this.ServiceOrderID = ServiceOrderID;
        this.ServiceTypeID = ServiceTypeID;
        this.ServiceTypeName = ServiceTypeName;
        this.SalaryRangeID = SalaryRangeID;
        this.SalaryRangeIntro = SalaryRangeIntro;
        this.SalaryRangeOther = SalaryRangeOther;
        this.SalaryRangeName = SalaryRangeName;

        this.PlanStartDate = PlanStartDate;
        this.MyAdressID = MyAdressID;
        this.MyAdressDetail = MyAdressDetail;
        this.OtherNeed = OtherNeed;
        this.CreateTime = CreateTime;
        this.OrderStatusID = OrderStatusID;
        this.OrderStatusName = OrderStatusName;
        this.OrderScore = OrderScore;

        this.PlanStartTimeHour = PlanStartTimeHour;
        this.PlanStartTimeMimute = PlanStartTimeMimute;
        this.WorkDuration = WorkDuration;
        this.WorkFrequency = WorkFrequency;
        this.BuildingName = BuildingName;
        this.BuildingID = BuildingID;
        this.RegionDetail = RegionDetail;
        this.AdressDetail = AdressDetail;
        this.RegionIDOfArea = RegionIDOfArea;
        this.RegionIDOfCity = RegionIDOfCity;
        this.RegionIDOfProvice = RegionIDOfProvice;
        this.payAmount = payAmount;
    }

    /**
     * 分析订单接口返回的json串
     *
     * @return { resuest_state : int , request_data : List<CommonServiceEntity> ; }
     */
    public static Map getCommonSerList(String jsonStr) {
        // Callers must look up the exact keys used here, "resuest_state" and "request_data",
        // spelled as they stand.
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw here. A response without "d" fails on the next line,
        // because get returns null for an absent key.
        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        JsonObject jo = jsonObject.get("d").getAsJsonObject();

        //返回code
        int state = jo.get("Result").getAsInt();
        map.put("resuest_state", state);

        // Any state other than 1 returns a map holding only "resuest_state".
        if (state == 1) {
            JsonElement data = jo.get("Data");
            // The anonymous TypeToken subclass keeps the generic List type at runtime, so Gson
            // builds CommonServiceEntity elements rather than plain maps.
            Type type = new TypeToken<List<CommonServiceEntity>>() {
            }.getType();
            List<CommonServiceEntity> commonServiceEntityList = gson.fromJson(data, type);
            // "request_data" is added only when CheckUtil.isEmpty returns false, so a state of 1
            // does not by itself mean the key is present.
            if (!CheckUtil.isEmpty(commonServiceEntityList))
                map.put("request_data", commonServiceEntityList);
        }

        return map;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with String values in single quotes. A null
        // field prints as null inside the quotes.
        return "CommonServiceEntity{" +
                "OrderId='" + OrderId + '\'' +
                ", salary=" + salary +
                ", time='" + time + '\'' +
                ", address='" + address + '\'' +
                ", otherNeed='" + otherNeed + '\'' +

                ", OrderCode='" + OrderCode + '\'' +
                ", DictionaryGroupID='" + DictionaryGroupID + '\'' +
                ", DictionaryGroupName='" + DictionaryGroupName + '\'' +
                ", DictionaryID='" + DictionaryID + '\'' +
                ", DictionaryName='" + DictionaryName + '\'' +
                ", DictionaryIntro='" + DictionaryIntro + '\'' +
                ", DictionaryOther='" + DictionaryOther + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", ButtonText='" + ButtonText + '\'' +

                ", ServiceOrderID='" + ServiceOrderID + '\'' +
                ", ServiceTypeID='" + ServiceTypeID + '\'' +
                ", ServiceTypeName='" + ServiceTypeName + '\'' +
                ", SalaryRangeID='" + SalaryRangeID + '\'' +
                ", SalaryRangeIntro='" + SalaryRangeIntro + '\'' +
                ", SalaryRangeOther='" + SalaryRangeOther + '\'' +
                ", SalaryRangeName='" + SalaryRangeName + '\'' +

                ", PlanStartDate='" + PlanStartDate + '\'' +
                ", MyAdressID='" + MyAdressID + '\'' +
                ", MyAdressDetail='" + MyAdressDetail + '\'' +
                ", OtherNeed='" + OtherNeed + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", OrderStatusID=" + OrderStatusID +
                ", OrderStatusName='" + OrderStatusName + '\'' +
                ", OrderScore=" + OrderScore +

                ", PlanStartTimeHour='" + PlanStartTimeHour + '\'' +
                ", PlanStartTimeMimute='" + PlanStartTimeMimute + '\'' +
                ", WorkDuration='" + WorkDuration + '\'' +
                ", WorkFrequency='" + WorkFrequency + '\'' +
                ", BuildingName='" + BuildingName + '\'' +
                ", BuildingID='" + BuildingID + '\'' +
                ", RegionDetail='" + RegionDetail + '\'' +
                ", AdressDetail='" + AdressDetail + '\'' +
                ", RegionIDOfArea='" + RegionIDOfArea + '\'' +
                ", RegionIDOfCity='" + RegionIDOfCity + '\'' +
                ", RegionIDOfProvice='" + RegionIDOfProvice + '\'' +
                ", payAmount='" + payAmount + '\'' +

                '}';
    }
}

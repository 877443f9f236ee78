/*
 * Serializable holder for one address: region, address and building, each given as an id and a
 * name. Because it is Serializable, it can travel in Intent extras or Bundles.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

/**
 * 高德地图反地理编码返回的地址信息封装类
 *
 */

public class AddrAmapEntity implements Serializable {
    public  String RegionID;      //地区编号	Int
    public  String RegionDetail;  //行政地区名称	string
    public  String MyAdressID;     //	地址编号	Int
    public  String AdressDetail;    //地址名称	string
    public  String BuildingID;      //	楼宇编号	string
    public String BuildingName;      //	楼宇名称	string

    public AddrAmapEntity() {
    }

    /**
     * Sets all six fields in the order region, address, building.
     */
    public AddrAmapEntity(String regionID, String regionDetail, String myAdressID, String adressDetail, String buildingID, String buildingName) {
        RegionID = regionID;
        RegionDetail = regionDetail;
        MyAdressID = myAdressID;
        AdressDetail = adressDetail;
        BuildingID = buildingID;
        BuildingName = buildingName;
    }

    @Override
    public String toString() {
        return "AddrAmapEntity{" +
                "RegionID='" + RegionID + '\'' +
                ", RegionDetail='" + RegionDetail + '\'' +
                ", MyAdressID='" + MyAdressID + '\'' +
                ", AdressDetail='" + AdressDetail + '\'' +
                ", BuildingID='" + BuildingID + '\'' +
                ", BuildingName=" + BuildingName +"}";
    }
}

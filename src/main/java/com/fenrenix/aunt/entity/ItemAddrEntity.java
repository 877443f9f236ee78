/*
 * Carries one saved address: readable province, city and area names, their region IDs, the detail
 * text, building data, the owning user and a default flag. The two constructors fill different
 * subsets, one centred on the user's address record and one on a region-and-building selection.
 * Each constructor leaves the remaining fields null or 0, and neither sets city_name.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class ItemAddrEntity implements Serializable {
    public String province;
    public String city;
    public String area;
    public String AdressDetail;
    public String RegionDetail;
    public String BuildingID;
    public String BuildingName;
    public String RegionIDOfProvice;
    public String RegionIDOfCity;
    public String RegionIDOfArea;
    public String MyAddressID;
    public String strRegionID;
    /**
     * Kept as an int flag rather than a boolean; the first constructor copies it from defaultFlag
     * and the second leaves it at 0.
     */
    public int IsDefaultAddress;
    public String UserID;
    public String city_name;

    public ItemAddrEntity() {
    }

    public ItemAddrEntity(String UserID, String MyAddressID, String RegionIDOfProvice, String RegionIDOfCity, String RegionIDOfArea, String AdressDetail, int defaultFlag) {
        this.UserID = UserID;
        this.MyAddressID = MyAddressID;
        this.RegionIDOfProvice = RegionIDOfProvice;
        this.RegionIDOfCity = RegionIDOfCity;
        this.RegionIDOfArea = RegionIDOfArea;
        this.AdressDetail = AdressDetail;
        this.IsDefaultAddress = defaultFlag;
    }

    /**
     * Fills the names, region IDs and building fields but not UserID, IsDefaultAddress or
     * city_name, so an object built here has no user attached.
     */
    public ItemAddrEntity(String province, String city, String area, String RegionIDOfProvice, String RegionIDOfCity, String RegionIDOfArea, String AdressDetail, String MyAddressID, String strRegionID, String RegionDetail, String BuildingID, String BuildingName) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.AdressDetail = AdressDetail;
        this.RegionIDOfProvice = RegionIDOfProvice;
        this.RegionIDOfCity = RegionIDOfCity;
        this.RegionIDOfArea = RegionIDOfArea;
        this.MyAddressID = MyAddressID;
        this.strRegionID = strRegionID;
        this.RegionDetail = RegionDetail;
        this.BuildingID = BuildingID;
        this.BuildingName = BuildingName;
    }

    @Override
    public String toString() {
        // Lists every field, printing unset ones as the text null, so either constructor's result
        // can be checked in a log.
        return "ItemAddrEntity{" +
                "province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", AdressDetail='" + AdressDetail + '\'' +
                ", RegionDetail='" + RegionDetail + '\'' +
                ", BuildingID='" + BuildingID + '\'' +
                ", BuildingName='" + BuildingName + '\'' +
                ", RegionIDOfProvice='" + RegionIDOfProvice + '\'' +
                ", RegionIDOfCity='" + RegionIDOfCity + '\'' +
                ", RegionIDOfArea='" + RegionIDOfArea + '\'' +
                ", MyAddressID='" + MyAddressID + '\'' +
                ", strRegionID='" + strRegionID + '\'' +
                ", IsDefaultAddress=" + IsDefaultAddress +
                ", UserID='" + UserID + '\'' +
                ", city_name='" + city_name + '\'' +
                '}';
    }
}

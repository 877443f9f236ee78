/*
 * Holds one region row for a city list: its id, name, initial and hot-city flag, all as strings.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

/**
 * 城市列表的实体
 */
public class CitylistEntity implements Serializable {
    public String RegionID;
    public String RegionName;
    public String RegionInitial;
    public String IsHotCity;

    public CitylistEntity()
    {

    }
    /**
     * Takes isHotCity second and regionName last, an order unlike the fields, so callers must
     * follow this parameter order.
     */
    public CitylistEntity(String regionID,String isHotCity,String regionInitial,String regionName)
    {
        this.RegionID=regionID;
        this.IsHotCity = isHotCity;
        this.RegionInitial =regionInitial;
        this.RegionName = regionName;
    }

    @Override
    public String toString() {
        return "CitylistEntity{" +
                "RegionID='" + RegionID + '\'' +
                ", RegionName='" + RegionName + '\'' +
                ", RegionInitial='" + RegionInitial + '\'' +
                ", IsHotCity='" + IsHotCity + '\'' +
                '}';
    }
}

/*
 * City entry that Gson fills from the server's Data array by matching the field names RegionID,
 * RegionName, RegionInitial and IsHotCity. CitySortListMain then sets name and sortLetters on
 * copies for display and A–Z grouping. IsHotCity is compared with "1" to pick hot cities.
 */
package com.fenrenix.aunt.ui.util.citysortlist;

public class SortModel {

    private String name;//显示的数据
    private String sortLetters;//显示数据拼音的首字母
    public String RegionID;
    public String RegionName;
    public String RegionInitial;
    public String IsHotCity;


    /**
     * Used by Gson and by filledData, which fills the fields afterwards.
     */
    public SortModel() {
    }

    /**
     * The argument order differs from the field declaration order: id, hot flag, initial, then
     * name.
     */
    public SortModel(String RegionID, String IsHotCity, String RegionInitial, String RegionName) {
        this.RegionID = RegionID;
        this.IsHotCity = IsHotCity;
        this.RegionInitial = RegionInitial;
        this.RegionName = RegionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Lists every field, which shows up when the hot-city list is logged.
     */
    @Override
    public String toString() {
        return "SortModel{" +
                "name='" + name + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", RegionID='" + RegionID + '\'' +
                ", RegionName='" + RegionName + '\'' +
                ", RegionInitial='" + RegionInitial + '\'' +
                ", IsHotCity='" + IsHotCity + '\'' +
                '}';
    }
}

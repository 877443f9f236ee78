/*
 * Holds a selectable city and supplies a fixed sample list for a city picker.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.List;

public class CityChooseEntity {
    public String id;
    public String name;
    public String city;
    public String gprs;
    /**
     * A Boolean object, so it stays null until a constructor or caller sets it; the no-argument
     * constructor leaves it null.
     */
    public Boolean selected;

    public CityChooseEntity()
    {
    }
    public CityChooseEntity(String id,String name,Boolean selected)
    {
        this.id=id;
        this.name=name;
        this.selected=selected;
    }


    /**
     * Builds ten cities, each using the city name as both id and name, and each starting
     * unselected.
     */
    public static List<CityChooseEntity> getTestData() {

        List<CityChooseEntity> list = new ArrayList<>();
        list.add(new CityChooseEntity("北京","北京",false));
        list.add(new CityChooseEntity("天津","天津",false));
        list.add(new CityChooseEntity("石家庄","石家庄",false));
        list.add(new CityChooseEntity("成都","成都",false));
        list.add(new CityChooseEntity("南宁","南宁",false));
        list.add(new CityChooseEntity("上海","上海",false));
        list.add(new CityChooseEntity("哈尔滨","哈尔滨",false));
        list.add(new CityChooseEntity("香港","香港",false));
        list.add(new CityChooseEntity("济南","济南",false));
        list.add(new CityChooseEntity("台北","台北",false));

        return list;
    }
}

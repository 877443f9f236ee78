/*
 * Minimal address record with a numeric id, plus a method that builds sample data.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址实体
 *
 */

public class AddressEntity
{
    public long id;

    /** 地址 */
    public String address = "";

    public AddressEntity()
    {}

    public AddressEntity(String address)
    {
        this.address = address;
    }

    /**
     * Ten passes of two adds give 20 entries that alternate between the two sample strings.
     */
    public static List<AddressEntity> getData()
    {
        List<AddressEntity> list = new ArrayList<AddressEntity>();
        for (int i = 0; i < 10; i++)
        {
            list.add(new AddressEntity("示例区示例路1号示例小区A楼"));
            list.add(new AddressEntity("示例区示例路1号示例小区A楼1单元101室"));
        }
        return list;
    }
}

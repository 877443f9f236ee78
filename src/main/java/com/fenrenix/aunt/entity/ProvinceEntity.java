/*
 * Groups a list of SortCityEntity entries under one key string.
 */
package com.fenrenix.aunt.entity;

import java.util.List;

public class ProvinceEntity {
    public String key;
    public List<SortCityEntity> dict;
}

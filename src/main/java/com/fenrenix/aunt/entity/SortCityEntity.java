/*
 * Pairs a key string with one DistrictEntity, held in the field named array.
 */
package com.fenrenix.aunt.entity;

public class SortCityEntity {

    public String key;
    public DistrictEntity array;
}

/*
 * Pairs a chosen street name with its id, for use when a search result matches user and aunt
 * addresses.
 */
package com.fenrenix.aunt.entity;

/**
 * 搜索结果为用户与阿姨地址匹配时的实体类
 *
 */

public class AddressSearchHistoryEntity {
    public String choose_street;
    public String choose_strrrtId;

    public AddressSearchHistoryEntity() {
    }

    /**
     * Sets both fields from the arguments.
     */
    public AddressSearchHistoryEntity(String choose_street, String choose_strrrtId) {
        this.choose_street = choose_street;
        this.choose_strrrtId = choose_strrrtId;
    }

    @Override
    public String toString() {
        return "AddressSearchHistoryEntity{" +
                "choose_street='" + choose_street + '\'' +
                ", choose_strrrtId='" + choose_strrrtId + '\'' +
                '}';
    }
}

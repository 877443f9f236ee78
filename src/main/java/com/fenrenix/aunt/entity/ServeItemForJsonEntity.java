/*
 * Plain holder of a named group of ServeInfoForJsonEntity items, with the flag hasMutipleItems.
 */
package com.fenrenix.aunt.entity;

import java.util.List;

public class ServeItemForJsonEntity {

    public String name;
    public List<ServeInfoForJsonEntity> items;
    public boolean hasMutipleItems;

}

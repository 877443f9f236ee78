/*
 * Serializable residential-area record holding an id and a name.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

/**
 * 小区实体
 *
 */

public class AreaEntity implements Serializable{
    public String Id;
    public String Name;
}

/*
 * Holds a store's coordinates, name and intro. Neither constructor sets distance, so it stays 0.0
 * unless a caller assigns it.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

/**
 * 门店实体
 */
public class StoresEntity implements Serializable {
    public double latitude;
    public double longitude;
    public double distance;
    public String name;
    public String intro;
    public StoresEntity(double latitude, double longitude, String name, String intro) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.intro = intro;
    }

    public StoresEntity() {
    }
}

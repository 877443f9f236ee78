/*
 * Pairs a region ID with its name; both are Strings, and both stay null after the empty
 * constructor.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class RegionEntity implements Serializable {

    public String RegionID;
    public String RegionName;

    public RegionEntity() {
    }

    public RegionEntity(String RegionID, String RegionName) {
        this.RegionID = RegionID;
        this.RegionName = RegionName;
    }

    @Override
    public String toString() {
        // Prints both fields in a single line for logging.
        return "RegionEntity{" +
                "RegionID='" + RegionID + '\'' +
                ", RegionName='" + RegionName + '\'' +
                '}';
    }
}

// Stand-in for the AMap search SDK (com.amap.api.services.help.Tip). The stand-in input-tip
// service finds nothing, so no Tip is ever made here.
package com.amap.api.services.help;

public class Tip {

    private final String name;
    private final String district;
    private final String adcode;

    public Tip(String name, String district, String adcode) {
        this.name = name;
        this.district = district;
        this.adcode = adcode;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }
}

/*
 * Serializable delivery-address record with a selection flag for list display, plus a generator of
 * sample entries.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址数据承载类
 *
 */

public class AddrEntity implements Serializable {
    public String AddrId;       //主键编号（修改条目时必填，新增时不填）	string
    public String UserId;       //用户编号	string
    public  String SimpAddr;    //	标签名称	string
    public  String ReceiveName; //	收货人	string
    public  String ReceiveMobile;  //	电话号码	string
    public  String ReceiveAddr;   // 	备注/收货地址	string
    public  int IsDeleted;      // 	删除状态（0否1是）	int
    public  String City;    //城市名称(新增、修改时必填)	string
    /**
     * UI selection state; neither constructor sets it, so it starts false.
     */
    public boolean isSelect;    //是否选中



    public AddrEntity() {
    }

    /**
     * Leaves UserId and ReceiveAddr null and IsDeleted 0.
     */
    public AddrEntity(String addrId, String simpAddr, String receiveName, String receiveMobile, String city) {
        AddrId = addrId;
        SimpAddr = simpAddr;
        ReceiveName = receiveName;
        ReceiveMobile = receiveMobile;
        City = city;
    }

    public AddrEntity(String addrId, String userId, String simpAddr, String receiveName, String receiveMobile, String receiveAddr, int isDeleted, String city) {
        AddrId = addrId;
        SimpAddr = simpAddr;
        ReceiveName = receiveName;
        ReceiveMobile = receiveMobile;
        UserId = userId;
        ReceiveAddr = receiveAddr;
        IsDeleted = isDeleted;
        City = city;
    }

    /**
     * Builds num sample entries; for example, i = 2 gives "id2", "标签2", "名字2", "138001380002",
     * "city2". A num of 0 or less returns an empty list.
     */
    public static List<AddrEntity> getTestNum(int num){
        List<AddrEntity> temp = new ArrayList<>();
        for(int i=0;i<num;i++){
            temp .add(new AddrEntity( "id"+i,"标签"+i, "名字"+i, "13800138000"+i, "city"+i));
        }

        return temp;
    }
}

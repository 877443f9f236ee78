/*
 * Describes a membership tier card: drawable and color resource IDs for its look, plus a level
 * label, a recharge amount and a sendMoney amount. getData builds the four fixed tiers in order
 * from VIP1 to VIP4 as a new list on each call.
 */
package com.fenrenix.aunt.entity;

import com.fenrenix.aunt.R;

import java.util.ArrayList;
import java.util.List;

public class MemberEntity {

    /**
     * sendMoneyBg, icon and openBg hold R.drawable IDs and openTxtBg holds an R.color ID, so they
     * are resolved through resources rather than shown as numbers.
     */
    public int sendMoneyBg;
    public int sendMoney;
    public int icon;
    public String level;
    public int recharge;
    public int openBg;
    public int openTxtBg;

    public MemberEntity() {
    }

    public MemberEntity(int sendMoneyBg, int sendMoney, int icon, String level, int recharge, int openBg, int openTxtBg) {
        this.sendMoneyBg = sendMoneyBg;
        this.sendMoney = sendMoney;
        this.icon = icon;
        this.level = level;
        this.recharge = recharge;
        this.openBg = openBg;
        this.openTxtBg = openTxtBg;
    }

    @Override
    public String toString() {
        // The recharge value is printed under the label info.
        return "MemberEntity{" +
                "sendMoneyBg=" + sendMoneyBg +
                ", sendMoney=" + sendMoney +
                ", icon=" + icon +
                ", level='" + level + '\'' +
                ", info='" + recharge + '\'' +
                ", openBg=" + openBg +
                ", openTxtBg=" + openTxtBg +
                '}';
    }

    public static List<MemberEntity> getData() {
        List<MemberEntity> list = new ArrayList();
        // Each tier pairs a recharge with a sendMoney; VIP1 pairs 500 with 50 and VIP4 pairs 5000
        // with 900, so the second amount rises faster than the first.
        MemberEntity item1 = new MemberEntity(R.drawable.item_member_item1_img1, 50, R.drawable.item_member_item1_img2, "VIP1", 500, R.drawable.item_member_item1_selector, R.color.item_member_txt_item1_open_font);
        MemberEntity item2 = new MemberEntity(R.drawable.item_member_item2_img1, 125, R.drawable.item_member_item2_img2, "VIP2", 1000, R.drawable.item_member_item2_selector, R.color.item_member_txt_item2_open_font);
        MemberEntity item3 = new MemberEntity(R.drawable.item_member_item3_img1, 325, R.drawable.item_member_item3_img2, "VIP3", 2000, R.drawable.item_member_item3_selector, R.color.item_member_txt_item3_open_font);
        MemberEntity item4 = new MemberEntity(R.drawable.item_member_item4_img1, 900, R.drawable.item_member_item4_img2, "VIP4", 5000, R.drawable.item_member_item4_selector, R.color.item_member_txt_item4_open_font);
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        return list;
    }
}

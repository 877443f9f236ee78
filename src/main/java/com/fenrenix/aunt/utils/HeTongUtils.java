/*
 * Maps a contract's service type string to the header image resource shown for it.
 */
package com.fenrenix.aunt.utils;

import com.fenrenix.aunt.R;

public class HeTongUtils {

    //找对应的头部图片
    public static int getImg(String type) {
        // other_img is the default, so any type not listed below, including an empty string,
        // returns it. A null type throws NullPointerException at the switch, as Java does for a
        // null String.
        int i = R.mipmap.other_img;
        switch (type) {
            case "baby":
                //住家育婴
                i = R.mipmap.baby_img;
                break;
            case "mother":
                i = R.mipmap.mother_img;
                break;
            case "house":
                //住家家政
                i = R.mipmap.house_img;
                break;
            case "hourly":
                //做饭做钟点工
                i = R.mipmap.hourly_img;
                break;
            case "old":
                //住家养老
                i = R.mipmap.old_img;
                break;
            case "clean":
                //除尘除螨 --- 保洁
                i = R.mipmap.clean_img;
                break;
            case "manager":
                //居家管家
                i = R.mipmap.manager_img;
                break;
            case "store":
                //居家门店
                i = R.mipmap.store_img;
                break;
            case "meeting":
                //居家会议
                i = R.mipmap.meeting_img;
                break;
            case "other":
                //居家其他
                i = R.mipmap.other_img;
                break;
        }
        return i;
    }

}

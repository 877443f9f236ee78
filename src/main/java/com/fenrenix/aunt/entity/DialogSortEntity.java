/*
 * Supplies option lists for sort and filter pickers, where each option is an instance whose
 * titleName is its label. Each list starts with 无 as the no-choice entry. The other fields begin
 * as empty strings, and the shown constructors never set them.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DialogSortEntity implements Serializable {

    public String titleName = "";
    public String salary = "";
    public String age = "";
    public String school = "";
    public String district = "";
    public String zodiac = "";
    public String constellation = "";

    public DialogSortEntity() {
    }

    public DialogSortEntity(String titleName) {
        this.titleName = titleName;
    }

    public static List<DialogSortEntity> getsalary() {
        List<DialogSortEntity> list = new ArrayList<>();
        list.add(new DialogSortEntity("无"));
        // i runs from 1 to 19, giving ranges 1000-2000 through 19000-20000, so the list has 20
        // entries with 无.
        for (int i = 1; i < 20; i++) {
            list.add(new DialogSortEntity(i * 1000 + "-" + (i + 1) * 1000));
        }
        return list;
    }

    public static List<DialogSortEntity> getage() {
        List<DialogSortEntity> age = new ArrayList<>();
        age.add(new DialogSortEntity("无"));
        for (int i = 0; i < 12; i++) {
            // i runs from 0 to 11, giving five-year ranges 20-25 through 75-80, so the list has 13
            // entries with 无.
            age.add(new DialogSortEntity(i * 5 + 20 + "-" + ((i + 1) * 5 + 20)));
        }
        return age;

    }

    /**
     * Seven education levels follow 无, from 小学 up to 硕士以上.
     */
    public static List<DialogSortEntity> getschool() {
        List<DialogSortEntity> age = new ArrayList<>();
        age.add(new DialogSortEntity("无"));
        age.add(new DialogSortEntity("小学"));
        age.add(new DialogSortEntity("初中"));
        age.add(new DialogSortEntity("高中"));
        age.add(new DialogSortEntity("中专"));
        age.add(new DialogSortEntity("大专"));
        age.add(new DialogSortEntity("本科"));
        age.add(new DialogSortEntity("硕士以上"));
        return age;
    }


    /**
     * The twelve zodiac animals follow 无 in their usual cycle order, starting with 鼠.
     */
    public static List<DialogSortEntity> getzodiac() {
        List<DialogSortEntity> age = new ArrayList<>();
        age.add(new DialogSortEntity("无"));
        age.add(new DialogSortEntity("鼠"));
        age.add(new DialogSortEntity("牛"));
        age.add(new DialogSortEntity("虎"));
        age.add(new DialogSortEntity("兔"));
        age.add(new DialogSortEntity("龙"));
        age.add(new DialogSortEntity("蛇"));
        age.add(new DialogSortEntity("马"));
        age.add(new DialogSortEntity("羊"));
        age.add(new DialogSortEntity("猴"));
        age.add(new DialogSortEntity("鸡"));
        age.add(new DialogSortEntity("狗"));
        age.add(new DialogSortEntity("猪"));
        return age;
    }

    /**
     * The twelve star signs follow 无, starting from 水瓶座 and ending with 摩羯座.
     */
    public static List<DialogSortEntity> getconstellation() {
        List<DialogSortEntity> age = new ArrayList<>();
        age.add(new DialogSortEntity("无"));
        age.add(new DialogSortEntity("水瓶座"));
        age.add(new DialogSortEntity("双鱼座"));
        age.add(new DialogSortEntity("白羊座"));
        age.add(new DialogSortEntity("金牛座"));
        age.add(new DialogSortEntity("双子座"));
        age.add(new DialogSortEntity("巨蟹座"));
        age.add(new DialogSortEntity("狮子座"));
        age.add(new DialogSortEntity("处女座"));
        age.add(new DialogSortEntity("天秤座"));
        age.add(new DialogSortEntity("天蝎座"));
        age.add(new DialogSortEntity("射手座"));
        age.add(new DialogSortEntity("摩羯座"));
        return age;
    }
}

/*
 * Describes one priced service line: id, name, unit, quantity, unit price and a quantity range.
 * getInitData maps a numeric type string to a fixed list of default lines. It restarts eid at "0"
 * within each list, so eid is only unique inside one list.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServeInfoEntity implements Serializable {
    public String eid;
    public String ename;
    public String eunit;
    public int num;
    public int uprice;
    public int min;
    public int max;

    public ServeInfoEntity() {
    }

    public ServeInfoEntity(String eid, String ename, String eunit, int num, int uprice, int min, int max) {
        this.eid = eid;
        this.ename = ename;
        this.eunit = eunit;
        this.num = num;
        this.uprice = uprice;
        this.min = min;
        this.max = max;
    }

    /**
     * This is an instance method, so it needs an object even though it reads no fields. A type
     * that is not a number makes Integer.parseInt throw NumberFormatException, and any number
     * outside 0 to 6 returns an empty list.
     */
    public List<ServeInfoEntity> getInitData(String type) {
        List<ServeInfoEntity> datas = new ArrayList();
        int eid = Integer.parseInt(type);
        switch (eid) {
            case 0:
                // For types 0 to 2, num starts equal to min, so the default quantity is already
                // the lowest allowed; for example, type 0 starts at 2 units of 30 each.
                datas.add(new ServeInfoEntity("0", "家庭保洁", "小时", 2, 30, 2, 9999));
                break;
            case 1:
                datas.add(new ServeInfoEntity("0", "擦洗玻璃", "平方", 9, 8, 9, 9999));
                break;
            case 2:
                datas.add(new ServeInfoEntity("0", "地板面积", "平方", 19, 6, 19, 9999));
                break;
            case 3:
                // Types with several lines start every line at num 0 with min 0, so nothing is
                // ordered until a quantity is raised; max is 9999 throughout.
                datas.add(new ServeInfoEntity("0", "壁挂式空调", "台", 0, 120, 0, 9999));
                datas.add(new ServeInfoEntity("1", "立柜式空调", "台", 0, 160, 0, 9999));
                datas.add(new ServeInfoEntity("2", "中央空调", "风口", 0, 100, 0, 9999));
                break;
            case 4:
                datas.add(new ServeInfoEntity("0", "单门冰箱", "台", 0, 120, 0, 9999));
                datas.add(new ServeInfoEntity("1", "双门冰箱", "台", 0, 150, 0, 9999));
                datas.add(new ServeInfoEntity("2", "三门冰箱", "台", 0, 180, 0, 9999));
                datas.add(new ServeInfoEntity("3", "对开门冰箱", "台", 0, 200, 0, 9999));
                break;
            case 5:
                datas.add(new ServeInfoEntity("0", "中式油烟机", "台", 0, 160, 0, 9999));
                datas.add(new ServeInfoEntity("1", "欧式油烟机", "台", 0, 180, 0, 9999));
                datas.add(new ServeInfoEntity("2", "侧吸式油烟机", "风口", 0, 200, 0, 9999));
                break;
            case 6:
                datas.add(new ServeInfoEntity("0", "卫生间保养", "间", 0, 200, 0, 9999));
                break;
        }
        return datas;
    }
}

/*
 * Holds one service category with its sub-items, total price and selected count, and builds a
 * fixed list of seven categories. getItems fetches each category's items through
 * ServeInfoEntity.getInitData, keyed by the index as a string. It then sums uprice times num over
 * the items that pass a per-category minimum quantity. Names, price texts and these sums go into
 * new entities. Category 2 counts items with num above 19, category 1 above 9, and all other
 * categories above 0.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务类别实体
 */
public class ServeItemEntity implements Serializable {
    public String sid;//类别id
    public String sname;//类别名称
    public String showinfo;//类别展示信息（列表价格等）
    public String intro;//类别介绍（详情用）
    public String info;//类别简介
    /**
     * Sub-items of the category, whose num and uprice fields feed total and selectnum in getItems.
     */
    public List<ServeInfoEntity> items;//类别具体项目
    public int total;//总价格
    public int selectnum;//已选择数量

    public ServeItemEntity(String sid, String sname, String showinfo, String intro, String info, List<ServeInfoEntity> items, int total, int selectnum) {
        this.sid = sid;
        this.sname = sname;
        this.showinfo = showinfo;
        this.intro = intro;
        this.info = info;
        this.items = items;
        this.total = total;
        this.selectnum = selectnum;
    }

    public ServeItemEntity() {
    }

    //    0.家庭保洁
//    1.擦洗玻璃
//            2.地板保养
//            3.空调清洗
//            4.冰箱除臭
//            5.油烟机清洗
//            6.卫生间保养
    public List<ServeItemEntity> getItems() {
        // names and prices are parallel arrays indexed by category number, so both must keep the
        // same order and length.
        String [] names=new String[]{"家庭保洁","擦洗玻璃","地板保养","空调清洗","冰箱除臭","油烟机清洗","卫生间保养"};
        String [] prices=new String[]{"30/小时,2小时起","8元/平,10平起","6-10元/平","100-160元/台","120-200元/台","160-200元/台","200元/套"};
        List<ServeItemEntity> list = new ArrayList<ServeItemEntity>();
        // The bound 7 must match the length of names and prices, or names[i] and prices[i] would
        // index past the arrays.
        for(int i=0;i<7;i++){
            List<ServeInfoEntity> items = ( new ServeInfoEntity()).getInitData(i+"");
            int all=0;
            int senum=0;
            for(int j=0;j<items.size();j++) {

                // For example, in category 1 an item with num 10 and uprice 8 adds 80 to all and 1
                // to senum, while num 9 adds nothing.
                if (i == 2 && items.get(j).num > 19) {
                    senum++;
                    int num = items.get(j).num;
                    all = all + (items.get(j).uprice*num);
                } else if (i == 1 && items.get(j).num > 9) {
                    senum++;
                    int num = items.get(j).num;
                    all = all + (items.get(j).uprice*num);
                } else if (i != 1 && i != 2 && items.get(j).num > 0) {
                    senum++;
                    int num = items.get(j).num;
                    all = all + (items.get(j).uprice*num);
                }

            }
            // sid is the loop index as a string, the same key passed to getInitData; intro and
            // info are text built from the name.
            ServeItemEntity serveItemEntity=new ServeItemEntity(i+"",names[i],prices[i],names[i]+"价钱介绍",names[i]+"简介",items,all,senum);
            list.add(serveItemEntity);
        }
        return list;
    }
}

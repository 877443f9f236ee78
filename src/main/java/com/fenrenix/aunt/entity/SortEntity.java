/*
 * Describes one sort option with an id from the SORT_TYPE constants, a display name and a
 * selection flag. getSortData builds the three options, with salary preselected.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序实体
 */
public class SortEntity {
    public String sortName;//排序名称
    public int sortId;
    public boolean isSelected;//是否选中 true 选中 false 未选中
    public static final int SORT_TYPE_SALARY = 1;//工资
    public static final int SORT_TYPE_AGE = 2;//年龄
    public static final int SORT_TYPE_SCHOOL = 3;//学历
    public SortEntity() {
    }

    /**
     * The argument order puts sortId first, unlike the field order.
     */
    public SortEntity(int sortId, String sortName, boolean isSelected) {
        this.sortName = sortName;
        this.isSelected = isSelected;
        this.sortId = sortId;
    }

    @Override
    public String toString() {
        // Prints only sortName, so sortId and isSelected do not appear in the output.
        return "SortEntity{" +
                "sortName='" + sortName + '\'' +
                '}';
    }

    /**
     * Returns a new list on each call; only the salary entry starts selected, so it is the initial
     * choice.
     */
    public static List<SortEntity> getSortData(){
        List<SortEntity> sortEntityList = new ArrayList<>();
        sortEntityList.add(new SortEntity(SORT_TYPE_SALARY,"工资",true));
        sortEntityList.add(new SortEntity(SORT_TYPE_AGE,"年龄",false));
        sortEntityList.add(new SortEntity(SORT_TYPE_SCHOOL,"学历",false));
        return sortEntityList;
    }
}

/*
 * Represents one work type choice with a selection flag. It builds lists of these, either from a
 * comma-separated string or from a fixed set of four names, and every built entry starts
 * unselected.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工种实体
 */
public class WorkTypeEntity implements Serializable {
    public String workName;//工种名称
    public boolean isSelected;//是否选中 true 选中 false 未选中

    public WorkTypeEntity() {
    }

    public WorkTypeEntity(String workName, boolean isSelected) {
        this.workName = workName;
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // Prints both fields, unlike SortEntity, whose toString omits its flag.
        return "WorkTypeEntity{" +
                "workName='" + workName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
    /**
     * For example, "a,b" gives two entries. split drops trailing empty pieces, but a leading or
     * doubled comma yields an entry with an empty name, and a null argument throws.
     */
    public static List<WorkTypeEntity> getWorkTypeData(String work_type){
        String [] workTypeStr = work_type.split(",");
        List<WorkTypeEntity> workTypeEntityList = new ArrayList<>();
        for(int i=0;i<workTypeStr.length;i++){
            workTypeEntityList.add(new WorkTypeEntity(workTypeStr[i],false));
        }
        return workTypeEntityList;
    }

    /**
     * Builds a new list in display order on each call, so marking selections on one result does
     * not affect later calls.
     */
    public static List<WorkTypeEntity> getWorkTypeData(){
        List<WorkTypeEntity> workTypeEntityList = new ArrayList<>();
        workTypeEntityList.add(new WorkTypeEntity("月嫂",false));
        workTypeEntityList.add(new WorkTypeEntity("育儿嫂",false));
        workTypeEntityList.add(new WorkTypeEntity("老年护理",false));
        workTypeEntityList.add(new WorkTypeEntity("一般家务",false));
        return workTypeEntityList;
    }
}

/*
 * Groups a course title and id with its list of TrainEntity entries. The constructor takes title
 * and id before items, unlike the field order.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 培训列表
 */
public class TrainListEntity implements Serializable {
    public  List<TrainEntity> items;//课程内容
    public String title;//课程标题
    public String id;//课程id

    public TrainListEntity() {
    }

    public TrainListEntity(String title, String id, List<TrainEntity> items) {
        this.title = title;
        this.id = id;
        this.items = items;
    }
}

/*
 * Plain serializable record of one training course for the train list, with its id, name and a
 * state code.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

/**
 * 培训课程
 */
public class TrainEntity implements Serializable {
    public String id;//课程id
    public String name;//课程名称
    public int state;//培训状态 0:未参加, 1:参加中, 2:已结业

    /**
     * Empty constructor, needed to create an instance before setting fields one by one.
     */
    public TrainEntity() {
    }

    public TrainEntity(String id, String name, int state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }
}

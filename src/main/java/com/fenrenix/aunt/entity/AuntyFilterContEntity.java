/*
 * Holds one filter option's display text and its linked id.
 */
package com.fenrenix.aunt.entity;

/**
 * 阿姨筛选条件的内容
 */
public class AuntyFilterContEntity {

    public String FilterCont;//筛选条件内容
    public String FilterContId;//筛选条件内容关联的ID,(ID为-1时，则为直接跳转到列表)
}

/*
 * Wraps one list of strings, the third-level entries of a picker.
 */
package com.fenrenix.aunt.entity;

import java.util.List;

public class DistrictEntity {
    public List<String> string;//第三层对应的内容
}

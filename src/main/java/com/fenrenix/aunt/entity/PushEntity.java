/*
 * Serializable holder for one url string, with an empty constructor.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class PushEntity implements Serializable {
    public String url;

    public PushEntity() {
    }
}

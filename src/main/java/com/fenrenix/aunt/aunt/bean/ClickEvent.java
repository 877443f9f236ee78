/*
 * Action run with a Context; Serializable so beans holding it can be serialized too.
 */
package com.fenrenix.aunt.aunt.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * 点击事件
 */
public interface ClickEvent extends Serializable {

    void onClick(Context context);

}

/*
 * Holds app-wide string constants that other classes read as static fields.
 */
package com.fenrenix.aunt.model;

public class Constant {

    public static final String WX_APPID = "YOUR_WX_APPID";

    public static final String PHONE_KEFU = "4000000000";
}

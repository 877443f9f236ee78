/*
 * Holds a service line as name, price and account strings with an int total.
 */
package com.fenrenix.aunt.entity;

public class ServeInfoForJsonEntity {
    public String name;
    public String price;
    public String account;
    public int total;
}

/*
 * One Serializable home item: an image, its link and display text.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class HomeItemEntity implements Serializable {
    public String Img;
    public String ImgUrl;
    public String Intro;//显示内容
}

/*
 * Holds one news item with an id, message, image and url; the two-argument constructor sets only
 * msg and img.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class NewsReleaseEntity implements Serializable {
    public String id;
    public String msg;
    public String img;
    public String url;

    public NewsReleaseEntity() {
    }

    public NewsReleaseEntity(String msg, String img) {
        this.msg = msg;
        this.img = img;
    }
}

/*
 * Serializable pair of strings, camera and album, set together or left null.
 */
package com.fenrenix.aunt.entity;

import java.io.Serializable;

public class DialogHeaderEntity implements Serializable {
    public String camera;
    public String album;

    public DialogHeaderEntity() {
    }

    public DialogHeaderEntity(String camera, String album) {
        this.camera = camera;
        this.album = album;
    }
}

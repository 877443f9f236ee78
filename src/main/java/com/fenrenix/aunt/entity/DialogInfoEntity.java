/*
 * Holds the text of a popup dialog: its title, message and the captions of the left and right
 * buttons.
 */
package com.fenrenix.aunt.entity;

/**
 * 弹出对话框的信息
 */
public class DialogInfoEntity {
    public String title;        // 弹框标题
    public String message;      // 弹框提示信息
    public String leftButton;   // 弹框左侧按钮
    public String rightButton;  // 弹框右侧按钮

    /**
     * Default
     * @param title
     * @param message
     */
    public DialogInfoEntity(String title,String message) {
        // Fills the captions with 取消 on the left and 确定 on the right by passing them to the
        // four-argument constructor.
        this(title,message,"取消","确定");
    }

    public DialogInfoEntity(String title, String message, String leftButton, String rightButton) {
        this.title = title;
        this.message = message;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }
}

/*
 * One node of the picker tree: a display name, an optional id, and a child list. The constructors
 * that take a list assign that reference in place of the default empty list.
 */
package com.fenrenix.aunt.entity;

import java.util.ArrayList;
import java.util.List;

public class DialogPrickStageInfoEntity {//PrickStageInfo
    public String prickName;//标题
    public String prickId;//选择的id

    /**
     * Starts empty, and getNewInfo and getOldInfo append districts into it directly.
     */
    public List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos = new ArrayList<>();//列表对应的内容

    /**
     * Leaves prickId null. getNewInfo and getOldInfo build every node with it or with the
     * name-and-list form.
     */
    public DialogPrickStageInfoEntity(String prickName) {
        this.prickName = prickName;
    }

    public DialogPrickStageInfoEntity(String prickId, String prickName) {
        this.prickId = prickId;
        this.prickName = prickName;
    }

    public DialogPrickStageInfoEntity(String prickId, String prickName, List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos) {
        this.prickId = prickId;
        this.prickName = prickName;
        this.dialogPrickTwoStageInfos = dialogPrickTwoStageInfos;
    }

    public DialogPrickStageInfoEntity(String prickName, List<DialogPrickStageInfoEntity> dialogPrickTwoStageInfos) {
        this.prickName = prickName;
        this.dialogPrickTwoStageInfos = dialogPrickTwoStageInfos;
    }


}

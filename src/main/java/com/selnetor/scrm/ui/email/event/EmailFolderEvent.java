/*
 * Event for folder management, tagged with TYPE_CREATE (10) or TYPE_RENAME (11), with an optional
 * folder and a message that is set after construction.
 */
package com.selnetor.scrm.ui.email.event;

import com.selnetor.scrm.ui.email.entity.Folder;

/**
 * 收件箱文件夹管理操作事件
 */

public class EmailFolderEvent {
    public int getType() {
        return type;
    }

    public Folder getFolder() {
        return folder;
    }

    private Folder folder;
    private int type;
    public static final int TYPE_CREATE = 10;
    public static final int TYPE_RENAME = 11;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;
    /**
     * The folder stays null with this constructor.
     */
    public EmailFolderEvent(int type){
        this.type = type;
    }

    public EmailFolderEvent(int type,Folder folder){
        this.type = type;
        this.folder = folder;
    }
}

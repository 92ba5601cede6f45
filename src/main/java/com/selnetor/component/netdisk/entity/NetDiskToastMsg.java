/*
 * Immutable carrier for one message text shown to the user, set when it is constructed.
 */
package com.selnetor.component.netdisk.entity;

/**
 * 需要提示给用户的消息（如下载失败的原因）
 */
public class NetDiskToastMsg {
    private final String msg;

    public NetDiskToastMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

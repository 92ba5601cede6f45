/*
 * Holds the immutable id that tells a receiver which form item a message is for.
 */
package com.selnetor.goservice.app.bean;

/**
 * 标识消息所属的表单项（或接收方）
 */
public class ItemInfo {

    private final String id;

    public ItemInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

/*
 * An immutable message naming which transfer list to reload, fixed when it is constructed.
 */
package com.selnetor.component.netdisk.entity;

/**
 * 传输列表刷新事件。type 1 刷新下载列表，2 刷新上传列表
 */
public class DiskListRefreshEvent {
    private final int type;

    public DiskListRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

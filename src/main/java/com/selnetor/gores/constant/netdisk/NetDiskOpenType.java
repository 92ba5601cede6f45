/*
 * Four open types, each carrying a fixed int code from 0 to 3 that getCode returns.
 */
package com.selnetor.gores.constant.netdisk;

/**
 * 云盘打开类型
 */

public enum NetDiskOpenType {
    NORMAL(0),
    FOLDER(1),
    FILE(2),
    IMAGE(3);
    private int code;

    NetDiskOpenType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

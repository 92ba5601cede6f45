/*
 * Four ways of opening a net disk entry, each holding an integer code from 0 to 3.
 */
package com.selnetor.common.constant;

public enum NetDiskOpenType {
    NORMAL(0),
    FOLDER(1),
    FILE(2),
    IMAGE(3);
    private int value = 0;

    NetDiskOpenType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

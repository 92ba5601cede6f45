/*
 * An immutable pair: the label shown to the user and the integer sort type sent with list
 * requests. The constructor sets both.
 */
package com.selnetor.component.netdisk.entity;

/**
 * 排序方式：显示的名称和请求时的排序类型（NetDiskListPostParams.SORTBY_*）
 */
public class SortTypeEntity {
    private final String name;
    private final int type;

    public SortTypeEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

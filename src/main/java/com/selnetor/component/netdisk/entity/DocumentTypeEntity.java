/*
 * An immutable pair: the label shown to the user and the format code sent with list requests. Both
 * are fixed at construction.
 */
package com.selnetor.component.netdisk.entity;

/**
 * 文档格式：显示的名称和请求时的格式（NetDiskListPostParams.DOCTYPE_*）
 */
public class DocumentTypeEntity {
    private final String name;
    private final String type;

    public DocumentTypeEntity(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}

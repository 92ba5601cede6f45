/*
 * Wraps a LabelEntity as a row for a multi-type list adapter and copies its name at construction.
 * itemType starts as LABEL_ADDED and has no setter, so getItemType always returns 2.
 */
package com.selnetor.scrm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CrmLabelAddEntity implements MultiItemEntity {
    public static final int LABEL_ADDED = 2;
    public static final int LABEL_NEW = 3;
    public static final int EDIT = 1;

    private int itemType = LABEL_ADDED;
    private String labelName;
    private LabelEntity entity;

    public CrmLabelAddEntity(LabelEntity labelEntity) {
        entity = labelEntity;
        labelName = labelEntity.getName();
    }

    public String getLabelName() {
        return labelName;
    }

    public LabelEntity getEntity() {
        return entity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

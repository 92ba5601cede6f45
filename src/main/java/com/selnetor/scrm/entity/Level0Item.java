/*
 * Top-level header row of an expandable file list; its LocalFile children are kept by the adapter
 * library's expandable base class.
 */
package com.selnetor.scrm.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开的文件分组（一级），子项为本地文件
 */
public class Level0Item extends AbstractExpandableItem<LocalFile> implements MultiItemEntity {
    private final String title;

    public Level0Item(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        // Both item type and level are 0, which separates this header from LocalFile rows, whose
        // default type is 1.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}

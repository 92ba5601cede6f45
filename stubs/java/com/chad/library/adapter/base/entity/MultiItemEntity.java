/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): MultiItemEntity, an item that names
 * its own view type (BaseMultiItemQuickAdapter picks the layout registered for it).
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

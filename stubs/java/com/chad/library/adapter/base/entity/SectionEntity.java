/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): SectionEntity, a row of a
 * BaseSectionQuickAdapter that is either a header (with its title) or a data item.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}

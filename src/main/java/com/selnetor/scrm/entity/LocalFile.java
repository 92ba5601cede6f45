/*
 * Row model for a local file list, laid out by a multi-type adapter according to itemType. It also
 * carries a mutable checked flag for selection and an icon set after construction.
 */
package com.selnetor.scrm.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 本地文件：itemType 1 文件，2 图片，3 文件夹；size 为显示用的大小文字
 */
public class LocalFile implements MultiItemEntity {
    /**
     * Defaults to 1 (file). Only the four-argument constructor changes it and there is no setter,
     * so the type is fixed once the object is built.
     */
    private int itemType = 1;
    private String url;
    private String title;
    /**
     * Display text, not a byte count, so it cannot be used for numeric sorting or summing.
     */
    private String size;
    /**
     * Int icon resource, 0 until setIconRes is called.
     */
    private int iconRes;
    private boolean checked;
    /**
     * 时间文字（图片按它倒序排列）
     */
    private String data;

    public LocalFile() {
    }

    public LocalFile(String url, String title, String size) {
        this.url = url;
        this.title = title;
        this.size = size;
    }

    public LocalFile(int itemType, String url, String title, String size) {
        // Delegates to the three-argument constructor first, so url, title and size are set before
        // the type is overridden.
        this(url, title, size);
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Plain data holder for one announcement parsed from JSON. Gson fills each private field from the
 * snake_case key named in its @SerializedName, and the getters and setters read and overwrite
 * those fields without any checks. A key missing from the JSON leaves its field at the Java
 * default, 0 for numbers and null for strings, so callers cannot tell an absent value from a real
 * zero or empty one. Because the class implements Serializable, a whole instance can be passed on
 * with Java serialization instead of being parsed again.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 重要通知对象
 */
public class AnnounceEntity implements Serializable {

    /**
     * announceId is an int while companyId, memberId and categoryId are longs, so an announce_id
     * beyond the int range cannot be read into it and Gson rejects the document.
     */
    @SerializedName(value = "announce_id")
    private int announceId;

    @SerializedName(value = "category_name")
    private String categoryName;

    @SerializedName(value = "company_id")
    private long companyId;

    /**
     * isView is an int, not a boolean, so the JSON must send a number under is_view; a JSON true
     * or false fails to parse into this field.
     */
    @SerializedName(value = "is_view")
    private int isView;

    @SerializedName(value = "member_id")
    private long memberId;

    @SerializedName(value = "category_id")
    private long categoryId;

    @SerializedName(value = "title")
    private String title;

    @SerializedName(value = "content")
    private String content;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "url")
    private String url;

    /**
     * views and readMemberNum are plain ints read exactly as sent. Nothing here computes or limits
     * them.
     */
    @SerializedName(value = "views")
    private int views;

    /**
     * extraFile, like image and url, is read as a single string; a JSON array or object under this
     * key makes parsing fail.
     */
    @SerializedName(value = "extra_file")
    private String extraFile;

    @SerializedName(value = "status")
    private int status;

    /**
     * deleteTime and the other time fields are longs, so values past the int range, such as epoch
     * milliseconds, fit without overflow.
     */
    @SerializedName(value = "delete_time")
    private long deleteTime;

    @SerializedName(value = "publisher")
    private String publisher;

    @SerializedName(value = "shelves_time")
    private long shelvesTime;

    @SerializedName(value = "push_time")
    private long pushTime;

    /**
     * isTop, status and pushStatus are ints whose meaning is decided by the code that reads them;
     * this class never interprets them.
     */
    @SerializedName(value = "is_top")
    private int isTop;

    /**
     * visibleRange is held as one raw string, so any structure inside it must be parsed by the
     * caller.
     */
    @SerializedName(value = "visible_range")
    private String visibleRange;

    @SerializedName(value = "push_status")
    private int pushStatus;

    @SerializedName(value = "read_member_num")
    private int readMemberNum;

    @SerializedName(value = "sort")
    private int sort;

    /**
     * viewMemberIds is also a single string; a JSON array under view_member_ids makes Gson reject
     * the whole object.
     */
    @SerializedName(value = "view_member_ids")
    private String viewMemberIds;

    @SerializedName(value = "create_time")
    private long createTime;

    @SerializedName(value = "last_update_time")
    private long lastUpdateTime;

    /**
     * Accessors do no validation, so setters can store values that parsing would never produce,
     * such as a negative count.
     */
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getIsView() {
        return isView;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public int getAnnounceId() {
        return announceId;
    }

    public void setAnnounceId(int announceId) {
        this.announceId = announceId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getExtraFile() {
        return extraFile;
    }

    public void setExtraFile(String extraFile) {
        this.extraFile = extraFile;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public long getShelvesTime() {
        return shelvesTime;
    }

    public void setShelvesTime(long shelvesTime) {
        this.shelvesTime = shelvesTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getVisibleRange() {
        return visibleRange;
    }

    public void setVisibleRange(String visibleRange) {
        this.visibleRange = visibleRange;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getViewMemberIds() {
        return viewMemberIds;
    }

    public void setViewMemberIds(String viewMemberIds) {
        this.viewMemberIds = viewMemberIds;
    }

    public int getReadMemberNum() {
        return readMemberNum;
    }

    public void setReadMemberNum(int readMemberNum) {
        this.readMemberNum = readMemberNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

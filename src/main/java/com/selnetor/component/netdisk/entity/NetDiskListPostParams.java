/*
 * Request body for listing net-disk contents. A caller sets the filter, sort, folder and paging
 * fields, and Gson writes each one under its annotated snake_case key. The public constants give
 * the values that the category, doc_type, sort_type and is_all fields take. Primitive fields
 * always go out, as 0 when unset, while String fields left null are omitted from the JSON under
 * Gson's default settings.
 */
package com.selnetor.component.netdisk.entity;

import com.google.gson.annotations.SerializedName;

public class NetDiskListPostParams {
    //文件类型，0：全部类型；1：文档；2：图片；3：音频；4：视频；9：其他文件
    public static final int CATEGORY_TYPE_ALL = 0;
    public static final int CATEGORY_TYPE_DOC = 1;
    public static final int CATEGORY_TYPE_IMAGE = 2;
    public static final int CATEGORY_TYPE_AUDIO = 3;
    public static final int CATEGORY_TYPE_VIDEO = 4;
    public static final int CATEGORY_TYPE_OTHER = 9;
    //文档格式
    public static final String DOCTYPE_ALL = "";
    public static final String DOCTYPE_EXCEL = "excel";
    public static final String DOCTYPE_PPT = "ppt";
    public static final String DOCTYPE_WORD = "word";
    public static final String DOCTYPE_TXT = "txt";
    public static final String DOCTYPE_PDF = "pdf";
    //排序方式
    public static final int SORTBY_UPDATE_REVERSE = 0;
    public static final int SORTBY_TIME_AXIS_REVERSE = 1;
    public static final int SORTBY_FILE_NAME_ORDER = 2;
    public static final int SORTBY_FILE_SIZE_REVERSE = 3;
    public static final int SORTBY_UPDATE_IN_ORDER = 4;
    public static final int SORTBY_TIME_AXIS_IN_ORDER = 5;
    public static final int SORTBY_FILE_NAME_REVERSE = 6;
    public static final int SORTBY_FILE_SIZE_IN_ORDER = 7;
    /**
     * category is a String although the CATEGORY_TYPE_ constants are ints, so a caller converts
     * them, e.g. String.valueOf(CATEGORY_TYPE_VIDEO) gives "4".
     */
    @SerializedName(value = "category")
    private String category;
    /**
     * docType takes one of the DOCTYPE_ strings.
     */
    @SerializedName(value = "doc_type")
    private String docType;
    @SerializedName(value = "sort_type")
    private int sortType;
    @SerializedName(value = "folder_id")
    private long folderId;
    @SerializedName(value = "list_type")
    private String listType;
    /**
     * isAll takes REQUEST_ALL or REQUEST_THIS_DISK; left unset it is 0, the same value as
     * REQUEST_THIS_DISK.
     */
    @SerializedName(value = "is_all")
    private int isAll;
    @SerializedName(value = "sc_id")
    private long scId;
    @SerializedName(value = "keywords")
    private String keywords;
    /**
     * limit and page default to 0 and are sent as 0 if never set.
     */
    @SerializedName(value = "limit")
    private int limit;
    @SerializedName(value = "page")
    private int page;

    //年
    @SerializedName(value = "year")
    private String year;
    //月
    @SerializedName(value = "month")
    private String month;
    //日
    @SerializedName(value = "day")
    private String day;


    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long getScId() {
        return scId;
    }

    public void setScId(long scId) {
        this.scId = scId;
    }

    public int getIsAll() {
        return isAll;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    //1 请求全部 0 请求当前网盘
    public static final int REQUEST_ALL = 1;
    public static final int REQUEST_THIS_DISK = 0;
}

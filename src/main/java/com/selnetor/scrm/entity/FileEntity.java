/*
 * Describes a file after upload as returned in JSON: id, name, server path, a url, a size and a
 * sort order.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 上传后的文件
 */
public class FileEntity implements Serializable {
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_path")
    private String filePath;
    /**
     * url and filePath are separate keys; this class does not derive one from the other.
     */
    @SerializedName("url")
    private String url;
    /**
     * Read from file_size into the field size as a double; an absent key gives 0.
     */
    @SerializedName("file_size")
    private double size;
    /**
     * A primitive int, so files without a sort key all read 0 and tie.
     */
    @SerializedName("sort")
    private int sort;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}

/*
 * Describes one uploaded file's record under snake_case JSON keys: id, path, name, size and
 * status. It can be built empty for Gson or filled with all five values at once.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 上传文件记录
 */
public class FileData implements Serializable {
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("file_name")
    private String fileName;
    /**
     * The field is fileSize but its accessors are getSize and setSize, while the JSON key stays
     * file_size; as a double it may be fractional, and no unit is applied here.
     */
    @SerializedName("file_size")
    private double fileSize;
    /**
     * A primitive int, so a record built with the empty constructor or parsed without a status key
     * holds 0.
     */
    @SerializedName("status")
    private int status;

    public FileData() {
    }

    public FileData(String fileId, String filePath, String fileName, double fileSize, int status) {
        this.fileId = fileId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.status = status;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public double getSize() {
        return fileSize;
    }

    public void setSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

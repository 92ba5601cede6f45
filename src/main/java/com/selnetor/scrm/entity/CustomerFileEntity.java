/*
 * Describes a customer attachment built from a FileEntity or FileData, with Gson names on its
 * serialized fields. Type and status are transient and are computed lazily from the file name on
 * first read, with 0 meaning not yet computed.
 */
package com.selnetor.scrm.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selnetor.gores.util.FileTypeUtils;

/**
 * 客户附件实体
 *
 */

public class CustomerFileEntity {

    @SerializedName("file_id")
    private String fileId;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_path")
    private String fileUrl;
    @SerializedName("file_ext")
    private String fileExt;
    @SerializedName("file_size")
    private double fileSize;

    private transient int fileType;
    private transient int status;


    public CustomerFileEntity(FileEntity entity) {
        fileId = entity.getFileId().toString();
        fileName = entity.getFileName();
        fileUrl = entity.getUrl();
        // Both constructors leave the extension empty rather than deriving it from the name.
        fileExt = "";
        fileSize = entity.getSize();
    }

    public CustomerFileEntity(FileData data) {
        fileId = data.getFileId();
        fileName = data.getFileName();
        fileUrl = data.getFilePath();
        fileExt = "";
        fileSize = data.getSize();
    }


    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        // Prepends the fixed host once and stores the result, so repeated calls do not double it;
        // for example, "/doc/a.pdf" becomes the host followed by "/doc/a.pdf".
        if (!TextUtils.isEmpty(fileUrl) && !fileUrl.contains("https://api.files.example"))
            fileUrl = "https://api.files.example" + fileUrl;
        return fileUrl;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getFileType() {
        if (fileType == 0) {
            fileType = FileTypeUtils.detectFileType(fileName);
        }
        return fileType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        if (status == 0) {
            // Status becomes 2 when the file is found in the download directory, else 1.
            // setStatus(0) makes this check run again on the next read.
            status = FileTypeUtils.isInDownloadDir(fileName) ? 2 : 1;
        }
        return status;
    }

    public double getFileSize() {
        return fileSize;
    }
}

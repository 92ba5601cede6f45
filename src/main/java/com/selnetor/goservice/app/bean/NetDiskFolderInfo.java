/*
 * Plain bean describing one entry picked from the net disk. Implementing Serializable lets it
 * travel in an Intent or Bundle extra and be read back on another page. Every field is a String or
 * a primitive, so nothing in it blocks serialization.
 */
package com.selnetor.goservice.app.bean;

import java.io.Serializable;

/**
 * 从网盘选中的文件或文件夹，作为选择结果在页面间传递
 */
public class NetDiskFolderInfo implements Serializable {

    /**
     * Fixed version id; changing it makes instances serialized before the change fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String fileType;
    private String folderId;
    /**
     * True for a folder, false for a file; defaults to false until set.
     */
    private boolean folder;
    private String name;
    private String imageFileId;
    private long fileSize;
    private String thumbUrl;
    private String imagePath;
    private String parentId;
    private long fileID;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public boolean isFolder() {
        return folder;
    }

    /**
     * Setter of the folder flag despite its is-prefix: it takes the boolean and returns nothing,
     * while the no-argument isFolder() reads it.
     */
    public void isFolder(boolean folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getFileID() {
        return fileID;
    }

    public void setFileID(long fileID) {
        this.fileID = fileID;
    }
}

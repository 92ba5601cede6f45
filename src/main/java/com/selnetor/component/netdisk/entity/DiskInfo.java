/*
 * A Gson-bound page of folder contents: the folder's id and name, a count, its entries as DiskList
 * items and the all_folders list. Fields are only stored and returned, and nothing is computed.
 */
package com.selnetor.component.netdisk.entity;

import com.google.gson.annotations.SerializedName;

import com.selnetor.component.netdisk.entity.NetDiskFolderEntity.ListBean.AllFoldersBean;

import java.util.List;

public class DiskInfo {

    /**
     * Read as sent and never derived from list, so it can differ from list.size().
     */
    @SerializedName(value = "count")
    private int count;
    @SerializedName(value = "folder_id")
    private int folderId;
    @SerializedName(value = "folder_name")
    private String folderName;
    /**
     * Declared int, so a value that does not parse as an int, such as 1.5, makes deserialization
     * fail.
     */
    @SerializedName(value = "default_dir_name")
    private int defaultDirName;
    /**
     * Gson leaves this null when the key is missing, and getList then returns null rather than an
     * empty list.
     */
    @SerializedName(value = "list")
    private List<DiskList> list;
    @SerializedName(value = "all_folders")
    private List<AllFoldersBean> allFolders;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getDefaultDirName() {
        return defaultDirName;
    }

    public void setDefaultDirName(int defaultDirName) {
        this.defaultDirName = defaultDirName;
    }

    public List<DiskList> getList() {
        return list;
    }

    public void setList(List<DiskList> list) {
        this.list = list;
    }

    public List<AllFoldersBean> getAllFolders() {
        return allFolders;
    }

    public void setAllFolders(List<AllFoldersBean> allFolders) {
        this.allFolders = allFolders;
    }
}

/*
 * Pairs a group name with the list of UploadEntity items to upload under it. It is Serializable,
 * and Java serialization succeeds only if the list and its items can be serialized too.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.UploadEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 一组待上传的文件：name 为上传结果的分组名
 */
public class UploadMessage implements Serializable {
    private String name;
    private List<UploadEntity> uploadEntityList;

    public UploadMessage() {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getUploadEntityList.
     */
    public UploadMessage(String name, List<UploadEntity> uploadEntityList) {
        this.name = name;
        this.uploadEntityList = uploadEntityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UploadEntity> getUploadEntityList() {
        return uploadEntityList;
    }

    public void setUploadEntityList(List<UploadEntity> uploadEntityList) {
        this.uploadEntityList = uploadEntityList;
    }

}

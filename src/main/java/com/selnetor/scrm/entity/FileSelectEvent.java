/*
 * Carries a tag and a list of UploadEntity, both fixed at construction with no setters; the list
 * reference is kept as given, not copied.
 */
package com.selnetor.scrm.entity;

import com.selnetor.common.bean.UploadEntity;

import java.util.List;

public class FileSelectEvent {
    private String            tag;
    private List<UploadEntity> files;

    public FileSelectEvent(String tag, List<UploadEntity> files) {
        this.tag = tag;
        this.files = files;
    }

    public String getTag() {
        return tag;
    }

    public List<UploadEntity> getFiles() {
        return files;
    }
}

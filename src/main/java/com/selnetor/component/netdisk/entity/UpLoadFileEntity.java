/*
 * Pairs an UploadEntity with the folder id it goes to and an int save type, set at construction
 * though the public fields can still be reassigned directly.
 */
package com.selnetor.component.netdisk.entity;

import com.selnetor.common.bean.UploadEntity;

public class UpLoadFileEntity {

    public UploadEntity entity;
    public long folderId;
    public int saveType;

    public UpLoadFileEntity(UploadEntity entity, long folderId, int saveType) {
        this.entity = entity;
        this.folderId = folderId;
        this.saveType = saveType;
    }

    public UploadEntity getEntity() {
        return entity;
    }

    public long getFolderId() {
        return folderId;
    }

    public int getSaveType() {
        return saveType;
    }
}

/*
 * Holds the documents_id from a create-file response; Gson binds it and leaves it at 0 when the
 * key is absent.
 */
package com.selnetor.component.netdisk.entity;

import com.google.gson.annotations.SerializedName;

public class CreateFileEntity {

    /**
     * 文件documents_id
     */
    @SerializedName(value = "documents_id")
    private int documentsId;

    public int getDocumentsId() {
        return documentsId;
    }

    public void setDocumentsId(int documentsId) {
        this.documentsId = documentsId;
    }
}

package com.selnetor.component.netdisk.util.upload;

import java.io.Serializable;

/**
 * What a video upload needs to resume after a restart: the upload context (srcFile) and the ticket
 * from initUpload. Kept in the upload's Progress, which is stored serialized.
 */
public class WyCache implements Serializable {
    private final String srcFile;
    private final String bucketName;
    private final String uploadToken;
    private final String objectName;

    public WyCache(String srcFile, String bucketName, String uploadToken, String objectName) {
        this.srcFile = srcFile;
        this.bucketName = bucketName;
        this.uploadToken = uploadToken;
        this.objectName = objectName;
    }

    public String getSrcFile() {
        return srcFile;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getObjectName() {
        return objectName;
    }
}

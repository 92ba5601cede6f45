/*
 * Groups the callback interfaces of the upload facade: one for the init result, one for a
 * transfer's outcome, cancellation, uploaded file URL and byte progress.
 */
package com.selnetor.component.netdisk.util.upload;

import com.netease.cloud.nos.android.core.CallRet;

public class NOSUploadHandler {

    public interface UploadInitCallback {
        void onInitSuccess(String objectName, String bucketName, String uploadToken);

        void onInitFailure(int errorCode, String errorDesc);
    }

    public interface UploadCallback {
        void onSuccess(CallRet callRet);

        void onFailure(CallRet callRet);

        void onCancel(CallRet callRet);

        void onUploaded(String bucketName, String fileUrl);

        void onProgress(long current, long total);
    }
}

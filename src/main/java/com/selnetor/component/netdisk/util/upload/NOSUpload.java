/*
 * Defines the upload facade that WYUploadTask drives. It provides a process-wide instance and
 * takes account and accelerator configuration. Its init call reports an object name, bucket and
 * token through UploadInitCallback, and its upload call returns an UploadExecutor for stopping the
 * transfer.
 */
package com.selnetor.component.netdisk.util.upload;

import android.content.Context;

import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;

public abstract class NOSUpload {

    private static volatile NOSUpload instance;

    /**
     * Double-checked locking on the volatile field builds NOSUploadImpl once; only the first
     * caller's context is used and later contexts are ignored.
     */
    public static NOSUpload getInstance(Context context) {

        if (instance == null) {
            synchronized (NOSUpload.class) {
                if (instance == null) {
                    instance = new NOSUploadImpl(context);
                }
            }
        }
        return instance;
    }


    public abstract void setConfig(Config config);

    public abstract void setAcceleratorConfig(AcceleratorConfig acceleratorConfig);

    public abstract void initUpload(String uploadToken, String bucketName, int srcType, int presetId, String callbackUrl, String srcFile, int partCount, String userVar,
                                             NOSUploadHandler.UploadInitCallback callback);

    public abstract UploadExecutor upload(File file, String srcFile, String bucketName, String uploadToken, String objectName, NOSUploadHandler.UploadCallback callback) throws InvalidParameterException;

    public static class Config {
        public String projectId;
        public String accessKey;
        public String secretKey;
    }

    /**
     * Holds the library executor for one running upload; until setExecutor is called, pause and
     * cancel do nothing, and both stop the transfer through the same cancel call.
     */
    public static class UploadExecutor {
        private UploadTaskExecutor executor;

        public void setExecutor(UploadTaskExecutor executor) {
            this.executor = executor;
        }

        public void pause() {
            if (executor != null) {
                executor.cancel();
            }
        }

        public void cancel() {
            if (executor != null) {
                executor.cancel();
            }
        }
    }

}

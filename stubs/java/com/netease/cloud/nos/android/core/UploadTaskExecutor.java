package com.netease.cloud.nos.android.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Stand-in for the NetEase NOS upload SDK: handle of a running upload.
 */
public class UploadTaskExecutor {
    private final Future<?> future;
    private final WanAccelerator.Upload upload;

    UploadTaskExecutor(Future<?> future, WanAccelerator.Upload upload) {
        this.future = future;
        this.upload = upload;
    }

    /**
     * Waits until the upload has ended (its callback has run).
     */
    public void get() {
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // The upload reports its own failures through the callback.
        }
    }

    /**
     * Stops the upload before its next chunk; the callback then gets onCanceled.
     */
    public void cancel() {
        upload.cancel();
    }
}

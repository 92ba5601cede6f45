package com.netease.cloud.nos.android.core;

/**
 * Stand-in for the NetEase NOS upload SDK: progress and outcome of one upload, called on the upload's
 * own thread.
 */
public interface Callback {
    /** The upload now has {@code newUploadContext}; giving it to a later upload resumes this one. */
    void onUploadContextCreate(Object fileParam, String oldUploadContext, String newUploadContext);

    void onProcess(Object fileParam, long current, long total);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);

    void onCanceled(CallRet ret);
}

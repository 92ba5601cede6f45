package com.selnetor.goengine.http.callback;

/**
 * UploadProgressRequestBody calls this on the main thread. Progress is a percentage: 512 of 2048
 * bytes gives 25.0.
 */
public interface UploadCallback
{
    /**
     * @param writeSize 已上传的大小
     * @param totalSize 上传总大小
     * @param progress  百分比
     */
    void onProgress(long writeSize, long totalSize, float progress);

    /**
     * 上传失败时回调
     *
     * @param errorCode 错误编码
     * @param errorMsg  错误信息
     */
    void onFailure(int errorCode, String errorMsg);
}

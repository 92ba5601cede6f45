package com.netease.cloud.nos.android.core;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

/**
 * Stand-in for the NetEase NOS upload SDK: upload settings. The stand-in's uploads use the chunk
 * size (the progress step) and the timeout; the other values are kept as set.
 */
public class AcceleratorConf {
    /** The largest chunk a NOS upload takes. */
    private static final int MAX_CHUNK_SIZE = 4 * 1024 * 1024;

    private int threadCount = 1;
    private int timeout = 30000;
    private int retryLimit = 2;
    private int pollInterval = 1000;
    private int chunkSize = 32 * 1024;
    private int maxConnections = 1;
    private long blockTimeout = 7200;
    private long expireTime = 120000;
    private boolean debugEnabled;

    /** No application key: the stand-in uploads with the token the upload is given. */
    public String getAppKey() {
        return "";
    }

    /** The host that takes uploads when a caller names none (the setting {@link WanAccelerator#UPLOAD_URL_PROPERTY}). */
    public String getHostName() {
        return WanAccelerator.defaultUploadUrl();
    }

    public String getAuthToken() {
        return "";
    }

    public int getMaxRetryCount() {
        return retryLimit;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) throws InvalidParameterException {
        this.threadCount = positive(threadCount, "threadCount");
    }

    /** In milliseconds, for connecting and for each read. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) throws InvalidParameterException {
        this.timeout = positive(timeout, "timeout");
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) throws InvalidParameterException {
        this.retryLimit = positive(retryLimit, "retryLimit");
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(int pollInterval) throws InvalidParameterException {
        this.pollInterval = positive(pollInterval, "pollInterval");
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize <= 0 || chunkSize > MAX_CHUNK_SIZE) {
            throw new InvalidChunkSizeException("chunk size must be 1 to " + MAX_CHUNK_SIZE + ": " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }

    public void setMaxConnections(int maxConnections) throws InvalidParameterException {
        this.maxConnections = positive(maxConnections, "maxConnections");
    }

    public int getMaxPoolSize() {
        return maxConnections;
    }

    public long getBlockTimeout() {
        return blockTimeout;
    }

    public void setBlockTimeout(long blockTimeout) {
        this.blockTimeout = blockTimeout;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    private static int positive(int value, String name) throws InvalidParameterException {
        if (value <= 0) {
            throw new InvalidParameterException(name + " must be positive: " + value);
        }
        return value;
    }
}

/*
 * Wraps a single NOS AcceleratorConf created in the constructor and forwards every getter and
 * setter to it unchanged. Callers can tune chunk size, thread count, timeouts, retry limit, poll
 * interval, connection count, block timeout, expiry and debug output through one object. The
 * validating setters pass on InvalidParameterException or InvalidChunkSizeException from the
 * wrapped object rather than catching them.
 */
package com.selnetor.component.netdisk.util.upload;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

public class AcceleratorConfig {
    /**
     * Created once per wrapper and never replaced, so each value read back is whatever the last
     * setter stored or what the new AcceleratorConf held.
     */
    private AcceleratorConf conf;

    public AcceleratorConfig() {
        conf = new AcceleratorConf();
    }

    /**
     * App key, host name, auth token, maximum retry count and maximum pool size have no setter
     * here; they keep the values the wrapped object holds.
     */
    public String getAppKey() {
        return conf.getAppKey();
    }

    public String getHostName() {
        return conf.getHostName();
    }

    public String getAuthToken() {
        return conf.getAuthToken();
    }

    public int getMaxRetryCount() {
        return conf.getMaxRetryCount();
    }

    public void setThreadCount(int threadCount) throws InvalidParameterException {
        conf.setThreadCount(threadCount);
    }

    public void setTimeout(int timeout) throws InvalidParameterException {
        conf.setTimeout(timeout);
    }

    public int getThreadCount() {
        return conf.getThreadCount();
    }

    public void setRetryLimit(int retryLimit) throws InvalidParameterException {
        conf.setRetryLimit(retryLimit);
    }

    public int getTimeout() {
        return conf.getTimeout();
    }

    public void setPollInterval(int pollInterval) throws InvalidParameterException {
        conf.setPollInterval(pollInterval);
    }

    public int getRetryLimit() {
        return conf.getRetryLimit();
    }

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        conf.setChunkSize(chunkSize);
    }

    public int getPollInterval() {
        return conf.getPollInterval();
    }

    public void setMaxConnections(int maxConnections) throws InvalidParameterException {
        conf.setMaxConnections(maxConnections);
    }

    public int getChunkSize() {
        return conf.getChunkSize();
    }

    /**
     * The block timeout and expiry setters declare no exception, unlike the other setters here.
     */
    public long getBlockTimeout() {
        return conf.getBlockTimeout();
    }

    public void setBlockTimeout(long timeout) {
        conf.setBlockTimeout(timeout);
    }

    public long getExpireTime() {
        return conf.getExpireTime();
    }

    public void setExpireTime(long timeMillis) {
        conf.setExpireTime(timeMillis);
    }

    public int getMaxPoolSize() {
        return conf.getMaxPoolSize();
    }

    public void setDebugEnabled(boolean debugEnabled) {
        conf.setDebugEnabled(debugEnabled);
    }

    public boolean isDebugEnabled() {
        return conf.isDebugEnabled();
    }
}

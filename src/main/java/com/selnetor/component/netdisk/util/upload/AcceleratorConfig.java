package com.selnetor.component.netdisk.util.upload;

import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;

/**
 * Thin wrapper over the library's AcceleratorConf; every getter reads straight from it, so values
 * are never cached here.
 */
public class AcceleratorConfig {
    private AcceleratorConf conf;

    public AcceleratorConfig() {
        conf = new AcceleratorConf();
    }

    public String getAppKey() {
        return conf.a();
    }

    public String getHostName() {
        return conf.b();
    }

    public String getAuthToken() {
        return conf.c();
    }

    public int getMaxRetryCount() {
        return conf.e();
    }

    /**
     * Each int setter here may throw InvalidParameterException on a value the library rejects; the
     * stored value is then not guaranteed to change.
     */
    public void setThreadCount(int threadCount) throws InvalidParameterException {
        conf.a(threadCount);
    }

    public void setTimeout(int timeout) throws InvalidParameterException {
        conf.b(timeout);
    }

    public int getThreadCount() {
        return conf.g();
    }

    public void setRetryLimit(int retryLimit) throws InvalidParameterException {
        conf.c(retryLimit);
    }

    public int getTimeout() {
        return conf.h();
    }

    public void setPollInterval(int pollInterval) throws InvalidParameterException {
        conf.d(pollInterval);
    }

    public int getRetryLimit() {
        return conf.i();
    }

    /**
     * Chunk size has its own exception type, so callers need a separate catch for it.
     */
    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        conf.e(chunkSize);
    }

    public int getPollInterval() {
        return conf.j();
    }

    public void setMaxConnections(int maxConnections) throws InvalidParameterException {
        conf.f(maxConnections);
    }

    public int getChunkSize() {
        return conf.k();
    }

    public long getBlockTimeout() {
        return conf.l();
    }

    public void setBlockTimeout(long timeout) {
        conf.a(timeout);
    }

    public long getExpireTime() {
        return conf.m();
    }

    /**
     * The parameter is named timeMillis, so 120000 would mean two minutes.
     */
    public void setExpireTime(long timeMillis) {
        conf.b(timeMillis);
    }

    public int getMaxPoolSize() {
        return conf.p();
    }

    public void setDebugEnabled(boolean debugEnabled) {
        conf.a(debugEnabled);
    }

    public boolean isDebugEnabled() {
        return conf.r();
    }
}

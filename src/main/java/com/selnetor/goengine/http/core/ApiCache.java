/*
 * An immutable cache location and size limit, created only through Builder.
 */
package com.selnetor.goengine.http.core;

import android.content.Context;

import java.io.File;

/**
 * 请求结果的磁盘缓存位置与大小，由 {@link Builder} 创建
 */
public class ApiCache {

    private final File directory;
    private final long maxSize;

    private ApiCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public static class Builder {

        /**
         * 50 MiB, which is 52,428,800 bytes and fits in an int before widening to long.
         */
        private static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024;

        private final File directory;

        public Builder(Context context) {
            // Uses an "api-cache" folder under the app's cache directory; build always applies the
            // default size.
            this.directory = new File(context.getCacheDir(), "api-cache");
        }

        public ApiCache build() {
            return new ApiCache(directory, DEFAULT_MAX_SIZE);
        }
    }
}

package com.netease.cloud.nos.android.exception;

/**
 * Stand-in for the NetEase NOS upload SDK: a chunk size out of range.
 */
public class InvalidChunkSizeException extends InvalidParameterException {
    public InvalidChunkSizeException(String message) {
        super(message);
    }
}

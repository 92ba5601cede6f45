package com.netease.cloud.nos.android.exception;

/**
 * Stand-in for the NetEase NOS upload SDK: a setting or upload parameter out of range.
 */
public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}

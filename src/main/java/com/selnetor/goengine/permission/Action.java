/*
 * Generic single-method callback that receives one value of type T.
 */
package com.selnetor.goengine.permission;

/**
 * 授权结果的回调
 */
public interface Action<T> {

    void onAction(T data);
}

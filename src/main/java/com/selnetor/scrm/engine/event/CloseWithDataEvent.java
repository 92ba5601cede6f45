/*
 * Generic message carrying one payload of type T, which is set through setData after construction
 * and is null until then.
 */
package com.selnetor.scrm.engine.event;

/**
 * 关闭页面并带回数据
 */
public class CloseWithDataEvent<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

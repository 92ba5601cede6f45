/*
 * Adapts ApiSubscriber to simpler callbacks. onNext stores each value and passes it to onSuccess,
 * and onError turns the exception into onFail with its code and message. onComplete does nothing
 * unless a subclass overrides it.
 */
package com.selnetor.goengine.http.callback;

import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.http.subscriber.ApiSubscriber;

/**
 * <p>网络请求返回数据的回调抽象类</p>
 */
public abstract class NetCallback<T> extends ApiSubscriber<T>
{
    /**
     * Holds the most recent value from onNext, read back through getData, and stays null until the
     * first success.
     */
    T data;

    public abstract void onSuccess(T data);

    @Override
    public void onError(ApiException e)
    {
        // A null exception is still reported, as code -1 with a fixed message, so onFail always
        // runs.
        if (e==null)
        {
            onFail(-1,"This ApiException is Null.");
        }
        else
            onFail(e.getCode(),e.getMessage());
    }

    /**
     * 请求失败回调
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public abstract void onFail(long errorCode,String msg);

    @Override
    public void onNext(T data)
    {
        this.data=data;
        onSuccess(data);
    }

    @Override
    public void onComplete()
    {
    }

    public T getData()
    {
        return data;
    }
}

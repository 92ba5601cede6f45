/*
 * Observer base class that leaves onNext and onComplete to subclasses and routes every error
 * through ApiException.handle.
 */
package com.selnetor.goengine.http.subscriber;

import com.selnetor.goengine.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求的订阅者：任何出错都转成 {@link ApiException} 交给 {@link #onError(ApiException)}
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        // Overload resolution picks the abstract ApiException version. handle returns an
        // ApiException as it is.
        onError(ApiException.handle(e));
    }

    public abstract void onError(ApiException e);
}

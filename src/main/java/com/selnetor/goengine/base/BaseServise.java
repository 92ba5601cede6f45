/*
 * Service base that collects RxJava subscriptions in a lazily created CompositeDisposable and
 * disposes them all when the service is destroyed.
 */
package com.selnetor.goengine.base;

import android.app.Service;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * servise
 */

public abstract class BaseServise extends Service {

    protected CompositeDisposable disposables;

    /**
     * 管理一些rx的Disposable,如果有必要的话
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 清除管理的rx的Disposable
     */
    public void clearDisposables() {
        if (disposables != null) {
            // clear disposes the held subscriptions but keeps the container usable, so
            // addDisposable still works afterwards.
            disposables.clear();
        }
    }

    @Override
    public void onDestroy() {
        clearDisposables();
        super.onDestroy();
    }
}

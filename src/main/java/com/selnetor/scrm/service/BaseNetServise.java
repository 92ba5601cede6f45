/*
 * Base for services that call the network: onCreate builds the shared ApiStore client with a
 * timeout of 60, subclasses register each request's Disposable through addDisposable, and
 * onDestroy disposes them all so requests still in flight are cancelled when the service dies.
 * Subclasses must call super.onCreate before using apiStore.
 */
package com.selnetor.scrm.service;

import android.app.Service;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.scrm.net.ApiStore;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseNetServise extends Service {
    protected CompositeDisposable disposables;//rxjava的对象管理器  用于在服务销毁的时候取消请求
    protected ApiStore apiStore;

    @Override
    public void onCreate() {
        super.onCreate();
        apiStore = GoHttp.newRetrofitRequest()
                .timeout(60)
                .create(ApiStore.class);
    }

    public void addDisposable(Disposable disposable) {
        // The container is created lazily on the first request, which is why onDestroy checks it
        // for null.
        if (disposables == null) disposables = new CompositeDisposable();
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        if (disposables != null && disposables.size() != 0) disposables.dispose();
        super.onDestroy();
    }
}

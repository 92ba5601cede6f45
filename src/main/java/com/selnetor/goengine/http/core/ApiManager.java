/*
 * Keeps one process-wide registry that maps request tags to CompositeDisposable groups, so
 * requests started under a tag can be disposed together. Callers add each subscription's
 * Disposable under its tag. cancel disposes and drops one group, and unregisterAll disposes every
 * group. Every method locks the singleton.
 */
package com.selnetor.goengine.http.core;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 按标签管理进行中的请求，可按标签取消或全部取消
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    /**
     * Any object works as a tag, matched by equals and hashCode. A null tag is never stored.
     */
    private final Map<Object, CompositeDisposable> requests = new HashMap<>();

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * 登记一个标签，之后以它发起的请求可以一起取消
     */
    public synchronized void register(Object tag) {
        if (tag != null && !requests.containsKey(tag)) {
            requests.put(tag, new CompositeDisposable());
        }
    }

    public synchronized void add(Object tag, Disposable disposable) {
        if (tag == null) {
            return;
        }
        // register is synchronized on the same object, so this nested call re-enters the lock
        // already held. After it returns, the get below cannot return null.
        register(tag);
        requests.get(tag).add(disposable);
    }

    /**
     * 取消该标签下所有进行中的请求
     */
    public synchronized void cancel(Object tag) {
        // The group is removed, not only disposed, because a disposed CompositeDisposable at once
        // disposes anything added later. Using the tag again therefore gets a fresh group.
        CompositeDisposable disposables = requests.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public synchronized void unregisterAll() {
        for (CompositeDisposable disposables : requests.values()) {
            disposables.dispose();
        }
        requests.clear();
    }
}

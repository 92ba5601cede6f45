/*
 * Presenter base that stores its view and collects request Disposables in a lazily created
 * CompositeDisposable, which is cleared when the view detaches.
 */
package com.selnetor.goengine.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP 中 Presenter 的基类：持有视图，管理请求的 Disposable，视图解绑时一并取消
 */
public abstract class BasePresenter<V> {

    public V mView;

    private CompositeDisposable mCompositeDisposable;

    public BasePresenter() {
    }

    public BasePresenter(V view) {
        attachView(view);
    }

    public void attachView(V view) {
        this.mView = view;
    }

    /**
     * 解绑视图，取消所有未完成的请求
     */
    public void detachView() {
        unDispose();
        this.mView = null;
    }

    /**
     * 将请求加入管理，视图解绑时取消
     */
    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    public void unDispose() {
        if (mCompositeDisposable != null) {
            // clear disposes the current members but leaves the composite usable. After dispose,
            // any later add would be disposed at once, so requests made after the view is attached
            // again would never run.
            mCompositeDisposable.clear();
        }
    }
}

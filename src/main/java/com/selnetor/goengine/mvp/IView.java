/*
 * Minimal view contract that a presenter calls for loading state and messages.
 */
package com.selnetor.goengine.mvp;

import android.support.annotation.NonNull;

/**
 * MVP 视图的基础接口：加载中、结束加载、提示信息
 */
public interface IView {

    void showLoading();

    void hideLoading();

    void showMessage(@NonNull String message);
}

/*
 * Builds the shared reactive chain that every request composes in: a retry on network I/O failure,
 * conversion of any error to ApiException, work on the io scheduler, and delivery on the Android
 * main thread.
 */
package com.selnetor.goengine.http.core;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.exception.ApiException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求的通用变换，用于 {@code .compose(ApiTransformer.create())}：
 * 请求在 io 线程执行，网络异常按全局配置的次数重试，结果回到主线程；
 * 任何出错都转成 {@link ApiException}（服务器的错误码由转换器解析返回体时抛出）
 */
public final class ApiTransformer {

    private ApiTransformer() {
    }

    public static <T> ObservableTransformer<T, T> create() {
        // retry resubscribes the whole upstream, so the request is sent again. With a retry count
        // of 2, a failing call runs at most 3 times. The count is read when create runs, and retry
        // sits before onErrorResumeNext, so its predicate sees the raw exception.
        return upstream -> upstream
                .retry(GoHttp.getGlobalConfig().getRetryCount(), ApiTransformer::isNetworkError)
                .onErrorResumeNext((Function<Throwable, ObservableSource<T>>) throwable ->
                        Observable.error(ApiException.handle(throwable)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 只有连接失败、超时这类网络异常才重试；服务器返回的错误不重试
     */
    private static boolean isNetworkError(Throwable throwable) {
        // HttpException and ApiException are not IOExceptions, so HTTP error statuses end the
        // chain without a retry.
        return throwable instanceof IOException;
    }
}

/*
 * Declares a strategy that loads a call's result through an ApiCache under a key, returning an
 * Observable.
 */
package com.selnetor.goengine.http.strategy;

import com.selnetor.goengine.http.core.ApiCache;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public interface ICacheStrategy<T> {    //比如方法有返回类型 T，为了确保使用的时候传入的和返回的都是一致的，所以我们使用泛型<T>
    <T> Observable<Object> loadWithCache(ApiCache cache, String cacheKey, Observable<T> call, Type type);
}

/*
 * Declares Retrofit POST endpoints whose full URL is given per call, and each returns the raw
 * ResponseBody as an Observable. Two of them send form-encoded fields, and the third sends a
 * prebuilt body.
 */
package com.selnetor.goengine.http.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService
{
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postForm(@Url String url,@FieldMap Map<String,String> map);

    /**
     * Same as postForm, but the map values may be any object and are turned into form text by
     * Retrofit.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> postFormObject(@Url String url,@FieldMap Map<String,Object> map);

    /**
     * RequestBody 用于适应上传二进制流，或一个字符串
     */
    @POST
    Observable<ResponseBody> postBody(@Url String url,@Body RequestBody requestBody);
}

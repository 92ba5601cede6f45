/*
 * Retrofit declaration for the business-card recognition request. It sends an authorization
 * header, the image as a multipart part and appid as a second part. DefaultImpls fills in values
 * for omitted arguments, chosen by bits of a mask, and then calls the interface method on the
 * given instance.
 */
package com.selnetor.scrm.net;

import com.selnetor.scrm.entity.ORCResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ORCAPI {


    /**
     * 名片识别请求
     */
    @Multipart
    @POST("ocr/businesscard")
    Observable<ORCResult> recognizeBusinessCard(@Header("authorization") String authorization,
                                                @Part MultipartBody.Part image,
                                                @Part("appid") long appid);

    /**
     * Static helper that supplies default argument values before calling the interface method.
     */
    final class DefaultImpls {
        /**
         * 名片识别请求，mask 标记的参数取默认值
         */
        @Multipart
        @POST("ocr/businesscard")
        public static Observable recognizeBusinessCard(ORCAPI $this,
                                                       String authorization,
                                                       MultipartBody.Part image,
                                                       long appid,
                                                       int mask, Object obj) {
            // A non-null obj marks an unsupported call form and is rejected before any default is
            // applied.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: business_card");
            }

            // Bit 1 means authorization was omitted, so a fresh signature is built on each call;
            // bit 2 (image) has no default, so image is always used as passed.
            if ((mask & 1) != 0) {
                authorization = ORCSign.INSTANCE.buildAuthorization();
            }
            // Bit 4 means appid was omitted, so the fixed id is used; e.g. mask 5 replaces both
            // authorization and appid.
            if ((mask & 4) != 0) {
                appid = 1256612194L;
            }
            return $this.recognizeBusinessCard(authorization, image, appid);
        }
    }
}

/*
 * Uploads a saved card photo to a remote recognition service and routes the outcome to the view.
 * The signed HTTP client is built lazily once. Each request runs on the IO scheduler, delivers on
 * the main thread and is registered through addDispose. The first entry of the response's result
 * list decides the callback: code 0 goes to showScanResult, and any other code or an empty list
 * goes to showScanProgress. A request error goes to onScanStart.
 */
package com.selnetor.scrm.ui.sell.scan

import android.annotation.SuppressLint
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.net.ORCAPI
import com.selnetor.scrm.net.ORCSign
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

class ScanBusinessCardPresenter(mView: ScanBusinessCardView) : BasePresenter<ScanBusinessCardView>(mView) {
    /**
     * Built on first use. The base URL comes from the scrm.ocr.url system property, with a fixed
     * default when that is unset. Every request passes through the signing interceptor.
     */
    private val apiStore: ORCAPI by lazy {
        val mRetrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("scrm.ocr.url", "https://recognition.image.myqcloud.com"))   // 域名
                .addConverterFactory(GsonConverterFactory.create())      // 设置使用Gson解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())   // 使用Rxjava
                .client(OkHttpClient().newBuilder().addInterceptor(ORCSign.INSTANCE.interceptor).build())
                .build()
        mRetrofit.create(ORCAPI::class.java)
    }

    /**
     * Wraps the file as a multipart part in the form field image[0], keeping its file name. OkHttp
     * reads the file only when the body is written, not here.
     */
    private fun buildImagePart(path: String): MultipartBody.Part {
        val file = File(path)
        val fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val fileName = file.name
        return MultipartBody.Part.createFormData("image[0]", fileName, fileRequestBody)
    }

    @SuppressLint("CheckResult")
    fun recognizeCard(path: String) {
        apiStore.recognizeBusinessCard(
                ORCSign.INSTANCE.buildAuthorization(), buildImagePart(path), 1256612194L
        )
                .doOnSubscribe { addDispose(it) }
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { mView?.hideLoading() }
                .subscribe({
                    // Only the first entry is examined. Example: [{code 0}] opens the result,
                    // [{code 5}] calls showScanProgress(5), and a null or empty list calls
                    // showScanProgress(3).
                    if (it.result_list != null && it.result_list.isNotEmpty()) {
                        val result = it.result_list[0]
                        if (result.code == 0) {
                            mView?.showScanResult(result)
                        } else {
                            mView?.showScanProgress(result.code)
                        }
                    } else {
                        mView?.showScanProgress(3)
                    }
                }, {
                    // On failure the error is logged, the bad-request toast is shown and the
                    // loading view is hidden. The cancel bar stays as it was.
                    if (it != null) {
                        it.apply {
                            GoLog.error(toString())
                            mView?.onScanStart()
                            mView?.hideLoading()
                        }
                    }
                })
    }

    fun onReset() {

    }
}

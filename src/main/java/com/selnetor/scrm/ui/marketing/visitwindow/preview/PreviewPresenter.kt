/*
 * Saves a visitor window by creating or updating it through ApiStore, first uploading the logo
 * when it is a local file path. For a local logo, a multipart upload runs first, and flatMap
 * chains its result into an update or create call whose logo JSON holds the returned file id and
 * url. Otherwise the logo JSON is built from logoId and logo, the update or create call is sent
 * directly, and on success reportLogo marks logoId as recently used. Every request registers its
 * Disposable through addDispose. The view gets showLoading at the start, hideLoading in each
 * callback's finish, and then addVisitWindowS or addVisitWindowF.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.preview

import android.text.TextUtils
import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.WindowImage
import com.selnetor.scrm.net.ApiStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

/**
 * 预览
 */
class PreviewPresenter(view: PreviewView) : BasePresenter<PreviewView>(view) {
    /**
     * Built once per presenter from GoHttp's Retrofit instance, and shared by the window requests
     * and by reportLogo.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 添加窗口
     */
    fun addVisitWindow(
        windowName: String, mode: Int,
        logo: String,
        logoId: String,
        title: String,
        noticeContent: String,
        noticeButtonText: String,
        themeColor: String,
        fontColor: String,
        buttonColor: String,
        formContent: String,
        fields: String,
        formButtonText: String,
        info: String,
        type: String,
        method: String,
        second: String,
        url: String,
        domain: String,
        window: VisitWindow?
    ) {
        // Every request path ends in a callback whose finish calls hideLoading. The path that
        // sends no request calls hideLoading directly at the end of the method.
        mView?.showLoading()
        // A logo starting with "/storage" is treated as an on-device file that must be uploaded.
        // Any other non-empty logo is treated as an already stored image whose id is logoId. An
        // empty logo also takes the else branch.
        if (!TextUtils.isEmpty(logo) && logo.startsWith("/storage")) {
            val file = File(logo)

            // Each map key becomes a multipart part name, and each value becomes that part's
            // plain-text or file body.
            val map = HashMap<String, RequestBody>()
            val source_type = RequestBody.create(
                MediaType.parse("text/plain"),
                "1"
            )
            val upload_source = RequestBody.create(
                MediaType.parse("text/plain"),
                "1"
            )
            val upload_type = RequestBody.create(
                MediaType.parse("text/plain"),
                "1"
            )

            // The file is sent with the image/png type whatever its real format.
            val requestFile = RequestBody.create(
                MediaType.parse("image/png"),
                file
            )

            val type1 = RequestBody.create(
                MediaType.parse("text/plain"),
                "3"
            )
            val servers_id = RequestBody.create(
                MediaType.parse("text/plain"),
                "1021"
            )

            map["source_type"] = source_type
            map["upload_source"] = upload_source
            map["upload_type"] = upload_type
            // The key closes the name quote and appends a filename attribute. When the key is
            // written into a form-data header as name="...", the file part then carries file.name.
            map.put(
                "file_name\"; filename=\"" + file.name,
                requestFile
            )
            map["type"] = type1
            map["servers_id"] = servers_id
            // doOnError only logs the upload failure; the error still reaches the callback's
            // onFail. After logging on the main thread, the chain switches to io so the second
            // request in flatMap is issued off the main thread.
            apiStore.uploadImageParts(map)
                .doOnSubscribe { d -> addDispose(d) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> GoLog.error(e, ">>>   上传图片失败") }
                .observeOn(Schedulers.io())
                .flatMap { fileEntity ->
                    //图片上传成功
                    val fileUrl = fileEntity.url
                    // window.id is a non-null String, so this check picks update whenever window
                    // is non-null, even if the id is empty. A null window picks create.
                    if (null != window?.id)
                        apiStore.updateVisitorWindow(
                            windowName, mode,
                            Gson().toJson(
                                WindowImage(
                                    fileEntity.getFileId().toInt(),
                                    fileUrl
                                )
                            ),
                            title,
                            noticeContent,
                            noticeButtonText,
                            themeColor,
                            fontColor,
                            buttonColor,
                            formContent,
                            fields,
                            formButtonText,
                            info,
                            type,
                            method,
                            second,
                            url,
                            domain,
                            window.id
                        )
                    else
                        apiStore.createVisitorWindow(
                            windowName, mode,
                            Gson().toJson(
                                WindowImage(
                                    fileEntity.getFileId().toInt(),
                                    fileUrl
                                )
                            ),
                            title,
                            noticeContent,
                            noticeButtonText,
                            themeColor,
                            fontColor,
                            buttonColor,
                            formContent,
                            fields,
                            formButtonText,
                            info,
                            type,
                            method,
                            second,
                            url,
                            domain
                        )
                }
                .compose(ApiTransformer.create<VisitWindow>())
                .subscribe(object : AppCallBack<VisitWindow>() {
                    // Both create and update results go to addVisitWindowS. This branch does not
                    // call reportLogo, because the logo id comes from the upload instead.
                    override fun onSuccess(model: VisitWindow) {
                        showAddedWindow(model)
                    }

                    // Called for upload failures as well as create or update failures, since both
                    // sit in the same chain.
                    override fun onFail(status: Long, message: String) {
                        mView?.addVisitWindowF(status, message)
                    }

                    // Hides the loading indicator after success or failure.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    fun showAddedWindow(model: VisitWindow) {
                        mView?.addVisitWindowS(model)
                    }
                })
        } else {
            // When logo is non-empty, logoId must be a decimal integer, because Integer.parseInt
            // throws on anything else before any request is sent. For example, logoId "42" with a
            // url logo gives WindowImage(42, url). An empty logo gives WindowImage(0, "").
            val image: WindowImage?
            if (logo.length != 0) image = WindowImage(Integer.parseInt(logoId), logo)
            else image = WindowImage(0, logo)
            // A non-null window with an empty id sends no request; it only hides the loading
            // indicator. A null window creates a new one.
            if (null != window) {
                if (window.id.length > 0) {
                    apiStore.updateVisitorWindow(
                        windowName, mode, Gson().toJson(image), title, noticeContent,
                        noticeButtonText, themeColor, fontColor, buttonColor, formContent,
                        fields, formButtonText, info, type, method, second, url, domain,
                        window.id
                    )
                        .doOnSubscribe { d -> addDispose(d) }
                        .compose(ApiTransformer.create<VisitWindow>())
                        .subscribe(object : AppCallBack<VisitWindow>() {
                            // Forwards the updated window to the view and then reports the logo.
                            override fun onSuccess(model: VisitWindow) {
                                showAddedWindow(model)
                            }

                            override fun finish() {
                                mView?.hideLoading()
                            }

                            // The server status and message go to the view unchanged.
                            override fun onFail(status: Long, message: String) {
                                mView?.addVisitWindowF(status, message)
                            }

                            // The logo is reported only after a successful save, so a failed save
                            // leaves the recently used list alone.
                            fun showAddedWindow(model: VisitWindow) {
                                mView?.addVisitWindowS(model)
                                //上报logo
                                reportLogo(logoId)
                            }
                        })
                } else {
                    mView?.hideLoading()
                }
            } else {
                apiStore.createVisitorWindow(
                    windowName, mode, Gson().toJson(image), title, noticeContent,
                    noticeButtonText, themeColor, fontColor, buttonColor, formContent,
                    fields, formButtonText, info, type, method, second, url, domain
                )
                    .doOnSubscribe { d -> addDispose(d) }
                    .compose(ApiTransformer.create<VisitWindow>())
                    .subscribe(object : AppCallBack<VisitWindow>() {
                        // Forwards the created window to the view and then reports the logo.
                        override fun onSuccess(model: VisitWindow) {
                            showAddedWindow(model)
                        }

                        override fun finish() {
                            mView?.hideLoading()
                        }

                        override fun onFail(status: Long, message: String) {
                            mView?.addVisitWindowF(status, message)
                        }

                        // reportLogo skips the call when logoId is empty, as it is for a window
                        // saved with no logo.
                        fun showAddedWindow(model: VisitWindow) {
                            mView?.addVisitWindowS(model)
                            //上报logo
                            reportLogo(logoId)
                        }
                    })
            }
        }
    }

    /**
     * Marks image id as recently used by sending "1" together with the id. An empty id sends
     * nothing. Nothing on success changes the view; only failure shows a message.
     */
    private fun reportLogo(id: String) {
        if (id.length > 0) {
            apiStore.addRecentlyUsedImage("1", id)
                .doOnSubscribe { d -> addDispose(d) }
                .compose(ApiTransformer.create<EmptyEntity>())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        onReported(model)
                    }

                    // Left empty because this request never showed a loading indicator.
                    override fun finish() {

                    }

                    // message is nullable, and for a null message Kotlin's toString yields the
                    // text "null", which is what the view would show.
                    override fun onFail(status: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }

                    fun onReported(model: EmptyEntity) {
                    }
                })
        }
    }
}

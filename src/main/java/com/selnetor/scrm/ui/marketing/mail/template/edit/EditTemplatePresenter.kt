/*
 * Uploads one local image file as a multipart part named file_name and reports the returned
 * FileData or error message to the view. The subscription is handed to addDispose when it starts.
 * Loading is shown before the request and hidden in the callback's finish().
 */
package com.selnetor.scrm.ui.marketing.mail.template.edit

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.FileData
import com.selnetor.scrm.net.ApiStore
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 上传插入正文的图片（与邮件正文里的图片同一服务，servers_id 1002）
 */
class EditTemplatePresenter(view: EditTemplateView) : BasePresenter<EditTemplateView>(view) {

    /**
     * The Retrofit service is built on first use and reused after that.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    fun uploadImage(absolutePath: String) {
        val file = File(absolutePath)
        // The part's file name is the local file's name, and its body streams the file itself.
        val part = MultipartBody.Part.createFormData("file_name", file.name,
                RequestBody.create(MediaType.parse("multipart/form-data"), file))
        mView?.showLoading()
        apiStore.uploadAttachment(part, 1002)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<FileData>() {
                    override fun onSuccess(data: FileData?) {
                        // A success without data makes no call on the view.
                        data?.let { mView?.uploadSuccess(absolutePath, it) }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        mView?.uploadFail(msg)
                    }

                    override fun finish() {
                        // Pairs with the showLoading call before the request.
                        mView?.hideLoading()
                    }
                })
    }
}
